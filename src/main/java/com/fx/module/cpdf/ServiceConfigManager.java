/*
 * Singleton that downloads the service-list JSON from an endpoint and keeps a map from service key
 * to URL, with query strings stripped, plus a status code and a browser URL taken from cwsConfig.
 * fetchServiceList replaces the shared map and status and then notifies the event manager on the
 * UI thread; fetchUrlMap caches separate maps per base URL and never touches the status. Readers
 * branch on the status: -1 means not loaded or failed and triggers a reload, 0 and 1 give map
 * lookups, and 2 gives "". Statuses 1 and 2 can also open the cws URL in a browser, at most once
 * per process.
 */
package com.fx.module.cpdf;

import com.fx.app.AppManager;
import com.fx.app.ui.AppActivity;
import com.fx.data.ResultCallback;
import com.fx.util.log.AndroidLogger;
import com.fx.util.log.FileLogger;

import app.download.HttpHelper;
import app.download.WebHelper;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ServiceConfigManager {
    private static ServiceConfigManager instance = new ServiceConfigManager();
    /**
     * Volatile so that a map filled on a background thread and then assigned is seen by readers on
     * other threads. A published map is never modified afterwards, only replaced.
     */
    volatile HashMap<String, String> serviceUrls = new HashMap<>();
    /**
     * Holds the server's cwsConfig "type", or -1 when there is no usable list.
     */
    volatile int status = -1;
    /**
     * Cleared on the first browser open and never set again, which is what limits the open to
     * once.
     */
    private boolean cwsOpenPending = true;
    private String cwsUrl = "";
    /**
     * Keyed by base URL. An entry is added only for a non-empty parse and removed by
     * clearUrlCache.
     */
    HashMap<String, HashMap<String, String>> perKeyUrls = new HashMap<>();

    public interface UrlCallback {
        void onUrlResult(int i, String str);
    }

    private ServiceConfigManager() {
    }

    public static ServiceConfigManager getInstance() {
        return instance;
    }

    /**
     * Blocks the calling thread on the network request. The code here calls it from background
     * tasks, refreshInBackground and ServiceUrlTask.
     */
    final void loadServiceList(ResultCallback<Void, Void, Void> callback) {
        fetchServiceList(EditionConfig.getEndPoint(), callback);
    }

    private void fetchServiceList(String baseUrl, ResultCallback<Void, Void, Void> callback) {
        if (AppCommonUtil.isEmpty(baseUrl)) {
            baseUrl = EditionConfig.getEndPoint();
        }
        // The map is replaced with an empty one first, so lookups return null while the fetch
        // runs and after it fails.
        this.serviceUrls = new HashMap<>();
        HashMap<String, String> urls = new HashMap<>();
        String requestUrl = baseUrl + CpdfConfig.buildServiceUrl();
        AndroidLogger.debug("ServiceConfig", String.format("getServiceList url: %s", requestUrl));
        // Blocking GET of endpoint plus the path from CpdfConfig.buildServiceUrl.
        String response = HttpHelper.get(null, requestUrl, null);
        // On an empty response the callback gets false, and no status notification is posted to
        // the UI thread.
        if (AppCommonUtil.isEmpty(response)) {
            this.status = -1;
            if (callback != null) {
                callback.onResult(false, null, null, null);
                return;
            }
            return;
        }
        try {
            JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
            if (!json.isNull("cwsConfig")) {
                JSONObject cwsConfig = json.getJSONObject("cwsConfig");
                this.cwsUrl = cwsConfig.getString("url");
                this.status = cwsConfig.getInt("type");
            } else {
                this.status = -1;
            }
            if (!json.isNull("url")) {
                JSONObject urlObj = json.getJSONObject("url");
                Iterator<String> keys = urlObj.keys();
                while (keys.hasNext()) {
                    String key = String.valueOf(keys.next());
                    // A non-string value throws a ClassCastException. The catch below logs it, but
                    // the keys already read stay in urls and are still published.
                    String url = (String) urlObj.get(key);
                    if (!AppCommonUtil.isEmpty(url) && url.contains("?")) {
                        url = url.substring(0, url.indexOf("?"));
                    }
                    urls.put(key, url);
                }
            } else {
                this.status = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null) {
                FileLogger.writeRecord("getServiceList_Err:", e.getMessage());
            }
        }
        this.serviceUrls = urls;
        if (callback != null) {
            // Success means only that the status is not -1, whether or not any URLs were read.
            callback.onResult(this.status != -1, null, null, null);
        }
        // The status is read when the runnable runs on the UI thread, not when it is posted.
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                AppManager.getInstance().getEventManager().notifyServiceStatus(ServiceConfigManager.this.status);
            }
        });
    }

    /**
     * Per-base-URL variant that leaves the status and serviceUrls alone. A base URL already in the
     * cache reports true without a request. An empty base URL, an empty response or a parse that
     * yields no entries reports false and caches nothing, so the next call retries.
     */
    private void fetchUrlMap(String baseUrl, ResultCallback<Void, Void, Void> callback) {
        if (AppCommonUtil.isEmpty(baseUrl)) {
            if (callback != null) {
                callback.onResult(false, null, null, null);
                return;
            }
            return;
        }
        HashMap<String, String> existing = this.perKeyUrls.get(baseUrl);
        if (existing != null) {
            if (callback != null) {
                callback.onResult(true, null, null, null);
                return;
            }
            return;
        }
        String requestUrl = baseUrl + CpdfConfig.buildServiceUrl();
        String response = HttpHelper.get(null, requestUrl, null);
        if (AppCommonUtil.isEmpty(response)) {
            if (callback != null) {
                callback.onResult(false, null, null, null);
                return;
            }
            return;
        }
        HashMap<String, String> resultMap = new HashMap<>();
        try {
            JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
            if (!json.isNull("url")) {
                JSONObject urlObj = json.getJSONObject("url");
                Iterator<String> keys = urlObj.keys();
                while (keys.hasNext()) {
                    String key = String.valueOf(keys.next());
                    String url = (String) urlObj.get(key);
                    if (!AppCommonUtil.isEmpty(url) && url.contains("?")) {
                        url = url.substring(0, url.indexOf("?"));
                    }
                    resultMap.put(key, url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error discards the entries already read, unlike fetchServiceList, which
            // publishes them.
            resultMap.clear();
        }
        if (resultMap.size() > 0) {
            this.perKeyUrls.put(baseUrl, resultMap);
        }
        if (callback != null) {
            callback.onResult(resultMap.size() > 0, null, null, null);
        }
    }

    /**
     * Fire-and-forget. Each status -1 lookup in getServiceUrl queues another load, so repeated
     * calls during an outage can queue several fetches.
     */
    private void refreshInBackground() {
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ServiceConfigManager.this.loadServiceList(null);
            }
        });
    }

    /**
     * Needs a non-empty cwsUrl, which only fetchServiceList sets. The browser is opened on the UI
     * thread and only if an activity exists at that moment.
     */
    final void openCwsIfNeeded() {
        if (this.cwsOpenPending && !AppCommonUtil.isEmpty(this.cwsUrl)) {
            this.cwsOpenPending = false;
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    AppActivity activity = AppManager.getInstance().getActivity();
                    if (activity != null) {
                        WebHelper.openInBrowser(activity, ServiceConfigManager.this.cwsUrl);
                    }
                }
            });
        }
    }

    /**
     * Example: with status 0 or 1, the map value, or null if the key is absent; with status 2 or
     * any other value, ""; with status -1, a reload is scheduled and the current map is read,
     * which fetchServiceList empties while it runs.
     */
    public String getServiceUrl(String key) {
        switch (this.status) {
            case -1:
                refreshInBackground();
                return this.serviceUrls.get(key);
            case 0:
            case 1:
                return this.serviceUrls.get(key);
            default:
                return "";
        }
    }

    /**
     * A cached map for baseUrl answers alone, so a missing key gives null with no fallback; only
     * when no map is cached does it defer to getServiceUrl and its status rules.
     */
    public String getUrlByKey(String baseUrl, String key) {
        HashMap<String, String> map = this.perKeyUrls.get(baseUrl);
        if (map != null) {
            return map.get(key);
        }
        return getServiceUrl(key);
    }

    /**
     * A null callback returns before anything, including a reload. With status -1, the result is
     * delivered later on the UI thread by ServiceUrlTask; for every other status the callback runs
     * synchronously on the caller's thread.
     */
    public void requestUrl(String key, UrlCallback callback, boolean showMessage) {
        if (callback == null) {
            return;
        }
        switch (this.status) {
            case -2:
                callback.onUrlResult(this.status, "");
                return;
            case -1:
                AppManager.getInstance().getMainHandler().runInBackground(new ServiceUrlTask(this, key, callback, showMessage));
                return;
            case 0:
                callback.onUrlResult(this.status, this.serviceUrls.get(key));
                return;
            case 1:
                callback.onUrlResult(this.status, this.serviceUrls.get(key));
                if (showMessage) {
                    openCwsIfNeeded();
                    return;
                }
                return;
            case 2:
                callback.onUrlResult(this.status, "");
                if (showMessage) {
                    openCwsIfNeeded();
                    return;
                }
                return;
            default:
                callback.onUrlResult(this.status, "");
                return;
        }
    }

    /**
     * Forces the next fetchUrlMap for this base URL to download again.
     */
    public void clearUrlCache(String baseUrl) {
        this.perKeyUrls.remove(baseUrl);
    }

    public void refreshServiceList(final String baseUrl, final ResultCallback<Void, Void, Void> callback) {
        // The user agent is rebuilt synchronously on the calling thread before the fetch is
        // queued.
        CpdfConfig.refreshUserAgent();
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ServiceConfigManager.this.fetchServiceList(baseUrl, callback);
            }
        });
    }

    public void refreshUrlMap(final String baseUrl, final ResultCallback<Void, Void, Void> callback) {
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ServiceConfigManager.this.fetchUrlMap(baseUrl, callback);
            }
        });
    }
}
