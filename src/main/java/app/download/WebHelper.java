/*
 * Networking and WebView helpers. A shared static allow list of hosts decides whether an http or
 * https link loads at once or only after a confirm dialog. The same static class also checks
 * connectivity, downloads files or bytes over HttpURLConnection, sends simple GET and POST
 * requests that return response text, and configures WebViews. setupWebView installs
 * WebLinkClient. Its URL override and loadUrl both consult allowedDomains and
 * UrlConfig.isTrustedDomain, and send other hosts through showUrlConfirmDialog. The download
 * methods report int codes: 1 means saved, 0 means failed or stopped, 2 means the file already
 * exists (downloadFile only), and 3 means external storage is not mounted.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.data.FmResult;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.view.UIWebChromeClient;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import app.document.StoragePaths;
import app.share2.CompatUtils;
import app.util.AppCommonUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.IDN;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * Holds only static members, so the allow list and the cached user agent are shared by every
 * WebView and caller in the process.
 */
public class WebHelper {
    // check url domain

    static ArrayList<String> allowedDomains = new ArrayList<>();

    /**
     * Duplicates are skipped by the same suffix rule, so a subdomain of an existing entry is never
     * added on its own. A host that could not be extracted is not added.
     */
    static void addAllowedDomain(String host) {
        if (!AppCommonUtil.isEmpty(host) && !isAllowedDomain(host))
            allowedDomains.add(host);
    }

    /**
     * Matches the host itself or any subdomain, with the entry forced to start with a dot. With
     * entry "example.org", both "example.org" and "a.example.org" match, but "badexample.org" does
     * not, because it lacks the dot before the suffix. An empty list returns false.
     */
    static boolean isAllowedDomain(String host) {
        for (String s : allowedDomains) {
            if (host.equals(s) || host.endsWith(s.startsWith(".") ? s : "." + s)) {
                return true;
            }
        }
        return false;
    }

    static String userAgent;

    /**
     * Builds one WebView on the first call only to read its default user agent string, then
     * returns the cached value. Android requires a WebView to be created on the UI thread, so that
     * first call has to happen there.
     */
    public static String getUserAgent() {
        if (userAgent == null) {
            WebView webView = new WebView(AppManager.getInstance().getContext());
            userAgent = webView.getSettings().getUserAgentString();
        }
        return userAgent;
    }

