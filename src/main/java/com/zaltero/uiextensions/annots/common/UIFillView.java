package com.zaltero.uiextensions.annots.common;

public class UIFillView {

    public void setForceDarkAllowed(boolean flag) {
        // nothing to do
    }

    public void setFillColorFilter(int value) {
        // nothing to do
    }

    public void setOnClickListener(com.zaltero.uiextensions.controls.toolbar.drag.OnClickListener onClickListener) {
        // nothing to do
    }

    public void setSelected(boolean flag) {
        // nothing to do
    }

    public void setEnabled(boolean flag) {
        // nothing to do
    }

    public void setFillResource(int value) {
        // nothing to do
    }

    public void setBorderResource(int value) {
        // nothing to do
    }

    public void setOnClickListener(AddToolsAdapter.AddToolViewHolder addToolViewHolder) {
        // nothing to do
    }

    public void setVisibility(int value) {
        // nothing to do
    }

    public void setFillDrawale(Object object) {
        // nothing to do
    }

    public void setBorderWidth(int value) {
        // nothing to do
    }
}
