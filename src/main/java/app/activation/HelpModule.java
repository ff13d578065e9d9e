/*
 * Runs the help panel of the document manager and the store activation flow. The panel is a dialog
 * whose toolbar and shared content container are cleared and refilled for each page: a home list,
 * web pages, the legal list or the activation choice. The currentPage field records which page is
 * showing, so the back button and back key can dismiss the dialog, return to the legal list or go
 * home. Activation state lives in preferences under "ActivationModule": an activated flag, the
 * code (or the sentinel "keyfile"), the license data and a stored build marker. Success paths
 * write all four and clear the ad-subscription flag, while failure and deactivation clear them.
 * Callbacks from the Activator, the billing client and downloads post to the UI thread through the
 * main handler before they touch any view.
 */
package app.activation;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppInfo;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.DocChangeListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.old.DM_Event;
import com.fx.app.settings.SettingsStore;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.HomeMenuListener;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.iab.zaltero.PurchaseManager;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.theme.UIThemeRelativeLayout;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;
import app.startup.EditionConfig;
import app.display.ScreenUtils;
import app.document.DocumentViewer;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.download.UrlConfig;
import app.download.WebHelper;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.menu.ThemedMenuItem;
import app.share2.KeyboardUtils;
import app.share2.ShareUtils;
import app.share2.SystemUtils;
import app.util.AppCommonUtil;
import com.fx.app.toast.ToastUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The warning suppression covers deprecated platform calls, such as Configuration.locale read in
 * getLanguageCode and showAbout, and ProgressDialog.
 */
@SuppressWarnings("deprecation")
public class HelpModule extends AppModule.ModuleAdapter {

    /**
     * Recreated each time the help panel or a named action opens it, so the back and close
     * handlers dismiss whichever instance was created last.
     */
    ButtonDialog helpDialog;
    /**
     * Shared by every confirm dialog in this class; each show method replaces the reference, so an
     * OK listener dismisses the dialog most recently assigned, not necessarily the one it belongs
     * to.
     */
    ConfirmDialog activationDialog;
    /**
     * Menu entry created in loadModule; its selection listener is attached in bindListeners, so it
     * must exist before bindListeners runs.
     */
    private MenuItem2 helpTab;
    /**
     * Single container reused by every page: each show method removes all its children and adds
     * its own view, so only one page is attached at a time.
     */
    private UIThemeRelativeLayout contentLayout;
    private BaseBar2 toolbar;
    private ToolbarItem backButton;
    private ToolbarItem closeButton;
    /**
     * Inflated once in initViews and re-added by showHelpHome; the activation buttons and the
     * expiration-date label are looked up inside it.
     */
    private LinearLayout helpLayout;
    /**
     * Points to the web view of the last web page opened; showFeedback points it at the web view
     * inside its inflated container instead of creating a new one.
     */
    private WebView webView;
    private View activateButton;
    private View deactivateButton;
    /**
     * Page codes set by the show methods: 1 home, 2 user manual, 3 what's new, 4 about, 5 legal
     * list, 6 feedback or activation choice, 7 permissions, 8 share info, 51 EULA, 52 policy.
     */
    private int currentPage;
    /**
     * Created in loadModule after initViews; activateWithCode, activateOnline, activateWithKeyFile
     * and the deactivate dialog all call it, so they need loadModule to have run.
     */
    private Activator activationService;
    /**
     * Non-null while a PDF linked from the user manual is downloading; the manual's link handler
     * starts a new download only while this is null.
     */
    DocumentViewer pdfViewer;
    /**
     * Progress view of the running PDF download; openPdf's completion runnable returns without
     * acting if this or pdfViewer has been nulled.
     */
    View pdfContainer;
    private ButtonDialog retrieveDialog;

