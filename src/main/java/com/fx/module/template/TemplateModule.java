/*
 * Adds a template browser to the app: a WebView in a tab of the main layout plus an optional popup
 * copy. Both load a service-configured page whose script calls back through a JavaScript object
 * named external. The page can ask for the signed-in user, open further pages in popups, or pick a
 * template. A pick downloads the PDF into a local cache when needed, copies it under the storage
 * root and opens the copy in the reader with auto-save forced on. The state fields this sets are
 * later consumed by TemplateDocListener when that document closes.
 */
package com.fx.module.template;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.modules.thumbnail.ThumbnailModule;
import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppInfo;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.FileOpListener;
import com.fx.app.event.ViewListener;
import com.fx.app.event.ViewStateListener;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.data.FmResult;
import com.fx.data.StringAppender;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.dialog.listener.DismissListener;
import com.fx.uicontrol.theme.ThemeRoundRectDrawable;
import com.fx.uicontrol.theme.ThemeStrokeDrawable;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;

import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.download.WebHelper;
import app.hash.Md5Hasher;
import app.share2.SystemUtils;
import app.util.AppCommonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class TemplateModule extends AppModule.ModuleAdapter {

    ToolbarItem templateItem;
    RelativeLayout rootLayout;
    WebView webView;
    /**
     * Base address of the template page. It starts empty and is filled from the service config by
     * buildTemplateUrl on first use and by every file-op progress event; isTemplateHost compares
     * against it.
     */
    String templateUrl = "";

    View errorView;
    TextView errorPrompt;
    UIThemeTextView reloadButton;
    /**
     * The popup picker and the dialog views below it are built together in showTemplateDialog and
     * set back to null on dismiss, so code that touches them checks for null first.
     */
    ButtonDialog dialog;
    RelativeLayout dialogRoot;
    WebView dialogWebView;
    View dialogErrorView;
    TextView dialogErrorPrompt;
    UIThemeTextView dialogReloadButton;

    /**
     * Set by openTemplateDoc: openedPath is the cached template file and tempPath is the copy
     * opened in the reader. pendingSave and autoSaveWasOn are shared with TemplateDocListener,
     * which arms, reads and resets them around the close of that copy.
     */
    String openedPath;
    String tempPath;
    boolean pendingSave;
    boolean autoSaveWasOn;

    ProgressDialog progressDialog;

    /**
     * One client serves both the tab WebView and the popup WebView. Each handler calls
     * showError(false) for the tab and showError(true) otherwise, which hides that WebView behind
     * its error view.
     */
    WebHelper.WebLinkClient webViewClient = new WebHelper.WebLinkClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // A load that finishes on about:blank is treated as a failed load.
            if (AppCommonUtil.isEqual(url, "about:blank")) {
                if (view == webView) {
                    showError(false);
                } else {
                    showError(true);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only timeout, host lookup and connection failures count; other error codes leave the
            // page as it is.
            if (errorCode == WebViewClient.ERROR_TIMEOUT ||
                    errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                    errorCode == WebViewClient.ERROR_CONNECT) {
                if (view == webView) {
                    showError(false);
                } else {
                    showError(true);
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // This overload and the resource-error overload below act for the tab WebView only.
            if (view != webView) return;
            // Only errors of the main frame are handled.
            // isRedirect() available from API 24 onwards therefore we must check if is available
            if (request.isForMainFrame() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && request.isRedirect())) {
                String url = view.getUrl(); // the url that we tried to load in the webview.
                int statusCode = errorResponse.getStatusCode();

                // Only a 404 or 500 status on the main frame, or on a redirect, shows the error
                // view; other statuses are ignored.
                if (404 == statusCode || 500 == statusCode) {
                    if (view == webView) {
                        showError(false);
                    } else {
                        showError(true);
                    }
                }
            }
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (view != webView) return;

            // Only errors of the main frame are handled.
            // isRedirect() available from API 24 onwards therefore we must check if is available
            if (request.isForMainFrame() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    && request.isRedirect())) {
                int errorCode = error.getErrorCode();
                if (errorCode == WebViewClient.ERROR_TIMEOUT ||
                        errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                        errorCode == WebViewClient.ERROR_CONNECT) {
                    if (view == webView) {
                        showError(false);
                    } else {
                        showError(true);
                    }
                }
            }
        }

    };

    /**
     * Popups created by navigateTo; each removes itself from this list when dismissed.
     */
    ArrayList<ButtonDialog> openedDialogs = new ArrayList<ButtonDialog>();

    /**
     * Dismisses every popup still showing and empties the list. It runs before a template is
     * opened and when a navigation asks to close the others.
     */
    void closeOpenedDialogs() {
        for (int i = 0; i < openedDialogs.size(); i++) {
            if (openedDialogs.get(i).isShowing()) {
                openedDialogs.get(i).dismiss();
            }
        }
        openedDialogs.clear();
    }

    /**
     * Inflates the tab content, creates the toolbar item and registers rootLayout through
     * getTabView(4).addTab.
     */
    @Override
    public boolean loadModule() {
        rootLayout = (RelativeLayout) View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_template_root, null);
        webView = (WebView) rootLayout.findViewById(R.id.tmp_web_view);
        templateItem = new ToolbarItem(AppManager.getInstance().getContext(),
                FmResource.getString(R.string.nui_from_template),
                R.drawable.nui_from_template_selector,
                13);
        templateItem.setTag(2);
        templateItem.getImageView().setThemeIconColorAttr(0);
        AppManager.getInstance().getUiLayout().getTabView(4).addTab(0, FmResource.getString(R.string.nui_template), rootLayout);
        // Order matters: updateTheme styles reloadButton, which setupWebView creates, and
        // bindListeners attaches to the same button.
        setupWebView();
        bindListeners();
        updateTheme();
        return true;
    }

    @Override
    public String getName() {
        return "Template";
    }

    /**
     * Swaps the toolbar icon and restyles the reload buttons for light or dark backgrounds: a
     * filled grey round rect on white, a grey 1 dp stroke otherwise. The popup's button is
     * restyled only while the popup exists.
     */
    @Override
    public void updateTheme() {
        if (ThemeUtil2.isWhiteBackground()) {
            templateItem.getImageView().setImageResource(R.drawable.nui_from_template_dark_selector);
            reloadButton.setThemeBackgroundType(1);
            reloadButton.setBackground(new ThemeRoundRectDrawable(FmResource.getColor(R.color.ui_color_grey_6e6e6e), ScreenUtils.dpToPx(3.0f)));
            if (dialogReloadButton != null) {
                dialogReloadButton.setThemeBackgroundType(1);
                dialogReloadButton.setBackground(new ThemeRoundRectDrawable(FmResource.getColor(R.color.ui_color_grey_6e6e6e), ScreenUtils.dpToPx(3.0f)));
            }
        } else {
            templateItem.getImageView().setImageResource(R.drawable.nui_from_template_selector);
            reloadButton.setThemeBackgroundType(2);
            reloadButton.setBackground(new ThemeStrokeDrawable(ScreenUtils.dpToPx(1.0f), FmResource.getColor(R.color.ui_color_grey_a9a9a9), ScreenUtils.dpToPx(3.0f)));
            if (dialogReloadButton != null) {
                dialogReloadButton.setThemeBackgroundType(2);
                dialogReloadButton.setBackground(new ThemeStrokeDrawable(ScreenUtils.dpToPx(1.0f), FmResource.getColor(R.color.ui_color_grey_a9a9a9), ScreenUtils.dpToPx(3.0f)));
            }
        }
        // The tab page reloads only if a page was loaded and the theme recorded at load time no
        // longer matches. The page URL carries the theme through isBlack, so a theme switch would
        // otherwise leave stale colours.
        if (webView != null && !AppCommonUtil.isEmpty(webView.getUrl())) {
            Boolean isDark = (Boolean) webView.getTag(R.id.id_template_is_dark);
            if (isDark != null && isDark != ThemeUtil2.isWhiteBackground()) {
                loadTemplate(false);
            }
        }
    }

    String getTemplateDir() {
        return StoragePaths.getFilesPath() + "/template";
    }

    /**
     * Returns the type given to showTemplateDialog, or 0 when no popup exists. openTemplateDoc
     * treats 0 like 1 and goes on to copy and open the file.
     */
    int getDialogTag() {
        if (dialogRoot != null) {
            return (Integer) dialogRoot.getTag();
        }
        return 0;
    }

    /**
     * Resolves both paths canonically and requires the target to lie strictly below dir. The
     * appended separator stops a sibling such as template2 from matching template, and
     * dir/../x.pdf resolves outside and returns false. An IOException also returns false.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * True only when url's scheme and host equal those of templateUrl, ignoring case. A url with
     * no host or scheme fails, and a null templateUrl is compared as empty.
     */
    private boolean isTemplateHost(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(templateUrl == null ? "" : templateUrl);
        return target.getHost() != null && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme());
    }

    /**
     * Returns the first cached file whose name starts with the id plus an underscore, or null when
     * there is none or the directory can't be listed. The underscore stops id 42 from matching
     * 420_x_y.pdf; with several matches, File.list order decides.
     */
    String findTemplateFile(String templateIdDotCid) {
        String dir = getTemplateDir();
        String[] files = new File(dir).list();
        if (files != null) {
            for (String f : files) {
                if (f.startsWith(templateIdDotCid + "_")) {
                    return dir + "/" + f;
                }
            }
        }
        return null;
    }

    /**
     * Posts to the UI thread because bridge methods arrive on a WebView background thread. Popup
     * type 2 closes the popup and imports the file's pages through the Thumbnail Module. Any other
     * type closes a showing popup (type 1) and then copies the file under the storage root and
     * opens the copy.
     */
    void openTemplateDoc(String path, String name) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int type = getDialogTag();
                if (type == 1) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } else if (type == 2) {
                    // Type 2 hands the file to the thumbnail module instead of opening it.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (AppManager.getInstance().getReadManager().getDocHandler() == null) {
                        AppManager.getInstance().getReadManager().ensureReaderSession();
                    }
                    ((ThumbnailModule) AppManager.getInstance().getReadManager().getDocHandler().getModuleByName("Thumbnail Module"))
                            .getThumbnailSupport()
                            .importPagesFromFile(path, null, new Event.Callback() {
                        @Override
                        public void result(Event event, boolean success) {
                        }
                    });
                    return;
                }
                // A null copy path, from a title that escapes the storage root, stops here before
                // any template state changes.
                String tempPath = copyTemplateToDocs(path, name);
                if (tempPath == null) {
                    return;
                }
                openedPath = path;
                TemplateModule.this.tempPath = tempPath;

                if (AppManager.getInstance().getReadManager().getDocHandler() == null) {
                    AppManager.getInstance().getReadManager().ensureReaderSession();
                }
                // Captures the previous auto-save setting so TemplateDocListener can restore it
                // after the copy closes. A reader session is created first when no doc handler
                // exists.
                autoSaveWasOn = AppManager.getInstance().getReadManager().getDocHandler().isAutoSaveDoc();
                AppManager.getInstance().getReadManager().getDocHandler().setAutoSaveDoc(true);
                AppManager.getInstance().getReadManager().openFilePath(tempPath);
            }
        });
    }

    /**
     * Reads the bundled blank asset into memory in 8192-byte chunks and returns the bytes. It
     * returns null if opening or reading fails; the finally block closes both streams.
     */
    public byte[] readBlankTemplate() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            InputStream picInputStream = AppManager.getInstance().getContext().getAssets().open("blank");
            try {
                byte[] b = new byte[8192];
                int len;
                while ((len = picInputStream.read(b)) != -1) {
                    baos.write(b, 0, len);
                }
                baos.flush();
                return baos.toByteArray();
            } finally {
                picInputStream.close();
                baos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A cached file counts as current only if its name equals buildFileName(id, hash, title), its
     * MD5 equals hash and its length equals size. For example, 42_abc_Resume.pdf hashing to abc
     * with 1024 bytes matches a request for size 1024, while a changed title or hash forces a
     * download.
     */
    boolean isTemplateCached(String path, String templateId, String hash, String title, int size) {
        String key = buildFileName(templateId, hash, title);
        String fileName = FileUtils2.getFileName(path);
        if (AppCommonUtil.isEqual(fileName, key)) {
            String md5 = Md5Hasher.hashFile(path);
            if (AppCommonUtil.isEqual(md5, hash)) {
                int len = (int) FileUtils2.getFileSize(path);
                if (len == size) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For example, (42, abc, Resume) gives 42_abc_Resume.pdf; findTemplateFile and
     * isTemplateCached rely on the leading id and underscore.
     */
    String buildFileName(String templateId, String hash, String title) {
        return templateId + "_" + hash + "_" + title + ".pdf";
    }

    /**
     * Hides the shared progress dialog on the UI thread if one is showing.
     */
    void dismissProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    AppManager.getInstance().getDataStore().dismissDialog(progressDialog);
                }
            }
        });
    }

    /**
     * Bridge object exposed to page script as external. Every call enters through DispatchFun off
     * the UI thread, so the handlers post view work to the main handler.
     */
    class TemplageJavaScriptObject {

        @JavascriptInterface
        public String DispatchFun(String cls, String id, String args) {
            AndroidLogger.error("HTML", "--- ### HTJS, LOGIN , HTML - - - >>>>>>>>> CALL - - - >>>>>>>>> JS " + "DispatchFun \n" +
                    "[" + cls + "::" + id + "]\n" +
                    "args = " + args);
            String result = "";
            if (AppCommonUtil.isEmpty(cls) || AppCommonUtil.isEmpty(id)) {
                return result;
            }
            // The method id is accepted with or without surrounding double quotes. An unknown id,
            // or an empty cls or id, returns an empty string.
            if (id.equals("\"GetUser\"") || id.equals("GetUser")) {
                result = getUser();
            } else if (id.equals("\"OpenZalteroTemplate\"") || id.equals("OpenZalteroTemplate")) {
                // Popups opened from the page are closed before a template pick is handled.
                closeOpenedDialogs();
                result = openZalteroTemplate(args);
            } else if (id.equals("\"NavigateTo\"") || id.equals("NavigateTo")) {
                result = navigateTo(args);
            }
            return result;
        }

        /**
         * Replies with JSON. When an access token is present it sends ret 0 plus the token and the
         * account's email, display name and user id; otherwise it sends ret 999. It returns null
         * if building the JSON throws.
         */
        public String getUser() {
            try {
                if (!AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
                    JSONObject root = new JSONObject();
                    root.put("ret", 0);
                    JSONObject data = new JSONObject();
                    data.put("token", AppZalteroAccount.fromModuleManager().waitForAccessToken());
                    JSONObject info = new JSONObject();
                    info.put("email", AppZalteroAccount.fromModuleManager().getLastEmail());
                    info.put("username", AppZalteroAccount.fromModuleManager().getDisplayName());
                    info.put("userid", AppZalteroAccount.fromModuleManager().getUserId());
                    data.put("info", info);
                    root.put("data", data);
                    return root.toString();
                } else {
                    JSONObject root = new JSONObject();
                    root.put("ret", 999);
                    return root.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Parses args as a JSON object with url and optional title and close_other. It returns 999
         * when url is missing or parsing fails, and otherwise returns 0 at once, before the popup
         * exists. The popup is built later on the UI thread, where failures are swallowed.
         */
        public String navigateTo(final String args) {
            try {
                final JSONObject root = (JSONObject) new JSONTokener(args).nextValue();
                if (root.isNull("url")) {
                    return "999";
                }
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String url = root.getString("url");
                            String title = "";
                            if (!root.isNull("title")) {
                                title = root.getString("title");
                            }
                            boolean closeOther = false;
                            if (!root.isNull("close_other")) {
                                closeOther = root.getBoolean("close_other");
                            }
                            if (closeOther) {
                                closeOpenedDialogs();
                            }
                            final WebView wv = new WebView(AppManager.getInstance().getActivity());
                            webView.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white));
                            wv.loadUrl(url);
                            WebHelper.setupWebView(wv, null, true, true);
                            wv.getSettings().setSupportZoom(false);
                            wv.getSettings().setBuiltInZoomControls(false);
                            wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                            // Pages outside the template host are shown without the external
                            // bridge.
                            if (isTemplateHost(url)) {
                                wv.addJavascriptInterface(new TemplageJavaScriptObject(), "external");
                            }
                            final ButtonDialog dialog = new ButtonDialog(AppManager.getInstance().getActivity(), true);
                            dialog.setContentView(wv);
                            dialog.setTitleText(title);
                            dialog.applyWindowFlags();
                            AppManager.getInstance().getDataStore().showDialog(dialog, null);
                            // On dismiss the WebView is detached and the popup leaves
                            // openedDialogs, so closeOpenedDialogs only meets popups that are
                            // still open.
                            dialog.setDismissListener(new DismissListener() {
                                @Override
                                public void onDismiss() {
                                    dialog.setContentView(null);
                                    openedDialogs.remove(dialog);
                                }
                            });
                            openedDialogs.add(dialog);
                        } catch (Exception e) {}
                    }
                });
                return "0";
            } catch (Exception e) {
                e.printStackTrace();
                return "999";
            }
        }

        /**
         * Returns 999 for malformed args, a path escaping the template directory or an exception.
         * Every other outcome returns 0, including missing fields and failed or cancelled
         * downloads. The download runs on the calling bridge thread, which waits until it
         * finishes.
         */
        public String openZalteroTemplate(String args) {
            try {
                JSONObject root = (JSONObject) new JSONTokener(args).nextValue();
                if (root.isNull("templateId") || root.isNull("name")) {
                    return "0";
                }
                String templateId = root.getString("templateId");
                String title = root.getString("name");
                // An empty or 0 id selects the blank template. A cached file for that id is
                // reused; otherwise the bundled blank PDF is first written to
                // <id>_hash_<title>.pdf in the template directory.
                if (AppCommonUtil.isEmpty(templateId) || AppCommonUtil.isEqual("0", templateId)) {
                    String docPath = getTemplateDir() + "/" + buildFileName(templateId + "", "hash", title);
                    if (!isInsideDir(getTemplateDir(), docPath)) {
                        return "999";
                    }
                    String localPath = findTemplateFile(templateId + "");
                    if (!AppCommonUtil.isEmpty(localPath)) {
                        openTemplateDoc(localPath, title);
                    } else {
                        byte[] bytes = readBlankTemplate();
                        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                        FileUtils2.writeStreamToFile(bais, new File(docPath));
                        openTemplateDoc(docPath, title);
                    }
                    return "0";
                }
                // A real template needs size, hash and URL. A cached copy that passes
                // isTemplateCached opens without a download.
                if (root.isNull("pdf_size") || root.isNull("pdf_hash") || root.isNull("pdf_url")) {
                    return "0";
                }
                int size = root.getInt("pdf_size");
                String hash = root.getString("pdf_hash");
                String url = root.getString("pdf_url");
                String localPath = findTemplateFile(templateId + "");
                if (!AppCommonUtil.isEmpty(localPath) && isTemplateCached(localPath, templateId + "", hash, title, size)) {
                    openTemplateDoc(localPath, title);
                    return "0";
                }
                String docPath = getTemplateDir() + "/" + buildFileName(templateId + "", hash, title);
                if (!isInsideDir(getTemplateDir(), docPath)) {
                    return "999";
                }
                FmResult fmResult = new FmResult();
                // The progress dialog shares fmResult: a back press sets fmResult.mResult, which
                // marks the download as cancelled below. A stale cached file for the id is deleted
                // before the new one is fetched.
                showProgress(fmResult);
                if (!AppCommonUtil.isEmpty(localPath)) {
                    FileUtils2.deleteFileOnly(localPath);
                }

                int result = WebHelper.downloadFile(url, docPath, null, fmResult);

                dismissProgress();
                // Results 1 and 2 count as success. After a cancel, the partial file is removed
                // quietly. Any other failure shows the download error in the popup if it is
                // showing, or else in the tab.
                if (result != 1 && result != 2) {
                    if (fmResult.mResult != null) {
                        FileUtils2.deleteFileOnly(docPath);
                        return "0";
                    }
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                showErrorMessage(true, FmResource.getString(R.string.nui_temp_error_prompt_download));
                            } else {
                                showErrorMessage(false, FmResource.getString(R.string.nui_temp_error_prompt_download));
                            }
                        }
                    });
                    return "0";
                }
                openTemplateDoc(docPath, title);
                return "0";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "999";
        }
    }

    /**
     * Configures the tab WebView and attaches the bridge. It places the error view at index 0 of
     * rootLayout, drawn beneath the WebView, so showErrorMessage reveals it by hiding the WebView.
     */
    void setupWebView() {
        WebHelper.setupWebView(webView, null, true, true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.addJavascriptInterface(new TemplageJavaScriptObject(), "external");
        errorView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_template_error, null);
        errorPrompt = (TextView) errorView.findViewById(R.id.temp_error_prompt);
        reloadButton = (UIThemeTextView) errorView.findViewById(R.id.temp_error_reload);
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(errorView, 0, tlp);
        errorView.setVisibility(View.INVISIBLE);
        AppManager.getInstance().getEventManager().addViewListener(new ViewListener.StorageStateListener() {

            @Override
            public void onStateChanged() {
                onStateUpdated();
            }

            @Override
            public void onStateUpdated() {

            }
        });
    }

    /**
     * Shows the generic load-failure prompt; isDialog chooses the popup views or the tab views.
     */
    void showError(final boolean isDialog) {
        showErrorMessage(isDialog, FmResource.getString(R.string.nui_temp_error_prompt));
    }

    void showErrorMessage(final boolean isDialog, String msg) {
        if (isDialog) {
            // The popup views are null after a dismiss, so the message is dropped then.
            if (dialogErrorView == null || dialogWebView == null) {
                return;
            }
            dialogErrorView.setVisibility(View.VISIBLE);
            dialogErrorPrompt.setText(msg);
            dialogWebView.setVisibility(View.INVISIBLE);
        } else {
            errorView.setVisibility(View.VISIBLE);
            errorPrompt.setText(msg);
            webView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Wires the reload button, the toolbar item, tab switching, the file-op refresh of templateUrl
     * and the document listener, then gives the tab WebView the shared client.
     */
    void bindListeners() {
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTemplate(false);
            }
        });
        templateItem.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
            @Override
            public void onItemView(IUIBaseBarItem item, View aV) {
                AppManager.getInstance().getUiLayout().setToolbarVisible(false);

                // The popup opens, as type 1, only after login succeeds; the click is logged
                // either way.
                AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
                    @Override
                    public void onPurchased(boolean success) {
                        if (success) {
                            showTemplateDialog(1);
                        }
                    }
                });
                StatisticFacade.logButtonClick("DocMgr_Add_FromTemplate");
            }
        });
        AppManager.getInstance().getEventManager().addScrollListener(new ViewStateListener.ViewStateAdapter() {

            // When the tab index changes to 4, the index passed to getTabView in loadModule, the
            // page loads lazily if nothing has been loaded yet.
            @Override
            public void onZoomChanged(int oldTab, int newTab) {
                if (newTab == oldTab) {
                    return;
                }
                if (newTab == 4) {
                    if (AppCommonUtil.isEmpty(webView.getUrl())) {
                        loadTemplate(false);
                    }
                }
            }
        });
        AppManager.getInstance().getEventManager().addFileOpListener(new FileOpListener.FileOpAdapter() {

            @Override
            public void onFileOpProgress(int totalProgress) {
                templateUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_template_url");
            }
        });
        AppManager.getInstance().getEventManager().addDocListener(new TemplateDocListener(this));
        webView.setWebViewClient(webViewClient);
    }

    /**
     * Type 0 in the URL means the popup and 1 means the tab. The popup path assumes
     * showTemplateDialog has built its views.
     */
    void loadTemplate(boolean isDialog) {
        String url = buildTemplateUrl(isDialog ? 0 : 1);
        if (AppCommonUtil.isEmpty(url)) {
            showErrorMessage(isDialog, FmResource.getString(R.string.nui_temp_error_prompt_support));
            return;
        }
        if (isDialog) {
            dialogErrorView.setVisibility(View.INVISIBLE);
            dialogWebView.loadUrl(url);
        } else {
            errorView.setVisibility(View.INVISIBLE);
            webView.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white));
            webView.loadUrl(url);
            // Records the theme used for this load so updateTheme can detect when the page no
            // longer matches.
            webView.setTag(R.id.id_template_is_dark, ThemeUtil2.isWhiteBackground());
        }
    }

    /**
     * Appends fixed display flags and device details to templateUrl, fetching templateUrl from the
     * service config when it is empty. isBlack is 1 when ThemeUtil2.isWhiteBackground() is true
     * and 0 otherwise; isPad is 1 on large screens.
     */
    String buildTemplateUrl(int type) {
        if (AppCommonUtil.isEmpty(templateUrl)) {
            templateUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_template_url");
        }
        StringAppender sb = new StringAppender();
        sb.appendString("?title=0&fontSize=0&searchWidth=1&platform=Android");
        sb.appendString("&showBlank=" + type);
        sb.appendString("&version=" + AppInfo.getMajorMinorVersion());
        sb.appendString("&language=" + SystemUtils.getLocaleTag());
        sb.appendString("&isPad=" + (ScreenUtils.isLargeScreen() ? "1" : "0"));
        sb.appendString("&isBlack=" + (ThemeUtil2.isWhiteBackground() ? 1 : 0));
        return templateUrl + sb;
    }

    /**
     * Builds the popup on first use and again after each dismiss, reusing the tab's layout
     * resources and the shared client. A call while the popup is showing changes nothing.
     */
    void showTemplateDialog(int type) {
        if (dialogRoot == null) {
            dialogRoot = (RelativeLayout) View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_template_root, null);
            dialogWebView = (WebView) dialogRoot.findViewById(R.id.tmp_web_view);
            WebHelper.setupWebView(dialogWebView, null, true, true);
            dialogWebView.getSettings().setSupportZoom(false);
            dialogWebView.getSettings().setBuiltInZoomControls(false);
            dialogWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            dialogWebView.addJavascriptInterface(new TemplageJavaScriptObject(), "external");
            dialogWebView.setWebViewClient(webViewClient);
            dialogErrorView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_template_error, null);
            dialogErrorPrompt = (TextView) dialogErrorView.findViewById(R.id.temp_error_prompt);
            dialogReloadButton = (UIThemeTextView) dialogErrorView.findViewById(R.id.temp_error_reload);
            RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            dialogRoot.addView(dialogErrorView, 0, tlp);
            dialogErrorView.setVisibility(View.INVISIBLE);
            dialog = new ButtonDialog(AppManager.getInstance().getActivity());
            dialog.applyWindowFlags();
            dialog.setContentView(dialogRoot);
            dialog.setTopBarVisibility(View.VISIBLE);
            dialog.setTitleText(FmResource.getString(R.string.nui_template));
            updateTheme();
        }
        if (!dialog.isShowing()) {
            // The type is stored on dialogRoot before loading, where getDialogTag reads it when a
            // template is picked.
            dialogRoot.setTag(type);
            dialog.showDialog();
            loadTemplate(true);
            // Dismiss drops every popup reference, so the next showTemplateDialog call rebuilds
            // the popup from scratch.
            dialog.setDismissListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    dialog = null;
                    dialogRoot = null;
                    dialogWebView = null;
                    dialogErrorView = null;
                    dialogReloadButton = null;
                }
            });
        }
    }

    /**
     * Copies the template to <storage root>/<title>.pdf, replacing any file of that name. A title
     * such as ../x resolves outside the root, so null is returned and nothing is opened.
     */
    String copyTemplateToDocs(String srcPath, String title) {
        String destPath = StoragePaths.getRootPath() + "/" + title + ".pdf";
        if (!isInsideDir(StoragePaths.getRootPath(), destPath)) {
            return null;
        }
        if (FileUtils2.exists3(destPath)) {
            FileUtils2.deleteFileOnly(destPath);
        }
        FileUtils2.copyFile(new File(srcPath), new File(destPath));
        return destPath;
    }

    /**
     * Creates a non-cancelable spinner once, but installs a new key listener on every call. The
     * back key then flags the fmResult of the current download and hides the dialog; back is
     * consumed even when no dialog is showing.
     */
    void showProgress(FmResult fmResult) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(AppManager.getInstance().getActivity());
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setMessage(FmResource.getString(R.string.fx_string_opening));
                }
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                AppManager.getInstance().getDataStore().dismissDialog(progressDialog);
                                fmResult.mResult = Boolean.TRUE;
                            }
                            return true;
                        }
                        return false;
                    }
                });
                if (!progressDialog.isShowing()) {
                    AppManager.getInstance().getDataStore().showDialog(progressDialog, null);
                }
            }
        });
    }
}
