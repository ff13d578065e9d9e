/*
 * Wraps three platform calls so each runs only when EditionConfig.SDK_VERSION reaches the API
 * level that added it, and otherwise falls back quietly.
 */
package app.share2;

import android.annotation.TargetApi;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import app.startup.EditionConfig;

public class CompatUtils {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void loadRealMetrics(Display display, DisplayMetrics metrics) {
        // Below API 17 the metrics object is left exactly as the caller passed it.
        if (EditionConfig.SDK_VERSION >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(metrics);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static long getFirstInstallTime(PackageInfo packageInfo) {
        // Callers get -1 on releases before API 9, where the field is not available.
        long firstInstallTime = -1;
        if (EditionConfig.SDK_VERSION >= Build.VERSION_CODES.GINGERBREAD) {
            firstInstallTime = packageInfo.firstInstallTime;
        }
        return firstInstallTime;
    }

    @TargetApi(Build.VERSION_CODES.Q)
    public static void allowForceDark(View mCurrentView, boolean b) {
        if (EditionConfig.SDK_VERSION >= Build.VERSION_CODES.Q) {
            // Any exception from the call is swallowed, so the view keeps its previous setting.
            try {
                mCurrentView.setForceDarkAllowed(true);
            } catch (Exception ignored) {
            }
        }
    }
}
