/*
 * Background job that writes the document to the cloud temp path and hands the result to
 * CloudSaveCallback, carrying the listing needed for the name clash check.
 */
package app.localsave;

import android.os.Message;

import java.util.List;

class CloudSaveTask implements Runnable {
    final LocalSaveAsModule module;
    final String path;
    final Message message;
    final String fileName;
    final List fileList;

    CloudSaveTask(LocalSaveAsModule module, String path, Message message, String fileName, List fileList) {
        this.module = module;
        this.path = path;
        this.message = message;
        this.fileName = fileName;
        this.fileList = fileList;
    }

    @Override
    public void run() {
        // operation is read when the job runs, so it is the value set by the latest
        // startSaveWithDialog.
        module.performSave(module.operation, path, new CloudSaveCallback(this));
    }
}
