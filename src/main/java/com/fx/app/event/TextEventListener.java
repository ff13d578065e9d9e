/*
 * Callback interface for text entry events: text entered, dismissal, item selection and change, a
 * result carrying the input, replacement and matched text, status updates and reported errors. Its
 * adapter has an empty body for each of the seven methods, so a listener can override only the
 * events it handles.
 */
package com.fx.app.event;

public interface TextEventListener {
    class TextEventAdapter implements TextEventListener {
        @Override
        public void onTextEntered(String s) {
        }

        @Override
        public void onDismissed() {

        }

        @Override
        public void onItemSelected(String s) {

        }

        @Override
        public void onItemChanged(String s) {

        }

        @Override
        public void onResultReceived(boolean success, String input, String replacement, String matchedText) {

        }

        @Override
        public void onStatusChanged(boolean page, String group, String channel) {

        }

        @Override
        public void onErrorReported(String s) {

        }
    }
    void onTextEntered(String s);
    void onDismissed();
    void onItemSelected(String s);
    void onItemChanged(String s);
    void onResultReceived(boolean page, String input, String replacement, String matchedText);
    void onStatusChanged(boolean page, String group, String channel);
    void onErrorReported(String s);
}
