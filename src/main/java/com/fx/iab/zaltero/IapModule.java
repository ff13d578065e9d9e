/*
 * Handles subscription purchase, subscription checks and a free-trial flow for an app module.
 * loadModule registers listeners and creates the local TRIALS_TABLE, which holds one trial row per
 * account and version key. It also queries store purchases in the background and registers the
 * msg_marketCloud action. startPurchase uses that table to choose between a trial offer, an
 * expired-trial notice and the purchase dialog; closing the purchase dialog runs
 * checkSubscription, whose result goes through setVipState to the doc-mode event that
 * accountChangeListener handles. checkSubscription and checkIapPurchase ask a server, store the
 * plan tag, billing period and dates in preference keys, and cache a per-user purchased flag that
 * serves as a fallback when the server returns nothing. Network work runs on background threads,
 * and results come back to the main thread through notifyResult and one shared progress dialog.
 */
package com.fx.iab.zaltero;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.AppEventListener;
import com.fx.app.event.DocChangeListener;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.AppActivity;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;
import com.fx.iab.AppSku;
import com.fx.iab.BillingFacade;
import com.fx.iab.PurchaseCallback;
import com.fx.iab.QueryCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.CpdfConfig;
import com.fx.module.cpdf.JsBridge;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.module.syncfolder.SyncFolderManager2;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.dialog.listener.DismissListener;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import app.startup.EditionConfig;
import app.display.DeviceUtil;
import app.download.HttpHelper;
import app.download.WebHelper;
import app.menu.MenuGroup;
import app.menu.MenuItem2;
import app.database.KeyValue;
import app.util.AppCommonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Module adapter whose getName, loadModule and updateTheme overrides plug it into AppModule; the
 * other public methods are entry points for purchase and trial checks.
 */
public class IapModule extends AppModule.ModuleAdapter {

    /**
     * Lifecycle listener that loadModule creates and registers; its onStart body is empty, so
     * registering it has no effect beyond its presence in the event manager.
     */
    private AppEventListener activityListener;
    /**
     * Single progress dialog shared by showProgress, dismissProgress and notifyResult; it is read
     * and replaced only inside runnables posted to the UI thread, so overlapping background tasks
     * reuse one dialog instead of stacking several.
     */
    private ProgressDialog progressDialog;

    /**
     * True while the trial offer dialog is open and no button has chosen a path; the dismiss
     * listener reports a non-purchase to the callback only when this is still true, so the
     * subscribe and trial buttons must clear it before dismissing.
     */
    private boolean trialDialogPending;
    /**
     * Menu group and item that removeMenuEntry takes out of the main frame's menu view; both must
     * be non-null for removal to happen.
     */
    private MenuGroup menuGroup;
    private MenuItem2 menuItem;

    /**
     * Reacts to the doc-mode-changed event, which setVipState dispatches after a subscription
     * check, so every purchase dialog dismissal ends up here.
     */
    private DocChangeListener accountChangeListener = new DocChangeListener.DocChangeAdapter()
    {
        @Override
        public void onDocModeChanged(boolean modeCommit)
        {
            // The decision uses BillingFacade's purchase state for the mobile subscription SKU,
            // not the modeCommit flag passed with the event.
            if(!BillingFacade.isPurchased(AppSku.ZALTERO_SUBSCRIBE_MOBILE))
            {
                onSubscriptionInactive();
            }
            else {
                onSubscriptionActive();
                // For a subscribed user whose product code maps to the education app name or one
                // of two hard-coded bundle names, the menu entry is removed; any other product
                // keeps it.
                String productCode = AppManager.getInstance().getPreferenceKeys().getProductCode();
                String productName = ProductUtils.getAppName(productCode);
                String eduAppName = FmResource.getString(R.string.nui_iab_appname_eduction);
                String signBundleName = "Zaltero PDF Sign Bundle";
                String editorProName = "PDF Editor Pro +";
                if(AppCommonUtil.isEqual(productName,eduAppName) || AppCommonUtil.isEqual(productName,signBundleName) || AppCommonUtil.isEqual(productName,editorProName)) {
                    removeMenuEntry();
                }
            }
        }
    };

    @Override
    public String getName() {
        // Module name returned to the AppModule framework.
        return "Zaltero_IAP";
    }

