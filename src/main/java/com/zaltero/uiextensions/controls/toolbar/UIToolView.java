package com.zaltero.uiextensions.controls.toolbar;

public class UIToolView {

    public Object updateTheme() {
        return null;
    }

    public void setFillBackgroundResource(int value) {
        // nothing to do
    }

    public void setForceDarkAllowed(boolean flag) {
        // nothing to do
    }

    public int getFillBackgroundResource() {
        return 0;
    }

    public int getFillForegroundResource() {
        return 0;
    }

    public int getFillColor() {
        return 0;
    }

    public void setFillForegroundResource(int value) {
        // nothing to do
    }

    public void setBackgroundColorFilter(int value) {
        // nothing to do
    }
}
