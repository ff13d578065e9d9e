/*
 * Runs on the UI thread after the check: success deletes the stored item at its stored position,
 * and failure shows the status dialog's fallback warning.
 */
package com.fx.module.esign.adapter;

class ConfirmRunnable implements Runnable {
    final ConfirmCallback callback;
    final boolean success;

    ConfirmRunnable(ConfirmCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        if (success) {
            callback.adapter.deleteItemAt(callback.position, callback.item);
        } else {
            callback.adapter.showStatusDialog(100);
        }
    }
}
