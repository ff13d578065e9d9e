/*
 * Runs on the main thread to show the password prompt for one item, carrying the page, the item
 * and the latch that its callback needs.
 */
package app.createpdf.blank;

import com.fx.uicontrol.filelist.imp.FileListItem;

import java.util.concurrent.CountDownLatch;

class PasswordCheckTask implements Runnable {
    final CreatePdfMergePage page;
    final FileListItem item;
    final CountDownLatch latch;

    PasswordCheckTask(CreatePdfMergePage page, FileListItem item, CountDownLatch latch) {
        this.page = page;
        this.item = item;
        this.latch = latch;
    }

    @Override
    public void run() {
        page.showPasswordDialog(item.path, new PasswordCheckCallback(this));
    }
}
