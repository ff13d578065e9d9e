/*
 * Provides a tab entry for reducing a file. A click posts ReduceFileTask to the background, where
 * login is required before the save prompt appears.
 */
package app.cloud;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.ui.TabItem;
import com.fx.app.ui.TabItem.TabInfo;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.util.res.FmResource;

import app.menu.MenuItem2;

class ReduceFileItem implements TabItem {
    final CloudTaskPanel panel;

    ReduceFileItem(CloudTaskPanel cloudTaskPanel) {
        this.panel = cloudTaskPanel;
    }

    @Override
    public void bindTab(TabInfo tabInfo) {
    }

    @Override
    public MenuItem2 getContentItem() {
        return null;
    }

    @Override
    public int getIcon() {
        return R.drawable.nui_home_reduce_file;
    }

    @Override
    public String getText() {
        return FmResource.getString(R.string.nui_reduce_file);
    }

    @Override
    public int getTag() {
        return 28;
    }

    /**
     * Always returns true, while the actual work continues in ReduceFileTask.
     */
    @Override
    public boolean onTabClick(TabInfo tabInfo) {
        AppManager.getInstance().getMainHandler().runInBackground(new ReduceFileTask(this, tabInfo));
        return true;
    }

    /**
     * Uses the same rule as the merge entry: true only for a name ending in .pdf in any case, on
     * current tab 2, for an unstarred item of type 5. For example, an unstarred scan.Pdf
     * qualifies, while scan.docx never does.
     */
    @Override
    public boolean onTabLongClick(TabInfo tabInfo) {
        if (!tabInfo.text.toLowerCase().endsWith(".pdf")) {
            return false;
        }
        if (AppManager.getInstance().getUiLayout().getCurrentTab() == 2) {
            FileListItem fileListItem = tabInfo.listHolder;
            if (fileListItem.itemType == 5 && !fileListItem.starred) {
                return true;
            }
        }
        return false;
    }
}
