package com.microsoft.identity.client;

// Sign-in stand-in for MSAL (Microsoft sign-in service): only the members the OneDrive provider
// calls. signIn() succeeds at once for a local account and hands out a local access token, which
// the storage server (setting "cloud.graph.url") accepts.

import android.app.Activity;
import android.content.Context;

import com.microsoft.identity.client.exception.MsalException;

public class PublicClientApplication {
    private static final String AUTHORITY = "https://login.microsoftonline.com/common";

    /** configFileResourceId names the app's auth_config; the stand-in needs nothing from it. */
    public static ISingleAccountPublicClientApplication createSingleAccountPublicClientApplication(Context context, int configFileResourceId) {
        return new SingleAccount();
    }

    /** No rights-management sign-in service is reachable: the client cannot be created. */
    public static void createMultipleAccountPublicClientApplication(Context context, int configFileResourceId,
            IPublicClientApplication.IMultipleAccountApplicationCreatedListener listener) {
        listener.onError(new MsalException("multiple_account_client_unavailable"));
    }

    private static class SingleAccount implements ISingleAccountPublicClientApplication {
        private static IAccount account;

        @Override
        public void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback) {
            final String name = loginHint == null || loginHint.isEmpty() ? "local.user@localhost" : loginHint;
            account = new IAccount() {
                @Override
                public String getUsername() {
                    return name;
                }

                @Override
                public String getAuthority() {
                    return AUTHORITY;
                }
            };
            callback.onSuccess(result(account));
        }

        @Override
        public boolean signOut() {
            boolean had = account != null;
            account = null;
            return had;
        }

        @Override
        public ICurrentAccountResult getCurrentAccount() {
            final IAccount current = account;
            return new ICurrentAccountResult() {
                @Override
                public IAccount getCurrentAccount() {
                    return current;
                }
            };
        }

        @Override
        public IAuthenticationResult acquireTokenSilent(String[] scopes, String authority) throws MsalException {
            if (account == null) {
                throw new MsalException("no_current_account");
            }
            return result(account);
        }

        private static IAuthenticationResult result(final IAccount signedIn) {
            return new IAuthenticationResult() {
                @Override
                public String getAccessToken() {
                    return "local-" + signedIn.getUsername();
                }

                @Override
                public IAccount getAccount() {
                    return signedIn;
                }
            };
        }
    }
}
