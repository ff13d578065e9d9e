/*
 * Runs on the UI thread and shows the adapter's status dialog with code 1 on success and 2 on
 * failure.
 */
package com.fx.module.esign.adapter;

class DeleteResultRunnable implements Runnable {

    final DeleteResultCallback callback;
    final boolean success;

    DeleteResultRunnable(DeleteResultCallback callback, boolean success) {
        this.callback = callback;
        this.success = success;
    }

    @Override
    public void run() {
        callback.menuListener.holder.adapter.showStatusDialog(success ? 1 : 2);
    }
}
