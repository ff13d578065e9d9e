/*
 * Receives a purchase outcome as a single success flag.
 */
package com.fx.iab;

public interface PurchaseCallback {

    void onPurchased(boolean result);

}
