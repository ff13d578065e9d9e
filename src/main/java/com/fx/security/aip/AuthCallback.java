/*
 * Contract through which a token request reports success, cancellation or failure.
 */
package com.fx.security.aip;

import com.microsoft.aad.adal.AuthenticationResult;

public interface AuthCallback {
    void onSuccess(AuthenticationResult result);

    void onCancel();

    void onFailure();
}
