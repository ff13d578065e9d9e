/*
 * Brings the page of the first highlight rectangle into view, navigating there or redrawing the
 * current page when already on it. It then dismisses the chat dialog on small screens.
 */
package com.fx.module.ai;

import com.fx.app.AppManager;

import app.display.ScreenUtils;

class GotoPageRunnable implements Runnable {
    final DispatchTask owner;

    GotoPageRunnable(DispatchTask owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        int currentPage = AppManager.getInstance().getReadManager().getPdfViewCtrl().getCurrentPage();
        int firstRectPageIndex = this.owner.aiModule.getFirstRectPageIndex();
        // A negative index means there is no rectangle page, so no navigation or redraw happens,
        // though the dialog may still be dismissed.
        if (firstRectPageIndex >= 0) {
            if (currentPage != firstRectPageIndex) {
                AppManager.getInstance().getReadManager().getPdfViewCtrl().gotoPage(firstRectPageIndex);
            } else {
                AppManager.getInstance().getReadManager().getPdfViewCtrl().refresh(currentPage, AppManager.getInstance().getReadManager().getPdfViewCtrl().getPageViewRect(currentPage));
            }
        }
        // On large screens the chat dialog is left open.
        if (ScreenUtils.isLargeScreen()) {
            return;
        }
        this.owner.aiModule.chatDialog.dismiss();
    }
}
