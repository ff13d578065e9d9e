package com.zaltero.uiextensions.controls.propertybar.imp;

public class c {
}
