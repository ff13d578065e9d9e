package com.zaltero.uiextensions.annots.link;

public class LinkModule {

    public com.zaltero.uiextensions.ToolHandler getToolHandler() {
        return null;
    }

    public com.zaltero.uiextensions.annots.link.LinkAnnotHandler getAnnotHandler() {
        return null;
    }
}
