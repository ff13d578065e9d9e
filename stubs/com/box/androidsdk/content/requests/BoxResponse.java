package com.box.androidsdk.content.requests;

// Stand-in for the Box Android SDK (com.box:box-android-sdk is not on Maven Central): only the
// members BoxProvider calls. Requests go over HTTP to the storage server named by the setting
// "cloud.box.url" (the local replacement server in stubs/app/cloud/server); ids are the base64url
// form of server paths and "0" is the root folder.

public class BoxResponse<E> {
    private final E result;
    private final Exception exception;

    public BoxResponse(E result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public E getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public boolean isSuccess() {
        return exception == null;
    }
}
