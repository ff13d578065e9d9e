/*
 * Tracks one Amazon in-app purchase attempt for a single AppSku and reports its outcome through a
 * PurchaseCallback unless silent is set. AmazonPurchaseListener forwards store responses here:
 * product data goes to onProductsLoaded and onSkusUnavailable, user data to updateSession, and
 * receipts to handleReceiptResponse, followed by onPurchaseComplete. Entitlements are stored as
 * boolean preference settings keyed by the SKU string, and isPurchased reads them back. Failure
 * paths share one pattern: clear purchasePending, close the database, then, unless silent, report
 * false and show the purchase-failed toast.
 */
package com.fx.iab.amazon;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.iab.AppSku;
import com.fx.iab.PurchaseCallback;
import com.fx.util.res.FmResource;

import com.fx.app.toast.ToastUtil;

import java.util.Map;
import java.util.Set;

public class AmazonBillingManager {

    // Records order fulfillment when useDatabase is set
    private final PurchaseDatabase database = null;
    /**
     * Holds the user id and marketplace from the latest store user data. It is null until
     * updateSession receives a non-null id. handleReceipt reads its marketplace.
     */
    private UserSession session;
    /**
     * Set when product data lists this SKU. onPurchaseComplete uses it to choose between launching
     * the purchase and reporting failure. Failure, a valid receipt and an already-purchased
     * response clear it.
     */
    private boolean purchasePending = false;
    // SKU being purchased
    private AppSku sku = null;
    /**
     * When true, state is still updated, but no callback is made and no toast is shown, both here
     * and in the listener.
     */
    private boolean silent = false;

    /**
     * Gates every access to database; while it is false, entitlement state lives only in the
     * preference settings.
     */
    private boolean useDatabase = false;

    private PurchaseCallback callback = null;

    /**
     * callback must be non-null unless silent is set, because the non-silent paths call it without
     * a null check.
     */
    public AmazonBillingManager(PurchaseCallback callback, AppSku sku, boolean silent) {
        this.callback = callback;
        this.sku = sku;
        this.silent = silent;
    }

    /**
     * Accepts the receipt only if BillingUtil.resolveSku maps its SKU to this manager's sku for
     * the session's marketplace. A mismatch is reported to the store as UNAVAILABLE and returns
     * without a callback, leaving purchasePending unchanged. A match clears purchasePending,
     * reports FULFILLED and then saves the entitlement. The fulfillment is sent before the save,
     * so a throw from saving lands in the catch below.
     */
    private void handleReceipt(Receipt receipt, UserData userData) {

        // Grant the entitlement, then notify the appstore of the fulfillment result.

        if (BillingUtil.resolveSku(receipt.getSku(), sku, session.getMarketplace()) != sku) {
            BillingUtil.log("The SKU [" + receipt.getSku() + "] in the receipt is not valid anymore ");
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.UNAVAILABLE);
            return;
        }

