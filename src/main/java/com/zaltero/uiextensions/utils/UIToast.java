package com.zaltero.uiextensions.utils;

import android.content.Context;
import android.widget.Toast;

/** Short messages shown at the bottom of the screen. */
public class UIToast {
    private static UIToast sInstance;
    private final Context mContext;
    private Toast mToast;

    private UIToast(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static UIToast getInstance(Context context) {
        if (sInstance == null) sInstance = new UIToast(context);
        return sInstance;
    }

    public void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public void show(int resId) {
        show(mContext.getString(resId));
    }

    /** Shows the text for Toast.LENGTH_SHORT or LENGTH_LONG; a newer message replaces an older one. */
    public void show(CharSequence text, int duration) {
        if (mToast != null) mToast.cancel();
        mToast = Toast.makeText(mContext, text, duration);
        mToast.show();
    }

    /** Shows the text for about that many milliseconds (long beyond 2 s). */
    public void show(CharSequence text, long millis) {
        show(text, millis > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
