package com.microsoft.identity.client;

// Sign-in stand-in for MSAL (Microsoft sign-in service): only the members the OneDrive provider
// calls. signIn() succeeds at once for a local account and hands out a local access token, which
// the storage server (setting "cloud.graph.url") accepts.

import android.app.Activity;

import com.microsoft.identity.client.exception.MsalException;

public interface ISingleAccountPublicClientApplication {
    void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback);

    boolean signOut() throws MsalException;

    ICurrentAccountResult getCurrentAccount() throws MsalException;

    IAuthenticationResult acquireTokenSilent(String[] scopes, String authority) throws MsalException;
}
