/*
 * Launches a purchase through the store chosen by EditionConfig flags. ALLOW_SHARING goes to
 * IabSolver, otherwise ALLOW_EXPORT goes to AmazonIapHelper, and otherwise the callback gets false
 * at once. A null callback throws IllegalArgumentException.
 */
package com.fx.iab;

import android.app.Activity;

import app.startup.EditionConfig;
import com.fx.iab.amazon.AmazonIapHelper;
import com.fx.iab.billing.IabSolver;

public class PurchaseStarter {

    public static void start(Activity context, AppSku sku, PurchaseCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException();
        }
        if (EditionConfig.ALLOW_SHARING) {
            IabSolver.launchPurchase(context, sku, callback);
        } else if (EditionConfig.ALLOW_EXPORT) {
            AmazonIapHelper.getInstance().purchase(context, sku, callback);
        } else {
            callback.onPurchased(false);
        }
    }
}
