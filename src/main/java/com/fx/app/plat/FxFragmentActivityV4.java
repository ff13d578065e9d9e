/*
 * Routes six activity callbacks (create, new intent, resume, pause, destroy, activity result)
 * through protected hooks whose defaults call the FragmentActivity implementations. Subclasses
 * override a hook and must keep its super call, since the framework requires lifecycle methods
 * like onCreate to reach the base class.
 */
package com.fx.app.plat;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

public class FxFragmentActivityV4 extends FragmentActivity {
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void handleCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void handleDestroy() {
        super.onDestroy();
    }

    /**
     * Hook for onNewIntent, called when an existing instance is relaunched with a new intent.
     */
    protected void handleNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    protected void handlePause() {
        super.onPause();
    }

    protected void handleResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        handleCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        handleDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        handleNewIntent(intent);
    }

    @Override
    public void onPause() {
        handlePause();
    }

    @Override
    public void onResume() {
        handleResume();
    }
}
