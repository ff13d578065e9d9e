/*
 * Receives the result of a download whose progress view sits in the UI layout root, and posts a
 * TopFrameDismissTask through the main handler to detach that view.
 */
package com.fx.module.cpdf;

import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;

class TopFrameDownloadCallback extends AbstractResultCallback<Object, Void, Void> {
    final MessageBoxManager manager;
    final String filePath;

    TopFrameDownloadCallback(MessageBoxManager manager, String filePath) {
        this.manager = manager;
        this.filePath = filePath;
    }

    public void onResult(boolean success, Object t1, Void t2, Void t3) {
        AppManager.getInstance().getMainHandler().getHandler().post(new TopFrameDismissTask(this, success));
    }
}
