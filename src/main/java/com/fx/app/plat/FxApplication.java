/*
 * Routes onCreate through performCreate, so overrides of performCreate must still call super.
 */
package com.fx.app.plat;

import android.app.Application;

public class FxApplication extends Application {
    public void performCreate() {
        super.onCreate();
    }

    @Override
    public void onCreate() {
        performCreate();
    }
}
