package com.zaltero.uiextensions;

/**
 * Decides whether an operation on the document is allowed; the answer comes later through the
 * listener.
 */
public interface b {
    void a(int permission, a listener);

    interface a {
        /** result: 0 when allowed, any other value when refused. */
        void a(int result);
    }
}
