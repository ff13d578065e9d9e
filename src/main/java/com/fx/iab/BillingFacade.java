/*
 * Static billing entry points that hand SKU refreshes, purchase checks and purchase launches to
 * the ZalteroIapManager2 singleton. startPurchase filters requests before handing them on, and
 * purchaseFromAccount stores a preference flag before launching the purchase.
 */
package com.fx.iab;

import android.app.Activity;

import app.startup.EditionConfig;
import app.util.AppCommonUtil;
import com.fx.app.AppManager;
import com.fx.data.ResultCallback;
import com.fx.iab.zaltero.ZalteroIapManager2;

public class BillingFacade {

    public static void refreshSku(AppSku sku, boolean pendingCall, final ResultCallback callback) {
        ZalteroIapManager2.getInstance().refreshSku(sku, pendingCall, callback);
    }

    public static boolean isPurchased(AppSku sku) {
        return ZalteroIapManager2.getInstance().isPurchased(sku);
    }

    public static void startPurchase(Activity context, AppSku sku, PurchaseCallback callback) {
        // Each early exit reports false through the callback at once, so the caller hears back
        // even when nothing is launched.
        if (EditionConfig.isEndPointChanged()) {
            callback.onPurchased(false);
            return;
        }
        if (AppCommonUtil.isFastDoubleClick()) {
            callback.onPurchased(false);
            return;
        }
        // The edition chooses the path: an account login request or an activation check.
        if (EditionConfig.isPheeEdition()) {
            ZalteroIapManager2.getInstance().requestAccountLogin(context, sku, callback);
        } else {
            ZalteroIapManager2.getInstance().checkActivation(context, sku, callback);
        }
    }

    public static void purchaseFromAccount(Activity context, AppSku sku, PurchaseCallback callback) {
        // The "Buy"/"fromaccount" preference is set to true before the launch, so it stays stored
        // even if the purchase later fails.
        AppManager.getInstance().getPreferences().putBoolean("Buy", "fromaccount", true);
        ZalteroIapManager2.getInstance().launchPurchase(context, sku, callback);
    }
}
