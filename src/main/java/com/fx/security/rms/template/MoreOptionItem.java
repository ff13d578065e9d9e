/*
 * Describes one row inside a MoreOptionGroup, identified by a fixed itemId string that the
 * is-checks compare against. It also carries an optional WatermarkSettings and a selected flag
 * that starts false.
 */
package com.fx.security.rms.template;

import com.fx.security.rms.watermark.WatermarkSettings;

import java.util.ArrayList;

public class MoreOptionItem {
    private String title;
    private String subtitle;
    private String itemId;
    private boolean selected=false;
    private WatermarkSettings watermark;

    MoreOptionItem(String title, String subtitle, String itemId) {
        this.title=title;
        this.subtitle=subtitle;
        this.itemId=itemId;
    }

    /**
     * Items built this way always get the saved-watermark id, so isSavedWatermark is true for
     * them.
     */
    MoreOptionItem(String title, String subtitle, WatermarkSettings watermark) {
        this.title=title;
        this.subtitle=subtitle;
        this.itemId="MORE_OPTIONS_CHILD_SAVED_WATERMARK_ID";
        this.watermark=watermark;
    }

    /**
     * Null input gives an empty list. Each watermark becomes an item titled by its label, with an
     * empty subtitle.
     */
    static ArrayList<MoreOptionItem> fromWatermarks(ArrayList<WatermarkSettings> watermarks) {
        ArrayList<MoreOptionItem> items=new ArrayList<MoreOptionItem>();
        if(watermarks!=null) {
            for (WatermarkSettings w : watermarks) {
                MoreOptionItem item = new MoreOptionItem(w.getLabel(), "", w);
                items.add(item);
            }
        }
        return items;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getTitle() {
        return title;
    }


    public WatermarkSettings getWatermark() {
        return watermark;
    }

    public boolean isAddWatermark() {
        return this.itemId.equals("MORE_OPTIONS_CHILD_ADD_WATERMARK_ID");
    }

    public boolean isDate() {
        return this.itemId.equals("MORE_OPTIONS_CHILD_DATE_ID");
    }

    /**
     * A null argument gives false. When this item has a watermark, items are compared by label, so
     * the other item must carry a watermark too. Otherwise the itemIds are compared.
     */
    public boolean isSameItem(MoreOptionItem item) {
        if(item!=null) {
            if(this.watermark!=null) {
                return this.watermark.getLabel().equals(item.watermark.getLabel());
            } else {
                return this.itemId.equals(item.itemId);
            }
        }
        return false;
    }

    public boolean isSavedWatermark() {
        return this.itemId.equals("MORE_OPTIONS_CHILD_SAVED_WATERMARK_ID");
    }

    public boolean isTime() {
        return this.itemId.equals("MORE_OPTIONS_CHILD_TIME_ID");
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Replacing the watermark leaves itemId unchanged.
     */
    public void setWatermark(WatermarkSettings watermarkSettings) {
        this.watermark=watermarkSettings;
    }
}
