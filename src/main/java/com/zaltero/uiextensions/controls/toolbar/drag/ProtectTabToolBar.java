package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;

import com.zaltero.uiextensions.UIExtensionsManager;

/** The Protect tab's tool bar. */
public class ProtectTabToolBar extends TabToolBar {
    public ProtectTabToolBar(Context context, int toolbarPosition, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolbar) {
        super(context, toolbarPosition, uiExtensionsManager, toolbar);
    }

    @Override
    public int getTabType() {
        return 7;
    }
}
