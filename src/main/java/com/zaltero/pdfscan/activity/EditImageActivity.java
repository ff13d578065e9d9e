package com.zaltero.pdfscan.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.zaltero.pdfscan.fragment.EditImageFragment;

/**
 * Hosts the editing of one page (crop, rotate, colour mode, brightness, contrast). Back is handed
 * to the fragment, which first closes its second toolbar.
 */
public class EditImageActivity extends FragmentActivity {
    private BackListener listener;

    public interface BackListener {
        void handleBack();
    }

    public void setListener(BackListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new EditImageFragment()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (listener != null) {
            listener.handleBack();
        } else {
            super.onBackPressed();
        }
    }
}
