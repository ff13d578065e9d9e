package com.zaltero.uiextensions.controls.toolbar;

public interface IBaseItem {
    public interface ItemType {
    }

    public interface OnItemClickListener {
    }

    public interface OnItemLayoutListener {
    }
}
