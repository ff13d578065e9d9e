package com.fx.uicontrol.filelist.imp;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.view.UICircleProgressBar;
import com.fx.util.res.FmResource;
import app.cloud.CloudProvider;

/**
 * The adapter argument is not kept. Updates go to the holder and bar given at registration.
 */
class SyncProgressListener implements CloudProvider.ProgressListener {
    final FmFileThumbAdapter.ThumbViewHolder holder;
    final UICircleProgressBar progressBar;

    SyncProgressListener(FmFileThumbAdapter fmFileThumbAdapter, FmFileThumbAdapter.ThumbViewHolder holder, UICircleProgressBar progressBar) {
        this.holder = holder;
        this.progressBar = progressBar;

    }

    @Override
    public void onProgress(long l, long l1) {
        try {
            // For example, 512 of 2048 bytes gives 25. A zero total throws ArithmeticException,
            // which is caught, so no update is posted.
            long percnt = l * 100 / l1;
            int per = (int) percnt;
            String syncsFilesString = per + "% " + FmResource.getString(R.string.sync_status_synced);
            AppManager.getInstance().getMainHandler().runOnUiThread(new ProgressRunnable(this, syncsFilesString, percnt));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
