/*
 * Finishes the direct-upload branch taken when no name clash was found. The upload result becomes
 * arg1, the uploaded item's cloud path becomes obj, and the Message goes to the result handler.
 */
package app.localsave;

import com.fx.app.AppManager;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.filelist.imp.FileListItem;

import app.cloud.CloudTaskPanel;

class CloudUploadResultCallback implements ResultCallback<FmParams, Void, Void> {
    final CloudOverwriteCheck check;

    CloudUploadResultCallback(CloudOverwriteCheck check) {
        this.check = check;
    }

    @Override
    public void onResult(boolean success, FmParams fmParams, Void arg1, Void arg2) {
        // 0 means success to the result handler, so a failure still sends the Message, only with
        // arg1 = 1.
        check.callback.task.message.arg1 = success ? 0 : 1;
        if (success) {
            CloudTaskPanel cloud = (CloudTaskPanel) AppManager.getInstance().findModule("cloud");
            // Slot 1 of the upload result holds the uploaded item.
            FileListItem fileItem = (FileListItem) fmParams.getValue(1);
            String uniquePath = cloud.buildItemPath(fileItem);
            check.callback.task.message.obj = uniquePath;
        }
        check.callback.task.module.resultHandler.sendMessage(check.callback.task.message);
    }
}
