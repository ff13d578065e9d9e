/*
 * Callbacks for a changed property value: one each for a color, a number and text.
 */
package com.zaltero.uiextensions.controls.propertybar.listener;

public interface PropertyValueChangeListener {

    void onValueChanged(long property, int color);

    void onValueChanged(long property, float value);

    void onValueChanged(long property, String value);
}
