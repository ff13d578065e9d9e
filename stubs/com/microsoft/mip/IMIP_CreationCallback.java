// Stand-in for the MIP wrapper (not served by any registry): result of an asynchronous request.
package com.microsoft.mip;

public interface IMIP_CreationCallback<T> {
    void onSuccess(T item);

    void onCancel();

    void onFailure(MIPException exception);
}
