package com.box.androidsdk.content.models;

// Stand-in for the Box Android SDK (com.box:box-android-sdk is not on Maven Central): only the
// members BoxProvider calls. Requests go over HTTP to the storage server named by the setting
// "cloud.box.url" (the local replacement server in stubs/app/cloud/server); ids are the base64url
// form of server paths and "0" is the root folder.
// Signing in is a sign-in service: authenticate() succeeds at once with a local user, who stays
// signed in (for new sessions too) until logout().

import android.content.Context;

import com.box.androidsdk.content.BoxFutureTask;
import com.box.androidsdk.content.requests.BoxResponse;

public class BoxSession {
    private static BoxUser signedIn;

    public BoxSession(Context context) {
    }

    public BoxSession(Context context, String userId) {
    }

    public BoxUser getUser() {
        return signedIn;
    }

    public String getUserId() {
        return signedIn == null ? null : signedIn.getId();
    }

    public void authenticate(Context context, BoxFutureTask.OnCompletedListener<BoxSession> listener) {
        signedIn = new BoxUser("local", "Local user");
        if (listener != null) {
            listener.onCompleted(new BoxResponse<BoxSession>(this, null));
        }
    }

    public void logout() {
        signedIn = null;
    }

    /** The storage server's address, from the setting "cloud.box.url". */
    public String getBaseUri() {
        return System.getProperty("cloud.box.url", "http://127.0.0.1:8080");
    }
}
