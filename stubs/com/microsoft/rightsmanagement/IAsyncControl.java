// Stand-in for the rights-management SDK (not on Maven Central): handle of a pending request.
package com.microsoft.rightsmanagement;

public interface IAsyncControl {
    boolean cancel();
}
