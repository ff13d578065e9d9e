package com.zaltero.uiextensions.modules.textselect;

/** An extension entry of the text selection menu with its handler, as the modules name it. */
public class TextSelectExtensionItem extends TextSelectToolHolder {
    public TextSelectExtensionItem(com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem item) {
        super(item);
    }

    /** Sets what runs when the entry is chosen. */
    public void setItemHandler(TextSelectHandler handler) {
        setHandler(handler);
    }

    /** The menu entry. */
    public com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem getMenuItem() {
        return getItem();
    }

    public com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem getItem() {
        return (com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem) getPropertyBar();
    }
}
