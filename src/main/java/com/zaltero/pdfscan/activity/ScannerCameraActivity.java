package com.zaltero.pdfscan.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zaltero.pdfscan.fragment.ScannerCameraFragment;

/**
 * Hosts the camera screen of a scanning session (the session id comes with the intent).
 */
public class ScannerCameraActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ScannerCameraFragment()).commit();
        }
    }
}
