package com.zaltero.uiextensions.controls.propertybar;

/** An entry of the text selection menu: an id and the title it shows. */
public class PropertyBar {
    private final int mId;
    private final String mTitle;

    public PropertyBar(int id, String title) {
        mId = id;
        mTitle = title;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }
}
