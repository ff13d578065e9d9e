// Stand-in for the rights-management SDK (not on Maven Central): result of an asynchronous creation.
package com.microsoft.rightsmanagement;

import android.content.Context;

import com.microsoft.rightsmanagement.exceptions.ProtectionException;

public interface CreationCallback<T> {
    Context getContext();

    void onCancel();

    void onFailure(ProtectionException error);

    void onSuccess(T item);
}
