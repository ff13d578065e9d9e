/*
 * Moves the module's overlay view into the reader's main content view, pinned near the bottom
 * edge, and makes it visible; it reads the overlay through the owning DispatchTask and touches the
 * view hierarchy, so it has to run on the UI thread.
 */
package com.fx.module.ai;

import android.view.View;
import android.widget.RelativeLayout;

import com.fx.app.AppManager;

import app.display.ScreenUtils;
import app.util.AppCommonUtil;

class AddToolbarRunnable implements Runnable {
    final DispatchTask owner;

    AddToolbarRunnable(DispatchTask owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Detaching first is required, because Android throws IllegalStateException when adding a
        // view that already has a parent.
        AppCommonUtil.removeViewFromParent(this.owner.aiModule.overlayView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 12 and 14 are RelativeLayout's ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL rules, and the
        // 64 dp margin lifts the overlay above the bottom edge.
        layoutParams.addRule(12);
        layoutParams.addRule(14);
        layoutParams.bottomMargin = ScreenUtils.dpToPx(64.0f);
        AppManager.getInstance().getReadManager().getUiExtensionsManager().getMainFrame().getContentView().addView(this.owner.aiModule.overlayView, layoutParams);
        this.owner.aiModule.overlayView.setVisibility(View.VISIBLE);
    }
}
