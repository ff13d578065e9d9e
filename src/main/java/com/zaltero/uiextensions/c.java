package com.zaltero.uiextensions;

/**
 * The permission requester as the app names it: asks the system for runtime permissions (with a
 * hint shown to the user) and answers later through the listener.
 */
public interface c extends PermissionRequester {
    void a(boolean requestOnce, String hints, String[] permissions, a listener);

    interface a extends PermissionRequester.PermissionResultListener {
    }

    @Override
    default void requestPermissions(boolean requestOnce, String hints, String[] permissions, PermissionResultListener listener) {
        a(requestOnce, hints, permissions, listener instanceof a ? (a) listener : listener::onResult);
    }
}
