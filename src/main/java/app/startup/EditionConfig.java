/*
 * Holds build-wide edition flags and the account server settings kept in one preferences group.
 * The getters read the endpoint, last endpoint, cloud domain and cd server from that group,
 * falling back to a default URL or an empty string. switchEndPoint saves the new endpoint, clears
 * the session and refreshes the service list. The refresh result passes from
 * EndpointSwitchCallback to EndpointSwitchResult, which reports success to the caller once
 * CTP_ToolHandler calls onDone. It then posts EndpointSwitchPostTask to the UI thread to announce
 * the old and new endpoints.
 */
package app.startup;

import app.download.UrlConfig;
import app.download.WebHelper;
import app.util.AppCommonUtil;
import com.fx.app.AppManager;
import com.fx.app.event.AppEventMgr;
import com.fx.data.AbstractResultCallback;
import com.fx.data.ResultCallback;
import com.fx.module.cpdf.CTP_ToolHandler;
import com.fx.module.cpdf.ServiceConfigManager;

/**
 * Application edition configuration
 *
 */
public class EditionConfig {

    public static final boolean ALLOW_SHARING       = true;

    public static final boolean ALLOW_EXPORT        = false;

    public static final boolean IS_TRIAL_BUILD      = false;

    public static final boolean IS_OEM_BUILD        = false;

    public static final boolean IS_TABLET           = false;

    /**
     * Read by isPrivateDeployment, where false means account services use a server the user chose.
     */
    public static boolean useDefaultServer = true;

    public static boolean showNotice = true;

    /**
     * When false, ModuleRegistry leaves out the ConnectPdfModule, MessageBoxModule and JSC_Module
     * registrations.
     */
    public static boolean editionCheckEnabled = true;


    /**
     * Name of the preferences group, and every key field below names an entry inside it.
     */
    static String prefName = "sp_name_cpdf_end_point";
    static String endPointKey = "sp_key_cpdf_end_point";
    static String lastEndPointKey = "sp_key_cpdf_last_end_point";
    static String cloudServerKey = "sp_key_cpdf_cloud_server";
    static String cdServerKey = "sp_key_cd_server";

    public static boolean featureEnabled = true;

    /** Keeps the plugin HTML views when JSC_ToolHandler releases the module without force. */
    public static boolean sRetainPluginViews = false;

    /**
     * OS SDK version number
     */
    public static final int SDK_VERSION = android.os.Build.VERSION.SDK_INT;


    /**
     * Returns an empty string until setCdServer has stored a value.
     */
    public static String getCdServer() {
        return AppManager.getInstance().getPreferences().getString(prefName, cdServerKey, "");
    }

    /**
     * Prefers the stored domain. Without one it asks ServiceConfigManager for the service URL and
     * saves a non-empty answer, so later calls read it from preferences. If neither source has a
     * value it returns an empty string and saves nothing.
     */
    public static String getCloudServerDomain() {
        String domain = AppManager.getInstance().getPreferences().getString(prefName, cloudServerKey, "");
        if (AppCommonUtil.isEmpty(domain)) {
            domain = ServiceConfigManager.getInstance().getServiceUrl("fcp_cloud_domain");
            if (AppCommonUtil.isEmpty(domain)) {
                return "";
            }
            setCloudServerDomain(domain);
        }
        return domain;
    }

    private static String defaultEndPoint() {
        String defaultEndPoint = UrlConfig.getCwsUrl();
        return defaultEndPoint;
    }

    private static String resolveDefaultEndPoint() {
        return defaultEndPoint();
    }

    /**
     * A stored endpoint wins. Without one, the UrlConfig default is returned but not saved, so it
     * follows any change in that default.
     */
    public static String getEndPoint() {
        return AppManager.getInstance().getPreferences().getString(prefName, endPointKey, resolveDefaultEndPoint());
    }

    /**
     * Checks editions in a fixed order, so a build for which several checks hold gets the first
     * authority listed.
     */
    public static String getFileProviderAuthority() {
        if (isCneduEdition()) {
            return "com.zaltero.mobile.pdf.cnedu.fileprovider";
        } else if (isJpEdition()) {
            return "com.zaltero.mobile.pdf.jp.fileprovider";
        } else {
            return "com.zaltero.mobile.pdf.lite.fileprovider";
        }
    }

