package com.zaltero.uiextensions.modules.textselect;

/** An extension entry of the text selection menu with its handler, as the modules name it. */
public class b extends TextSelectToolHolder {
    public b(com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem item) {
        super(item);
    }

    /** Sets what runs when the entry is chosen. */
    public void c(TextSelectHandler handler) {
        setHandler(handler);
    }

    /** The menu entry. */
    public com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem a() {
        return getItem();
    }

    public com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem getItem() {
        return (com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem) getPropertyBar();
    }
}
