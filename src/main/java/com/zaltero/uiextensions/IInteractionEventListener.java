/*
 * A callback for a key press in an activity; returning true means it consumed the key.
 */
package com.zaltero.uiextensions;

public interface IInteractionEventListener {

    boolean onKeyDown(android.app.Activity activity, int keyCode, android.view.KeyEvent event);
}
