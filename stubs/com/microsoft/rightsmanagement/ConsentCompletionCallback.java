// Stand-in for the rights-management SDK (not on Maven Central): receives the user's consents.
package com.microsoft.rightsmanagement;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

import java.util.Collection;

public interface ConsentCompletionCallback {
    void submitConsentsWithConsentResults(Collection<Consent> consents) throws ProtectionException;
}
