package com.zaltero.pdfscan.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zaltero.pdfscan.fragment.CropViewFragment;

/**
 * Hosts the corner crop of one page; returns the corners as "RESULT_DETECTION".
 */
public class CropActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CropViewFragment()).commit();
        }
    }
}
