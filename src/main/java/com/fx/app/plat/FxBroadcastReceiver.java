/*
 * Passes each broadcast from onReceive to handleReceive, which does nothing unless a subclass
 * overrides it.
 */
package com.fx.app.plat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class FxBroadcastReceiver extends BroadcastReceiver {
    public void handleReceive(Context context, Intent intent) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleReceive(context, intent);
    }
}
