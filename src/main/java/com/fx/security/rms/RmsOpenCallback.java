/*
 * Completes a .ppdf open once rmsController.decryptFile reports. On failure the task's callback
 * gets false. On success the original path's read and save files are recorded in the module's
 * maps, and the viewer gets a reader over the decrypted file and a writer on the output cache
 * path.
 */
package com.fx.security.rms;

import com.fx.data.AbstractResultCallback;
import com.fx.data.FileDataSource;
import com.fx.data.FileDataWriter;

class RmsOpenCallback extends AbstractResultCallback<Integer, Void, Void> {
    final String outputPath;
    final String sec;
    final RmsOpenTask task;

    RmsOpenCallback(RmsOpenTask task, String sec, String outputPath) {
        this.task = task;
        this.sec = sec;
        this.outputPath = outputPath;
    }

    @Override
    public void onResult(boolean success, Integer integer, Void aVoid, Void aVoid2) {
        if (!success) {
            task.callback.onResult(false, null, null, null);
        } else {
            FileDataSource reader = new FileDataSource(this.sec, 0);
            FileDataWriter writer = new FileDataWriter(this.outputPath);
            task.handler.module.openedPaths.put(task.path, sec);
            task.handler.module.cachePaths.put(task.path, outputPath);
            task.callback.onResult(true, reader, writer, null);
        }
    }
}
