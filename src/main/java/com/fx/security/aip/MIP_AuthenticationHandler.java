/*
 * Supplies OAuth access tokens to MIP on request, caching each token per resource until its expiry
 * time. On a cache miss, getToken starts a token request through MipDocumentSecurity.protectFile
 * and blocks on a latch until the callback answers. The resulting token and expiry are stored
 * before the latch is released. release empties both caches.
 */
package com.fx.security.aip;

import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.thread.SignalLatch;
import com.microsoft.aad.adal.AuthenticationResult;
import com.microsoft.mip.MIP_AuthenticationCallback;

import java.util.HashMap;

public class MIP_AuthenticationHandler extends MIP_AuthenticationCallback{

    private final MipDocumentSecurity mMipSupport;
    /**
     * Maps resource to its latest access token.
     */
    private final HashMap<String, String> mTokenMap;
    /**
     * Maps token string, not resource, to its expiry in epoch milliseconds.
     */
    private final HashMap<String, Long> mTokenExpiresOnMap;
    public String mAuthority;
    public String mResource;

    private interface TokenCallback {
        void onComplete(boolean success, AuthenticationResult result);
    }

    public MIP_AuthenticationHandler(MipDocumentSecurity mipSupport) {
        mMipSupport = mipSupport;
        mTokenMap = new HashMap<>();
        mTokenExpiresOnMap = new HashMap<>();
    }

    /**
     * Records the authority and resource from the metadata in the public fields, then relays the
     * outcome of protectFile. Cancel and failure both become onComplete(false, null).
     */
    public void acquireToken(HashMap<String, String> metadata, final TokenCallback callback)  {
        mAuthority = metadata.get("oauth2.authority");
        mResource = metadata.get("oauth2.resource");

        mMipSupport.protectFile(mAuthority, mResource, new AuthCallback() {
            @Override
            public void onSuccess(AuthenticationResult result) {
                callback.onComplete(true, result);
            }

            @Override
            public void onCancel() {
                callback.onComplete(false, null);
            }

            @Override
            public void onFailure() {
                callback.onComplete(false, null);
            }
        });
    }

    String getAuthority() {
        return mAuthority;
    }
    String getResource() {
        return mResource;
    }
    @Override
    public String getToken(HashMap<String, String> metadata)  {
        String tokFor = metadata.get("oauth2.resource");

        String token = mTokenMap.get(tokFor);
        if (!AppUtil.isEmpty(token)){
            Long expiresOn = mTokenExpiresOnMap.get(token);

            if (expiresOn != null){
                long now = System.currentTimeMillis();

                if (expiresOn > now)
                    return token;
            }
        }

        final SignalLatch latch = new SignalLatch();

        // Blocks until the token request has completed
        latch.resetLatch();
        acquireToken(metadata, new TokenCallback() {
            @Override
            public void onComplete(boolean success, AuthenticationResult result) {
                if (success) {
                    // Only a successful result updates the caches. On failure, the earlier entry
                    // for this resource stays in place.
                    mTokenMap.put(tokFor, result.getAccessToken());
                    mTokenExpiresOnMap.put(result.getAccessToken(), result.getExpiresOn().getTime());
                }

                latch.signal();
            }
        });

        // Returns only after onComplete has called signal, so the token lookup below sees any
        // value stored by the callback.
        latch.awaitSignal();

        // After a failed refresh this is whatever was cached before, possibly an expired token.
        // With no entry at all, an empty string is returned instead of null.
        token = mTokenMap.get(tokFor);

        if (token == null)
            token = "";

        return token;
    }

    void release() {
        mTokenMap.clear();
        mTokenExpiresOnMap.clear();
    }
}
