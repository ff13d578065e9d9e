/*
 * Handles the purchase check that gates OCR and sets ret to 0 in both branches. When purchased, it
 * dispatches start_OCR and leaves completion to OcrStartCallback, which uses this listener's JSON
 * objects and latch. Otherwise it records result false with reason 1 and releases the latch
 * itself.
 */
package com.fx.module.ai;

import com.fx.app.AppManager;
import com.fx.iab.PurchaseCallback;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

class OcrPermissionListener implements PurchaseCallback {
    final JSONObject resultJson;
    final JSONObject dataJson;
    final CountDownLatch latch;

    OcrPermissionListener(DispatchTask owner, JSONObject resultJson, JSONObject dataJson, CountDownLatch countDownLatch) {
        this.resultJson = resultJson;
        this.dataJson = dataJson;
        this.latch = countDownLatch;
    }

    @Override // com.fx.iab.PurchaseCallback
    public void onPurchased(boolean purchased) {
        try {
            this.resultJson.put("ret", 0);
            // The latch is not counted down on this path; OcrStartCallback does it when start_OCR
            // reports.
            if (purchased) {
                AppManager.getInstance().getResourceManager().dispatch("start_OCR", null, new OcrStartCallback(this));
            } else {
                this.dataJson.put("result", false);
                this.dataJson.put("reason", 1);
                this.resultJson.put("data", this.dataJson);
                this.latch.countDown();
            }
        } catch (Exception e) {
            // Releasing the latch on any exception keeps the waiting thread from blocking.
            e.printStackTrace();
            this.latch.countDown();
        }
    }
}
