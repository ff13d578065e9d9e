package com.box.androidsdk.content;

// Stand-in for the Box Android SDK (com.box:box-android-sdk is not on Maven Central): only the
// members BoxProvider calls. Requests go over HTTP to the storage server named by the setting
// "cloud.box.url" (the local replacement server in stubs/app/cloud/server); ids are the base64url
// form of server paths and "0" is the root folder.

public class BoxException extends Exception {
    public enum ErrorType {
        INVALID_GRANT_INVALID_TOKEN,
        INVALID_GRANT_TOKEN_EXPIRED,
        NETWORK_ERROR,
        OTHER
    }

    private final int responseCode;

    public BoxException(String message, int responseCode) {
        super(message);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public ErrorType getErrorType() {
        if (responseCode == 401) {
            return ErrorType.INVALID_GRANT_INVALID_TOKEN;
        }
        return responseCode == 0 ? ErrorType.NETWORK_ERROR : ErrorType.OTHER;
    }
}
