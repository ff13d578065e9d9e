/*
 * Pairs a PropertyBar, fixed in the constructor, with a TextSelectHandler that is set later;
 * getHandler returns null until setHandler has been called.
 */
package com.zaltero.uiextensions.modules.textselect;

import androidx.annotation.NonNull;

import com.zaltero.uiextensions.controls.propertybar.PropertyBar;

public class TextSelectToolHolder {

    PropertyBar propertyBar;
    TextSelectHandler handler;


    public TextSelectToolHolder(@NonNull PropertyBar propertyBar) {
        this.propertyBar = propertyBar;
    }

    public PropertyBar getPropertyBar() {
        return propertyBar;
    }

    public TextSelectHandler getHandler() {
        return handler;
    }

    public void setHandler(TextSelectHandler handler) {
        this.handler = handler;
    }
}
