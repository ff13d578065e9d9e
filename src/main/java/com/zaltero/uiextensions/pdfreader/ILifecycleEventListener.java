package com.zaltero.uiextensions.pdfreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/** The reader's activity lifecycle, relayed by the UI extensions manager. */
public interface ILifecycleEventListener {
    default void onCreate(Activity act, Bundle savedInstanceState) {
    }

    default void onStart(Activity act) {
    }

    default void onResume(Activity act) {
    }

    default void onPause(Activity act) {
    }

    default void onStop(Activity act) {
    }

    default void onDestroy(Activity act) {
    }

    default void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
    }

    /** True when the key is consumed. */
    default boolean onKeyDown(Activity act, int keyCode, KeyEvent event) {
        return false;
    }
}
