/*
 * Handles the login outcome requested by OcrModule.loginAndRecognize: success posts a
 * LoginRetryTask to the UI thread to run recognition with the saved flag; failure is ignored.
 */
package com.fx.module.ocr;

import com.fx.app.AppManager;
import com.fx.iab.PurchaseCallback;

class LoginCallback implements PurchaseCallback {

    final OcrModule ocrModule;

    final boolean allPages;

    LoginCallback(OcrModule m, boolean allPages) {
        this.ocrModule = m;
        this.allPages = allPages;
    }

    @Override
    public void onPurchased(boolean success) {
        if (success) {
            LoginRetryTask localLoginRetryTask = new LoginRetryTask(this);
            AppManager.getInstance().getMainHandler().runOnUiThread(localLoginRetryTask);
        }
    }
}
