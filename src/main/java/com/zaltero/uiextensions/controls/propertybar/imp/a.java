package com.zaltero.uiextensions.controls.propertybar.imp;

public interface a {
}
