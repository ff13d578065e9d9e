/*
 * Finishes a serial activation. On failure it dismisses the progress dialog and shows an exiting
 * error, using the server message or, when that is empty, the unknown-error string. On success it
 * passes the key file to handleResponse with code OK, and handleResponse dismisses the dialog
 * itself.
 */
package com.fx.app.license2;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.util.res.FmResource;

import app.util.AppCommonUtil;

class ActivationResult implements Runnable {
  final ActivationHandler callback;
  final boolean success;
  final String message;
  final String keyFile;
  ActivationResult(ActivationHandler callback, boolean success, String message, String keyFile) {
    this.callback = callback;
    this.success = success;
    this.message = message;
    this.keyFile = keyFile;
  }

  @Override
  public void run() {
    if (!success) {
      callback.dialog.dismiss();

      if (AppCommonUtil.isEmpty(message)) {
        callback.activator.showError(callback.activity, FmResource.getStringByName(callback.activity, "rv_license_info_error_unknown", R.string.rv_license_info_error_unknown));
      } else {
        callback.activator.showError(callback.activity, message);
      }
    } else {
      callback.activator.handleResponse(callback.activity, "OK", keyFile, callback.dialog);
    }
  }
}
