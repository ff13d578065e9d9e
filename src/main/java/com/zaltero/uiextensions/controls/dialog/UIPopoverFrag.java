package com.zaltero.uiextensions.controls.dialog;

public class UIPopoverFrag {

    public static com.zaltero.uiextensions.controls.dialog.UIPopoverFrag create(androidx.fragment.app.FragmentActivity fragmentActivity, android.view.View view, boolean flag, boolean flag2) {
        return null;
    }

    public Object setOnDismissListener(Object object) {
        return null;
    }

    public boolean isShowing() {
        return false;
    }

    public void dismiss() {
        // nothing to do
    }
}