    /**
     * Stays empty until setLastEndPoint stores an endpoint that is not the default.
     */
    public static String getLastEndPoint() {
        return AppManager.getInstance().getPreferences().getString(prefName, lastEndPointKey, "");
    }

    public static boolean isCnCpdfEdition() {
        return AppCommonUtil.isEqual("gen_cnedu", "gen_cncpdf");
    }

    public static boolean isCneduEdition() {
        return AppCommonUtil.isEqual("gen_cnedu", "gen_cnedu");
    }

    /** The editions for mainland China. */
    public static boolean isChinaEdition() {
        // True when either mainland edition check holds, and isCloudPlatform reuses this result.
        return isCneduEdition() || isCnCpdfEdition();
    }

    /** Editions outside China that ask for consent to the privacy policy on a first start. */
    public static boolean requiresPolicyConsent() {
        return isJpEdition();
    }

    /** Editions sold to schools. */
    public static boolean isEduEdition() {
        return isCneduEdition();
    }

    public static boolean isEnterpriseEdition() {
        return AppCommonUtil.isEqual("gen_cnedu", "gen_enterprise");
    }

    public static boolean isOemEdition() {
        return IS_OEM_BUILD;
    }

    /** Editions whose subscriptions the account server keeps. */
    public static boolean isCloudPlatform() {
        return isChinaEdition();
    }

    /** Account services run on a server the user chose instead of the default one. */
    public static boolean isPrivateDeployment() {
        return !useDefaultServer;
    }

    public static String getDefaultHost() {
        return resolveDefaultEndPoint();
    }

    public static String getEnterpriseHost() {
        return getEndPoint();
    }

    public static boolean isNetworkUnavailable(boolean showMessage) {
        return !WebHelper.isNetworkAvailable();
    }

    /** No edition signs out of another account service along with this one. */
    public static boolean signOutExternal(ResultCallback<Void, Void, Void> callback) {
        return false;
    }

    public static boolean isAssociationDisabled() {
        return false;
    }

    public static boolean supportsAccountDeletion() {
        return false;
    }

    public static boolean personalEdition = true;

    public static boolean enterpriseLoginEnabled = false;

    public static boolean isEinkEdition() {
        return AppCommonUtil.isEqual("gen_cnedu", "gen_eink");
    }

    public static boolean isEndPointChanged() {
        return isEndPointChangedChecked(false);
    }

    /**
     * Both branches compare the stored endpoint with the current default. The result is true when
     * AppCommonUtil.isEqual finds that they differ.
     */
    public static boolean isEndPointChangedChecked(boolean forceCheckDefaultEndPoint) {
        if(forceCheckDefaultEndPoint) {
            boolean isChanged1 = !AppCommonUtil.isEqual(getEndPoint(), resolveDefaultEndPoint());
            if (isChanged1) {
                return isChanged1;
            }
            return !AppCommonUtil.isEqual(getEndPoint(), resolveDefaultEndPoint());
        } else {
            return !AppCommonUtil.isEqual(getEndPoint(), resolveDefaultEndPoint());
        }
    }

    public static boolean isGoogleBizEdition() {
        return AppCommonUtil.isEqual("gen_cnedu", "google_biz");
    }

    public static boolean isJpEdition() {
        return AppCommonUtil.isEqual("gen_cnedu", "gen_jp");
    }

    public static boolean isLicenseEdition() {
        return AppCommonUtil.isEqual("gen_cnedu", "license");
    }

    public static boolean isIntuneLicenseEdition() {
        return AppCommonUtil.isEqual("gen_cnedu", "license_intune");
    }

    public static boolean isMobileIronEdition() {
        return AppCommonUtil.isEqual("gen_cnedu", "biz_mobileiron");
    }

    public static boolean isPheeEdition() {
        return AppCommonUtil.isEqual("gen_cnedu", "gen_phee");
    }

    public static boolean isTrialEdition() {
        return AppCommonUtil.isEqual("gen_cnedu", "trial");
    }

    public static boolean isGoogleGenEdition() {
        return AppCommonUtil.isEqual("gen_cnedu", "google_gen");
    }

    public static boolean isTrialIntuneEdition() {
        return AppCommonUtil.isEqual("gen_cnedu", "trial_intune");
    }

