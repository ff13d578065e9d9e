/*
 * Shows the replace prompt for one clashing upload, titled with the file name taken from the local
 * item's path, and routes the answer through ItemCallback.
 */
package app.cloud;

import app.document.FileUtils2;

import com.fx.uicontrol.filelist.imp.FileListItem;

class ProcessItemTask implements Runnable {
    final CollectItemsTask collect;
    final FileListItem existing;
    final FileListItem item;

    ProcessItemTask(CollectItemsTask collectItemsTask, FileListItem fileListItem, FileListItem fileListItem2) {
        this.collect = collectItemsTask;
        this.item = fileListItem;
        this.existing = fileListItem2;
    }

    @Override
    public void run() {
        String fileName = FileUtils2.getFileName(this.item.path);
        FileUtils2.showReplaceDialog(fileName, new ItemCallback(this));
    }
}
