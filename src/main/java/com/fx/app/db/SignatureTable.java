/*
 * Supplies the fixed name of the signature table, which the upgrader uses when it adds that
 * table's columns.
 */
package com.fx.app.db;

public class SignatureTable {
    public static final String getTableName() {
        return "_sg_mod";
    }
}
