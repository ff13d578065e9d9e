package com.microsoft.identity.client;

// Sign-in stand-in for MSAL (Microsoft sign-in service): only the members the OneDrive provider
// calls. signIn() succeeds at once for a local account and hands out a local access token, which
// the storage server (setting "cloud.graph.url") accepts.

public interface IAuthenticationResult {
    String getAccessToken();

    IAccount getAccount();
}