        try {
            purchasePending = false;
            PurchasingService.notifyFulfillment(receipt.getReceiptId(), FulfillmentResult.FULFILLED);
            grantEntitlement(receipt, userData.getUserId());
        } catch (Throwable e) {
            BillingUtil.log("Failed to grant entitlement purchase, with error " + e.getMessage());
            if (silent) {
                return;
            }
            callback.onPurchased(false);
            AppManager.getInstance().getStatistics();
            FmResource.getId(FmResource.R2.string, "rv_billing_purchase_failed", R.string.rv_billing_purchase_failed);
            ToastUtil.show(R.string.rv_billing_purchase_failed);
        }
    }

    /**
     * Sends canceled receipts to handleCanceled and all others to handleReceipt. Any throwable
     * from either, including one caused by a missing session, takes the shared failure path.
     */
    private void processReceipt(Receipt receipt, UserData data) {
        try {
            if (!receipt.isCanceled()) {
                handleReceipt(receipt, data);
            } else {
                handleCanceled(receipt, data.getUserId());
            }
        } catch (Throwable e) {
            if (silent) {
                return;
            }
            callback.onPurchased(false);
            AppManager.getInstance().getStatistics();
            FmResource.getId(FmResource.R2.string, "rv_billing_purchase_failed", R.string.rv_billing_purchase_failed);
            ToastUtil.show(R.string.rv_billing_purchase_failed);
        }
    }

    /**
     * Revokes the entitlement by setting the SKU's preference to false; the database step runs
     * only when useDatabase is set.
     */
    private void handleCanceled(Receipt receipt, String userId) {
        saveEntitlement(receipt.getSku(), false);
        if (useDatabase) {
            if (null == database.getRecord(userId, receipt.getSku())) {
                return;
            }
            try {
                database.hasRecord(userId, receipt.getSku());
            } catch (Exception ex) {
                if (ex.getMessage() != null) {
                    BillingUtil.log(ex.getMessage());
                }
            }
        }
    }

    /**
     * Checks the canceled flag again so that only live receipts set the SKU's preference to true.
     */
    private void grantEntitlement(Receipt receipt, String userId) {
        if (!receipt.isCanceled()) {
            saveEntitlement(receipt.getSku(), true);
            if (useDatabase) {
                database.insertRecord(receipt.getReceiptId(), userId, receipt.getSku());
            }
        }
    }

    public void openDatabase() {
        if (useDatabase) {
            database.open();
        }
    }

    public void closeDatabase() {
        if (useDatabase) {
            database.close();
        }
    }

    /**
     * Shared failure path; the listener uses it for an INVALID_SKU purchase response.
     */
    public void onPurchaseFailed() {
        purchasePending = false;
        closeDatabase();
        if (silent) {
            return;
        }
        callback.onPurchased(false);
        AppManager.getInstance().getStatistics();
        FmResource.getId(FmResource.R2.string, "rv_billing_purchase_failed", R.string.rv_billing_purchase_failed);
        ToastUtil.show(R.string.rv_billing_purchase_failed);
    }

    /**
     * Acts only when this manager's SKU is among the unavailable ones. If the SKU is already
     * recorded as purchased, it reports success even though the store lists it as unavailable.
     */
    public void onSkusUnavailable(final Set<String> skus) {
        if (skus.contains(sku.toString())) {
            purchasePending = false;
            closeDatabase();
            if (silent) {
                return;
            }
            if (isPurchased(sku.toString())) {
                callback.onPurchased(true);
            } else {
                callback.onPurchased(false);
                AppManager.getInstance().getStatistics();
                FmResource.getId(FmResource.R2.string, "rv_billing_purchase_failed", R.string.rv_billing_purchase_failed);
                ToastUtil.show(R.string.rv_billing_purchase_failed);
            }
        }
    }

    /**
     * Only marks the purchase as pending; no callback is made here.
     */
    public void onProductsLoaded(final Map<String, Product> products) {
        if (products.containsKey(sku.toString())) {
            purchasePending = true;
        }
    }

    public PurchaseCallback getCallback() {
        return callback;
    }

    public AppSku getSku() {
        return sku;
    }

    public boolean isSilent() {
        return silent;
    }

    /**
     * Processes only ENTITLED receipts. CONSUMABLE receipts and any other product type are
     * ignored.
     */
    public void handleReceiptResponse(String requestId, Receipt receipt, UserData data) {
        switch (receipt.getProductType()) {
            case ENTITLED:
                processReceipt(receipt, data);
                break;
            case CONSUMABLE:
                break;
        }
    }

    /**
     * Reads the boolean preference setting keyed by the SKU string.
     */
    public boolean isPurchased(String sku) {
        return AppManager.getInstance().getPreferenceKeys().isSettingSet(sku);
    }

    /**
     * Records an entitlement the store says already exists. With a null receipt, it uses this
     * manager's SKU and a receipt id built from the current time in milliseconds. Exceptions are
     * only printed, so onPurchaseComplete still runs afterwards.
     */
    public void handleAlreadyPurchased(Receipt receipt, String userId) {
        purchasePending = false;
        if (receipt == null) {
            try {
                saveEntitlement(sku.toString(), true);
                if (useDatabase) {
                    database.insertRecord(System.currentTimeMillis() + "", userId, sku.toString());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return;
        }
        String receiptId = receipt.getReceiptId();
        // From here on, sku is the receipt's SKU string, which shadows the field.
        String sku = receipt.getSku();
        try {
            saveEntitlement(sku, true);
            if (useDatabase) {
                database.insertRecord(receiptId, userId, sku);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Decides the outcome after a purchase response. With a session, a recorded entitlement
     * reports true. If there is none and the purchase is pending, the purchase is launched on the
     * main handler, and its result arrives later through onPurchaseResponse. Otherwise it reports
     * failure. Without a session, it closes the database and reports from the preference setting
     * alone.
     */
    public void onPurchaseComplete() {
        if (session != null) {
            // Check whether the entitlement has been recorded
            boolean isPurchased;
            if (useDatabase) {
                isPurchased = database.getRecord(session.getUserId(), sku.toString()) != null;
            } else {
                isPurchased = isPurchased(sku.toString());
            }
            if (isPurchased) {
                closeDatabase();
                if (silent) {
                    return;
                }
                callback.onPurchased(true);
            } else {
                if (purchasePending) {
                    if (silent) {
                        return;
                    }
                    // This path makes no callback now and leaves the database open. The outcome
                    // comes from the store's later purchase response.
                    AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            PurchasingService.purchase(sku.toString());
                        }
                    });
                } else {
                    if (silent) {
                        return;
                    }
                    callback.onPurchased(false);
                    AppManager.getInstance().getStatistics();
                    FmResource.getId(FmResource.R2.string, "rv_billing_purchase_failed", R.string.rv_billing_purchase_failed);
                    ToastUtil.show(R.string.rv_billing_purchase_failed);
                }
            }
        } else {
            boolean isPurchased;
            try {
                // Errors from closing are only logged, so the outcome below is still reported.
                closeDatabase();
            } catch (Exception ex) {
                if (ex.getMessage() != null) {
                    BillingUtil.log(ex.getMessage());
                }
            }
            if (silent) {
                return;
            }
            isPurchased = isPurchased(sku.toString());
            if (isPurchased) {
                callback.onPurchased(true);
            } else {
                callback.onPurchased(false);
                AppManager.getInstance().getStatistics();
                FmResource.getId(FmResource.R2.string, "rv_billing_purchase_failed", R.string.rv_billing_purchase_failed);
                ToastUtil.show(R.string.rv_billing_purchase_failed);
            }
        }
    }

    /**
     * A null id clears the session. A new session is made only when the user id changes, so for
     * the same id with a different marketplace the old session and its marketplace are kept.
     */
    public void updateSession(String userId, String marketplace) {
        if (userId == null) {
            // clear previous session if user id is null.
            if (session != null) {
                session = null;
            }
            return;
        }
        if (session == null || !userId.equals(session.getUserId())) {
            // create a new session when the user id has changed.
            session = new UserSession(userId, marketplace);
        }
    }

    public void saveEntitlement(String s, boolean b) {
        AppManager.getInstance().getPreferenceKeys().setSettingValue(s, b);
    }

    /**
     * Same steps as onPurchaseFailed; the listener uses this one for FAILED and NOT_SUPPORTED
     * statuses.
     */
    public void handlePurchaseFailure() {
        purchasePending = false;
        closeDatabase();
        if (silent) {
            return;
        }
        callback.onPurchased(false);
        AppManager.getInstance().getStatistics();
        FmResource.getId(FmResource.R2.string, "rv_billing_purchase_failed", R.string.rv_billing_purchase_failed);
        ToastUtil.show(R.string.rv_billing_purchase_failed);
    }

    /**
     * Empty type returned by PurchaseDatabase.getRecord; callers check only whether the result is
     * null.
     */
    public static class PurchaseRecord {
    }
}
