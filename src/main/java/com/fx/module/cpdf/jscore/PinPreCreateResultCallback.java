/*
 * Finishes a pre-create request once the server check returns. On failure it stops. On success it
 * closes the layer's plugin panel item, converts the stored point from page-view to PDF
 * coordinates and sends a preCreatePin event for the layer's pluginName.
 */
package com.fx.module.cpdf.jscore;

import android.graphics.PointF;

import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;

class PinPreCreateResultCallback extends AbstractResultCallback<Integer, Void, Void> {
    final PinPreCreateCallback callback;
    final PointF point;
    final int pageIndex;

    PinPreCreateResultCallback(PinPreCreateCallback callback, PointF point, int pageIndex) {
        super();
        this.callback = callback;
        this.point = point;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onResult(boolean success, Integer eventType, Void event, Void rets) {
        if (!success) {
            return;
        }

        PanelItem foundItem2 = callback.manager.toolHandler.mPluginPanel.findItemByName(callback.layer.pluginName);
        if (foundItem2 != null)
            callback.manager.toolHandler.mPluginPanel.removeItem(foundItem2);

        // The copy keeps the stored point in page-view form, because the conversion below writes
        // its result into the same PointF it reads.
        PointF point2 = new PointF(this.point.x, this.point.y);
        AppManager.getInstance().getReadManager().getPdfViewCtrl().convertPageViewPtToPdfPt(point2, point2, this.pageIndex);
        callback.manager.notifyPreCreatePin(callback.layer.pluginName, this.pageIndex, point2);
    }
}
