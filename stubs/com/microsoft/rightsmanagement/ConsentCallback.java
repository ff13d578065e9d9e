// Stand-in for the rights-management SDK (not on Maven Central): asks the app for consents.
package com.microsoft.rightsmanagement;

import java.util.Collection;

public interface ConsentCallback {
    void consents(Collection<Consent> consents, ConsentCompletionCallback callback);
}
