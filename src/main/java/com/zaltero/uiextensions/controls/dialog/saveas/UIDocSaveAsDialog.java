package com.zaltero.uiextensions.controls.dialog.saveas;

public class UIDocSaveAsDialog {
}