    /**
     * Moves back to the default endpoint. If the endpoint is already the default, the callback
     * gets success at once and false is returned. Otherwise switchEndPoint runs, and true only
     * means a switch was started; the outcome arrives later through the callback.
     */
    public static boolean refreshEndPoint(ResultCallback<Void, Void, Void> callback) {

        if (AppCommonUtil.isEqual(getEndPoint(), resolveDefaultEndPoint())) {
            if (callback != null) {
                callback.onResult(true, null, null, null);
            }
            return false;
        } else {
            switchEndPoint(resolveDefaultEndPoint(), callback);
            return true;
        }
    }

    public static void setCdServer(String cdServer) {
        AppManager.getInstance().getPreferences().putString(prefName, cdServerKey, cdServer);
    }

    public static void setCloudServerDomain(String domain) {
        AppManager.getInstance().getPreferences().putString(prefName, cloudServerKey, domain);
    }

    /**
     * Passing the current endpoint reports success without touching preferences, the session or
     * the service list.
     */
    public static void switchEndPoint(final String newEndPoint, ResultCallback<Void, Void, Void> callback) {
        final String oldEndPoint = getEndPoint();
        if (AppCommonUtil.isEqual(newEndPoint, oldEndPoint)) {
            if (callback != null) {
                callback.onResult(true, null, null, null);
            }
            return;
        }

        // Saved before the refresh starts, so getEndPoint already returns the new value while the
        // refresh runs.
        AppManager.getInstance().getPreferences().putString(prefName, endPointKey, newEndPoint);
        CTP_ToolHandler.clearSession();
        // Carries the caller's callback and both endpoints through the asynchronous steps that
        // follow the refresh.
        final ResultCallback<Void, Void, Void> closeCallback = new EndpointSwitchCallback(callback, oldEndPoint, newEndPoint);

        ServiceConfigManager.getInstance().refreshServiceList(newEndPoint, closeCallback);

    }

    /**
     * Ignores the default endpoint, so this method only records servers that differ from it.
     */
    public static void setLastEndPoint(String endPoint) {
        if (AppCommonUtil.isEqual(endPoint, resolveDefaultEndPoint())) {
            return;
        }
        AppManager.getInstance().getPreferences().putString(prefName, lastEndPointKey, endPoint);
    }

    /**
     * Runs on the UI thread after the caller's callback has been told the result, and announces
     * the switch by dispatching the old and new endpoints through the event manager.
     */
    static class EndpointSwitchPostTask implements Runnable {
        final EndpointSwitchResult result;

        EndpointSwitchPostTask(EndpointSwitchResult result) {
            this.result = result;
        }

        @Override
        public void run() {
            final AppEventMgr eventMgr = AppManager.getInstance().getEventManager();
            final EndpointSwitchCallback cb = result.owner;
            eventMgr.dispatchFileOpStart(cb.oldEndPoint, cb.newEndPoint);
        }
    }

    /**
     * Holds the refresh outcome until CTP_ToolHandler calls onDone. The caller's callback then
     * gets that success flag, and the UI-thread announcement follows.
     */
    static class EndpointSwitchResult implements CTP_ToolHandler.Callback {
        final EndpointSwitchCallback owner;
        final boolean success;

        EndpointSwitchResult(EndpointSwitchCallback owner, boolean success) {
            this.owner = owner;
            this.success = success;
        }

        @Override
        public void onDone() {
            final ResultCallback<Void, Void, Void> callback = owner.callback;
            if (callback != null) {
                // Runs on whichever thread calls onDone, before the announcement is posted to the
                // UI thread.
                callback.onResult(success, null, null, null);
            }
            AppManager.getInstance().getMainHandler().runOnUiThread(new EndpointSwitchPostTask(this));
        }
    }

    /**
     * Receives the service list refresh result and keeps the caller's callback and both endpoints
     * for the later steps.
     */
    static class EndpointSwitchCallback extends AbstractResultCallback<Void, Void, Void> {
        final ResultCallback<Void, Void, Void> callback;
        final String oldEndPoint;
        final String newEndPoint;

        EndpointSwitchCallback(ResultCallback<Void, Void, Void> callback, String oldEndPoint, String newEndPoint) {
            this.callback = callback;
            this.oldEndPoint = oldEndPoint;
            this.newEndPoint = newEndPoint;
        }

        @Override
        public void onResult(boolean success, Void left, Void middle, Void right) {
            // Does not report to the caller yet. The result waits until CTP_ToolHandler calls back
            // before the caller's callback runs.
            CTP_ToolHandler.registerCallback(new EndpointSwitchResult(this, success));
        }
    }
}
