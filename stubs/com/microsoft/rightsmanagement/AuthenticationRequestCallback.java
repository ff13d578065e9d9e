// Stand-in for the rights-management SDK (not on Maven Central): token provider handed in by the app.
package com.microsoft.rightsmanagement;

import java.util.Map;

public interface AuthenticationRequestCallback {
    void getToken(Map<String, String> authenticationParameters, AuthenticationCompletionCallback callback);
}
