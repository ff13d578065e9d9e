package app.display;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.fx.app.AppManager;
import com.fx.app.settings.SettingsStore;

import java.util.UUID;

import app.document.StoragePaths;

/** Facts about the device: its ids and names, and its window and screen mode. */
public class DeviceUtil {

    /** A random id made on first use and kept in the app's settings. */
    public static String getDeviceUuid() {
        String uuid = AppManager.getInstance().getPreferences().getString(SettingsStore.PREFS_NAME, "device_uuid", "");
        if (uuid == null || uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            AppManager.getInstance().getPreferences().putString(SettingsStore.PREFS_NAME, "device_uuid", uuid);
        }
        return uuid;
    }

    public static String getUuid() {
        return getDeviceUuid();
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(AppManager.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : getDeviceUuid();
    }

    /** The device's own secret for keys kept on it. */
    public static String getKeyPassphrase() {
        return getDeviceUuid();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getHostName(Activity activity) {
        return Build.HOST;
    }

    /** Apps are given no hardware address; Android answers this fixed value. */
    public static String getMacAddress(Activity activity) {
        return "02:00:00:00:00:00";
    }

    public static String getAppId() {
        return AppManager.getInstance().getContext().getPackageName();
    }

    public static String getTempDir() {
        return StoragePaths.getOrCreateCacheDir();
    }

    /** The app keeps the system status bar shown. */
    public static boolean showStatusBar() {
        return true;
    }

    public static boolean isTablet() {
        return ScreenUtils.isLargeScreen();
    }

    public static boolean isPhone() {
        return !isTablet();
    }

    public static boolean isMultiWindow() {
        Activity activity = AppManager.getInstance().getActivity();
        return activity != null && activity.isInMultiWindowMode();
    }

    /** A view's global visible rect is in screen coordinates only in a full-screen window. */
    public static boolean isGlobalRectOnScreen() {
        return !isMultiWindow();
    }

    public static boolean isResizeAllowed() {
        return isTablet();
    }
}
