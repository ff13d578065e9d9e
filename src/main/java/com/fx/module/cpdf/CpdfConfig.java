/*
 * Builds the strings that identify this client to the service: the path of the service-list JSON,
 * a parenthesized parameter string, a URL query string and a cached user-agent header. Each
 * builder joins the same fixed client version, app name and app version with the language-country
 * tag, which getLocaleTag re-reads from the current configuration locale on every call.
 * getUserAgent returns the cached value and, while it is empty, posts refreshUserAgent to the UI
 * thread, so an early call can return null and a later one the built string. The other static
 * fields only hold fixed key, table and column names.
 */
package com.fx.module.cpdf;

import com.fx.app.AppManager;
import com.fx.data.StringAppender;

import app.download.WebHelper;
import app.share2.SystemUtils;
import app.util.AppCommonUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class CpdfConfig {
    /**
     * Evaluated once at class initialization, so it keeps the locale tag of that moment, unlike
     * the getters, which read the locale again on each call.
     */
    public static final String baseUrl = SystemUtils.getLocaleTag();
    /**
     * Null until refreshUserAgent gets a non-empty browser user agent; later refreshes overwrite
     * it.
     */
    public static String userAgent = null;
    public static String appIdKey = "appID";
    public static String signatureKey = "signature";
    public static String httpRequestTable = "ctp_table_http_request";
    public static String urlColumnName = "ctp_table_column_name_url";
    public static String dataColumnName = "ctp_table_column_name_data";
    public static String everyTimeColumnName = "ctp_table_column_name_every_time";
    /** The plugin release channel in the plugin list path (<end point>/plugins/2.0/<app>/<version>/<channel>/cpdfPlugin.json). */
    public static String sPluginChannel = "release";

    public static String getServiceName() {
        return "connectpdf";
    }

    public static String getLanguageTag() {
        return getLocaleTag();
    }

    public static String buildServiceUrl() {
        StringAppender sb = new StringAppender();
        sb.appendString("/");
        sb.appendString("2.0.0.0");
        String appName = "Sample Reader App";
        try {
            appName = URLEncoder.encode("Sample Reader App", "UTF-8");
            // URLEncoder uses form encoding, where a space becomes "+", so "+" is turned into
            // "%20" to give a valid path segment; if UTF-8 were refused, the raw name with spaces
            // would be kept.
            appName = appName.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        sb.appendString("/");
        sb.appendString(appName);
        sb.appendString("/");
        sb.appendString("2024.5.0.0425.0426");
        sb.appendString("/");
        sb.appendString(getLocaleTag());
        sb.appendString("/");
        sb.appendString("cpdfApi.json");
        return sb.toString();
    }

    public static String buildParamString() {
        StringAppender sb = new StringAppender();
        sb.appendString("al(");
        sb.appendString(getLocaleTag());
        sb.appendString(");");
        sb.appendString("cv(");
        sb.appendString("2.0.0.0");
        sb.appendString(");");
        sb.appendString("an(");
        sb.appendString("Sample Reader App");
        sb.appendString(");");
        sb.appendString("av(");
        sb.appendString("2024.5.0.0425.0426");
        sb.appendString(")");
        return sb.toString();
    }

    public static String buildQueryString() {
        StringAppender sb = new StringAppender();
        sb.appendString("al=");
        sb.appendString(getLocaleTag());
        sb.appendString("&cv=");
        sb.appendString("2.0.0.0");
        String appName = "Sample Reader App";
        try {
            appName = URLEncoder.encode("Sample Reader App", "UTF-8");
            appName = appName.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        sb.appendString("&an=");
        sb.appendString(appName);
        sb.appendString("&av=");
        sb.appendString("2024.5.0.0425.0426");
        return sb.toString();
    }

    public static String getUserAgent() {
        if (AppCommonUtil.isEmpty(userAgent)) {
            // The refresh only runs later on the UI thread, so this call still returns the value
            // that is set now.
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    CpdfConfig.refreshUserAgent();
                }
            });
        }
        return userAgent;
    }

    public static void refreshUserAgent() {
        String ua = WebHelper.getUserAgent();
        if (!AppCommonUtil.isEmpty(ua)) {
            // Keeps the text up to and including the last ")". For example, "Mozilla/5.0 (Linux;
            // Android 14; en-us; X) AppleWebKit/..." becomes "Mozilla/5.0 (Linux; Android 14;
            // en-us; X)", and the next step turns it into "Mozilla/5.0 (Linux; Android 14; X)".
            // With no ")" at all, lastIndexOf gives -1 and the result is empty.
            String ua2 = ua.substring(0, ua.lastIndexOf(")") + 1);
            if (ua2.contains(" " + getLocaleTag().toLowerCase() + ";")) {
                ua2 = ua2.replace(" " + getLocaleTag().toLowerCase() + ";", "");
            }
            userAgent = "CPDF/" + "2.0.0.0" + " " + ua2 + " " + "Sample Reader App".replace(" ", "_") + "/" + "2024.5.0.0425.0426";
        }
    }

    public static String getLocaleTag() {
        Locale locale = AppManager.getInstance().getContext().getResources().getConfiguration().locale;
        // A locale without a country yields a trailing dash, for example "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
