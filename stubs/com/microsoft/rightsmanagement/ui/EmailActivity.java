// Stand-in for the rights-management UI library (not on Maven Central): sign-in is not rebuilt,
// the e-mail step answers with the address given or the stand-in's signed-in user.
package com.microsoft.rightsmanagement.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.microsoft.rightsmanagement.StandInService;

public class EmailActivity {
    public static String APP_NAME;
    public static boolean BUSINESS_VERSON;
    public static EventListener EVENT_LISTENER;

    public interface EventListener {
        void onCreate(Activity activity, Bundle bundle);
    }

    public static void show(int requestCode, Activity activity, CompletionCallback<String> callback, String email) {
        callback.onSuccess(email == null || email.trim().isEmpty() ? StandInService.SIGNED_IN_USER : email.trim());
    }

    public static void onActivityResult(int resultCode, Intent data) {
    }
}
