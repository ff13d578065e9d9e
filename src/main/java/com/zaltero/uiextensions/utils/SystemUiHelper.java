/*
 * A process-wide singleton that reads and changes the status and navigation bars of an activity's
 * window. hideStatusBar, showStatusBar and hideSystemUI record the last choice in mFullScreen,
 * while isFullScreenMode and isStatusBarShown read the window's FLAG_FULLSCREEN, so the two
 * answers can differ. mAllowedHideSystemUI gates only hideSystemUI.
 */
package com.zaltero.uiextensions.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/** The status and navigation bars of the reader's window. */
public class SystemUiHelper {
    private static SystemUiHelper sInstance;
    private boolean mFullScreen;
    private boolean mAllowedHideSystemUI = true;

    public static SystemUiHelper getInstance() {
        if (sInstance == null) sInstance = new SystemUiHelper();
        return sInstance;
    }

    public int getStatusBarHeight(Context context) {
        // The framework dimension is looked up by name; 0 is returned when the platform has none.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public void setStatusBarColor(Window window, int color) {
        // The window paints the status bar color only while it draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public void setStatusBarColor(Window window, Integer color) {
        // A null color leaves the bar as it is.
        if (color != null) setStatusBarColor(window, color.intValue());
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public boolean isFullScreenMode(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public boolean isAllowedHideSystemUI() {
        return mAllowedHideSystemUI;
    }

    public void setAllowedHideSystemUI(Activity activity, boolean allowed) {
        mAllowedHideSystemUI = allowed;
    }

    public boolean isStatusBarShown(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    public void hideStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFullScreen = true;
    }

    public void showStatusBar(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mFullScreen = false;
    }

    /** Hides the status and navigation bars, when allowed. */
    public void hideSystemUI(Activity activity) {
        if (!mAllowedHideSystemUI) return;
        // In immersive mode a swipe brings the bars back until they are hidden again;
        // LAYOUT_STABLE keeps the insets as if the bars were shown, so content does not jump.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        mFullScreen = true;
    }

    public void showNavigationBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Only the hide-navigation bit is cleared; the other flags, such as FULLSCREEN, and
        // mFullScreen stay as they were.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
