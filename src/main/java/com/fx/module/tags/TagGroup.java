/*
 * A named group of tags with a selection flag used by TagsAdapter; the second constructor copies
 * the given list into a new one.
 */
package com.fx.module.tags;

import java.util.ArrayList;
import java.util.List;

class TagGroup {
    public String name;
    public List<Tag> tags;
    public boolean selected;

    public TagGroup() {
        this.name = "";
        this.tags = new ArrayList();

    }

    public TagGroup(String name_, List<Tag> tags_) {
        this.name = name_;
        this.tags = new ArrayList<>();
        this.tags.addAll(tags_);
    }
}
