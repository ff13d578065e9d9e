/*
 * A full-size overlay that inflates a progress-bar layout and stays invisible until a caller shows
 * it. The same object also owns two dialogs, each created on first use: a spinner ProgressDialog
 * and a LoadingDialog. show picks one of them by its flag, and setMessage, isDialogShowing and
 * dismissDialogs act on whichever of them exist.
 */
package com.zaltero.pdfscan.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltero.pdfscan.R;

public class ProgressBarView extends FrameLayout {

    private ProgressDialog progressDialog;
    private LoadingDialog alertDialog;

    public ProgressBarView(Context context) {
        super(context);
        init(context);
    }

    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.fx_photo2pdf_fragment_progress_bar, this, true);

        // Being clickable, the overlay takes the touches that reach it while it is visible.
        this.setClickable(true);
        this.setVisibility(View.INVISIBLE);
    }

    public void dismissDialogs() {

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * The progress dialog is checked first. Once it exists, its state alone is returned, even if
     * the loading dialog is the one on screen.
     */
    public boolean isDialogShowing() {

        if (progressDialog != null) {
            return progressDialog.isShowing();
        }

        if (alertDialog != null) {
            return alertDialog.isShowing();
        }

        return false;
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setMessage(String msg) {

        // The message goes to the progress dialog if it has been created, and otherwise to the
        // loading dialog.
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
            return;
        }

        if (alertDialog != null) {
            alertDialog.setMessage(msg);
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void show(Activity activity, boolean spinner) {

        if (spinner) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);

                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(false);
            }

            // The message is cleared on every spinner show, so text from an earlier setMessage
            // does not carry over.
            progressDialog.setMessage("");
            progressDialog.show();
        } else {
            if (alertDialog == null) {
                alertDialog = new LoadingDialog(activity);

                // Not cancelable, so the back key does not close it; dismissDialogs is the way to
                // close it.
                alertDialog.setCancelable(false);
                alertDialog.setIndeterminate(false);
            }

            alertDialog.show();
        }
    }
}
