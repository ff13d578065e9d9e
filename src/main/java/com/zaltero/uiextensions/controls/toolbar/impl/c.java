package com.zaltero.uiextensions.controls.toolbar.impl;

public class c {
}
