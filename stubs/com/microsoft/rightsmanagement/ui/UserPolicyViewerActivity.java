// Stand-in for the rights-management UI library (not on Maven Central): a plain dialog with the
// policy's name, owner and the user's rights; the owner may ask to change the protection (result 1).
package com.microsoft.rightsmanagement.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.microsoft.rightsmanagement.UserPolicy;

import java.util.Collection;

public class UserPolicyViewerActivity {
    public static void show(int requestCode, Activity activity, UserPolicy policy, Collection<String> rights, int options,
                            CompletionCallback<Integer> callback) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
                .setTitle(policy.getName())
                .setMessage("Owner: " + policy.getOwner() + "\nIssued to: " + policy.getIssuedTo() + "\nRights: " + TextUtils.join(", ", rights))
                .setPositiveButton(android.R.string.ok, (d, w) -> callback.onSuccess(0))
                .setOnCancelListener(d -> callback.onCancel());
        if (options == 1) {
            b.setNeutralButton("Change", (d, w) -> callback.onSuccess(1));
        }
        b.show();
    }

    public static void onActivityResult(int resultCode, Intent data) {
    }
}
