/*
 * Takes the Activator result and hands it, as an ActivationResult holding this activator, dialog
 * and activity, to the main handler's runOnUiThread, where the dialog and activator are used.
 */
package com.fx.app.license2;

import android.app.Activity;
import android.app.AlertDialog;

import app.activation.Activator;

import com.fx.app.AppManager;

class ActivationHandler implements Activator.ActivationCallback {
  final LicenseActivator activator;
  final AlertDialog dialog;
  final Activity activity;

  ActivationHandler(LicenseActivator activator, AlertDialog dialog, Activity activity) {
    this.activator = activator;
    this.dialog = dialog;
    this.activity = activity;
  }

  @Override
  public void onResult2(boolean success, String message, String keyFile) {
    AppManager.getInstance().getMainHandler().runOnUiThread(new ActivationResult(this, success, message, keyFile));
  }
}
