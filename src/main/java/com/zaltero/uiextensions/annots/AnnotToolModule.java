package com.zaltero.uiextensions.annots;

import com.zaltero.uiextensions.Module;
import com.zaltero.uiextensions.UIExtensionsManager;

/**
 * A module of annotation tools: registers each tool handler, and puts its tool on the Home bar's
 * list (group 0) and on the bar of its tab: Comment (group 2) for the 100s, Drawing (group 3) for
 * the 200s.
 */
public class AnnotToolModule implements Module {
    private final String mName;
    private final UIExtensionsManager mUiExtensionsManager;
    private final AnnotToolHandler[] mToolHandlers;

    public AnnotToolModule(String name, UIExtensionsManager uiExtensionsManager, AnnotToolHandler... toolHandlers) {
        mName = name;
        mUiExtensionsManager = uiExtensionsManager;
        mToolHandlers = toolHandlers;
    }

    @Override
    public boolean loadModule() {
        for (AnnotToolHandler handler : mToolHandlers) {
            mUiExtensionsManager.registerToolHandler(handler);
            int toolType = handler.mProperty.type;
            mUiExtensionsManager.getToolsManager().addToolItem(0, toolType, handler.getToolItem());
            mUiExtensionsManager.getToolsManager().addToolItem(toolType / 100 + 1, toolType, handler.getToolItem());
        }
        return mUiExtensionsManager.registerModule(this);
    }

    @Override
    public boolean unloadModule() {
        for (AnnotToolHandler handler : mToolHandlers) mUiExtensionsManager.unregisterToolHandler(handler);
        return mUiExtensionsManager.unregisterModule(this);
    }

    @Override
    public String getName() {
        return mName;
    }
}
