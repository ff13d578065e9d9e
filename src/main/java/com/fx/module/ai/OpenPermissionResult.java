/*
 * Handles the permission provider's answer for OpenPermissionCallback: code 0 extracts pages with
 * the stored JSON, and any other code reports code 3 to the module's command callback.
 */
package com.fx.module.ai;

class OpenPermissionResult implements com.zaltero.uiextensions.b.a {
    final OpenPermissionCallback callback;

    OpenPermissionResult(OpenPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(int code) {
        if (code == 0) {
            callback.module.extractPages(callback.json);
        } else {
            callback.module.commandResultCallback.onEvent(null, false, 3);
        }
    }
}
