/*
 * Keeps a stack of shown dialogs so they can be dismissed together when a document closes. Dialogs
 * shown through the tracked show methods are pushed along with an optional Canceller. dismissAll
 * pops each entry, dismisses it according to its type, then runs its Canceller. The single-item
 * dismiss methods first drop any matching entries, so a dialog closed directly is not dismissed or
 * cancelled again later. If showing fails, the Canceller runs at once and the dialog is not
 * tracked.
 */
package com.fx.app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;

import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import com.fx.app.event.DocEventListener2;

import java.util.Stack;

public class DialogManager {
    /**
     * The newest entry is on top; removeEntry matches entries to targets by reference identity.
     */
    private final Stack<DialogEntry> entries = new Stack<DialogEntry>();

    /**
     * Needs AppManager's event manager to exist. Every instance registers its own listener, so
     * closing any document clears this manager's stack.
     */
    public DialogManager() {
        AppManager.getInstance().getEventManager().addDocListener(new DocEventListener2.DocEventAdapter() {
            @Override
            public void onDocClosed(PDFDoc arg0, int arg1) {
                dismissAll();
            }
        });
    }

    /**
     * A cancellable dialog that shows successfully is tracked for dismissAll. If show throws, the
     * Canceller runs immediately, so the caller is not left waiting on a dialog that never
     * appeared.
     */
    private void showAlertDialogImpl(boolean cancellable,
                                     final AlertDialog dialog, final Canceller onCancel) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.show();
            if (cancellable && !entries.contains(dialog)) {
                entries.push(new DialogEntry(dialog, onCancel));
            }
        } catch (Exception e) {
            if (onCancel != null) {
                onCancel.cancel();
            }
            e.printStackTrace();
        }
    }

    /**
     * Same flow as showAlertDialogImpl but for any Dialog; with cancellable false the dialog is
     * shown but never tracked.
     */
    private void showDialogImpl(boolean cancellable, final Dialog dialog,
                                final Canceller onCancel) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.show();
            if (cancellable && !entries.contains(dialog)) {
                entries.push(new DialogEntry(dialog, onCancel));
            }
        } catch (Exception e) {
            if (onCancel != null) {
                onCancel.cancel();
            }
            e.printStackTrace();
        }
    }

    /**
     * Each entry is popped before its target is dismissed, so the dismiss call's removeEntry only
     * clears other entries for the same target. The Canceller runs after the dismiss attempt, even
     * if the target was no longer showing.
     */
    public void dismissAll() {
        DialogEntry e;
        while (!entries.isEmpty()) {
            e = entries.pop();
            if (e == null) {
                continue;
            }

            Object target = e.target;
            if (target == null) {
                continue;
            }

            // DialogFragment is tested first. An AlertDialog is also a Dialog, so it is handled by
            // the Dialog branch.
            if (target instanceof DialogFragment) {
                dismissFragment((DialogFragment) target);
            } else if (target instanceof Dialog) {
                dismissDialog((Dialog) target);
            } else if (target instanceof AlertDialog) {
                dismissAlert((AlertDialog) target);
            } else if (target instanceof PopupWindow) {
                dismissPopup((PopupWindow) target);
            }

            Canceller canceller = e.onCancel;
            if (canceller != null) {
                canceller.cancel();
            }
        }
    }

    /**
     * Tracking is removed before the showing check, so an already closed dialog still leaves the
     * stack. Its Canceller is not called here.
     */
    public void dismissAlert(AlertDialog alertDialog) {
        if (alertDialog == null) {
            return;
        }
        removeEntry(alertDialog);
        if (!alertDialog.isShowing()) {
            return;
        }
        try {
            alertDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same order as dismissAlert: untrack first, then dismiss only if still showing, without
     * running the Canceller.
     */
    public void dismissDialog(Dialog dialog) {
        if (dialog == null) {
            return;
        }
        removeEntry(dialog);
        if (!dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Popups follow the same untrack-then-dismiss order, with errors from dismiss only logged.
     */
    public void dismissPopup(PopupWindow popup) {
        if (popup == null) {
            return;
        }
        removeEntry(popup);
        if (!popup.isShowing()) {
            return;
        }
        try {
            popup.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissFragment(DialogFragment dialogFrag) {
        if (dialogFrag == null) {
            return;
        }
        removeEntry(dialogFrag);
        // isDetached is checked here instead of isShowing; a detached fragment is untracked but
        // not dismissed.
        if (dialogFrag.isDetached()) {
            return;
        }
        try {
            dialogFrag.dismissAllowingStateLoss();// prevent
            // IllegalStateException
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown but never tracked, so dismissAll and document close leave it alone; onCancel runs only
     * if show throws.
     */
    public void showDialogUntracked(Dialog dialog, Canceller onCancel) {
        showDialogImpl(false, dialog, onCancel);
    }

    public void showAlertDialog(AlertDialog dialog, Canceller onCancel) {
        showAlertDialogImpl(true, dialog, onCancel);
    }

    public void showDialog(Dialog dialog, Canceller onCancel) {
        prepareDialog(dialog);
        showDialogImpl(true, dialog, onCancel);
    }

    private void prepareDialog(Dialog dialog) {
    }

    /**
     * Walks from the top down so that removing index i does not shift entries still to be checked.
     * Every entry whose target is the same object is removed, duplicates included.
     */
    private void removeEntry(Object target) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            DialogEntry e = entries.get(i);
            if (e != null && e.target == target) {
                entries.remove(i);
            }
        }
    }

    /**
     * Pairs a shown object with the callback to run when dismissAll closes it. The target is an
     * Object so one stack can hold dialogs, fragments and popups.
     */
    class DialogEntry {
        Object target;
        Canceller onCancel;

        DialogEntry(Object target, Canceller cb) {
            this.target = target;
            this.onCancel = cb;
        }
    }

    /**
     * Callback run when dismissAll closes a tracked dialog, or when showing a dialog throws.
     */
    public interface Canceller {
        public void cancel();
    }

}
