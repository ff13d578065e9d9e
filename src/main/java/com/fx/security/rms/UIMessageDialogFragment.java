/*
 * Shows a message with an optional title in an alert dialog that has one OK button, which closes
 * it. Title and message are read from the fragment arguments in handleCreate, written to the saved
 * state in saveState, and read back in createDialog when saved state exists. A null or empty title
 * leaves the dialog without a title.
 */
package com.fx.security.rms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.plat.FxDialogFragmentV4;

public class UIMessageDialogFragment extends FxDialogFragmentV4 {

    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    private static final String BUNDLE_KEY_MESSAGE = "BUNDLE_KEY_MESSAGE";

    private String title;
    private String message;
    private AlertDialog dialog;

    /**
     * The bundle must not be null. A missing key leaves its field null.
     */
    private void restoreInstance(Bundle savedInstanceState) {
        title = savedInstanceState.getString(BUNDLE_KEY_TITLE);
        message = savedInstanceState.getString(BUNDLE_KEY_MESSAGE);
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setNegativeButton(R.string.fx_string_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses dismissAllowingStateLoss, so OK still closes the dialog after the activity
                // has saved its state.
                dismissAllowingStateLoss();
            }
        });

        // When saved state exists, its values overwrite whatever the fields already hold.
        if (savedInstanceState != null) {
            restoreInstance(savedInstanceState);
        }
        if ((title != null) && (!title.equals(""))) {
            builder.setTitle(title);
        }
        dialog = builder.create();
        // The message is set on the built dialog rather than on the builder; a null message shows
        // no text.
        dialog.setMessage(message);
        return dialog;
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);

        outState.putString(BUNDLE_KEY_TITLE, title);
        outState.putString(BUNDLE_KEY_MESSAGE, message);
    }

    @Override
    public void handleCreate(Bundle savedInstanceState) {
        super.handleCreate(savedInstanceState);

        // getArguments() must not return null here, because restoreInstance reads from it
        // directly. Callers have to supply arguments under both bundle keys.
        restoreInstance(getArguments());
    }

}
