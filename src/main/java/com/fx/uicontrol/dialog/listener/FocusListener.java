/*
 * Callback passing on a window focus change, true when focus is gained.
 */
package com.fx.uicontrol.dialog.listener;

public interface FocusListener {
    public void onWindowFocusChanged(boolean hasFocus);
}
