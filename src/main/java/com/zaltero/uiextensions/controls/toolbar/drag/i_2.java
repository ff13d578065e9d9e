package com.zaltero.uiextensions.controls.toolbar.drag;

public class i_2 {
}
