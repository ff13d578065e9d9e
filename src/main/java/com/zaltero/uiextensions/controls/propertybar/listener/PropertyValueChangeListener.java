package com.zaltero.uiextensions.controls.propertybar.listener;

public interface PropertyValueChangeListener {
}
