/*
 * Holds one name clash found by UploadFilesTask: the file to upload, the remote item with the same
 * name and the target folder. When run, it shows the replace dialog titled with the file name
 * taken from the path.
 */
package app.cloud;

import com.fx.uicontrol.filelist.imp.FileListItem;

import app.document.FileUtils2;

class DuplicateCheckTask implements Runnable {
    final UploadFilesTask uploadTask;
    final FileListItem item;
    final FileListItem existing;
    final FileListItem folder;

    DuplicateCheckTask(final UploadFilesTask uploadTask, final FileListItem item, final FileListItem existing, final FileListItem folder) {
        this.uploadTask = uploadTask;
        this.item = item;
        this.existing = existing;
        this.folder = folder;
    }

    @Override
    public void run() {
        FileUtils2.showReplaceDialog(FileUtils2.getFileName(this.item.path), new DuplicateCheckCallback(this));
    }
}
