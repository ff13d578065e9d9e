/*
 * Last step of a password-protected export: after the typed password opens the saved copy, it
 * starts the online conversion of that copy to the chosen output path.
 */
package com.fx.module.ai;

import app.convert.OnlineConverter;

class ConvertRetryTask implements Runnable {
    final LoadPasswordDocTask loadTask;

    ConvertRetryTask(LoadPasswordDocTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        OnlineConverter online = new OnlineConverter(loadTask.confirmListener.dialogTask.exportTask.permissionCallback.module.convertHandler);
        // Here module.convertResult holds the typed password, set by PasswordConfirmListener and
        // checked by LoadPasswordDocTask.
        online.exportPdfToNoCheck(loadTask.confirmListener.dialogTask.filePath, loadTask.confirmListener.dialogTask.outputPath, loadTask.confirmListener.dialogTask.exportTask.permissionCallback.module.convertResult);
    }
}
