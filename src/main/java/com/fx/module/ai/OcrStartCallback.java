/*
 * Completes the OCR request started by OcrPermissionListener. It writes result into the listener's
 * data object, plus the reason from the params' value 1 on failure, then attaches that object to
 * the result object and releases the latch.
 */
package com.fx.module.ai;

import com.fx.data.FmParams;
import com.fx.data.ResultCallback;

class OcrStartCallback implements ResultCallback<FmParams, Void, Void> {
    final OcrPermissionListener listener;

    OcrStartCallback(OcrPermissionListener ocrPermissionListener) {
        this.listener = ocrPermissionListener;
    }

    @Override // com.fx.data.ResultCallback
    public void onResult(boolean success, FmParams fmParams, Void unusedFirst, Void unusedSecond) {
        try {
            if (success) {
                listener.dataJson.put("result", true);
            } else {
                listener.dataJson.put("result", false);
                listener.dataJson.put("reason", fmParams.getValue(1));
            }
            listener.resultJson.put("data", listener.dataJson);
            listener.latch.countDown();
        } catch (Exception e) {
            // Any exception lands here, and the latch is still counted down so the waiter resumes.
            e.printStackTrace();
            listener.latch.countDown();
        }
    }
}
