package com.zaltero.uiextensions.controls.dialog;

public class UILoadingRing {

    public void setVisibility(int value) {
        // nothing to do
    }
}
