package com.zaltero.uiextensions.controls.dialog;

public class AppDialogManager {
}
