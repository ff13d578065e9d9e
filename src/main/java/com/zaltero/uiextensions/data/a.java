package com.zaltero.uiextensions.data;

import android.app.Activity;

import org.json.JSONObject;

/** The permission store, as the app's modules name it and its calls. */
public class a {
    private static final a sInstance = new a();

    public static a b() {
        return sInstance;
    }

    public JSONObject a(String action) {
        return PermissionManager.getInstance().getPermission(action);
    }

    public boolean c(String action) {
        return PermissionManager.getInstance().isAllowed(action);
    }

    public void d(String action, JSONObject permission) {
        PermissionManager.getInstance().setPermission(action, permission);
    }

    public void e(String action, Activity activity) {
        PermissionManager.getInstance().showForbiddenDialog(action, activity);
    }
}
