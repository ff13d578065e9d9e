package com.zaltero.uiextensions.controls.propertybar.a;

public interface a_2 {
}
