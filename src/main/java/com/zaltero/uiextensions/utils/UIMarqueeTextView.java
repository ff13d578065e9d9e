package com.zaltero.uiextensions.utils;

public class UIMarqueeTextView {

    public void setText(String text) {
        // nothing to do
    }
}
