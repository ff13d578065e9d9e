/*
 * Handles the permission provider's answer for ProcessPermissionCallback: 0 deletes pages with the
 * stored JSON, and any other value reports code 3 to the module's command callback.
 */
package com.fx.module.ai;

class ProcessPermissionResult implements com.zaltero.uiextensions.b.a {
    final ProcessPermissionCallback callback;

    ProcessPermissionResult(ProcessPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(int result) {
        if (result == 0) {
            callback.module.deletePages(callback.json);
        } else {
            callback.module.commandResultCallback.onEvent(null, false, 3);
        }
    }
}
