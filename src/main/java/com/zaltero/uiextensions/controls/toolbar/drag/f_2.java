package com.zaltero.uiextensions.controls.toolbar.drag;

public class f_2 {
}
