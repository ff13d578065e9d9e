/*
 * Runs later on the main handler and unregisters the file chooser's activity listener once a
 * picker result was handled.
 */
package com.fx.module.cpdf.jscore;

import com.fx.app.AppManager;

class PostResultRunnable implements Runnable {
    final ActivityResultListener listener;

    PostResultRunnable(ActivityResultListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        AppManager.getInstance().getEventManager().removeActivityListener(listener.chooser.activityListener);
    }
}
