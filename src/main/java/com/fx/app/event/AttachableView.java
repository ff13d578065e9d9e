/*
 * Lets a view report whether it is attached to a window and be told when it is detached.
 */
package com.fx.app.event;

public interface AttachableView {
    void onDetach();
    boolean isAttachedToWindow();
}
