/*
 * Receives the set-default result and hands it to DeleteResultRunnable on the UI thread, since
 * performSetDefault may report from a background thread.
 */
package com.fx.module.esign.adapter;

import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;

class DeleteResultCallback implements Event.Callback {

    final MenuItemClickListener menuListener;

    DeleteResultCallback(MenuItemClickListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void result(Event event, final boolean success) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new DeleteResultRunnable(this, success));
    }
}
