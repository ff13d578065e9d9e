// Stand-in for the rights-management SDK (not on Maven Central): a consent asked of the user.
package com.microsoft.rightsmanagement;

public class Consent {
    private boolean accepted;

    public boolean isAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
