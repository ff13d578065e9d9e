// Stand-in for the rights-management UI library (not on Maven Central).
package com.microsoft.rightsmanagement.ui;

public interface CompletionCallback<T> {
    void onSuccess(T item);

    void onCancel();
}
