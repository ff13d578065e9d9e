package com.zaltero.uiextensions.modules.textselect;

public class BlankSelectToolHandler {

    public void addExtensionMenuItem(com.zaltero.uiextensions.controls.propertybar.b b) {
        // nothing to do
    }

    public void removeExtensionMenuItem(com.zaltero.uiextensions.controls.propertybar.b b) {
        // nothing to do
    }
}
