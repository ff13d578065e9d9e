/*
 * Background check that the entered password opens the source PDF: on failure it clears
 * module.password, then on the UI thread either asks again through RetryPromptTask or starts the
 * export through ConvertStartTask.
 */
package app.convert;

import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import app.util.AppCommonUtil;

class PasswordCheckTask implements Runnable {
    final ExportPasswordListener listener;

    PasswordCheckTask(ExportPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            PDFDoc doc = new PDFDoc(listener.module.sourcePath);
            int e = doc.load(listener.module.password.getBytes());
            // Both a nonzero load result and any exception count as a wrong password.
            if (e != 0) {
                listener.module.password = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.module.password = null;
        }
        // An empty password is handled like a failed one, so a blank entry leads to the retry
        // prompt.
        if (AppCommonUtil.isEmpty(listener.module.password)) {
            listener.module.dismissProgressDialog();
            AppManager.getInstance().getMainHandler().runOnUiThread(new RetryPromptTask(this));
        } else {
            listener.module.dismissProgressDialog();
            AppManager.getInstance().getMainHandler().runOnUiThread(new ConvertStartTask(this));
        }
    }
}
