package com.zaltero.uiextensions.controls.toolbar.drag;

public interface IValueChangeListener {

    Object onValueChanged(int value, int value2);

    int getType();
}
