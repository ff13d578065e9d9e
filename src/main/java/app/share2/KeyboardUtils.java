/*
 * Tracks the soft keyboard by placing a zero-width, full-height popup over the current activity's
 * content view; the popup resizes with the input method, so each layout pass compares its visible
 * frame with the screen height and reports changes to an OnKeyboardListener. Only one popup exists
 * at a time, held in the static popup field: showKeyboardPopup releases the previous one before
 * creating the next, and dismissPopup clears it. The remaining methods show or hide the keyboard
 * directly through InputMethodManager.
 */
package app.share2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;

public class KeyboardUtils {
    /**
     * Shared by all callers; null whenever no popup is active.
     */
    static KeyboardPopup popup;

    public static void showKeyboardPopup(View anchorView, OnKeyboardListener listener) {
        // Releasing first detaches the old listener and closes its window, so two popups never
        // report at once.
        dismissPopup(null);
        popup = new KeyboardPopup(AppManager.getInstance().getActivity());
        popup.setListener(listener);
        popup.show();
    }

    public static void hideCurrentKeyboard() {
        // Without an activity there is no focused window to take the keyboard from.
        if (AppManager.getInstance().getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) AppManager.getInstance()
                .getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the focused view's window token; if nothing has focus,
        // the call does nothing.
        View v = AppManager.getInstance().getActivity().getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void dismissPopup(View anchorView) {
        if (popup != null) {
            popup.release();
            popup = null;
        }
    }

    public interface OnKeyboardListener {
        void onKeyboardOpened(int keyboardHeight);

        void onKeyboardClosed();
    }

    public static void showKeyboard(final View view) {
        if (view == null) {
            return;
        }
        // Focus is taken first, and the show request is posted so it runs later from the view's
        // message queue, after the focus change.
        view.requestFocus();
        view.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, 0);
            }
        });
    }

    static class KeyboardPopup extends PopupWindow {
        private Activity activity;
        private View contentView;
        private View anchorView;
        private int lastKeyboardHeight;
        /**
         * Static, so it is shared by every popup instance; it is set only once, from the first
         * negative measurement.
         */
        private static int keyboardHeight;
        private OnKeyboardListener listener;

        public KeyboardPopup(Activity activity) {
            super(activity);
            // ADJUST_RESIZE makes this window shrink when the input method appears, which is what
            // lets its visible frame reveal the keyboard height.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            this.activity = activity;
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = inflater.inflate(R.layout._70200_keyboard_popupwnd, null, false);
            setContentView(contentView);

            anchorView = activity.findViewById(android.R.id.content);
            // Zero width keeps the popup from covering anything, while full height makes its frame
            // span the screen.
            setWidth(0);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Fires on every layout pass of the popup, including the resize caused by the keyboard
            // opening or closing.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (contentView != null)
                        dispatchKeyboardState();
                }
            });
        }

        // The keyboard height is the part of the screen not covered by the visible window frame
        private void dispatchKeyboardState() {
            Point screenSize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
            Rect rect = new Rect();
            contentView.getWindowVisibleDisplayFrame(rect);
            // Example: screen height 1920 and visible frame height 1100 give 820, which is passed
            // to onKeyboardOpened.
            int currentKeyboardHeight = screenSize.y - rect.height();
            // A frame taller than the reported screen size gives a negative value; its magnitude
            // is stored only if nothing was stored before.
            if (currentKeyboardHeight < 0) {
                if (keyboardHeight == 0) {
                    keyboardHeight = -currentKeyboardHeight;
                }
            }
            // lastKeyboardHeight starts at 0, so the listener hears only changes: repeated layouts
            // at the same height, including an initial closed state, produce no calls.
            if (currentKeyboardHeight == lastKeyboardHeight) {
                return;
            }
            lastKeyboardHeight = currentKeyboardHeight;
            if (listener != null) {
                if (currentKeyboardHeight == 0) {
                    listener.onKeyboardClosed();
                } else {
                    listener.onKeyboardOpened(currentKeyboardHeight);
                }
            }
        }

        public void release() {
            // The listener is cleared before dismissing, so the layout pass triggered by dismissal
            // reports nothing.
            listener = null;
            if (isShowing()) {
                dismiss();
            }
        }

        public void show() {
            // Does nothing if the popup is already visible or the content view is not yet attached
            // to a window, since it has no token to show against.
            if (!isShowing() && anchorView.getWindowToken() != null) {
                // Colour 0 is fully transparent.
                setBackgroundDrawable(new ColorDrawable(0));
                showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
            }
        }

        public void setListener(OnKeyboardListener listener) {
            this.listener = listener;
        }
    }
}
