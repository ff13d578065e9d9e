package com.zaltero.uiextensions.controls.propertybar;

public interface PropertyBar2 {
}
