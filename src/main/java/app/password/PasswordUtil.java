/*
 * Makes sure the user holds the owner password before a callback runs. When the open document uses
 * password encryption and the current user is not the owner, verifyPassword first checks a null
 * password; if that is not the owner password, it opens a PasswordDialog. Each confirmed entry is
 * checked again with the same listener, so the dialog repeats until the owner password is entered.
 * On success, or when no check is needed, the callback gets result(null, true).
 */
package app.password;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.uiextensions.controls.dialog.PasswordDialog;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;

public class PasswordUtil {

    public static void requestPasswordIfNeeded(Event.Callback callback) {
        // 1: password encryption
        if (AppManager.getInstance().getReadManager().getEncryptType() == 1
                && !AppManager.getInstance().getReadManager().getDocManager().isOwner()) {

            verifyPassword(null, true, callback, new PasswordDialog.IPasswordDialogListener() {

                // Dismissing the dialog or pressing back does nothing, so the callback is not
                // called when the user gives up.
                @Override
                public void onDismiss() {

                }

                @Override
                public void onKeyBack() {

                }

                @Override
                public void onConfirm(byte[] password) {

                    // Passing this keeps one listener for every retry, and isFirst false switches
                    // the prompt to the failure message.
                    verifyPassword(password, false, callback, this);
                }
            });
        } else {
            if (callback != null) {
                callback.result(null, true);
            }
        }
    }

    /**
     * password is null on the first call, from requestPasswordIfNeeded, and the dialog's entry on
     * later calls; isFirst picks the prompt shown if the check fails.
     */
    private static void verifyPassword(byte[] password, boolean isFirst, Event.Callback callback, PasswordDialog.IPasswordDialogListener listener) {

        try {

            boolean result = false;
            // 3: the password is the owner password
            if (AppManager.getInstance().getReadManager().getDocManager().getDoc().checkPassword(password) == 3) {
                result = true;
            }
            if (result) {
                if (callback != null) {
                    callback.result(null, true);
                }
            } else {
                showPasswordDialog(isFirst ? AppResource.getString(AppManager.getInstance().getContext(), R.string.rv_doc_encrypt_standard_ownerpassword_content) :
                        AppResource.getString(AppManager.getInstance().getContext(), R.string.rv_doc_encrpty_standard_ownerpassword_failed), listener);
            }

        } catch (PDFException e) {
            // A PDFException is only printed; no dialog is shown and the callback is not called.
            e.printStackTrace();
        }
    }

    private static void showPasswordDialog(String promptTips, PasswordDialog.IPasswordDialogListener listener) {
        PasswordDialog dialog = new PasswordDialog(AppManager.getInstance().getActivity(), listener);
        dialog.setTitle(AppResource.getString(AppManager.getInstance().getContext(), R.string.rv_password_dialog_title)).setPromptTips(promptTips).show();
    }

}
