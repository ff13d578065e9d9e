package com.fx.iab.amazon;

import com.fx.iab.AppSku;
import com.fx.util.log.AndroidLogger;

class BillingUtil {
    static void log(String message) {
        AndroidLogger.debug("AmazonIap", message);
    }

    /**
     * The product a receipt's SKU stands for: sku when it names that product, else null.
     */
    static AppSku resolveSku(String receiptSku, AppSku sku, String marketplace) {
        return sku != null && sku.toString().equals(receiptSku) ? sku : null;
    }
}
