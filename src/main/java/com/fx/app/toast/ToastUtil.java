/*
 * Shows a toast from any thread: every overload, including the many renamed ones, ends in
 * show(String, int), which builds the toast on the main looper. A single static toast is kept, so
 * each new message cancels the one still showing.
 */
package com.fx.app.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fx.app.AppManager;

/** Shows short messages as toasts on the main thread, from a string or a string resource. */
public class ToastUtil {

    /**
     * Read and written only inside the runnable, which runs on the main thread.
     */
    private static Toast current;

    public static void show(final String text, final int duration) {
        final Context ctx = AppManager.getInstance().getContext();
        // With no context or no text, nothing is shown.
        if (ctx == null || text == null) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (current != null) current.cancel();
                current = Toast.makeText(ctx, text, duration);
                current.show();
            }
        };
        // Toasts are made on the main looper here: the runnable runs at once when already on it,
        // and is otherwise posted.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    public static void show(String text) { show(text, Toast.LENGTH_SHORT); }

    public static void show(int resId) { show(resId, Toast.LENGTH_SHORT); }

    public static void show(int resId, int duration) {
        Context ctx = AppManager.getInstance().getContext();
        // The resource is resolved with the app context; without one, nothing is shown.
        if (ctx != null) show(ctx.getString(resId), duration);
    }

    /** A duration in milliseconds: the long toast from 3.5 s on. */
    public static void showTimed(String text, long millis) {
        // For example, 2000 ms gives LENGTH_SHORT and 3500 ms gives LENGTH_LONG; there is no
        // length in between.
        show(text, millis >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showToast(String text) { show(text); }
    public static void showToast(int resId) { show(resId); }
    public static void showError(String text) { show(text); }
    public static void showMessage(String text) { show(text); }
    public static void showText(String text) { show(text); }
    public static void showTextToast(String text) { show(text); }
    public static void showToastText(String text) { show(text); }
    public static void showMessage(int resId) { show(resId); }
    public static void showResToast(int resId) { show(resId); }
    public static void showRes(int resId) { show(resId); }
    public static void showMessageRes(int resId) { show(resId); }
    public static void showResource(int resId, int duration) { show(resId, duration); }
    public static void showMessageForDuration(int resId, int duration) { show(resId, duration); }
    public static void showLongToast(String text, long millis) { showTimed(text, millis); }
}
