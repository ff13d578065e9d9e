/*
 * A named tag with a list of paths; the copy constructor gives the copy its own list holding the
 * same strings.
 */
package com.fx.module.tags;

import java.util.ArrayList;
import java.util.List;

class Tag {
    public String name;
    public List<String> paths;

    public Tag() {
        this.name = "";
        this.paths = new ArrayList();
    }

    public Tag(Tag tag) {
        this.name = tag.name;
        this.paths = new ArrayList();
        this.paths.addAll(tag.paths);
    }
}
