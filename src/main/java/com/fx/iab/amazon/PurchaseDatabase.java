/*
 * Declares the record-store operations that AmazonBillingManager calls only when its useDatabase
 * flag is set. Each method body throws a NullPointerException when reached.
 */
package com.fx.iab.amazon;

import android.database.SQLException;

public class PurchaseDatabase {

    public void close() {
        throw null;
    }

    public boolean hasRecord(String userId, String sku) {
        throw null;
    }

    public void insertRecord(String receiptId, String userId, String sku) {
        throw null;
    }

    public void open() throws SQLException {
        throw null;
    }

    public final AmazonBillingManager.PurchaseRecord getRecord(String userId, String sku) {
        throw null;
    }
}
