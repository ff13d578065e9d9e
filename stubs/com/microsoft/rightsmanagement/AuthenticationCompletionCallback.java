// Stand-in for the rights-management SDK (not on Maven Central): answer to a token request.
package com.microsoft.rightsmanagement;

public interface AuthenticationCompletionCallback {
    void onSuccess(String accessToken);

    void onCancel();

    void onFailure();
}
