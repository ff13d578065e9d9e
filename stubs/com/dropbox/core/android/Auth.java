package com.dropbox.core.android;

// Sign-in stand-in for the Dropbox SDK's Auth (the browser sign-in to Dropbox): it takes the place
// of com.dropbox.core.android.Auth from dropbox-core-sdk, with the two members the app calls.
// Starting the sign-in succeeds at once for a local account; the token it hands out is accepted by
// the storage server stand-in (setting "cloud.dropbox.url").

import android.content.Context;

public class Auth {
    private static String token;

    public static void startOAuth2Authentication(Context context, String appKey) {
        token = "local-dropbox-" + appKey;
    }

    /** The token of the last sign-in, or null before one was started. */
    public static String getOAuth2Token() {
        return token;
    }
}
