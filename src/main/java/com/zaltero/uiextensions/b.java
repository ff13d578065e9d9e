package com.zaltero.uiextensions;

/**
 * The result requester as the app's permission providers name it: decides whether an operation
 * (by number) is allowed, and answers later through the listener (0 allowed).
 */
public interface b extends ResultRequester {
    void a(int permission, a listener);

    interface a extends ResultRequester.ResultListener {
        /** result: 0 when allowed, any other value when refused. */
        void a(int result);

        @Override
        default void onResult(int resultCode) {
            a(resultCode);
        }
    }

    @Override
    default void requestResult(int permission, ResultListener resultListener) {
        a(permission, resultListener instanceof a ? (a) resultListener : resultListener::onResult);
    }
}
