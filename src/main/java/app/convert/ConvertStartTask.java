/*
 * Runs on the UI thread after a password check passes, replacing the module's convertTask and
 * starting the export with its source path, output path and checked password.
 */
package app.convert;

class ConvertStartTask implements Runnable {
    final PasswordCheckTask task;

    ConvertStartTask(PasswordCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.module.convertTask = new ConvertExportDialog();
        task.listener.module.convertTask.startExport(task.listener.fileType,
                task.listener.module.sourcePath,
                task.listener.module.outputPath,
                task.listener.module.password);
    }
}
