/*
 * UI-thread update built from a single sync progress callback; it changes nothing when the
 * listener is not current. Example: done 1 and total 3 give 0.333…, so the text is "33% "
 * (truncated) followed by the synced label, and the bar progress is about 33.3. Exceptions are
 * printed rather than propagated.
 */
package com.fx.uicontrol.filelist.imp;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.util.res.FmResource;

class SyncProgressTask implements Runnable {
    final SyncProgressListener listener;
    final long done;
    final long total;

    SyncProgressTask(SyncProgressListener listener, long done, long total) {
        this.listener = listener;
        this.done = done;
        this.total = total;
    }

    public void run() {
        try {
            if (!listener.isCurrent) return;
            double percent = (double)done/(double)total;
            final String status = (int)(percent*100)+"% "+ FmResource.getString(R.string.sync_status_synced);
            listener.viewHolder.dateText.setText(status);
            listener.progressBar.setProgress((float) percent * 100.0F);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
