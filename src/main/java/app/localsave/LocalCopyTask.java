/*
 * Background job for a local save: it runs performSave on the path actually written, which may be
 * a cache file, and passes the result to LocalCopyCallback along with the path the user chose.
 */
package app.localsave;

import android.os.Message;

import java.io.File;

class LocalCopyTask implements Runnable {
    final LocalSaveAsModule module;
    final String path;
    final Message message;
    final String sourcePath;
    final File file;

    LocalCopyTask(LocalSaveAsModule module, String path, Message message, String srcPath, File file) {
        this.module = module;
        this.path = path;
        this.message = message;
        // sourcePath is the path the user chose; path differs from it when saveToPath redirected
        // the write to the cache.
        this.sourcePath = srcPath;
        this.file = file;
    }

    @Override
    public void run() {
        module.performSave(module.operation, path, new LocalCopyCallback(this));
    }
}
