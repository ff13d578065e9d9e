/*
 * Closes the module's download dialog when its close button is tapped. The download itself is not
 * stopped by this listener.
 */
package com.fx.module.cooperation;

import android.view.View;

class DownloadCloseListener implements View.OnClickListener
{
    final ShareDownloadListener listener;

    DownloadCloseListener(ShareDownloadListener listener)
    {
        this.listener = listener;
    }

    public void onClick(View v)
    {
        listener.module.moreDialog.dismiss();
    }
}
