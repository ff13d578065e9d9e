/*
 * Frame that holds the floating content; it restarts the manager's hide-toolbars timer whenever a
 * touch gesture begins inside it, then dispatches the event as usual.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zaltero.uiextensions.UIExtensionsManager;

class ToolbarDragContainer extends FrameLayout {

    private UIExtensionsManager uiManager;

    public ToolbarDragContainer(UIExtensionsManager uiExtensionsManager, @NonNull Context context) {
        super(context);
        this.uiManager = uiExtensionsManager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) uiManager.resetHideToolbarsTimer();
        return super.dispatchTouchEvent(ev);
    }
}
