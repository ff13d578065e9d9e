package com.zaltero.pdfscan;

import android.view.View;

/**
 * A view the host app hands the scanner to show as the whole content of its save dialog. The
 * scanner closes the dialog when the view asks to close.
 */
public abstract class UIContentViewBuilder {
    public interface CloseViewCallback {
        void onClosed();
    }

    public UIContentViewBuilder getViewBuilder() {
        return this;
    }

    public abstract View getContentView();

    public abstract void addCloseViewCallback(CloseViewCallback callback);
}
