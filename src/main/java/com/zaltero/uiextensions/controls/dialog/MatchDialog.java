package com.zaltero.uiextensions.controls.dialog;

public class MatchDialog {
    public interface DialogListener {
    }

    public interface DismissListener {
    }
}
