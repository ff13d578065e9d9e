/*
 * Background job that writes the document to the cache file out.pdf and passes the result to
 * CreateDocumentCallback, which opens the document picker.
 */
package app.localsave;

import android.os.Message;

class CreateDocumentTask implements Runnable {
    final LocalSaveAsModule module;
    final String path;
    final Message message;
    final String fileName;

    CreateDocumentTask(LocalSaveAsModule module, String path, Message message, String fileName) {
        this.module = module;
        this.path = path;
        this.message = message;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // path is the out.pdf cache path that the activity result listener later copies to the
        // picked location.
        module.performSave(module.operation, path, new CreateDocumentCallback(this));
    }
}
