package com.zaltero.uiextensions.modules;

import com.zaltero.uiextensions.controls.toolbar.IBaseItem;

import java.util.ArrayList;
import java.util.List;

/** Reflow reading; the engine lays out no reflow pages here, so the module only keeps the tab items it hides in reflow. */
public class ReflowModule implements com.zaltero.uiextensions.Module {
    public static final String NAME = "Reflow Module";

    private final com.zaltero.uiextensions.UIExtensionsManager mUiExtensionsManager;

    public ReflowModule(com.zaltero.uiextensions.UIExtensionsManager uiExtensionsManager) {
        mUiExtensionsManager = uiExtensionsManager;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public boolean loadModule() {
        return mUiExtensionsManager == null || mUiExtensionsManager.registerModule(this);
    }

    @Override
    public boolean unloadModule() {
        return mUiExtensionsManager == null || mUiExtensionsManager.unregisterModule(this);
    }


    private final List<IBaseItem> mMultiTabItems = new ArrayList<>();

    /** An item of the multi-tab bar, hidden while reading in reflow. */
    public void registMultiTabItem(IBaseItem item) {
        if (!mMultiTabItems.contains(item)) mMultiTabItems.add(item);
    }
}
