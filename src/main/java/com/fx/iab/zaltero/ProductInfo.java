/*
 * Holds a product id and seat count, set from the constructor's first and third arguments.
 */
package com.fx.iab.zaltero;

class ProductInfo {
    public String productId;
    public int quantity;

    public ProductInfo(String uuid, String sku, int seats) {
        this.productId = uuid;
        this.quantity = seats;
    }

}
