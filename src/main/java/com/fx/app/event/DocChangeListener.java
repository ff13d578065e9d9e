/*
 * Declares callbacks for a document's mode switch and path change, with DocChangeAdapter giving
 * empty bodies so implementers override only what they need.
 */
package com.fx.app.event;

public interface DocChangeListener {
    public void onDocModeChanged(boolean isReflow);
    public void onDocPathChanged(String oldPath, String path, String title);

    public static class DocChangeAdapter implements DocChangeListener {

        @Override
        public void onDocModeChanged(boolean isReflow) {
        }

        @Override
        public void onDocPathChanged(String oldPath, String path, String title) {
        }

    }
}
