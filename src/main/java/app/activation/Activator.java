package app.activation;

import com.fx.app.AppManager;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;
import com.zaltero.mobile.pdf.cnedu.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.download.UrlConfig;
import app.download.WebHelper;
import app.util.AppCommonUtil;

/**
 * Activates and returns a store licence on the activation server, and checks an offline key file.
 * A request posts a registration request with the code; the answer's Code is "OK" with a
 * LicenseKey, or an error code that is reported with the app's licence error text. The server is
 * UrlConfig.rmsUrl unless the "ActivationModule"/"activation_server" setting names another.
 */
public class Activator {
    public interface ActivationCallback {
        void onResult2(boolean success, String message, String data);
    }

    static String serverUrl() {
        return AppManager.getInstance().getPreferences().getString("ActivationModule", "activation_server", UrlConfig.rmsUrl);
    }

    public void activate(String code, ActivationCallback callback) {
        request("Activate", code, callback);
    }

    public void returnLicense(String code, ActivationCallback callback) {
        request("Deactivate", code, callback);
    }

    /** The key file must pass the engine's licence check. */
    public void activateFromKeyFile(final String keyFile, final ActivationCallback callback) {
        String result = "";
        try {
            result = FmNativeUtil.checkLicense(keyFile, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if ("Success".equals(result)) {
            callback.onResult2(true, "", keyFile);
        } else {
            callback.onResult2(false, FmResource.getStringById(R.string.rv_license_info_error_unknown), null);
        }
    }

    private void request(final String action, final String code, final ActivationCallback callback) {
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?><registration_request>"
                        + "<Product name=\"" + AppManager.getInstance().getAppInfo().getProductName() + "\" code=\"MOBILEPDF\" />"
                        + "<Action>" + action + "</Action>"
                        + "<SerialNumber>" + code + "</SerialNumber>"
                        + "<Platform>Android</Platform>"
                        + "</registration_request>";
                String response = WebHelper.httpPostJson(serverUrl(), body, null, null);
                if (AppCommonUtil.isEmpty(response)) {
                    callback.onResult2(false, FmResource.getStringById(R.string.rv_license_info_error_network), null);
                    return;
                }
                String result = value(response, "Code");
                if ("OK".equals(result)) {
                    callback.onResult2(true, "", value(response, "LicenseKey"));
                } else if ("ERR202".equals(result)) {
                    callback.onResult2(false, FmResource.getStringById(R.string.rv_license_info_error_numlimit), null);
                } else if (result != null && result.startsWith("ERR")) {
                    callback.onResult2(false, String.format(FmResource.getStringById(R.string.rv_license_info_error_info), result), null);
                } else {
                    callback.onResult2(false, FmResource.getStringById(R.string.rv_license_info_error_unknown), null);
                }
            }
        });
    }

    /** The serial number a licence text names on its "SN=" line, or "" without one. */
    public String parseSerialNumber(String licence) {
        Matcher m = Pattern.compile("SN=([^\\r\\n]*)").matcher(licence == null ? "" : licence);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String value(String xml, String tag) {
        Matcher m = Pattern.compile("<" + tag + ">([^<]*)</" + tag + ">").matcher(xml);
        return m.find() ? m.group(1) : null;
    }
}
