package com.zaltero.uiextensions.controls.dialog;

public class MatchDialog {
    public interface DialogListener {
    

        void onResult(long btnType);

        void onBackClick();

        void onTitleRightButtonClick();
}

    public interface DismissListener {
    

        void onDismiss();
}
}
