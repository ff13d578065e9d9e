package com.zaltero.uiextensions.security.standard;

import android.content.Context;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.PasswordDialog;

import java.nio.charset.StandardCharsets;

/**
 * Password-protected documents: when a document fails to open for want of its password, asks for
 * it and opens the document again with the one entered, as often as a wrong one is given.
 */
public class PasswordModule implements Module {
    public static final String NAME = "Password Module";

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final UIExtensionsManager mUiExtensionsManager;
    private final SecurityHandler mSecurityHandler = new SecurityHandler();
    private String mPassword;
    private boolean mRetry;

    /** The password protection of the open document. */
    public class SecurityHandler {
        /** True when the open document is password-protected and was opened with its owner password. */
        public boolean isAuthorized() {
            PDFDoc doc = mPdfViewCtrl.getDoc();
            if (doc == null) return false;
            try {
                return doc.getEncryptionType() == PDFDoc.e_EncryptPassword && doc.getPasswordType() == PDFDoc.e_PwdOwner;
            } catch (PDFException e) {
                return false;
            }
        }
    }

    private final PDFViewCtrl.IDocEventListener mDocListener = new PDFViewCtrl.IDocEventListener() {
        @Override
        public void onDocOpened(PDFDoc document, int errCode) {
            if (errCode == Constants.e_ErrPassword) {
                askPassword(mRetry);
            } else {
                mRetry = false;
            }
        }
    };

    public PasswordModule(Context context, PDFViewCtrl pdfViewCtrl, UIExtensionsManager uiExtensionsManager) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        mUiExtensionsManager = uiExtensionsManager;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean loadModule() {
        mPdfViewCtrl.registerDocEventListener(mDocListener);
        return mUiExtensionsManager.registerModule(this);
    }

    @Override
    public boolean unloadModule() {
        mPdfViewCtrl.unregisterDocEventListener(mDocListener);
        return mUiExtensionsManager.unregisterModule(this);
    }

    public SecurityHandler getSecurityHandler() {
        return mSecurityHandler;
    }

    /** The password the open document was opened with, null when none was asked. */
    public String getPassword() {
        return mPassword;
    }

    /** Asks for the password; after a wrong one the prompt says so. Closing the dialog gives up. */
    private void askPassword(boolean wrongBefore) {
        Context context = mUiExtensionsManager.getAttachedActivity() != null ? mUiExtensionsManager.getAttachedActivity() : mContext;
        PasswordDialog dialog = new PasswordDialog(context, new PasswordDialog.IPasswordDialogListener() {
            @Override
            public void onDismiss() {
                mRetry = false;
            }

            @Override
            public void onKeyBack() {
                mRetry = false;
            }

            @Override
            public void onConfirm(byte[] password) {
                openWithPassword(new String(password, StandardCharsets.UTF_8));
            }
        });
        dialog.setTitle(mContext.getString(R.string.rv_password_dialog_title))
                .setPromptTips(mContext.getString(wrongBefore ? R.string.ux_password_wrong : R.string.ux_password_open_prompt))
                .show();
    }

    /** Opens the document that asked for a password again with this one. */
    public void openWithPassword(String password) {
        mPassword = password;
        mRetry = true;
        mUiExtensionsManager.openDocument(mPdfViewCtrl.getFilePath(), password.getBytes(StandardCharsets.UTF_8));
    }
}
