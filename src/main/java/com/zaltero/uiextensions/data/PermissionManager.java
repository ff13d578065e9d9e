/*
 * Keeps one process-wide JSON object that maps action names to permission objects. isAllowed
 * answers from it and defaults to allowed. showForbiddenDialog shows an entry's "reason" in a
 * dialog with only an OK button.
 */
package com.zaltero.uiextensions.data;

import android.app.Activity;
import android.view.View;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.controls.dialog.UITextEditDialog;
import com.zaltero.uiextensions.utils.AppResource;

import org.json.JSONException;
import org.json.JSONObject;

public class PermissionManager {
    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    private PermissionManager() {
    }

    private JSONObject permissions;

    /**
     * Returns null both when no permissions were ever set and when the action has no object entry.
     */
    public JSONObject getPermission(String action) {
        if (permissions == null)
            return null;
        return permissions.optJSONObject(action);
    }

    /**
     * Defaults to allowed at three levels: no map, no entry for the action, or an entry without
     * "allowed". With {"print":{"allowed":false}}, print is refused and save is allowed.
     */
    public boolean isAllowed(String action) {
        if (permissions == null)
            return true;
        JSONObject perm = permissions.optJSONObject(action);
        if (perm == null)
            return true;
        return perm.optBoolean("allowed", true);
    }

    /**
     * The map is created on first use, and a later call for the same action replaces the earlier
     * entry. A JSONException from put is printed, and the permission is not stored.
     */
    public void setPermission(String action, JSONObject permission) {
        try {
            if (permissions == null) {
                permissions = new JSONObject();
            }
            permissions.put(action, permission);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog appears whenever an entry exists, whatever its "allowed" value. If no map or no
     * entry exists, nothing is shown.
     */
    public void showForbiddenDialog(final String action, Activity activity) {
        if (permissions == null)
            return;
        JSONObject perm = permissions.optJSONObject(action);
        if (perm == null)
            return;
        final UITextEditDialog dialog = new UITextEditDialog(activity, 0);
        dialog.getCancelButton().setVisibility(View.GONE);
        dialog.getOKButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setTitle(AppResource.getString(activity.getApplicationContext(), R.string.fx_string_warning));
        dialog.getPromptTextView().setText(perm.optString("reason", "unknown"));
        dialog.show();
    }
}
