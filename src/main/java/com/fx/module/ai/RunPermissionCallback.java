/*
 * After the purchase check, extracts pages described by the JSON, but only if the document allows
 * assembly and modification and is not dynamic XFA. When the document has a permission provider,
 * extraction waits for its answer through RunPermissionResult.
 */
package com.fx.module.ai;

import com.fx.app.AppManager;
import com.fx.iab.PurchaseCallback;

import org.json.JSONObject;

class RunPermissionCallback implements PurchaseCallback {
    final AiModule module;
    final JSONObject json;

    RunPermissionCallback(AiModule module, JSONObject json) {
        this.module = module;
        this.json = json;
    }

    @Override
    public void onPurchased(boolean result) {
        if (result) {
            // If either permission is missing, or the document is dynamic XFA, code 3 is reported
            // before any provider is asked.
            boolean hasPermission = AppManager.getInstance().getReadManager().getDocPermissions().canAssemble() && AppManager.getInstance().getReadManager().getDocPermissions().isEnableModification();
            boolean isDynamicXfa = AppManager.getInstance().getReadManager().getDocView().isDynamicXFA();
            if (!hasPermission || isDynamicXfa) {
                module.commandResultCallback.onEvent(null, false, 3);
                return;
            }
            if (AppManager.getInstance().getReadManager().getDocPermissions().getPermissionProvider() != null) {
                AppManager.getInstance().getReadManager().getDocPermissions().getPermissionProvider().a(5, new RunPermissionResult(this));
            } else {
                module.extractPages(json);
            }
            return;
        }
        // A failed purchase reports code 2 with a null event.
        module.commandResultCallback.onEvent(null, false, 2);
    }
}
