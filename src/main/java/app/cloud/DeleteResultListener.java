/*
 * Ignores the event, flag and code it receives and always posts DeleteDialogTask to the UI thread,
 * so the prompt follows every callback.
 */
package app.cloud;

import com.fx.app.AppManager;
import com.fx.app.old.DM_Event;

class DeleteResultListener implements DM_Event.Callback {
    final ConfirmDeleteTask task;

    DeleteResultListener(ConfirmDeleteTask confirmDeleteTask) {
        this.task = confirmDeleteTask;
    }

    @Override
    public void onEvent(DM_Event dM_Event, boolean z, int i) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new DeleteDialogTask(this));
    }
}
