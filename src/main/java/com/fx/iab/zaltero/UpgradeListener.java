/*
 * Callbacks from the upgrade intro view: purchase a plan index, or close.
 */
package com.fx.iab.zaltero;

interface UpgradeListener {
    void purchase(int plan);
    void onClose();
}
