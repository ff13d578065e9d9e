/*
 * Receives the certificate list dialog's choice and stores the chosen list on the CertManager, or
 * null on failure. It then forwards the outcome to the load task's callback and releases its
 * latch.
 */
package com.fx.security.pubkey;

import android.graphics.Bitmap;

import com.fx.data.FmResult;
import com.fx.security.cert.CertListDialog;

import java.util.List;

class CertListCallback implements CertListDialog.ResultCallback {
    
    final CertLoadRunnable runnable;
    final FmResult result;
    
    CertListCallback(CertLoadRunnable runnable, FmResult result) {
        this.runnable = runnable;
        this.result = result;
    }
    
    @Override
    public void onResult(boolean success, Object data, Bitmap bitmap) {
        // Marking the shared result first stops the dismiss listener from reporting a second
        // failure.
        result.mResult = Boolean.TRUE;
        if (success) {
            runnable.account.task.manager.certList = (List)data;
        } else {
            runnable.account.task.manager.certList = null;
        }
        if (runnable.account.task.callback != null)
            runnable.account.task.callback.onResult(success, null, null, null);
        runnable.account.task.latch.countDown();
    }
}
