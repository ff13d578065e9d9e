package com.fx.module.ai;

import com.zaltero.mobile.pdf.cnedu.R;

class PasswordRetryRunnable implements Runnable {
    final LoadPasswordDocTask loadTask;

    PasswordRetryRunnable(final LoadPasswordDocTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void run() {
        this.loadTask.stage.task.step.flow.aiModule.confirmDialog.setTitle(R.string.export_password_retry_title);
        this.loadTask.stage.task.step.flow.aiModule.confirmDialog.getMessageView().setText(R.string.export_password_retry);
        this.loadTask.stage.task.step.flow.aiModule.confirmDialog.getDialog().setCanceledOnTouchOutside(false);
        this.loadTask.stage.task.step.flow.aiModule.confirmDialog.show();
    }
}
