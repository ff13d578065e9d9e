package com.zaltero.uiextensions.controls.dialog.fileselect;

public class UIFileSelectDialog {
}
