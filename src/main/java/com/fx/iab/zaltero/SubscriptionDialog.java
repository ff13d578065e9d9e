/*
 * Runs an upgrade dialog in two steps. Step 1 shows the product intro view. Step 2 either loads a
 * web page or starts a subscription purchase through the Play Billing Library. When there is no
 * URL, the cnedu edition fetches a ticket in the background and opens an app-list page, while
 * other editions need a signed-in account with an email before calling connectBilling.
 * connectBilling opens one BillingClient per session, guarded by billingStarted, checks existing
 * subscriptions against the account, and otherwise queries the product and launches the billing
 * flow. Purchases reported to purchaseListener are acknowledged, bound to the account through
 * PurchaseManager, and then the dialog dismisses.
 */
package com.fx.iab.zaltero;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.app.old.DM_Event;
import app.startup.EditionConfig;
import com.fx.data.AbstractResultCallback;
import com.fx.data.StringAppender;
import com.fx.iab.AppSku;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.dialog.listener.DismissListener;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import com.google.common.collect.ImmutableList;

import app.download.HttpHelper;
import app.util.AppCommonUtil;
import com.fx.app.toast.ToastUtil;

import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The constructor hides the base dialog's title bar and button row, so all visible content comes
 * from contentLayout3 or setContentView.
 */
public class SubscriptionDialog extends ButtonDialog {
    private AccountUpgradeIntroView introView;
    private UpgradeWebView webView;
    /**
     * 1 means the intro panel and 2 means the web or billing step; the back-key and config-change
     * handlers branch on this value.
     */
    private int step = 1;
    /**
     * Field initializers run after the super constructor, so getRootView already returns the base
     * dialog's view when topLayout is looked up from it.
     */
    private View rootView2 = getRootView();
    private LinearLayout topLayout = (LinearLayout) rootView2.findViewById(R.id.dlg_top_ly);
    /**
     * Container for the intro view; it is emptied and refilled on each step 1 and on each config
     * change outside step 2.
     */
    private LinearLayout contentLayout3;

    private String url;
    /**
     * Written on a background thread in showStep and read afterwards on the UI thread; it is reset
     * to empty before each fetch, so a failed request leaves an empty ticket parameter.
     */
    private String ticket;
    private AppSku sku;

    private ProgressDialog progressDialog;

    /**
     * Set to true in connectBilling and cleared when the product query finds nothing or when the
     * wrapped dismiss listener runs; while it is true, connectBilling returns at once.
     */
    private boolean billingStarted;

    /**
     * Null until connectBilling builds it, which is why the dismiss wrapper checks for null before
     * calling endConnection.
     */
    BillingClient billingClient;
    /**
     * Recreated on each connectBilling; it looks up the value bound to a receipt and binds
     * purchase tokens to the account.
     */
    PurchaseManager billingBinder;


