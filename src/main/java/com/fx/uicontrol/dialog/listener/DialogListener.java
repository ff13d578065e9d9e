/*
 * Receives a dialog's outcome as a long button type, or a back press.
 */
package com.fx.uicontrol.dialog.listener;

public interface DialogListener {
    public void onResult(long buttonType);

    public void onBackClick();
}
