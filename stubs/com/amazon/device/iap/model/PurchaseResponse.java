// Stand-in for the Amazon Appstore IAP SDK (not on Maven Central).
package com.amazon.device.iap.model;

public final class PurchaseResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED }

    private final RequestId requestId;
    private final RequestStatus status;

    public PurchaseResponse(RequestId requestId, RequestStatus status) {
        this.requestId = requestId;
        this.status = status;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return status;
    }

    public UserData getUserData() {
        return new UserData(null, null);
    }

    /**
     * Always null in this stub, even for SUCCESSFUL.
     */
    public Receipt getReceipt() {
        return null;
    }
}
