/*
 * Callback interface for activity events: configuration change, stop, activity result and key
 * down. It comes with an adapter whose methods do nothing, so a listener needs to override only
 * the events it cares about.
 */
package com.fx.app.event;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

public interface ActivityListener {
    class ActivityAdapter implements ActivityListener {

        @Override
        public void onConfigChanged(Activity activity, Configuration configuration) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivityResult(Activity activity, int i, int i1, Intent selectedFile) {

        }

        /**
         * Returns false, so by default the key press is reported as not handled.
         */
        @Override
        public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
            return false;
        }
    }
    void onConfigChanged(Activity activity, Configuration configuration);
    void onActivityStopped(Activity activity);
    void onActivityResult(Activity activity, int i, int i1, Intent selectedFile);
    boolean onKeyDown(Activity activity, int keyCode, KeyEvent event);
}
