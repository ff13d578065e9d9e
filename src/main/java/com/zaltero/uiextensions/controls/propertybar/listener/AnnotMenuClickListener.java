package com.zaltero.uiextensions.controls.propertybar.listener;

/** Told which entry of an annotation menu was chosen. */
public interface AnnotMenuClickListener {
    void onMenuItemClick(int which);
}
