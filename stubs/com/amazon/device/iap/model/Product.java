// Stand-in for the Amazon Appstore IAP SDK (not on Maven Central).
package com.amazon.device.iap.model;

public final class Product {
    private final String sku;

    public Product(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
