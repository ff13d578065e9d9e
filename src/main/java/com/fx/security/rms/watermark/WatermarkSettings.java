/*
 * Holds one watermark configuration: a label, a list of TextMarkup items and, in text mode, the
 * raw source string.
 */
package com.fx.security.rms.watermark;

import java.util.ArrayList;

public class WatermarkSettings {
    private String label = "";
    private ArrayList<TextMarkup> items;
    private String source;
    private boolean textMode = false;

    public WatermarkSettings() {
        items = new ArrayList<TextMarkup>();
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<TextMarkup> getItems() {
        return items;
    }

    public String getSource() {
        return source;
    }

    public boolean isTextMode() {
        return textMode;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setItems(ArrayList<TextMarkup> items) {
        this.items = items;
    }

    /**
     * In text mode the string is only stored; otherwise it is passed to
     * WatermarkXml.encodeSettings together with this object.
     */
    public void load(String source, boolean textMode) {
        this.textMode = textMode;
        if (textMode) {
            this.source = source;
        } else {
            WatermarkXml.encodeSettings(source, this, null);
        }
    }

    /**
     * Builds each item through TextMarkup's copy constructor and gives the copy a list of its own.
     */
    public WatermarkSettings(WatermarkSettings s) {
        label=s.getLabel();
        items=new ArrayList<TextMarkup>();
        for(TextMarkup i:s.getItems()){
            items.add(new TextMarkup(i));
        }
        source=s.getSource();
        textMode=s.isTextMode();
    }
}