    /**
     * Receives the billing flow result. On OK with a non-empty list, each purchased,
     * unacknowledged purchase is acknowledged. Any other response code, or an empty list,
     * dismisses the dialog.
     */
    private PurchasesUpdatedListener purchaseListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list.size() > 0) {
                for (Purchase _p : list) {
                    // State 1 is Purchase.PurchaseState.PURCHASED, so pending purchases are
                    // skipped here, and purchases that are already acknowledged are never bound
                    // from this listener.
                    if (_p.getPurchaseState() == 1 && !_p.isAcknowledged()) {
                        AcknowledgePurchaseParams.Builder params = AcknowledgePurchaseParams.newBuilder();
                        params.setPurchaseToken(_p.getPurchaseToken());
                        AcknowledgePurchaseParams params1 = params.build();
                        billingClient.acknowledgePurchase(params1, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    // Binding runs only after a successful acknowledgement; a
                                    // failed acknowledgement leaves the purchase unbound and the
                                    // dialog open.
                                    bindPurchaseToAccount(_p.getPurchaseToken());
                                }
                            }
                        });
                    }
                }
            } else {
                dismiss();
            }
        }
    };

    /**
     * Order matters here: the views are hidden first, then url and sku are stored before
     * initDialog builds the intro view from sku, and setStep(1) renders the intro panel last.
     */
    public SubscriptionDialog(Activity activity, String url, AppSku sku) {
        super(activity, true);
        topLayout.setVisibility(View.GONE);
        contentLayout3 = (LinearLayout) rootView2.findViewById(R.id.dlg_contentview_root);
        findViewById(R.id.dlg_buttonview_ly).setVisibility(View.GONE);
        this.url = url;
        this.sku = sku;
        applyWindowFlags();
        initDialog();
        setStep(1);
    }

    /**
     * Shows a single-button message saying billing is unavailable; every caller shown runs it on
     * the UI thread and dismisses this dialog right after.
     */
    final void showServiceUnavailable() {
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitle(FmResource.getString(R.string.billing_service_not_avilable));
        // The title text is set but hidden, so only the message and the OK button show.
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.getMessageView().setText(FmResource.getString(R.string.billing_playstore_try_again));
        dialog.getMessageView().setVisibility(View.VISIBLE);
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.getOkButton().setEnabled(true);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same single-button layout as showServiceUnavailable but with a caller-supplied message; step
     * 2 uses it when the account has no email.
     */
    private void showWarning(@NonNull String msg) {
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitle(FmResource.getString(R.string.nui_warning));
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.getMessageView().setText(msg);
        dialog.getMessageView().setVisibility(View.VISIBLE);
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.getOkButton().setEnabled(true);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fetches details for the one subscription product and launches the billing flow with an offer
     * token; the outcome of that flow arrives in purchaseListener, not here.
     */
    final void querySubscriptions() {
        QueryProductDetailsParams.Builder paramsBuilder = QueryProductDetailsParams.newBuilder();
        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
        EditionConfig.isJpEdition();
        productBuilder.setProductId("mobilepdf");
        productBuilder.setProductType("subs");
        paramsBuilder.setProductList(ImmutableList.of(productBuilder.build()));
        QueryProductDetailsParams params = paramsBuilder.build();
        billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                // Only the first product is offered for purchase
                for (ProductDetails productDetails : productDetailsList) {
                    AndroidLogger.debug("jdoe", String.format("ProductDetails - Type: %s\nName: %s\nID: %s\n", productDetails.getProductType(), productDetails.getName(), productDetails.getProductId()));
                    BillingFlowParams.ProductDetailsParams.Builder productParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                    productParamsBuilder.setProductDetails(productDetails);
                    // Subscription purchases need an offer token in the billing flow params, and
                    // the first offer listed for the product is the one used.
                    ProductDetails.SubscriptionOfferDetails offerDetails = productDetails.getSubscriptionOfferDetails().get(0);
                    String offerToken = offerDetails.getOfferToken();
                    productParamsBuilder.setOfferToken(offerToken);
                    ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(productParamsBuilder.build());
                    BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                    builder.setProductDetailsParamsList(productDetailsParamsList);
                    BillingFlowParams billingFlowParams = builder.build();
                    billingClient.launchBillingFlow(AppManager.getInstance().getActivity(), billingFlowParams);
                    return;
                }
                // Reached only when the product list is empty: the connection is closed and
                // billingStarted is cleared so a later step 2 can connect again.
                billingStarted = false;
                billingClient.endConnection();
            }
        });
    }

    /**
     * Returns true only when the purchase JSON has a productId equal to the fixed product id. For
     * example, {"productId":"mobilepdf"} gives true, while {"orderId":"x"} makes getString throw
     * and so gives false, as does malformed JSON.
     */
    final boolean isMobilePdfPurchase(String purchase) {
        try {
            JSONObject jsonObject = new JSONObject(purchase);
            EditionConfig.isJpEdition();
            String productId = jsonObject.getString("productId");
            if (productId.equals("mobilepdf")) {
                return true;
            }
        } catch (Exception e) {
            // not a parsable purchase record
        }
        return false;
    }

    /**
     * A back key-down is always consumed. In step 1, or when the web view has no history, it calls
     * unregisterListener; otherwise the web view goes back one page. Key-up and other keys fall
     * through to default handling.
     */
    private void setupBackKeyHandler() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (step == 1) {
                        unregisterListener();
                    } else if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        unregisterListener();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Posts to the UI thread so billing and network callbacks can call it; it does nothing when
     * there is no progress dialog or it is already hidden.
     */
    private void hideProgress() {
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
     * Shows progress, then sends the token and the account's contact info to PurchaseManager; the
     * callback hides progress and dismisses whether or not binding succeeded.
     */
    private void bindPurchaseToAccount(String token) {
        showProgress("");
        EditionConfig.isJpEdition();
        billingBinder.addPurchase(token, "mobilepdf", AppZalteroAccount.fromModuleManager().getContactInfo(), new DM_Event.Callback() {
            @Override
            public void onEvent(DM_Event event, boolean success, int errcode) {
                hideProgress();
                dismiss();
            }
        });
    }

    /**
     * Wires the intro view: close dismisses, and purchase first makes sure there is a login,
     * showing the login dialog when there is no access token, then decides whether to enter step
     * 2.
     */
    private void initProductPanel() {
        introView.setListener(new UpgradeListener() {

            @Override
            public void purchase(int productIndex) {
                if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
                    AppZalteroAccount.fromModuleManager().showLoginDialog(AppCommonUtil.getActivity(AppCommonUtil.valueTwo), new AbstractResultCallback<Void, Void, Void>() {
                        @Override
                        public void onResult(boolean success, Void args0, Void args1, Void args2) {
                            if (success) {
                                // The Buy/fromaccount preference defaults to true, so with no
                                // stored value step 2 opens. When it is false, a Free subscription
                                // type still moves to step 2 and any other type dismisses.
                                boolean isSubscribed = AppManager.getInstance().getPreferences().getBoolean("Buy", "fromaccount", true);
                                if (!isSubscribed) {
                                    if (AppManager.getInstance().getPreferenceKeys().getSubscriptionType().equals("Free")) {
                                        setStep(2);
                                    } else {
                                        dismiss();
                                    }
                                } else {
                                    setStep(2);
                                }
                            } else {
                                AppManager.getInstance().getStatistics();
                                ToastUtil.show(FmResource.getStringByKey("account_upgrade_no_login_toast", R.string.account_upgrade_no_login_toast));
                            }
                        }
                    });
                } else {
                    // Same decision as the post-login branch above, for a user who already has an
                    // access token.
                    boolean isSubscribed = AppManager.getInstance().getPreferences().getBoolean("Buy", "fromaccount", true);
                    if (!isSubscribed) {
                        if (AppManager.getInstance().getPreferenceKeys().getSubscriptionType().equals("Free")) {
                            setStep(2);
                        } else {
                            dismiss();
                        }
                    } else {
                        setStep(2);
                    }
                }
            }
            @Override
            public void onClose() {
                dismiss();
            }

        });
    }

    /**
     * The intro and web views are built first because initProductPanel and setupWebCallback attach
     * listeners to them and would dereference null otherwise.
     */
    private void initDialog() {
        introView = new AccountUpgradeIntroView(sku);
        webView = new UpgradeWebView();
        initProductPanel();
        setupWebCallback();
        setupBackKeyHandler();
        setActivityListener(new ActivityListener.ActivityAdapter() {
            @Override
            public void onConfigChanged(Activity activity, Configuration newConfig) {
                super.onConfigChanged(activity, newConfig);
                // On rotation or another config change outside step 2, the intro view is refreshed
                // and re-added; step 2's content is left untouched.
                if (step != 2) {
                    introView.refresh();
                    contentLayout3.removeAllViews();
                    contentLayout3.addView(introView.getView());
                }
            }

        });
    }


    /**
     * Closing the web page takes the same path as pressing back with no web history.
     */
    private void setupWebCallback() {
        webView.setCloseListener(new WebCloseListener() {
            @Override
            public void onWebClose() {
                unregisterListener();
            }
        });

    }

    /**
     * Builds a BillingClient with purchaseListener and pending purchases enabled. Once setup
     * succeeds, it queries existing subscriptions before any new purchase. A failed setup, a
     * failed query or a disconnect shows the unavailable message and dismisses.
     */
    private void connectBilling() {
        if (billingStarted) {
            return;
        }
        billingStarted = true;
        billingBinder = new PurchaseManager();
        BillingClient.Builder builder = BillingClient.newBuilder(AppManager.getInstance().getContext());
        builder.setListener(purchaseListener);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    BillingClient client = billingClient;
                    QueryPurchasesParams.Builder paramsBuilder = QueryPurchasesParams.newBuilder();
                    paramsBuilder.setProductType("subs");
                    QueryPurchasesParams params = paramsBuilder.build();
                    // An existing subscription of this app is checked against the account before a new purchase
                    client.queryPurchasesAsync(params, new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                if (list.size() > 0) {
                                    for (Purchase purchase : list) {
                                        // A purchase counts only if its package name matches this
                                        // app and its JSON carries the fixed product id; the first
                                        // match decides the flow and the return below skips any
                                        // new purchase query.
                                        if (purchase.getPackageName().equals(AppManager.getInstance().getAppInfo().getPackageName()) && isMobilePdfPurchase(purchase.getOriginalJson())) {

                                            String token = purchase.getPurchaseToken();
                                            billingBinder.fetchEmailByReceipt(token, new DM_Event.Callback() {
                                                @Override
                                                public void onEvent(DM_Event event, boolean success, int errcode) {
                                                    // The value returned for the receipt is compared
                                                    // with the account's last email. An empty value
                                                    // leads to the binding prompt. A different value
                                                    // shows the account-change warning, whose only
                                                    // button dismisses. An equal value goes on to
                                                    // querySubscriptions.
                                                    String name = event.mNM;
                                                    if (!AppCommonUtil.isEmpty(name)) {
                                                        if (!AppZalteroAccount.fromModuleManager().getLastEmail().equals(name)) {
                                                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    showAccountChangeWarning(name);
                                                                }
                                                            });
                                                        } else {
                                                            querySubscriptions();
                                                        }
                                                    } else {
                                                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showBindingConfirm(token);
                                                            }
                                                        });

                                                    }
                                                }
                                            });
                                            return;
                                        }
                                    }
                                    // Reached when subscriptions exist but none belong to this
                                    // app's product; this branch and the empty-list branch below
                                    // both start a new purchase.
                                    querySubscriptions();
                                } else {
                                    querySubscriptions();
                                }
                            } else {
                                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showServiceUnavailable();
                                        dismiss();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    AndroidLogger.debug("jdoe", "billingResult-ResponseCode: " + billingResult.getResponseCode());
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showServiceUnavailable();
                            dismiss();
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showServiceUnavailable();
                        dismiss();
                    }
                });
            }
        });
    }

    /**
     * Step 1 clears the web view with an empty URL and shows the intro panel. Step 2 loads a
     * non-empty url directly, or chooses a path by edition when url is empty. Other step values do
     * nothing.
     */
    private void showStep(int _step) {
        if (_step == 1) {
            webView.loadUrl("", this);
            contentLayout3.removeAllViews();
            contentLayout3.addView(introView.getView());
        } else if (_step == 2) {
            if (AppCommonUtil.isEmpty(url)) {
                if (EditionConfig.isCneduEdition()) {
                    // HttpHelper.get returns its body synchronously, so the ticket request runs in
                    // the background and only the web view update goes back to the UI thread.
                    AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            ticket = "";
                            // The request carries the access token, user id and edition end point
                            // as query parameters on the configured ticket service URL.
                            String url = ServiceConfigManager.getInstance().getServiceUrl("fcp_cas_ticket_by_id")
                                    + "?access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken()
                                    + "&casid="
                                    + AppZalteroAccount.fromModuleManager().getUserId()
                                    + "&service="
                                    + EditionConfig.getEndPoint();
                            AndroidLogger.debug("jdoe", "getTicket");
                            String result2 = HttpHelper.get("fcp_cas_ticket_by_id", url, null);
                            if (!AppCommonUtil.isEmpty(result2)) {
                                try {
                                    JSONObject jsonObject = (JSONObject) new JSONTokener(result2).nextValue();
                                    // Only ret 0 with a data object yields a ticket. For example,
                                    // {"ret":0,"data":{"ticket":"T1"}} sets ticket to T1. Any
                                    // other ret, a parse error or an empty response leaves ticket
                                    // empty, and the page below still loads.
                                    int ret = jsonObject.getInt("ret");
                                    if (ret == 0) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        if (data != null) {
                                            ticket = data.getString("ticket");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setContentView(webView.getView());
                                    // With ticket T1 the page becomes the cloud domain plus
                                    // /appstore/app-list?ticket=T1&access_token= followed by the
                                    // current access token.
                                    StringAppender sb = new StringAppender();
                                    sb.appendString(EditionConfig.getCloudServerDomain() + "/appstore/app-list");
                                    sb.appendString("?ticket=" + ticket);
                                    sb.appendString("&access_token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken());
                                    AndroidLogger.debug("jdoe", "stroe");
                                    webView.loadUrl(sb.toString(), SubscriptionDialog.this);
                                }
                            });
                        }
                    });
                } else {
                    // Other editions buy through Play billing, which here needs both a signed-in
                    // account and an email on it; with no email, a warning shows and the dialog
                    // closes.
                    if (!AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
                        if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().getLastEmail())) {
                            showWarning(FmResource.getString(R.string.billing_need_email));
                            dismiss();
                        } else {
                            connectBilling();
                        }
                    } else {
                        // A failed or cancelled login does nothing more, so step stays at 2 while
                        // the intro content remains on screen.
                        AppZalteroAccount.fromModuleManager().showLoginDialog(AppManager.getInstance().getActivity(), new AbstractResultCallback<Void, Void, Void>() {
                            @Override
                            public void onResult(boolean success, Void args0, Void args1, Void args2) {
                                if (success) {
                                    if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().getLastEmail())) {
                                        showWarning(FmResource.getString(R.string.billing_need_email));
                                        dismiss();
                                    } else {
                                        connectBilling();
                                    }
                                }
                            }
                        });
                    }
                }
            } else {
                // A caller-supplied url skips billing entirely and is just shown in the web view.
                setContentView(webView.getView());
                webView.loadUrl(url, this);
            }
        }
    }

    /**
     * Asks whether to bind an existing receipt to the signed-in account. OK binds the token, and
     * binding dismisses when it finishes. Cancel dismisses both dialogs. Touching outside does not
     * close it, so one of the two buttons must be chosen.
     */
    final void showBindingConfirm(String purchaseToken) {
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitle(FmResource.getString(R.string.convert_confirm));
        dialog.getTitleView().setVisibility(View.GONE);
        dialog.getMessageView().setText(FmResource.getString(R.string.billing_binding_msg));
        dialog.getMessageView().setVisibility(View.VISIBLE);
        dialog.getOkButton().setEnabled(true);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                bindPurchaseToAccount(purchaseToken);
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dismiss();

            }
        });
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Formats the value returned for the receipt into the account-change message; its only button
     * dismisses both dialogs, so no purchase starts from this path.
     */
    final void showAccountChangeWarning(String customonEmail) {
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.setTitle(FmResource.getString(R.string.nui_warning));
        dialog.getTitleView().setVisibility(View.GONE);
        String msg = String.format(FmResource.getString(R.string.billing_change_account), customonEmail);
        dialog.getMessageView().setText(msg);
        dialog.getMessageView().setVisibility(View.VISIBLE);
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.getOkButton().setEnabled(true);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dismiss();
            }
        });
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Replaces any current progress dialog with a new non-cancelable one; an empty msg falls back
     * to the generic processing text.
     */
    private void showProgress(final String msg) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
                progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(false);
                if (AppCommonUtil.isEmpty(msg)) {
                    progressDialog.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
                } else {
                    progressDialog.setMessage(msg);
                }

                progressDialog.show();
            }
        });
    }

    @Override
    public void setDismissListener(final DismissListener listener) {
        super.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
                webView.destroyWebView();
                if (billingClient != null) {
                    billingClient.endConnection();
                }
                billingStarted = false;
            }
        });
    }

    /**
     * The step is recorded before rendering, so the back-key and config-change handlers see the
     * new value even while step 2 background or billing work is still running.
     */
    public void setStep(int _step) {
        step = _step;
        showStep(_step);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Passes a null url, so step 2 takes the edition-specific path instead of loading a page.
     */
    public SubscriptionDialog(final Activity activity, final AppSku sku) {
        this(activity, null, sku);
    }

    public void onPurchaseFinished(PurchaseCallback callback) {

    }
}
