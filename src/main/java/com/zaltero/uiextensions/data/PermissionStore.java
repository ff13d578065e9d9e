/*
 * Forwards every permission query and update to PermissionManager's shared instance. The store
 * keeps no permission data of its own, so callers using it see the same permissions as callers of
 * PermissionManager.
 */
package com.zaltero.uiextensions.data;

import android.app.Activity;

import org.json.JSONObject;

/** The permission store, as the app's modules name it and its calls. */
public class PermissionStore {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final PermissionStore sInstance = new PermissionStore();

    public static PermissionStore getInstance() {
        return sInstance;
    }

    public JSONObject getPermission(String action) {
        return PermissionManager.getInstance().getPermission(action);
    }

    public boolean isAllowed(String action) {
        return PermissionManager.getInstance().isAllowed(action);
    }

    public void setPermission(String action, JSONObject permission) {
        PermissionManager.getInstance().setPermission(action, permission);
    }

    public void showForbiddenDialog(String action, Activity activity) {
        PermissionManager.getInstance().showForbiddenDialog(action, activity);
    }
}
