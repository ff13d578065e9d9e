/*
 * Applies the user's answer to one name clash and advances the shared pageIndex countdown that
 * CollectItemsTask started.
 */
package app.cloud;

import java.util.ArrayList;
import java.util.List;

class ItemCallbackTask implements Runnable {
    final ItemCallback callback;
    final boolean replace;

    ItemCallbackTask(ItemCallback itemCallback, boolean z) {
        this.callback = itemCallback;
        this.replace = z;
    }

    @Override
    public void run() {
        // Replacing deletes the existing remote item first and then queues the local one.
        // Declining uploads nothing but still counts the item as handled.
        if (this.replace) {
            List arrayList = new ArrayList();
            arrayList.add(this.callback.task.existing);
            this.callback.task.collect.panel.currentAccount.account.deleteItems(this.callback.task.collect.panel.currentAccount, arrayList);
            this.callback.task.collect.panel.queueUpload(this.callback.task.item);
        }
        ProcessItemTask processItemTask = this.callback.task;
        processItemTask.collect.panel.pageIndex = processItemTask.collect.panel.pageIndex - 1;
        // The last item to be answered triggers addDownloadTasks with the full item list.
        if (this.callback.task.collect.panel.pageIndex == 0) {
            this.callback.task.collect.panel.addDownloadTasks(this.callback.task.collect.items);
        }
    }
}
