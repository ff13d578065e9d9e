package com.zaltero.uiextensions;

/**
 * Asks the system for runtime permissions (with a hint shown to the user); the answer comes
 * later through the listener.
 */
public interface c {
    void a(boolean requestOnce, String hints, String[] permissions, a listener);

    interface a {
        void onResult(boolean granted);
    }
}
