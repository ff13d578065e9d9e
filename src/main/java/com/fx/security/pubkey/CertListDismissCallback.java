/*
 * Turns a closed certificate dialog into a failure report when no result was recorded yet.
 */
package com.fx.security.pubkey;

import com.fx.data.FmResult;
import com.fx.security.cert.CertListDialog;
import com.fx.uicontrol.dialog.listener.DismissListener;

class CertListDismissCallback implements DismissListener {
    
    final FmResult result;
    final CertListDialog.ResultCallback callback;
    
    CertListDismissCallback(CertLoadRunnable runnable, FmResult result, CertListDialog.ResultCallback callback) {
        this.result = result;
        this.callback = callback;
    }

    // Reports a failed load when the dialog closes without a selection
    @Override
    public void onDismiss() {
        // mResult is set by the result callback, so a dialog dismissed after a selection reports
        // nothing more.
        if (result.mResult == null) {
            callback.onResult(false, null, null);
        }
    }
}
