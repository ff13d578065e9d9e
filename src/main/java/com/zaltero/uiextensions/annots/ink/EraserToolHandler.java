package com.zaltero.uiextensions.annots.ink;

public class EraserToolHandler {

    public void initUiElements() {
        // nothing to do
    }

    public Object getToolItem() {
        return null;
    }

    public void resetPropertyBar() {
        // nothing to do
    }
}