    @Override
    public boolean loadModule()
    {
        activityListener = new AppEventListener.CreateEventAdapter()
        {
            boolean m_created = false;

            @Override
            public void onStart(Activity activity)
            {
            }
        };
        // Both listeners stay registered with the event manager; accountChangeListener is what
        // turns setVipState calls into menu changes.
        AppManager.getInstance().getEventManager().addLifecycleListener(activityListener);
        AppManager.getInstance().getEventManager().addDocChangeListener(accountChangeListener);

        // The table is created only when missing, so existing trial rows survive restarts; columns
        // are account, version key, start time in milliseconds and a 0 or 1 warned flag.
        if (!AppManager.getInstance().getModuleConfig().isTableExist("TRIALS_TABLE"))
        {
            // create table
            ArrayList<KeyValue> mapTable = new ArrayList<KeyValue>();
            mapTable.add(new KeyValue("account", "VARCHAR"));
            mapTable.add(new KeyValue("version", "VARCHAR"));
            mapTable.add(new KeyValue("starttime", "LONG"));
            mapTable.add(new KeyValue("been_WARNING", "INTEGER"));
            AppManager.getInstance().getModuleConfig().createTable("TRIALS_TABLE", mapTable);
        }
        // Resets the "fromaccount" flag in the "Buy" preference group on every load.
        AppManager.getInstance().getPreferences().putBoolean("Buy", "fromaccount", false);
        // Store purchases are queried and handled on a background thread so module loading does
        // not block on billing calls.
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                PurchaseManager purchaseManager = new PurchaseManager();
                purchaseManager.handlePurchases(purchaseManager.queryPurchases());
            }
        });

        // Exposes the purchase dialog as the "msg_marketCloud" action for the resource manager;
        // the supplied callback ignores the outcome.
        AppManager.getInstance().getResourceManager().registerAction("msg_marketCloud", new ActionHandler()
        {
            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> subCallback)
            {
                showPurchaseDialog(AppManager.getInstance().getActivity(), AppSku.ZALTERO_SUBSCRIBE_MOBILE, new PurchaseCallback()
                {

                    @Override
                    public void onPurchased(boolean purchased)
                    {

                    }
                });
                // The action always reports 0 and returns at once, before the user has finished
                // with the dialog.
                return 0;
            }
        });

        return true;
    }

    /**
     * Removes the whole group from the menu view by id, then drops the item from the group;
     * setting both fields to null afterwards makes a second call do nothing.
     */
    private void removeMenuEntry() {
        if(menuGroup != null && menuItem != null){
            AppManager.getInstance().getReadManager().getMainFrame().getMenuView().removeGroup(this.menuGroup.getId());
            this.menuGroup.removeItemById(this.menuItem.getItemId());
            this.menuGroup = null;
            this.menuItem = null;
        }
    }

    /**
     * Called by accountChangeListener when the mobile subscription is purchased; its body is
     * empty.
     */
    private void onSubscriptionActive()
    {

    }

    /**
     * Called by accountChangeListener when the mobile subscription is not purchased; its body is
     * empty.
     */
    private void onSubscriptionInactive(){

    }

    /**
     * Shows the subscription dialog and, whatever happened inside it, re-checks the subscription
     * when it closes, so the callback receives the server-confirmed state rather than the dialog's
     * own result.
     */
    private void showPurchaseDialog(Activity pActivity, final AppSku sku, final PurchaseCallback callback)
    {
        final SubscriptionDialog dialog = new SubscriptionDialog(pActivity, sku);
        dialog.onPurchaseFinished(callback);
        dialog.setDismissListener(new DismissListener()
        {
            @Override
            public void onDismiss()
            {
                showProgress();
                // pNeedActiveDevice is true here, so a device-limit answer opens the device
                // manager instead of calling back; progress is already shown, and isProgressShown
                // true lets the check manage it.
                checkSubscription(sku, true, new QueryCallback()
                {
                    @Override
                    public void onQueried(boolean subscribed, int responseCode)
                    {
                        // setVipState runs before the callback so listeners see the new state
                        // first; dismissProgress also runs inside notifyResult, and calling it
                        // twice is harmless because it only acts on a showing dialog.
                        setVipState(subscribed);
                        dismissProgress();
                        callback.onPurchased(subscribed);
                    }
                }, true);
            }

        });

        // Signed-in users start the dialog at step 1, and others at step 2.
        int index = 2;
        if (AppZalteroAccount.getInstance().isSignedIn())
        {
            index = 1;
        }

        dialog.setStep(index);
        // A duration of 0 shows the dialog without its step animation.
        dialog.setAnimationDuration(0);
        dialog.showDialog();
    }

    /**
     * Broadcasts the VIP state as a doc-mode change; accountChangeListener reacts by checking
     * BillingFacade itself.
     */
    public void setVipState(boolean pVip)
    {
        AppManager.getInstance().getEventManager().dispatchDocModeChanged(pVip);
    }

    /**
     * Entry point for buying. With pNeedCheckTrial false it goes straight to the purchase dialog.
     * Otherwise the local trial start time chooses among a trial offer (no record), the
     * China-edition path, an expired-trial notice, or the purchase dialog.
     */
    public void startPurchase(boolean pNeedCheckTrial, final Activity pActivity, final AppSku sku, final PurchaseCallback callback)
    {
        if (!pNeedCheckTrial)
        {
            showPurchaseDialog(pActivity, sku, callback);
            return;
        }
        // Returns 0 when there is no account name, no access token or no row for version key
        // "20240500", so signed-out users always get the trial offer branch.
        Long times = getTrialStartTime(AppZalteroAccount.getInstance().getAccountName(), "20240500");
        AndroidLogger.debug("iap_trial", String.format("purchase - trialTimes = %d", times));

        // The Long is unboxed for the comparison; 0 means no trial has been recorded for this
        // account.
        if (times == 0)                 // First user, show Dialog
        {
            final AlertDialog trialDialog = new AlertDialog.Builder(AppManager.getInstance().getActivity()).create();
            // ColorDrawable(0x0) is fully transparent, so only the inflated layout's own
            // background is visible.
            trialDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x0));
            // Set before the dialog is shown; only the subscribe and trial buttons clear it, so
            // cancel or any other dismissal reports false through the dismiss listener.
            trialDialogPending = true;
            View v = View.inflate(AppManager.getInstance().getActivity(), R.layout._60300_trials, null);
            final View trials_btn = v.findViewById(R.id.trials_trials_btn);
            final TextView subscribeTV = (TextView) v.findViewById(R.id.trials_subscribe);

            // In the China edition, an account that cannot purchase does not see the subscribe
            // row.
            if (EditionConfig.isChinaEdition() && !AppZalteroAccount.getInstance().canPurchase())
            {
                v.findViewById(R.id.trials_subscribe_ly).setVisibility(View.GONE);
            }

            v.findViewById(R.id.trials_cancel).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    trialDialog.dismiss();
                }
            });

            // Clears the pending flag before dismissing so the dismiss listener does not report
            // false, then hands the same callback to the purchase dialog.
            v.findViewById(R.id.trials_subscribe_ly).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    trialDialogPending = false;
                    trialDialog.dismiss();
                    showPurchaseDialog(pActivity, sku, callback);
                }
            });

            // Logs the click, clears the pending flag and starts the trial; login happens first if
            // there is no access token.
            trials_btn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // report
                    StatisticFacade.logButtonClick("Reading_FreeTrial");

                    trialDialogPending = false;
                    trialDialog.dismiss();
                    loginAndStartTrial(pActivity, sku, callback);
                }
            });
            // Fires for every way the dialog closes, including the buttons' own dismiss calls; the
            // flag decides whether this path still owes the callback a result.
            trialDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface arg0)
                {
                    if (trialDialogPending)
                        callback.onPurchased(false);
                }
            });
            // The content view is set after show(), once the dialog has built its window, so the
            // inflated layout replaces the default content.
            trialDialog.show();
            trialDialog.setContentView(v);
        }
        else if (EditionConfig.isChinaEdition())
        {
            // China edition with an existing trial record: accounts that can purchase go to the
            // purchase dialog, and the rest get the expired notice.
            if (AppZalteroAccount.getInstance().canPurchase())
            {
                showPurchaseDialog(pActivity, sku, callback);
            }
            else
                showTrialExpiredDialog(sku, callback);
        }
        else
        {
            // not the first time, expired & not warned
            if (times > 0 && !AppCommonUtil.isWithin7Days(times) && !isTrialWarned(AppZalteroAccount.getInstance().getAccountName(), "20240500"))
            {
                // For example, a start time older than isWithin7Days allows, with been_WARNING
                // still 0, lands here; showTrialExpiredDialog sets the flag, so the next call goes
                // to the purchase dialog instead.
                showTrialExpiredDialog(sku, callback);
            }
            else
            // expired & already warned, or Not expired
            {
                showPurchaseDialog(pActivity, sku, callback);
            }
        }
    }

    /**
     * Opens a full-screen dialog with a WebView that shows a fixed plan page, with back and
     * forward buttons kept in step with the page history.
     */
    public void showPlanWebPage()
    {
        final ButtonDialog dlg = new ButtonDialog(AppManager.getInstance().getActivity(), ThemeUtil2.getFullscreenDialogTheme());
        dlg.applyWindowFlags();
        dlg.setTitleText(FmResource.getString(R.string.cnedu_plan));
        dlg.setButtonFlags(0);
        LinearLayout v = (LinearLayout) View.inflate(AppManager.getInstance().getActivity(), R.layout.nui_web_container, null);
        final WebView webView = (WebView) v.findViewById(R.id.web_webview);
        final ImageView prevButton = (ImageView) v.findViewById(R.id.web_btn_prev);
        final ImageView nextButton = (ImageView) v.findViewById(R.id.web_btn_next);
        // Sets up the WebView through WebHelper's own switches before any page loads.
        WebHelper.setupWebView(webView, null, true, true);
        // A non-empty user agent from CpdfConfig replaces the WebView default.
        if (!AppCommonUtil.isEmpty(CpdfConfig.getUserAgent()))
            webView.getSettings().setUserAgentString(CpdfConfig.getUserAgent());
        // Page scripts reach JsBridge, built around this dialog, under the name "external".
        webView.addJavascriptInterface(new JsBridge(dlg), "external");

        dlg.setContentView(v);
        webView.loadUrl("https://www.vendor.example/products/volume.html");
        dlg.showDialog();
        // The WebView is destroyed when the dialog closes, because it is created anew on each call
        // and would otherwise keep its resources.
        dlg.setDismissListener(new DismissListener()
        {
            @Override
            public void onDismiss()
            {
                webView.destroy();
            }

        });

        // After each resource load, the prev and next buttons are re-enabled from canGoBack and
        // canGoForward, so they reflect redirects and in-page navigation as well as button clicks.
        webView.setWebViewClient(new WebHelper.WebLinkClient()
        {
            @Override
            public void onLoadResource(WebView view, String url)
            {
                super.onLoadResource(view, url);
                prevButton.setEnabled(webView.canGoBack());
                nextButton.setEnabled(webView.canGoForward());
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                webView.goBack();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                webView.goForward();
            }
        });
    }

    /**
     * Tells the user the trial has ended and offers an upgrade path or a cancel; cancel reports
     * false, and OK leads either to the plan web page or to the purchase dialog.
     */
    public void showTrialExpiredDialog(AppSku sku, final PurchaseCallback callback)
    {
        final FmResult result = new FmResult();
        // The sku travels to the click handler through this final holder because the parameter
        // itself is not final.
        result.mResult = sku;

        // The flag is written before the dialog appears, so later checks treat the user as warned
        // even if the app is closed while the dialog is open; the update only changes an existing
        // row for this account and version key.
        markTrialWarned(AppZalteroAccount.getInstance().getAccountName(), "20240500");

        final ConfirmDialog alertDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        alertDialog.setTitleRes(R.string.trials_expired_title);
        alertDialog.getPromptView().setVisibility(View.GONE);
        alertDialog.getMessageView().setVisibility(View.VISIBLE);

        // China-edition accounts that cannot purchase get a message with no upgrade button label;
        // the others get a formatted message with the app name and an upgrade button.
        if (EditionConfig.isChinaEdition() && !AppZalteroAccount.getInstance().canPurchase())
        {
            alertDialog.getMessageView().setText(FmResource.getString(R.string.trials_expired_message_cnedu));
        }
        else
        {
            alertDialog.getMessageView().setText(String.format(FmResource.getString(R.string.trials_expired_message), (Object[]) new String[] { AppManager.getInstance().getAppInfo().getAppName() }));
            alertDialog.getOkButton().setText(R.string.account_upgrade_old_way_alert_title);
        }

        // The dialog cannot be cancelled by touching outside or with back, so one of the two
        // buttons always decides what the callback receives.
        alertDialog.getDialog().setCanceledOnTouchOutside(false);
        alertDialog.getDialog().setCancelable(false);

        alertDialog.getOkButton().setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                alertDialog.dismiss();

                // This branch reports false before opening the plan page, because no purchase
                // result comes back from the web page.
                if (EditionConfig.isChinaEdition() && !AppZalteroAccount.getInstance().canPurchase())
                {
                    callback.onPurchased(false);
                    showPlanWebPage();
                }
                else
                    showPurchaseDialog(AppManager.getInstance().getActivity(), (AppSku) result.mResult, callback);
            }
        });
        
        // Cancel dismisses the dialog and reports no purchase to the caller.
        alertDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                callback.onPurchased(false);
            }
        });
        alertDialog.setupButtons();
        alertDialog.show();
    }

    // Queries the subscription state of the signed-in account and reports it through the callback.
    // Falls back to the locally saved state when the server returns nothing.
    public void checkSubscription(final AppSku sku,final boolean pNeedActiveDevice, final QueryCallback callback, final boolean isProgressShown)
    {
        // Only the cloud platform uses the device-activation endpoint; other builds check orders
        // through checkIapPurchase.
        if (EditionConfig.isCloudPlatform())
        {
            // Without network or without an access token, the result is false with code 0 and no
            // request is made.
            if (EditionConfig.isNetworkUnavailable(true))
            {
                notifyResult(false, 0, callback);
                return;
            }
            if (AppCommonUtil.isEmpty(AppZalteroAccount.getInstance().getAccessToken())) // Not Sign in
            {
                notifyResult(false, 0, callback);
                return;
            }

            // Progress is shown only when asked; notifyResult dismisses it on every path that
            // reaches it.
            if (isProgressShown)
                showProgress();
            AppManager.getInstance().getMainHandler().runInBackground(new Runnable()
            {
                @Override
                public void run()
                {
                    clearPendingRequest();
                    String response = null;
                    int nRet = 0;
                    JSONObject jData = null;
                    try
                    {
                        // Posts platform, device id and model so the server can count this device
                        // against the account's device limit.
                        String checkUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_check_mobile_terminal_active");
                        String url = checkUrl + "?access-token=" + AppZalteroAccount.getInstance().getAccessToken();
                        JSONObject entity = new JSONObject();
                        entity.put("platform", "android");
                        entity.put("uuid", DeviceUtil.getDeviceId());
                        entity.put("model", DeviceUtil.getModel());
                        String checkResult = HttpHelper.post("fcp_check_mobile_terminal_active", url, entity.toString(), null);
                        AndroidLogger.debug("iap_trial", String.format("api Check url: %s\nresult: %s\n", checkUrl, checkResult));
                        if (!AppCommonUtil.isEmpty(checkResult)) {
                            JSONObject result = new JSONObject(checkResult);
                            // ret is cast to Integer; a non-integer value throws, which the catch
                            // below turns into the cached-state fallback because response is still
                            // null.
                            nRet = (Integer) result.get("ret");

                            // data counts only when present and not the literal "[]", so an empty
                            // array means no subscription; anything else must be a JSON object, or
                            // getJSONObject throws.
                            if (!result.isNull("data") && !result.getString("data").equals("[]")) {
                                jData = result.getJSONObject("data");
                            }

                            // For ret 100000003 the account's token is invalidated on the UI
                            // thread and the callback gets false with code 2; the method stops
                            // before any cached state changes.
                            if (nRet == 100000003) {
                                if (isProgressShown) {
                                    dismissProgress();
                                }
                                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppZalteroAccount.getInstance().onTokenInvalid();
                                    }
                                });
                                notifyResult(false, 2, callback);
                                return;
                            } else if (nRet == 100000006) {
                                // For ret 100000006 the server's max_device is stored and the
                                // account is told the limit was exceeded. With pNeedActiveDevice
                                // true, the device manager opens and the account refreshes, but
                                // the callback is never called; otherwise it gets false with code
                                // 1.
                                applyMaxDevice(jData);
                                AppZalteroAccount.getInstance().onDeviceLimitExceeded();
                                if (isProgressShown) {
                                    dismissProgress();
                                }
                                if (pNeedActiveDevice) {
                                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppZalteroAccount.getInstance().showDeviceManager();
                                            AppZalteroAccount.getInstance().refreshAccount(false, true, null);
                                        }
                                    });
                                } else {
                                    notifyResult(false, 1, callback);
                                }
                                return;

                            }
                        }
                        // response is set only when no special code returned early and no
                        // exception happened, so it stays null after any failure above.
                        response = checkResult;
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                    // With no usable reply, the cached purchased flag decides the result, but only
                    // within 30 days of the last successful check.
                    if (AppCommonUtil.isEmpty(response))
                    {
                        boolean bPrch = AppManager.getInstance().getPreferenceKeys().isSettingSet(buildPurchaseKey(sku));
                        if (bPrch)
                        {
                            String today = AppCommonUtil.formatDate(new Date());
                            String expire = AppManager.getInstance().getPreferenceKeys().getIabLastCheckPurchasedTime();
                            try {
                                // 1000L makes the arithmetic long: 30 days is 2,592,000,000 ms,
                                // which is more than the int maximum of 2,147,483,647. If parsing
                                // fails, expire keeps the raw stored text.
                                expire = AppCommonUtil.formatTimestamp(AppCommonUtil.getDateTimeFormat().parse(expire).getTime()+1000L*60*60*24*30);
                            } catch (Exception e) {
                            }
                            // Any result other than 2 from compareDates clears the cached flag and
                            // the account's subscription, and the callback then gets false.
                            int cmpResult = AppCommonUtil.compareDates(today, expire);
                            if (cmpResult != 2)
                            {
                                AppManager.getInstance().getPreferenceKeys().setSettingValue(buildPurchaseKey(sku), false);
                                AppZalteroAccount.getInstance().clearSubscription();
                                bPrch = false;
                            }

                            notifyResult(bPrch, 0, callback);
                        }
                        else
                            notifyResult(bPrch, 0, callback);
                        return;
                    }

                    try
                    {

                        // A data object means an active plan: its fields are copied into
                        // preference keys, the cached flag is set, and the callback gets true.
                        if (jData != null)
                        {
                            int trialDate = -1;
                            String appCode = "";
                            String planType = "";
                            long nextPlanTime = 0;
                            String updateTime = "";
                            String planFrom = "";

                            // The fields are read only when an account name exists; without one,
                            // appCode stays "", which gives tag VIP and billing period -1 below. A
                            // missing required key throws and ends in a false result.
                            if (AppZalteroAccount.getInstance().getAccountName() != null)
                            {
                                appCode = jData.getString("app_code");
                                planType = jData.getString("plan_type");
                                updateTime = jData.getString("updated");
                                planFrom = jData.getString("from");
                                int maxDevice = jData.getInt("max_device");
                                AppZalteroAccount.getInstance().setMaxDevice(maxDevice);

                                if (!jData.isNull("next_plan_time"))
                                {
                                    nextPlanTime = jData.getLong("next_plan_time");
                                }

                                if (!jData.isNull("trial_date"))
                                {
                                    trialDate = jData.getInt("trial_date");
                                }
                            }
                            // trialDate keeps -1 when the server sends none, so a stale positive
                            // value from an earlier check is overwritten.
                            AppManager.getInstance().getPreferenceKeys().setIabUserinfoApp(appCode);
                            AppManager.getInstance().getPreferenceKeys().setTrialDate(trialDate);
                            if (trialDate > 0)
                            {
                                // Each user id is logged once: ids already listed are skipped, and
                                // new ones are appended with a '#' separator, so "#a" plus user
                                // "b" becomes "#a#b".
                                if (AppCommonUtil.isEmpty(AppManager.getInstance().getPreferenceKeys().getTrialAccounts()) || !AppManager.getInstance().getPreferenceKeys().getTrialAccounts().contains(AppZalteroAccount.getInstance().getUserId()))
                                {
                                    StatisticFacade.logEventWithData("Start Trial", "extraInformation.Trial", "14");
                                    String[] account = new String[] { AppZalteroAccount.getInstance().getUserId() };
                                    AppManager.getInstance().getPreferenceKeys().setTrialAccounts(AppManager.getInstance().getPreferenceKeys().getTrialAccounts() + '#' + account[0]);
                                }
                            }
                            // Education codes get SVIP for yearly plans and VIP otherwise; the
                            // bundle and pro-plus codes always get SVIP; every other code,
                            // including the China edition ones, gets VIP.
                            if (appCode.equals("phantom_ga_education") || appCode.equals("phantom_ga_education_org") || appCode.equals("phantom_ga_education_pro_plus"))
                            {
                                if(planType.equals("yearly")) {
                                    AppManager.getInstance().getPreferenceKeys().setIabUserinfoTag("SVIP");
                                }else if(planType.equals("monthly")){
                                    AppManager.getInstance().getPreferenceKeys().setIabUserinfoTag("VIP");
                                }else {
                                    AppManager.getInstance().getPreferenceKeys().setIabUserinfoTag("VIP");
                                }
                            }else if(appCode.equals("pdfeditor_plus_esign_bundle") || appCode.equals("pdfeditor_pro_plus_mac") || appCode.equals("pdfeditor_pro_plus_win")) {
                                AppManager.getInstance().getPreferenceKeys().setIabUserinfoTag("SVIP");
                            } else if (EditionConfig.isChinaEdition() && appCode.equals("PDFEditor_for_ZalteroChina") || EditionConfig.isChinaEdition() && appCode.equals("PDFEditor_for_ZalteroChina_org")) {
                                AppManager.getInstance().getPreferenceKeys().setIabUserinfoTag("VIP");
                            } else{
                                AppManager.getInstance().getPreferenceKeys().setIabUserinfoTag("VIP");
                            }
                            // Billing period is 1 for yearly, 0 for monthly and -1 for any other
                            // plan type, including an empty one.
                            if(planType.equals("yearly")){
                                AppManager.getInstance().getPreferenceKeys().setBillingPeriod(1);
                            }else if(planType.equals("monthly")){
                                AppManager.getInstance().getPreferenceKeys().setBillingPeriod(0);
                            }else {
                                AppManager.getInstance().getPreferenceKeys().setBillingPeriod(-1);
                            }
                            AppManager.getInstance().getPreferenceKeys().setIabPhantomFrom(planFrom);

                            if (!AppCommonUtil.isEmpty(updateTime))
                            {
                                // Keeps the text before the first space, so "A B" becomes "A". A
                                // value with no space makes substring throw, and the catch turns
                                // that into a false result.
                                updateTime = updateTime.substring(0, updateTime.indexOf(' '));
                                AppManager.getInstance().getPreferenceKeys().setIabUserinfoDate(updateTime);
                            }

                            // next_plan_time is taken as seconds and multiplied by 1000 for
                            // SimpleDateFormat, so 1,700,000,000 becomes 1,700,000,000,000 ms. ja
                            // and zh locales get their own pattern, and others get "MMM dd, yyyy";
                            // 0 clears the stored date.
                            if (nextPlanTime > 0)
                            {
                                String result = "";
                                String language = Locale.getDefault().getLanguage();
                                SimpleDateFormat df;

                                if ("ja".equals(language) || "zh".equals(language))
                                    df = new SimpleDateFormat("yyyy\u5e74MM\u6708dd\u65e5");
                                else
                                    df = new SimpleDateFormat("MMM dd, yyyy");

                                result = df.format(nextPlanTime * 1000);
                                AppManager.getInstance().getPreferenceKeys().setIabUserinfoExpireDate(result);
                            }
                            else
                                AppManager.getInstance().getPreferenceKeys().setIabUserinfoExpireDate("");

                            // Today's date becomes the start of the 30-day window the offline
                            // fallback uses.
                            AppManager.getInstance().getPreferenceKeys().setIabLastCheckPurchasedTime(AppCommonUtil.formatDate(new Date()));
                            AppManager.getInstance().getPreferenceKeys().setSettingValue(buildPurchaseKey(sku), true);
                            notifyResult(true, 0, callback);
                        }
                        else
                        {
                            // no subscription: an expired trial that was not warned before shows the expired dialog
                            AppManager.getInstance().getPreferenceKeys().setSettingValue(buildPurchaseKey(sku), false);
                            AppManager.getInstance().getPreferenceKeys().setIabUserinfoTag("Free");
                            AppManager.getInstance().getPreferenceKeys().setIabUserinfoApp("");
                            // A trial start time counts only for the version key "20240500" row of
                            // the signed-in account; 0 means no trial, and the result is false.
                            Long ret = getTrialStartTime(AppZalteroAccount.getInstance().getAccountName(), "20240500");
                            if (ret != 0)
                            {
                                // A trial still inside isWithin7Days counts as subscribed for the
                                // callback, even though the cached purchase flag was just cleared.
                                if (AppCommonUtil.isWithin7Days(ret))
                                {
                                    notifyResult(true, 0, callback);
                                    return;
                                }
                                else
                                {
                                    // Not first time  - Need show Expired Dialog or Not
                                    if (isTrialWarned(AppZalteroAccount.getInstance().getAccountName(), "20240500"))
                                    {
                                        notifyResult(false, 0, callback);
                                        return;
                                    }
                                    // The expired notice is built on the UI thread. Execution
                                    // still falls through to the false result below, so the
                                    // callback gets false at once and gets a second result later
                                    // from OK, via the purchase dialog, or from cancel.
                                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            final ConfirmDialog alertDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                                            alertDialog.setTitleRes(R.string.trials_expired_title);
                                            alertDialog.getPromptView().setVisibility(View.GONE);
                                            alertDialog.getMessageView().setText(String.format(FmResource.getString(R.string.trials_expired_message), (Object[]) new String[] { AppManager.getInstance().getAppInfo().getAppName() }));
                                            alertDialog.getOkButton().setText(R.string.account_upgrade_old_way_alert_title);

                                            alertDialog.getOkButton().setOnClickListener(new View.OnClickListener()
                                            {
                                                @Override
                                                public void onClick(View arg0)
                                                {
                                                    alertDialog.dismiss();
                                                    showPurchaseDialog(AppManager.getInstance().getActivity(), sku, new PurchaseCallback()
                                                    {
                                                        @Override
                                                        public void onPurchased(boolean purchased)
                                                        {
                                                            callback.onQueried(purchased, 0);
                                                        }
                                                    });
                                                }
                                            });

                                            // A cancel reports false straight to the callback,
                                            // without going through notifyResult.
                                            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                                            {

                                                @Override
                                                public void onCancel(DialogInterface arg0)
                                                {
                                                    callback.onQueried(false, 0);
                                                }
                                            });
                                            // Marked as warned before showing, so only the first
                                            // expired check per account and version key shows this
                                            // dialog.
                                            markTrialWarned(AppZalteroAccount.getInstance().getAccountName(), "20240500");
                                            alertDialog.show();
                                        }
                                    });

                                }
                            }
                            notifyResult(false, 0, callback);
                        }
                    }
                    catch (Exception e)
                    {
                        // Any JSON or parsing failure in the reply is reported as not subscribed
                        // with code 0.
                        notifyResult(false, 0, callback);
                    }
                }
            });
        }
        else
        {
            // Non-cloud builds use the order-list check, which does not take pNeedActiveDevice.
            checkIapPurchase(sku, callback, isProgressShown);
        }
    }

    /**
     * Starts the trial right away when a token exists; otherwise it logs in first, and a failed
     * login reports false without contacting the trial server.
     */
    private void loginAndStartTrial(Activity pActivity, final AppSku sku, final PurchaseCallback callback)
    {
        if (AppCommonUtil.isEmpty(AppZalteroAccount.getInstance().getAccessToken()))
        {
            AppZalteroAccount.getInstance().login(pActivity, new AbstractResultCallback<Void, Void, Void>()
            {
                @Override
                public void onResult(boolean success, Void arg1, Void arg2, Void arg3)
                {
                    if (!success)
                    {
                        callback.onPurchased(false);
                        return;
                    }
                    startFreeTrial(sku, callback);
                }
            });
        }
        else
            startFreeTrial(sku, callback);
    }

    /**
     * Checks for a subscription by reading the account's order list instead of the device
     * endpoint. It follows the same preference updates, 30-day cached fallback and trial handling
     * as checkSubscription, and has the same network and token preconditions.
     */
    public void checkIapPurchase(final AppSku sku, final QueryCallback callback, final boolean isProgressShown)
    {
        if (EditionConfig.isNetworkUnavailable(true))
        {
            notifyResult(false, 0, callback);
            return;
        }
        if (AppCommonUtil.isEmpty(AppZalteroAccount.getInstance().getAccessToken())) // Not Sign in
        {
            notifyResult(false, 0, callback);
            return;
        }

        if (isProgressShown)
            showProgress();
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable()
        {
            @Override
            public void run()
            {
                FmResult fmResult = new FmResult();
                // An empty or failed GET sends control into the cached-flag fallback, where
                // compareDates against the last check plus 30 days decides whether the flag
                // survives.
                String myOrderList = HttpHelper.get("Internal_ZalteroIapBuy", ProductUtils.getMyAppsUrl(), fmResult);
                if (AppCommonUtil.isEmpty(myOrderList))
                {
                    clearPendingRequest();
                    boolean bPrch = AppManager.getInstance().getPreferenceKeys().isSettingSet(buildPurchaseKey(sku));
                    if (bPrch)
                    {
                        String today = AppCommonUtil.formatDate(new Date());
                        String expire = AppManager.getInstance().getPreferenceKeys().getIabLastCheckPurchasedTime();
                        try
                        {
                            expire = AppCommonUtil.formatTimestamp(AppCommonUtil.getDateTimeFormat().parse(expire).getTime() + 1000L * 60 * 60 * 24 * 30);
                        }
                        catch (Exception e)
                        {
                        }
                        int cmpResult = AppCommonUtil.compareDates(today, expire);
                        if (cmpResult != 2)
                        {
                            AppManager.getInstance().getPreferenceKeys().setSettingValue(buildPurchaseKey(sku), false);
                            AppZalteroAccount.getInstance().clearSubscription();
                            bPrch = false;
                        }
                        notifyResult(bPrch, 0, callback);
                    }
                    else
                        notifyResult(bPrch, 0, callback);
                    return;
                }

                try
                {
                    clearPendingRequest();
                    // The reply must parse to a JSON array; any other top-level type fails the
                    // cast, and the catch reports false.
                    JSONArray orderArray = (JSONArray) new JSONTokener(myOrderList).nextValue();
                    if (orderArray == null)
                    {
                        notifyResult(false, 0, callback);
                        return;
                    }

                    String appCode = "";
                    String planType = "";
                    String updateTime = "";
                    String planFrom = "";
                    long nextPlanTime = 0;
                    boolean bFound = false;
                    // Orders whose button_id is missing or unsupported are skipped. Within
                    // subscription orders, each entry with both email and status overwrites the
                    // collected values, so the last matching entry wins.
                    for (int idx = 0; idx < orderArray.length(); ++idx)
                    {
                        JSONObject orderObject = orderArray.getJSONObject(idx);
                        if (orderObject.isNull("button_id") || !ProductUtils.isSupportedSku(orderObject.getString("button_id")))
                            continue;
                        if (!orderObject.isNull("subscription") && orderObject.getBoolean("subscription") && !orderObject.isNull("subscriptions"))
                        {
                            JSONArray subscriptionsArray = orderObject.getJSONArray("subscriptions");
                            if (subscriptionsArray == null)
                                return;
                            for (int subIdx = 0; subIdx < subscriptionsArray.length(); ++subIdx)
                            {
                                JSONObject subObject = subscriptionsArray.getJSONObject(subIdx);
                                if (subObject.isNull("email") || subObject.isNull("status"))
                                    continue;
                                // Without an account name, matching entries are ignored and bFound
                                // stays false, which makes the user Free.
                                if (AppZalteroAccount.getInstance().getAccountName() != null)
                                {
                                    appCode = subObject.getString("app_code");
                                    planType = subObject.getString("plan_type");
                                    updateTime = subObject.getString("updated");
                                    planFrom = subObject.getString("from");
                                    if (!subObject.isNull("next_plan_time"))
                                    {
                                        nextPlanTime = subObject.getLong("next_plan_time");
                                    }
                                    bFound = true;
                                }
                            }
                        }
                        // Scanning stops after the first supported education order, so orders
                        // listed after it are not considered.
                        if (ProductUtils.isEducationSku(orderObject.getString("button_id")))
                            break;
                    }
                    // The tag and billing rules match checkSubscription, but the expiry date is
                    // always stored as "yyyy-MM-dd", whatever the locale.
                    if (bFound)
                    {
                        AppManager.getInstance().getPreferenceKeys().setIabUserinfoApp(appCode);
                        if (appCode.equals("phantom_ga_education") || appCode.equals("phantom_ga_education_org") || appCode.equals("phantom_ga_education_pro_plus"))
                        {
                            if(planType.equals("yearly")) {
                                AppManager.getInstance().getPreferenceKeys().setIabUserinfoTag("SVIP");
                            }else if(planType.equals("monthly")){
                                AppManager.getInstance().getPreferenceKeys().setIabUserinfoTag("VIP");
                            }else {
                                AppManager.getInstance().getPreferenceKeys().setIabUserinfoTag("VIP");
                            }
                        }else if(appCode.equals("pdfeditor_plus_esign_bundle") || appCode.equals("pdfeditor_pro_plus_mac") || appCode.equals("pdfeditor_pro_plus_win")) {
                            AppManager.getInstance().getPreferenceKeys().setIabUserinfoTag("SVIP");
                        } else if (EditionConfig.isChinaEdition() && appCode.equals("PDFEditor_for_ZalteroChina") || EditionConfig.isChinaEdition() && appCode.equals("PDFEditor_for_ZalteroChina_org")) {
                            AppManager.getInstance().getPreferenceKeys().setIabUserinfoTag("VIP");
                        } else{
                            AppManager.getInstance().getPreferenceKeys().setIabUserinfoTag("VIP");
                        }
                        if(planType.equals("yearly")){
                            AppManager.getInstance().getPreferenceKeys().setBillingPeriod(1);
                        }else if(planType.equals("monthly")){
                            AppManager.getInstance().getPreferenceKeys().setBillingPeriod(0);
                        }else {
                            AppManager.getInstance().getPreferenceKeys().setBillingPeriod(-1);
                        }
                        AppManager.getInstance().getPreferenceKeys().setIabPhantomFrom(planFrom);
                        if (!AppCommonUtil.isEmpty(updateTime))
                        {
                            updateTime = updateTime.substring(0, updateTime.indexOf(' '));
                            AppManager.getInstance().getPreferenceKeys().setIabUserinfoDate(updateTime);
                        }
                        if (nextPlanTime > 0)
                        {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                            String result = df.format(nextPlanTime * 1000);
                            AppManager.getInstance().getPreferenceKeys().setIabUserinfoExpireDate(result);
                        }
                        else
                            AppManager.getInstance().getPreferenceKeys().setIabUserinfoExpireDate("");

                        AppManager.getInstance().getPreferenceKeys().setIabLastCheckPurchasedTime(AppCommonUtil.formatDate(new Date()));
                        AppManager.getInstance().getPreferenceKeys().setSettingValue(buildPurchaseKey(sku), true);
                        notifyResult(true, 0, callback);
                        return;
                    }

                    // no subscription: an expired trial that was not warned before shows the expired dialog
                    AppManager.getInstance().getPreferenceKeys().setSettingValue(buildPurchaseKey(sku), false);
                    AppManager.getInstance().getPreferenceKeys().setIabUserinfoTag("Free");
                    AppManager.getInstance().getPreferenceKeys().setIabUserinfoApp("");
                    // Same trial rules as checkSubscription: an active trial reports true, an
                    // expired but already warned trial reports false, and an expired unwarned
                    // trial shows the notice.
                    Long ret = getTrialStartTime(AppZalteroAccount.getInstance().getAccountName(), "20240500");
                    if (ret != 0)
                    {
                        if (AppCommonUtil.isWithin7Days(ret))
                        {
                            notifyResult(true, 0, callback);
                        }
                        else
                        {
                            // Not first time  - Need show Expired Dialog or Not
                            if (isTrialWarned(AppZalteroAccount.getInstance().getAccountName(), "20240500"))
                            {
                                notifyResult(false, 0, callback);
                                return;
                            }
                            // Here the dialog is built and shown from the background runnable, and
                            // only its buttons call the callback, because the method returns right
                            // after.
                            final ConfirmDialog alertDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                            alertDialog.setTitleRes(R.string.trials_expired_title);
                            alertDialog.getPromptView().setVisibility(View.GONE);
                            alertDialog.getMessageView().setText(String.format(FmResource.getString(R.string.trials_expired_message), (Object[]) new String[] { AppManager.getInstance().getAppInfo().getAppName() }));
                            alertDialog.getOkButton().setText(R.string.account_upgrade_old_way_alert_title);

                            alertDialog.getOkButton().setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View arg0)
                                {
                                    alertDialog.dismiss();
                                    showPurchaseDialog(AppManager.getInstance().getActivity(), sku, new PurchaseCallback()
                                    {
                                        @Override
                                        public void onPurchased(boolean purchased)
                                        {
                                            callback.onQueried(purchased, 0);
                                        }
                                    });
                                }
                            });

                            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
                            {

                                @Override
                                public void onCancel(DialogInterface arg0)
                                {
                                    callback.onQueried(false, 0);
                                }
                            });
                            markTrialWarned(AppZalteroAccount.getInstance().getAccountName(), "20240500");
                            alertDialog.show();
                        }
                        // Returns without notifyResult after a within-7-days true result or a
                        // shown dialog; with no trial record it falls through to false.
                        return;
                    }
                    notifyResult(false, 0, callback);
                }
                catch (Exception e)
                {
                    notifyResult(false, 0, callback);
                }
            }
        });
    }

    private void clearPendingRequest()
    {
    }

    /**
     * Posts the result to the main handler so callbacks always run on the UI thread. The shared
     * progress dialog is dismissed first, and a null callback is allowed.
     */
    private void notifyResult(final boolean bPrch, final int code, final QueryCallback callback)
    {
        AppManager.getInstance().getMainHandler().getHandler().post(new Runnable()
        {
            @Override
            public void run()
            {
                dismissProgress();
                if (callback != null)
                    callback.onQueried(bPrch, code);
            }
        });
    }

    /**
     * Copies max_device from the server data to the account when present; a missing or non-integer
     * value is logged and the account keeps its previous limit.
     */
    private void applyMaxDevice(JSONObject jData)
    {
        if (jData != null)
        {
            int devices = 0;
            try
            {
                devices = jData.getInt("max_device");
                AppZalteroAccount.getInstance().setMaxDevice(devices);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads only the cached per-user flag written by the check methods; no network call is made.
     */
    public boolean isPurchased(AppSku sku)
    {
        return AppManager.getInstance().getPreferenceKeys().isSettingSet(buildPurchaseKey(sku));
    }

    /**
     * Keys the cached flag per user: user id "42" gives "42_" followed by sku.toString(), and a
     * signed-out user shares the bare sku key.
     */
    public String buildPurchaseKey(AppSku sku)
    {
        String key = AppZalteroAccount.getInstance().getUserId();
        if (!AppCommonUtil.isEmpty(key))
            key += '_' + sku.toString();
        else
        {
            key = sku.toString();
        }
        return key;
    }

    /**
     * Reads the first row for the account and version key; an empty account, no row or no
     * been_WARNING column all count as not warned.
     */
    private boolean isTrialWarned(String pAccount, String pVersion)
    {
        if (AppCommonUtil.isEmpty(pAccount))
            return false;
        Cursor c = AppManager.getInstance().getModuleConfig().query("TRIALS_TABLE", null, String.format("%s = ? AND %s = ?", "account", "version"), new String[] { pAccount, pVersion }, null, null, null);
        boolean bWarned = false;
        if (c != null && c.getCount() >= 1)
        {
            c.moveToNext();
            int columnIndex = c.getColumnIndex("been_WARNING");
            if (columnIndex > -1)
                bWarned = (c.getInt(columnIndex) != 0);
            c.close();
            return bWarned;
        }
        else if (c != null)
            c.close();
        return false;
    }

    /**
     * Sets been_WARNING on the existing row only; with no row for this account and version key,
     * nothing is inserted and the flag stays unset.
     */
    private void markTrialWarned(String pAccount, String pVersion)
    {
        ContentValues v = new ContentValues();
        v.put("been_WARNING", 1);
        AppManager.getInstance().getModuleConfig().update("TRIALS_TABLE", v, String.format("%s = ? AND %s = ?", "account", "version"), new String[] { pAccount, pVersion });
    }

    /**
     * Returns the stored trial start in milliseconds, or 0 when there is no account, no access
     * token or no matching row, so 0 stands for no trial everywhere.
     */
    public Long getTrialStartTime(String pAccount, String pVersion)
    {
        if (AppCommonUtil.isEmpty(pAccount))
            return 0L;
        if (AppCommonUtil.isEmpty(AppZalteroAccount.getInstance().getAccessToken()))
            return 0L;

        Cursor c = AppManager.getInstance().getModuleConfig().query("TRIALS_TABLE", null, String.format("%s = ? AND %s = ?", "account", "version"), new String[] { pAccount, pVersion }, null, null, null);
        Long startTime = 0L;
        if (c != null && c.getCount() >= 1)
        {
            c.moveToNext();
            int columnIndex = c.getColumnIndex("starttime");
            if (columnIndex > -1)
                startTime = c.getLong(columnIndex);
            c.close();
            return startTime;
        }
        else if (c != null)
            c.close();
        return 0L;
    }

    /**
     * Pulls the trial start time from the server's user metadata and stores it locally as not
     * warned. The callback runs on the new thread and gets true even when no value came back; only
     * an exception gives false.
     */
    public void refreshTrialStatus(final PurchaseCallback callback)
    {
        showProgress();
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Reads the metadata for project mobilepdf under key "20240500"; a non-numeric
                    // value makes Long.valueOf throw, which reports false.
                    String jsonResult = WebHelper.httpGet(EditionConfig.getEndPoint() + "/api/auth/get-user-metadata?access-token=" + AppZalteroAccount.getInstance().getAccessToken() + "&project=mobilepdf&key=20240500",
                            null, null);
                    AndroidLogger.debug("iap_trial", String.format("getTrialsStatusFromServer: %s", jsonResult));
                    if (!AppCommonUtil.isEmpty(jsonResult))
                    {
                        JSONObject rootObject = new JSONObject(jsonResult);
                        if (rootObject.has("value"))
                        {
                            Long startTime = Long.valueOf(rootObject.getString("value"));
                            saveTrialRecord(AppZalteroAccount.getInstance().getAccountName(), "20240500", startTime, 0);
                        }
                    }
                    dismissProgress();
                    callback.onPurchased(true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    callback.onPurchased(false);
                    dismissProgress();
                }
            }
        });
        thread.start();
    }

    /**
     * Starts or resumes the free trial for users tagged Free or untagged; any other tag means a
     * plan is already active, so the callback gets true with no request. Without network it shows
     * a notice, and the callback is never called.
     */
    private void startFreeTrial(final AppSku sku, final PurchaseCallback callback)
    {
        if (!WebHelper.isNetworkAvailable())
        {
            SyncFolderManager2.getInstance().showNetworkDisabled();
            return;
        }

        String accountName = AppManager.getInstance().getPreferenceKeys().getIabUserinfoTag();
        if (AppCommonUtil.isEmpty(accountName) || accountName.equals("Free"))
        {
            showProgress();
            Thread thread = new Thread(new Runnable()
            {

                @Override
                public void run()
                {
                    try
                    {
                        String jsonResult = null;
                        String metadataUrl = EditionConfig.getEndPoint() + "/api/auth/get-user-metadata";
                        String url = metadataUrl + "?access-token=" + AppZalteroAccount.getInstance().getAccessToken() + "&project=mobilepdf&key=20240500";
                        AndroidLogger.debug("iap_trial", String.format("trialsUrl GET : %s", metadataUrl));
                        jsonResult = WebHelper.httpGet(url,
                                null, null);
                        // The server's literal "null" body is turned into an empty string so it
                        // takes the "no trial yet" path; a null reply throws and reports false.
                        if (jsonResult.equals("null"))
                            jsonResult = "";
                        AndroidLogger.debug("iap_trial", String.format("get return: %s", jsonResult));
                        if (!AppCommonUtil.isEmpty(jsonResult))
                        {
                            JSONObject rootObject = new JSONObject(jsonResult);
                            Long startTime = Long.valueOf(rootObject.getString("value"));
                            // An existing server start time is reused, so reinstalling does not
                            // restart the trial. Inside the window the trial is active and stored
                            // as not warned; outside it, it is stored as already warned and
                            // reports false, so no expired dialog appears.
                            if (AppCommonUtil.isWithin7Days(startTime))                         // not expired
                            {
                                saveTrialRecord(AppZalteroAccount.getInstance().getAccountName(), "20240500", startTime, 0);         // not warned
                                callback.onPurchased(true);
                                // report free trial
                                StatisticFacade.logEventWithData("Start Trial", "extraInformation.Trial", "7");

                                dismissProgress();
                            }
                            else
                            {
                                // expired, saved as already warned
                                saveTrialRecord(AppZalteroAccount.getInstance().getAccountName(), "20240500", startTime, 1);
                                // The record is saved before the callback, so a purchase re-check
                                // inside the callback already sees the expired, warned state.
                                callback.onPurchased(false);
                                dismissProgress();
                            }
                        }
                        else
                        {
                            // With no start time on the server, the current time in milliseconds
                            // is posted as the new trial start and saved locally only if the
                            // server accepts it.
                            Long startTime = (new Date()).getTime();

                            metadataUrl = EditionConfig.getEndPoint() + "/api/auth/set-user-metadata";
                            url = metadataUrl + "?access-token=" + AppZalteroAccount.getInstance().getAccessToken();
                            JSONObject entity = new JSONObject();
                            entity.put("project", "mobilepdf");
                            entity.put("key", "20240500");
                            entity.put("value", startTime+"");

                            AndroidLogger.debug("iap_trial", String.format("trialsUrl POST: %s\nentity: %s", metadataUrl, entity.toString()));
                            jsonResult = WebHelper.httpPostJson(url, entity.toString(),null,null);
                            AndroidLogger.debug("iap_trial", String.format("get return: %s", jsonResult));
                            // An empty reply or one with a "message" field counts as a failure:
                            // the callback gets false and nothing is saved locally.
                            if (AppCommonUtil.isEmpty(jsonResult) || new JSONObject(jsonResult).has("message"))
                            {
                                callback.onPurchased(false);
                                dismissProgress();
                                return;
                            }
                            AndroidLogger.debug("iap_trial", "get Trials success!");
                            saveTrialRecord(AppZalteroAccount.getInstance().getAccountName(), "20240500", startTime, 0);
                            callback.onPurchased(true);
                            // report free trial
                            StatisticFacade.logEventWithData("Start Trial", "extraInformation.Trial", "7");

                            dismissProgress();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        callback.onPurchased(false);
                        dismissProgress();
                    }
                }
            });
            thread.start();
        }
        else
        {
            callback.onPurchased(true);
        }
    }

    /**
     * Keeps one row per account and version key by deleting any match before inserting the new
     * values.
     */
    private void saveTrialRecord(String pAccount, String pVersion, Long starttime, int bwarning)
    {
        Cursor c = AppManager.getInstance().getModuleConfig().query("TRIALS_TABLE", null, String.format("%s = ? AND %s = ?", "account", "version"), new String[] { pAccount, pVersion }, null, null, null);
        ContentValues cv = new ContentValues();
        cv.put("account", pAccount);
        cv.put("version", pVersion);
        cv.put("starttime", starttime);
        cv.put("been_WARNING", bwarning);

        // The query result is used only to see whether a row exists; the delete and insert run as
        // separate calls on the module config.
        if (c != null && c.getCount() > 0)
        {
            AppManager.getInstance().getModuleConfig().delete("TRIALS_TABLE", String.format("%s = ? AND %s = ?", "account", "version"), new String[] { pAccount, pVersion });
        }
        AppManager.getInstance().getModuleConfig().insert("TRIALS_TABLE", cv);
        c.close();
    }

    /**
     * Posts to the UI thread and creates a new non-cancelable dialog only when none is showing, so
     * repeated calls during one operation show a single dialog.
     */
    void showProgress()
    {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (progressDialog == null || (progressDialog != null && !progressDialog.isShowing()))
                {
                    AppActivity activity = AppManager.getInstance().getActivity();
                    if (activity == null)
                        activity = AppManager.getInstance().getActivity();

                    progressDialog = DialogFactory.createProgressDialog(activity);
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Posts to the UI thread and dismisses only a showing dialog, so extra calls from notifyResult
     * and the callers do nothing.
     */
    void dismissProgress()
    {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }
    /**
     * Theme changes need no work in this module.
     */
    @Override
    public void updateTheme() {
    }

}
