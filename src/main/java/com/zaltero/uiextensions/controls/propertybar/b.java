package com.zaltero.uiextensions.controls.propertybar;

/** An entry of the text selection menu, as the modules that add entries name it. */
public class b extends PropertyBar {
    public b(int id, String title) {
        super(id, title);
    }

    /** The entry's id. */
    public int b() {
        return getId();
    }
}
