/*
 * Saves a tab's remote item through the current account into a local file. On success it posts
 * PostDownloadTask to the UI thread with that path.
 */
package app.cloud;

import app.document.StoragePaths;

import com.fx.app.AppManager;
import com.fx.app.ui.TabItem.TabInfo;

import java.io.File;

class DownloadTask implements Runnable {
    final TabInfo item;
    final int mode;
    final CloudTaskPanel panel;

    DownloadTask(CloudTaskPanel cloudTaskPanel, int i, TabInfo tabInfo) {
        this.panel = cloudTaskPanel;
        this.mode = i;
        this.item = tabInfo;
    }

    @Override
    public void run() {
        String downloadPath;
        // Mode 0 targets the reduce-export folder and every other mode uses the files folder. For
        // example, text a.pdf becomes the files path followed by a.pdf.
        if (this.mode == 0) {
            downloadPath = StoragePaths.getReduceExportedPath() + this.item.text;
        } else {
            downloadPath = StoragePaths.getFilesPath() + this.item.text;
        }
        File file = new File(downloadPath);
        if (file.exists()) {
            file.delete();
        }
        int saveFile = this.panel.currentAccount.account.saveFile(AppManager.getInstance().getActivity(), this.panel.currentAccount, this.item.listHolder, downloadPath, 0);
        // The progress dialog closes whatever saveFile returns; only a result of 0 leads on.
        this.panel.dismissProgressDialog();
        if (saveFile == 0) {
            AppManager.getInstance().getMainHandler().runOnUiThread(new PostDownloadTask(this, downloadPath));
        }
    }
}
