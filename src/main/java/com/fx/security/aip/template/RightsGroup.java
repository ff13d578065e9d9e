/*
 * Data holder for one permission row: display name, description, numeric permission code and a
 * users list stored by reference, so the caller and this object share one list.
 */
package com.fx.security.aip.template;

import java.util.ArrayList;

class RightsGroup {
    public String name;
    public String description;
    public ArrayList<String> users;
    public int permission;
    public boolean addEnabled = true;

    public RightsGroup(String name, String description, ArrayList<String> users, int permission) {
        this.name = name;
        this.description = description;
        this.users = users;
        this.permission = permission;
    }

    /**
     * Code 4 is the full-control level; RightsPanel gives that group code 4.
     */
    public boolean isFullControl() {
        return permission == 4;
    }
}
