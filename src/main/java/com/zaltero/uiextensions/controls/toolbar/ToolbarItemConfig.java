package com.zaltero.uiextensions.controls.toolbar;

public class ToolbarItemConfig {
}
