/*
 * Receives the result of a download started by UpdateChoiceCallback and passes it, with the saved
 * file path, to RemoveViewRunnable on the UI thread, which removes the overlay.
 */
package com.fx.module.cpdf;

import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;

class DownloadCallback extends AbstractResultCallback<Object, Void, Void> {
    final UpdateChoiceCallback updateChoiceCallback;
    final String filePath;

    DownloadCallback(UpdateChoiceCallback updatechoicecallback, String fileInfo) {
        this.updateChoiceCallback = updatechoicecallback;
        this.filePath = fileInfo;
    }

    @Override
    public void onResult(boolean success, Object obj, Void v, Void v1) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new RemoveViewRunnable(this, success));
    }

}
