/*
 * Routes entitlement checks and purchases for an app SKU through the IapModule found in the
 * constructor. checkActivation grants access at once when the activation preference is set.
 * Otherwise checkEntitlement tries, in order, an active trial, then a stored subscription key with
 * a signed-in account, then a purchase or a live subscription check. refreshSku also records the
 * VIP state it reports.
 */
package com.fx.iab.zaltero;

import android.app.Activity;

import com.fx.app.AppManager;
import com.fx.app.settings.SettingsStore;
import com.fx.data.AbstractResultCallback;
import com.fx.data.ResultCallback;
import com.fx.iab.AppSku;
import com.fx.iab.PurchaseCallback;
import com.fx.iab.PurchaseStarter;
import com.fx.iab.QueryCallback;
import com.fx.module.account.AppZalteroAccount;

import app.util.AppCommonUtil;

/**
 * Process-wide wrapper over the module registered as "Zaltero_IAP", created on the first getInstance
 * call.
 */
public class ZalteroIapManager2 {
    private IapModule store;
    private static ZalteroIapManager2 instance;

    private ZalteroIapManager2() {
        store = (IapModule) AppManager.getInstance().findModule("Zaltero_IAP");
    }
    
    public static ZalteroIapManager2 getInstance() {
        if (instance == null) {
            instance = new ZalteroIapManager2();
        }
        return instance;
    }

    private void checkEntitlement(Activity activity, AppSku sku, PurchaseCallback callback) {
        Long startTime = store.getTrialStartTime(AppZalteroAccount.fromModuleManager().getContactInfo(), "20240500");
        // A trial counts only when the stored start time is above zero and falls within seven
        // days, as judged by AppCommonUtil.isWithin7Days.
        boolean inTrail = startTime > 0L && AppCommonUtil.isWithin7Days(startTime);
        if (inTrail) {
            callback.onPurchased(true);
            return;
        }
        SettingsStore store2 = AppManager.getInstance().getPreferenceKeys();
        IapModule store = this.store;
        AppSku sku2 = AppSku.ZALTERO_SUBSCRIBE_MOBILE;
        boolean isVip = store2.isSettingSet(store.buildPurchaseKey(sku2)) && !AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken());
        // For the mobile subscription SKU, the live check below still runs after this call, and if
        // it finds no subscription a purchase starts as well.
        if (isVip) {
            callback.onPurchased(true);
        }
        if (!sku.equals(sku2)) {
            if (isVip) {
                return;
            }
            // A SKU with an earlier successful purchase in the old flow goes through
            // PurchaseStarter; any other SKU starts a purchase through the module.
            if (AppManager.getInstance().getPreferenceKeys().hasUsedOldSucceed(sku.toString())) {
                PurchaseStarter.start(activity, sku, new PurchaseCallback() {
                    @Override
                    public void onPurchased(boolean success) {
                        callback.onPurchased(success);
                    }
                });
            } else {
                store.startPurchase(true, activity, sku, callback);
            }
        } else {
            boolean wasEntitled = isVip;
            store.checkSubscription(sku2, true, new QueryCallback() {
                @Override
                public void onQueried(boolean isVIP, int errcode) {
                    // wasEntitled stops the callback from being told true twice when it already
                    // was above.
                    if (isVIP && !wasEntitled) {
                        callback.onPurchased(true);
                    } else if (!isVIP) {
                        store.startPurchase(true, activity, sku, callback);

                    }
                }
            }, true);
        }
    }

    public void refreshSku(AppSku sku, boolean skuDetail, ResultCallback callback) {
        store.checkSubscription(sku, skuDetail, new QueryCallback() {
            @Override
            public void onQueried(boolean isVIP, int errcode) {
                // The module's VIP state is updated before the caller hears the result.
                store.setVipState(isVIP);
                callback.onResult(isVIP, errcode, null, null);
            }
        }, true);
    }

    public boolean isPurchased(AppSku sku) {
        return store.isPurchased(sku);
    }

    public void checkActivation(Activity activity, AppSku sku, PurchaseCallback callback) {
        boolean activatedEntitled = AppManager.getInstance().getPreferences().getBoolean("ActivationModule", "ZALTERO_STORE_ACTIVATED_KEY", false);
        if (activatedEntitled) {
            callback.onPurchased(true);
            return;
        }
        checkEntitlement(activity, sku, callback);
    }

    public void requestAccountLogin(Activity activity, AppSku sku, PurchaseCallback callback) {
        // The callback is always told false once the account's UI task reports, whatever its
        // result.
        AppZalteroAccount.fromModuleManager().postUiTask(new AbstractResultCallback() {
            @Override
            public void onResult(boolean success, Object args0, Object args1, Object args2) {
                callback.onPurchased(false);
            }
        });
    }

    public void launchPurchase(Activity activity, AppSku sku, PurchaseCallback callback) {
        store.startPurchase(false, activity, sku, callback);
    }

}
