/*
 * Checks in the background the password typed into the export dialog. It opens the saved copy with
 * that password, then posts PasswordRetryRunnable on failure or ConvertRetryTask to start the
 * conversion.
 */
package com.fx.module.ai;

import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import app.util.AppCommonUtil;

class LoadPasswordDocTask implements Runnable {
    final PasswordConfirmListener confirmListener;

    LoadPasswordDocTask(PasswordConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void run() {
        try {
            PDFDoc doc = new PDFDoc(confirmListener.dialogTask.filePath);
            // The password in module.convertResult is encoded with the platform default charset. A
            // non-zero load result, or any exception including one from a null value, clears it to
            // null, and the empty check below treats that as failure.
            int result = doc.load(confirmListener.dialogTask.exportTask.permissionCallback.module.convertResult.getBytes());
            if (result != 0) {
                confirmListener.dialogTask.exportTask.permissionCallback.module.convertResult = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            confirmListener.dialogTask.exportTask.permissionCallback.module.convertResult = null;
        }
        if (AppCommonUtil.isEmpty(confirmListener.dialogTask.exportTask.permissionCallback.module.convertResult)) {
            AppManager.getInstance().getMainHandler().runOnUiThread(new PasswordRetryRunnable(this));
        } else {
            AppManager.getInstance().getMainHandler().runOnUiThread(new ConvertRetryTask(this));
        }
    }
}