    /**
     * Passed to the BillingClient builder in the retrieve-subscription handler; its body is empty,
     * so purchase updates pushed by the billing client do nothing here.
     */
    private PurchasesUpdatedListener billingListener = new PurchasesUpdatedListener() {

        @Override
        public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> list) {

        }
    };

    /**
     * Error label of whichever activation dialog (offline or online) was inflated last; it stays
     * null until one is opened, which is why showActivationError and hideActivationError check it.
     */
    private TextView errorText;
    /**
     * One shared spinner for all long operations; showProgress only creates a new one when none is
     * showing, and hideProgress dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds either the offline or the online activation dialog, since both show methods assign it;
     * the success paths of activateOnline and activateWithKeyFile dismiss it.
     */
    ButtonDialog offlineDialog;
    private FileSelectDialog filePicker;

    /**
     * Shows the EULA page (code 51). Back from this page returns to the legal list rather than to
     * home, because the back handlers test for 51 and 52.
     */
    private void showElua() {
        currentPage = 51;
        toolbar.removeAllItems();
        toolbar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);
        toolbar.setStartMargin(FmResource.getDimension(R.dimen.ui_icon_margin));
        toolbar.setTitle(FmResource.getLocalizedString("", R.string.nui_legal_elua));

        // A new WebView is built on every visit rather than reused, so each page starts with no
        // history and the settings applied below.
        webView = new WebView(AppManager.getInstance().getContext());
        ViewGroup.LayoutParams webParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        WebHelper.setupWebView(webView, null, false, true);

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // Returning true from onLongClick consumes the long press, so the WebView's own long-press
        // handling, such as text selection, never starts.
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // getHelpUrl returns the EULA URL from UrlConfig, so this page shows the EULA despite the
        // method name.
        webView.loadUrl(HelpModule.getHelpUrl());

        contentLayout.removeAllViews();
        contentLayout.addView(webView);
        // Colour 0 is fully transparent ARGB, so the themed background of contentLayout shows
        // through the page.
        webView.setBackgroundColor(0);
    }

    /**
     * Shows the user manual (page 2). The manual is loaded from UrlConfig.manualUrl with language,
     * version and edition parameters, and PDF links inside it are downloaded and opened as
     * documents.
     */
    private void showUserManual() {
        currentPage = 2;
        toolbar.removeAllItems();
        toolbar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);
        toolbar.setStartMargin(FmResource.getDimension(R.dimen.ui_icon_margin));
        toolbar.setTitle(FmResource.getLocalizedString("", R.string.hm_user_manual));

        webView = new WebView(AppManager.getInstance().getContext());
        ViewGroup.LayoutParams webParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        // An initial scale of 100 means 100 percent; together with the wide viewport and disabled
        // zoom controls, this makes the page lay out at its natural width.
        webView.setInitialScale(100);
        WebHelper.setupWebView(webView, null, false, true);

        WebSettings setting = webView.getSettings();
        setting.setBuiltInZoomControls(false);
        setting.setUseWideViewPort(true);

        // Links ending in ".pdf" are handled only while no other PDF download is running
        // (pdfViewer null). If openPdf throws, the message is logged, pdfViewer is reset so later
        // links work, and false lets the WebView load the URL itself.
        webView.setWebViewClient(new WebHelper.WebLinkClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.endsWith(".pdf") && pdfViewer == null) {
                    try {
                        openPdf(url);
                        return true;
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            AndroidLogger.info("HM_Help", e.getMessage());
                        }
                        pdfViewer = null;
                        return false;
                    }
                }

                // Every other URL is left to WebLinkClient's own handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Parameters are appended with '&', so the base manual URL must already carry a query part
        // for the result to be a valid query string.
        String ps = UrlConfig.manualUrl;
        // getLanguageCode maps the device locale to codes such as "zh-cn" or "de-de", falling back
        // to "en-us".
        ps += "&language=" + getLanguageCode();

        if (!AppCommonUtil.isEmpty("2024.1.0")) {
            ps += "&version=2024.1.0";
        } else
            ps += "&version=" + AppInfo.getMajorMinorPatchVersion();

        // getEditionParam(true) yields "business-cn" in the Cnedu edition and "free" in every
        // other edition.
        ps += "&edition=" + getEditionParam(true);

        webView.loadUrl(ps);

        contentLayout.removeAllViews();
        contentLayout.addView(webView);
    }

    /**
     * Shows the system-permissions list (page 7) from a fixed web address. initViews hides the row
     * that opens it outside the Cnedu edition.
     */
    private void showPermissions() {
        currentPage = 7;
        toolbar.removeAllItems();
        toolbar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);
        toolbar.setStartMargin(FmResource.getDimension(R.dimen.ui_icon_margin));
        toolbar.setTitle(FmResource.getLocalizedString("", R.string.hm_help_system_permissions_list));

        webView = new WebView(AppManager.getInstance().getContext());
        ViewGroup.LayoutParams webParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        WebHelper.setupWebView(webView, null, false, true);

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.loadUrl("https://www.pdfvendor.example/company/permissions-mobile.html");

        contentLayout.removeAllViews();
        contentLayout.addView(webView);
        webView.setBackgroundColor(0);
    }

    /**
     * Shows the privacy policy. In editions where both isGoogleGenEdition and isJpEdition are
     * false, it loads into the panel as page 52. In those two editions the URL is opened through
     * openLink and currentPage and the toolbar are left unchanged.
     */
    private void showPolicy() {
        String url = getPolicyUrl();
        if (!EditionConfig.isGoogleGenEdition() && !EditionConfig.isJpEdition()) {
            currentPage = 52;
            toolbar.removeAllItems();
            toolbar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);
            toolbar.setStartMargin(FmResource.getDimension(R.dimen.ui_icon_margin));
            toolbar.setTitle(FmResource.getLocalizedString("", R.string.nui_legal_policy));

            webView = new WebView(AppManager.getInstance().getContext());
            ViewGroup.LayoutParams webParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(webParams);
            WebHelper.setupWebView(webView, null, false, true);

            WebSettings setting = webView.getSettings();
            setting.setJavaScriptEnabled(true);
            webView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            webView.loadUrl(url);

            contentLayout.removeAllViews();
            contentLayout.addView(webView);
            webView.setBackgroundColor(0);
        } else {
            AppCommonUtil.openLink(AppManager.getInstance().getActivity(), url, false);
        }
    }

    /**
     * Returns the panel to its home list (page 1). Large screens get a text Close item with the
     * content margin and small screens a back arrow with the icon margin; on page 1 both dismiss
     * the dialog.
     */
    private void showHelpHome() {
        currentPage = 1;
        toolbar.removeAllItems();
        if (ScreenUtils.isLargeScreen()) {
            toolbar.addItemAt(closeButton, IUIBaseBar.ItemPosition.Position_LT);
            toolbar.setStartMargin(FmResource.getDimension(R.dimen.ui_content_margin));
        } else {
            toolbar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);
            toolbar.setStartMargin(FmResource.getDimension(R.dimen.ui_icon_margin));
        }
        toolbar.setTitle(FmResource.getLocalizedString("", R.string.fm_help));
        contentLayout.removeAllViews();
        contentLayout.addView(helpLayout);
    }

    /**
     * Shows the third-party data-sharing list (page 8) from a fixed web address; like the
     * permissions row, its row is hidden outside the Cnedu edition.
     */
    private void showShareInfo() {
        currentPage = 8;
        toolbar.removeAllItems();
        toolbar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);
        toolbar.setStartMargin(FmResource.getDimension(R.dimen.ui_icon_margin));
        toolbar.setTitle(FmResource.getLocalizedString("", R.string.hm_help_share_info_list));

        webView = new WebView(AppManager.getInstance().getContext());
        ViewGroup.LayoutParams webParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        WebHelper.setupWebView(webView, null, false, true);

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.loadUrl("https://www.pdfvendor.example/company/share-infos-3rd.html");

        contentLayout.removeAllViews();
        contentLayout.addView(webView);
        webView.setBackgroundColor(0);
    }

    /**
     * Shows the support page from UrlConfig.supportUrl. Outside the two editions checked here, it
     * is shown as page 6 inside an inflated container with previous and next buttons wired to the
     * WebView history. In those editions it opens through openLink instead.
     */
    private void showFeedback() {
        String url = UrlConfig.supportUrl;

        if (!EditionConfig.isGoogleGenEdition() && !EditionConfig.isJpEdition()) {
            currentPage = 6;
            toolbar.removeAllItems();
            toolbar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);
            toolbar.setStartMargin(FmResource.getDimension(R.dimen.ui_icon_margin));
            toolbar.setTitle(FmResource.getLocalizedString("", R.string.nui_support_center));

            LinearLayout container = (LinearLayout) View.inflate(AppManager.getInstance().getActivity(),
                    R.layout.nui_web_container, null);
            // The three views come from the nui_web_container layout; the casts assume that layout
            // declares a WebView and two ImageViews with these ids.
            final WebView web = (WebView) container.findViewById(R.id.web_webview);
            final ImageView prevButton = (ImageView) container.findViewById(R.id.web_btn_prev);
            final ImageView nextButton = (ImageView) container.findViewById(R.id.web_btn_next);
            prevButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    web.goBack();
                }
            });
            nextButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    web.goForward();
                }
            });

            ViewGroup.LayoutParams webParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            container.setLayoutParams(webParams);
            // The field is pointed at the inflated WebView so the settings, long-press handler and
            // load below apply to the view actually shown.
            webView = web;
            WebHelper.setupWebView(web, null, false, true);

            // onLoadResource fires for each resource loaded, so the previous and next buttons are
            // re-enabled or disabled from canGoBack and canGoForward as navigation proceeds.
            web.setWebViewClient(new WebHelper.WebLinkClient() {

                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);

                    prevButton.setEnabled(web.canGoBack());
                    nextButton.setEnabled(web.canGoForward());
                }

            });

            WebSettings setting = webView.getSettings();
            setting.setJavaScriptEnabled(true);
            webView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });

            webView.loadUrl(url);

            contentLayout.removeAllViews();
            // The whole container is added, not just the WebView, so the navigation buttons appear
            // with the page.
            contentLayout.addView(container);
            webView.setBackgroundColor(0);
        } else {
            AppCommonUtil.openLink(AppManager.getInstance().getActivity(), url, false);
        }
    }

    /**
     * Shows the what's-new page (page 3) from UrlConfig.whatsNewUrl, with the same language and
     * edition parameters as the user manual and JavaScript enabled.
     */
    private void showWhatsNew() {
        currentPage = 3;
        toolbar.removeAllItems();
        toolbar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);
        toolbar.setStartMargin(FmResource.getDimension(R.dimen.ui_icon_margin));
        toolbar.setTitle(FmResource.getLocalizedString("", R.string.hm_help_whatsnew));

        webView = new WebView(AppManager.getInstance().getContext());
        ViewGroup.LayoutParams webParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        webView.setInitialScale(100);
        WebHelper.setupWebView(webView, null, false, true);

        WebSettings setting = webView.getSettings();
        setting.setBuiltInZoomControls(false);
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        String ps = UrlConfig.whatsNewUrl;
        ps += "&language=" + getLanguageCode();

        if (!AppCommonUtil.isEmpty("")) {
            ps += "&version=";
        } else
            ps += "&version=" + AppInfo.getMajorMinorPatchVersion();

        ps += "&edition=" + getEditionParam(true);

        webView.loadUrl(ps);

        contentLayout.removeAllViews();
        contentLayout.addView(webView);
    }

    /**
     * Sends the stored purchase receipt to PurchaseManager.fetchEmailByReceipt and writes the
     * answer into the given view, which must be a TextView. A non-empty e.mNM is shown as is, and
     * an empty one shows the "not found" string. The spinner shown first is hidden on the UI
     * thread when the callback arrives.
     */
    private void fetchSubscriptionAccount(final View anchor) {
        showProgress();
        // If no receipt has been stored under "googleplay_receipt_data", the literal default is
        // sent instead.
        new PurchaseManager().fetchEmailByReceipt(AppManager.getInstance().getPreferences()
                .getString("googleplay_receipt_data", "googleplay_receipt_key", "123456789"), new DM_Event.Callback() {
                    @Override
                    public void onEvent(final DM_Event e, boolean success, int id) {
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                hideProgress();
                                if (AppCommonUtil.isEmpty(e.mNM))
                                    ((TextView) anchor).setText(FmResource
                                            .getString(R.string.help_retrieve_subscription_not_found));
                                else
                                    ((TextView) anchor).setText(e.mNM);
                            }
                        });
                    }
                });
    }

    /**
     * Hands the path to the read manager, which opens it as the current document; the result is
     * true whatever the read manager does.
     */
    final boolean openDocument(String path) {
        AppManager.getInstance().getReadManager().openFile(path);
        return true;
    }

    /**
     * Silently re-activates a stored code, as called from checkActivationOnLoad. The "keyfile"
     * sentinel marks a key-file activation that has no code to resend, so it returns at once.
     * Success stores the build marker and the license data; failure clears the flag, code, license
     * and account.
     */
    private void activateWithCode(final String code) {
        if (code.equals("keyfile"))
            return;
        activationService.activate(code, new Activator.ActivationCallback() {

            @Override
            public void onResult2(boolean success, String resultMessage, String data) {
                if (success) {
                    // Writing the build marker makes needsActivationCheck return false on later
                    // loads, so a stored code is sent again only after the marker changes.
                    setNewAppVersion(true);
                    AppManager.getInstance().getPreferences().putBoolean("ActivationModule", "ZALTERO_STORE_ACTIVATED_KEY",
                            true);
                    AppManager.getInstance().getPreferences().putString("ActivationModule",
                            "ZALTERO_STORE_ACTIVATED_CODE", code);
                    AppManager.getInstance().getPreferences().putString("ActivationModule",
                            "ZALTERO_STORE_LICENSE_FILE", data);
                    // A successful activation turns the ad-subscription flag off; the deactivation
                    // paths turn it back on.
                    AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "zaltero_ad_subcription",
                            false);
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // The "UpdateAdItem" action is dispatched after the ad-subscription
                            // flag changes; refreshActivationState then swaps the activate and
                            // deactivate buttons.
                            AppManager.getInstance().getResourceManager().dispatch("UpdateAdItem", null, null);
                            refreshActivationState();
                        }
                    });

                } else {
                    AppManager.getInstance().getPreferences().putBoolean("ActivationModule", "ZALTERO_STORE_ACTIVATED_KEY",
                            false);
                    AppZalteroAccount.fromModuleManager().resetAccount();
                    AppManager.getInstance().getPreferences().putString("ActivationModule",
                            "ZALTERO_STORE_ACTIVATED_CODE", "");
                    AppManager.getInstance().getPreferences().putString("ActivationModule",
                            "ZALTERO_STORE_LICENSE_FILE", "");
                    refreshActivationState();
                }
            }
        });
    }

    /**
     * Syncs the help home with the stored activated flag. In the Phee edition both buttons are
     * hidden. Otherwise, when the flag is set, the deactivate button and the expiration-date label
     * show; when it is clear, the activate button shows and the label is hidden. It needs
     * initViews to have found activateButton and deactivateButton.
     */
    final void refreshActivationState() {
        if (!EditionConfig.isPheeEdition()) {
            if (AppManager.getInstance().getPreferences().getBoolean("ActivationModule", "ZALTERO_STORE_ACTIVATED_KEY",
                    false)) {
                activateButton.setVisibility(View.GONE);
                deactivateButton.setVisibility(View.VISIBLE);

                // Locale.ROOT keeps number formatting in the format string independent of the
                // device locale; getExpirationDate supplies "" when the native lookup returns
                // nothing.
                String text = String.format(Locale.ROOT, FmResource.getString(R.string.expiration_date),
                        getExpirationDate());
                ((UIThemeTextView) helpLayout.findViewById(R.id.hm_help_expiration_date)).setText(text);
                helpLayout.findViewById(R.id.hm_help_expiration_date).setVisibility(View.VISIBLE);
            } else {
                activateButton.setVisibility(View.VISIBLE);
                deactivateButton.setVisibility(View.GONE);
                helpLayout.findViewById(R.id.hm_help_expiration_date).setVisibility(View.GONE);
            }
        } else {
            activateButton.setVisibility(View.GONE);
            deactivateButton.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the hard-coded build string as the marker when active is true, or "" otherwise.
     * needsActivationCheck compares the marker against the same literal, so the two literals must
     * stay equal or every load counts as a new build.
     */
    public static void setNewAppVersion(boolean active) {
        if (active)
            AppManager.getInstance().getPreferences().putString("ActivationModule", "ZALTERO_STORE_NEWAPP",
                    "2024.5.0.0425.0426");
        else
            AppManager.getInstance().getPreferences().putString("ActivationModule", "ZALTERO_STORE_NEWAPP", "");
    }

    /**
     * Posted to the UI thread because it is called from the sign-in callback. It shows a failure
     * dialog naming the app, with only an OK button.
     */
    private void showActivationFailed() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                activationDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                activationDialog.setTitleRes(R.string.store_activation_title_failed);
                activationDialog.getInputView().setVisibility(View.GONE);
                activationDialog.getMessageView().setVisibility(View.VISIBLE);
                activationDialog.getMessageView().setText(String.format(
                        FmResource.getString(R.string.store_code_error_message_account),
                        AppManager.getInstance().getAppInfo().getAppName()));
                activationDialog.getCancelButton().setVisibility(View.GONE);
                activationDialog.getOkButton().setEnabled(true);
                activationDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activationDialog.dismissDialog();
                    }
                });
                activationDialog.showDialog();
            }
        });
    }

    /**
     * Builds the success dialog from store_code_success_count with the given text as its argument;
     * activateOnline passes the server's result message here. Unlike the other dialog helpers, it
     * does not post to the UI thread, so callers must already be on it.
     */
    final void showActivationSuccess(String code) {
        activationDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        activationDialog.setTitleRes(R.string.store_activation_title_success);
        activationDialog.getInputView().setVisibility(View.GONE);
        String text = AppManager.getInstance().getActivity().getString(R.string.store_code_success_count,
                code);
        activationDialog.getMessageView().setText(text);
        activationDialog.getMessageView().setVisibility(View.VISIBLE);
        activationDialog.getCancelButton().setVisibility(View.GONE);
        activationDialog.getOkButton().setEnabled(true);
        activationDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activationDialog.dismissDialog();
            }
        });
        activationDialog.showDialog();
    }

    /**
     * Posted to the UI thread. activateWithKeyFile and the sign-in flow both use this success
     * message.
     */
    private void showSignedInSuccess() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                activationDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                activationDialog.setTitleRes(R.string.store_activation_title_success);
                activationDialog.getInputView().setVisibility(View.GONE);
                activationDialog.getMessageView().setText(R.string.store_code_success_signin);
                activationDialog.getMessageView().setVisibility(View.VISIBLE);
                activationDialog.getCancelButton().setVisibility(View.GONE);
                activationDialog.getOkButton().setEnabled(true);
                activationDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        activationDialog.dismissDialog();
                    }
                });
                activationDialog.showDialog();
            }
        });
    }

    /**
     * Asks for confirmation, then clears activation according to the stored code. An empty code
     * resets only the account and the flag. The "keyfile" sentinel is cleared locally with no
     * server call. Any other code is returned to the server, and local state is cleared only when
     * that call succeeds.
     */
    private void showDeactivateDialog() {
        activationDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        activationDialog.setTitleRes(R.string.store_deactivate);
        activationDialog.getInputView().setVisibility(View.GONE);
        // The alert text is filled with the deactivate label, a space and the app name, producing
        // a phrase like "Deactivate <AppName>".
        activationDialog.getMessageView().setText(String.format(FmResource.getString(R.string.store_deactivate_alert),
                FmResource.getString(R.string.store_deactivate) + " "
                        + AppManager.getInstance().getAppInfo().getAppName()));
        activationDialog.getMessageView().setVisibility(View.VISIBLE);
        activationDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activationDialog.dismissDialog();
            }
        });
        activationDialog.getOkButton().setEnabled(true);
        activationDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activationDialog.dismissDialog();
                String code = AppManager.getInstance().getPreferences().getString("ActivationModule",
                        "ZALTERO_STORE_ACTIVATED_CODE", "");
                // With no stored code there is nothing to return to the server, so only the
                // account and the flag are reset.
                if (AppCommonUtil.isEmpty(code)) {
                    AppZalteroAccount.fromModuleManager().resetAccount();
                    AppManager.getInstance().getPreferences().putBoolean("ActivationModule",
                            "ZALTERO_STORE_ACTIVATED_KEY", false);
                } else if (code.equals("keyfile")) {
                    AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "zaltero_ad_subcription",
                            true);
                    AppManager.getInstance().getResourceManager().dispatch("UpdateAdItem", null, null);
                    AppZalteroAccount.fromModuleManager().resetAccount();
                    AppManager.getInstance().getPreferences().putString("ActivationModule",
                            "ZALTERO_STORE_ACTIVATED_CODE", "");
                    AppManager.getInstance().getPreferences().putBoolean("ActivationModule",
                            "ZALTERO_STORE_ACTIVATED_KEY", false);
                    refreshActivationState();
                } else {
                    showProgress();
                    // The code is read again from preferences rather than reusing the local
                    // variable; both hold the same stored value at this point.
                    activationService.returnLicense(
                            AppManager.getInstance().getPreferences().getString("ActivationModule",
                                    "ZALTERO_STORE_ACTIVATED_CODE", ""),
                            new Activator.ActivationCallback() {
                                @Override
                                public void onResult2(final boolean success, String resultMessage,
                                        String data) {
                                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            hideProgress();
                                            // On failure only the spinner is hidden, so the stored
                                            // code, flag and license data are kept and the
                                            // deactivate button stays visible.
                                            if (success) {
                                                AppManager.getInstance().getPreferences().putBoolean(
                                                        SettingsStore.PREFS_NAME, "zaltero_ad_subcription", true);
                                                AppManager.getInstance().getResourceManager()
                                                        .dispatch("UpdateAdItem", null, null);
                                                AppZalteroAccount.fromModuleManager().resetAccount();
                                                AppManager.getInstance().getPreferences().putString(
                                                        "ActivationModule", "ZALTERO_STORE_ACTIVATED_CODE", "");
                                                AppManager.getInstance().getPreferences().putBoolean(
                                                        "ActivationModule", "ZALTERO_STORE_ACTIVATED_KEY", false);
                                                refreshActivationState();
                                            }
                                        }
                                    });
                                }
                            });
                }
            }
        });
        activationDialog.showDialog();
    }

    /**
     * Shows an error inside the activation dialog opened last, and does nothing if none has been
     * opened. For example, with error "Invalid", the label reads "<failed title>" on one line and
     * "Invalid" on the next; an empty error shows the title alone.
     */
    final void showActivationError(String error) {
        if (errorText == null)
            return;

        String titile = AppManager.getInstance().getActivity()
                .getString(R.string.store_activation_title_failed);
        if (AppCommonUtil.isEmpty(error)) {
            errorText.setText(titile);
        } else {
            errorText.setText(titile + "\n" + error);
        }
        errorText.setVisibility(View.VISIBLE);
    }

    /**
     * Dialog shown by the retrieve-subscription flow when the billing client cannot connect, the
     * query fails or it returns no subscriptions.
     */
    private void showNoReceipt() {
        activationDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        activationDialog.setTitleText(FmResource.getString(R.string.convert_confirm));
        activationDialog.getInputView().setVisibility(View.GONE);
        activationDialog.getMessageView().setText(FmResource.getString(R.string.help_retrieve_subscription_no_receipt));
        activationDialog.getMessageView().setVisibility(View.VISIBLE);
        activationDialog.getOkButton().setEnabled(true);
        activationDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activationDialog.dismissDialog();
            }
        });
        activationDialog.getCancelButton().setVisibility(View.GONE);
        activationDialog.showDialog();
    }

    /**
     * Opens the offline activation dialog: a text field for key-file contents, an activate button
     * and an import button that fills the field from a .txt file. Activation runs in the
     * background through activateWithKeyFile, whose callback posts results back to the UI thread.
     */
    private void showOfflineActivation() {
        StatisticFacade.logButtonClick("DocMgr_Discover_Help_Activate");
        // create offline dialog
        View v = View.inflate(AppManager.getInstance().getActivity(), R.layout.nui_store_offline_activation, null);
        final TextView textActive = (TextView) v.findViewById(R.id.store_activation_button);
        final EditText codeEdit = (EditText) v.findViewById(R.id.store_activation_code);
        // On large screens, IME_FLAG_NO_EXTRACT_UI stops the keyboard from taking over the screen
        // in landscape, and IME_ACTION_DONE gives it a Done key that the listener below handles.
        if (ScreenUtils.isLargeScreen()) {
            codeEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        }
        v.findViewById(R.id.store_scrollview);
        // Stored in the field so showActivationError and hideActivationError write into this
        // dialog's label.
        errorText = v.findViewById(R.id.store_activation_error);
        errorText.setVisibility(View.GONE);

        BaseBar2 bar = new ToolBar(AppManager.getInstance().getActivity());
        ToolbarItem backItem = new ToolbarItem(AppManager.getInstance().getActivity());
        backItem.setImageResource(R.drawable.nui_back);
        backItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        bar.addItemAt(backItem, IUIBaseBar.ItemPosition.Position_LT);
        bar.setTitle(FmResource.getString(R.string.store_offline_activation));
        offlineDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        offlineDialog.applyWindowFlags();
        offlineDialog.setContentView(v);
        offlineDialog.setTitleView(bar.getContentView());
        offlineDialog.setCanceledOnTouchOutside(false);
        offlineDialog.show();
        // The Done key hides the error and the keyboard; returning false lets the editor's default
        // Done handling run as well.
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideActivationError();
                    KeyboardUtils.hideKeyboard(v);
                }
                return false;
            }
        });
        // The hint is cleared while the field has focus and restored when focus leaves, which also
        // hides the keyboard and any error.
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText e = (EditText) v;

                if (hasFocus) {
                    e.setHint("");
                } else {
                    e.setHint(FmResource.getString(R.string.store_tips4));
                    KeyboardUtils.hideKeyboard(codeEdit);
                    hideActivationError();
                }
            }
        });
        backItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineDialog.dismiss();
            }
        });
        textActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requesting focus on the button takes focus from the code field when the button
                // can take it, which runs the field's blur handler above.
                textActive.requestFocus();
                showProgress();
                // activateWithKeyFile starts the Activator call off the UI thread; the spinner
                // shown above is hidden in its callback.
                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {

                    @Override
                    public void run() {
                        activateWithKeyFile(codeEdit.getText().toString());
                    }
                });
            }
        });
        View mCancelButton = v.findViewById(R.id.import_key_file_btn);
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only paths whose extension equals "txt" pass acceptPath, and the check is
                // case-sensitive, so "KEY.TXT" is rejected; accept lets every list item through.
                filePicker = new FileSelectDialog(AppManager.getInstance().getActivity(), 1, true,
                        false, new FileSelectDialog.FileSelectListener() {
                            @Override
                            public boolean acceptPath(String path) {
                                String ext = FileUtils2.getExtension(path);
                                if (ext.equals("txt")) {
                                    return true;
                                }
                                return false;
                            }

                            @Override
                            public void onFilesSelected(List<FileListItem> files) {
                                // Only the first selected file is read; an empty or null selection
                                // does nothing.
                                if (files == null || files.size() == 0)
                                    return;
                                File file = new File(files.get(0).path);
                                // key files are limited to 3 KB
                                if (file.length() == 0 || file.length() > 3 * 1024) {
                                    ToastUtil.show("file error");
                                    return;
                                }
                                // The file text only fills the field; activation starts when the
                                // user presses the activate button.
                                String code = FileUtils2.readFileText(file);
                                codeEdit.setText(code);
                            }

                            @Override
                            public boolean accept(FileListItem file) {
                                return true;
                            }
                        });
                filePicker.show();
            }
        });
    }

    /**
     * Opens the online activation dialog, with a code field, an activate button that calls
     * activateOnline, and a sign-in link that treats a non-free account subscription as
     * activation. The title depends on isGoogleGenEdition.
     */
    private void showOnlineActivation() {
        StatisticFacade.logButtonClick("DocMgr_Discover_Help_Activate");
        View v = View.inflate(AppManager.getInstance().getActivity(), R.layout.nui_store_online_activation, null);
        TextView prompt = (TextView) v.findViewById(R.id.nui_store_prompt);
        if (prompt != null) {
            prompt.setText(String.format(FmResource.getString(R.string.store_tips1), AppManager.getInstance()
                    .getAppInfo().getAppName()));
        }
        final TextView textActive = (TextView) v.findViewById(R.id.store_activation_button);
        final TextView textSignIn = (TextView) v.findViewById(R.id.store_activation_signin);
        final EditText codeEdit = (EditText) v.findViewById(R.id.store_activation_code);
        if (ScreenUtils.isLargeScreen()) {
            codeEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        }
        // Kept final so the touch listener below can clear focus from the code field when the
        // scroll area is touched.
        final View scrollView = v.findViewById(R.id.store_scrollview);
        errorText = v.findViewById(R.id.store_activation_error);
        errorText.setVisibility(View.GONE);

        BaseBar2 bar = new ToolBar(AppManager.getInstance().getActivity());
        ToolbarItem backItem = new ToolbarItem(AppManager.getInstance().getActivity());
        backItem.setImageResource(R.drawable.nui_back);
        backItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        bar.addItemAt(backItem, IUIBaseBar.ItemPosition.Position_LT);
        if (EditionConfig.isGoogleGenEdition()) {
            bar.setTitle(FmResource.getString(R.string.store_online_activation));
        } else {
            bar.setTitle(FmResource.getString(R.string.nui_activation));
        }
        offlineDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        offlineDialog.applyWindowFlags();
        offlineDialog.setContentView(v);
        offlineDialog.setTitleView(bar.getContentView());
        offlineDialog.setCanceledOnTouchOutside(false);
        offlineDialog.show();
        // A touch on the scroll container clears focus from the code field and is consumed, which
        // also runs the field's blur handler.
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() != R.id.store_activation_code) {
                    codeEdit.clearFocus();
                    return true;
                }

                return false;
            }
        });
        codeEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideActivationError();
                    KeyboardUtils.hideKeyboard(v);
                }
                return false;
            }
        });
        codeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText e = (EditText) v;

                if (hasFocus) {
                    e.setHint("");
                } else {
                    // Unlike the offline dialog, this hint is looked up by key through
                    // getLocalizedString, with store_tips2 as the fallback resource.
                    e.setHint(FmResource.getLocalizedString("store_tips2", R.string.store_tips2));
                    KeyboardUtils.hideKeyboard(codeEdit);
                    hideActivationError();
                }
            }
        });
        backItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineDialog.dismiss();
            }
        });
        // After a successful login, a subscription type of "Free" or empty counts as not activated
        // and shows the failure dialog; any other type shows success and closes this dialog. A
        // failed or cancelled login only clears focus from the field.
        textSignIn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppZalteroAccount.fromModuleManager().showLoginDialog(AppManager.getInstance().getActivity(),
                        new AbstractResultCallback<Void, Void, Void>() {
                            @Override
                            public void onResult(boolean success, Void param2, Void param3, Void param4) {
                                if (success) {
                                    if (AppManager.getInstance().getPreferenceKeys().getSubscriptionType()
                                            .equals("Free")
                                            || AppCommonUtil.isEmpty(
                                                    AppManager.getInstance().getPreferenceKeys().getSubscriptionType())) {
                                        showActivationFailed();
                                        codeEdit.clearFocus();
                                    } else {
                                        showSignedInSuccess();
                                        offlineDialog.dismiss();
                                    }
                                } else {
                                    codeEdit.clearFocus();
                                }
                            }
                        });
            }
        });
        textActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textActive.requestFocus();
                // A null callback means failures stay inline in this dialog, with no toast and
                // without closing it.
                activateOnline(codeEdit.getText().toString(), null);
            }
        });
    }

    /**
     * Shows the retrieve-subscription dialog. The account behind the stored receipt is fetched
     * when the dialog appears and again on each press of refresh, and tapping the receipt row
     * shares the stored receipt text through the system share sheet.
     */
    private void showRetrieveSubscription() {
        retrieveDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        retrieveDialog.applyWindowFlags();

        retrieveDialog.setTopBarVisibility(View.VISIBLE);
        retrieveDialog.setTitleText(FmResource.getString(R.string.help_retrieve_subscription));
        ToolbarItem refreshItem = new ToolbarItem(AppManager.getInstance().getContext());
        refreshItem.setImageResource(R.drawable.nui_bar_refresh);
        refreshItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        retrieveDialog.getTopBar().addItemAt(refreshItem, IUIBaseBar.ItemPosition.Position_RB);
        final View content = View.inflate(AppManager.getInstance().getContext(),
                R.layout.nui_retrieve_subscription, null);
        retrieveDialog.setContentView(content);
        content.findViewById(R.id.help_retrieve_subscription_receipt_data).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ShareUtils.shareText(
                                AppManager.getInstance().getActivity(),
                                AppManager.getInstance().getPreferences()
                                        .getString("googleplay_receipt_data", "googleplay_receipt_key", ""), null);
                    }
                });
        // Fetching in onShow means the result view exists and is visible before
        // fetchSubscriptionAccount writes into it.
        retrieveDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                fetchSubscriptionAccount(content.findViewById(R.id.help_retrieve_subscription_account));
            }
        });
        refreshItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fetchSubscriptionAccount(content.findViewById(R.id.help_retrieve_subscription_account));
            }
        });
        retrieveDialog.show();
    }

    /**
     * Checks stored activation at module load. When needsActivationCheck reports a new build and a
     * real code is stored, the code is sent again online. Otherwise, if the activated flag is set,
     * the stored license is verified locally by FmNativeUtil.checkLicense, and any result other
     * than "Success" clears the flag, code, license and account.
     */
    private void checkActivationOnLoad() {
        String activationCode = AppManager.getInstance().getPreferences().getString("ActivationModule",
                "ZALTERO_STORE_ACTIVATED_CODE", "");
        // needsActivationCheck runs first and, when the marker is empty, writes it even if the
        // code test then fails, so after this call the marker is no longer empty.
        if (needsActivationCheck() && !AppCommonUtil.isEmpty(activationCode)
                && !activationCode.equals("keyfile")) {
            activateWithCode(activationCode);
        } else if (AppManager.getInstance().getPreferences().getBoolean("ActivationModule",
                "ZALTERO_STORE_ACTIVATED_KEY", false)) {
            final String code = AppManager.getInstance().getPreferences().getString("ActivationModule",
                    "ZALTERO_STORE_ACTIVATED_CODE", "");
            String info;
            info = AppManager.getInstance().getPreferences().getString("ActivationModule",
                    "ZALTERO_STORE_LICENSE_FILE", "");
            // normalize line endings to CRLF
            info = info.replace("\r\n", "\n").replace("\n", "\r\n");
            // With either value empty there is nothing to verify, so the activated flag is left as
            // it is.
            if (AppCommonUtil.isEmpty(code) || AppCommonUtil.isEmpty(info))
                return;
            String tcode;
            if (code.equals("keyfile")) {
                // A key-file activation stores no code, so the serial number is parsed out of the
                // license text and used as the code for the check.
                tcode = activationService.parseSerialNumber(info);
            } else {
                tcode = code;
            }
            String result = FmNativeUtil.checkLicense(info, tcode);
            AndroidLogger.debug("jdoe",
                    String.format("checkGenListenKey result: %s", result));
            if (!result.equals("Success")) {
                AppManager.getInstance().getPreferences().putBoolean("ActivationModule", "ZALTERO_STORE_ACTIVATED_KEY",
                        false);
                AppZalteroAccount.fromModuleManager().resetAccount();
                AppManager.getInstance().getPreferences().putString("ActivationModule",
                        "ZALTERO_STORE_ACTIVATED_CODE", "");
                AppManager.getInstance().getPreferences().putString("ActivationModule",
                        "ZALTERO_STORE_LICENSE_FILE", "");
                refreshActivationState();
            }
        } else {
            if (!AppCommonUtil.isEmpty("")) {
                AndroidLogger.debug("jdoe", "EMBED_KEY_FILE :");
                activateWithKeyFile("");
            }
        }
    }

    final void hideActivationError() {
        if (errorText != null) {
            errorText.setVisibility(View.GONE);
        }
    }

    /**
     * Activates from key-file text through the Activator. The callback hops to the UI thread.
     * Success stores the flag, the "keyfile" sentinel as the code and the returned license data,
     * then refreshes the buttons, shows the signed-in dialog, closes the activation dialog and
     * returns the panel home. Failure hides the spinner and shows the message inline.
     */
    final void activateWithKeyFile(String keyFile) {
        activationService.activateFromKeyFile(keyFile, new Activator.ActivationCallback() {
            @Override
            public void onResult2(final boolean success, String resultMessage, final String data) {
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (success) {
                            StatisticFacade.logEvent("activate");
                            AppManager.getInstance().getPreferences().putBoolean("ActivationModule",
                                    "ZALTERO_STORE_ACTIVATED_KEY", true);
                            // The "keyfile" sentinel makes activateWithCode skip re-activation,
                            // makes checkActivationOnLoad parse the serial from the license, and
                            // makes the deactivate dialog clear state without a server call.
                            AppManager.getInstance().getPreferences().putString("ActivationModule",
                                    "ZALTERO_STORE_ACTIVATED_CODE", "keyfile");
                            AppManager.getInstance().getPreferences().putString("ActivationModule",
                                    "ZALTERO_STORE_LICENSE_FILE", data);
                            AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME,
                                    "zaltero_ad_subcription", false);
                            AppManager.getInstance().getResourceManager().dispatch("UpdateAdItem", null, null);

                            hideProgress();
                            hideActivationError();
                            refreshActivationState();
                            showSignedInSuccess();
                            // offlineDialog must be non-null here; it is always the dialog that
                            // started this call, since only the offline dialog calls this method.
                            offlineDialog.dismiss();
                            showHelpHome();
                        } else {
                            hideProgress();
                            showActivationError(resultMessage);
                        }
                    }
                });
            }
        });
    }

    /**
     * Validates the code, then activates it through the Activator. An empty code or one shorter
     * than 12 characters fails locally without a server call: an 11-character code shows the error
     * message and reports false to any callback. Success stores the flag, code and license data
     * and shows the success dialog.
     */
    private void activateOnline(final String code, final DM_Event.Callback callback) {
        StatisticFacade.logButtonClick("DocMgr_Discover_Help_Deactivate");
        String errorMessage = AppManager.getInstance().getActivity()
                .getString(R.string.store_code_error_message);
        if (AppCommonUtil.isEmpty(code) || code.length() < 12) {
            showActivationError(errorMessage);
            if (callback != null)
                callback.onEvent(null, false, 0);
            return;
        }
        showProgress();
        activationService.activate(code, new Activator.ActivationCallback() {
            @Override
            public void onResult2(boolean success, String resultMessage, final String data) {
                // Preferences are written on the callback's thread before the UI work is posted,
                // so the stored state is already updated when the buttons refresh.
                if (success) {
                    StatisticFacade.logEvent("activate");
                    AppManager.getInstance().getPreferences().putBoolean("ActivationModule",
                            "ZALTERO_STORE_ACTIVATED_KEY", true);
                    AppManager.getInstance().getPreferences().putString("ActivationModule",
                            "ZALTERO_STORE_ACTIVATED_CODE", code);
                    AppManager.getInstance().getPreferences().putString("ActivationModule",
                            "ZALTERO_STORE_LICENSE_FILE", data);
                    AppManager.getInstance().getPreferences().putBoolean(SettingsStore.PREFS_NAME, "zaltero_ad_subcription",
                            false);
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            AppManager.getInstance().getResourceManager().dispatch("UpdateAdItem", null, null);
                            hideProgress();
                            hideActivationError();
                            refreshActivationState();
                            // The server's result message, not the code, fills the success text.
                            showActivationSuccess(resultMessage);
                            if (callback != null)
                                callback.onEvent(null, true, 0);
                            offlineDialog.dismiss();
                        }
                    });
                } else {
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            hideProgress();
                            showActivationError(resultMessage);
                            // When a callback is given, a failure also closes the dialog, toasts
                            // any non-empty message and reports false; without a callback the
                            // dialog stays open with the inline error.
                            if (callback != null) {
                                offlineDialog.dismiss();
                                if (!AppCommonUtil.isEmpty(resultMessage)) {
                                    AppManager.getInstance().getContext();
                                    ToastUtil.show(resultMessage);
                                }
                                callback.onEvent(null, false, 0);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads a PDF linked from the user manual and opens it as a document. The target file is
     * the storage root path plus a name the viewer derives from the URI. When the current index is
     * 1, no progress view is attached; otherwise the viewer's progress view is added to the
     * reader's root view and removed when the download ends. pdfViewer is nulled after either
     * outcome so the next PDF link can start a download.
     */
    private void openPdf(String path) {
        pdfViewer = new DocumentViewer();
        Intent intentOpen = new Intent();
        intentOpen.setData(Uri.parse(path));
        if (AppManager.getInstance().getCurrentIndex() == 1) {
            final String rootPath = StoragePaths.getRootPath();
            final String file = rootPath + "/" + pdfViewer.getFileName(intentOpen, rootPath);
            pdfContainer = pdfViewer.getProgressView();
            pdfViewer.download(intentOpen, file,
                    new AbstractResultCallback<Object, Void, Void>() {

                        @Override
                        public void onResult(final boolean success, Object param1, Void param2,
                                Void param3) {

                            // The result is posted to the main handler because it touches views
                            // and fields shared with the UI thread.
                            AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    // If either field was already nulled, this completion is no
                                    // longer current and is dropped without opening anything.
                                    if (pdfContainer == null || pdfViewer == null)
                                        return;
                                    if (!success) {
                                        pdfContainer = null;
                                        pdfViewer = null;
                                    } else {
                                        pdfContainer = null;
                                        openDocument(file);
                                        pdfViewer = null;
                                    }
                                }
                            });

                        }
                    });
        } else {
            final String rootPath = StoragePaths.getRootPath();
            final String file = rootPath + "/" + pdfViewer.getFileName(intentOpen, rootPath);
            pdfContainer = pdfViewer.getProgressView();
            // The progress view goes on the reader's root view, so it shows over the reader while
            // the download runs.
            AppManager.getInstance().getReadManager().getMainFrame()
                    .getRootView().addView(pdfContainer);
            pdfViewer.download(intentOpen, file,
                    new AbstractResultCallback<Object, Void, Void>() {

                        @Override
                        public void onResult(final boolean success, Object param1, Void param2,
                                Void param3) {

                            AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    if (pdfContainer == null || pdfViewer == null)
                                        return;
                                    if (!success) {
                                        AppManager.getInstance().getReadManager().getMainFrame()
                                                .getRootView().removeView(pdfContainer);
                                        pdfContainer = null;
                                        pdfViewer = null;

                                    } else {
                                        AppManager.getInstance().getReadManager().getMainFrame()
                                                .getRootView().removeView(pdfContainer);
                                        pdfContainer = null;
                                        openDocument(file);
                                        pdfViewer = null;
                                    }
                                }
                            });
                        }
                    });

        }
    }

    /**
     * Returns "business-cn" only when the Cnedu edition is active and jsp is true, and "free" in
     * all other cases; both callers in this class pass true.
     */
    private static String getEditionParam(boolean jsp) {
        String edition = "free";
        if (EditionConfig.isCneduEdition()) {
            if (jsp)
                edition = "business-cn";
        }
        return edition;
    }

    /**
     * Returns UrlConfig.eulaUrl, the address the EULA page loads.
     */
    public static String getHelpUrl() {
        return UrlConfig.eulaUrl;
    }

    /**
     * Asks the native utility for the expiry of the stored license, passing the stored code as is,
     * including the "keyfile" sentinel; an empty answer gives "".
     */
    private String getExpirationDate() {
        String key = AppManager.getInstance().getPreferences().getString("ActivationModule",
                "ZALTERO_STORE_ACTIVATED_CODE", "");
        String info = AppManager.getInstance().getPreferences().getString("ActivationModule",
                "ZALTERO_STORE_LICENSE_FILE", "");
        String text = FmNativeUtil.getLicenseExpirationDate(info, key);
        if (!AppCommonUtil.isEmpty(text))
            return text;
        return "";
    }

    /**
     * Maps the device locale to the language codes the manual and what's-new pages use. Examples:
     * zh_CN gives "zh-cn", zh_TW "tw-cn", zh_HK "en-us"; de_DE gives "de-de" but de_AT falls
     * through to "en-us"; any Korean locale gives "ko-kr" and any Japanese one "ja-jp".
     */
    private static String getLanguageCode() {
        String language = "";

        String lang = AppManager.getInstance().getContext().getResources().getConfiguration().locale.getLanguage();
        String country = AppManager.getInstance().getContext().getResources().getConfiguration().locale.getCountry();

        if (lang == null || lang.equals(""))
            language = "en-us";
        else if (lang.equals("zh")) {
            if (country.equals("CN")) {
                language = "zh-cn";
            } else if (country.equals("HK")) {
                language = "en-us";
            } else if (country.equals("TW")) {
                language = "tw-cn";
            } else {
                language = "en-us";
            }
        } else if (lang.equals("de") && country.equals("DE")) {
            language = "de-de";
        } else if (lang.equals("es") && country.equals("LA")) {
            language = "es-la";
        } else if (lang.equals("fr") && country.equals("FR")) {
            language = "fr-fr";
        } else if (lang.equals("it") && country.equals("IT")) {
            language = "it-it";
        } else if (lang.equals("nl") && country.equals("NL")) {
            language = "nl-nl";
        } else if (lang.equals("pt") && country.equals("BR")) {
            language = "pt-br";
        } else if (lang.equals("ru") && country.equals("RU")) {
            language = "ru-ru";
        } else if (lang.equals("ko")) {
            language = "ko-kr";
        } else if (lang.equals("ja")) {
            language = "ja-jp";
        } else {
            language = "en-us";
        }

        return language;
    }

    public static String getPolicyUrl() {
        return UrlConfig.privacyPolicyUrl;
    }

    /**
     * Builds the toolbar, its back and close items, the shared content container and the inflated
     * help list, then shows the home page. showHelpHome needs the toolbar, both items, the
     * container and helpLayout to exist, and refreshActivationState needs the two buttons found
     * just before it.
     */
    private void initViews() {
        toolbar = new ToolBar(AppManager.getInstance().getContext());
        backButton = new ToolbarItem(AppManager.getInstance().getContext());
        backButton.setImageResource(R.drawable.nui_back);
        backButton.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        // The description is looked up by key, with the resource as fallback; it gives the
        // icon-only back item an accessible label.
        backButton.setImageDescription(FmResource.getLocalizedString("atb_hm_back_button", R.string.atb_hm_back_button));

        closeButton = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_close));
        closeButton.setItemStyle(R.attr.theme_color_primary);
        // The text size is a pixel dimension converted to dp before it is passed to setTextSize.
        closeButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));

        contentLayout = new UIThemeRelativeLayout(AppManager.getInstance().getContext());
        contentLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        contentLayout.setThemeBackgroundColorAttr(R.attr.theme_color_background_b2_grey);

        // Inflated with the SDK context, unlike the other views here, which use the app context.
        helpLayout = (LinearLayout) View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_help, null);
        String version = AppManager.getInstance().getContext().getResources().getString(R.string.hm_help_version);
        version += " 2024.5.0.0425.0426";
        TextView textVersion = (TextView) helpLayout.findViewById(R.id.text_version);
        textVersion.setText(version);
        showHelpHome();

        activateButton = helpLayout.findViewById(R.id.hm_help_activate);
        deactivateButton = helpLayout.findViewById(R.id.hm_help_deactivate);
        refreshActivationState();
        // The permission and sharing rows are shown only in the Cnedu edition.
        if (!EditionConfig.isCneduEdition()) {
            helpLayout.findViewById(R.id.hm_help_permissions_list).setVisibility(View.GONE);
            helpLayout.findViewById(R.id.hm_help_share_info_list).setVisibility(View.GONE);
        }
        // The retrieve-subscription row is shown only in the editions checked by
        // isGoogleGenEdition or isJpEdition.
        if (!EditionConfig.isGoogleGenEdition() && !EditionConfig.isJpEdition()) {
            helpLayout.findViewById(R.id.hm_help_retrieve_subscription).setVisibility(View.GONE);
        }
    }

    /**
     * Reports whether the build marker in preferences differs from the hard-coded build string. An
     * empty marker is first replaced by the current one and reported as true. An equal marker
     * gives false. An older marker gives true and is left unchanged; only a successful
     * activateWithCode writes the new one.
     */
    public static boolean needsActivationCheck() {
        final String version = AppManager.getInstance().getPreferences().getString("ActivationModule", "ZALTERO_STORE_NEWAPP",
                "");
        if (AppCommonUtil.isEmpty(version)) {
            setNewAppVersion(true);
            return true;
        }
        return !version.equals("2024.5.0.0425.0426");
    }

    /**
     * Shows the about page (page 4) from a bundled HTML asset. Its query carries the app name, a
     * version field, an icon name, a language code, a theme value and, for the editions listed
     * below, "edition=biz".
     */
    private void showAbout() {
        currentPage = 4;
        toolbar.removeAllItems();
        toolbar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);
        toolbar.setStartMargin(FmResource.getDimension(R.dimen.ui_icon_margin));
        toolbar.setTitle(FmResource.getLocalizedString("", R.string.fx_string_about));

        webView = new WebView(AppManager.getInstance().getContext());
        ViewGroup.LayoutParams webParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(webParams);
        WebHelper.setupWebView(webView, null, false, true);

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        // tel: links are swallowed, and every other link is opened through the system chooser as a
        // VIEW intent. Returning true in both cases means the WebView never navigates itself, so
        // the asset stays loaded.
        webView.setWebViewClient(new WebHelper.WebLinkClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && "tel".equals(url.substring(0, 3))) {
                    return true;
                }
                if (url != null) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // FLAG_ACTIVITY_NEW_TASK lets the chooser start as a new task from this
                    // callback.
                    AppManager.getInstance().getActivity().startActivity(Intent.createChooser(intent, ""));
                }
                return true;
            }

        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        String lang = AppManager.getInstance().getContext().getResources().getConfiguration().locale.getLanguage();
        String country = AppManager.getInstance().getContext().getResources().getConfiguration().locale.getCountry();
        String appName = AppManager.getInstance().getAppInfo().getAppName();
        EditionConfig.isJpEdition();
        String query = "?appname=" + WebHelper.urlEncode(appName);
        String url = "";
        // In the Cnedu edition the version field carries a fixed HTML snippet, with a localized
        // label outside the zh-cn locale; other editions get a plain version label. Every value is
        // URL-encoded so that quotes, angle brackets and spaces survive as one query value.
        if (EditionConfig.isCneduEdition()) {
            if (AppCommonUtil.isEqualIgnoreCase(SystemUtils.getLocaleTag(), "zh-cn")) {
                query += "&version=" + WebHelper
                        .urlEncode("APP备案号：<a href=\"https://beian.miit.gov.cn/\" class=\"STYLE3\" style=\"text-decoration: none\">闽ICP备13015634号-22A</a>");
            } else {
                query += "&version=" + WebHelper.urlEncode(
                        FmResource.getString(R.string.app_regitration)
                                + ": <a href=\"https://beian.miit.gov.cn/\" class=\"STYLE3\" style=\"text-decoration: none\">闽ICP备13015634号-22A</a>");
            }
        } else {
            query += "&version=" + WebHelper.urlEncode("Version 2024.5.0.0425.0426");
        }
        query += "&icon=" + WebHelper.urlEncode("_trademark_zaltero.png");

        // These language codes differ from getLanguageCode's: zh_CN gives "cn", zh_TW "cn-TW",
        // Japanese "jp" and Korean "ko", with "en" as the fallback.
        if (lang == null || lang.equals(""))
            url += query + "&lang=en";
        else if (lang.equals("zh")) {
            if (country.equals("CN")) {
                url += query + "&lang=cn";
            } else if (country.equals("HK")) {
                url += query + "&lang=en";
            } else if (country.equals("TW")) {
                url += query + "&lang=cn-TW";
            } else {
                url += query + "&lang=en";
            }
        } else if (lang.equals("de") && country.equals("DE")) {
            url += query + "&lang=de-DE";
        } else if (lang.equals("es") && country.equals("LA")) {
            url += query + "&lang=es-LA";
        } else if (lang.equals("fr") && country.equals("FR")) {
            url += query + "&lang=fr-FR";
        } else if (lang.equals("it") && country.equals("IT")) {
            url += query + "&lang=it-IT";
        } else if (lang.equals("nl") && country.equals("NL")) {
            url += query + "&lang=nl-NL";
        } else if (lang.equals("pt") && country.equals("BR")) {
            url += query + "&lang=pt-BR";
        } else if (lang.equals("ru") && country.equals("RU")) {
            url += query + "&lang=ru-RU";
        } else if (lang.equals("ko")) {
            url += query + "&lang=ko";
        } else if (lang.equals("ja")) {
            url += query + "&lang=jp";
        } else
            url += query + "&lang=en";

        if (ThemeUtil2.isWhiteBackground())
            url += "&dark=dark";
        else
            url += "&dark=light";

        // Only the editions in this condition add "edition=biz"; every other edition sends no
        // edition parameter.
        if (EditionConfig.isGoogleBizEdition() || EditionConfig.isMobileIronEdition()
                || EditionConfig.isTrialEdition() || EditionConfig.isLicenseEdition()
                || EditionConfig.isTrialIntuneEdition() || EditionConfig.isIntuneLicenseEdition()) {
            url += "&edition=biz";
        }

        // The query string starts with the '?' added above, so it is appended straight to the
        // asset path.
        webView.loadUrl("file:///android_asset/about/about_cn.html" + url);

        contentLayout.removeAllViews();
        contentLayout.addView(webView);
        webView.setBackgroundColor(0);
    }

    /**
     * Shows the legal list (page 5), with rows leading to the EULA (51) and policy (52) pages;
     * back from either returns here.
     */
    void showLegal() {
        currentPage = 5;
        toolbar.removeAllItems();
        toolbar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);
        toolbar.setStartMargin(FmResource.getDimension(R.dimen.ui_icon_margin));
        toolbar.setTitle(FmResource.getString(R.string.nui_legal_statement));

        View v = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_help_legal, null);
        v.findViewById(R.id.hm_help_elua).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showElua();
            }
        });
        v.findViewById(R.id.hm_help_policy).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPolicy();
            }
        });

        contentLayout.removeAllViews();
        contentLayout.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Wires every handler of the panel: the menu entry, the two named actions, the toolbar items,
     * the help-list rows, the activation buttons, and listeners for document path changes and
     * opened documents. It needs helpTab, the views from initViews and the toolbar items to exist.
     */
    void bindListeners() {
        helpTab.setListener(new MenuItemListener() {

            @Override
            public void onSelected(MenuItem2 item) {
                showHelpDialog();
                StatisticFacade.logButtonClick("DocMgr_Discover_Help");
            }
        });

        // "Learn More" opens the panel straight on the policy page. currentPage is reset to 1
        // after showPolicy sets 52, so back closes the dialog instead of going to the legal list.
        // In the two editions that open the policy externally, no dialog is created.
        AppManager.getInstance().getResourceManager().registerAction("Learn More", new ActionHandler() {

            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callback) {
                if (!EditionConfig.isGoogleGenEdition() && !EditionConfig.isJpEdition()) {
                    helpDialog = new ButtonDialog(AppManager.getInstance().getActivity());
                    helpDialog.applyWindowFlags();
                    helpDialog.setTitleView(toolbar.getContentView());
                    helpDialog.setContentView(contentLayout);
                    helpDialog.setContentPadding(0, 0, 0, FmResource.getDimension(R.dimen.ui_dialog_radius));
                    helpDialog.showDialog();
                    showPolicy();
                    currentPage = 1;
                } else {
                    showPolicy();
                }
                return 0;
            }
        });

        // "Term Service" opens the panel on the EULA, and the same reset to page 1 makes back
        // close the dialog.
        AppManager.getInstance().getResourceManager().registerAction("Term Service", new ActionHandler() {

            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> callback) {
                helpDialog = new ButtonDialog(AppManager.getInstance().getActivity());
                helpDialog.applyWindowFlags();
                helpDialog.setTitleView(toolbar.getContentView());
                helpDialog.setContentView(contentLayout);
                helpDialog.setContentPadding(0, 0, 0, FmResource.getDimension(R.dimen.ui_dialog_radius));
                helpDialog.showDialog();
                showElua();
                currentPage = 1;

                return 0;
            }
        });
        // page 1 is the help home; 51 and 52 are sub-pages of the legal page
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage == 1) {
                    helpDialog.dismiss();
                } else if (currentPage == 51 || currentPage == 52) {
                    showLegal();
                } else {
                    // Every page other than home and the two legal sub-pages returns to the home
                    // list.
                    showHelpHome();
                }
            }
        });

        // closeButton appears only on the home page of large screens, so dismissing the dialog is
        // its only action.
        closeButton.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
            @Override
            public void onItemView(IUIBaseBarItem item, View view) {
                helpDialog.dismiss();
            }
        });
        // Looks up the user's subscription purchase through the Play Billing client off the UI
        // thread. If setup fails, the service disconnects, the query fails or it finds no
        // subscription, the no-receipt dialog appears. Otherwise the matching purchase token is
        // stored as the receipt and the retrieve dialog opens.
        helpLayout.findViewById(R.id.hm_help_retrieve_subscription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();

                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {

                    @Override
                    public void run() {
                        BillingClient.Builder builder = BillingClient.newBuilder(AppManager.getInstance().getContext());
                        builder.setListener(billingListener);
                        builder.enablePendingPurchases();
                        // The client is built on each tap and captured as final so the query after
                        // setup can use it.
                        final BillingClient client = builder.build();
                        client.startConnection(new BillingClientStateListener() {

                            @Override
                            public void onBillingSetupFinished(@NonNull BillingResult setupResult) {
                                // Any response code other than OK (0) is treated as a setup failure.
                                if (setupResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            hideProgress();
                                            showNoReceipt();
                                        }
                                    });
                                    return;
                                }

                                BillingClient c2 = client;
                                QueryPurchasesParams.Builder params = QueryPurchasesParams.newBuilder();
                                // "subs" is the Play Billing product type for subscriptions, so
                                // one-time purchases are not returned.
                                params.setProductType("subs");
                                c2.queryPurchasesAsync(params.build(), new PurchasesResponseListener() {

                                    @Override
                                    public void onQueryPurchasesResponse(@NonNull BillingResult queryResult,
                                            @NonNull List<Purchase> list) {
                                        // A response code other than OK, or an empty "subs" purchase list, both
                                        // lead to the no-receipt dialog.
                                        if (queryResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list.size() <= 0) {
                                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    hideProgress();
                                                    showNoReceipt();
                                                }
                                            });
                                        } else {
                                            // Only the first purchase whose package name equals this app's
                                            // is used. Its purchase token is stored as the
                                            // receipt, which the retrieve dialog later reads and
                                            // shares.
                                            for (Purchase purchase : list) {
                                                if (purchase.getPackageName().equals(AppManager.getInstance().getAppInfo().getPackageName())) {
                                                    final String result = purchase.getPurchaseToken();
                                                    AppManager.getInstance().getPreferences()
                                                            .putString("googleplay_receipt_data",
                                                                    "googleplay_receipt_key", result);
                                                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                                                        @Override
                                                        public void run() {
                                                            hideProgress();
                                                            showRetrieveSubscription();
                                                        }
                                                    });
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onBillingServiceDisconnected() {
                                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        hideProgress();
                                        showNoReceipt();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
        helpLayout.findViewById(R.id.hm_help_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserManual();
            }
        });
        helpLayout.findViewById(R.id.hm_help_whatsnew).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWhatsNew();
            }
        });
        helpLayout.findViewById(R.id.hm_help_sendfeedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeedback();
            }
        });
        helpLayout.findViewById(R.id.hm_help_legal).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLegal();
            }
        });
        helpLayout.findViewById(R.id.hm_help_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAbout();
            }
        });
        // In the editions matched by isGoogleGenEdition, the activation choice page (offline or
        // online) opens; other editions go straight to the online dialog.
        activateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (EditionConfig.isGoogleGenEdition()) {
                    showActivation();
                } else {
                    showOnlineActivation();
                }
            }
        });
        deactivateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeactivateDialog();
            }
        });
        helpLayout.findViewById(R.id.hm_help_permissions_list).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPermissions();
            }
        });
        helpLayout.findViewById(R.id.hm_help_share_info_list).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareInfo();
            }
        });
        // Recomputes the activated flag when the active document path changes. With no active
        // document, the flag is cleared only if no code is stored. With one, a set flag plus a
        // stored code is kept; otherwise a "Free" or empty account subscription clears the flag
        // and any other type sets it. The buttons then refresh.
        AppManager.getInstance().getEventManager().addDocChangeListener(new DocChangeListener.DocChangeAdapter() {

            @Override
            public void onDocPathChanged(String oldPath, String pdfPath, String activeDocPath) {
                if (AppCommonUtil.isEmpty(activeDocPath)) {
                    if (AppCommonUtil
                            .isEmpty(AppManager.getInstance().getPreferences().getString("ActivationModule",
                                    "ZALTERO_STORE_ACTIVATED_CODE", "")))
                        AppManager.getInstance().getPreferences()
                                .putBoolean("ActivationModule", "ZALTERO_STORE_ACTIVATED_KEY", false);
                } else {
                    if (AppManager.getInstance().getPreferences().getBoolean("ActivationModule",
                            "ZALTERO_STORE_ACTIVATED_KEY", false)
                            && !AppCommonUtil.isEmpty(AppManager.getInstance().getPreferences().getString("ActivationModule",
                                    "ZALTERO_STORE_ACTIVATED_CODE", ""))) {
                        // A code-based activation takes precedence over the account subscription,
                        // so the state and the buttons are left untouched.
                        return;
                    }
                    if (AppManager.getInstance().getPreferenceKeys().getSubscriptionType().equals("Free")
                            || AppCommonUtil.isEmpty(AppManager.getInstance().getPreferenceKeys().getSubscriptionType()))
                        AppManager.getInstance().getPreferences()
                                .putBoolean("ActivationModule", "ZALTERO_STORE_ACTIVATED_KEY", false);
                    else
                        AppManager.getInstance().getPreferences()
                                .putBoolean("ActivationModule", "ZALTERO_STORE_ACTIVATED_KEY", true);
                }
                refreshActivationState();
            }
        });
        // Any help, activation or retrieve dialog still showing is dismissed when a document
        // opens.
        AppManager.getInstance().getEventManager().addDocListener(new DocEventListener2.DocEventAdapter() {
            @Override
            public void onDocOpened(PDFDoc pdfDoc, int errCode) {
                if (helpDialog != null && helpDialog.isShowing()) {
                    helpDialog.dismiss();
                }
                if (activationDialog != null && activationDialog.isDialogShowing())
                    activationDialog.dismissDialog();

                if (retrieveDialog != null && retrieveDialog.isShowing()) {
                    retrieveDialog.dismiss();
                }
            }
        });
    }

    /**
     * Opens the panel on its home page. showHelpHome runs first so the toolbar and container
     * already hold the home state when the dialog takes them. The key listener mirrors the back
     * button.
     */
    void showHelpDialog() {
        showHelpHome();
        helpDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        helpDialog.applyWindowFlags();
        helpDialog.setTitleView(toolbar.getContentView());
        helpDialog.setContentView(contentLayout);
        helpDialog.setContentPadding(0, 0, 0, FmResource.getDimension(R.dimen.ui_dialog_radius));
        helpDialog.showDialog();
        helpDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press does not act twice on its down and up
                // events. Returning true stops the dialog's default back handling, which would
                // dismiss it from any page.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (currentPage == 1)
                        helpDialog.dismiss();
                    else if (currentPage == 51 || currentPage == 52) {
                        showLegal();
                    } else
                        showHelpHome();

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A new spinner is created only when none is showing, so nested calls do not stack dialogs; it
     * cannot be cancelled, so it stays until hideProgress.
     */
    void showProgress() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
            progressDialog.show();
        }
    }

    /**
     * Sets the module up in a fixed order: it creates the menu entry and adds it to the home menu,
     * builds the views, creates the Activator, binds listeners, then checks stored activation.
     * checkActivationOnLoad may call the Activator and refresh the buttons, so it must come last.
     */
    @Override
    public boolean loadModule() {
        helpTab = new ThemedMenuItem(AppManager.getInstance().getContext(), 4, FmResource.getString(R.string.nui_help),
                0, null);
        ImageView exView = new ImageView(AppManager.getInstance().getContext());
        exView.setImageResource(R.drawable.nui_menu_expand);
        helpTab.setThirdView(exView);
        // The tab view is cast to HomeMenuListener, so whatever sits at that index must implement
        // it.
        HomeMenuListener listener = (HomeMenuListener) AppManager.getInstance().getUiLayout()
                .getTabView(5);
        listener.onContentItemTap(helpTab);
        initViews();
        activationService = new Activator();
        bindListeners();
        checkActivationOnLoad();
        return true;
    }

    void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void updateTheme() {
    }

    /**
     * Shows the activation choice page, which offers offline and online activation. It shares page
     * code 6 with feedback, so back returns home.
     */
    void showActivation() {
        currentPage = 6;
        toolbar.removeAllItems();
        toolbar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);
        toolbar.setStartMargin(FmResource.getDimension(R.dimen.ui_icon_margin));
        toolbar.setTitle(FmResource.getString(R.string.nui_activation));

        View view = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_store_activate, null);
        view.findViewById(R.id.hm_help_offline_activation).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOfflineActivation();
            }
        });
        view.findViewById(R.id.hm_help_online_activation).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showOnlineActivation();
            }
        });

        contentLayout.removeAllViews();
        contentLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Name under which the module framework identifies this module.
     */
    @Override
    public String getName() {
        return "help";
    }

}
