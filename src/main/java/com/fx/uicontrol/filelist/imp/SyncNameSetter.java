/*
 * Runs on the UI thread and writes the loader's precomputed status text into that holder's
 * dateText.
 */
package com.fx.uicontrol.filelist.imp;

class SyncNameSetter implements Runnable {
    final SyncNameLoader loader;

    final String text;

    SyncNameSetter(SyncNameLoader syncNameLoader, String status) {
        loader = syncNameLoader;
        text = status;
    }

    public void run() {
        loader.viewHolder.dateText.setText(text);
    }
}
