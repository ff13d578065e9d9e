/*
 * Shows a message in a dialog with an optional title and one OK button that closes it. newInstance
 * stores the title and message in the fragment arguments, and onCreate reads them. onCreateDialog
 * prefers saved state when present. onSaveInstanceState writes both strings back, so a recreated
 * dialog shows the same text.
 */
package com.zaltero.sdk.rms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.zaltero.sdk.R;

public class UIMessageDialogFragment extends DialogFragment
{
   
    private static final String BUNDLE_KEY_MESSAGE = "BUNDLE_KEY_MESSAGE";
 
    private static final String BUNDLE_KEY_TITLE   = "BUNDLE_KEY_TITLE";
  
    private AlertDialog dialog;
  
    private String mMessage;
   
    private String mTitle;
    
   
    /**
     * Leaves the title unset, so the dialog shows no title.
     */
    public static UIMessageDialogFragment newInstance(String msg)
    {
        UIMessageDialogFragment fragment = new UIMessageDialogFragment();
        Bundle b = new Bundle();
        b.putString(BUNDLE_KEY_MESSAGE, msg);
        fragment.setArguments(b);
        return fragment;
    }
  
    public static UIMessageDialogFragment newInstance(String title,
            String msg)
    {
        UIMessageDialogFragment fragment = new UIMessageDialogFragment();
        Bundle b = new Bundle();
        b.putString(BUNDLE_KEY_TITLE, title);
        b.putString(BUNDLE_KEY_MESSAGE, msg);
        fragment.setArguments(b);
        return fragment;
    }
 
    private void restoreInstance(Bundle savedInstanceState)
    {
        mTitle = savedInstanceState.getString(BUNDLE_KEY_TITLE);
        mMessage = savedInstanceState.getString(BUNDLE_KEY_MESSAGE);
    }
  
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance, because restoreInstance reads from the
        // arguments bundle directly.
        restoreInstance(getArguments());
    }
 
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setNegativeButton(R.string.fx_string_ok, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Lets the dialog close even after the host's state has been saved.
                dismissAllowingStateLoss();
            }
        });
        
        if (savedInstanceState != null) {
            restoreInstance(savedInstanceState);
        }
        // A null or empty title leaves the dialog without a title bar text.
        if(mTitle != null && !mTitle.equals("")) {
        	builder.setTitle(mTitle);
        }
        dialog = builder.create();
        dialog.setMessage(mMessage);
        return dialog;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(BUNDLE_KEY_TITLE, mTitle);
        outState.putString(BUNDLE_KEY_MESSAGE, mMessage);
    }
}
