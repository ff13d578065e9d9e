/*
 * Gathers interactive sign-in settings through a chained builder into package-private fields;
 * unlike MSAL's class it has no getters and no withScopes, so only this package can read them.
 */
package com.microsoft.identity.client;

// Sign-in stand-in for MSAL (Microsoft sign-in service), the members the RMS sign-in calls: the
// rights-management service is not reachable here, so no multiple-account client is ever created.

import android.app.Activity;

import java.util.UUID;

public class AcquireTokenParameters {
    final Activity activity;
    final String authority;
    final String loginHint;
    final UUID correlationId;
    final String resource;
    final Prompt prompt;
    final AuthenticationCallback callback;

    AcquireTokenParameters(Builder b) {
        activity = b.activity;
        authority = b.authority;
        loginHint = b.loginHint;
        correlationId = b.correlationId;
        resource = b.resource;
        prompt = b.prompt;
        callback = b.callback;
    }

    public static class Builder {
        Activity activity;
        String authority;
        String loginHint;
        UUID correlationId;
        String resource;
        Prompt prompt;
        AuthenticationCallback callback;

        public Builder startAuthorizationFromActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder fromAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        public Builder withLoginHint(String loginHint) {
            this.loginHint = loginHint;
            return this;
        }

        public Builder withCorrelationId(UUID correlationId) {
            this.correlationId = correlationId;
            return this;
        }

        public Builder withResource(String resource) {
            this.resource = resource;
            return this;
        }

        public Builder withPrompt(Prompt prompt) {
            this.prompt = prompt;
            return this;
        }

        public Builder withCallback(AuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public AcquireTokenParameters build() {
            return new AcquireTokenParameters(this);
        }
    }
}
