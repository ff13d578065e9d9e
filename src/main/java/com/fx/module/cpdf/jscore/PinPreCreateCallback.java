/*
 * Click handler for a layer's inline-comment item (id 100) in the text-select and blank-select
 * menus; it starts a server check and hands the tapped page and point to
 * PinPreCreateResultCallback.
 */
package com.fx.module.cpdf.jscore;

import android.graphics.PointF;

class PinPreCreateCallback implements com.zaltero.uiextensions.modules.textselect.TextSelectItemHandler {

    final JSC_PinToolMgr manager;
    final PinLayer layer;

    PinPreCreateCallback(JSC_PinToolMgr manager, PinLayer layer) {
        this.manager = manager;
        this.layer = layer;
    }

    @Override
    public void onItemClicked(com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem basePropertyBar, int pageIndex, PointF point) {
        JSC_Util.checkServer(new PinPreCreateResultCallback(this, point, pageIndex));
    }
}
