package com.zaltero.uiextensions.modules.panel.bookmark;

public class ReadingBookmarkModule {

    public void prepareReadingBookMark() {
        // nothing to do
    }
}
