/*
 * Callback contract with one method, onItem, that is handed a CpdfItem.
 */
package com.fx.module.cpdf;

interface CpdfItemListener {
    void onItem(CpdfItem item);
}
