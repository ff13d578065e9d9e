/*
 * Checks each item to upload against the current remote folder's children. Items with no name
 * clash are queued at once, and clashing ones go to a replace prompt on the UI thread.
 * panel.pageIndex is a countdown shared with ItemCallbackTask, and whichever step brings it to
 * zero calls addDownloadTasks with the full list.
 */
package app.cloud;

import app.document.FileUtils2;

import com.fx.app.AppManager;
import com.fx.uicontrol.filelist.imp.FileListItem;

import java.util.ArrayList;
import java.util.List;

class CollectItemsTask implements Runnable {
    final CloudTaskPanel panel;
    final List items;

    CollectItemsTask(CloudTaskPanel cloudTaskPanel, List list) {
        this.panel = cloudTaskPanel;
        this.items = list;
    }

    @Override
    public void run() {
        FileListItem currentFolder = this.panel.fileListView.getCurrentDir();
        List arrayList = new ArrayList();
        this.panel.currentAccount.account.listChildren(AppManager.getInstance().getActivity(), this.panel.currentAccount, currentFolder, arrayList);
        // The countdown is set before any item is handled, so both paths count down from the full
        // size. With an empty list the loop never runs and addDownloadTasks is not called.
        this.panel.pageIndex = this.items.size();
        for (FileListItem fileListItem : (List<FileListItem>) this.items) {
            // Matching compares the local item's name with the freshly fetched remote children.
            FileListItem findFileItemByPath = FileUtils2.findFileItemByPath(fileListItem.name, arrayList);
            if (findFileItemByPath != null) {
                // An item with the same name already exists remotely: ask before replacing it
                AppManager.getInstance().getMainHandler().runOnUiThread(new ProcessItemTask(this, fileListItem, findFileItemByPath));
            } else {
                this.panel.queueUpload(fileListItem);
                this.panel.pageIndex--;
                // With three items where one clashes, two direct uploads bring the count to 1, and
                // the clash's answer later brings it to 0.
                if (this.panel.pageIndex == 0) {
                    this.panel.addDownloadTasks(this.items);
                }
            }
        }
    }
}
