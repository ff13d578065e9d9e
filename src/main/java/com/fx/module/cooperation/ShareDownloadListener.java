/*
 * Starts a download once a folder is chosen. It closes the open menu, shows a dialog holding a
 * progress bar and a close button, and hands the work to a DownloadTask on the main handler's
 * background runner. The dialog is kept in module.moreDialog, which DownloadTask,
 * DownloadProgressCallback and DownloadCloseListener all read. It is therefore set before the task
 * starts.
 */
package com.fx.module.cooperation;

import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.fileselect.FolderSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.progress.UICircleProgressBar;

import app.display.ScreenUtils;
import app.util.AppCommonUtil;

class ShareDownloadListener implements FolderSelectDialog.FolderSelectListener
{
    final CooperationModule module;

    ShareDownloadListener(CooperationModule module)
    {
        this.module = module;
    }

    @Override
    public void onFolderSelected(String dirPath, String fileName)
    {
        // An empty folder path ends here with no dialog and no download.
        if (AppCommonUtil.isEmpty(dirPath))
            return;

        if (module.sharedMode) {
            module.dismissPopups();
        } else {
            AppManager.getInstance().getUiLayout().getTabMenu().dismiss();
        }

        View v = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_shared_download, null);
        module.moreDialog = new ButtonDialog(AppManager.getInstance().getActivity(), false, 0, ScreenUtils.getPanelHeight());
        module.moreDialog.setTitleView(null);
        module.moreDialog.setDialogHeight(-2);
        // Touches outside do not close the dialog; the close button wired below does.
        module.moreDialog.setCanceledOnTouchOutside(false);
        module.moreDialog.setContentView(v);
        module.moreDialog.show();
        final UICircleProgressBar progressBar = v.findViewById(R.id.nui_shared_download_progress);
        v.findViewById(R.id.nui_shared_download_close).setOnClickListener(new DownloadCloseListener(this));
        // Started last, after moreDialog is shown and the bar is found, because the task and its
        // progress callback use both.
        AppManager.getInstance().getMainHandler().runInBackground(new DownloadTask(this, dirPath, progressBar));
    }
}
