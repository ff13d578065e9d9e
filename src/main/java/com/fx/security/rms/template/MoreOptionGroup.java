/*
 * Holds one group of option rows: a title, an optional subtitle, an item list, an expanded state
 * and a type. Type 1 marks a header-only title group and type 0 a body group. Both factories fix
 * the type and start the group collapsed. The item list is stored as passed, so later changes to
 * it show through getItems.
 */
package com.fx.security.rms.template;

import java.util.ArrayList;

public class MoreOptionGroup {
    private String id;
    private String title;
    private String subtitle;
    private ArrayList<MoreOptionItem> items;
    private boolean expanded;
    // 0: body group, 1: title group
    private int type;

    public MoreOptionGroup(String title, String subtitle, int type, boolean expanded,ArrayList<MoreOptionItem> items, String id) {
        this.id=id;
        this.title=title;
        this.subtitle=subtitle;
        this.type=type;
        this.expanded=expanded;
        this.items=items;
    }

    public static MoreOptionGroup createGroup(String title, String subtitle, ArrayList<MoreOptionItem> items, String id) {
        return new MoreOptionGroup(title, subtitle, 0, false, items, id);
    }

    /**
     * Title groups have no subtitle or items, so getItems returns null for them, and every title
     * group shares the same fixed id.
     */
    public static MoreOptionGroup createTitleGroup(String title) {
        return new MoreOptionGroup(title, null, 1, false, null, "MORE_OPTIONS_GROUP_TITLE_ID");
    }

    public ArrayList<MoreOptionItem> getItems() {
        return items;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isTitleType() {
        return this.type == 1;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle=subtitle;
    }

    public void setExpanded(boolean expanded) {
        this.expanded=expanded;
    }
}
