package com.microsoft.identity.client;

// Sign-in stand-in for MSAL (Microsoft sign-in service), the members the RMS sign-in calls: the
// rights-management service is not reachable here, so no multiple-account client is ever created.

public enum Prompt {
    SELECT_ACCOUNT, LOGIN, CONSENT, WHEN_REQUIRED
}
