package com.microsoft.identity.client;

// Sign-in stand-in for MSAL (Microsoft sign-in service), the members the RMS sign-in calls: the
// rights-management service is not reachable here, so no multiple-account client is ever created.

import com.microsoft.identity.client.exception.MsalException;

public interface IPublicClientApplication {
    void acquireToken(AcquireTokenParameters parameters);

    interface IMultipleAccountApplicationCreatedListener {
        void onCreated(IMultipleAccountPublicClientApplication application);

        void onError(MsalException exception);
    }
}
