/*
 * Shows FormatFragment as the screen's whole content, and the fragment does the picking.
 */
package com.zaltero.pdfscan.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zaltero.pdfscan.fragment.FormatFragment;

/**
 * Hosts the page format picker; returns the choice as "EXTRA_FORMAT".
 */
public class FormatActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already has, so adding
        // another would stack a second picker.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FormatFragment()).commit();
        }
    }
}
