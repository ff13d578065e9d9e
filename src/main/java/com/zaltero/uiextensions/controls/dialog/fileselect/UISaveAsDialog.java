package com.zaltero.uiextensions.controls.dialog.fileselect;

public class UISaveAsDialog {
    public static class ISaveAsOnOKClickCallBack {
    }
}
