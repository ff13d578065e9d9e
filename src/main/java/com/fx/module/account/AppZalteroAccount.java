/*
 * Keeps the app's signed-in account: its token, profile, enterprise license state and e-sign
 * status. loadModule restores these from the ZALTERO_ACCOUNT preference group and saveAccountInfo
 * writes them back. Sign-in runs in a WebView whose JavaScript bridge hands over the token.
 * SetUserIdAndUserTokenImp then runs loginIndividual or loginEnterprise on that bridge thread;
 * these make blocking HTTP calls for profile, license and subscription, then post dialog and
 * toolbar updates to the UI thread. Background paths and views share the fields, and
 * waitForAccessToken holds background callers until userInfoState reaches SUCCESS. Logout reports
 * the offline state first, then clearAccountInfo resets memory and storage.
 */
package com.fx.module.account;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.DocChangeListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.thread.SignalLatch;
import com.fx.app.ui.HomeMenuListener;
import com.fx.app.ui.TabView;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;
import com.fx.data.StringAppender;
import com.fx.iab.AppSku;
import com.fx.iab.BillingFacade;
import com.fx.iab.PurchaseCallback;
import com.fx.iab.QueryCallback;
import com.fx.iab.zaltero.IapModule;
import com.fx.iab.zaltero.ProductUtils;
import com.fx.module.cpdf.CTP_ToolHandler;
import com.fx.module.cpdf.CpdfConfig;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.module.cpdf.jscore.JSC_Util;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.dialog.listener.DismissListener;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.theme.ThemeRoundRectDrawable;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.uicontrol.view.UIWebChromeClient;
import com.fx.util.log.AndroidLogger;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;

import app.display.DeviceUtil;
import app.display.ScreenUtils;
import app.download.HttpHelper;
import app.download.UrlConfig;
import app.download.WebHelper;
import app.share2.CompatUtils;
import app.share2.KeyboardUtils;
import app.share2.SystemUtils;
import app.util.AppCommonUtil;
import app.startup.EditionConfig;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.menu.MenuItemWithHeight;
import com.fx.app.toast.ToastUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Several fields are package-private rather than private. Classes in this package that are built
 * with this instance (CheckCallback, LoginRunnable, ResetRunnable, LogoutRunnable and others) can
 * reach them, so check the package before renaming or narrowing any of them.
 */
public class AppZalteroAccount extends AppModule.ModuleAdapter {
    /**
     * Null or empty means signed out: isSignedIn, refreshAccountUI and showAccountDialog test only
     * this field. It is stored through putSecureString, but setAccessToken changes it in memory
     * only, so a saveAccountInfo call must follow before it survives a restart.
     */
    String accessToken;
    String userId;
    private String username;
    private String firstName;
    private String lastName;
    private String fullName;
    String email;
    private String phone;
    private String avatar;
    private String loginHostName;
    private String lastLoginTime;
    private String registerType;
    /**
     * Mirrors the product code held in the preference keys. refreshAccountUI reloads it from there
     * on every refresh, and isCloudProduct and isPremiumProduct read this copy, so they see a
     * change only after the next refresh.
     */
    private String product = "";
    /**
     * Empty or "Free" marks a free user in isFreeUser. Like product, it is copied from the
     * preference keys in refreshAccountUI, so clearSubscription's reset lasts only until the next
     * refresh.
     */
    private String subscriptionType = "";
    /**
     * refreshAccountUI shows 0 as monthly and 1 as yearly. Any other value, including the -1 set
     * by clearAccountInfo, hides the billing row.
     */
    private int billingPeriod = 1;
    /**
     * Holds one of the ENTERPRISE_ACTIVATED_* values. The stored default of 1 (INVALID) makes the
     * next license check send "activate" instead of "check", because only VALID leads to "check".
     */
    int enterpriseActivated;
    /**
     * A non-empty value means an enterprise account is active. In that case checkLoginState does
     * nothing, refreshAccountUI shows the enterprise manage page, and the premium checks look at
     * enterpriseActivated instead of starting a purchase.
     */
    String enterpriseId;
    /**
     * Filled from the enterpriseRole of the user entry whose cUserID matches userId; switchAccount
     * copies the chosen account's loginMode here. Loaded with a default of -1 when nothing is
     * stored.
     */
    private int enterpriseType;
    /**
     * Set by fetchCasTicket and appended as the ticket parameter of the enterprise manage page
     * URL. It keeps its old value when the ticket request fails.
     */
    private String casTicket;
    /**
     * Serial number parsed out of the license key by parseLicenseSn. It goes out as licenseId only
     * on a "check" request.
     */
    private String enterpriseSn;
    /**
     * Defaults to "us". In the enterprise edition any other region makes the code switch the cd
     * server to apiHost and refresh that URL map.
     */
    private String region;
    /**
     * Host whose service URL map is used for the license request, the CAS ticket, the manage page
     * and the client action log. It is set from the fields the sign-in page passes to the bridge.
     */
    String regionApiListHost;
    /**
     * The three e-sign values use -1 for unknown. isESignAvailable treats a subscribe status of 1
     * or 3 as active, and showESignSubscribeDialog treats 2 or 4 as expired.
     */
    private int esignSubscribeType;
    private int esignSubscribeStatus;
    private int esignEnvelopStatus;
    /**
     * Feature names joined with a trailing ";" each, for example "A;B;". It is rebuilt only when a
     * license response carries a disableFeatures array.
     */
    private String disabledFeatures;

    /**
     * A child of loginContentLayout that is moved into the login dialog and back. Callers detach
     * it with removeViewFromParent before adding it elsewhere, because a view may have only one
     * parent.
     */
    private RelativeLayout rootLayout;
    private RelativeLayout loginContentLayout;
    private RelativeLayout loginDialogLayout;
    /**
     * Container for the web error view, the 2 dp progress bar and the login WebView.
     * getWebContainer builds it lazily and reuses it across login pages.
     */
    private RelativeLayout errorLayout;
    /**
     * A new manage WebView is built on each enterprise refreshAccountUI call, and each build
     * fetches a fresh CAS ticket and reloads the page.
     */
    private WebView manageWebView;
    private ViewGroup accountInfoView;
    AlertDialog esignDialog;
    private ProgressDialog progressDialog;
    private BaseBar2 toolbar;
    /**
     * Replaced by a new ButtonDialog each time showAccountDialog runs while no account dialog is
     * showing. Other methods swap its content view instead of creating a dialog.
     */
    ButtonDialog accountDialog;
    private ButtonDialog activationDialog;
    private ButtonDialog associationDialog;
    Dialog loginDialog;
    /**
     * Null until the first loadLoginPage call, which builds the progress bar once. Later calls
     * replace it with a fresh WebView. Its view tags carry the end point, the initial URL and the
     * redirect URL for browser sign-in.
     */
    WebView loginWebView = null;
    ProgressBar progressBar = null;
    /**
     * Shown as the device limit in the activation manager, but only in the enterprise edition.
     * clearAccountInfo sets it back to 3.
     */
    private int maxDeviceNum = 3;
    /**
     * Inflated once in loadModule and reused by every showActivationManager dialog, so the device
     * rows keep their last visibility until updateDeviceList runs again.
     */
    private View activationView;
    MenuItemWithHeight discoverItem;
    View discoverView;
    ToolbarItem toolbarItemFirst;
    ToolbarItem toolbarItemSecond;
    ToolbarItem toolbarItemThird;
    View webErrorView;
    /**
     * Set by checkTerminalActive to 0, 1 or 2. The activation manager treats 2 as signed out: it
     * closes itself and shows the signed-out warning.
     */
    private int terminalActiveState;
    private AccountState selectedAccount;
    private AccountAdapter accountAdapter;
    /**
     * Shared with AccountAdapter, which gets this same list instance, so it must be filled in
     * place and never reassigned. loadEnterpriseAccounts rebuilds it with the individual account
     * as the last entry.
     */
    private List<AccountState> enterpriseAccounts = new ArrayList<AccountState>();
    /**
     * Rows from the device list request, in server order. Slot n in the activation manager and
     * removeDevice(n) both use index n-1 of this list.
     */
    private List<DeviceInfo> activeDevices = new ArrayList<DeviceInfo>();
    /**
     * Set while a sign-in started for a subscription is in progress. The login dialog's dismiss
     * listener or a refreshed SKU result clears it, and signOut reopens the account dialog while
     * it is still set.
     */
    boolean pendingSubscriptionOpen;
    /**
     * Callbacks from showLoginDialog calls made while a login dialog was already showing. When
     * that dialog is dismissed, each one is told whether a token now exists, and then the list is
     * cleared.
     */
    ArrayList<AbstractResultCallback<Void, Void, Void>> pendingCallbacks = new ArrayList<AbstractResultCallback<Void, Void, Void>>();

    /**
     * Returns the instance registered under MODULE_NAME. When none is registered it returns a
     * fresh instance that has not run loadModule, so its fields hold their defaults and its views
     * are null.
     */
    public static AppZalteroAccount fromModuleManager() {
        AppModule hmModule = AppManager.getInstance().findModule(AppZalteroAccount.MODULE_NAME);
        if (hmModule != null)
            return (AppZalteroAccount) hmModule;
        else
            return new AppZalteroAccount();
    }

