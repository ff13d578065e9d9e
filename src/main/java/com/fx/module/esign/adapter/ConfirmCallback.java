/*
 * Carries the adapter, position and item of a pending deletion from the background check to the UI
 * thread. result, invoked on the worker thread, ignores the event and posts a ConfirmRunnable with
 * the outcome.
 */
package com.fx.module.esign.adapter;

import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;
import com.fx.module.esign.model.SignatureData;

class ConfirmCallback implements Event.Callback {
    final BaseSignatureAdapter adapter;
    final int position;
    final SignatureData item;

    ConfirmCallback(BaseSignatureAdapter adapter, int position, SignatureData item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void result(Event event, boolean success) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new ConfirmRunnable(this, success));
    }
}
