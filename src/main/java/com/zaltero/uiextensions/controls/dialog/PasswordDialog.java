/*
 * Wraps a text-input dialog to ask for a password. It tells a listener of a confirm, with the
 * UTF-8 bytes of the text, or of a dismissal without confirming, and separately of back-key
 * presses.
 */
package com.zaltero.uiextensions.controls.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;

import java.nio.charset.StandardCharsets;

/** Asks for a document's password: a title, a prompt, a hidden input and OK / cancel. */
public class PasswordDialog {
    public interface IPasswordDialogListener {
        void onDismiss();

        void onKeyBack();

        void onConfirm(byte[] password);
    }

    private final UITextEditDialog mDialog;
    private final IPasswordDialogListener mListener;
    /**
     * Set by OK before dismissing, so the dismiss listener can tell a confirm from a cancel; show
     * clears it so a reused dialog reports a cancel again.
     */
    private boolean mConfirmed;

    public PasswordDialog(Context context, IPasswordDialogListener listener) {
        mListener = listener;
        mDialog = new UITextEditDialog(context, UITextEditDialog.TYPE_INPUT);
        mDialog.getInputEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mDialog.getOKButton().setOnClickListener(v -> {
            mConfirmed = true;
            // The text is read before the dialog is dismissed and handed on as UTF-8 bytes.
            String password = mDialog.getInputEditText().getText().toString();
            mDialog.dismiss();
            if (mListener != null) mListener.onConfirm(password.getBytes(StandardCharsets.UTF_8));
        });
        mDialog.getDialog().setOnDismissListener(d -> {
            if (!mConfirmed && mListener != null) mListener.onDismiss();
        });
        // Reports the back key once, on its release, and returns false so the dialog still handles
        // the key itself.
        mDialog.getDialog().setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mListener != null) {
                mListener.onKeyBack();
            }
            return false;
        });
    }

    public PasswordDialog setTitle(String title) {
        mDialog.setTitle(title);
        return this;
    }

    public PasswordDialog setPromptTips(String tips) {
        mDialog.getPromptTextView().setText(tips);
        return this;
    }

    public UITextEditDialog getDialog() {
        return mDialog;
    }

    public void show() {
        mConfirmed = false;
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
