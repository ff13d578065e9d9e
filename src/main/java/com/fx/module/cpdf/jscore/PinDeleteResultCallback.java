/*
 * Runs after the server check started from a pin's menu entry. On failure nothing happens. On
 * success it closes any plugin panel item named after the layer's pluginName and calls
 * togglePinEdit, which switches tap-to-place mode on or off for that layer.
 */
package com.fx.module.cpdf.jscore;

import com.fx.data.AbstractResultCallback;

class PinDeleteResultCallback extends AbstractResultCallback<Integer, Void, Void> {

    final PinDeleteCallback callback;

    PinDeleteResultCallback(PinDeleteCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, Integer eventType, Void event, Void rets) {
        if(!success) {
            return;
        }
        PanelItem foundItem2 = callback.manager.toolHandler.mPluginPanel.findItemByName(callback.layer.pluginName);
        if (foundItem2 != null)
            callback.manager.toolHandler.mPluginPanel.removeItem(foundItem2);

        callback.manager.togglePinEdit(callback.layer);
    }
}
