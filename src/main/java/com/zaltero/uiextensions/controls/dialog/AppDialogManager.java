/*
 * Tracks the dialogs and dialog fragments the reader shows through one shared instance, so they
 * can be dismissed together. Showing adds an entry and dismissing removes it; for a fragment, a
 * lifecycle callback also drops the entry when the fragment is destroyed and reports the
 * dismissal.
 */
package com.zaltero.uiextensions.controls.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/** Shows and dismisses the reader's dialogs, keeping the ones showing. */
public class AppDialogManager {
    private static AppDialogManager sInstance;
    private final ArrayList<Object> mShowing = new ArrayList<>();

    public static AppDialogManager getInstance() {
        if (sInstance == null) sInstance = new AppDialogManager();
        return sInstance;
    }

    /** Shows a dialog fragment under the tag; the listener hears of its dismissal. */
    public void show(boolean allowStateLoss, DialogFragment fragment, FragmentManager manager, String tag,
                     DialogInterface.OnDismissListener listener) {
        // Registered before the fragment is added so that its destruction is seen. The callback
        // unregisters itself on the first match and reports to the listener only when the fragment
        // is being removed, not when it is destroyed along with its host.
        manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                if (f != fragment) return;
                fm.unregisterFragmentLifecycleCallbacks(this);
                mShowing.remove(fragment);
                if (listener != null && f.isRemoving()) listener.onDismiss(fragment.getDialog());
            }
        }, false);
        // With state loss allowed, the fragment is added by a transaction that may commit after
        // the host has saved its state; otherwise the regular show is used.
        if (allowStateLoss) manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        else fragment.show(manager, tag);
        mShowing.add(fragment);
    }

    /** Shows a dialog and keeps it until dismissed through the manager. */
    public void showAllowManager(Dialog dialog, DialogInterface.OnDismissListener listener) {
        if (listener != null) dialog.setOnDismissListener(listener);
        dialog.show();
        mShowing.add(dialog);
    }

    public void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        mShowing.remove(dialog);
    }

    public void dismiss(DialogFragment fragment) {
        if (fragment != null && fragment.isAdded()) fragment.dismissAllowingStateLoss();
        mShowing.remove(fragment);
    }

    /** Dismisses every dialog still showing. */
    public void closeAllDialog() {
        // Loops over a copy because each dismiss removes its entry from the list.
        for (Object d : new ArrayList<>(mShowing)) {
            if (d instanceof Dialog) dismiss((Dialog) d);
            else if (d instanceof DialogFragment) dismiss((DialogFragment) d);
        }
    }
}
