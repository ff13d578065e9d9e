package com.microsoft.identity.client;

// Sign-in stand-in for MSAL (Microsoft sign-in service): only the members the OneDrive provider
// calls. signIn() succeeds at once for a local account and hands out a local access token, which
// the storage server (setting "cloud.graph.url") accepts.

import com.microsoft.identity.client.exception.MsalException;

public interface AuthenticationCallback {
    void onSuccess(IAuthenticationResult authenticationResult);

    void onError(MsalException exception);

    void onCancel();
}
