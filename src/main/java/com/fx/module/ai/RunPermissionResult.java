/*
 * Handles the permission provider's answer for RunPermissionCallback: 0 extracts pages with the
 * stored JSON, and any other value reports code 3 to the module's command callback.
 */
package com.fx.module.ai;

class RunPermissionResult implements com.zaltero.uiextensions.b.a {
    final RunPermissionCallback callback;

    RunPermissionResult(RunPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(int result) {
        if (result == 0) {
            callback.module.extractPages(callback.json);
        } else {
            callback.module.commandResultCallback.onEvent(null, false, 3);
        }
    }
}
