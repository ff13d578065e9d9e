package com.zaltero.uiextensions.controls.dialog;

public class CircleProgressBar {

    public void setProgress(int value) {
        // nothing to do
    }

    public void setMax(int value) {
        // nothing to do
    }

    public void setVisibility(int value) {
        // nothing to do
    }

    public void setPrimaryColor(int value) {
        // nothing to do
    }

    public void setTextColor(int value) {
        // nothing to do
    }

    public void setSecondaryColor(int value) {
        // nothing to do
    }
}
