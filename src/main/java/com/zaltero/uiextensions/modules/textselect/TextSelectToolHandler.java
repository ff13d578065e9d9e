package com.zaltero.uiextensions.modules.textselect;

public class TextSelectToolHandler {

    public void addExtensionMenuItem(com.zaltero.uiextensions.controls.propertybar.b b) {
        // nothing to do
    }

    public String getCurrentSelectedText() {
        return null;
    }

    public void removeExtensionMenuItem(com.zaltero.uiextensions.controls.propertybar.b b) {
        // nothing to do
    }

    public com.zaltero.sdk.pdf.PDFPage getCurrentIndex() {
        return null;
    }

    public Object getCurrentSelectedRect() {
        return null;
    }

    public void addAiSubMenuIItem(java.util.ArrayList<b> arrayList) {
        // nothing to do
    }
}