    /**
     * Lets http and https links to allowed or trusted hosts load normally, routes other web hosts
     * through a confirm dialog, and hands mailto links to an external app.
     */
    public static class WebLinkClient extends WebViewClient {
        /**
         * check if url is external link, if yes, show confirm dialog.
         */
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // loadUrl stores a confirmed host in this tag. Merging it into the allow list on every
            // navigation makes links to that host pass without asking again.
            String allowedHost = (String) view.getTag(R.id.check_url_domain);
            if (!AppCommonUtil.isEmpty(allowedHost)) {
                WebHelper.addAllowedDomain(allowedHost);
            }
            if (url != null) {
                // Only web schemes get the host check. When the host is allowed or trusted, the
                // empty branch falls through to super, which returns false, so the WebView loads
                // the page itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (isAllowedDomain(UrlConfig.extractHost(url)) || UrlConfig.isTrustedDomain(UrlConfig.extractHost(url))) {
                    } else {
                        // Returning true cancels this navigation. The page loads only from the OK
                        // callback, which also adds the host so later links to it pass.
                        WebHelper.showUrlConfirmDialog(view, url, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                view.loadUrl(url);
                                WebHelper.addAllowedDomain(UrlConfig.extractHost(url));
                            }
                        });
                        return true;
                    }
                } else if (url.length() >= "mailto:".length() && "mailto:".equalsIgnoreCase(url.substring(0, "mailto:".length()))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppManager.getInstance().getActivity().startActivity(Intent.createChooser(intent, ""));
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * On newer Android versions the WebView calls this overload. WebViewClient's default
         * implementation forwards to the String overload above, so the domain checks still run.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * Before Lollipop, only the mobile, Wi-Fi and WiMAX network types are checked. From Lollipop
     * on, the method returns true on the first connected network of any type. An empty network
     * list gives false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            boolean isMobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected();
            boolean isWifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
            boolean isWiMAXNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIMAX).isConnected();
            AndroidLogger.info("isNetworkAvailable", "isNetworkAvailable" + isMobileNetwork + " " + isWifiNetwork + " " + isWiMAXNetwork);
            if (isMobileNetwork || isWifiNetwork || isWiMAXNetwork) {
                return true;
            }
        } else {
            Network[] allNetworks = cm.getAllNetworks();
            for (int i = 0; i < allNetworks.length; i++) {
                NetworkInfo info = cm.getNetworkInfo(allNetworks[i]);
                if (info.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) AppManager.getInstance().getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Both branches ask the application context's ConnectivityManager. On old versions only
        // the Wi-Fi network is consulted; a null result there falls through to false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo net = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (net != null) {
                    return net.isConnected();
                }
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppManager.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] allNetworks = connectivityManager.getAllNetworks();
            for (int i = 0; i < allNetworks.length; i++) {
                NetworkInfo info = connectivityManager.getNetworkInfo(allNetworks[i]);
                // A network counts only if it is connected and is of the Wi-Fi type, so a
                // connected mobile network alone gives false.
                if (info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With checkHost false, or with a non-web scheme such as file or about, the URL loads at once.
     * A web URL on an allowed or trusted host also loads at once, and any other web URL waits for
     * the dialog.
     */
    public static void loadUrl(final WebView webView, final String url, boolean checkHost) {
        if (AppCommonUtil.isEmpty(url)) return;

        if (checkHost) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (isAllowedDomain(UrlConfig.extractHost(url))
                        || UrlConfig.isTrustedDomain(UrlConfig.extractHost(url))) {
                    webView.loadUrl(url);
                    return;
                }
            } else {
                webView.loadUrl(url);
                return;
            }

            // On confirm, the host is only written to the WebView's tag. WebLinkClient moves it
            // into the allow list on the next navigation it sees.
            WebHelper.showUrlConfirmDialog(webView, url, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webView.loadUrl(url);
                    webView.setTag(R.id.check_url_domain, UrlConfig.extractHost(url));
                }
            });
        } else {
            webView.loadUrl(url);
        }
    }

    public static void openInBrowser(Activity context, String url) {
        Uri uri = null;
        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
            uri = Uri.parse("http://" + url); // add http:// if url has no scheme
        } else {
            uri = Uri.parse(url);
        }
        if (uri != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public static int downloadFile(String filePath, String destFilePath, Map<String, String> reqHeaders, FmResult result) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String webFileName = AppCommonUtil.substringAfterLast(filePath, "/");
            if (destFilePath == null) {
                destFilePath = StoragePaths.getRootPath() + "/Download/" + webFileName;
            }
            File f = new File(destFilePath);
            HttpURLConnection conn = null;
            try {
                // An existing target is left untouched and returns 2 before any network access.
                if (f.exists()) {
                    return 2;
                }
                // Parent folders and an empty target file are created before the request, so every
                // failure path below has a file to remove.
                if (!f.getParentFile().exists())
                    f.getParentFile().mkdirs();
                f.createNewFile();
                URL url = new URL(filePath);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                // Connect and read timeouts are each 50000 ms, about 50 seconds.
                conn.setConnectTimeout(50000);
                conn.setReadTimeout(50000);
                conn.setDoInput(true);
                if (reqHeaders != null) {
                    Set<String> keys = reqHeaders.keySet();
                    for (String key : keys) {
                        conn.setRequestProperty(key, reqHeaders.get(key));
                    }
                }
                // Only status 200 writes data. Any other status falls through to the delete and
                // returns 0.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(f);
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    // a non-null result.mResult stops the download
                    while ((count = is.read(buffer, 0, buffer.length)) != -1
                            && (result == null || result.mResult == null)) {
                        fos.write(buffer, 0, count);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    // A stopped download returns 0 here, before the cleanup below, so the partial
                    // file is removed first.
                    if (result != null && result.mResult != null) {
                        f.delete();
                        return 0;
                    } else {
                        return 1;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Reached after a non-200 status or an IOException, and removes the empty or partial
            // file.
            if (f.exists()) {
                f.delete();
            }
        } else {
            AndroidLogger.info("==saveFile", "NO SDCard.");
            return 3;
        }
        return 0;
    }

    /**
     * Unlike downloadFile, this deletes and replaces an existing target, needs an explicit
     * destFilePath, and offers no way to stop midway. It returns 1 on status 200, 3 without
     * mounted storage, and otherwise 0 after removing the file.
     */
    public static int downloadToFile(String urlAddress, String destFilePath, Map<String, String> headers) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File f = new File(destFilePath);
            HttpURLConnection conn = null;
            try {
                if (f.exists()) {
                    f.delete();
                    f = new File(destFilePath);
                }
                if (!f.getParentFile().exists())
                    f.getParentFile().mkdirs();
                f.createNewFile();
                URL url = new URL(urlAddress);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(50000);
                conn.setReadTimeout(50000);
                conn.setDoInput(true);
                if (headers != null) {
                    Set<String> keys = headers.keySet();
                    for (String key : keys) {
                        conn.setRequestProperty(key, headers.get(key));
                    }
                }
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(f);
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    while ((count = is.read(buffer, 0, buffer.length)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    return 1;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            if (f.exists())
                f.delete();
        } else {
            AndroidLogger.info("==saveFile", "NO SDCard.");
            return 3;
        }
        return 0;
    }

    /**
     * Reads the whole body into memory and, on status 200, stores the byte[] in result.mResult and
     * returns 1. Any other status or an exception returns 0 and leaves result untouched. result
     * must be non-null for the success path.
     */
    public static int fetchBytes(String urlAddress, Map<String, String> headers, FmResult result) {
        HttpURLConnection conn = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                URL url = new URL(urlAddress);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(50000);
                conn.setReadTimeout(50000);
                conn.setDoInput(true);
                if (headers != null) {
                    Set<String> keys = headers.keySet();
                    for (String key : keys) {
                        conn.setRequestProperty(key, headers.get(key));
                    }
                }
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    while ((count = is.read(buffer, 0, buffer.length)) != -1) {
                        bytes.write(buffer, 0, count);
                    }
                    bytes.flush();
                    is.close();
                    result.mResult = bytes.toByteArray();
                    return 1;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
                // Closing the byte buffer happens in finally. The outer catch swallows anything
                // thrown there or elsewhere, so the method returns 0 instead of throwing.
                bytes.close();
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Reads the body as text with the platform default charset and records the HTTP status in
     * result.mResult, when result is given. For error statuses HttpURLConnection.getInputStream
     * throws, so the exception goes to the caller before mResult is set.
     */
    static String readResponse(HttpURLConnection connection, FmResult result)
            throws IOException {
        int responseCode = connection.getResponseCode();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                connection.getInputStream()));
        StringBuffer response = new StringBuffer();

        char[] buf = new char[1024];
        int nRead = 0;
        // read returns -1 at end of stream, which ends the loop.
        while ((nRead = in.read(buf, 0, buf.length)) > 0) {
            response.append(buf, 0, nRead);
        }
        if (result != null) {
            result.mResult = responseCode;
        }
        if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
            return "";
        }
        return response.toString();
    }

    /**
     * URLEncoder form-encodes a space as "+", so each "+" is replaced to get percent style: "a b"
     * becomes "a%20b". A literal "+" in the input was already encoded as "%2B", so the replace
     * does not touch it. If encoding fails, the input is returned unchanged.
     */
    public static String urlEncode(String url) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
            url = url.replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        return url;
    }

    /**
     * Only configures the connection. No request is sent until a caller reads the response or
     * opens the output stream, so headers can still be added after this returns.
     */
    static HttpURLConnection openConnection2(String method, String urlAddress)
            throws IOException {

        URL url = new URL(urlAddress);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setRequestMethod(method);
        connection.setConnectTimeout(50000);
        connection.setReadTimeout(50000);

        return connection;
    }

    /**
     * Returns the response text, or "" on failure. Any exception, including one thrown for an
     * error status, sets result.mResult to 404 in place of the real status.
     */
    public static String httpGet(String urlAddress,
                                 Map<String, String> reqHeaders, FmResult result) {
        String response = "";
        HttpURLConnection conn = null;
        try {
            conn = openConnection2("GET", urlAddress);
            if (reqHeaders != null) {
                Set<String> keys = reqHeaders.keySet();
                for (String key : keys) {
                    conn.setRequestProperty(key, reqHeaders.get(key));
                }
            }
            response = readResponse(conn, result);
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null)
                result.mResult = 404;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return response;
    }

    /**
     * Copies the body stream to the request in 1024-byte chunks. The body stream is not closed
     * here, so the caller keeps ownership of it. With a null body, no request body is written.
     */
    public static String httpPost(String urlAddress, InputStream body,
                                  Map<String, String> reqHeaders, FmResult result) {
        String response = "";
        HttpURLConnection conn = null;
        try {
            conn = openConnection2("POST", urlAddress);
            conn.setDoOutput(true);
            if (reqHeaders != null) {
                Set<String> keys = reqHeaders.keySet();
                for (String key : keys) {
                    conn.setRequestProperty(key, reqHeaders.get(key));
                }
            }
            if (body != null) {
                OutputStream os = conn.getOutputStream();
                byte[] buffer = new byte[1024];
                int count = 0;
                while ((count = body.read(buffer)) != -1) {
                    os.write(buffer, 0, count);
                }
                os.flush();
                os.close();
            }

            response = readResponse(conn, result);
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null)
                result.mResult = 404;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return response;
    }

    /**
     * Content-Type is set before the caller's headers, so a Content-Type in reqHeaders replaces
     * it. The JSON text is encoded with the platform default charset, and a null or empty string
     * sends no body.
     */
    public static String httpPostJson(String urlAddress, String json,
                                      Map<String, String> reqHeaders, FmResult result) {
        String response = "";
        HttpURLConnection conn = null;
        try {
            conn = openConnection2("POST", urlAddress);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type",
                    "application/json");
            if (reqHeaders != null) {
                Set<String> keys = reqHeaders.keySet();
                for (String key : keys) {
                    conn.setRequestProperty(key, reqHeaders.get(key));
                }
            }
            if (json != null && json.length() > 0) {
                OutputStream os = conn.getOutputStream();

                os.write(json.getBytes());

                os.flush();
                os.close();
            }
            response = readResponse(conn, result);
        } catch (Exception e) {
            e.printStackTrace();
            if (result != null)
                result.mResult = 404;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return response;
    }

    /**
     * WebLinkClient must be installed here for the allow-list checks to apply to links clicked
     * inside the page. Zoom is enabled, but the on-screen zoom buttons are hidden. Padding is
     * applied only when a Rect is given.
     */
    public static void setupWebView(WebView webView, Rect padding, boolean localStorage, boolean javascipt) {
        webView.setWebViewClient(new WebLinkClient());
        webView.setWebChromeClient(new UIWebChromeClient());
        webView.requestFocus();

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        AppCommonUtil.setWebViewZoomControlButtonGone(webView);
        webView.setBackgroundColor(FmResource.getColor("", R.color.ui_color_theme_background));
        if (padding != null) {
            webView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
        }
        if (javascipt) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        // Plugins and content URI access are turned on for every WebView set up here, whatever the
        // flags say.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowContentAccess(true);
        // DOM storage and the default cache mode are enabled only on request. Otherwise the
        // WebView keeps its own defaults.
        if (localStorage) {
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // Allows the system's forced dark theme to be applied to the page.
        CompatUtils.allowForceDark(webView, true);
    }

    /**
     * get punycode from unicode
     */
    public static String toAsciiUrl(String urlAddress) {

        // Rebuilds only the scheme plus host, passes that text to IDN.toASCII, and appends the
        // rest of the original URL unchanged. A URL that is not http or https, or any exception,
        // returns the input as is.
        try {
            if (urlAddress.startsWith("http://") || urlAddress.startsWith("https://")) {
                String host = UrlConfig.extractHost(urlAddress);
                String tmp = urlAddress.startsWith("http://") ? "http://" + host : "https://" + host;

                // The tail is everything after scheme and host, such as a port, path or query. It
                // is empty when the URL ends right after the host.
                String path = urlAddress.length() > tmp.length() ? urlAddress.substring(tmp.length()) : "";
                String domain = IDN.toASCII(tmp) + path;

                return domain;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlAddress;
    }

    static void showUrlConfirmDialog(final WebView webView, final String url, final OnClickListener clickListener) {

        String host = null;
        int index = url.indexOf(':');
        if (index > 0)
            host = url.substring(0, index) + "://" + UrlConfig.extractHost(url);
        else
            host = UrlConfig.extractHost(url);
        String msg = FmResource.getString("", R.string.fx_open_url_prompt) + "\n" +
                toAsciiUrl(host) + "\n" +
                FmResource.getString("", R.string.security_url_check);
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitle(R.string.fx_open_url_title);
        dialog.getInputView().setVisibility(View.GONE);
        dialog.getPromptView().setText(msg);
        dialog.getPromptView().setVisibility(View.VISIBLE);
        dialog.setupButtons();
        // Listeners are attached right after show(). OK dismisses the dialog and then runs the
        // callback, while Cancel only dismisses, so a declined link stays cancelled.
        dialog.show();
        dialog.getOkButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (clickListener != null)
                    clickListener.onClick(view);
            }
        });
        dialog.getCancelButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }
}
