/*
 * Turns one progress report into a percentage, stores it in the module's pageCount field, and
 * shows it on the download bar.
 */
package com.fx.module.cooperation;

class DownloadProgressRunnable implements Runnable
{
    final DownloadProgressCallback callback;
    final float progress;
    final float total;

    DownloadProgressRunnable(DownloadProgressCallback callback, float progress, float total)
    {
        this.callback = callback;
        this.progress = progress;
        this.total = total;
    }

    public void run()
    {
        // For example, 30 of 120 gives 25. A total of zero gives NaN or infinity in float, which
        // the int cast turns into 0 or Integer.MAX_VALUE.
        callback.task.listener.module.pageCount = (int) (progress / total * 100.0F);
        // Above 90 the bar holds at 95: 46 of 50 gives 92 and is shown as 95, while 45 of 50 stays
        // at 90.
        if (callback.task.listener.module.pageCount > 90) {
            callback.task.listener.module.pageCount = 95;
        }
        callback.task.progressBar.setProgress(callback.task.listener.module.pageCount);
    }
}
