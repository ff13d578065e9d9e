/*
 * Static helpers that derive pixel sizes for dialogs and panels from the display, reading
 * resources through the context and activity that AppManager returns. Density dpi, physical dpi,
 * real size, diagonal values, the status bar height and the large-screen flag are computed on
 * first use and kept in static fields for the rest of the process. Screen width and height prefer
 * the current activity's metrics and fall back to the default display when there is no activity.
 * getPortraitWidth and getLandscapeWidth share the cached real size and pick its smaller or larger
 * side by the current orientation.
 */
package app.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.fx.app.AppManager;

import app.share2.CompatUtils;

import java.lang.reflect.Method;

public class ScreenUtils {
    /**
     * Lazy caches, where null means not yet read; none is ever reset, so later display or
     * configuration changes are not picked up.
     */
    static Integer cachedDensityDpi = null;
    static PointF physicalDpi = null;
    static Integer realWidth = null;
    static Integer realHeight = null;
    static Double diagonalInches = null;
    static Integer diagonalDpi = null;
    /**
     * Zero doubles as not read, so a device without the status_bar_height resource looks it up
     * again on every call.
     */
    static int statusBarHeight = 0;
    static Boolean largeScreen = null;

    public static int dpToPx(float dp) {
        DisplayMetrics val = AppManager.getInstance().getContext().getResources().getDisplayMetrics();

        // Adds 0.5 before truncating, to round to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5, which becomes 5.
        return (int) (dp * val.density + 0.5D);
    }

    public static int getScreenHeight() {
        // Activity metrics follow the current configuration; without an activity, the default
        // display's size is used.
        Activity activity = AppManager.getInstance().getActivity();
        if (activity != null) {
            return activity.getResources().getDisplayMetrics().heightPixels;
        } else {
            return getDisplayHeight();
        }
    }

    public static int getScreenWidth() {
        Activity activity = AppManager.getInstance().getActivity();
        if (activity != null) {
            return activity.getResources().getDisplayMetrics().widthPixels;
        } else {
            return getDisplayWidth();
        }
    }

    public static int getRootViewHeight() {
        // Needs AppManager's UI layout; the height stays 0 until the root view has been laid out.
        return AppManager.getInstance().getUiLayout().getRootView().getHeight();
    }

    public static int getRootViewWidth() {
        return AppManager.getInstance().getUiLayout().getRootView().getWidth();
    }

    public static int getDensityDpi() {
        if (cachedDensityDpi == null) {
            cachedDensityDpi = AppManager.getInstance().getContext().getResources().getDisplayMetrics().densityDpi;
        }

        return cachedDensityDpi;
    }

    public static int getDialogHeight() {
        // Seventy percent of the screen height, so 1920 gives 1344.
        int dialogHeight = getScreenHeight() * 7 / 10;
        int screenHeight = getScreenHeight();
        if (dialogHeight > screenHeight) {
            dialogHeight = screenHeight * 4 / 5;
        }

        return dialogHeight;
    }

    public static int getDialogWidth() {
        int dialogWidth;
        // Landscape bases the width on the height, so a 1080×1920 screen gives 810 in either
        // orientation.
        if (AppManager.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogWidth = getScreenHeight() * 3 / 4;
        } else {
            dialogWidth = getScreenWidth() * 3 / 4;
        }

        int screenWidth = getScreenWidth();
        if (dialogWidth > screenWidth) {
            dialogWidth = screenWidth * 3 / 4;
        }

        return dialogWidth;
    }

    private static int getDisplayHeight() {
        Point size = new Point();
        WindowManager wm = (WindowManager) AppManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Display.getSize leaves out system decorations, unlike the real size read in
        // getLandscapeWidth.
        display.getSize(size);
        return size.y;
    }

    private static int getDisplayWidth() {
        Point size = new Point();
        WindowManager wm = (WindowManager) AppManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(size);
        return size.x;
    }

    public static int getPortraitWidth() {
        if (realHeight == null) {
            // Called only to fill the realWidth/realHeight cache; its return value is discarded.
            getLandscapeWidth();
        }

        // In landscape this returns the shorter side, otherwise the longer, so a 1080×1920 screen
        // held portrait gives 1920.
        return isLandscape() ? Math.min(realWidth, realHeight) : Math.max(realWidth, realHeight);
    }

