// Stand-in for the Amazon Appstore IAP SDK (not on Maven Central).
package com.amazon.device.iap.model;

import org.json.JSONObject;

/**
 * Only these four fields exist here; the Amazon Receipt also has purchase and cancel dates.
 */
public final class Receipt {
    private final String receiptId;
    private final String sku;
    private final ProductType productType;
    private final boolean canceled;

    public Receipt(String receiptId, String sku, ProductType productType, boolean canceled) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.productType = productType;
        this.canceled = canceled;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject().put("receiptId", receiptId).put("sku", sku).put("productType", productType).put("canceled", canceled);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
