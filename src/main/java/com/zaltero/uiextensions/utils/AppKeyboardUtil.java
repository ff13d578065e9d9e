package com.zaltero.uiextensions.utils;

public class AppKeyboardUtil {
    public interface IKeyboardListener {
    

        void onKeyboardClosed();

        void onKeyboardOpened(int keyboardSize);
}

    public static void showInputMethodWindow(android.content.Context context, android.widget.EditText editText) {
        // nothing to do
    }

    public static void hideInputMethodWindow(android.content.Context context, android.widget.EditText editText) {
        // nothing to do
    }

    public static Object setKeyboardListener(android.view.ViewGroup viewGroup, android.view.View view, Object object) {
        return null;
    }

    public static int getKeyboardHeight(Object object) {
        return 0;
    }

    public static Object addWndKeyboardListenerForNothingAct(Object object, Object object2, com.zaltero.uiextensions.utils.AppKeyboardUtil.IKeyboardListener iKeyboardListener) {
        return null;
    }

    public static void removeKeyboardListenerForNothingAct(Object object) {
        // nothing to do
    }
}
