/*
 * Applies a precomputed sync status text to the info line of the task's holder on the UI thread.
 */
package com.fx.uicontrol.filelist.imp;

class StatusRunnable implements Runnable {

    final SyncStatusTask task;
    final String strv;

    StatusRunnable(SyncStatusTask syncStatusTask, String syncsFilesString) {
        this.task = syncStatusTask;
        this.strv = syncsFilesString;
    }

    @Override
    public void run() {
        task.holder.infoView.setText(strv);
    }
}
