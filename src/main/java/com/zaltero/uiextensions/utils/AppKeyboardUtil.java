package com.zaltero.uiextensions.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.WeakHashMap;

/** The soft keyboard: showing and hiding it, its height, and listening for it to open and close. */
public class AppKeyboardUtil {
    public interface IKeyboardListener {
        void onKeyboardOpened(int keyboardSize);

        void onKeyboardClosed();
    }

    private static final WeakHashMap<View, ViewTreeObserver.OnGlobalLayoutListener> sListeners = new WeakHashMap<>();

    public static void showInputMethodWindow(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideInputMethodWindow(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** The height the keyboard covers at the bottom of the view's window (0 when it is closed). */
    public static int getKeyboardHeight(View view) {
        Rect visible = new Rect();
        view.getWindowVisibleDisplayFrame(visible);
        int height = view.getRootView().getHeight() - visible.bottom;
        return Math.max(0, height);
    }

    /** Listens on the root view for the keyboard to open (more than a sixth of the view covered) and close. */
    public static void addWndKeyboardListenerForNothingAct(Activity activity, final View rootView, final IKeyboardListener listener) {
        removeKeyboardListenerForNothingAct(rootView);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean mOpen;

            @Override
            public void onGlobalLayout() {
                int height = getKeyboardHeight(rootView);
                boolean open = height > rootView.getRootView().getHeight() / 6;
                if (open == mOpen) return;
                mOpen = open;
                if (open) listener.onKeyboardOpened(height);
                else listener.onKeyboardClosed();
            }
        };
        sListeners.put(rootView, layoutListener);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Listens for the keyboard to open and close over a view inside parent: the listener is put on
     * the parent's layout, and hears the keyboard height when it opens.
     */
    public static void setKeyboardListener(android.view.ViewGroup parent, View rootView, IKeyboardListener listener) {
        View target = parent != null ? parent : rootView;
        if (target == null || listener == null) return;
        addWndKeyboardListenerForNothingAct(null, target, listener);
    }

    public static void removeKeyboardListenerForNothingAct(View rootView) {
        ViewTreeObserver.OnGlobalLayoutListener listener = sListeners.remove(rootView);
        if (listener != null) rootView.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }
}
