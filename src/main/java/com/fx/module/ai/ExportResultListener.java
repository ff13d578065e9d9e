/*
 * Receives the result of checkAiAvailable for ExportWithProgressTask. Only on success does it
 * update the panel and post ExportDoneTask.
 */
package com.fx.module.ai;

import android.view.View;

import com.fx.app.AppManager;
import com.fx.app.old.DM_Event;

import app.display.ScreenUtils;

class ExportResultListener implements DM_Event.Callback {
    final ExportWithProgressTask task;

    ExportResultListener(ExportWithProgressTask task) {
        this.task = task;
    }

    @Override
    public void onEvent(DM_Event event, boolean result, int errCode) {
        if (result) {
            if (ScreenUtils.isLargeScreen()) {
                task.module.floatingLayout.setVisibility(View.VISIBLE);
            }
            // Large screens show the floating layout and use panel state 2, while other screens
            // use state 3.
            task.module.switchPanelState(ScreenUtils.isLargeScreen() ? 2 : 3);
            AppManager.getInstance().getMainHandler().runOnUiThread(new ExportDoneTask(this));
        }
    }
}
