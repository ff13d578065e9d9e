/*
 * Receives the answer from the replace dialog and hands it, together with the clash details, to a
 * CopyOnConfirmTask through runInBackground. The choice value is not used.
 */
package app.cloud;

import com.fx.app.AppManager;

import app.document.FileUtils2;

class DuplicateCheckCallback implements FileUtils2.ReplaceCallback {
    final DuplicateCheckTask task;

    DuplicateCheckCallback(final DuplicateCheckTask task) {
        this.task = task;
    }

    @Override
    public void onChoice(boolean confirmed, int choice) {
        AppManager.getInstance().getMainHandler().runInBackground(new CopyOnConfirmTask(this, confirmed));
    }
}
