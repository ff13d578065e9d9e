/*
 * Handles OK in the rename dialog. It closes the dialog, shows progress, and runs NameConfirmTask
 * in the background with the full new name.
 */
package app.cloud;

import android.view.View;
import android.widget.EditText;

import app.util.AppCommonUtil;

import com.fx.app.AppManager;
import com.fx.app.ui.TabItem.TabInfo;
import com.fx.uicontrol.dialog.ConfirmDialog;

class NameConfirmListener implements View.OnClickListener {
    final ConfirmDialog dialog;
    final TabInfo item;
    final EditText nameEdit;
    final CloudTaskPanel panel;

    NameConfirmListener(CloudTaskPanel cloudTaskPanel, ConfirmDialog confirmDialog, EditText editText, TabInfo tabInfo) {
        this.panel = cloudTaskPanel;
        this.dialog = confirmDialog;
        this.nameEdit = editText;
        this.item = tabInfo;
    }

    @Override
    public void onClick(View view) {
        // When AppCommonUtil reports a fast double click, the tap does nothing, so a quick second
        // tap does not start another rename. panel.downloadPath is read at tap time.
        if (!AppCommonUtil.isFastDoubleClick()) {
            this.dialog.dismiss();
            this.panel.showProgress();
            // The user edits only the base name. With downloadPath ".pdf", " report " becomes
            // "report.pdf", and empty input becomes just ".pdf".
            AppManager.getInstance().getMainHandler().runInBackground(new NameConfirmTask(this, this.nameEdit.getText().toString().trim() + this.panel.downloadPath));
        }
    }
}
