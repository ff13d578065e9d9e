/*
 * Handles OK on the password prompt: stores the trimmed input as the module's password, closes the
 * prompt, shows progress and checks the password off the UI thread with PasswordCheckTask.
 */
package app.convert;

import android.view.View;

import com.fx.app.AppManager;

class ExportPasswordListener implements View.OnClickListener {
    final ConvertModule module;
    final int fileType;

    ExportPasswordListener(ConvertModule module, int fileType) {
        this.module = module;
        this.fileType = fileType;
    }

    @Override
    public void onClick(View v) {
        module.password = module.errorDialog.getInputEditText().getText().toString().trim();
        module.errorDialog.dismiss();
        module.showProgressDialog();
        AppManager.getInstance().getMainHandler().runInBackground(new PasswordCheckTask(this));
    }
}
