/*
 * Runs on the UI thread and writes a progress text and percentage into the thumbnail holder of its
 * listener; the long percentage is cast to int for the bar.
 */
package com.fx.uicontrol.filelist.imp;

class ProgressRunnable implements Runnable {

    final SyncProgressListener listener;
    final String strv;
    final long longv;

    ProgressRunnable(SyncProgressListener syncProgressListener, String syncsFilesString, long percnt) {
        this.listener = syncProgressListener;
        this.strv = syncsFilesString;
        this.longv = percnt;
    }

    @Override
    public void run() {
        listener.holder.infoView.setText(strv);
        listener.progressBar.setProgress((int) longv);
    }
}
