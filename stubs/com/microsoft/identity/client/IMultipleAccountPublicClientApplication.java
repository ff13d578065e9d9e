package com.microsoft.identity.client;

// Sign-in stand-in for MSAL (Microsoft sign-in service), the members the RMS sign-in calls: the
// rights-management service is not reachable here, so no multiple-account client is ever created.

import com.microsoft.identity.client.exception.MsalException;

public interface IMultipleAccountPublicClientApplication extends IPublicClientApplication {
    void getAccount(String identifier, GetAccountCallback callback);

    interface GetAccountCallback {
        void onTaskCompleted(IAccount account);

        void onError(MsalException exception);
    }
}
