/*
 * Builds a one-item merge list from the tab's file and starts the merge through a new
 * ConvertCreateController kept in panel.cloudAccount.
 */
package app.cloud;

import app.convert.create.ConvertCreateController;

import com.fx.uicontrol.filelist.imp.FileListItem;

import java.util.ArrayList;
import java.util.List;

class MergePdfTask implements Runnable {
    final MergePdfLoginCallback loginCallback;

    MergePdfTask(MergePdfLoginCallback mergePdfLoginCallback) {
        this.loginCallback = mergePdfLoginCallback;
    }

    @Override
    public void run() {
        List<FileListItem> arrayList = new ArrayList<>();
        // The tab's own item is tagged in place, with the account name as source and the account's
        // ownerId as owner, so those values remain on it after the merge starts.
        this.loginCallback.tab.listHolder.source = this.loginCallback.item.panel.currentAccount.account.getName();
        FileListItem fileListItem = this.loginCallback.tab.listHolder;
        fileListItem.owner = this.loginCallback.item.panel.currentAccount.ownerId;
        arrayList.add(fileListItem);
        this.loginCallback.item.panel.cloudAccount = new ConvertCreateController(200);
        this.loginCallback.item.panel.cloudAccount.startMergeWithMode(arrayList, true);
    }
}
