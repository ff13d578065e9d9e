/*
 * Generic callback that receives either a result through onSuccess or a cancellation.
 */
package com.fx.security.rms.template;

public interface ResultCallback<T> {
    void onCancel();

    void onSuccess(T t);
}
