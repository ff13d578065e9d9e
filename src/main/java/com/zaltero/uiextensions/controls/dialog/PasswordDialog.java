package com.zaltero.uiextensions.controls.dialog;

public class PasswordDialog {
    public interface IPasswordDialogListener {
    }
}
