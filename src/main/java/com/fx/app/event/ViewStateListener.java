/*
 * Callback interface for view scroll, visibility, zoom and enabled-state changes. Its adapter has
 * empty methods so that a listener overrides only the changes it cares about.
 */
package com.fx.app.event;

public interface ViewStateListener {
    class ViewStateAdapter implements ViewStateListener{

        @Override
        public void onScrollChanged(int i, int i1) {

        }

        @Override
        public void onVisibilityChanged(boolean visible) {

        }

        @Override
        public void onZoomChanged(int i, int i1) {

        }

        @Override
        public void onEnabledChanged(boolean b) {

        }
    }

    void onScrollChanged(int i, int i1);

    void onVisibilityChanged(boolean visible);

    void onZoomChanged(int i, int i1);

    void onEnabledChanged(boolean b);
}
