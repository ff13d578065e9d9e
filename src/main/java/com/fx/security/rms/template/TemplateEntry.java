/*
 * Mutable row data with public fields, returned by PolicyPanel.getItems. enabled starts true, and
 * isTypeFour is true only when type equals 4.
 */
package com.fx.security.rms.template;

import java.util.ArrayList;

class TemplateEntry {
    public String subtitle;
    public String title;
    public int type;
    public ArrayList<String> items;
    public boolean enabled = true;

    public TemplateEntry(String title, String subtitle, ArrayList<String> items, int type) {
        this.title = title;
        this.subtitle = subtitle;
        this.items = items;
        this.type = type;
    }

    public boolean isTypeFour() {
        return this.type == 4;
    }
}
