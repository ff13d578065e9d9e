package com.zaltero.uiextensions;

/**
 * ResultRequester provides request Activity result ability.
 */
public interface ResultRequester {
    /**
     * The result listener interface will get the operation result of the calling.
     */
    interface ResultListener {
        /**
         * The operation result of the calling.
         *
         * @param resultCode The result code.
         */
        void onResult(int resultCode);
    }

    /**
     * To request the result after an intent calling.
     *
     * @param resultCode     The request code.
     * @param resultListener A callback handler that receives the result.
     */
    void requestResult(int resultCode, ResultListener resultListener);
}
