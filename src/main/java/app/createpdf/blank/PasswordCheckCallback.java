/*
 * Reports the end of a password prompt. With no password kept it drops the item from the page's
 * list; otherwise it stores the password in the item's subtitle. In both cases it releases the
 * waiting worker.
 */
package app.createpdf.blank;

import com.fx.app.old.DM_Event;
import com.fx.util.log.AndroidLogger;

class PasswordCheckCallback implements DM_Event.Callback {
    final PasswordCheckTask task;

    PasswordCheckCallback(PasswordCheckTask task) {
        this.task = task;
    }

    @Override
    public void onEvent(DM_Event evt, boolean success, int amount) {
        if (app.util.AppCommonUtil.isEmpty(task.page.password)) {
            AndroidLogger.debug("jdoe", String.format(" remove this item~"));
            task.page.fileList.remove(task.item);
        } else {
            AndroidLogger.debug("jdoe", String.format(" set passwd ~"));
            task.item.subtitle = task.page.password;
        }
        task.latch.countDown();
    }
}
