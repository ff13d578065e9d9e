/*
 * Callbacks that report a signature flow's result by unique ID, its cancellation, or its
 * dismissal.
 */
package com.fx.module.esign;

interface EsignCallback {
    void onResult(String signatureUniqueID);

    void onCancel();

    void onDismiss();
}
