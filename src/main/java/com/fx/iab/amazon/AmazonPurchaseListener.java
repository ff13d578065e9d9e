/*
 * Passes Amazon PurchasingListener responses on to one AmazonBillingManager, choosing a path from
 * each response's request status. Successful purchase and purchase-update responses first refresh
 * the session, then pass each receipt on, then call onPurchaseComplete to settle the outcome.
 * Failed purchase, purchase-update and product-data responses fall back to the stored entitlement:
 * a recorded SKU reports success unless silent, and anything else goes to handlePurchaseFailure.
 * User-data responses only set or clear the session.
 */
package com.fx.iab.amazon;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserDataResponse;

public class AmazonPurchaseListener implements PurchasingListener {

    private final AmazonBillingManager manager;

    public AmazonPurchaseListener(AmazonBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProductDataResponse(ProductDataResponse response) {
        final ProductDataResponse.RequestStatus status = response.getRequestStatus();
        BillingUtil.log("onProductDataResponse: RequestStatus (" + status + ")");
        switch (status) {
            case SUCCESSFUL:
                // Loaded products are handled before unavailable SKUs. A SKU listed as loaded
                // marks the purchase pending, while one listed as unavailable settles the outcome
                // at once.
                BillingUtil.log("onProductDataResponse: successful.  The item data map in this response includes the valid SKUs");

                //Load all valid items from this request
                manager.onProductsLoaded(response.getProductData());

                //Load any unavailable SKUs from this request
                manager.onSkusUnavailable(response.getUnavailableSkus());
                break;
            case NOT_SUPPORTED:
                // Reporting success from a recorded entitlement leaves purchasePending unchanged
                // and closes nothing.
                BillingUtil.log("onProductDataResponse: failed, should retry request");
                // try to fix the issue by checking the current order status.
                if (manager.isPurchased(manager.getSku().toString())) {
                    if (manager.isSilent()) {
                        return;
                    }
                    manager.getCallback().onPurchased(true);
                } else {
                    manager.handlePurchaseFailure();
                }
                break;
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        final String requestId = purchaseResponse.getRequestId().toString();
        final String userId = purchaseResponse.getUserData().getUserId();
        final PurchaseResponse.RequestStatus status = purchaseResponse.getRequestStatus();
        BillingUtil.log("onPurchaseResponse: requestId (" + requestId + ") userId (" + userId
                + ") purchaseRequestStatus (" + status + ")");

        switch (status) {
            case SUCCESSFUL:
                final Receipt receipt = purchaseResponse.getReceipt();
                // The session must be updated before receipts are handled, because handleReceipt
                // reads the session's marketplace.
                manager.updateSession(purchaseResponse.getUserData().getUserId(), purchaseResponse.getUserData().getMarketplace());
                BillingUtil.log("onPurchaseResponse: receipt json:" + receipt.toJSON());
                manager.handleReceiptResponse(requestId, receipt, purchaseResponse.getUserData());
                // For example, a valid ENTITLED receipt for this SKU sets the preference to true
                // first, so onPurchaseComplete then finds it and reports true.
                manager.onPurchaseComplete();
                break;
            case FAILED:
            case NOT_SUPPORTED:
                BillingUtil.log("onPurchaseResponse: failed so remove purchase request from local storage");
                // try to fix the issue by checking the current order status.
                if (manager.isPurchased(manager.getSku().toString())) {
                    if (manager.isSilent()) {
                        return;
                    }
                    manager.getCallback().onPurchased(true);
                } else {
                    manager.handlePurchaseFailure();
                }
                break;
            // onPurchaseFailed clears the pending flag and reports failure unless silent.
            case INVALID_SKU:
                BillingUtil.log("onPurchaseResponse: invalid SKU!  onProductDataResponse should have disabled buy button already.");
                manager.onPurchaseFailed();
                break;
            case ALREADY_PURCHASED:
                BillingUtil.log("onPurchaseResponse: already purchased, you should verify the entitlement purchase on your side and make sure the purchase was granted to customer");
                // The receipt may be null here. handleAlreadyPurchased then records this manager's
                // SKU, and onPurchaseComplete finds the entitlement in the preferences.
                manager.handleAlreadyPurchased(purchaseResponse.getReceipt(), userId);
                manager.onPurchaseComplete();
                break;
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
        final PurchaseUpdatesResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case SUCCESSFUL:
                manager.updateSession(response.getUserData().getUserId(), response.getUserData().getMarketplace());
                for (final Receipt receipt : response.getReceipts()) {
                    manager.handleReceiptResponse(response.getRequestId().toString(), receipt, response.getUserData());
                }
                // The next batch is requested with reset false. onPurchaseComplete still runs
                // after this batch, including when more batches follow.
                if (response.hasMore()) {
                    PurchasingService.getPurchaseUpdates(false);
                }
                manager.onPurchaseComplete();
                break;
            case FAILED:
            case NOT_SUPPORTED:
                BillingUtil.log("onProductDataResponse: failed, should retry request");
                // try to fix the issue by checking the current order status.
                if (manager.isPurchased(manager.getSku().toString())) {
                    if (manager.isSilent()) {
                        return;
                    }
                    manager.getCallback().onPurchased(true);
                } else {
                    manager.handlePurchaseFailure();
                }
                break;
        }
    }

    /**
     * A FAILED or NOT_SUPPORTED status clears the session, a successful one replaces it, and any
     * other status changes nothing.
     */
    @Override
    public void onUserDataResponse(UserDataResponse response) {
        BillingUtil.log("onGetUserDataResponse: requestId (" + response.getRequestId() +
                ") userIdRequestStatus: " +
                response.getRequestStatus() + ")");

        final UserDataResponse.RequestStatus status = response.getRequestStatus();
        switch (status) {
            case FAILED:
            case NOT_SUPPORTED:
                BillingUtil.log("onUserDataResponse failed, status code is " + status);
                manager.updateSession(null, null);
                return;
            case SUCCESSFUL:
                break;
            default:
                return;
        }

        BillingUtil.log("onUserDataResponse: get user id (" + response.getUserData().getUserId() + ", marketplace (" + response.getUserData().getMarketplace() + ") ");
        manager.updateSession(response.getUserData().getUserId(), response.getUserData().getMarketplace());
    }
}
