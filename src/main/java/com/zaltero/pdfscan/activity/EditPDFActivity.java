package com.zaltero.pdfscan.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zaltero.pdfscan.fragment.EditPDFFragment;

/**
 * Hosts the page list of a scanning session: reorder, delete, remake, rename and save. Back leaves
 * the selection mode first.
 */
public class EditPDFActivity extends FragmentActivity {
    private EditPDFFragment fragment;

    public void setFragment(EditPDFFragment fragment) {
        this.fragment = fragment;
    }

    /** Saves the session's pages as a PDF at path, then reports it to the scan listeners. */
    public void saveAs(String path) {
        fragment.saveAs(path);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EditPDFFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }
}
