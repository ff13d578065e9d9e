package com.zaltero.uiextensions.controls.propertybar.a;

/** Told which entry of an annotation menu was chosen. */
public interface a_2 {
    void a(int which);
}