    /**
     * Order matters here. initToolbarItems must run before registerListeners, because the
     * listeners are set on the toolbar items and discover views it creates; without it they would
     * be null.
     */
    @Override
    public boolean loadModule() {
        // Read through getSecureString with a null default, so a device with no stored token
        // starts signed out.
        accessToken = readAccessToken();
        username = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, ZALTERO_HM_USERNAME, "");
        userId = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, ZALTERO_HM_USER_ID, "");
        email = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, ZALTERO_HM_EMAIL, "");
        phone = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, ZALTERO_HM_PHONE, "");
        firstName = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, ZALTERO_HM_FIRSTNAME, "");
        lastName = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, ZALTERO_HM_LASTNAME, "");
        avatar = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, ZALTERO_HM_AVATAR, "");
        fullName = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, ZALTERO_HM_FULLNAME, "");
        loginHostName = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, ZALTERO_HM_LOGIN_HOST_NAME, "");
        lastLoginTime = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, ZALTERO_HM_LAST_LOGIN_TIME, "");
        registerType = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, ZALTERO_HM_REGISTER_TYPE, "");
        enterpriseId = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, SP_ENTERPRISE_ID, "");
        enterpriseType = AppManager.getInstance().getPreferences().getInt(ZALTERO_ACCOUNT, SP_ENTERPRISE_TYPE, -1);
        enterpriseActivated = AppManager.getInstance().getPreferences().getInt(ZALTERO_ACCOUNT, SP_ENTERPRISE_ACTIVATED, 1);
        enterpriseSn = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, SP_ENTERPRISE_SN, "");
        region = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, SP_REGION, "us");
        regionApiListHost = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, SP_REGION_APILIST_HOST, "");
        esignSubscribeStatus = AppManager.getInstance().getPreferences().getInt(ZALTERO_ACCOUNT, SP_ESIGN_SUBSCRIBE_STATUS, -1);
        esignSubscribeType = AppManager.getInstance().getPreferences().getInt(ZALTERO_ACCOUNT, SP_ESIGN_SUBSCRIBE_TYPE, -1);
        esignEnvelopStatus = AppManager.getInstance().getPreferences().getInt(ZALTERO_ACCOUNT, SP_ESIGN_ENVELOP_STATUS, -1);
        disabledFeatures = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, SP_AC_DISABLE_FEATURES, "");

        // The login root layout is inflated first, because rootLayout is looked up inside it and
        // getAccountView later reattaches rootLayout to it.
        loginContentLayout = (RelativeLayout) View.inflate(AppManager.getInstance().getContext(), R.layout._70100_hm_zaltero_account_login_root, null);
        rootLayout = (RelativeLayout) loginContentLayout.findViewById(R.id.account_login_content);
        // Reset so that the first loadLoginPage takes the branch that also creates the progress
        // bar.
        loginWebView = null;
        initToolbarItems();
        activationView = View.inflate(AppManager.getInstance().getContext(), R.layout.nui_activation_manager, null);

        registerListeners();

        // With no token, refreshOnlineState will never move the state forward, so it is set to
        // SUCCESS here so that waitForAccessToken does not block background callers.
        if (AppCommonUtil.isEmpty(accessToken)) {
            userInfoState = USER_LOGIN_INFO_STATE_SUCCESS;
        }

        // Asks ServiceConfigManager to refresh its service list with no extra argument, passing
        // this module to a CheckCallback.
        ServiceConfigManager.getInstance().refreshServiceList(null, new CheckCallback(this));

        return true;
    }

    /**
     * Getting the info view through getAccountInfoView inflates it if needed. Both drawables are
     * cleared before being set again, then the title background is chosen from enterpriseId.
     * refreshAccountUI calls this first and then sets the title background again for the branch it
     * takes.
     */
    @Override
    public void updateTheme() {
        RelativeLayout titleLayout = (RelativeLayout) getAccountInfoView().findViewById(R.id.account_info_title);
        ImageView icon = (ImageView) getAccountInfoView().findViewById(R.id.user_info_icon);
        titleLayout.setBackground(null);
        icon.setImageDrawable(null);
        if (AppCommonUtil.isEmpty(enterpriseId))
            titleLayout.setBackgroundResource(R.drawable._9_nui_account_bg_biz);
        else
            titleLayout.setBackgroundResource(R.drawable._9_nui_account_bg_empty);
        icon.setImageResource(R.drawable.nui_account_icon_head);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Returns null, not an empty string, when nothing is stored, because null is the default
     * passed.
     */
    private String readAccessToken() {
        return AppManager.getInstance().getPreferences().getSecureString(ZALTERO_ACCOUNT, ZALTERO_HM_ACCESSTOKEN, null);
    }

    /**
     * With needChrome true the shared WebHelper setup is used. Otherwise the settings are applied
     * here: JavaScript, DOM storage, content access and multiple windows on, zoom off. Either way,
     * phones get 56 dp of bottom padding and caching is turned off.
     */
    public static WebView createWebView(boolean needChrome) {
        WebView webView = null;
        if (needChrome) {
            webView = createWebView();
        } else {
            webView = new WebView(AppManager.getInstance().getActivity());
            webView.setWebChromeClient(new UIWebChromeClient());
            webView.requestFocus();

            AppCommonUtil.setWebViewZoomControlButtonGone(webView);

            webView.setBackgroundColor(FmResource.getColor("", R.color.ui_color_theme_background));
            webView.getSettings().setJavaScriptEnabled(true);
            // PluginState comes from the platform settings API and is set along with JavaScript
            // for pages that ask for it.
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.getSettings().setSupportMultipleWindows(true);

            CompatUtils.allowForceDark(webView, true);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setBuiltInZoomControls(false);
            // On a phone-sized screen the page gets 56 dp of bottom padding; ScreenUtils.dpToPx
            // converts that to pixels for the current density. Large screens keep zero padding.
            if (!ScreenUtils.isLargeScreen()) {
                int bottomMargin = ScreenUtils.dpToPx(56.0F);
                webView.setPadding(0, 0, 0, bottomMargin);
            }

            // This runs after the LOAD_DEFAULT call above and replaces it, so the WebView ends up
            // with caching disabled.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        return webView;
    }

    /**
     * Used for the login, account and manage pages. WebHelper.setupWebView does the base setup
     * with its two true flags, and the zoom, padding and cache settings below are applied on top
     * of it.
     */
    public static WebView createWebView() {
        WebView webView = new WebView(AppManager.getInstance().getActivity());
        WebHelper.setupWebView(webView, null, true, true);

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        if (!ScreenUtils.isLargeScreen()) {
            int bottomMargin = ScreenUtils.dpToPx(56.0F);
            webView.setPadding(0, 0, 0, bottomMargin);
        }

        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        return webView;
    }

    /**
     * For register type "1": a free user with no active trial and a negative trial date gets 1,
     * everyone else 20. For other accounts: 20 unless "CloudDocuments" is in disabledFeatures,
     * then 0. The branches are split because isFeatureDisabled always returns false for register
     * type "1".
     */
    public int getCloudDocumentLimit() {
        if (isLimitedRegisterType()) {
            if (isFreeUser() && !isTrialActive() && AppManager.getInstance().getPreferenceKeys().getTrialDate() < 0) {
                return 1;
            } else {
                return 20;
            }
        } else {
            if (!isFeatureDisabled("CloudDocuments")) {
                return 20;
            } else {
                return 0;
            }
        }
    }

    public int getESignSubscribeStatus() {
        return esignSubscribeStatus;
    }

    public int getESignSubscribeType() {
        return esignSubscribeType;
    }

    public int getESignEnvelopStatus() {
        return esignEnvelopStatus;
    }

    /**
     * With esignEnable true, envelopes must also not be exhausted. For example, status 3 with
     * envelope status 0 gives false, while the same values with esignEnable false give true.
     * Status 2 or 4 gives false either way.
     */
    public boolean isESignAvailable(boolean esignEnable) {
        if (esignEnable) {
            return (esignSubscribeStatus == 1 || esignSubscribeStatus == 3) && esignEnvelopStatus != 0;
        } else {
            return esignSubscribeStatus == 1 || esignSubscribeStatus == 3;
        }
    }

    /**
     * Makes a blocking request on the calling thread and, off the main thread, first waits in
     * waitForAccessToken. The host comes from the registered instance's apiHost. An empty
     * response, a ret other than "0" or a parse error all give 0, the same as an empty store.
     */
    public long getUsedCloudSpace() {
        String fcpCmis = ServiceConfigManager.getInstance().getUrlByKey(fromModuleManager().getApiHost(), "fcp_cmis_url");
        String url = fcpCmis + "/cmis/rest/storage/userUsedSpace?access_token=" + waitForAccessToken();
        String result = WebHelper.httpGet(url, null, null);
        if (!AppCommonUtil.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String ret = jsonObject.getString("ret");
                // getString turns a numeric ret into text, so a server reply of 0 or "0" both pass
                // this check.
                if (ret.equals("0")) {
                    JSONObject jsonData = jsonObject.getJSONObject("data").getJSONObject("userUsedSpace");
                    long size = jsonData.getLong("docSizeCount");
                    return size;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Any one of four sources grants premium: a premium product code, a trial within its window, a
     * cloud product code, or the store-activated flag. The order affects only cost, since the
     * trial check looks up the IAP module.
     */
    public boolean isPremium() {
        if (isPremiumProduct()) {
            return true;
        }

        if (isTrialActive()) {
            return true;
        }

        if (isCloudProduct()) {
            return true;
        }

        if (isStoreActivated()) {
            return true;
        }

        return false;
    }

    /**
     * These states move INIT to RUNNING to SUCCESS in refreshOnlineState. Paths with no token set
     * SUCCESS directly. waitForAccessToken polls for SUCCESS.
     */
    public static final int USER_LOGIN_INFO_STATE_INIT = 0;
    public static final int USER_LOGIN_INFO_STATE_RUNNING = 1;
    public static final int USER_LOGIN_INFO_STATE_SUCCESS = 2;

    int userInfoState = USER_LOGIN_INFO_STATE_INIT;
    /**
     * Host used for the cloud document service. switchAccount and the bridge set it, and
     * clearAccountInfo empties it after clearing its URL cache.
     */
    String apiHost = "";

    public static final String STRING_FREE_SUBSCRIPTION_TYPE = "Free";

    /**
     * Decodes the key with Base64 flag 0 (DEFAULT) and takes the text after "SN=" up to one
     * character before "Modules=". For a decoded "SN=ABC;Modules=X": snStart is 3, modulesIndex 7,
     * snEnd 6, giving "ABC". Returns "" when "Modules=" is missing or the range is reversed.
     */
    private String parseLicenseSn(String licenseKey) {
        String sn = "";

        if (AppCommonUtil.isEmpty(licenseKey)) {
            return sn;
        }

        String userInfo = new String(Base64.decode(licenseKey, 0));
        int snStart = userInfo.indexOf("SN=") + "SN=".length();
        String modules = "Modules=";
        int modulesIndex = userInfo.indexOf(modules);
        int snEnd = modulesIndex - 1;

        if (snStart > 0 && modulesIndex > 0 && snEnd >= snStart) {
            sn = userInfo.substring(snStart, snEnd);
        }

        return sn;
    }

    /**
     * Reads the flag from the "ActivationModule" group. refreshAccountUI reads the same key
     * directly when deciding whether to show the trial countdown.
     */
    public boolean isStoreActivated() {
        return AppManager.getInstance().getPreferences().getBoolean("ActivationModule", "ZALTERO_STORE_ACTIVATED_KEY", false);
    }

    /**
     * A stored single space stands for no name and comes back as "". Any other value, including
     * null, is returned unchanged.
     */
    public String getUsername() {
        if (!AppCommonUtil.isEmpty(username)) {
            if (username.equals(" "))
                return "";
        }
        return username;
    }

    /**
     * Built once and reused by both login dialog methods, which only detach it from its previous
     * parent. The back item hides the keyboard before dismissing, so no input method stays up over
     * the underlying screen.
     */
    private void initLoginDialogLayout() {
        loginDialogLayout = (RelativeLayout) View.inflate(AppManager.getInstance().getContext(), R.layout.nui_account_loing_dlg, null);
        RelativeLayout toptoolbarLayout = (RelativeLayout) loginDialogLayout.findViewById(R.id.toptoolbar);

        // This replaces the toolbar field, so the field always refers to the bar inside the login
        // dialog layout.
        toolbar = new ToolBar(AppManager.getInstance().getContext());

        ToolbarItem closeItem = new ToolbarItem(AppManager.getInstance().getContext());
        closeItem.setImageResource(R.drawable.nui_back);
        closeItem.setImageDescription(FmResource.getLocalizedString("", R.string.atb_hm_close_button));
        closeItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        closeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideCurrentKeyboard();
                loginDialog.dismiss();
            }
        });

        toolbar.setTitle(FmResource.getLocalizedString("", R.string.connected_pdf_login_title_text));
        toolbar.addItemAt(closeItem, IUIBaseBar.ItemPosition.Position_LT);
        toptoolbarLayout.addView(toolbar.getContentView());
    }

    /**
     * The three toolbar items and the discover menu item share one runnable. It opens the account
     * dialog and, for a signed-in user with an email or phone, forces a login-state check with a
     * loading indicator. The discover view has its own path that can start a purchase instead.
     */
    void registerListeners() {
        // Declared final so the anonymous listeners below can capture it. It checks the contact
        // fields because checkLoginState is only worth running once the profile is known.
        final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                showAccountDialog();
                if (!AppCommonUtil.isEmpty(accessToken)) {
                    if (!AppCommonUtil.isEmpty(email) || !AppCommonUtil.isEmpty(phone)) {
                        checkLoginState(true, true);
                    }
                }
            }
        };

        toolbarItemFirst.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
            @Override
            public void onItemView(IUIBaseBarItem item, View view) {
                StatisticFacade.logButtonClick("DocMgr_Login");
                refresh.run();
            }
        });

        toolbarItemSecond.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
            @Override
            public void onItemView(IUIBaseBarItem item, View view) {
                StatisticFacade.logButtonClick("DocMgr_Login");
                refresh.run();
            }
        });

        toolbarItemThird.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
            @Override
            public void onItemView(IUIBaseBarItem item, View view) {
                StatisticFacade.logButtonClick("DocMgr_Login");
                refresh.run();
            }
        });

        discoverItem.setListener(new MenuItemListener() {
            @Override
            public void onSelected(MenuItem2 item) {
                StatisticFacade.logButtonClick("DocMgr_Login");
                refresh.run();
            }
        });

        discoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a second tap opening two dialogs or two purchase flows.
                if (AppCommonUtil.isFastDoubleClick()) {
                    return;
                }

                StatisticFacade.logButtonClick("DocMgr_Discover_MySubscription");

                // This click runs on the main thread, where waitForAccessToken returns at once, so
                // it just reads the current token.
                if (AppCommonUtil.isEmpty(waitForAccessToken())) {
                    fromModuleManager().showAccountDialog();
                    return;
                }

                // In the education edition, only a free subscription on an account flagged as
                // education starts a purchase. Every other case shows the account dialog and runs
                // a login check without forcing it.
                if (EditionConfig.isEduEdition()) {
                    if (!AppCommonUtil.isEmpty(subscriptionType) && subscriptionType.equals(STRING_FREE_SUBSCRIPTION_TYPE) && isEduAccount()) {
                        BillingFacade.startPurchase(AppManager.getInstance().getActivity(), AppSku.ZALTERO_SUBSCRIBE_MOBILE,
                                new PurchaseCallback() {
                                    @Override
                                    public void onPurchased(boolean success) {
                                        // Resets the "fromaccount" flag whether or not the
                                        // purchase succeeded.
                                        AppManager.getInstance().getPreferences().putBoolean("Buy", "fromaccount", false);
                                    }
                                });
                    } else {
                        fromModuleManager().showAccountDialog();

                        if (!AppCommonUtil.isEmpty(accessToken)) {
                            if (!AppCommonUtil.isEmpty(email) || !AppCommonUtil.isEmpty(phone)) {
                                checkLoginState(false, true);
                            }
                        }
                    }
                } else {
                    // Outside the education edition the rule is inverted by type alone: an empty
                    // or paid type shows the account dialog, and only "Free" starts a purchase.
                    if (AppCommonUtil.isEmpty(subscriptionType) || !subscriptionType.equals(STRING_FREE_SUBSCRIPTION_TYPE)) {
                        fromModuleManager().showAccountDialog();

                        if (!AppCommonUtil.isEmpty(accessToken)) {
                            if (!AppCommonUtil.isEmpty(email) || !AppCommonUtil.isEmpty(phone)) {
                                checkLoginState(false, true);
                            }
                        }
                    } else {
                        BillingFacade.startPurchase(AppManager.getInstance().getActivity(), AppSku.ZALTERO_SUBSCRIBE_MOBILE, new PurchaseCallback() {
                            @Override
                            public void onPurchased(boolean success) {
                                AppManager.getInstance().getPreferences().putBoolean("Buy", "fromaccount", false);
                            }
                        });
                    }
                }

            }
        });

        // Returns false so key events are never consumed here; other listeners and the activity
        // still handle them.
        AppManager.getInstance().getEventManager().addActivityListener(new ActivityListener.ActivityAdapter() {
            @Override
            public boolean onKeyDown(Activity act, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // A mode change refreshes the account views; path changes are ignored.
        AppManager.getInstance().getEventManager().addDocChangeListener(new DocChangeListener.DocChangeAdapter() {
            @Override
            public void onDocModeChanged(boolean isDashMode) {
                refreshAccountUI();
            }

            @Override
            public void onDocPathChanged(String filePath, String serverId, String uid) {
            }

        });

        AppManager.getInstance().getEventManager().addDocListener(new DocEventListener2.DocEventAdapter() {
            @Override
            public void onDocOpened(PDFDoc pdfDoc, int errCode) {
                // Only a document that opened without error (code 0) closes the account,
                // activation and association dialogs, so they do not cover the opened file.
                if (errCode == 0) {
                    dismissAccountDialog();
                    if (activationDialog != null)
                        activationDialog.dismiss();

                    if (associationDialog != null)
                        associationDialog.dismiss();
                }
            }

        });
    }

    /**
     * Called on background threads by logout paths and on the UI thread by the clearAccountData
     * and resetAccount aliases. View work is posted with runOnUiThread. oldEmail is captured
     * before fields are cleared, so the account-changed notice goes out only when someone was
     * signed in.
     */
    public void clearAccountInfo() {
        final String oldEmail = email;
        userId = null;
        phone = null;
        username = null;
        firstName = null;
        lastName = null;
        fullName = null;
        avatar = "";
        loginHostName = "";
        lastLoginTime = "";
        registerType = null;
        product = "";
        subscriptionType = "";
        // -1 is neither monthly nor yearly, so the billing row will be hidden.
        billingPeriod = -1;
        // INVALID makes the next enterprise license check send "activate" instead of "check".
        enterpriseActivated = ENTERPRISE_ACTIVATED_INVALID;
        enterpriseId = "";
        casTicket = "";
        enterpriseSn = "";
        region = "us";
        regionApiListHost = "";
        maxDeviceNum = 3;
        disabledFeatures = "";

        // The caches are cleared for the host values as they stand at this point. apiHost is
        // blanked only after its cache has been cleared.
        ServiceConfigManager.getInstance().clearUrlCache(regionApiListHost);
        ServiceConfigManager.getInstance().clearUrlCache(apiHost);
        apiHost = "";
        EditionConfig.setCdServer("");

        // The token is nulled before saveAccountInfo, so that call takes its signed-out path,
        // which writes only an empty license key and a null token. The other profile keys keep
        // their stored values.
        setAccessToken(null);

        if (EditionConfig.isOemEdition()) {
            CookieManager cookieManager = CookieManager.getInstance();
            // On platforms older than Lollipop, CookieSyncManager must be created before the
            // cookie manager is used; newer ones skip this.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.createInstance(AppManager.getInstance().getContext());
            }
            cookieManager.removeAllCookie();
        }

        AppManager.getInstance().getPreferenceKeys().setProductCode("");
        AppManager.getInstance().getPreferenceKeys().setSubscriptionType("");
        AppManager.getInstance().getPreferenceKeys().setIabUserinfoExpireDate("");
        AppManager.getInstance().getPreferenceKeys().setSubscriptionName("");

        saveAccountInfo();
        // Persists -1 for all three e-sign values, which isESignAvailable reports as unavailable.
        setESignStatus(-1, -1, -1);

        // Blanks the stored association hosts, so switchAccount cannot fall back to a host from
        // the previous session.
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, SP_ASSOCIATION_INDIVIDUAL_LOGIN_HOST, "");
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, SP_ASSOCIATION_ENTERPRISE_LOGIN_HOST, "");
        enterpriseAccounts.clear();
        selectedAccount = null;
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!AppCommonUtil.isEmpty(oldEmail))
                    AppManager.getInstance().getEventManager().notifyAccountChanged("", "", "");
                refreshAccountUI();
            }
        });
    }

    /**
     * Runs on the calling thread and blocks it: first the profile request, then the IAP trial
     * refresh, then the subscription query. UI work is posted to the main thread. Any exception,
     * including a missing IAP module, is logged and ends the sign-in at that step.
     */
    private void loginIndividual() {
        try {
            loadUserInfo(accessToken);

            // Has no timeout, so this thread waits until the trial refresh callback counts down.
            final CountDownLatch latch = new CountDownLatch(1);

            IapModule iapManager = (IapModule) AppManager.getInstance().findModule("Zaltero_IAP");
            iapManager.refreshTrialStatus(new PurchaseCallback() {
                @Override
                public void onPurchased(boolean success) {
                    latch.countDown();
                }
            });

            latch.await();

            // Reports the online state 1 on a background thread; the sign-in does not wait for the
            // reply.
            updateOnlineState(accessToken, 1, null);
            // the subscription is known before the sign-in page closes and its callbacks check it
            querySubscription(accessToken);

            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!EditionConfig.isEduEdition()) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.show(AppManager.getInstance().getContext().getString(R.string.cloud_confirmauthsuccess));
                    }

                    // When the login dialog is open it is closed, and its dismiss listener
                    // delivers the callbacks. Otherwise the account dialog swaps its login page
                    // for the info view.
                    if (loginDialog != null && loginDialog.isShowing())
                        loginDialog.dismiss();
                    else {
                        if (accountDialog != null)
                            accountDialog.setContentView(getAccountView());
                    }

                    refreshAccountUI();
                }
            });

            // Outside private deployments the SKU is refreshed with force set to true, and the
            // account-changed notice waits for that result. Private deployments send the notice at
            // once with no billing step.
            if (!EditionConfig.isPrivateDeployment()) {
                showProgressDialog();
                BillingFacade.refreshSku(AppSku.ZALTERO_SUBSCRIBE_MOBILE,
                        true, new AbstractResultCallback() {
                            @Override
                            public void onResult(boolean b, Object o, Object o2, Object o3) {
                                // Clears the pending flag only when a token still exists, so a
                                // sign-out during the refresh keeps the subscription reopen
                                // pending.
                                if (!AppCommonUtil.isEmpty(accessToken)) {
                                    pendingSubscriptionOpen = false;
                                }

                                checkLoginState(true, false);

                                refreshAccountUI();

                                AppManager.getInstance().getEventManager().notifyAccountChanged(email, userId, accessToken);

                                dismissProgressDialog();

                                // Free users get one more forced login check after the first, so
                                // the state reloads after the purchase data has been refreshed.
                                if (isFreeUser()) {
                                    checkLoginState(true, false);
                                    return;
                                }
                            }
                        });
            } else {
                AppManager.getInstance().getEventManager().notifyAccountChanged(email, userId, accessToken);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called with a token and enterpriseId already set, on a background thread. The license check
     * runs first with fromLogin true, so a 110016 reply counts as INVALID instead of FREE. The
     * branch taken then decides whether sign-in completes, is refused, or first requires the
     * manage page.
     */
    private void loginEnterprise() {
        checkEnterpriseLicense(accessToken, true);
        int activated = enterpriseActivated;
        // A valid license queries the subscription, reports online state 1 and sends at most one
        // start action per day through logClientAction.
        if (activated == ENTERPRISE_ACTIVATED_VALID) {
            querySubscription(accessToken);
            updateOnlineState(accessToken, 1, null);
            logClientAction();
        } else if (activated == ENTERPRISE_ACTIVATED_INVALID) {
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message = String.format(FmResource.getString(R.string.ac_login_perm_prompt),
                            AppManager.getInstance().getAppInfo().getProductName());
                    final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                    dialog.setTitleText(FmResource.getLocalizedString("", R.string.nui_warning));
                    dialog.getTitleView().setVisibility(View.GONE);
                    dialog.getMessageView().setText(message);
                    dialog.getCancelButton().setVisibility(View.GONE);
                    dialog.getDialog().setCanceledOnTouchOutside(false);
                    dialog.getDialog().setCancelable(false);
                    dialog.show();
                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            logout(new AbstractResultCallback<Void, Void, Void>() {
                                @Override
                                public void onResult(boolean success, Void unused1, Void unused2, Void unused3) {
                                    if (accountDialog != null) {
                                        accountDialog.setContentView(getAccountView());
                                    }
                                }
                            });
                        }
                    });
                }
            });
            return;
        } else if (activated == ENTERPRISE_ACTIVATED_NO_LICENSE) {
            fetchCasTicket(accessToken);
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showAccountManageDialog(new ResultCallback<Integer, Void, Void>() {
                        @Override
                        public void onResult(boolean success, Integer result, Void unused1, Void unused2) {
                            // The recheck makes network calls, so it leaves the UI thread that ran
                            // the dismiss callback.
                            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    checkEnterpriseLicense(accessToken, true);
                                    if (enterpriseActivated == ENTERPRISE_ACTIVATED_INVALID) {
                                        logout(new AbstractResultCallback<Void, Void, Void>() {
                                            @Override
                                            public void onResult(boolean success, Void unused1, Void unused2, Void unused3) {
                                                if (accountDialog != null) {
                                                    accountDialog.setContentView(getAccountView());
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }

        // Reached for VALID, NO_LICENSE and FREE results. FREE has no step of its own above and
        // completes sign-in here with its state recorded.
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                } else {
                    if (accountDialog != null) {
                        accountDialog.setContentView(getAccountView());
                    }
                }
                AppManager.getInstance().getEventManager().notifyAccountChanged(email, userId, accessToken);
                refreshAccountUI();
            }
        });
    }

    /**
     * logout runs its callback on the UI thread once clearAccountInfo has finished. That callback
     * resets the account dialog, reopens it when a subscription sign-in was pending, and closes
     * any login dialog.
     */
    public final void signOut() {
        logout(new AbstractResultCallback<Void, Void, Void>() {
            @Override
            public void onResult(boolean success, Void unused1, Void unused2, Void unused3) {
                if (accountDialog != null) {
                    accountDialog.setContentView(getAccountView());
                }
                if (pendingSubscriptionOpen) {
                    showAccountDialog();
                }
                if (loginDialog != null && loginDialog.isShowing()) {
                    loginDialog.dismiss();
                }
            }
        });
        // Falls back to refreshing the view directly when no external sign-out runs.
        if (!EditionConfig.signOutExternal(new AbstractResultCallback<Void, Void, Void>() {
            @Override
            public void onResult(boolean success, Void unused1, Void unused2, Void unused3) {
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (accountDialog != null) {
                            accountDialog.setContentView(getAccountView());
                        }
                    }
                });
            }
        })) {
            if (accountDialog != null) {
                accountDialog.setContentView(getAccountView());
            }
        }
    }

    /**
     * Returns the field without waiting; background code that needs the token once the login check
     * settles should use waitForAccessToken.
     */
    public String getAccessToken() {
        return accessToken;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Prefers a non-empty email. Otherwise it returns phone, which may be null or empty when
     * neither is known.
     */
    public String getEmailOrPhone() {
        if (!AppCommonUtil.isEmpty(email))
            return email;

        return phone;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public int getEnterpriseType() {
        return enterpriseType;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFullName() {
        return fullName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRegion() {
        return region;
    }

    public String getRegionApiListHost() {
        return regionApiListHost;
    }

    public String getApiHost() {
        return apiHost;
    }

    public void setMaxDeviceNum(int n) {
        maxDeviceNum = n;
    }

    /**
     * Returns 0 on success or for a private deployment, and 8 after any exception, the same
     * failure code loadUserInfo uses. Outside private deployments it blocks until the non-forced
     * SKU refresh reports back. The token is logged only as "***" or empty.
     */
    int querySubscription(String token) {
        try {
            AndroidLogger.debug("--cpdf", "token:" + (AppCommonUtil.isEmpty(token) ? "" : "***"));
            AndroidLogger.debug("--cpdf", "userId:" + userId);
            final SignalLatch signalLatch = new SignalLatch();
            EditionConfig.getDefaultHost();

            if (!EditionConfig.isPrivateDeployment()) {
                BillingFacade.refreshSku(AppSku.ZALTERO_SUBSCRIBE_MOBILE, false, new AbstractResultCallback() {
                    @Override
                    public void onResult(boolean success, Object o, Object o2, Object o3) {
                        signalLatch.signal();
                    }
                });
                signalLatch.awaitSignal();
            }
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 8;
        }
    }

    /**
     * Touches views, so it belongs on the UI thread; the background paths here post it with
     * runOnUiThread. It copies product, subscription type and billing period from the preference
     * keys, then fills either the enterprise page or the personal rows. Several branches return
     * early once their rows are set.
     */
    @SuppressLint("RestrictedApi")
    public void refreshAccountUI() {
        updateTheme();

        if (accountDialog != null) {
            if (AppCommonUtil.isEmpty(accessToken)) {
                accountDialog.setTitleText(FmResource.getString(R.string.connected_pdf_login_title_text));
            } else {
                accountDialog.setTitleText(FmResource.getString(R.string.nui_my_subscription));
            }
        }

        // These copies make the in-memory plan fields follow whatever the billing side last wrote
        // to the preference keys.
        product = AppManager.getInstance().getPreferenceKeys().getProductCode();
        subscriptionType = AppManager.getInstance().getPreferenceKeys().getSubscriptionType();
        billingPeriod = AppManager.getInstance().getPreferenceKeys().getBillingPeriod();
        AppManager.getInstance().getPreferenceKeys().getSubscriptionName();

        // Toolbar items show as selected for any non-empty token.
        if (!AppCommonUtil.isEmpty(accessToken)) {
            toolbarItemFirst.setItemSelected(true);
            toolbarItemSecond.setItemSelected(true);
            toolbarItemThird.setItemSelected(true);
        } else {
            toolbarItemFirst.setItemSelected(false);
            toolbarItemSecond.setItemSelected(false);
            toolbarItemThird.setItemSelected(false);
        }

        // updateTheme above has already inflated the view through getAccountInfoView, so this
        // block runs whenever refreshAccountUI runs.
        if (accountInfoView != null) {
            TextView usernameTV = (TextView) getAccountInfoView().findViewById(R.id.user_info_email);
            String displayName2 = getUsername();
            if (!AppCommonUtil.isEmpty(displayName2)) {
                usernameTV.setText(displayName2);
            } else {
                usernameTV.setText(getEmailOrPhone());
            }

            AppCompatTextView loginTimeTV = (AppCompatTextView) getAccountInfoView().findViewById(R.id.user_info_login_time);
            loginTimeTV.setText(lastLoginTime != null ? lastLoginTime : "");

            // Auto-size lets the login time shrink from 100 dp down to 5 dp in 1 dp steps, so long
            // timestamps fit one line.
            loginTimeTV.setAutoSizeTextTypeUniformWithConfiguration(5, 100, 1, TypedValue.COMPLEX_UNIT_DIP);

            // The enterprise page is shown only with both an enterprise id and a token. It hides
            // the personal rows and upgrade button and embeds a new manage WebView that fills the
            // container.
            if (!AppCommonUtil.isEmpty(enterpriseId) && !AppCommonUtil.isEmpty(accessToken)) {
                ((UIThemeTextView) getAccountInfoView().findViewById(R.id.user_email_account_upgrade)).setVisibility(View.GONE);
                getAccountInfoView().findViewById(R.id.user_info_personal_content).setVisibility(View.GONE);
                getAccountInfoView().findViewById(R.id.user_info_enterprise_content).setVisibility(View.VISIBLE);
                getAccountInfoView().findViewById(R.id.account_info_title).setBackgroundResource(R.drawable._9_nui_account_bg_empty);

                getAccountInfoView().findViewById(R.id.user_info_title_2).setVisibility(View.GONE);

                // The old manage WebView is removed with removeAllViews and replaced, so each
                // refresh reloads the page with a new ticket.
                manageWebView = createManageWebView();
                ((ViewGroup) getAccountInfoView().findViewById(R.id.user_info_enterprise_content)).removeAllViews();
                ((ViewGroup) getAccountInfoView().findViewById(R.id.user_info_enterprise_content)).addView(manageWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                getAccountInfoView().findViewById(R.id.user_info_personal_content).setVisibility(View.VISIBLE);
                getAccountInfoView().findViewById(R.id.user_info_enterprise_content).setVisibility(View.GONE);
                getAccountInfoView().findViewById(R.id.account_info_title).setBackgroundResource(R.drawable._9_nui_account_bg_biz);

                getAccountInfoView().findViewById(R.id.user_info_title_2).setVisibility(View.VISIBLE);

                TextView serverTV = (TextView) getAccountInfoView().findViewById(R.id.user_info_server);
                serverTV.setText(loginHostName != null ? loginHostName : "");

                View subcriblRl = getAccountInfoView().findViewById(R.id.user_info_subcribe_rl);
                View typeRl = getAccountInfoView().findViewById(R.id.user_info_type_rl);
                View subcriblDateRl = getAccountInfoView().findViewById(R.id.user_info_subscribe_date_rl);
                AppCompatTextView subscriblTV = (AppCompatTextView) getAccountInfoView().findViewById(R.id.user_info_subscribe);
                TextView typeTV = (TextView) getAccountInfoView().findViewById(R.id.user_info_type);

                TextView dateTV = (TextView) getAccountInfoView().findViewById(R.id.user_info_subscribe_date);
                TextView dateStrTV = (TextView) getAccountInfoView().findViewById(R.id.user_info_subscribe_date_str);

                TextView vipTypeTV = (TextView) getAccountInfoView().findViewById(R.id.account_vip_type);
                ImageView vipTypeImg = (ImageView) getAccountInfoView().findViewById(R.id.account_vip_icon);

                // The dimension is in pixels, so it is converted to dp before setTextSize with
                // DIP, which keeps the intended size on every density.
                subscriblTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                        ScreenUtils.pxToDp(FmResource.getDimensionPixelSize(R.dimen.ui_text_size_middle2_15)));

                // Auto-size is turned off first and then set to a uniform range of 5 to 15 dp, so
                // the subscription text shrinks to fit instead of keeping a size from an earlier
                // refresh.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(subscriblTV, TextViewCompat.AUTO_SIZE_TEXT_TYPE_NONE);
                subscriblTV.setAutoSizeTextTypeUniformWithConfiguration(5, 15, 1, TypedValue.COMPLEX_UNIT_DIP);

                View deleteAccountView = accountInfoView.findViewById(R.id.user_info_subscribe_actmanager_rl);
                // A paid type shows its own name, the VIP label and icon, and the activation
                // manager row. An empty or "Free" type shows "Free" and hides that row.
                if (!AppCommonUtil.isEmpty(subscriptionType) && !subscriptionType.equals(STRING_FREE_SUBSCRIPTION_TYPE)) {
                    typeTV.setText(subscriptionType);
                    vipTypeTV.setText(FmResource.getString(R.string.nui_vip));
                    vipTypeImg.setImageResource(R.drawable.nui_account_vip);
                    deleteAccountView.setVisibility(View.VISIBLE);
                } else {
                    typeTV.setText(STRING_FREE_SUBSCRIPTION_TYPE);
                    vipTypeTV.setText(STRING_FREE_SUBSCRIPTION_TYPE);
                    vipTypeImg.setImageResource(R.drawable.nui_account_free);
                    deleteAccountView.setVisibility(View.GONE);
                }

                // Outside the enterprise edition the activation manager row stays hidden whatever
                // the plan is.
                if (!EditionConfig.isEnterpriseEdition()) {
                    deleteAccountView.setVisibility(View.GONE);
                }

                // An empty type hides only the date row and leaves the other rows as they were.
                if (AppCommonUtil.isEmpty(subscriptionType)) {
                    subcriblDateRl.setVisibility(View.GONE);
                } else {
                    // Without an email or phone, the three subscription rows are hidden and the
                    // refresh stops here.
                    if (!AppCommonUtil.isEmpty(getEmailOrPhone())) {
                        subcriblRl.setVisibility(View.VISIBLE);
                        typeRl.setVisibility(View.VISIBLE);
                        subcriblDateRl.setVisibility(View.VISIBLE);
                    } else {
                        subcriblRl.setVisibility(View.GONE);
                        typeRl.setVisibility(View.GONE);
                        subcriblDateRl.setVisibility(View.GONE);
                        return;
                    }

                    TextView upgradeBuyBt = ((UIThemeTextView) getAccountInfoView().findViewById(R.id.user_email_account_upgrade));
                    // The upgrade button ends up visible only in the education edition, for a free
                    // type on an account flagged as education. Every other path below hides it
                    // again.
                    upgradeBuyBt.setVisibility(View.VISIBLE);

                    if (EditionConfig.isOemEdition()) {
                        upgradeBuyBt.setVisibility(View.GONE);
                    } else if (EditionConfig.isEduEdition()) {
                        if (AppCommonUtil.isEmpty(subscriptionType) || subscriptionType.equals(STRING_FREE_SUBSCRIPTION_TYPE)) {
                            // A free user whose account is not flagged as education gets the sale
                            // link instead of the purchase button.
                            if (!isEduAccount()) {
                                upgradeBuyBt.setVisibility(View.GONE);
                                getAccountInfoView().findViewById(R.id.account_info_sale).setVisibility(View.VISIBLE);
                            } else {
                                getAccountInfoView().findViewById(R.id.account_info_sale).setVisibility(View.GONE);
                            }

                        } else {
                            upgradeBuyBt.setVisibility(View.GONE);
                            getAccountInfoView().findViewById(R.id.account_info_sale).setVisibility(View.GONE);
                        }
                    } else {
                        upgradeBuyBt.setVisibility(View.GONE);
                    }

                    upgradeBuyBt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppCommonUtil.isFastDoubleClick()) {
                                return;
                            }

                            // Resets the "fromaccount" flag whatever the purchase result is.
                            BillingFacade.startPurchase(AppManager.getInstance().getActivity(), AppSku.ZALTERO_SUBSCRIBE_MOBILE,
                                    new PurchaseCallback() {
                                @Override
                                public void onPurchased(boolean success) {
                                    AppManager.getInstance().getPreferences().putBoolean("Buy", "fromaccount", false);
                                }
                            });
                        }
                    });

                    // Paid types get the VIP upgrade label and free ones the plain upgrade label.
                    // The free path below sets the plain label again.
                    if (!AppCommonUtil.isEmpty(subscriptionType) && !subscriptionType.equals(STRING_FREE_SUBSCRIPTION_TYPE)) {
                        upgradeBuyBt.setText(R.string.connected_pdf_account_upgrade_vip);
                    } else {
                        upgradeBuyBt.setText(R.string.connected_pdf_account_upgrade);
                    }

                    // The OEM edition shows no subscription rows, so the refresh ends here.
                    if (EditionConfig.isOemEdition()) {
                        subcriblRl.setVisibility(View.GONE);
                        typeRl.setVisibility(View.GONE);
                        subcriblDateRl.setVisibility(View.GONE);
                        return;
                    }

                    IapModule iapManager = (IapModule) AppManager.getInstance().findModule("Zaltero_IAP");
                    Long trialStartTime = iapManager.getTrialStartTime(AppZalteroAccount.fromModuleManager().getEmailOrPhone(), "20240500");
                    // Days since the trial started, for the same account key and constant that
                    // isTrialActive uses.
                    int days = AppCommonUtil.daysSince(trialStartTime);

                    // A free user who is not store-activated, on trial days 1 to 7, sees a
                    // countdown of 7 minus days. For example, 3 days in shows 4. Day 0 and day 8
                    // on fall through to the normal rows.
                    if (subscriptionType.equals(STRING_FREE_SUBSCRIPTION_TYPE) && !AppManager.getInstance().getPreferences().getBoolean("ActivationModule", "ZALTERO_STORE_ACTIVATED_KEY", false)
                            && days > 0 && days <= 7) {
                        subcriblDateRl.setVisibility(View.VISIBLE);
                        dateStrTV.setText(FmResource.getString(R.string.fx_string_days_left_in_trail));
                        dateTV.setText("" + (7 - days));

                        subscriblTV.setText(FmResource.getLocalizedString("connected_pdf_user_free_meg", R.string.connected_pdf_user_free_meg));

                        return;
                    }

                    // A non-negative trial date is shown as days left; a negative one switches the
                    // label to the stored expiry date string.
                    int expireDays = AppManager.getInstance().getPreferenceKeys().getTrialDate();

                    subcriblRl.setVisibility(View.VISIBLE);
                    typeRl.setVisibility(View.VISIBLE);
                    subcriblDateRl.setVisibility(View.GONE);

                    if (subscriptionType.equals(STRING_FREE_SUBSCRIPTION_TYPE)) {
                        subscriblTV.setText(FmResource.getLocalizedString("connected_pdf_user_free_meg", R.string.connected_pdf_user_free_meg));

                        subcriblDateRl.setVisibility(View.GONE);

                        upgradeBuyBt.setText(R.string.connected_pdf_account_upgrade);
                    } else {
                        String billingPeriodStr = "";
                        // Only 0 (monthly) and 1 (yearly) have labels. Any other value hides the
                        // subscribe row and sets an empty text.
                        if (billingPeriod == 0) {
                            billingPeriodStr = FmResource.getLocalizedString("connected_pdf_user_month", R.string.connected_pdf_user_month);
                        } else if (billingPeriod == 1) {
                            billingPeriodStr = FmResource.getLocalizedString("connected_pdf_user_year", R.string.connected_pdf_user_year);
                        } else {
                            subcriblRl.setVisibility(View.GONE);
                        }
                        subscriblTV.setText(billingPeriodStr);

                        subcriblDateRl.setVisibility(View.VISIBLE);
                        // For example, expireDays 5 shows the "days left" label with 5, and -1
                        // shows the expiration label with the stored expiry date.
                        if (expireDays >= 0) {
                            dateStrTV.setText(FmResource.getString(R.string.fx_string_days_left_in_trail));
                            dateTV.setText(String.valueOf(expireDays));
                        } else {
                            dateStrTV.setText(FmResource.getString(R.string.fx_string_expiration_day));
                            dateTV.setText(AppManager.getInstance().getPreferenceKeys().getIabUserinfoExpireDate());
                        }
                    }
                }
            }

        }
    }

    /**
     * Returns the cached info view, inflating it on first use.
     */
    private View getAccountInfoView() {
        return getAccountInfoView(false);
    }

    /**
     * Inflates when no view exists or when refresh is true. A refresh drops the old view together
     * with its listeners, so whatever holds the old view must be given the new one. Every click
     * listener for the info page is wired here, once per inflation.
     */
    private View getAccountInfoView(boolean refresh) {
        if (accountInfoView == null || refresh) {
            accountInfoView = (RelativeLayout) View.inflate(AppManager.getInstance().getContext(), R.layout.nui_account_info, null);
            TextView homeTV = (TextView) accountInfoView.findViewById(R.id.personal_homepage);

            // The homepage link is shown only in the personal edition, but its listener is set
            // either way.
            if (EditionConfig.personalEdition)
                homeTV.setVisibility(View.VISIBLE);
            else
                homeTV.setVisibility(View.GONE);

            homeTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppCommonUtil.isFastDoubleClick()) {
                        return;
                    }

                    ButtonDialog infoDialog = CTP_ToolHandler.showMessageCenter(AppManager.getInstance().getActivity(), false);
                    infoDialog.applyWindowFlags();
                    WindowManager.LayoutParams lp = infoDialog.getWindow().getAttributes();
                    // A window animation of 0 makes the message center open without a transition.
                    lp.windowAnimations = 0;
                    infoDialog.getWindow().setAttributes(lp);
                }
            });

            View associationAccountView = accountInfoView.findViewById(R.id.association_account_container);
            // When association is turned off the entry is hidden, but its listener stays attached.
            if (EditionConfig.isAssociationDisabled()) {
                associationAccountView.setVisibility(View.GONE);
            }

            associationAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog and progress indicator appear before the list loads.
                    // loadEnterpriseAccounts fills the shared list on a background thread and
                    // notifies the adapter on the UI thread.
                    showAssociationDialog();
                    showProgressDialog();

                    AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            loadEnterpriseAccounts();
                        }
                    });
                }
            });

            TextView logoutTV = (TextView) accountInfoView.findViewById(R.id.logout);
            logoutTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    signOut();
                }
            });

            View deleteAccountView = accountInfoView.findViewById(R.id.user_info_subscribe_actmanager_rl);
            deleteAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network the activation manager is not opened, since it would only
                    // show a device list it cannot load.
                    if (!WebHelper.isNetworkAvailable()) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.show(FmResource.getString(R.string.nui_internet_connection_err));
                        return;
                    }

                    showActivationManager(true, false, null);
                }
            });

            if (!EditionConfig.isEnterpriseEdition())
                deleteAccountView.setVisibility(View.GONE);

            TextView saleHereTV = (TextView) accountInfoView.findViewById(R.id.account_info_sale_here);
            // Underlines the sale link and keeps anti-aliasing on, so it reads as a link.
            saleHereTV.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            ((TextView) accountInfoView.findViewById(R.id.account_info_sale_here)).getPaint().setAntiAlias(true);
            accountInfoView.findViewById(R.id.account_info_sale_here).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IapModule iapManager = (IapModule) AppManager.getInstance().findModule("Zaltero_IAP");
                    iapManager.showPlanWebPage();
                }
            });

            // Account deletion is offered in the education and enterprise editions, or wherever
            // the edition config allows it. The entry swaps the account dialog to the web account
            // page.
            if (EditionConfig.isEduEdition() || EditionConfig.isEnterpriseEdition() || EditionConfig.supportsAccountDeletion()) {
                accountInfoView.findViewById(R.id.cnedu_delete_account_container).setVisibility(View.VISIBLE);
                accountInfoView.findViewById(R.id.cnedu_delete_account_container).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AppCommonUtil.isFastDoubleClick()) {
                            return;
                        }

                        if (accountDialog != null) {
                            accountDialog.setContentView(getAccountView(true));
                            // The listener runs one forced login check when the dialog closes and
                            // then removes itself, so later dismissals do not check again.
                            accountDialog.setDismissListener(new DismissListener() {
                                @Override
                                public void onDismiss() {
                                    checkLoginState(true, true);
                                    accountDialog.setDismissListener(null);
                                }
                            });
                        }
                    }
                });
            } else
                accountInfoView.findViewById(R.id.cnedu_delete_account_container).setVisibility(View.GONE);
        }

        return accountInfoView;
    }

    /**
     * Makes a blocking profile request and returns 0 on success or 8 on an empty response, a
     * non-zero ret, or an exception. Only the first element of data is used. Fields missing from
     * the response keep their old values, except the three name fields, which are reset first.
     */
    int loadUserInfo(String token) {
        try {
            String fcpUsersUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_users");
            String infoUrl = fcpUsersUrl + "?access-token=" + token;

            AndroidLogger.debug("acct", "GetUserInfo : " + fcpUsersUrl);

            String result = HttpHelper.get("fcp_users", infoUrl, null);
            if (!AppCommonUtil.isEmpty(result)) {
                JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                // The numeric ret is turned into text so it can be compared with "0".
                String ret = jsonObject.getInt("ret") + "";
                if (ret.equals("0")) {
                    JSONArray items = jsonObject.getJSONArray("data");
                    JSONObject jsonData = items.getJSONObject(0);

                    // These three are blanked before the fallback chain, so a name from the
                    // previous account cannot survive.
                    username = "";
                    firstName = "";
                    lastName = "";

                    if (!jsonData.isNull("firstname"))
                        firstName = jsonData.getString("firstname");

                    if (!jsonData.isNull("lastname"))
                        lastName = jsonData.getString("lastname");

                    if (!jsonData.isNull("username"))
                        username = jsonData.getString("username");

                    // The username falls back in order: fullname, then first and last joined by a
                    // space, then either name alone, then "". For example, no username or fullname
                    // with first "Ann" and last "Lee" gives "Ann Lee".
                    if (AppCommonUtil.isEmpty(username)) {
                        if (!jsonData.isNull("fullname"))
                            username = jsonData.getString("fullname");

                        if (AppCommonUtil.isEmpty(username)) {
                            if (!AppCommonUtil.isEmpty(firstName) && !AppCommonUtil.isEmpty(lastName))
                                username = firstName + " " + lastName;
                            else if (!AppCommonUtil.isEmpty(firstName))
                                username = firstName;
                            else if (!AppCommonUtil.isEmpty(lastName))
                                username = lastName;
                            else
                                username = "";
                        }
                    }

                    if (!jsonData.isNull("avatar"))
                        avatar = jsonData.getString("avatar");

                    if (!jsonData.isNull("fullname"))
                        fullName = jsonData.getString("fullname");

                    if (!jsonData.isNull("cUserID"))
                        userId = jsonData.getString("cUserID");

                    if (!jsonData.isNull("userMobile"))
                        phone = jsonData.getString("userMobile");

                    // A present but empty userEmail is replaced by the phone, so screens keyed on
                    // email still have a contact value. A null userEmail leaves email unchanged.
                    if (!jsonData.isNull("userEmail")) {
                        email = jsonData.getString("userEmail");
                        if (AppCommonUtil.isEmpty(email))
                            email = phone;
                    }

                    if (!jsonData.isNull("login_host_name"))
                        loginHostName = jsonData.getString("login_host_name");

                    if (!jsonData.isNull("lastlogintime"))
                        lastLoginTime = jsonData.getString("lastlogintime");

                    if (!jsonData.isNull("register_type"))
                        registerType = jsonData.getString("register_type");

                    // Saved before the education check, so the profile is stored even when that
                    // second request fails.
                    saveAccountInfo();

                    if (EditionConfig.isEduEdition()) {
                        // The education flag is reset to false before the request, so an empty or
                        // failed reply leaves the account unflagged. An empty reply still returns
                        // 0.
                        AppManager.getInstance().getPreferences().putBoolean(ZALTERO_ACCOUNT, ZALTERO_CN_EDU_ACCOUNT, false);
                        String eduAccountBaseUrl = EditionConfig.getCloudServerDomain() + "/api/appstore/edu";
                        String eduAccountUrl = eduAccountBaseUrl + "?access-token=" + token;

                        AndroidLogger.debug("acct", "isEduAccount : " + eduAccountBaseUrl);

                        result = HttpHelper.get("fcp_cloud_domain", eduAccountUrl, null);
                        if (AppCommonUtil.isEmpty(result))
                            return 0;

                        jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                        boolean isEduAccount = jsonObject.getBoolean("ret");

                        AppManager.getInstance().getPreferences().putBoolean(ZALTERO_ACCOUNT, ZALTERO_CN_EDU_ACCOUNT, isEduAccount);
                    }

                    return 0;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 8;
    }

    /**
     * Only a null token takes the signed-out path; an empty string would be saved as the token.
     * That path clears the license key and token and leaves every other profile key as it was.
     */
    private void saveAccountInfo() {
        if (accessToken == null) {
            AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, SP_ENTERPRISE_LICENSEKEY, "");

            AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, ZALTERO_HM_ACCESSTOKEN, null);
            return;
        }

        // The token is written through putSecureString and read back the same way in
        // readAccessToken, so both sides must keep using the secure variant.
        AppManager.getInstance().getPreferences().putSecureString(ZALTERO_ACCOUNT, ZALTERO_HM_ACCESSTOKEN, accessToken);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, ZALTERO_HM_USERNAME, username);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, ZALTERO_HM_USER_ID, userId);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, ZALTERO_HM_EMAIL, email);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, ZALTERO_HM_PHONE, phone);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, ZALTERO_HM_FIRSTNAME, firstName);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, ZALTERO_HM_LASTNAME, lastName);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, ZALTERO_HM_AVATAR, avatar);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, ZALTERO_HM_FULLNAME, fullName);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, ZALTERO_HM_REGISTER_TYPE, registerType);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, ZALTERO_HM_LOGIN_HOST_NAME, loginHostName);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, ZALTERO_HM_LAST_LOGIN_TIME, lastLoginTime);
        AppManager.getInstance().getPreferences().putInt(ZALTERO_ACCOUNT, SP_ENTERPRISE_ACTIVATED, enterpriseActivated);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, SP_ENTERPRISE_ID, enterpriseId);
        AppManager.getInstance().getPreferences().putInt(ZALTERO_ACCOUNT, SP_ENTERPRISE_TYPE, enterpriseType);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, SP_ENTERPRISE_SN, enterpriseSn);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, SP_REGION, region);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, SP_REGION_APILIST_HOST, regionApiListHost);
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, SP_AC_DISABLE_FEATURES, disabledFeatures);
    }

    /**
     * These string values are the stored preference group name and key names. Changing any of them
     * makes existing installs lose the data saved under the old name.
     */
    public static final String MODULE_NAME = "ZalteroAccount";
    public static final String ZALTERO_ACCOUNT = "zaltero_hm_foxitaccout";
    public static final String ZALTERO_HM_USER_ID = "zaltero_hm_user_id";
    public static final String ZALTERO_HM_USERNAME = "zaltero_hm_username";
    public static final String ZALTERO_HM_ACCESSTOKEN = "zaltero_hm_accesstoken";
    public static final String ZALTERO_HM_EMAIL = "zaltero_hm_email";
    public static final String ZALTERO_HM_PHONE = "zaltero_hm_phone";
    public static final String ZALTERO_HM_FIRSTNAME = "zaltero_hm_firstname";
    public static final String ZALTERO_HM_FULLNAME = "zaltero_hm_fullname";
    public static final String ZALTERO_HM_LASTNAME = "zaltero_hm_lastname";
    public static final String ZALTERO_HM_AVATAR = "zaltero_hm_avatar";
    public static final String ZALTERO_HM_LOGIN_HOST_NAME = "zaltero_hm_login_host_name";
    public static final String ZALTERO_HM_REGISTER_TYPE = "zaltero_hm_register_type";
    public static final String ZALTERO_HM_LAST_LOGIN_TIME = "zaltero_hm_last_login_time";
    public static final String SP_ENTERPRISE_ACTIVATED = "sp_enterprise_activated";
    public static final String SP_ENTERPRISE_ID = "sp_enterpriseId";
    public static final String SP_ENTERPRISE_TYPE = "sp_enterprise_type";
    public static final String SP_ENTERPRISE_SN = "sp_enterprise_sn";
    public static final String SP_ENTERPRISE_LICENSEKEY = "sp_enterprise_licensekey";
    public static final String SP_ENTERPRISE_REACTIVATEPERIOD = "sp_enterprise_REActivationPeriod";
    public static final String SP_ENTERPRISE_LASTCHECKTIME = "sp_enterprise_lastchecktime";
    public static final String SP_REGION = "sp_region";
    public static final String SP_REGION_APILIST_HOST = "sp_region_apilist_host";
    public static final String SP_ASSOCIATION_INDIVIDUAL_LOGIN_HOST = "sp_association_individual_login_host";
    public static final String SP_ASSOCIATION_ENTERPRISE_LOGIN_HOST = "sp_association_enterprise_login_host";
    public static final String SP_AC_DISABLE_FEATURES = "ac_disable_features";
    public static final String SP_ESIGN_SUBSCRIBE_TYPE = "sp_esign_subscribe_type";
    public static final String SP_ESIGN_SUBSCRIBE_STATUS = "sp_esign_subscribe_status";
    public static final String SP_ESIGN_ENVELOP_STATUS = "sp_esign_envelop_status";
    public static final String ZALTERO_CN_EDU_ACCOUNT = "zaltero_cn_edu_account";

    //enterprise mode
    public static final int ENTERPRISE_ACTIVATED_VALID = 0;
    /**
     * Values of enterpriseActivated: 0 valid license, 1 invalid, 2 signed in without a license
     * seat, 3 treated as free. Code 2 is also compared by number in createManageWebView.
     */
    public static final int ENTERPRISE_ACTIVATED_INVALID = 1;
    public static final int ENTERPRISE_ACTIVATED_NO_LICENSE = 2;
    public static final int ENTERPRISE_ACTIVATED_FREE = 3;

    /**
     * Makes blocking calls and has three stages: request the license, fall back to the cached
     * license when the server cannot decide, then map the result code to enterpriseActivated and
     * the subscription type. It ends by reading the enterprise role. registerType is nulled and
     * everything saved even after an exception.
     */
    void checkEnterpriseLicense(String token, boolean fromLogin) {
        try {
            String cmd = "";

            // A valid license is revalidated with "check" and its serial as licenseId. Every other
            // state sends "activate" without a serial.
            if (enterpriseActivated == ENTERPRISE_ACTIVATED_VALID) {
                cmd = "check";
            } else {
                cmd = "activate";
            }

            String url = ServiceConfigManager.getInstance().getUrlByKey(regionApiListHost, "fcp_client_request");

            // The request carries device identity (MAC address, UUID, host name), language, device
            // type and the enterprise id as query parameters on the fcp_client_request URL.
            url += "?access-token=" + token + "&type=" + cmd + (cmd.equals("activate") ? "" : "&licenseId=" + enterpriseSn)
                    + "&dist=MOBILEPDF&osName=android&osPlatform=mobile&mac=" + DeviceUtil.getMacAddress(AppManager.getInstance().getActivity())
                    + "&uuid=" + DeviceUtil.getDeviceUuid() + "&version=" + "2024.5.0.0425.0426" + "&hostName=" + DeviceUtil.getHostName(AppManager.getInstance().getActivity())
                    + "&lang=" + SystemUtils.getLanguage()
                    + "&deviceType=" + (ScreenUtils.isLargeScreen() ? "Pad" : "Phone") + "&appEdition=Standard&enterpriseId=" + enterpriseId;

            boolean safeCallbackSuccess;
            int result;

            FmResult mResult = new FmResult();

            String str = HttpHelper.get("fcp_client_request", url, mResult);
            Object httpCode = mResult.mResult;
            // A null HTTP code means none was recorded, so the body is parsed. Any recorded code
            // other than 200 is treated as a request failure that may use the cached license.
            if (httpCode != null && ((Integer) httpCode).intValue() != 200) {
                // request error
                safeCallbackSuccess = true;
                // -1 does not match any success code, so without a usable cached license it
                // becomes INVALID.
                result = -1;
            } else if (!AppCommonUtil.isEmpty(str)) {
                JSONObject jsonObject = (JSONObject) new JSONTokener(str).nextValue();
                AndroidLogger.debug("acct", "result: " + jsonObject.opt("ret"));

                result = jsonObject.getInt("ret");
                // ret 0 stores the key, its re-activation period and the time of this check, and
                // rebuilds disabledFeatures when the server sends that list. The cached-license
                // fallback is then skipped.
                if (result == 0) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    String licenseKey = jsonData.getString("licenseKey");
                    int reActivationPeriod = jsonData.getInt("reActivationPeriod");
                    if (jsonData.has("disableFeatures")) {
                        StringBuilder sb = new StringBuilder();
                        disabledFeatures = "";
                        JSONArray array = jsonData.getJSONArray("disableFeatures");
                        // Each entry is followed by ";". For example, ["A","B"] becomes "A;B;",
                        // which isFeatureDisabled splits back into A and B.
                        for (int i = 0; i < array.length(); i++) {
                            sb.append(array.get(i));
                            sb.append(";");
                        }
                        disabledFeatures = sb.toString();
                        // Dispatches "disable_features_sign" so that listeners can re-read the
                        // disabled feature list.
                        AppManager.getInstance().getResourceManager().dispatch("disable_features_sign", null, null);
                    }

                    enterpriseSn = parseLicenseSn(licenseKey);
                    // The check time is saved even when the key turns out empty, which restarts
                    // the fallback window.
                    Date lastCheckTime = new Date();
                    AppManager.getInstance().getPreferences().putLong(ZALTERO_ACCOUNT, SP_ENTERPRISE_LASTCHECKTIME, lastCheckTime.getTime());
                    if (!AppCommonUtil.isEmpty(licenseKey)) {
                        AppManager.getInstance().getPreferences().putSecureString(ZALTERO_ACCOUNT, SP_ENTERPRISE_LICENSEKEY, licenseKey);
                        AppManager.getInstance().getPreferences().putInt(ZALTERO_ACCOUNT, SP_ENTERPRISE_REACTIVATEPERIOD, reActivationPeriod);
                    }
                    safeCallbackSuccess = false;
                } else if (result == 100000) {
                    safeCallbackSuccess = true;
                } else {
                    safeCallbackSuccess = false;
                }
            } else {
                // An empty body with a good or missing HTTP code skips the fallback and ends up
                // INVALID.
                safeCallbackSuccess = false;
                result = -1;
            }

            // Falls back to the cached license while the re-activation period has not passed.
            if (safeCallbackSuccess) {
                Long lastCheckTime = AppManager.getInstance().getPreferences().getLong(ZALTERO_ACCOUNT, SP_ENTERPRISE_LASTCHECKTIME, 0L);
                int reActivationPeriod = AppManager.getInstance().getPreferences().getInt(ZALTERO_ACCOUNT, SP_ENTERPRISE_REACTIVATEPERIOD, 0);
                // For example, with a 30-day period, a last check 10 days ago verifies the cached
                // key natively and can give 0, while 31 days gives 1 and so INVALID. Within the
                // window but with no cached key, the result is left as it was.
                int days = AppCommonUtil.daysSince(lastCheckTime);

                if (days < reActivationPeriod) {
                    String licenseKey = AppManager.getInstance().getPreferences().getSecureString(ZALTERO_ACCOUNT, SP_ENTERPRISE_LICENSEKEY, "");
                    if (!AppCommonUtil.isEmpty(licenseKey)) {
                        enterpriseSn = parseLicenseSn(licenseKey);

                        String userInfo = new String(Base64.decode(licenseKey, 0));
                        // Verification needs the decoded license text and its serial, and only the
                        // exact reply "Success" counts as valid.
                        String verifyResult = FmNativeUtil.checkLicense(userInfo, enterpriseSn);
                        if (AppCommonUtil.isEqual(verifyResult, "Success")) {
                            result = 0;
                        } else
                            result = 1;
                    }
                } else {
                    result = 1;
                }
            }

            // 0 gives VALID with type VIP. 110016 gives INVALID during login and FREE otherwise.
            // 3100063 gives FREE. 3100060 gives NO_LICENSE but still VIP. Any other code gives
            // INVALID and leaves the subscription type untouched.
            if (result == 0) {
                AppManager.getInstance().getPreferenceKeys().setSubscriptionType("VIP");
                enterpriseActivated = ENTERPRISE_ACTIVATED_VALID;
            } else if (result == 110016) {
                if (fromLogin) {
                    enterpriseActivated = ENTERPRISE_ACTIVATED_INVALID;
                } else {
                    AppManager.getInstance().getPreferenceKeys().setSubscriptionType("Free");
                    enterpriseActivated = ENTERPRISE_ACTIVATED_FREE;
                }
            } else if (result == 3100063) {
                AppManager.getInstance().getPreferenceKeys().setSubscriptionType("Free");
                enterpriseActivated = ENTERPRISE_ACTIVATED_FREE;
            } else if (result == 3100060) {
                AppManager.getInstance().getPreferenceKeys().setSubscriptionType("VIP");
                enterpriseActivated = ENTERPRISE_ACTIVATED_NO_LICENSE;
            } else
                enterpriseActivated = ENTERPRISE_ACTIVATED_INVALID;

            // The enterprise role comes from the user list of this enterprise and is taken from
            // the entry whose cUserID equals userId. When no entry matches, enterpriseType is
            // unchanged.
            String userInfoUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_users");
            userInfoUrl += "?access-token=" + token + "&enterpriseId=" + enterpriseId;
            str = HttpHelper.get("fcp_users", userInfoUrl, mResult);
            if (!AppCommonUtil.isEmpty(str)) {
                JSONObject jsonObject = new JSONObject(str);

                if (jsonObject.getInt("ret") == 0) {
                    JSONArray items = jsonObject.getJSONArray("data");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        if (item.getString("cUserID").equals(userId)) {
                            enterpriseType = item.getInt("enterpriseRole");
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Enterprise sessions never use register type "1", so the cloud document limit and feature
        // switches follow disabledFeatures.
        registerType = null;

        saveAccountInfo();
    }

    /**
     * Keeps memory and storage in step: the three values are written under their preference keys
     * straight away, so loadModule restores them next time.
     */
    public void setESignStatus(int subscribeStatus, int subscribeType, int envelopStatus) {
        esignSubscribeStatus = subscribeStatus;
        esignSubscribeType = subscribeType;
        esignEnvelopStatus = envelopStatus;

        AppManager.getInstance().getPreferences().putInt(ZALTERO_ACCOUNT, SP_ESIGN_SUBSCRIBE_STATUS, esignSubscribeStatus);
        AppManager.getInstance().getPreferences().putInt(ZALTERO_ACCOUNT, SP_ESIGN_SUBSCRIBE_TYPE, esignSubscribeType);
        AppManager.getInstance().getPreferences().putInt(ZALTERO_ACCOUNT, SP_ESIGN_ENVELOP_STATUS, esignEnvelopStatus);
    }

    /**
     * The dialog and its adapter are built once and reused; later opens only show it again. The
     * adapter holds the shared enterpriseAccounts list, so each reload appears after
     * notifyDataSetChanged.
     */
    private void showAssociationDialog() {

        if (associationDialog == null) {
            associationDialog = new ButtonDialog(AppManager.getInstance().getActivity());
            associationDialog.applyWindowFlags();
            associationDialog.setBottomBarVisibility(View.VISIBLE);
            associationDialog.setTitleText(FmResource.getString(R.string.account_association));

            View accountListView = View.inflate(AppManager.getInstance().getContext(), R.layout.nui_association_account_list, null);
            associationDialog.setContentView(accountListView);
            associationDialog.setCanceledOnTouchOutside(false);

            // On close, the first remembered account whose token differs from the current
            // selection becomes selected and is switched to. If nothing else is remembered, no
            // switch happens.
            associationDialog.setDismissListener(new DismissListener() {
                @Override
                public void onDismiss() {
                    for (AccountState account : enterpriseAccounts) {
                        if (account.remember && !account.token.equals(selectedAccount.token)) {
                            selectedAccount = account;
                            switchAccount();
                            break;
                        }
                    }
                }
            });

            RecyclerView accountListRV = (RecyclerView) associationDialog.findViewById(R.id.account_list);
            accountListRV.setLayoutManager(new FmLinearLayoutManager(AppManager.getInstance().getContext()));
            accountAdapter = new AccountAdapter(enterpriseAccounts);
            accountListRV.setAdapter(accountAdapter);
        }

        associationDialog.show();
    }

    /**
     * Runs on a background thread and clears the shared list before the request. Each enterprise
     * becomes an entry (id as token, name as email, role as loginMode), then an individual entry
     * is appended last. The three extra keys are read, and a missing one throws and ends the load.
     */
    private void loadEnterpriseAccounts() {
        try {
            enterpriseAccounts.clear();
            String result = WebHelper.httpGet(ServiceConfigManager.getInstance().getServiceUrl("fcp_get_user_enterprises") + "?access-token=" + accessToken, null,
                    null);
            boolean empty = AppCommonUtil.isEmpty(result);
            int i = 0;
            if (!empty) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("ret") == 0) {
                    JSONArray items = jsonObject.getJSONArray("data");
                    if (items.length() > 0) {
                        for (int j = 0; j < items.length(); j++) {
                            JSONObject item = items.getJSONObject(j);
                            AccountState account = new AccountState();
                            account.token = item.getString("id");
                            account.email = item.getString("name");
                            account.loginMode = item.getInt("role");
                            item.getString("region");
                            item.getString("subscriptionType");
                            item.getString("expireDate");
                            enterpriseAccounts.add(account);
                        }
                    }
                }
            }
            for (; i < enterpriseAccounts.size(); i++) {
                // Marks the entry for the current enterprise as remembered and selected, so the
                // dialog opens with the active account checked.
                if (enterpriseAccounts.get(i).token.equals(enterpriseId)) {
                    enterpriseAccounts.get(i).remember = true;
                    selectedAccount = enterpriseAccounts.get(i);
                    break;
                }
            }
            // The last entry stands for the individual account.
            AccountState individual = new AccountState();
            enterpriseAccounts.add(individual);
            // Without an enterprise id the individual entry is the selected one.
            if (AppCommonUtil.isEmpty(enterpriseId)) {
                individual.remember = true;
                selectedAccount = individual;
            }
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                    accountAdapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty token on the selected entry means the individual account. The stored plan
     * preferences are reset first, so the UI does not show the previous account's subscription
     * while the new sign-in runs on a background thread.
     */
    private void switchAccount() {
        AndroidLogger.debug("acct", "selected account : " + selectedAccount.email);

        showProgressDialog();

        boolean isIndividual = AppCommonUtil.isEmpty(selectedAccount.token);
        enterpriseType = selectedAccount.loginMode;

        // In the enterprise edition, a region other than "us" points the cd server at the current
        // apiHost before the switch.
        if (EditionConfig.isEnterpriseEdition() && !region.equalsIgnoreCase("us")) {
            EditionConfig.setCdServer(apiHost);
            ServiceConfigManager.getInstance().refreshUrlMap(apiHost, null);
        }

        AppManager.getInstance().getPreferenceKeys().setSubscriptionType("");
        AppManager.getInstance().getPreferenceKeys().setBillingPeriod(-1);

        if (isIndividual) {
            enterpriseId = "";
            // The host comes from the stored region host, falling back to the association host
            // saved at sign-in for this account type.
            regionApiListHost = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, SP_REGION_APILIST_HOST, "");
            if (AppCommonUtil.isEmpty(regionApiListHost))
                regionApiListHost = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, SP_ASSOCIATION_INDIVIDUAL_LOGIN_HOST, "");
            apiHost = regionApiListHost;

            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                @Override
                public void run() {
                    loginIndividual();
                    saveAccountInfo();
                    AppManager.getInstance().getResourceManager().dispatch("UpdateCDSpace", null, null);
                    dismissProgressDialog();
                }
            });
        } else {
            enterpriseId = selectedAccount.token;
            regionApiListHost = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, SP_REGION_APILIST_HOST, "");
            if (AppCommonUtil.isEmpty(regionApiListHost))
                regionApiListHost = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, SP_ASSOCIATION_ENTERPRISE_LOGIN_HOST, "");
            apiHost = regionApiListHost;
            // The URL map for the enterprise host is refreshed before loginEnterprise, which reads
            // service URLs from it.
            ServiceConfigManager.getInstance().refreshUrlMap(regionApiListHost, null);

            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                @Override
                public void run() {
                    loginEnterprise();
                    saveAccountInfo();
                    AppManager.getInstance().getResourceManager().dispatch("UpdateCDSpace", null, null);
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * The close item dismisses the dialog. On dismissal the callback always gets success with
     * result 0, and then the account UI is refreshed.
     */
    final void showAccountManageDialog(final ResultCallback<Integer, Void, Void> callback) {
        WebView webView = createManageWebView();

        final ButtonDialog accountManagerDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        accountManagerDialog.setTitleText(FmResource.getString(R.string.nui_ac_manage_title));
        accountManagerDialog.setContentView(webView);
        accountManagerDialog.setAnimationDuration(0L);
        accountManagerDialog.setCanceledOnTouchOutside(false);

        ToolbarItem closeItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_close));
        closeItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle3_14)));
        closeItem.setItemStyle(R.attr.theme_color_primary);
        accountManagerDialog.getTopBar().setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_content_margin));
        accountManagerDialog.getTopBar().addItemAt(closeItem, IUIBaseBar.ItemPosition.Position_LT);
        accountManagerDialog.setBottomBarVisibility(View.GONE);
        closeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountManagerDialog.dismiss();
            }
        });

        accountManagerDialog.show();
        accountManagerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.onResult(true, 0, null, null);
                }
                refreshAccountUI();
            }
        });
    }

    /**
     * Acts only while the dialog is showing, by calling the ButtonDialog's unregisterListener. A
     * null or hidden dialog is left alone.
     */
    void dismissAccountDialog() {
        if (accountDialog != null) {
            if (accountDialog.isShowing()) {
                accountDialog.unregisterListener();
            }
        }
    }

    /**
     * Returns at once if an account dialog is already showing, so repeated taps do not stack
     * dialogs. The title reads "my subscription" only when there is a token together with an email
     * or phone.
     */
    public void showAccountDialog() {
        if (accountDialog != null) {
            if (accountDialog.isShowing()) {
                return;
            }
        }
        accountDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        accountDialog.applyWindowFlags();

        if (!AppCommonUtil.isEmpty(accessToken)) {
            if (!AppCommonUtil.isEmpty(email) || !AppCommonUtil.isEmpty(phone)) {
                accountDialog.setTitleText(FmResource.getString(R.string.nui_my_subscription));
            } else {
                accountDialog.setTitleText(FmResource.getString(R.string.connected_pdf_login_title_text));
            }
        }
        else {
            accountDialog.setTitleText(FmResource.getString(R.string.connected_pdf_login_title_text));
        }
        ToolbarItem closeItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_close));
        closeItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle3_14)));
        closeItem.setItemStyle(R.attr.theme_color_primary);
        accountDialog.getTopBar().setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_content_margin));
        accountDialog.getTopBar().addItemAt(closeItem, IUIBaseBar.ItemPosition.Position_LT);
        accountDialog.setBottomBarVisibility(View.GONE);
        accountDialog.setContentView(getAccountView());

        // Refreshed before showDialog, so the dialog opens with current values instead of the
        // defaults of a freshly inflated view.
        refreshAccountUI();

        accountDialog.showDialog();

        closeItem.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {

            @Override
            public void onItemView(IUIBaseBarItem item, View view) {
                dismissAccountDialog();
            }
        });
    }

    /**
     * Builds a new dialog and toolbar on each call around the shared activationView. Large screens
     * use text items and phones use back icons; the right item is added but invisible. With manage
     * set, devices load in the background and the dialog closes with a signed-out warning when the
     * result is 2.
     */
    public void showActivationManager(boolean manage, boolean isRemoteStore, QueryCallback callback) {
        ToolBar toolbar = new ToolBar(AppManager.getInstance().getContext());
        ToolbarItem titleItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.activation_manager));
        titleItem.setItemStyle(R.attr.theme_color_text_t4_text);
        titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        titleItem.getTextView().setTypeface(Typeface.DEFAULT_BOLD);

        ToolbarItem leftItem;
        ToolbarItem rightItem;
        if (ScreenUtils.isLargeScreen()) {
            leftItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(com.zaltero.sdk.R.string.close_string));
            leftItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle3_14)));
            leftItem.setItemStyle(R.attr.theme_color_primary);

            rightItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(com.zaltero.sdk.R.string.close_string));
            rightItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle3_14)));
            rightItem.getTextView().setVisibility(View.INVISIBLE);

            toolbar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        } else {
            leftItem = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_back);
            leftItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);

            rightItem = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_back);
            rightItem.getImageView().setVisibility(View.INVISIBLE);

            toolbar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin));
        }

        toolbar.addItemAt(leftItem, IUIBaseBar.ItemPosition.Position_LT);
        toolbar.addItemAt(titleItem, IUIBaseBar.ItemPosition.Position_CENTER);
        toolbar.addItemAt(rightItem, IUIBaseBar.ItemPosition.Position_RB);

        if (EditionConfig.isEnterpriseEdition()) {
            ((TextView) activationView.findViewById(R.id.activation_manager_max_num)).setText(String.valueOf(maxDeviceNum));
        } else {
            // Outside the enterprise edition the limit comes from the product code: the three
            // education codes listed allow 2 devices and everything else 3.
            if (AppManager.getInstance().getPreferenceKeys().getProductCode().equals("phantom_ga_education") ||
                    AppManager.getInstance().getPreferenceKeys().getProductCode().equals("phantom_ga_education_org") ||
                    AppManager.getInstance().getPreferenceKeys().getProductCode().equals("phantom_ga_education_pro_plus"))
                ((TextView) activationView.findViewById(R.id.activation_manager_max_num)).setText("2");
            else
                ((TextView) activationView.findViewById(R.id.activation_manager_max_num)).setText("3");
        }

        // Slots 1 to 3 each remove the device at the matching position in activeDevices.
        activationView.findViewById(R.id.activation_manager_device1_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDevice(activationView, 1);
            }
        });

        activationView.findViewById(R.id.activation_manager_device2_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDevice(activationView, 2);
            }
        });

        activationView.findViewById(R.id.activation_manager_device3_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDevice(activationView, 3);
            }
        });

        activationDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        activationDialog.setTitleView(toolbar.getContentView());
        activationDialog.setAnimationDuration(0L);
        activationDialog.setContentView(activationView);
        activationDialog.setCanceledOnTouchOutside(false);

        activationDialog.applyWindowFlags();
        activationDialog.show();
        // SubscribeDismissListener receives this module, the remote-store flag and the query
        // callback when the dialog closes.
        activationDialog.setOnDismissListener(new SubscribeDismissListener(this, isRemoteStore, callback));

        leftItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activationDialog.dismiss();
            }
        });

        if (manage) {
            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                @Override
                public void run() {
                    // showProgressDialog posts to the UI thread, so it can be called from this
                    // background runnable.
                    showProgressDialog();
                    loadActiveDevices();
                    // The enterprise edition refreshes the SKU and uses its result. Other editions
                    // ask the terminal service whether this device is still active. Both paths
                    // update the device list on the UI thread.
                    if (EditionConfig.isEnterpriseEdition()) {
                        BillingFacade.refreshSku(AppSku.ZALTERO_SUBSCRIBE_MOBILE, false,
                                new ResultCallback<Integer, Void, Void>() {
                                    @Override
                                    public void onResult(boolean success, final Integer result, Void unused1, Void unused2) {
                                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismissProgressDialog();

                                                updateDeviceList();
                                                if (result == 2) {
                                                    activationDialog.dismiss();
                                                    showSignedOutWarning();
                                                }
                                            }
                                        });

                                    }
                                });
                    } else {
                        checkTerminalActive(new ResultCallback<Integer, Void, Void>() {
                            @Override
                            public void onResult(boolean success, final Integer result, Void unused1, Void unused2) {
                                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        dismissProgressDialog();

                                        updateDeviceList();
                                        if (result == 2) {
                                            activationDialog.dismiss();
                                            showSignedOutWarning();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * When the service URL is not configured, the state is 0 and the callback runs at once on the
     * calling thread. Otherwise the check runs in the background, and the callback runs there as
     * well, even after an exception, with the last known state.
     */
    final void checkTerminalActive(final ResultCallback<Integer, Void, Void> callback) {
        if (AppCommonUtil.isEmpty(ServiceConfigManager.getInstance().getServiceUrl("fcp_check_mobile_terminal_active"))) {
            terminalActiveState = 0;
            if (callback != null) {
                callback.onResult(true, 0, null, null);
            }
            return;
        }
        terminalActiveState = 0;
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = ServiceConfigManager.getInstance().getServiceUrl("fcp_check_mobile_terminal_active") + "?access-token="
                            + waitForAccessToken();
                    AndroidLogger.debug("acct", "token- ***");
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("platform", "android");
                    jsonData.put("uuid", DeviceUtil.getDeviceUuid());
                    jsonData.put("model", DeviceUtil.getModel());
                    // Sends this device's platform, UUID and model so the server can match it to a
                    // registered terminal.
                    String result = HttpHelper.post("fcp_check_mobile_terminal_active", url, jsonData.toString(), null);
                    if (!AppCommonUtil.isEmpty(result)) {
                        // 100000003 maps to 2, 100000006 to 1 and 200 to 0. Any other ret leaves
                        // the 0 set before the request.
                        int ret = (Integer) new JSONObject(result).get("ret");
                        if (ret == 100000003) {
                            terminalActiveState = 2;
                        } else if (ret == 100000006) {
                            terminalActiveState = 1;
                        } else if (ret == 200) {
                            terminalActiveState = 0;
                        }
                    }
                    // The device list is reloaded after every non-throwing check, so the dialog
                    // shows current rows whatever the result is.
                    loadActiveDevices();
                } catch (Exception e) {
                }
                dismissProgressDialog();
                if (callback != null) {
                    callback.onResult(true, terminalActiveState, null, null);
                }
            }
        });
    }

    /**
     * True only for the three product codes listed; an empty or unknown code gives false.
     */
    public boolean isCloudProduct() {
        if (AppCommonUtil.isEmpty(product)) {
            return false;
        }

        switch (product) {
            case "MobilePDF":
            case "MobilePDF_org":
            case "reader_android_ga":
                return true;

            default:
                return false;
        }
    }

    /**
     * Returns false for an empty product code and otherwise defers to ProductUtils.
     */
    public boolean isPremiumProduct() {
        if (AppCommonUtil.isEmpty(product)) {
            return false;
        }

        return ProductUtils.isPremiumProduct(product);
    }

    /**
     * False when the IAP module is not registered. Otherwise a non-zero trial start time must be
     * within 7 days, keyed by the contact returned from getEmailOrPhone and the same constant that
     * refreshAccountUI uses.
     */
    public boolean isTrialActive() {
        IapModule iapManager = (IapModule) AppManager.getInstance().findModule("Zaltero_IAP");
        if (iapManager != null) {
            Long trialStartTime = iapManager.getTrialStartTime(AppZalteroAccount.fromModuleManager().getEmailOrPhone(), "20240500");
            if (trialStartTime.longValue() != 0L && AppCommonUtil.isWithin7Days(trialStartTime)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both empty and "Free" count as free, so a session whose plan has not loaded yet is treated
     * as free.
     */
    public boolean isFreeUser() {
        if (AppCommonUtil.isEmpty(subscriptionType)) {
            return true;
        } else if (subscriptionType.equals(STRING_FREE_SUBSCRIPTION_TYPE)) {
            return true;
        }

        return false;
    }

    /**
     * Only the exact value "1" is limited; null, empty and anything else are not.
     */
    public boolean isLimitedRegisterType() {
        if (AppCommonUtil.isEmpty(registerType))
            return false;
        else if (registerType.equals("1"))
            return true;
        else
            return false;
    }

    /**
     * The flag that loadUserInfo writes for education-edition accounts. It defaults to false.
     */
    public boolean isEduAccount() {
        return AppManager.getInstance().getPreferences().getBoolean(ZALTERO_ACCOUNT, ZALTERO_CN_EDU_ACCOUNT, false);
    }

    /**
     * Everything runs on a background thread. A null token means the current one, and an empty one
     * calls back (true, 0) with no request. Callers here pass 1 at sign-in and 0 at logout. The
     * callback gets the HTTP code from FmResult, or (false, 404) after an exception, before the
     * reply body is examined.
     */
    void updateOnlineState(final String token, final int onlineState, final ResultCallback<Integer, Void, Void> callback) {
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                String currentToken = token;
                if (currentToken == null) {
                    currentToken = getAccessToken();
                }

                if (AppCommonUtil.isEmpty(currentToken)) {
                    if (callback != null) {
                        callback.onResult(true, 0, null, null);
                    }
                    return;
                }

                String result;
                try {
                    JSONObject jsonObject = new JSONObject();
                    // A one-element array lets the anonymous callback set the value. With no
                    // current document key, this thread blocks until CTP_ToolHandler reports done.
                    final String[] appId = {CTP_ToolHandler.getCurrentDocKey()};
                    if (AppCommonUtil.isEmpty(appId[0])) {
                        final SignalLatch signalLatch = new SignalLatch();
                        CTP_ToolHandler.registerCallback(new CTP_ToolHandler.Callback() {
                            @Override
                            public void onDone() {
                                appId[0] = CTP_ToolHandler.getCurrentDocKey();
                                signalLatch.signal();
                            }
                        });
                        signalLatch.awaitSignal();
                    }

                    jsonObject.put("cAppID", appId[0]);
                    jsonObject.put("cState", onlineState);

                    URL url = new URL(ServiceConfigManager.getInstance().getServiceUrl("fcp_users_online_state") + "?access-token=" + currentToken);

                    FmResult mResult = new FmResult();
                    result = HttpHelper.post("fcp_users_online_state", url.toString(), jsonObject.toString(), mResult);
                    if (callback != null)
                        callback.onResult(true, (Integer) mResult.mResult, null, null);
                } catch (Exception e) {
                    if (callback != null)
                        callback.onResult(false, 404, null, null);
                    e.printStackTrace();
                    return;
                }

                try {
                    if (!AppCommonUtil.isEmpty(result)) {
                        JSONObject json = (JSONObject) new JSONTokener(result).nextValue();

                        // An "APP_IS_NOT_EXIST" reply clears the CTP session on the UI thread and
                        // then removes the CTP callback in the background.
                        if (!json.getString("message").equals("TOKEN_ERROR")
                                && "APP_IS_NOT_EXIST".equals(json.getString("message"))) {
                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CTP_ToolHandler.clearSession();
                                    AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                                        @Override
                                        public void run() {
                                            CTP_ToolHandler.registerCallback(null);
                                        }
                                    });
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Only a call made while the state is INIT with a token starts the online update. Calls after
     * that return at once. Being offline, or having no token, goes straight to SUCCESS so that
     * waitForAccessToken is released.
     */
    void refreshOnlineState() {
        if (AppCommonUtil.isEmpty(accessToken)) {
            userInfoState = USER_LOGIN_INFO_STATE_SUCCESS;
            return;
        }
        if (userInfoState != USER_LOGIN_INFO_STATE_INIT) {
            return;
        }
        userInfoState = USER_LOGIN_INFO_STATE_RUNNING;
        if (WebHelper.isNetworkAvailable()) {
            updateOnlineState(accessToken, 1, new AbstractResultCallback<Integer, Void, Void>() {
                @Override
                public void onResult(boolean success, Integer result, Void unused1, Void unused2) {
                    userInfoState = USER_LOGIN_INFO_STATE_SUCCESS;
                }
            });
        } else {
            userInfoState = USER_LOGIN_INFO_STATE_SUCCESS;
        }
    }

    /**
     * Enterprise sessions skip this check. The token is read on the calling thread and passed with
     * both flags to a LoginRunnable on a background thread.
     */
    public void checkLoginState(final boolean forceLogin, final boolean showLoading) {
        if (!AppCommonUtil.isEmpty(enterpriseId))
            return;

        final String token = getAccessToken();
        AppManager.getInstance().getMainHandler().runInBackground(new LoginRunnable(this, token, forceLogin, showLoading));
    }

    // Reports the client start action at most once per day.
    void logClientAction() {
        // Without a token nothing is sent and the daily record is left alone, so the report goes
        // out on the first signed-in start of the day.
        if (AppCommonUtil.isEmpty(accessToken)) {
            return;
        }

        Date date = new Date();

        // getYear counts from 1900 and getMonth from 0, so both are shifted before the numbers are
        // joined without padding.
        int y = date.getYear() + 1900;
        int m = date.getMonth() + 1;
        int d = date.getDate();
        String today = String.format("%d%d%d", y, m, d);

        String record = AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, "sp_action_date", "");
        if (AppCommonUtil.isEqual(today, record)) {
            return;
        }

        // The day is recorded before the post, so a failed post is not retried until the next day.
        AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, "sp_action_date", today);

        String str = String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<registration_request>\n" +
                "  <Product name=\"%s\" version=\"%s\" keyversion=\"\" code=\"MOBILEPDF\" edition=\"\" language=\"%s\" /> \n" +
                "  <Action>Start</Action>\n" +
                "  <Customer required = \"\" id=\"\"> \n" +
                "    <MacAddress></MacAddress> \n" +
                "    <UUID>%s</UUID> \n" +
                "    <enterpriseId>%s</enterpriseId> \n" +
                "  </Customer> \n" +
                "</registration_request> ", AppManager.getInstance().getAppInfo().getProductName(), AppManager.getInstance().getAppInfo().getVersionName(),
                SystemUtils.getLanguage(), DeviceUtil.getDeviceUuid(), enterpriseId);

        // The XML is sent Base64-encoded as the request body to the region's action log URL.
        String postData = new String(Base64.encode(str.getBytes(), Base64.DEFAULT));
        String strUrl = ServiceConfigManager.getInstance().getUrlByKey(regionApiListHost, "fcp_client_action_log");
        strUrl += "?access-token=" + accessToken;

        String result = HttpHelper.post("fcp_client_action_log", strUrl, postData, null);
        try {
            AppCommonUtil.isEmpty(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets the pending flag and always builds a new dialog, without checking for one already open;
     * showLoginDialogForSubscribe does that check. When the dialog is dismissed, the flag is
     * cleared and each queued callback is told whether a token exists.
     */
    public void showLoginDialogForSubscription(final Activity activity) {
        pendingSubscriptionOpen = true;
        loginDialog = new Dialog(activity, ThemeUtil2.getDialogTheme());

        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loginDialog.setCanceledOnTouchOutside(false);

        // The layout is built once and reused, so it is detached from the previous dialog before
        // this one adopts it.
        if (loginDialogLayout == null)
            initLoginDialogLayout();
        else
            AppCommonUtil.removeViewFromParent(loginDialogLayout);

        RelativeLayout contentView = (RelativeLayout) loginDialogLayout.findViewById(R.id.contentview);
        contentView.removeAllViews();
        // rootLayout may still sit in loginContentLayout or in an earlier dialog, so it is
        // detached before getLoginContent refills it.
        AppCommonUtil.removeViewFromParent(rootLayout);
        contentView.addView(getLoginContent(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loginDialog.setContentView(loginDialogLayout);

        loginDialog.show();
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                pendingSubscriptionOpen = false;
                if (pendingCallbacks.size() > 0) {
                    for(int i=0; i< pendingCallbacks.size(); i++)
                        pendingCallbacks.get(i).onResult(!AppCommonUtil.isEmpty(accessToken), null, null, null);
                    pendingCallbacks.clear();
                }
            }
        });
    }

    /**
     * If a login dialog is already showing, the callback is queued for that dialog's dismissal
     * instead of opening a second one. Otherwise a new dialog is shown, and on dismiss its own
     * callback runs before the queued ones.
     */
    public void showLoginDialog(Activity activity, final AbstractResultCallback<Void, Void, Void> callback) {
        if (loginDialog != null && loginDialog.isShowing()) {
            if (callback != null)
                pendingCallbacks.add(callback);
            return;
        }

        loginDialog = new Dialog(activity, ThemeUtil2.getDialogTheme());

        loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        loginDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        loginDialog.setCanceledOnTouchOutside(false);

        if (loginDialogLayout == null)
            initLoginDialogLayout();
        else
            AppCommonUtil.removeViewFromParent(loginDialogLayout);

        RelativeLayout contentView = (RelativeLayout) loginDialogLayout.findViewById(R.id.contentview);
        contentView.removeAllViews();
        AppCommonUtil.removeViewFromParent(rootLayout);
        contentView.addView(getLoginContent(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loginDialog.setContentView(loginDialogLayout);

        loginDialog.show();
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onResult(!AppCommonUtil.isEmpty(accessToken), null, null, null);
                }

                if (pendingCallbacks.size() > 0) {
                    for(int i=0; i< pendingCallbacks.size(); i++)
                        pendingCallbacks.get(i).onResult(!AppCommonUtil.isEmpty(accessToken), null, null, null);
                    pendingCallbacks.clear();
                }
            }
        });
    }

    /**
     * Premium users pass at once. Enterprise users pass on a valid license (with only an offline
     * notice), go to a ResetRunnable with no license seat, and are refused on free or other
     * states. Non-enterprise users start the subscription purchase with the same callback.
     */
    public void checkPremiumFeature(PurchaseCallback purchaseCallback) {
        if (isPremium()) {
            if (purchaseCallback != null) {
                purchaseCallback.onPurchased(true);
            }
            return;
        }

        if (!AppCommonUtil.isEmpty(enterpriseId)) {
            if (enterpriseActivated == ENTERPRISE_ACTIVATED_VALID) {
                if (!WebHelper.isNetworkAvailable()) {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.show(FmResource.getString(R.string.nui_internet_connection_err));
                }
                if (purchaseCallback != null) {
                    purchaseCallback.onPurchased(true);
                }
            } else if (enterpriseActivated == ENTERPRISE_ACTIVATED_NO_LICENSE) {
                AppManager.getInstance().getMainHandler().runInBackground(new ResetRunnable(this, purchaseCallback));
            } else if (enterpriseActivated == ENTERPRISE_ACTIVATED_FREE) {
                showRevokedWarning(FmResource.getString(R.string.ai_disable));
                if (purchaseCallback != null)
                    purchaseCallback.onPurchased(false);
            } else {
                if (purchaseCallback != null)
                    purchaseCallback.onPurchased(false);
            }
        } else
            BillingFacade.startPurchase(AppManager.getInstance().getActivity(), AppSku.ZALTERO_SUBSCRIBE_MOBILE,
                    purchaseCallback);
    }

    /**
     * Same as checkPremiumFeature for premium and enterprise users, except that no license seat
     * leads to a LogoutRunnable and free users get no warning. Non-enterprise users are refused
     * instead of being offered a purchase.
     */
    public void checkEnterpriseFeature(PurchaseCallback purchaseCallback) {
        if (isPremium()) {
            if (purchaseCallback != null) {
                purchaseCallback.onPurchased(true);
            }
            return;
        }

        if (!AppCommonUtil.isEmpty(enterpriseId)) {
            if (enterpriseActivated == ENTERPRISE_ACTIVATED_VALID) {
                if (!WebHelper.isNetworkAvailable()) {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.show(FmResource.getString(R.string.nui_internet_connection_err));
                }
                if (purchaseCallback != null) {
                    purchaseCallback.onPurchased(true);
                }
            } else if (enterpriseActivated == ENTERPRISE_ACTIVATED_NO_LICENSE) {
                AppManager.getInstance().getMainHandler().runInBackground(new LogoutRunnable(this, purchaseCallback));
            } else {
                if (purchaseCallback != null)
                    purchaseCallback.onPurchased(false);
            }
        } else if (purchaseCallback != null)
            purchaseCallback.onPurchased(false);
    }

    /**
     * The offline state 0 is reported first, and clearing happens in its callback, which runs even
     * when the report fails. The clearing and the caller's callback are posted to the UI thread,
     * and the callback always reports true.
     */
    public void logout(final ResultCallback<Void, Void, Void> callback) {
        updateOnlineState(getAccessToken(), 0, new AbstractResultCallback<Integer, Void, Void>() {
            @Override
            public void onResult(boolean success, Integer result, Void unused1, Void unused2) {

                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearAccountInfo();
                        AppManager.getInstance().getEventManager().notifyAccountChanged("", "", "");
                        if (callback != null)
                            callback.onResult(true, null, null, null);
                    }
                });
            }
        });
    }

    /**
     * Same as logout with no callback: the account is still cleared and the change notice still
     * sent.
     */
    public void logoutSilently() {
        logout(null);
    }

    /**
     * Read from the account preferences with "" as the default.
     */
    public String getCnTicket() {
        return AppManager.getInstance().getPreferences().getString(ZALTERO_ACCOUNT, "zaltero_cn_ticket", "");
    }

    /**
     * On the main thread it returns the current token at once, since waiting there would freeze
     * the UI. Other threads poll every 100 ms with no time limit.
     */
    public String waitForAccessToken() {
        if (AppManager.getInstance().getMainHandler().isMainThread()) {
            return accessToken;
        }

        // Off the main thread, block until the login info check has finished.
        while (userInfoState != USER_LOGIN_INFO_STATE_SUCCESS) {
            try {
                Thread.sleep(100L);
            } catch (Exception ex) {

            }
        }

        return accessToken;
    }

    public String getUserId() {
        return userId;
    }

    // The names the callers use for the account's members.
    public static AppZalteroAccount getInstance() {
        // Same as fromModuleManager, including the fallback to a new instance that has not been
        // loaded.
        return fromModuleManager();
    }

    public boolean hasActiveLicense() {
        return isPremium();
    }

    public boolean hasDisabledFeature(String featureName) {
        return isFeatureDisabled(featureName);
    }

    /**
     * Signs in first when needed, then runs the premium check (trial, subscription or purchase);
     * the callback hears whether the feature may run.
     */
    public void requireLogin(final PurchaseCallback callback) {
        if (isSignedIn()) {
            checkPremiumFeature(callback);
            return;
        }
        // The login callback reports success only when a token exists at dismissal, so closing the
        // dialog without signing in refuses the feature.
        showLoginDialog(AppManager.getInstance().getActivity(), new AbstractResultCallback<Void, Void, Void>() {
            @Override
            public void onResult(boolean success, Void unused1, Void unused2, Void unused3) {
                if (success) {
                    checkPremiumFeature(callback);
                } else if (callback != null) {
                    callback.onPurchased(false);
                }
            }
        });
    }

    public void requireLoginForSubscribe(PurchaseCallback callback) {
        requireLogin(callback);
    }

    public boolean isSignedIn() {
        return !AppCommonUtil.isEmpty(accessToken);
    }

    /**
     * With waitForToken true, background callers wait for the login check before the test; on the
     * main thread there is no wait either way.
     */
    public boolean isLoggedIn(boolean waitForToken) {
        return !AppCommonUtil.isEmpty(waitForToken ? waitForAccessToken() : accessToken);
    }

    public void refreshSubscriptionState(boolean forceLogin, boolean showLoading) {
        checkLoginState(forceLogin, showLoading);
    }

    public void startLogin() {
        showLoginDialog(AppManager.getInstance().getActivity(), null);
    }

    public void login(Activity activity, AbstractResultCallback<Void, Void, Void> callback) {
        showLoginDialog(activity, callback);
    }

    public void showLoginDialog(Activity activity) {
        showLoginDialog(activity, null);
    }

    public void showLogin(Activity activity, final ResultCallback<Void, Void, Void> callback) {
        showLoginDialog(activity, new AbstractResultCallback<Void, Void, Void>() {
            @Override
            public void onResult(boolean success, Void unused1, Void unused2, Void unused3) {
                if (callback != null) {
                    callback.onResult(success, null, null, null);
                }
            }
        });
    }

    /**
     * Starts the subscription sign-in only when no login dialog is open.
     */
    public void showLoginDialogForSubscribe(Activity activity) {
        // a sign-in dialog already shown (the start's own prompt) keeps the one sign-in layout
        if (loginDialog == null || !loginDialog.isShowing())
            showLoginDialogForSubscription(activity);
    }

    /**
     * Opens the login dialog, or queues the callback if one is open, and runs the callback on
     * dismissal.
     */
    public void postUiTask(AbstractResultCallback callback) {
        showLoginDialog(AppManager.getInstance().getActivity(), callback);
    }

    /**
     * Forwards to handleGoogleLoginCallback, which ignores the URL unless an account or login
     * dialog is showing.
     */
    public void onGoogleLoginResult(String url) {
        handleGoogleLoginCallback(url);
    }

    /**
     * Shows the signed-out warning, whose button signs the user out.
     */
    public void onTokenInvalid() {
        showSignedOutWarning();
    }

    /**
     * Only records state 1; no dialog or request follows from this call.
     */
    public void onDeviceLimitExceeded() {
        terminalActiveState = 1;
    }

    public void showDeviceManager() {
        showAccountDialog();
    }

    public void refreshAccount(boolean manage, boolean isRemoteStore, QueryCallback callback) {
        showActivationManager(manage, isRemoteStore, callback);
    }

    public void setMaxDevice(int n) {
        setMaxDeviceNum(n);
    }

    public boolean canPurchase() {
        return !isEduAccount();
    }

    /**
     * Changes only the in-memory copy, which refreshAccountUI reloads from the preference keys on
     * its next run.
     */
    public void clearSubscription() {
        subscriptionType = "";
    }

    public void clearAccountData() {
        clearAccountInfo();
    }

    public void resetAccount() {
        clearAccountInfo();
    }

    public static WebView createBasicWebView() {
        return createWebView();
    }

    public String getRegionApiHost() {
        return getRegionApiListHost();
    }

    public String getServerRegion() {
        return getRegion();
    }

    public String getLastEmail() {
        return getEmail();
    }

    public String getUserEmail() {
        return getEmail();
    }

    public String getContactInfo() {
        return getEmailOrPhone();
    }

    /** The account the trial table keys its records by, as the account page reads them. */
    public String getAccountName() {
        return getEmailOrPhone();
    }

    public String getUserName() {
        return getUsername();
    }

    public String getUserFullName() {
        return getFullName();
    }

    public String getDisplayName() {
        return getFullName();
    }

    public String getUserAvatar() {
        return getAvatar();
    }

    public long getUsedSpace() {
        return getUsedCloudSpace();
    }

    public int getSubscriptionLimit() {
        return getCloudDocumentLimit();
    }

    /**
     * True whenever an enterprise id is set, whatever the license state.
     */
    public boolean isManagedAccount() {
        return !AppCommonUtil.isEmpty(enterpriseId);
    }

    public boolean isMobilePdfProduct() {
        return isPremiumProduct();
    }

    public boolean isIapProduct() {
        return isCloudProduct();
    }

    /**
     * Asks BillingFacade whether the mobile subscription SKU has been purchased.
     */
    public boolean hasPurchasedIap() {
        return BillingFacade.isPurchased(AppSku.ZALTERO_SUBSCRIBE_MOBILE);
    }

    public int getEsignSubscribeType() {
        return getESignSubscribeType();
    }

    public int getEsignSubscribeStatus() {
        return getESignSubscribeStatus();
    }

    public void saveEsignStatus(int subscribeStatus, int subscribeType, int envelopStatus) {
        setESignStatus(subscribeStatus, subscribeType, envelopStatus);
    }

    public void showEsignDialog() {
        showESignSubscribeDialog();
    }

    public boolean isEsignSubscribed(boolean esignEnable) {
        return isESignAvailable(esignEnable);
    }

    /**
     * Register type "1" never has features disabled. Otherwise the name must match one
     * ";"-separated entry exactly. For example, "A;B;" splits into A and B, because Java's split
     * drops the trailing empty piece, so "B" is disabled and "b" is not.
     */
    public boolean isFeatureDisabled(String featureName) {
        if (isLimitedRegisterType()) {
            return false;
        }

        String[] features = disabledFeatures.split(";");
        for (String feature : features) {
            if (featureName.equals(feature))
                return true;
        }

        return false;
    }

    /**
     * An empty message falls back to the revoked-access text. The dialog is posted to the UI
     * thread, so background callers may use this, and its button only dismisses.
     */
    void showRevokedWarning(String message) {
        final String msg = AppCommonUtil.isEmpty(message) ? FmResource.getString(R.string.nui_ac_revoked) : message;
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                dialog.setTitleText(FmResource.getString(R.string.nui_warning));

                dialog.getMessageView().setText(msg);

                dialog.getTitleView().setVisibility(View.GONE);
                dialog.getCancelButton().setVisibility(View.GONE);
                dialog.refreshLayout();

                dialog.show();
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Builds and shows the dialog directly, so it must be called on the UI thread. The cancel
     * button is hidden, so the only way on is OK, which signs out.
     */
    public void showSignedOutWarning() {
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitleResource(R.string.fx_string_warnning);
        dialog.getMessageView().setText(R.string.activation_signed_out);
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.refreshLayout();
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                signOut();
            }
        });

        dialog.show();
    }

    /**
     * Slots 1 to 3 map to the three device rows; any other number returns without a dialog. After
     * confirmation, the uuid at index deviceNum-1 is posted for removal. A ret of 200 hides the
     * row, and removing this device's own uuid signs out.
     */
    private void removeDevice(final View view, final int deviceNum) {
        View deviceContainer = null;

        if (deviceNum == 1) {
            deviceContainer = view.findViewById(R.id.activation_manager_device1);
        } else if (deviceNum == 2) {
            deviceContainer = view.findViewById(R.id.activation_manager_device2);
        } else if (deviceNum == 3) {
            deviceContainer = view.findViewById(R.id.activation_manager_device3);
        }

        if (deviceContainer == null)
            return;

        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());

        dialog.setTitleResource(R.string.activation_remove_device);
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.getMessageView().setText(R.string.activation_remove_device_prompt);
        dialog.refreshLayout();
        final View deviceContainer2 = deviceContainer;
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showProgressDialog();

                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An index beyond the loaded list throws here, and the surrounding
                            // catch ends the removal without a request.
                            final String uuid = activeDevices.get(deviceNum - 1).uuid;
                            String url = ServiceConfigManager.getInstance().getServiceUrl("fcp_remove_mobile_terminal_device");
                            url += "?access-token=" + waitForAccessToken();

                            JSONObject jsonData = new JSONObject();
                            jsonData.put("uuid", uuid);

                            final String result = HttpHelper.post("fcp_remove_mobile_terminal_device", url, jsonData.toString(), null);
                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgressDialog();
                                    if (!AppCommonUtil.isEmpty(result)) {
                                        try {
                                            JSONObject jsonResult = new JSONObject(result);
                                            Integer ret = (Integer) jsonResult.get("ret");

                                            if (ret.intValue() == 200) {
                                                deviceContainer2.setVisibility(View.GONE);

                                                String deviceID = DeviceUtil.getDeviceUuid();
                                                if (uuid.equals(deviceID)) {
                                                    signOut();
                                                }
                                            }
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            });
                        } catch (Exception ex) {

                        }
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Blocks the calling thread. The ticket is requested for the region's manage page service. The
     * "st" field is used when the ticket object has one, otherwise the ticket value as text.
     * casTicket is unchanged on failure.
     */
    final void fetchCasTicket(String token) {
        String statusUrl = ServiceConfigManager.getInstance().getUrlByKey(regionApiListHost, "fcp_cas_ticket_by_id");

        String url = statusUrl + "?access-token=" + token +
                "&casid=" + userId +
                "&service=" + ServiceConfigManager.getInstance().getUrlByKey(regionApiListHost, "fcp_client_manage_page");

        String result = HttpHelper.get("fcp_cas_ticket_by_id", url, null);
        try {
            if (!AppCommonUtil.isEmpty(result)) {
                JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                String ret = jsonObject.getInt("ret") + "";
                if (ret.equals("0")) {
                    JSONObject jsonData = jsonObject.getJSONObject("data");
                    JSONObject ticketData = jsonData.getJSONObject("ticket");
                    if (ticketData.has("st"))
                        casTicket = ticketData.getString("st");
                    else
                        casTicket = jsonData.getString("ticket");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Ignored unless an account or login dialog is showing. The fixed callback prefix is replaced
     * with the redirect URL saved in the login WebView's tag by startGoogleLogin, and the result
     * is loaded in that WebView.
     */
    public void handleGoogleLoginCallback(String url) {
        if (!((accountDialog != null && accountDialog.isShowing())
                || (loginDialog != null && loginDialog.isShowing())))
            return;
        if (loginWebView != null) {
            String redirectUrl = (String) loginWebView.getTag(R.id.id_google_login_tag);
            if (!AppCommonUtil.isEmpty(redirectUrl)) {
                String url2 = url.replace("fxeditorlogin://us.login-service.example/google", redirectUrl);
                WebHelper.loadUrl(loginWebView, url2, true);
            }
        }
    }

    /**
     * Clears rootLayout and adds the container that loadLoginPage returns, which holds a fresh
     * login WebView.
     */
    RelativeLayout getLoginContent() {
        rootLayout.removeAllViews();
        rootLayout.addView(loadLoginPage());
        return rootLayout;
    }

    RelativeLayout getWebContainer() {
        return getWebContainer(false);
    }

    /**
     * Builds the container and error view once. recreate discards both, so anything added to the
     * old container (progress bar, WebView) must be added again.
     */
    RelativeLayout getWebContainer(boolean recreate) {
        if (errorLayout == null || recreate) {
            errorLayout = new RelativeLayout(AppManager.getInstance().getContext());
            webErrorView = View.inflate(AppManager.getInstance().getContext(), R.layout._60300_cpdf_web_error, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            errorLayout.addView(webErrorView, params);
        }
        return errorLayout;
    }

    /**
     * The first call creates the 2 dp progress bar pinned to the top and a WebView. Each later
     * call, in either branch, removes the old WebView and creates a new one. The sign-in URL
     * carries language, app name, version, dark mode and, outside the personal edition, the
     * enterprise flag.
     */
    RelativeLayout loadLoginPage() {
        WebView webView = loginWebView;
        if (webView == null) {
            progressBar = new ProgressBar(AppManager.getInstance().getContext(), null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setProgressDrawable(AppManager.getInstance().getContext().getResources()
                    .getDrawable(R.drawable._70100_webview_progressbar_color));
            progressBar.setProgress(1);
            getWebContainer().addView(progressBar);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(2.0F));
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            progressBar.setLayoutParams(params);
            createLoginWebView();
        } else {
            String endPoint = (String) webView.getTag(R.id.login_webview_end_point_tag_key);
            String defaultHost = EditionConfig.getDefaultHost();
            if (loginWebView.getTag() == null && AppCommonUtil.isEqual(defaultHost, endPoint)) {
                getWebContainer().removeView(loginWebView);
                createLoginWebView();
            } else {
                getWebContainer().removeView(loginWebView);
                createLoginWebView();
            }
        }
        progressBar.setVisibility(View.VISIBLE);
        StringAppender urlBuilder = new StringAppender();
        String signInUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_user_signin_page");
        urlBuilder.appendString(signInUrl);
        urlBuilder.appendString("?al=" + SystemUtils.getLanguage());
        urlBuilder.appendString("&an=" + WebHelper.urlEncode("Acme MobilePDF for Android"));
        urlBuilder.appendString("&av=2024.5.0.0425.0426");
        // The dark mode parameter is 1 when ThemeUtil2.isWhiteBackground returns true and 0
        // otherwise.
        urlBuilder.appendString("&darkmode=" + (ThemeUtil2.isWhiteBackground() ? 1 : 0));
        if (!EditionConfig.personalEdition) {
            urlBuilder.appendString("&isEnterp=1");
        }
        String url = loginWebView.getUrl();
        // The URL is loaded only when the sign-in service URL is known and a network is available;
        // otherwise the error view is shown.
        if (AppCommonUtil.isEqual(urlBuilder.toString(), url) && webErrorView.getVisibility() != View.VISIBLE) {
            AndroidLogger.debug("", "--- ### login url is equal");
        } else if (!AppCommonUtil.isEmpty(signInUrl) && WebHelper.isNetworkAvailable()) {
            webErrorView.setVisibility(View.GONE);
            AndroidLogger.debug("login url", "--- ### login url: " + urlBuilder.toString());
            WebHelper.loadUrl(loginWebView, urlBuilder.toString(), true);
        } else {
            webErrorView.setVisibility(View.VISIBLE);
        }
        // The end point tag records the host the page was loaded for, and clearing the initial URL
        // tag stops a pending account page load from replacing this login page.
        loginWebView.setTag(R.id.login_webview_end_point_tag_key, EditionConfig.getDefaultHost());
        loginWebView.setTag(R.id.login_webview_init_url_tag_key, null);
        return getWebContainer();
    }

    /**
     * Progress above 0 and below 100 shows the bar; 100 hides it. Main-frame connection failures
     * and HTTP 404 or 500 clear the end point tag and show the error view. The page reaches this
     * module through the "external" JavaScript object.
     */
    void createLoginWebView() {
        loginWebView = createWebView();
        loginWebView.setWebChromeClient(new UIWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (EditionConfig.SDK_VERSION < 23 && !title.contains("404")) {
                    title.contains("500");
                }
            }
        });
        loginWebView.setWebViewClient(new WebHelper.WebLinkClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A blank page counts as an error only when no initial URL is tagged.
                // getAccountView loads about:blank with that tag set while it fetches a ticket,
                // and that case must not show the error view.
                if (view == loginWebView && AppCommonUtil.isEqual(url, "about:blank")
                        && loginWebView.getTag(R.id.login_webview_init_url_tag_key) == null) {
                    webErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                WebView webView = loginWebView;
                // Covers only timeouts, failed host lookups and refused connections; other errors
                // leave the page visible.
                if (view == webView && (errorCode == ERROR_TIMEOUT || errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT)) {
                    webView.setTag(R.id.login_webview_end_point_tag_key, null);
                    webErrorView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            @TargetApi(21)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                super.onReceivedHttpError(view, request, response);
                // Only the main frame counts, or from API level N on a redirect, so a failing
                // sub-resource does not hide the page.
                if (view == loginWebView
                        && (request.isForMainFrame() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && request.isRedirect())) {
                    view.getUrl();
                    int statusCode = response.getStatusCode();
                    if (statusCode == 404 || statusCode == 500) {
                        loginWebView.setTag(R.id.login_webview_end_point_tag_key, null);
                        webErrorView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // In the education edition an SSL error shows the host and a warning, and both
                // buttons cancel the load. Other editions use the default handling of the base
                // client.
                if (EditionConfig.isEduEdition()) {
                    String url = view.getUrl();
                    // Rebuilds scheme and host, for example "https" plus "://" plus the host, or
                    // just the host when the URL has no colon.
                    String host = url.indexOf(':') > 0
                            ? url.substring(0, url.indexOf(':')) + "://" + UrlConfig.extractHost(url)
                            : UrlConfig.extractHost(url);
                    String message = FmResource.getLocalizedString("", R.string.fx_open_url_prompt) + "\n"
                            + WebHelper.toAsciiUrl(host) + "\n"
                            + FmResource.getLocalizedString("", R.string.fx_open_url_prompt_ssl) + "\n"
                            + FmResource.getLocalizedString("", R.string.security_url_check);
                    final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                    dialog.setTitleResource(R.string.fx_open_url_title);
                    dialog.getTitleView().setVisibility(View.GONE);
                    dialog.getMessageView().setText(message);
                    dialog.getMessageView().setVisibility(View.VISIBLE);
                    dialog.refreshLayout();
                    dialog.show();
                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            handler.cancel();
                        }
                    });
                    dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            handler.cancel();
                        }
                    });
                } else {
                    super.onReceivedSslError(view, handler, error);
                }
            }

            @Override
            @TargetApi(23)
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (view == loginWebView
                        && (request.isForMainFrame() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && request.isRedirect())) {
                    int errorCode = error.getErrorCode();
                    if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT) {
                        loginWebView.setTag(R.id.login_webview_end_point_tag_key, null);
                        webErrorView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Added at index 0 so the progress bar and error view, added later, are drawn above the
        // page.
        loginWebView.addJavascriptInterface(new LoginJavaScriptObject(), "external");
        getWebContainer().addView(loginWebView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public View getAccountView() {
        return getAccountView(false);
    }

    /**
     * With showAccountPage, returns the login container showing the web account page. Otherwise, a
     * signed-in user gets the info view and a signed-out user the login page.
     */
    public View getAccountView(boolean showAccountPage) {
        if (showAccountPage) {
            rootLayout.removeAllViews();
            rootLayout.addView(loadLoginPage());
            if (rootLayout.getParent() != loginContentLayout) {
                AppCommonUtil.removeViewFromParent(rootLayout);
                loginContentLayout.addView(rootLayout);
            }
            final String accountPageUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_account_page") + "/";
            // about:blank is loaded with the initial URL tag set, so the blank page shows no error
            // while the ticket is fetched in the background.
            loginWebView.loadUrl("about:blank");
            loginWebView.setTag(R.id.login_webview_init_url_tag_key, accountPageUrl);
            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        StringAppender urlBuilder = new StringAppender();
                        urlBuilder.appendString(accountPageUrl);
                        urlBuilder.appendString("?al=" + SystemUtils.getLanguage());
                        urlBuilder.appendString("&an=" + WebHelper.urlEncode("Acme MobilePDF for Android"));
                        String result = HttpHelper.get("fcp_cas_ticket_by_id",
                                ServiceConfigManager.getInstance().getServiceUrl("fcp_cas_ticket_by_id") + "?access-token="
                                + waitForAccessToken() + "&casid=" + userId + "&service="
                                + WebHelper.urlEncode(urlBuilder.toString()), null);
                        if (!AppCommonUtil.isEmpty(result)) {
                            JSONObject jsonObject = (JSONObject) new JSONTokener(result).nextValue();
                            if (jsonObject.getInt("ret") == 0) {
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                String ticket = jsonData.getString("ticket");
                                try {
                                    // The ticket may be an object with an "st" field; otherwise
                                    // the plain ticket string read above is kept.
                                    ticket = jsonData.getJSONObject("ticket").getString("st");
                                } catch (Exception e) {
                                }
                                urlBuilder.appendString("&ticket=" + ticket);
                                final String pageUrl = urlBuilder.toString();
                                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Loads only if the tag still holds this account URL. A
                                        // loadLoginPage in between clears it, and the stale page
                                        // is then dropped.
                                        if (AppCommonUtil.isEqual((String) loginWebView.getTag(R.id.login_webview_init_url_tag_key),
                                                accountPageUrl)) {
                                            WebHelper.loadUrl(loginWebView, pageUrl, false);
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            });
            return loginContentLayout;
        }
        if (!AppCommonUtil.isEmpty(accessToken)) {
            return getAccountInfoView();
        }
        rootLayout.removeAllViews();
        rootLayout.addView(loadLoginPage());
        if (rootLayout.getParent() != loginContentLayout) {
            AppCommonUtil.removeViewFromParent(rootLayout);
            loginContentLayout.addView(rootLayout);
        }
        return loginContentLayout;
    }

    /**
     * Load errors and HTTP 404, 500 or 503 on the main frame make the view invisible instead of
     * showing an error page. The URL is built after a background ticket fetch and loaded on the UI
     * thread.
     */
    private WebView createManageWebView() {
        final WebView webView = createWebView();
        webView.setWebViewClient(new WebHelper.WebLinkClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            @TargetApi(21)
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
                super.onReceivedHttpError(view, request, response);

                if (request.isForMainFrame() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && request.isRedirect()) {
                    view.getUrl();
                    int statusCode = response.getStatusCode();
                    if (404 == statusCode || 500 == statusCode || 503 == statusCode) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            @TargetApi(23)
            public void onReceivedError(final WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && request.isRedirect()) {
                    final int errorCode = error.getErrorCode();
                    if (errorCode == ERROR_TIMEOUT || errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                fetchCasTicket(accessToken);
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.setWebChromeClient(new WebChromeClient());

                        String manageUrl = ServiceConfigManager.getInstance().getUrlByKey(regionApiListHost, "fcp_client_manage_page");
                        if (!AppCommonUtil.isEmpty(manageUrl)) {
                            String pageUrl = manageUrl + "?ticket=" + casTicket +
                                    "&enterpriseId=" + enterpriseId +
                                    "&dist=MOBILEPDF&al=" + CpdfConfig.getLocaleTag() +
                                    "&darkmode=" + (ThemeUtil2.isWhiteBackground() ? 1 : 0) +
                                    "&show=" + (enterpriseActivated == 2 ? "" : "list");
                            webView.loadUrl(pageUrl);
                        }
                        AndroidLogger.debug("acct", "client-manage: " + manageUrl);
                    }
                });
            }
        });

        return webView;
    }

    /**
     * Posts to the UI thread and shows at most one dialog: nothing happens while one is showing or
     * when the activity is already destroyed. Any exception is swallowed.
     */
    void showProgressDialog() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog == null ||
                            (progressDialog != null && !progressDialog.isShowing())) {

                        if (AppManager.getInstance().getActivity().isDestroyed())
                            return;

                        progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
                        progressDialog.setCancelable(false);
                        progressDialog.setIndeterminate(false);
                        progressDialog.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
                        progressDialog.show();
                    }
                } catch (Exception ex) {

                }
            }
        });
    }

    /**
     * Posted to the UI thread, so background code can call it. Nothing happens when no dialog is
     * showing.
     */
    void dismissProgressDialog() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Blocks the calling thread. Only a ret of 200 clears and rebuilds the list; other replies
     * leave it as it was. A name is dist, platform and model joined by spaces; the date keeps the
     * text before the first space, and a value without a space throws and stops the rebuild.
     */
    public void loadActiveDevices() {
        String result = HttpHelper.get("fcp_get_mobile_terminal_active_devices_list",
                ServiceConfigManager.getInstance().getServiceUrl("fcp_get_mobile_terminal_active_devices_list") + "?access-token=" + waitForAccessToken(),
                null);
        try {
            if (!AppCommonUtil.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                if (((Integer) jsonObject.get("ret")).intValue() == 200) {
                    activeDevices.clear();
                    JSONArray items = jsonObject.getJSONArray("data");
                    if (items.length() != 0) {
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            DeviceInfo device = new DeviceInfo();
                            device.uuid = item.getString("uuid");
                            if (!item.isNull("dist")) {
                                device.name = item.getString("dist");
                            }
                            device.name = device.name + " " + item.getString("platform");
                            if (!item.isNull("model")) {
                                device.name = device.name + " " + item.getString("model");
                            }
                            String created = item.getString("created");
                            device.date = created;
                            device.date = created.substring(0, created.indexOf(' '));
                            activeDevices.add(device);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills at most three fixed rows in list order; any devices past the third are not shown. Rows
     * past the list size are hidden.
     */
    public void updateDeviceList() {
        if (activationView == null) {
            return;
        }
        if (activeDevices.size() >= 1) {
            activationView.findViewById(R.id.activation_manager_device1).setVisibility(View.VISIBLE);
            DeviceInfo device = activeDevices.get(0);
            ((TextView) activationView.findViewById(R.id.activation_manager_device1_name)).setText(device.name);
            ((TextView) activationView.findViewById(R.id.activation_manager_device1_date)).setText(device.date);
        } else {
            activationView.findViewById(R.id.activation_manager_device1).setVisibility(View.GONE);
        }
        if (activeDevices.size() >= 2) {
            activationView.findViewById(R.id.activation_manager_device2).setVisibility(View.VISIBLE);
            DeviceInfo device = activeDevices.get(1);
            ((TextView) activationView.findViewById(R.id.activation_manager_device2_name)).setText(device.name);
            ((TextView) activationView.findViewById(R.id.activation_manager_device2_date)).setText(device.date);
        } else {
            activationView.findViewById(R.id.activation_manager_device2).setVisibility(View.GONE);
        }
        if (activeDevices.size() >= 3) {
            DeviceInfo device = activeDevices.get(2);
            activationView.findViewById(R.id.activation_manager_device3).setVisibility(View.VISIBLE);
            ((TextView) activationView.findViewById(R.id.activation_manager_device3_name)).setText(device.name);
            ((TextView) activationView.findViewById(R.id.activation_manager_device3_date)).setText(device.date);
        } else {
            activationView.findViewById(R.id.activation_manager_device3).setVisibility(View.GONE);
        }
    }

    /**
     * Large screens get one account item in the main toolbar. Phones get three items with style 3,
     * added to the left of tab views 5, 1 and 2 at the bottom right. The discover card gets a
     * rounded background with a 10 dp radius and is handed to tab view 5 as a menu item.
     */
    void initToolbarItems() {
        this.toolbarItemFirst = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_account_selector);
        toolbarItemSecond = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_account_selector);
        toolbarItemThird = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_account_selector);
        if (ScreenUtils.isLargeScreen()) {
            AppManager.getInstance().getUiLayout().addToolbarItem(this.toolbarItemFirst);
        } else {
            toolbarItemSecond.setItemStyle(3);
            toolbarItemThird.setItemStyle(3);
            this.toolbarItemFirst.setItemStyle(3);
            TabView tabView = AppManager.getInstance().getUiLayout().getTabView(5);
            IUIBaseBar.ItemPosition position = IUIBaseBar.ItemPosition.Position_RB;
            tabView.addLeftItem(this.toolbarItemFirst, position);
            AppManager.getInstance().getUiLayout().getTabView(1).addLeftItem(toolbarItemSecond, position);
            AppManager.getInstance().getUiLayout().getTabView(2).addLeftItem(toolbarItemThird, position);
        }
        discoverView = View.inflate(AppManager.getInstance().getContext(), R.layout.nui_account_discover, null);
        float radius = ScreenUtils.dpToPx(10.0F);
        ThemeRoundRectDrawable background = new ThemeRoundRectDrawable(-7196524, radius);
        discoverView.findViewById(R.id.account_discover_content_ll).setBackground(background);
        discoverItem = new MenuItemWithHeight(0, discoverView);
        ((HomeMenuListener) AppManager.getInstance().getUiLayout().getTabView(5)).onContentItemTap(discoverItem);
    }

    /**
     * Assigns only when the value differs. Nothing is stored, so saveAccountInfo must run for the
     * change to last.
     */
    void setAccessToken(String token) {
        if (!AppCommonUtil.isEqual(token, accessToken)) {
            accessToken = token;
        }
    }

    /**
     * Type 3 shows the info block and type 2 hides it. For both, status 2 or 4 gives the expired
     * message, and otherwise an envelope status of 0 gives the no-envelopes message; other types
     * keep the layout's default text. The dialog is shown 800 ms later, with its content set after
     * show.
     */
    public void showESignSubscribeDialog() {
        esignDialog = new AlertDialog.Builder(AppManager.getInstance().getActivity()).create();
        esignDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        final View view = View.inflate(AppManager.getInstance().getActivity(), R.layout.nui_esign_subscribe, null);
        View exitLy = view.findViewById(R.id.esign_close_ly);
        exitLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                esignDialog.dismiss();
            }
        });

        int esignState = AppZalteroAccount.fromModuleManager().getESignSubscribeStatus();
        if (esignSubscribeType == 3) {
            view.findViewById(R.id.esign_subscribe_info).setVisibility(View.VISIBLE);
            if (esignState == 2 || esignState == 4) {
                ((TextView) view.findViewById(R.id.esign_subscribe_msg)).setText(R.string.esign_subscribe_expired);
            } else {
                int envelopStatus = AppZalteroAccount.fromModuleManager().getESignEnvelopStatus();
                if (envelopStatus == 0) {
                    ((TextView) view.findViewById(R.id.esign_subscribe_msg)).setText(R.string.esign_subscribe_no_envelopes);
                }
            }
        } else if (esignSubscribeType == 2) {
            view.findViewById(R.id.esign_subscribe_info).setVisibility(View.INVISIBLE);
            if (esignState == 2 || esignState == 4) {
                ((TextView) view.findViewById(R.id.esign_subscribe_msg)).setText(R.string.esign_subscribe_expired_enterprise);
            } else {
                int envelopStatus = AppZalteroAccount.fromModuleManager().getESignEnvelopStatus();
                if (envelopStatus == 0) {
                    ((TextView) view.findViewById(R.id.esign_subscribe_msg)).setText(R.string.esign_subscribe_no_envelopes_enterprise);
                }
            }
        }

        Handler handler = AppManager.getInstance().getMainHandler().getHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                esignDialog.show();
                esignDialog.setContentView(view);
            }
        }, 800L);
    }

    /**
     * Posts a PermissionDeniedRunnable built with this module and the callback to the UI thread.
     */
    public void onPermissionDenied(final AbstractResultCallback callback) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new PermissionDeniedRunnable(this, callback));
    }

    /**
     * One row of the device list: the uuid for removal, the day part of the creation time, and a
     * display name built in loadActiveDevices.
     */
    class DeviceInfo {
        public String uuid;
        public String date;
        public String name;
    }

    class LoginJavaScriptObject {

        @JavascriptInterface
        public String DispatchFun(String methodHead, String methodBody, final String args) {
            AndroidLogger.info("HTML", "--- ### HTJS, LOGIN , HTML - - - >>>>>>>>> CALL - - - >>>>>>>>> JS DispatchFun \n["
                    + methodHead + "::" + methodBody + "]\nargs = "
                    + ("SetUserIdAndUserToken".equals(methodBody) ? "***" : args));

            if (methodHead != null && methodHead.length() > 0
                    && methodBody != null && methodBody.length() > 0) {
                switch (methodBody) {
                    // Saves the page's redirect URL on the login WebView and opens the sign-in URL
                    // in the browser; handleGoogleLoginCallback uses the saved redirect when the
                    // browser returns.
                    case "startGoogleLogin":
                        try {
                            JSONObject jsonObject = (JSONObject) new JSONTokener(args).nextValue();
                            String loginUrl = jsonObject.getString("googleLoginUrl");
                            String redirectUrl = jsonObject.getString("casLoginUrl");
                            if (loginWebView != null) {
                                loginWebView.setTag(R.id.id_google_login_tag, redirectUrl);
                            }

                            WebHelper.openInBrowser(AppManager.getInstance().getActivity(), loginUrl);
                        } catch (Exception e) {
                            AndroidLogger.debug("Login", e.toString());
                        }
                        break;
                    // Gives the page the last email so it can prefill the sign-in form; null
                    // becomes "".
                    case "GetLastestLoginEmail":
                        return getEmail() != null ? getEmail() : "";

                    case "GetEnterpPageDefaultDisplayHost":
                        if (EditionConfig.isPrivateDeployment())
                            return EditionConfig.getDefaultHost();
                        else
                            return EditionConfig.getEnterpriseHost();

                    case "SetUserIdAndUserToken":
                        SetUserIdAndUserTokenImp(args);
                        break;

                    // args is passed as the URL of a web dialog shown on the UI thread.
                    case "openWebPage":
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                JSC_Util.showWebDialog(AppManager.getInstance().getActivity(), " ", args, null);
                            }
                        });
                        break;

                    default:
                        break;
                }

            }

            return "";
        }

        /**
         * An enterprise sign-in needs enterprise login enabled, a token and is_enterprise 1. An
         * individual one needs a token, an email or mobile, and is_remember. Each path sets its
         * hosts and refreshes the URL map before setting the token and fields, then calls its
         * login method on this thread. Hosts for association are stored after either path.
         */
        void SetUserIdAndUserTokenImp(String args) {
            try {
                JSONObject jsonObject = (JSONObject) new JSONTokener(args).nextValue();
                if (EditionConfig.enterpriseLoginEnabled && !jsonObject.isNull("access_token") && !jsonObject.isNull("is_enterprise") && jsonObject.getInt("is_enterprise") == 1) {
                    // The enterprise host falls back to login_host, and region_apilist_host
                    // overrides both when present.
                    if (!jsonObject.isNull("enterprise_login_host")) {
                        regionApiListHost = jsonObject.getString("enterprise_login_host");
                    } else
                        regionApiListHost = jsonObject.getString("login_host");

                    try {
                        if (!jsonObject.isNull("region_apilist_host")) {
                            regionApiListHost = jsonObject.getString("region_apilist_host");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    ServiceConfigManager.getInstance().refreshUrlMap(regionApiListHost, null);
                    if (loginWebView != null) {
                        // Loads the sign-out page in the hidden login WebView and tags it with
                        // that URL.
                        final String signoutUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_user_signout_new");
                        loginWebView.setTag(signoutUrl);

                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WebHelper.loadUrl(loginWebView, signoutUrl, true);
                                loginWebView.setTag(signoutUrl);
                                loginWebView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                    // The token and fields are set before loginEnterprise, which reads them for
                    // the license request.
                    setAccessToken(jsonObject.getString("access_token"));

                    if (!jsonObject.isNull("user_email")) {
                        email = jsonObject.getString("user_email");
                    }

                    if (!jsonObject.isNull("lastlogintime")) {
                        lastLoginTime = jsonObject.getString("lastlogintime");
                    }

                    if (!jsonObject.isNull("enterprise_id"))
                        enterpriseId = jsonObject.getString("enterprise_id");

                    if (!jsonObject.isNull("user_id"))
                        userId = jsonObject.getString("user_id");

                    if (!jsonObject.isNull("region"))
                        region = jsonObject.getString("region");

                    loginEnterprise();
                } else if (!jsonObject.isNull("access_token") && (!jsonObject.isNull("user_email") || !jsonObject.isNull("userMobile")) && !jsonObject.isNull("is_remember")) { //individual
                    // individual_login_host overrides login_host. The end point is switched only
                    // when this host is a different server from the current default.
                    String host = jsonObject.getString("login_host");

                    if (!jsonObject.isNull("individual_login_host"))
                        host = jsonObject.getString("individual_login_host");

                    if (!JSC_Util.isSameServer(host, EditionConfig.getDefaultHost())) {
                        EditionConfig.switchEndPoint(host, null);
                    }

                    EditionConfig.setLastEndPoint(host);

                    if (loginWebView != null) {
                        final String signoutUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_user_signout_new");
                        loginWebView.setTag(signoutUrl);

                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WebHelper.loadUrl(loginWebView, signoutUrl, true);
                                loginWebView.setTag(signoutUrl);
                                loginWebView.setVisibility(View.INVISIBLE);
                            }
                        });
                    }

                    setAccessToken(jsonObject.getString("access_token"));

                    if (!jsonObject.isNull("user_email")) {
                        email = jsonObject.getString("user_email");
                    }

                    if (!jsonObject.isNull("userMobile")) {
                        phone = jsonObject.getString("userMobile");
                    }

                    if (!jsonObject.isNull("login_host_name")) {
                        loginHostName = jsonObject.getString("login_host_name");
                    }

                    if (!jsonObject.isNull("lastlogintime")) {
                        lastLoginTime = jsonObject.getString("lastlogintime");
                    }

                    if (!jsonObject.isNull("region"))
                        region = jsonObject.getString("region");

                    // The API host is chosen in order: region_apilist_host, then
                    // individual_login_host, then login_host.
                    if (!jsonObject.isNull("region_apilist_host")) {
                        regionApiListHost = jsonObject.getString("region_apilist_host");
                    } else if (!jsonObject.isNull("individual_login_host"))
                        regionApiListHost = jsonObject.getString("individual_login_host");
                    else
                        regionApiListHost = jsonObject.getString("login_host");

                    // The URL map is refreshed only for a non-empty host, before loginIndividual
                    // reads service URLs.
                    if (!AppCommonUtil.isEmpty(regionApiListHost))
                        ServiceConfigManager.getInstance().refreshUrlMap(regionApiListHost, null);

                    loginIndividual();
                }

                if (!jsonObject.isNull("individual_login_host")) {
                    AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, SP_ASSOCIATION_INDIVIDUAL_LOGIN_HOST, jsonObject.getString("individual_login_host"));
                }

                if (!jsonObject.isNull("enterprise_login_host")) {
                    AppManager.getInstance().getPreferences().putString(ZALTERO_ACCOUNT, SP_ASSOCIATION_ENTERPRISE_LOGIN_HOST, jsonObject.getString("enterprise_login_host"));
                }

                // In the enterprise edition with a region other than "us", apiHost and the cd
                // server follow region_apilist_host. A missing key throws here, after sign-in has
                // already run, and the catch logs it.
                if (EditionConfig.isEnterpriseEdition() && !region.equalsIgnoreCase("us")) {
                    apiHost = jsonObject.getString("region_apilist_host");
                    EditionConfig.setCdServer(apiHost);
                    ServiceConfigManager.getInstance().refreshUrlMap(apiHost, null);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @JavascriptInterface
        public void logout(String message) {
            AndroidLogger.info("HTML LOG", "--- ### HTJS, HTML LOGOUT ### --- " + message);
            message.contains("externalDispatchFun(\"ConnectedPDF\", \"SetUserIdAndUserToken\",");
        }
    }
}
