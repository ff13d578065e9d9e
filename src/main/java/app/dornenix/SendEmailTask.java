/*
 * Runs on the main handler after CopyFileTask succeeds. It hands the saved copy's path and the
 * review initiator's address to ShareUtils.sendMail, with the other four arguments empty.
 */
package app.dornenix;

import app.share2.ShareUtils;
import com.fx.app.AppManager;
import com.fx.app.ui.AppActivity;

class SendEmailTask implements Runnable {
        final CopyFileTask copyTask;
        
        SendEmailTask(final CopyFileTask copyTask) {
            this.copyTask = copyTask;
        }
        
        @Override
        public void run() {
            final AppActivity activity = AppManager.getInstance().getActivity();
            final CopyFileTask task = this.copyTask;
            ShareUtils.sendMail(activity, task.targetPath, task.review.reviewInfo.from, "", "", "", "");
        }
    }
