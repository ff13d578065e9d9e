package com.zaltero.uiextensions.config;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.BaseTool;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;

/** Tool settings as the configuration and the registered tools give them. */
public class ConfigUtils {
    /** The saved (else default) settings of the tool type; plain settings of that type when no tool is registered for it. */
    public static ToolProperty config2ToolBean(UIExtensionsManager uiExtensionsManager, int toolType) {
        BaseTool tool = uiExtensionsManager.getToolsManager().getToolByType(toolType);
        ToolProperty property = tool != null ? tool.getProperty(toolType, 1) : null;
        if (property == null) {
            property = new ToolProperty();
            property.type = toolType;
        }
        return property;
    }
}
