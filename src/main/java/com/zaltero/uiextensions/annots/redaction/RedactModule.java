package com.zaltero.uiextensions.annots.redaction;

public class RedactModule {

    public com.zaltero.uiextensions.controls.toolbar.ToolProperty getToolProperty() {
        return null;
    }
}
