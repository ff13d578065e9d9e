package com.google.api.client.googleapis.extensions.android.gms.auth;

// Sign-in stand-in for GoogleAccountCredential (Google sign-in through Play services), with the
// members the Google Drive provider calls. The chosen account gets a local access token at once;
// the storage server stand-in (setting "cloud.drive.url") accepts it.

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.io.IOException;
import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {
    private String accountName;

    private GoogleAccountCredential() {
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential();
    }

    public GoogleAccountCredential setSelectedAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    public String getSelectedAccountName() {
        return accountName;
    }

    /** The system account chooser for Google accounts. */
    public Intent newChooseAccountIntent() {
        return AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google"}, null, null, null, null);
    }

    public String getToken() throws IOException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("no account chosen");
        }
        return "local-drive-" + accountName;
    }

    @Override
    public void initialize(HttpRequest request) throws IOException {
        try {
            request.getHeaders().setAuthorization("Bearer " + getToken());
        } catch (GoogleAuthException e) {
            throw new IOException(e);
        }
    }
}
