package com.zaltero.uiextensions.annots.common;

public class UIBtnImageView {

    public Object setOnClickListener(Object object) {
        return null;
    }

    public void setColorStateList(int value) {
        // nothing to do
    }
}
