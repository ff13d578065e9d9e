/*
 * Shows the module's existing errorDialog again on the UI thread, changing only its title and
 * prompt to the retry text and keeping outside touches from closing it.
 */
package app.convert;

import com.zaltero.mobile.pdf.cnedu.R;

class RetryPromptTask implements Runnable {
    final PasswordCheckTask task;

    RetryPromptTask(PasswordCheckTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.module.errorDialog.setTitle(R.string.export_password_retry_title);
        task.listener.module.errorDialog.getPromptView().setText(R.string.export_password_retry);
        task.listener.module.errorDialog.getDialog().setCanceledOnTouchOutside(false);
        task.listener.module.errorDialog.show();
    }
}
