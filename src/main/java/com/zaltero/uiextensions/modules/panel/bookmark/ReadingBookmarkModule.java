package com.zaltero.uiextensions.modules.panel.bookmark;

public class ReadingBookmarkModule {
}
