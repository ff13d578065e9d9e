/*
 * Answers a token request from the rights-management library by signing the user in through MSAL
 * and returning an access token to its completion callback. getToken stores the authority,
 * resource, scope and user id from the request map and creates the multiple-account client app on
 * first use. getAccount and acquireToken then run in turn, and each step reports failure or
 * cancellation to the same callback. The constructor clears session cookies and, on older Android
 * versions, sets the key used by the identity library's token cache.
 */
package com.zaltero.sdk.rms;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.R;
import com.microsoft.identity.client.AcquireTokenParameters;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.Prompt;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.common.adal.internal.AuthenticationSettings;
import com.microsoft.rightsmanagement.AuthenticationCompletionCallback;
import com.microsoft.rightsmanagement.AuthenticationRequestCallback;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

class RMSAuthenticationCallback implements AuthenticationRequestCallback {
    private final static String TAG = RMSAuthenticationCallback.class.getSimpleName();
    private Context mContext;
    private PDFViewCtrl mPdfViewCtrl;
    private String mAuthority;
    private String mResource;
    private String mScope;
    private String mCurrentUserId;
    /**
     * Null until the first getToken creates it asynchronously; every later request reuses it.
     */
    private IMultipleAccountPublicClientApplication mAuthContext;

    RMSAuthenticationCallback(Context context, PDFViewCtrl pdfViewCtrl) throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        // createInstance must come before clearCookies, because clearCookies calls
        // CookieSyncManager.getInstance(), which fails if no instance exists.
        CookieSyncManager.createInstance(mContext);
        clearCookies();
        setADALKeyStore();
    }

    private void acquireToken(final AuthenticationCompletionCallback completionCallback) {
        ArrayList<String> scope = new ArrayList<>();
        scope.add(mScope);
        // The interactive prompt starts from the activity attached to mPdfViewCtrl, pre-fills
        // mCurrentUserId as the login hint and always shows the account picker. Each attempt is
        // tagged with a fresh correlation id.
        AcquireTokenParameters parameters = new AcquireTokenParameters.Builder()
                .startAuthorizationFromActivity(mPdfViewCtrl.getAttachedActivity())
                .fromAuthority(mAuthority)
                .withLoginHint(mCurrentUserId)
                .withCorrelationId(UUID.randomUUID())
                .withResource(mResource)
                .withPrompt(Prompt.SELECT_ACCOUNT).withCallback(new AuthenticationCallback() {
                    @Override
                    public void onSuccess(IAuthenticationResult authenticationResult) {
                        // A null result or an empty access token counts as failure; only a usable
                        // token reaches onSuccess.
                        if (authenticationResult == null) {
                            completionCallback.onFailure();
                        } else if (RMSUtil.isEmpty(authenticationResult.getAccessToken())) {
                            completionCallback.onFailure();
                        } else {
                            // Remembers the signed-in account's id so the next request looks up
                            // and hints that account.
                            mCurrentUserId = authenticationResult.getAccount().getId();
                            completionCallback.onSuccess(authenticationResult.getAccessToken());
                        }
                    }

                    @Override
                    public void onError(MsalException exception) {
                        completionCallback.onFailure();
                    }

                    @Override
                    public void onCancel() {
                        completionCallback.onCancel();
                    }
                })
                .build();
        mAuthContext.acquireToken(parameters);
    }

    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    private void getAccount(final AuthenticationCompletionCallback completionCallback) {
        IMultipleAccountPublicClientApplication.GetAccountCallback callback = new IMultipleAccountPublicClientApplication.GetAccountCallback() {
            @Override
            public void onTaskCompleted(IAccount iAccount) {
                // Whether or not an account was found, an interactive acquisition follows; only a
                // lookup error ends the flow here.
                acquireToken(completionCallback);
            }

            @Override
            public void onError(MsalException exception) {
                completionCallback.onFailure();
            }
        };
        mAuthContext.getAccount(mCurrentUserId, callback);
    }

    private void setADALKeyStore() throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException {
        // Only below API 18, and only when no key is set yet, derives a 256-bit key from the
        // password and salt with 100 iterations and registers its encoded bytes as an AES key with
        // the identity library's settings.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (AuthenticationSettings.INSTANCE.getSecretKeyData() == null) {
                String password = "YOUR_KEY_PASSWORD";
                String salt = "YOUR_KEY_SALT";
                SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBCQohuQJA076Ddo992UnhNDE-GGL-SY");
                KeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt.getBytes("UTF-8"),
                        100, 256);
                SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
                SecretKey secretKeySpec = new SecretKeySpec(secretKey.getEncoded(), "AES");
                byte[] secretKeyEncoded = secretKeySpec.getEncoded();
                AuthenticationSettings.INSTANCE.setSecretKey(secretKeyEncoded);
            }
        }

    }

    public IPublicClientApplication getAuthContext() {
        return mAuthContext;
    }

    @Override
    public void getToken(Map<String, String> map, final AuthenticationCompletionCallback completionCallback) {
        // Each request replaces the stored authority, resource, scope and user id, so the latest
        // call's values drive the whole chain below.
        mAuthority = map.get("oauth2.authority");
        mResource = map.get("oauth2.resource");
        mScope = map.get("oauth2.scope");
        mCurrentUserId = map.get("userId");
        if (mAuthContext == null) {
            try {
                // An exception thrown while starting creation is printed and reported as failure;
                // otherwise the outcome arrives later through the listener.
                PublicClientApplication.createMultipleAccountPublicClientApplication(mContext, R.raw.msal_auth_config,
                        new IPublicClientApplication.IMultipleAccountApplicationCreatedListener() {
                            @Override
                            public void onCreated(IMultipleAccountPublicClientApplication application) {
                                mAuthContext = application;
                                getAccount(completionCallback);
                            }

                            @Override
                            public void onError(MsalException exception) {
                                completionCallback.onFailure();
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
                completionCallback.onFailure();
            }
        } else {
            getAccount(completionCallback);
        }
    }

    /**
     * Clears session cookies only once the client app exists; this method removes no cached
     * accounts.
     */
    public void removeCaches() {
        if (mAuthContext != null) {
            clearCookies();
        }
    }
}
