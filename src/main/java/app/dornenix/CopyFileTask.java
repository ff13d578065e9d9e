/*
 * Saves the active document to a target path on the calling thread and, on success, posts a
 * SendEmailTask to the main handler. When the save returns false or throws, it shows a copy-failed
 * toast instead. Every path sets the owner's dismissed flag, which ends the copy flow that
 * saveCopy started.
 */
package app.dornenix;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.util.res.FmResource;

import com.fx.app.toast.ToastUtil;

class CopyFileTask implements Runnable {
    final DorneNix review;
    final String targetPath;
    CopyFileTask(final DorneNix review, final String targetPath) {
        this.review = review;
        this.targetPath = targetPath;
    }
    
    @Override
    public void run() {
        try {
            // saveAs with flag 0 writes the copy to targetPath, and its boolean result decides
            // between mailing the copy and showing the failure toast.
            final boolean saveAs = AppManager.getInstance().getReadManager().getActiveFile().getDoc().saveAs(this.targetPath, 0);
            this.review.dismissed = true;
            if (saveAs)
            	AppManager.getInstance().getMainHandler().getHandler().post(new SendEmailTask(this));
            else {
                this.review.dismissed = true;
                AppManager.getInstance().getStatistics();
                ToastUtil.showMessage(FmResource.getStringById(R.string.rv_dornenix_copyfile_faild));
            }
            
        } catch (Exception e) {
            this.review.dismissed = true;
            AppManager.getInstance().getStatistics();
            ToastUtil.showMessage(FmResource.getStringById(R.string.rv_dornenix_copyfile_faild));
        	
        }
    }
}
