package com.zaltero.uiextensions.controls.dialog;

public class PasswordDialog {
    public interface IPasswordDialogListener {
    

        void onDismiss();

        void onKeyBack();

        void onConfirm(byte[] password);
}

    public Object setTitle(Object object) {
        return null;
    }
}
