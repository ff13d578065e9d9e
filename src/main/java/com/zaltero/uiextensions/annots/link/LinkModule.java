package com.zaltero.uiextensions.annots.link;

/** Links: their tap handler and the tool that adds them. */
public class LinkModule {
    public static final String NAME = "Link Module";

    private final LinkToolHandler mToolHandler = new LinkToolHandler();
    private final LinkAnnotHandler mAnnotHandler = new LinkAnnotHandler();

    public LinkToolHandler getToolHandler() {
        return mToolHandler;
    }

    public LinkAnnotHandler getAnnotHandler() {
        return mAnnotHandler;
    }
}
