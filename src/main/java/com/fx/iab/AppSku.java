package com.fx.iab;

/**
 * The products the app sells. The subscription is the Play product "mobilepdf".
 */
public enum AppSku {
    ZALTERO_SUBSCRIBE_MOBILE("mobilepdf");

    private final String productId;

    AppSku(String productId) {
        this.productId = productId;
    }

    @Override
    public String toString() {
        return productId;
    }
}
