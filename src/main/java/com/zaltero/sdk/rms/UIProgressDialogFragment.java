/*
 * Shows and dismisses one modal progress dialog per activity, found through a fixed fragment tag.
 * show removes any fragment already under that tag, adds a new non-cancelable instance and keeps
 * it in a static field. dismiss looks the fragment up by tag first and falls back to that static
 * reference when the fragment manager does not find it. The message and cancel flag go in through
 * the fragment arguments, are copied into fields in onCreate, are saved with instance state and
 * are applied when the dialog is built.
 */
package com.zaltero.sdk.rms;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class UIProgressDialogFragment extends DialogFragment {
    public static interface UIProgressDialogEventListener {
        /**
         * This event is triggered when the progress dialog is cancelled.
         *
         * @param dialogInterface the dialog that was cancelled
         */
        public void onCancelProgressDialog(DialogInterface dialogInterface);
    }

    private static final String BUNDLE_KEY_MESSAGE = "BUNDLE_KEY_MESSAGE";
    private static final String BUNDLE_KEY_CANCELABLE = "BUNDLE_KEY_CANCELABLE";
    private static final String TAG_FRAGMENT_PROGRESS = "TAG_FRAGMENT_PROGRESS";
    /**
     * Static, so it is shared across activities; it holds the last fragment passed to show,
     * because a committed add runs later and findFragmentByTag can still return null right after
     * show.
     */
    private static DialogFragment mProgressDialogFragment;
    private String mMessage;
    private boolean mCancelable;
    private UIProgressDialogEventListener mProgressDialogEventListener;

    public UIProgressDialogFragment() {
    }

    public static void dismiss(FragmentActivity activity) {
        if (activity == null) {
            return;
        }

        // The cast assumes only this class is ever added under the progress tag.
        UIProgressDialogFragment frag = (UIProgressDialogFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG_FRAGMENT_PROGRESS);
        if (null != frag) {
            if (frag.isDetached()) {
                return;
            }
            frag.dismissAllowingStateLoss();
        } else {
            if (mProgressDialogFragment != null) {
                if (mProgressDialogFragment.isDetached()) {
                    return;
                }
                mProgressDialogFragment.dismissAllowingStateLoss();
            }
        }
        // Cleared after either branch, so a later dismiss that finds no tagged fragment does
        // nothing.
        mProgressDialogFragment = null;
    }

    /**
     * Creates a new instance of UIProgressDialogFragment.
     * It is cancelable by default.
     */
    public static UIProgressDialogFragment newInstance(final String message) {
        UIProgressDialogFragment fragment = new UIProgressDialogFragment();
        Bundle argument = new Bundle();
        argument.putString(BUNDLE_KEY_MESSAGE, message);
        argument.putBoolean(BUNDLE_KEY_CANCELABLE, true);
        fragment.setArguments(argument);
        // The argument survives recreation and is applied to the ProgressDialog in onCreateDialog,
        // while this call sets the fragment's own flag.
        fragment.setCancelable(true);
        return fragment;
    }

    public static UIProgressDialogFragment newInstance(final String message, boolean cancelable) {
        UIProgressDialogFragment fragment = new UIProgressDialogFragment();
        Bundle argument = new Bundle();
        argument.putString(BUNDLE_KEY_MESSAGE, message);
        argument.putBoolean(BUNDLE_KEY_CANCELABLE, cancelable);
        fragment.setArguments(argument);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    private void restoreInstance(Bundle bundle) {
        mMessage = bundle.getString(BUNDLE_KEY_MESSAGE);
        mCancelable = bundle.getBoolean(BUNDLE_KEY_CANCELABLE);
    }

    public static void show(FragmentActivity activity, String message) {
        if (activity == null) {
            return;
        }
        FragmentManager fragManager = activity.getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragManager.beginTransaction();
        Fragment prev = fragManager.findFragmentByTag(TAG_FRAGMENT_PROGRESS);

        if (prev != null) {
            fragTransaction.remove(prev);
        }

        // show always passes false, so a user cannot cancel a dialog shown this way and onCancel
        // does not reach the listener.
        UIProgressDialogFragment newFragment = newInstance(message, false);
        fragTransaction.add(newFragment, TAG_FRAGMENT_PROGRESS);
        // Allowing state loss lets show run after the activity has saved its state, but the add
        // may then not be restored.
        fragTransaction.commitAllowingStateLoss();
        mProgressDialogFragment = newFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The listener is not saved with the instance state, so after recreation it stays null
        // until it is set again.
        if (mProgressDialogEventListener != null) {
            mProgressDialogEventListener.onCancelProgressDialog(dialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The newInstance factories fill these arguments, and the fields must be set before
        // onCreateDialog reads them.
        restoreInstance(getArguments());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // On recreation, the saved state written by onSaveInstanceState replaces the values taken
        // from the arguments.
        if (savedInstanceState != null) {
            restoreInstance(savedInstanceState);
        }
        // Theme 0 makes the dialog use the activity's default dialog theme.
        ProgressDialog dialog = new ProgressDialog(requireActivity(), 0);
        dialog.setMessage(mMessage);
        dialog.setCancelable(mCancelable);
        return dialog;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_KEY_MESSAGE, mMessage);
        outState.putBoolean(BUNDLE_KEY_CANCELABLE, mCancelable);
    }

    public void setProgressDialogEventListener(UIProgressDialogEventListener eventListener) {
        mProgressDialogEventListener = eventListener;
    }
}
