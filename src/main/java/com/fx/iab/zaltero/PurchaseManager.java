/*
 * Keeps the most recent Google Play receipt token in preferences and binds receipt tokens to the
 * signed-in account through the account server. It can also ask the server which e-mail a receipt
 * is bound to. queryPurchases reads the stored token, and handlePurchases passes each token to
 * addPurchase. addPurchase stores the token, then posts the binding on a background thread. Both
 * network calls report to a DM_Event.Callback from that background thread, and any exception is
 * logged and counts as failure.
 */
package com.fx.iab.zaltero;

import com.fx.app.AppManager;
import com.fx.app.old.DM_Event;
import com.fx.module.account.AppZalteroAccount;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.download.HttpHelper;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;

/**
 * Binds Google Play receipts to the signed-in account on the account server, and looks up the
 * account a receipt is bound to. The last receipt is kept in preferences.
 */
public class PurchaseManager {
    /**
     * Preference file and key for the stored receipt; only one token is kept, so each addPurchase
     * replaces the last.
     */
    private static final String RECEIPT_PREFS = "googleplay_receipt_data";
    private static final String RECEIPT_KEY = "googleplay_receipt_key";

    /** The receipt tokens this device holds. */
    public List<String> queryPurchases() {
        List<String> tokens = new ArrayList<>();
        // An empty default means an empty list comes back when nothing was ever stored.
        String token = AppManager.getInstance().getPreferences().getString(RECEIPT_PREFS, RECEIPT_KEY, "");
        if (!AppCommonUtil.isEmpty(token)) {
            tokens.add(token);
        }
        return tokens;
    }

    /** Binds each held receipt to the signed-in account; nothing happens while signed out. */
    public void handlePurchases(List<String> tokens) {
        String contact = AppZalteroAccount.getInstance().getContactInfo();
        // Binding needs both an access token and contact information; without either one the
        // tokens are left unbound.
        if (AppCommonUtil.isEmpty(AppZalteroAccount.getInstance().getAccessToken()) || AppCommonUtil.isEmpty(contact)) {
            return;
        }
        for (String token : tokens) {
            // Every token is bound as the "mobilepdf" product, and no callback is passed, so the
            // outcome is not reported.
            addPurchase(token, "mobilepdf", contact, null);
        }
    }

    public void addPurchase(final String token, final String productId, final String contact, final DM_Event.Callback callback) {
        // The token is saved before the server is contacted, so it stays stored even if the
        // binding then fails.
        AppManager.getInstance().getPreferences().putString(RECEIPT_PREFS, RECEIPT_KEY, token);
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    String body = new JSONObject().put("receipt", token).put("product", productId).put("contact", contact).toString();
                    String result = HttpHelper.post("iap_bind_receipt", EditionConfig.getEndPoint() + "/api/iap/bind-receipt?access-token="
                            + AppZalteroAccount.getInstance().getAccessToken(), body, null);
                    // Success requires a non-empty response whose "ret" is 0. A network or JSON
                    // exception skips this line, so success stays false.
                    success = !AppCommonUtil.isEmpty(result) && new JSONObject(result).optInt("ret") == 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    // The callback gets an empty event; only the boolean tells the outcome.
                    callback.onEvent(new DM_Event(), success, 0);
                }
            }
        });
    }

    /** The event's mNM is the e-mail the receipt is bound to, empty when it is unbound or unknown. */
    public void fetchEmailByReceipt(final String token, final DM_Event.Callback callback) {
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                DM_Event event = new DM_Event();
                event.mNM = "";
                boolean success = false;
                try {
                    // The token is URL-encoded as UTF-8, because it is sent as a query parameter;
                    // unlike the bind call, no access token is sent.
                    String result = HttpHelper.get("iap_receipt_owner", EditionConfig.getEndPoint() + "/api/iap/receipt-owner?receipt="
                            + java.net.URLEncoder.encode(token, "UTF-8"), null);
                    // Any non-empty response counts as success, even one without "email"; in that
                    // case mNM stays empty.
                    if (!AppCommonUtil.isEmpty(result)) {
                        event.mNM = new JSONObject(result).optString("email", "");
                        success = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The callback is called without a null check, so callers of this method must pass
                // one.
                callback.onEvent(event, success, 0);
            }
        });
    }
}