    public static int getLandscapeWidth() {
        // Only the first call reads the display; after that the cached real size serves both
        // orientations.
        if (realHeight == null) {
            DisplayMetrics metrics = AppManager.getInstance().getContext().getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) AppManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Real display size, read per API level; falls back to the metrics size
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
                // Below HONEYCOMB_MR2 the plain metrics size is taken directly.
                realWidth = metrics.widthPixels;
                realHeight = metrics.heightPixels;
            } else {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.HONEYCOMB_MR2) {
                    try {
                        // A reflective lookup: a missing method or a failed call lands in the
                        // catch and uses the metrics size.
                        Method widthMethod = Display.class.getMethod("getRealWidth");
                        Method heightMethod = Display.class.getMethod("getRealHeight");
                        realWidth = (Integer) widthMethod.invoke(display);
                        realHeight = (Integer) heightMethod.invoke(display);
                    } catch (Exception e) {
                        realWidth = metrics.widthPixels;
                        realHeight = metrics.heightPixels;
                    }
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2 && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    try {
                        // The same pattern with getRawWidth/getRawHeight for levels above
                        // HONEYCOMB_MR2 and below JELLY_BEAN_MR1.
                        Method widthMethod = Display.class.getMethod("getRawWidth");
                        Method heightMethod = Display.class.getMethod("getRawHeight");
                        realWidth = (Integer) widthMethod.invoke(display);
                        realHeight = (Integer) heightMethod.invoke(display);
                    } catch (Exception e) {
                        realWidth = metrics.widthPixels;
                        realHeight = metrics.heightPixels;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    DisplayMetrics realMetrics = new DisplayMetrics();
                    // realMetrics starts empty; its pixel fields are read after
                    // CompatUtils.loadRealMetrics receives it.
                    CompatUtils.loadRealMetrics(display, realMetrics);
                    realWidth = realMetrics.widthPixels;
                    realHeight = realMetrics.heightPixels;
                }
            }
        }

        // The opposite choice to getPortraitWidth: landscape gives the longer side, so 1080×1920
        // held portrait gives 1080.
        return isLandscape() ? Math.max(realWidth, realHeight) : Math.min(realWidth, realHeight);
    }

    public static PointF getPhysicalDpi() {
        if (physicalDpi == null) {
            DisplayMetrics d = AppManager.getInstance().getContext().getResources().getDisplayMetrics();
            // xdpi and ydpi are the physical densities per axis and can differ from the bucketed
            // densityDpi.
            physicalDpi = new PointF(d.xdpi, d.ydpi);
        }

        return physicalDpi;
    }

    public static double getDiagonalInches() {
        if (diagonalInches == null) {
            DisplayMetrics metrics = AppManager.getInstance().getContext().getResources().getDisplayMetrics();
            // Pixels over physical dpi give inches per axis, which are then combined by
            // Pythagoras: 1080/400 = 2.7 and 1920/400 = 4.8 give about 5.51 inches.
            diagonalInches = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2.0D) + Math.pow(metrics.heightPixels / metrics.ydpi, 2.0D));
        }

        return diagonalInches;
    }

    public static int getDiagonalDpi() {
        if (diagonalDpi == null) {
            DisplayMetrics metrics = AppManager.getInstance().getContext().getResources().getDisplayMetrics();
            // The pixel diagonal over the inch diagonal; in the same example, about 2202.9 / 5.51,
            // or about 400.
            diagonalDpi = (int) (Math.sqrt(Math.pow(metrics.widthPixels, 2.0D) + Math.pow(metrics.heightPixels, 2.0D)) / getDiagonalInches());
        }

        return diagonalDpi;
    }

    public static int getPanelHeight() {
        int panelHeight;
        // Large screens use half of the reference side and others four fifths, the reference being
        // the height in landscape and the width in portrait; a 1080-wide portrait phone gets 864.
        if (isLargeScreen()) {
            if (AppManager.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                panelHeight = getScreenHeight() / 2;
            } else {
                panelHeight = getScreenWidth() / 2;
            }
        } else {
            if (AppManager.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                panelHeight = getScreenHeight() * 4 / 5;
            } else {
                panelHeight = getScreenWidth() * 4 / 5;
            }
        }

        int screenWidth = getScreenWidth();
        if (panelHeight > screenWidth) {
            panelHeight = screenWidth * 4 / 5;
        }

        return panelHeight;
    }

    public static int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            int result = 0;
            // Looks up the platform's dimension by name; getIdentifier returns 0 when the resource
            // is not found.
            int resourceId = AppManager.getInstance().getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = AppManager.getInstance().getContext().getResources().getDimensionPixelSize(resourceId);
            }

            statusBarHeight = result;
        }

        return statusBarHeight;
    }

    public static boolean isLandscape() {
        // Decided from pixel sizes, not from the configuration orientation that getDialogWidth and
        // getPanelHeight use; a square screen counts as portrait.
        return getScreenWidth() > getScreenHeight();
    }

    public static boolean isLargeScreen() {
        if (largeScreen == null) {
            // Keeps the size bits of screenLayout and compares them with SCREENLAYOUT_SIZE_LARGE,
            // so both large and xlarge count.
            largeScreen = (AppManager.getInstance().getContext().getResources().getConfiguration().screenLayout & 15) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        return largeScreen;
    }

    public static float pxToDp(float px) {
        DisplayMetrics val = AppManager.getInstance().getContext().getResources().getDisplayMetrics();
        // The inverse of dpToPx without rounding: 45 px at density 1.5 gives 30 dp.
        return px / val.density;
    }
}
