/*
 * Tab tool bar for the Protect tab; it only reports ITEM_PROTECT_TAB as its type, and the
 * inherited getBarType passes that on as the bar type.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;

/** The Protect tab's tool bar. */
public class ProtectTabToolBar extends TabToolBar {
    public ProtectTabToolBar(Context context, int toolbarPosition, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolbar) {
        super(context, toolbarPosition, uiExtensionsManager, toolbar);
    }

    @Override
    public int getTabType() {
        return ToolbarItemConfig.ITEM_PROTECT_TAB;
    }
}
