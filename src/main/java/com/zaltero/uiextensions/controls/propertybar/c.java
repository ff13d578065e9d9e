package com.zaltero.uiextensions.controls.propertybar;

public class c {
}
