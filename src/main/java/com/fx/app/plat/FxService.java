/*
 * Sends bind and start requests to hooks; subclasses must supply createBinder and may override
 * handleStartCommand.
 */
package com.fx.app.plat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FxService extends Service {
    /**
     * Returning null means clients cannot bind to the service.
     */
    public abstract IBinder createBinder(Intent intent);

    public int handleStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return createBinder(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return handleStartCommand(intent, flags, startId);
    }
}
