package com.zaltero.uiextensions.controls.toolbar.drag;

public class g_2 {
}
