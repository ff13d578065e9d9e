package com.zaltero.pdfscan;

import android.view.View;

/**
 * A view the host app hands the scanner to show inside its save dialog, in place of the default
 * buttons. The scanner closes the dialog when the view asks to close.
 */
public abstract class UIActionViewBuilder {
    public interface CloseViewCallback {
        void onClosed();
    }

    public UIActionViewBuilder getViewBuilder() {
        return this;
    }

    public abstract View getActionView();

    public abstract void addCloseViewCallback(CloseViewCallback callback);
}
