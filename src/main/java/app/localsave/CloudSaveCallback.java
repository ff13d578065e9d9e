/*
 * Receives the outcome of writing the cloud temp file and either reports the failure or moves to
 * the overwrite check on the UI thread.
 */
package app.localsave;

import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;

class CloudSaveCallback implements Event.Callback {
    final CloudSaveTask task;

    CloudSaveCallback(CloudSaveTask task) {
        this.task = task;
    }

    @Override
    public void result(Event event, final boolean success) {
        // On failure no upload happens; arg1 = 1 marks the Message as failed so the handler shows
        // the failure toast.
        if (!success) {
            task.message.arg1 = 1;
            task.module.resultHandler.sendMessage(task.message);
        } else {
            //check if file already exist in current cloud folder.
            AppManager.getInstance().getMainHandler().runOnUiThread(new CloudOverwriteCheck(this));
        }
    }
}
