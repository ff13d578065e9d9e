/*
 * Receives the user's replace-or-keep choice, ignores the int argument, and runs ItemCallbackTask
 * in the background with the flag.
 */
package app.cloud;

import app.document.FileUtils2;

import com.fx.app.AppManager;

class ItemCallback implements FileUtils2.ReplaceCallback {
    final ProcessItemTask task;

    ItemCallback(ProcessItemTask processItemTask) {
        this.task = processItemTask;
    }

    @Override
    public void onChoice(boolean z, int i) {
        AppManager.getInstance().getMainHandler().runInBackground(new ItemCallbackTask(this, z));
    }
}
