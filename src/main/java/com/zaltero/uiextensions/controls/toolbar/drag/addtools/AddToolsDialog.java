package com.zaltero.uiextensions.controls.toolbar.drag.addtools;

public class AddToolsDialog {
}
