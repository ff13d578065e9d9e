/*
 * Handles the save-or-discard dialog shown before switching tabs. Save either posts the eSign
 * apply to the UI thread or saves the document, and the switch then happens in the matching
 * callback. Discard clears the modified flag, opens the target at once and runs the callback.
 */
package app.multitab;

import android.content.DialogInterface;

import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;

import app.annot.util.PdfDocUtil;

class UnsavedChangesListener implements DialogInterface.OnClickListener {
    final String path;
    final Event.Callback callback;

    /**
     * The module argument is not stored. Only the target path and callback are kept for the
     * follow-up callbacks.
     */
    UnsavedChangesListener(MultipleTabModule tmp, String path, Event.Callback callback) {
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int index) {
        switch (index) {
            case 0:
                /* save doc */
                if (AppManager.getInstance().getReadManager().getUIExtensionsManager().isESignMode()) {
                    AppManager.getInstance().getMainHandler().runOnUiThread(new SaveThenSwitchRunnable(this));
                    // Returning here skips the dismiss call below.
                    return;
                }
                PdfDocUtil.saveDocument(AppManager.getInstance().getReadManager().getCurrentDocument(), false, new SaveDocResultCallback(this));
                break;
            case 1:
                /* discard changes */
                AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().setDocModified(false);
                AppManager.getInstance().getReadManager().openDocument(path);
                if (callback != null) {
                    callback.result(null, true);
                }
                break;
            default:
                break;
        }
        dialog.dismiss();
    }
}
