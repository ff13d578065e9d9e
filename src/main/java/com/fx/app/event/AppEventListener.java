/*
 * Callbacks for the main activity's lifecycle steps, declared in the order Android runs them.
 * CreateEventAdapter leaves each one empty, so a listener overrides only the steps it needs.
 */
package com.fx.app.event;

import android.app.Activity;
import android.os.Bundle;

/** Lifecycle of the main activity, fanned out by AppEventMgr. */
public interface AppEventListener {
    /**
     * Unlike the others, this one also gets the saved-state Bundle that the activity was created
     * with.
     */
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    /** Empty implementation; subclasses override what they need. */
    class CreateEventAdapter implements AppEventListener {
        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onStart(Activity activity) {
        }

        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onPause(Activity activity) {
        }

        @Override
        public void onStop(Activity activity) {
        }

        @Override
        public void onDestroy(Activity activity) {
        }
    }
}
