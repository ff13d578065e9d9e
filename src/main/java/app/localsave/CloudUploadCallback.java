/*
 * Finishes the replace branch: it turns the cloud upload result into the task's Message and sends
 * it to the module's result handler. On success the Message carries the item's cloud path, which
 * the handler passes to a reopen or to saveCallback.
 */
package app.localsave;

import com.fx.app.AppManager;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.filelist.imp.FileListItem;

import app.cloud.CloudTaskPanel;

class CloudUploadCallback implements ResultCallback<FmParams, Void, Void> {
    final ReplaceConfirmListener replaceListener;

    CloudUploadCallback(ReplaceConfirmListener replaceListener) {
        this.replaceListener = replaceListener;
    }

    @Override
    public void onResult(boolean success, FmParams fmParams, Void arg1, Void arg2) {
        // arg1 is set before the success branch so a failed upload still reaches the handler, as a
        // failure.
        replaceListener.check.callback.task.message.arg1 = success ? 0 : 1;
        if (success) {
            CloudTaskPanel cloud = (CloudTaskPanel) AppManager.getInstance().findModule("cloud");
            // The upload reports the uploaded item in slot 1; buildItemPath turns it into the path
            // stored in obj.
            FileListItem fileItem = (FileListItem) fmParams.getValue(1);
            String uniquePath = cloud.buildItemPath(fileItem);
            replaceListener.check.callback.task.message.obj = uniquePath;
        }
        replaceListener.check.callback.task.module.resultHandler.sendMessage(replaceListener.check.callback.task.message);
    }
}
