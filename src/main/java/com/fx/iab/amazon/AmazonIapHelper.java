package com.fx.iab.amazon;

import android.app.Activity;

import com.amazon.device.iap.PurchasingService;
import com.fx.iab.AppSku;
import com.fx.iab.PurchaseCallback;

import java.util.Collections;

/**
 * Starts an Appstore purchase: registers the listener for a new billing manager, then asks for the
 * user and the product; the manager goes on from the answers.
 */
public class AmazonIapHelper {
    private static AmazonIapHelper instance;

    public static AmazonIapHelper getInstance() {
        if (instance == null) {
            instance = new AmazonIapHelper();
        }
        return instance;
    }

    public void purchase(Activity activity, AppSku sku, PurchaseCallback callback) {
        AmazonBillingManager manager = new AmazonBillingManager(callback, sku, false);
        PurchasingService.registerListener(activity.getApplicationContext(), new AmazonPurchaseListener(manager));
        PurchasingService.getUserData();
        PurchasingService.getProductData(Collections.singleton(sku.toString()));
    }
}
