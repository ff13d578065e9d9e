package com.zaltero.uiextensions.controls.toolbar.impl;

public class e_2 {
}
