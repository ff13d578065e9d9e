/*
 * Performs the POST for a VerifyRequestTask and acts only on a 404. If an open document is
 * enforced, it asks the message-box module to show the revoked dialog. Any other response ends the
 * run without a UI change.
 */
package com.fx.module.cpdf;

import com.fx.app.AppManager;
import com.fx.data.FmResult;

import app.download.HttpHelper;
import app.util.AppCommonUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

class VerifyRequestRunnable implements Runnable {
    final VerifyRequestTask task;

    VerifyRequestRunnable(VerifyRequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        String response = null;
        FmResult result = new FmResult();
        response = HttpHelper.post(task.requestKey, task.url, task.body, result);
        // result.mResult is compared against 404 as the HTTP status of the POST.
        if (result.mResult != null && ((Integer) result.mResult).intValue() == 404) {
            // The document is fetched again and must be both open and enforced; a 404 for any
            // other document is ignored.
            if (AppManager.getInstance().getReadManager().getDocViewer().getDoc() != null
                    && PdfNativeBridge.isConnectedPdfEnforced(AppManager.getInstance().getReadManager().getDocViewer().getDoc())) {
                MessageBoxModule module = (MessageBoxModule) AppManager
                        .getInstance().findModule("Zaltero_CTP_MessageBox");
                module.holder.showDrmRevokedDialog(true);
            }
            return;
        }
        if (AppCommonUtil.isEmpty(response))
            return;

        try {
            JSONObject obj = (JSONObject) new JSONTokener(response).nextValue();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
