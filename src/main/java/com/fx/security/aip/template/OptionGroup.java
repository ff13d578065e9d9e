/*
 * Describes one row of the options list. A row is either a checkable item with a subtitle and
 * child entries (type 0) or a plain section title (type 1) with a fixed title id. The checked flag
 * and subtitle can change after creation, and the children list is stored as given.
 */
package com.fx.security.aip.template;

import java.util.ArrayList;

public class OptionGroup {
    private int type;
    private String title;
    private String subtitle;
    private boolean checked;
    private ArrayList<OptionChild> children;
    private String id;

    public ArrayList<OptionChild> getChildren() {
        return this.children;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getId() {
        return this.id;
    }

    public OptionGroup(String title, String subtitle, int type, boolean checked, ArrayList<OptionChild> children, String id) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
        this.checked = checked;
        this.children = children;
    }

    public static OptionGroup createItem(String title, String subtitle, ArrayList<OptionChild> children, String id) {
        return new OptionGroup(title, subtitle, 0, false, children, id);
    }
    public static OptionGroup createTitle(String title) {
        // Title rows get null children, so code that walks getChildren must skip titles or first
        // match a non-title id.
        return new OptionGroup(title, null, 1, false, null, "MORE_OPTIONS_GROUP_TITLE_ID");
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public boolean isTitle() {
        return this.type == 1;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
