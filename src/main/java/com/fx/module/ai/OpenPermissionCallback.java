/*
 * After the purchase check, extracts pages described by the JSON, either at once or after the
 * document's permission provider answers through OpenPermissionResult. A failed purchase reports
 * code 2.
 */
package com.fx.module.ai;

import com.fx.app.AppManager;
import com.fx.iab.PurchaseCallback;

import org.json.JSONObject;

class OpenPermissionCallback implements PurchaseCallback {
    final AiModule module;
    final JSONObject json;

    OpenPermissionCallback(AiModule module, JSONObject json) {
        this.module = module;
        this.json = json;
    }

    @Override
    public void onPurchased(boolean result) {
        if (result) {
            // Unlike RunPermissionCallback, this runs no assembly, modification or dynamic XFA
            // check before extraction.
            if (AppManager.getInstance().getReadManager().getDocPermissions().getPermissionProvider() != null) {
                AppManager.getInstance().getReadManager().getDocPermissions().getPermissionProvider().a(5, new OpenPermissionResult(this));
            } else {
                module.extractPages(json);
            }
        } else {
            module.commandResultCallback.onEvent(null, false, 2);
        }
    }
}
