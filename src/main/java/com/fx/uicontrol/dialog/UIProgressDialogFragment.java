/*
 * A dialog fragment that shows a themed ProgressDialog with a message and a cancelable flag.
 * newInstance stores both values in the fragment arguments, handleCreate reads them back, and
 * saveState writes them into the saved state. When saved state exists, createDialog reads it
 * before building the dialog through DialogFactory. Cancellation is reported to an optional
 * listener.
 */
package com.fx.uicontrol.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.fx.app.plat.FxDialogFragmentV4;

public class UIProgressDialogFragment extends FxDialogFragmentV4 {
    private static final String BUNDLE_KEY_MESSAGE = "BUNDLE_KEY_MESSAGE";
    private static final String BUNDLE_KEY_CANCELABLE = "BUNDLE_KEY_CANCELABLE";

    private String message;
    private boolean cancelable;
    private OnCancelProgressListener cancelListener;

    public static UIProgressDialogFragment newInstance(String message, boolean cancelable) {
        final UIProgressDialogFragment fragment = new UIProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_MESSAGE, message);
        args.putBoolean(BUNDLE_KEY_CANCELABLE, cancelable);
        fragment.setArguments(args);
        // The flag is also set on the fragment itself, alongside the argument that is restored
        // later.
        fragment.setCancelable(cancelable);
        return fragment;
    }

    private void restoreInstance(Bundle savedInstance) {
        // The bundle must be non-null, so handleCreate works only for fragments created through
        // newInstance. Missing keys give a null message and false.
        this.message = savedInstance.getString(BUNDLE_KEY_MESSAGE);
        this.cancelable = savedInstance.getBoolean(BUNDLE_KEY_CANCELABLE);
    }

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        super.createDialog(savedInstanceState);
        // When state was saved, its values replace the message and flag the fields hold at this
        // point.
        if (savedInstanceState != null) {
            restoreInstance(savedInstanceState);
        }
        // Style 0 makes DialogFactory choose the theme from the background color.
        ProgressDialog progressDialog = DialogFactory.createStyledProgressDialog(getActivity(), 0);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }

    @Override
    public void saveState(Bundle outState) {
        super.saveState(outState);
        outState.putString(BUNDLE_KEY_MESSAGE, message);
        outState.putBoolean(BUNDLE_KEY_CANCELABLE, cancelable);
    }

    public void setCancelListener(OnCancelProgressListener listener) {
        // The listener is not written to saved state, so after the fragment is recreated it is
        // null until set again.
        cancelListener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The listener runs after the base cancel handling, and only when one has been set.
        if (cancelListener != null) {
            cancelListener.onCancelProgressDialog(dialog);
        }
    }

    @Override
    public void handleAttach(Activity activity) {
        super.handleAttach(activity);
    }

    @Override
    public void handleCreate(Bundle savedInstanceState) {
        super.handleCreate(savedInstanceState);
        restoreInstance(getArguments());
    }

    public interface OnCancelProgressListener {
        void onCancelProgressDialog(DialogInterface dialog);
    }
}
