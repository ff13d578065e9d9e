package com.fx.app;

import com.zaltero.sdk.R;
import com.fx.app.settings.SettingsStore;
import com.fx.util.res.FmResource;

import app.startup2.SplashModule;
import app.util.AppCommonUtil;

/**
 * Class to store major version and minor version info of this this product.
 */
public class AppInfo {

    /**
     * Split on dots, "2024.5.0.0425.0426" gives "2024.5" for major.minor and "2024.5.0" for
     * major.minor.patch. "1.6" is returned only when there are too few parts.
     */
    private static final String VERSION_CODE = "2024.5.0.0425.0426";

    public static String getMajorMinorVersion() {
        String[] strList = VERSION_CODE.split("\\.");
        if (null != strList && strList.length >= 2) {
            return "" + strList[0] + "." + strList[1];
        } else { // invalid
            return "1.6";
        }
    }

    public static String getMajorMinorPatchVersion() {
        String[] strList = VERSION_CODE.split("\\.");
        if (null != strList && strList.length >= 3) {
            return "" + strList[0] + "." + strList[1] + "." + strList[2];
        } else { // invalid
            return "1.6";
        }
    }

    public AppInfo() {
    }

    public String getAppName() {
        return FmResource.getString(R.string.app_name);
    }

    // for package name.
    public String getPackageName() {
        // Returns an empty string if the lookup throws.
        try {
            return AppManager.getInstance().getContext().getPackageName();
        } catch (Exception ignored) {
        }
        return "";
    }

    public String getVersionName() {
        String versionName = "";
        try {
            // Stays empty if the package lookup throws.
            versionName += AppManager.getInstance().getContext().getPackageManager().getPackageInfo(AppManager.getInstance().getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // is first install app.
    public boolean isFirstInstall() {
        return SplashModule.isPolicyAccepted();
    }

    // is the first event of this version.
    public boolean isNewVersionLaunch() {
        // isVersionRecorded already requires acceptance, so this is true exactly when the policy
        // is accepted and no version_name is stored yet.
        return (isPolicyAccepted() && !isVersionRecorded());
    }

    // whether the policy of the current version still has to be prompted
    public boolean isPolicyPromptNeeded() {
        String verName = getVersionName();
        // Key is "policy_" plus the version name; it defaults to true when unset.
        return (AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME, "policy_" + verName, true));
    }

    // whether the privacy status of the current version is accepted
    public boolean isPolicyAccepted() {
        return (isPolicyAcceptedFor(getVersionName()));
    }

    // acceptable for a specific version
    public boolean isPolicyAcceptedFor(String verName) {
        // Key is the bare version name and defaults to true, so a version with nothing stored
        // counts as accepted.
        return AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME, verName, true);
    }

    // is the version info recorded.
    public boolean isVersionRecorded() {
        return (isPolicyAccepted() && !AppCommonUtil.isEmpty(AppManager.getInstance().getPreferences().getString(SettingsStore.PREFS_NAME, "version_name", "")));
    }

    // set the policy status of the current version
    public void setPolicyPromptNeeded(boolean passed) {
        String verName = getVersionName();
        AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "policy_" + verName, passed);
    }

    // set the privacy status of the current version and record the version name
    public void setPolicyAccepted(boolean accepted) {
        // Writes the key read by isPolicyAcceptedFor. version_name is recorded whether the policy
        // was accepted or declined.
        AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, getVersionName(), accepted);
        AppManager.getInstance().getPreferences().putString(SettingsStore.PREFS_NAME, "version_name", getVersionName());

        if (!accepted) {
            // Only a decline dispatches the view-created event.
            AppManager.getInstance().getEventManager().dispatchViewCreated();
        }
    }

    // whether the start-up page has still to be gone through
    public boolean isStartupPending() {
        return AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME, "startup_pending", true);
    }

    public void setStartupPending(boolean pending) {
        AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "startup_pending", pending);
    }

    // is the first run of the app, until the storage permission was asked once.
    public boolean isFirstRun() {
        return AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME, "first_run", true);
    }

    public void setFirstRun(boolean firstRun) {
        AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "first_run", firstRun);
    }

    // whether a saved reading session is being restored; this version restores none at start.
    public boolean isRestoring() {
        return false;
    }

    public String getProductName() {
        return "Contoso Viewer for Android";
    }

    public String getEditorProductName() {
        return "Contoso Studio for Android";
    }


    public String getEditionName() {
        return "Standard";
    }

    // whether this edition has the account (ModuleRegistry always registers AppZalteroAccount)
    public boolean isAccountEnabled() {
        return true;
    }
}
