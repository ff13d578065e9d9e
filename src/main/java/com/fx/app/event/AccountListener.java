package com.fx.app.event;

/** Sign-in changes of the app's account: the user id, e-mail and access token (empty when signed out). */
public interface AccountListener {
    void onAccountChanged(String userId, String userEmail, String token);

    /** Empty implementation; subclasses override what they need. */
    class Adapter implements AccountListener {
        @Override
        public void onAccountChanged(String userId, String userEmail, String token) {
        }

        public void onLoginFinished(boolean success) {
        }
    }
}
