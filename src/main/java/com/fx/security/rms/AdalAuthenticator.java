/*
 * Obtains OAuth access tokens through ADAL by two paths: getToken serves the rights-management
 * SDK, which passes challenge headers and gets back only the token string, and acquireToken takes
 * the authority as an argument and hands the full AuthenticationResult to an AuthCallback.
 * Construction clears session cookies and, on older Android versions, sets ADAL's secret key, so
 * both steps run once per instance before any token request. Both paths share one
 * AuthenticationContext and rebuild it only when the requested authority differs, ignoring case,
 * from the current one. Each request gets a fresh correlation id, and a successful login's user id
 * overwrites the stored userId field.
 */
package com.fx.security.rms;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fx.app.AppManager;
import com.fx.security.aip.AuthCallback;
import com.microsoft.aad.adal.AuthenticationCallback;
import com.microsoft.aad.adal.AuthenticationCancelError;
import com.microsoft.aad.adal.AuthenticationContext;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.aad.adal.AuthenticationSettings;
import com.microsoft.aad.adal.CacheKey;
import com.microsoft.aad.adal.PromptBehavior;
import com.microsoft.aad.adal.TokenCacheItem;
import com.microsoft.rightsmanagement.AuthenticationCompletionCallback;
import com.microsoft.rightsmanagement.AuthenticationRequestCallback;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Map;
import java.util.UUID;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import app.util.AppCommonUtil;

public class AdalAuthenticator implements AuthenticationRequestCallback {

    /**
     * Shared by both token paths and by migrateTokenCache. It is null until the first request and
     * is replaced whenever a request names another authority.
     */
    private AuthenticationContext authContext;
    /**
     * Auto lets ADAL use a cached or refreshable token and show its login UI only when needed.
     * Both token paths pass this value unchanged.
     */
    private PromptBehavior promptBehavior = PromptBehavior.Auto;
    /**
     * Set from the headers on each getToken call. Only that call uses it, to pick the context and
     * for its log lines; scope is only logged.
     */
    private String authority;
    /**
     * migrateTokenCache builds its cache keys from this value, so it works with whatever resource
     * getToken last stored. acquireToken's parameter of the same name does not touch it.
     */
    private String resource;
    private String scope;
    /**
     * Starts as the userId header of the last getToken call. Either token path replaces it with
     * the user id from a successful login that carries user info.
     */
    private String userId;

    public AdalAuthenticator() throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException {
        // getInstance in clearSessionCookies needs the CookieSyncManager to exist, so this call
        // has to come first.
        CookieSyncManager.createInstance(AppManager.getInstance().getContext());
        clearSessionCookies();
        ensureSecretKey();
    }

