/*
 * Click handler that hides the overlay, drops the stored highlight rectangles and redraws the
 * current page across its whole page view rect.
 */
package com.fx.module.ai;

import android.view.View;

import com.fx.app.AppManager;

class ClickRefreshListener implements View.OnClickListener {
    final DispatchTask owner;

    ClickRefreshListener(DispatchTask owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        owner.aiModule.overlayView.setVisibility(View.GONE);
        // Cleared before the refresh, so the redraw below runs with no highlight rectangles set.
        owner.aiModule.highlightRects = null;
        int currentPage = AppManager.getInstance().getReadManager().getPdfViewCtrl().getCurrentPage();
        AppManager.getInstance().getReadManager().getPdfViewCtrl().refresh(currentPage, AppManager.getInstance().getReadManager().getPdfViewCtrl().getPageViewRect(currentPage));
    }
}
