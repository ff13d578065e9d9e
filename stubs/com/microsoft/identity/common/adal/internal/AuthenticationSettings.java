package com.microsoft.identity.common.adal.internal;

// Sign-in stand-in for MSAL (Microsoft sign-in service), the members the RMS sign-in calls: the
// rights-management service is not reachable here, so no multiple-account client is ever created.

public enum AuthenticationSettings {
    INSTANCE;

    private byte[] secretKeyData;

    public byte[] getSecretKeyData() {
        return secretKeyData;
    }

    public void setSecretKey(byte[] rawKey) {
        secretKeyData = rawKey;
    }
}
