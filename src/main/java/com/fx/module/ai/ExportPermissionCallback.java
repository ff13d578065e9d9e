/*
 * Handles the purchase check before an export. On success, ExportTask runs in the background and
 * reads the module, base name and file type from this object. On failure, the module's command
 * callback gets a null event, false and code 2.
 */
package com.fx.module.ai;

import com.fx.app.AppManager;
import com.fx.iab.PurchaseCallback;

class ExportPermissionCallback implements PurchaseCallback {
    final AiModule module;
    final String baseName;
    final String fileType;

    ExportPermissionCallback(AiModule module, String baseName, String fileType) {
        this.module = module;
        this.baseName = baseName;
        this.fileType = fileType;
    }

    @Override
    public void onPurchased(boolean result) {
        if (result) {
            AppManager.getInstance().getMainHandler().runInBackground(new ExportTask(this));
        } else {
            module.commandResultCallback.onEvent(null, false, 2);
        }
    }
}
