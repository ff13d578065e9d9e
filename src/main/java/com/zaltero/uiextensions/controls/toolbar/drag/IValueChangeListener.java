package com.zaltero.uiextensions.controls.toolbar.drag;

public interface IValueChangeListener {
}
