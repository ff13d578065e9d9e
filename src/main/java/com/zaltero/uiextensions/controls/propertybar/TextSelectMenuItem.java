package com.zaltero.uiextensions.controls.propertybar;

/** An entry of the text selection menu, as the modules that add entries name it. */
public class TextSelectMenuItem extends PropertyBar {
    public TextSelectMenuItem(int id, String title) {
        super(id, title);
    }

    /** The entry's id. */
    public int getItemId() {
        return getId();
    }
}
