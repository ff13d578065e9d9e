/*
 * Handles the permission provider's answer for SavePermissionCallback: 0 rotates pages with the
 * stored JSON, and any other value reports code 3 to the module's command callback.
 */
package com.fx.module.ai;

class SavePermissionResult implements com.zaltero.uiextensions.b.a {
    final SavePermissionCallback callback;

    SavePermissionResult(SavePermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(int result) {
        if (result == 0) {
            callback.module.rotatePages(callback.json);
        } else {
            callback.module.commandResultCallback.onEvent(null, false, 3);
        }
    }
}
