package com.zaltero.uiextensions.security.standard;

import android.content.Context;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.StdEncryptData;
import com.zaltero.sdk.pdf.StdSecurityHandler;
import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.PasswordDialog;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;

import java.nio.charset.StandardCharsets;

/**
 * Password-protected documents: when a document fails to open for want of its password, asks for
 * it and opens the document again with the one entered, as often as a wrong one is given. Its two
 * protect tools (group 7 of the tools manager) encrypt the file with an open (user) and a
 * permission (owner) password (601) and remove the password (602).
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
        /** True when the open document may get or lose a password: it has none, or was opened with its owner password. */
        public boolean isAuthorized() {
            PDFDoc doc = mPdfViewCtrl.getDoc();
            if (doc == null) return false;
            try {
                return doc.getEncryptionType() == PDFDoc.e_EncryptNone
                        || doc.getEncryptionType() == PDFDoc.e_EncryptPassword && doc.getPasswordType() == PDFDoc.e_PwdOwner;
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

    /** A protect tool: 601 "file encryption", 602 "remove password". */
    private class PasswordTool extends com.zaltero.uiextensions.controls.toolbar.impl.DefaultToolSupply {
        PasswordTool(int type) {
            super(PasswordModule.this.mContext, type);
        }

        @Override
        public void onClick(ToolItemBean item) {
            if (mType == 601) askNewPasswords();
            else removePassword();
        }
    }

    @Override
    public boolean loadModule() {
        mUiExtensionsManager.getToolsManager().addTool(7, 601, new PasswordTool(601));
        mUiExtensionsManager.getToolsManager().addTool(7, 602, new PasswordTool(602));
        mPdfViewCtrl.registerDocEventListener(mDocListener);
        return mUiExtensionsManager.registerModule(this);
    }

    @Override
    public boolean unloadModule() {
        mUiExtensionsManager.getToolsManager().removeTool(7, 601);
        mUiExtensionsManager.getToolsManager().removeTool(7, 602);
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

    /** Asks for the open password, then the permission password, and protects the file with both. */
    private void askNewPasswords() {
        Context context = mUiExtensionsManager.getAttachedActivity() != null ? mUiExtensionsManager.getAttachedActivity() : mContext;
        String title = mContext.getString(R.string.menu_more_file_encryption);
        new PasswordDialog(context, new PasswordAnswer() {
            @Override
            public void onConfirm(byte[] user) {
                new PasswordDialog(context, new PasswordAnswer() {
                    @Override
                    public void onConfirm(byte[] owner) {
                        encrypt(new String(user, StandardCharsets.UTF_8), new String(owner, StandardCharsets.UTF_8));
                    }
                }).setTitle(title).setPromptTips(mContext.getString(R.string.ux_password_owner_prompt)).show();
            }
        }).setTitle(title).setPromptTips(mContext.getString(R.string.ux_password_user_prompt)).show();
    }

    private abstract static class PasswordAnswer implements PasswordDialog.IPasswordDialogListener {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onKeyBack() {
        }
    }

    /**
     * Saves the file with the passwords (AES, 128-bit key, every permission for the user) and opens
     * it again with the owner password.
     */
    public boolean encrypt(String user, String owner) {
        try {
            StdSecurityHandler handler = new StdSecurityHandler();
            handler.initialize(new StdEncryptData(true, 0xFFFFFFFC, 2, 16), user.getBytes(StandardCharsets.UTF_8), owner.getBytes(StandardCharsets.UTF_8));
            mPdfViewCtrl.getDoc().setSecurityHandler(handler);
            return saveAndReopen(owner);
        } catch (PDFException e) {
            return false;
        }
    }

    /** Saves the file without its password (or certificate protection) and opens it again. */
    public boolean removePassword() {
        try {
            mPdfViewCtrl.getDoc().removeSecurity();
            return saveAndReopen(null);
        } catch (PDFException e) {
            return false;
        }
    }

    private boolean saveAndReopen(String password) throws PDFException {
        String path = mPdfViewCtrl.getFilePath();
        if (!mPdfViewCtrl.getDoc().saveAs(path, 0)) return false;
        mPassword = password;
        mUiExtensionsManager.openDocument(path, password == null ? null : password.getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** Opens the document that asked for a password again with this one. */
    public void openWithPassword(String password) {
        mPassword = password;
        mRetry = true;
        mUiExtensionsManager.openDocument(mPdfViewCtrl.getFilePath(), password.getBytes(StandardCharsets.UTF_8));
    }
}
