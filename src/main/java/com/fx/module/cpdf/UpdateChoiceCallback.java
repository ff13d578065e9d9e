/*
 * Acts on the user's answer to a prompt built by CpdfUpdateManager.showUpdateNotification. The
 * action fixed there decides the response: 0 opens an email to the owner, 1 copies the link and
 * shows a toast, and 2 downloads the file through a DocumentViewer whose view is laid over the
 * content.
 */
package com.fx.module.cpdf;

import android.content.Intent;
import android.net.Uri;

import app.document.DocumentViewer;
import app.document.StoragePaths;
import app.share2.SystemUtils;
import com.fx.app.toast.ToastUtil;
import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;
import com.fx.module.account.AppZalteroAccount;

class UpdateChoiceCallback extends AbstractResultCallback<Integer, Boolean, Void> {
    final CpdfUpdateManager manager;
    final int action;
    final String email;
    final String link;

    UpdateChoiceCallback(CpdfUpdateManager manager, int action, String email, String link) {
        this.manager = manager;
        this.action = action;
        this.email = email;
        this.link = link;
    }

    @Override
    public void onResult(boolean success, Integer choice, Boolean suppress, Void reserved) {
        // A failed result is ignored entirely, suppress flag included.
        if (!success) {
            return;
        }

        // The suppress flag is honoured even when the choice index is negative.
        if (suppress != null && suppress) {
            manager.promptSuppressed = true;
        }

        // Any non-negative choice triggers the action; the box has one button, so the index itself
        // is not examined.
        if (choice >= 0) {
            switch (action) {
                case 1:
                    SystemUtils.copyToClipboard(link);
                    AppManager.getInstance().getStatistics();
                    ToastUtil.show(
                            R.string.cpdf_update_notification_copy_success);
                    break;
                case 2:
                    // The target path is the storage root, a slash, and the name the viewer
                    // derives from the current document's path; for example, root /r and name
                    // n.pdf give /r/n.pdf.
                    manager.downloader = new DocumentViewer();
                    Intent intent2 = new Intent();
                    intent2.setData(
                            Uri.parse(AppManager.getInstance().getReadManager().getDocManager()
                                              .getFilePath()));
                    final String filePath = StoragePaths.getRootPath();
                    String strPath = filePath + "/" + manager.downloader.getFileName(intent2, filePath);
                    // The overlay is attached before the download starts, so Back is routed to the
                    // viewer while the download runs.
                    manager.overlayView = manager.downloader.getView();
                    AppManager.getInstance().getReadManager().getUiManager().getMainFrame().getContentView()
                            .addView(manager.overlayView);

                    // A fresh intent carries the download address: the link followed by
                    // &access_token= and the token fetched on the thread running this callback.
                    intent2 = new Intent();
                    intent2.setData(
                            Uri.parse(link + "&access_token=" + AppZalteroAccount.fromModuleManager()
                                    .waitForAccessToken()));
                    // DownloadCallback receives the same target path, which openFile later uses.
                    manager.downloader
                            .download(intent2, strPath, new DownloadCallback(this, strPath));
                    break;

                case 0:
                    SystemUtils.sendEmail(AppManager.getInstance().getActivity(), email,
                                          411);
                    break; 
            }
        }
    }
}
