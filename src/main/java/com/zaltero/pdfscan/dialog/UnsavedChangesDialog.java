/*
 * Builds one two-button alert in the constructor and routes each button to a hook that a subclass
 * fills in. show() reuses that same dialog each time it is called.
 */
package com.zaltero.pdfscan.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zaltero.pdfscan.R;

/**
 * Asks what to do with a page's unsaved edits before leaving it: stay on the page (onSave) or go
 * on (onDiscard).
 */
public abstract class UnsavedChangesDialog {
    private final AlertDialog dialog;

    public UnsavedChangesDialog(Activity activity) {
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.scan_string_warning)
                .setMessage(R.string.exit_scan_prompt)
                .setPositiveButton(R.string.scan_discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The discard-labelled positive button calls onDiscard, and the dialog
                        // closes itself after either button.
                        onDiscard();
                    }
                })
                .setNegativeButton(R.string.scan_string_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        onSave();
                    }
                })
                .create();
    }

    protected abstract void onSave();

    protected abstract void onDiscard();

    /**
     * Cancelling the dialog, for example with back, calls neither onSave nor onDiscard.
     */
    public void show() {
        dialog.show();
    }
}