    /**
     * Removes session cookies from the WebView cookie store and syncs, so ADAL's web login does
     * not start with an earlier session's cookies.
     */
    private void clearSessionCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Runs only below Android 4.3 (JELLY_BEAN_MR2). There it derives a key from a fixed password
     * and salt with PBE (100 iterations, 256 bits, 32 bytes), wraps it as AES and sets it as
     * ADAL's secret key.
     */
    private void ensureSecretKey() throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            AuthenticationSettings settings = AuthenticationSettings.INSTANCE;
            String secretKey = "YOUR_PBE_PASSWORD";
            byte[] salt = "YOUR_PBE_SALT".getBytes("UTF-8");
            // AuthenticationSettings.INSTANCE is process-wide, so a key already set by this or
            // another instance is never replaced.
            if (settings.getSecretKeyData() == null) {
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBCQohuQJA076Ddo992UnhNDE-GGL-SY");
                SecretKey tempKey = keyFactory.generateSecret(new PBEKeySpec(secretKey.toCharArray(), salt, 100, 256));
                SecretKey result = new SecretKeySpec(tempKey.getEncoded(), "AES");
                settings.setSecretKey(result.getEncoded());
            }
        }
    }

    /**
     * 弹出ADAL对话框获取token
     */
    public void acquireToken(String resId, String resource, String userId, final AuthCallback callback) {
        // resId is used as the authority and userId as the login hint. The callback may be null;
        // when set, it gets onSuccess with the whole result, onFailure, or onCancel.
        final String clientId = "YOUR_CLIENT_ID";
        final String redirect = "com.example.pdfreader://authorize";
        // The context is reused for the same authority in any letter case. For example, a context
        // kept for authority A serves a call for "a", while a call for B builds a new context that
        // replaces it.
        if (authContext == null || !authContext.getAuthority().equalsIgnoreCase(resId)) {
            try {
                authContext = new AuthenticationContext(AppManager.getInstance().getContext(), resId, false);
                // Set on the global settings right after the context is built, so ADAL does its
                // own in-app login instead of handing it to a broker app.
                AuthenticationSettings.INSTANCE.setSkipBroker(true);
            } catch (Exception e) {
                // If the context cannot be built, the caller gets onFailure and no token request
                // is sent.
                e.printStackTrace();
                if (callback != null)
                    callback.onFailure();
                return;
            }
        }

        // A new id for each request, so ADAL and server logs can tell the requests apart.
        authContext.setRequestCorrelationId(UUID.randomUUID());
        // The empty string goes in as ADAL's extra query parameters. Any login UI is hosted by the
        // activity AppManager currently reports.
        authContext.acquireToken(AppManager.getInstance().getActivity(), resource, clientId, redirect, userId,
                promptBehavior, "", new AuthenticationCallback<AuthenticationResult>() {

                    @Override
                    public void onSuccess(AuthenticationResult result) {
                        RmsUtils.log("RMS_AuthenticationCallback:ADAL onSuccess has result");
                        // ADAL can call onSuccess without a result; a null result is reported as
                        // failure.
                        if (result == null) {
                            if (null != callback)
                                callback.onFailure();
                            return;
                        }
                        // A result with no access token also counts as failure. Its error
                        // description only goes to the log.
                        if (AppCommonUtil.isEmpty(result.getAccessToken())) {
                            final String message = String.format("Error, %s", result.getErrorDescription());
                            RmsUtils.log("RMS_AuthenticationCallback" + message);
                            if (null != callback)
                                callback.onFailure();
                        } else {
                            String msg = String.format("status:%s, expires on:%s", result.getStatus(), result.getExpiresOn().toString());
                            RmsUtils.log("RMS_AuthenticationCallback" + msg);
                            // The stored user id changes only when the result has user info;
                            // otherwise the earlier value stays.
                            if (null != result.getUserInfo()) {
                                AdalAuthenticator.this.userId = result.getUserInfo().getUserId();
                                RmsUtils.log("RMS_AuthenticationCallback:ADAL mCurrentUserId = " + AdalAuthenticator.this.userId);
                            }
                            if (null != callback)
                                callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        RmsUtils.log("RMS_AuthenticationCallback:ADAL onError message:" + e.getMessage());
                        // Only a cancel error maps to onCancel. Every other exception maps to
                        // onFailure.
                        if (e instanceof AuthenticationCancelError) {
                            if (null != callback)
                                callback.onCancel();
                            return;
                        }
                        if (null != callback)
                            callback.onFailure();
                    }
                });


    }

    /**
     * Returns null until one of the token paths has built a context.
     */
    public AuthenticationContext getAuthenticationContext() {
        return authContext;
    }

    /**
     * Moves one cached token from the old user id's key to the new one's, keyed by the current
     * authority, the resource stored by getToken, and the client id. Null or equal ids, or no
     * entry under the old key, leave the cache unchanged. It needs a context from an earlier token
     * request; for example, with ids "a" and "b", the item at key(a) is moved to key(b).
     */
    public void migrateTokenCache(String oldUserId, String newUserId) {
        if (oldUserId == null || newUserId == null)
            return;
        if (oldUserId.equals(newUserId))
            return;

        final String clientId = "YOUR_CLIENT_ID";

        String oldKey = CacheKey.createCacheKey(authContext.getAuthority(), resource, clientId, false, oldUserId, "1");
        TokenCacheItem tempItem = authContext.getCache().getItem(oldKey);
        if (tempItem == null)
            return;
        // The old entry is removed before the item is written again, so it ends up under exactly
        // one key.
        authContext.getCache().removeItem(oldKey);

        String newKey = CacheKey.createCacheKey(authContext.getAuthority(), resource, clientId, false, newUserId, "1");
        authContext.getCache().setItem(newKey, tempItem);
    }

    /**
     * 直接用ADAL获取token
     */
    @Override
    public void getToken(Map<String, String> headers, final AuthenticationCompletionCallback callback) {
        // Called by the rights-management SDK. Every call overwrites the fields from the headers,
        // and a missing header leaves its field null. Unlike acquireToken, this callback is always
        // invoked without a null check.
        final String clientId = "YOUR_CLIENT_ID";
        final String redirect = "com.example.pdfreader://authorize";

        authority = headers.get("oauth2.authority");
        resource = headers.get("oauth2.resource");
        scope = headers.get("oauth2.scope");
        userId = headers.get("userId");

        RmsUtils.log("RMS_AuthenticationCallback:ADAL Callback authority:" + authority);
        RmsUtils.log("RMS_AuthenticationCallback:ADAL Callback resource:" + resource);
        RmsUtils.log("RMS_AuthenticationCallback:ADAL Callback scope:" + scope);
        RmsUtils.log("RMS_AuthenticationCallback:ADAL Callback userId:" + userId);

        // Same reuse rule as acquireToken, but keyed on the authority from the headers.
        if (authContext == null || !authContext.getAuthority().equalsIgnoreCase(authority)) {
            try {
                authContext = new AuthenticationContext(AppManager.getInstance().getContext(), authority, false);
                AuthenticationSettings.INSTANCE.setSkipBroker(true);
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure();
                return;
            }
        }


        authContext.setRequestCorrelationId(UUID.randomUUID());
        authContext.acquireToken(AppManager.getInstance().getActivity(), resource, clientId, redirect, userId,
                promptBehavior, "", new AuthenticationCallback<AuthenticationResult>() {

                    @Override
                    public void onSuccess(AuthenticationResult result) {
                        RmsUtils.log("RMS_AuthenticationCallback:ADAL onSuccess has result");
                        if (result == null) {
                            callback.onFailure();
                            return;
                        }
                        if (AppCommonUtil.isEmpty(result.getAccessToken())) {
                            final String message = String.format("Error, %s", result.getErrorDescription());
                            RmsUtils.log("RMS_AuthenticationCallback" + message);
                            callback.onFailure();
                        } else {
                            String msg = String.format("status:%s, expires on:%s", result.getStatus(), result.getExpiresOn().toString());
                            RmsUtils.log("RMS_AuthenticationCallback" + msg);
                            if (null != result.getUserInfo()) {
                                // No local variable shadows the name here, so this writes the
                                // outer userId field, as in acquireToken.
                                userId = result.getUserInfo().getUserId();
                                RmsUtils.log("RMS_AuthenticationCallback:ADAL mCurrentUserId = " + userId);
                            }
                            // The SDK gets only the token string; status and expiry are logged
                            // just above.
                            callback.onSuccess(result.getAccessToken());
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        RmsUtils.log("RMS_AuthenticationCallback:ADAL onError message:" + e.getMessage());
                        if (e instanceof AuthenticationCancelError) {
                            callback.onCancel();
                            return;
                        }

                        callback.onFailure();
                    }
                });
    }
}
