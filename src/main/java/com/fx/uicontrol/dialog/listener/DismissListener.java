/*
 * Callback for dialog dismissal; implementers receive no details about the cause.
 */
package com.fx.uicontrol.dialog.listener;

public interface DismissListener {
    public void onDismiss();
}
