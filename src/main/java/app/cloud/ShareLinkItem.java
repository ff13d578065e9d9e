/*
 * Provides a tab entry that copies a share link. A click runs ShareLinkTask in the background,
 * which requires login before the link is fetched.
 */
package app.cloud;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.ui.TabItem;
import com.fx.app.ui.TabItem.TabInfo;
import com.fx.util.res.FmResource;

import app.menu.MenuItem2;

class ShareLinkItem implements TabItem {
    final CloudTaskPanel panel;

    ShareLinkItem(CloudTaskPanel cloudTaskPanel) {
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
        return R.drawable.nui_share_getlink;
    }

    @Override
    public String getText() {
        return FmResource.getString(R.string.nui_share_copy_share_link);
    }

    @Override
    public int getTag() {
        return 31;
    }

    /**
     * Always returns true; the lookup itself runs later in ShareLinkTask.
     */
    @Override
    public boolean onTabClick(TabInfo tabInfo) {
        AppManager.getInstance().getMainHandler().runInBackground(new ShareLinkTask(this, tabInfo));
        return true;
    }

    /**
     * Items of type 15 are always excluded. Otherwise the result is true only on current tab 2
     * when the item has a sync source, and false on any other tab.
     */
    @Override
    public boolean onTabLongClick(TabInfo tabInfo) {
        boolean z = false;
        if (tabInfo.listHolder.itemType == 15) {
            return false;
        }
        if (AppManager.getInstance().getUiLayout().getCurrentTab() == 2) {
            z = tabInfo.listHolder.hasSyncSource();
        }
        return z;
    }
}
