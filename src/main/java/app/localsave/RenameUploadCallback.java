/*
 * Finishes the rename branch of a cloud save: the upload result sets arg1, a success stores the
 * uploaded item's cloud path in obj, and the Message goes to the result handler.
 */
package app.localsave;

import com.fx.app.AppManager;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.filelist.imp.FileListItem;

import app.cloud.CloudTaskPanel;

class RenameUploadCallback implements ResultCallback<FmParams, Void, Void> {
    final RenameConfirmListener confirmListener;

    RenameUploadCallback(RenameConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onResult(boolean success, FmParams fmParams, Void arg1, Void arg2) {
        // 0 means success; a failure still sends the Message, only with arg1 = 1.
        confirmListener.clickListener.check.callback.task.message.arg1 = success ? 0 : 1;
        if (success) {
            CloudTaskPanel cloud = (CloudTaskPanel) AppManager.getInstance().findModule("cloud");
            // Slot 1 of the upload result is the uploaded item; buildItemPath turns it into the
            // path given to the handler.
            FileListItem fileItem = (FileListItem) fmParams.getValue(1);
            String uniquePath = cloud.buildItemPath(fileItem);
            confirmListener.clickListener.check.callback.task.message.obj = uniquePath;
        }
        confirmListener.clickListener.check.callback.task.module.resultHandler.sendMessage(confirmListener.clickListener.check.callback.task.message);
    }
}
