// Stand-in for the rights-management UI library (not on Maven Central): the stand-in service asks
// no consents, any that come are accepted.
package com.microsoft.rightsmanagement.ui;

import android.app.Activity;
import android.content.Intent;

import com.microsoft.rightsmanagement.Consent;

import java.util.Collection;

public class ConsentActivity {
    public static void show(int requestCode, Activity activity, Collection<Consent> consents, CompletionCallback<Collection<Consent>> callback) {
        for (Consent c : consents) c.setAccepted(true);
        callback.onSuccess(consents);
    }

    public static void onActivityResult(int resultCode, Intent data) {
    }
}
