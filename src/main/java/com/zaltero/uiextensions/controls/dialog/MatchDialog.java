package com.zaltero.uiextensions.controls.dialog;

/** A dialog with a title bar (back button, title, right button) over its content. */
public interface MatchDialog {
    interface DialogListener {
        void onResult(long btType);

        void onBackClick();

        default void onTitleRightButtonClick() {
        }
    }

    interface DismissListener {
        void onDismiss();
    }
}
