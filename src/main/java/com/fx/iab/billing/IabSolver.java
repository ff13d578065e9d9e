package com.fx.iab.billing;

import android.app.Activity;

import com.fx.iab.AppSku;
import com.fx.iab.PurchaseCallback;
import com.fx.iab.zaltero.SubscriptionDialog;

/**
 * Google Play purchase of a product: the subscription dialog at its store step, which runs the Play
 * Billing flow and reports whether the product ended up purchased.
 */
public class IabSolver {
    public static void launchPurchase(Activity activity, AppSku sku, PurchaseCallback callback) {
        SubscriptionDialog dialog = new SubscriptionDialog(activity, sku);
        dialog.onPurchaseFinished(callback);
        dialog.setStep(2);
        dialog.showDialog();
    }
}
