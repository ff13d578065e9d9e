package com.zaltero.uiextensions.controls.toolbar;

import java.util.ArrayList;
import java.util.List;

/** The reader's tools manager: the tool registry as the modules that add tools name it. */
public class ToolsManager extends ToolItemRegistry {
    public void addToolItem(int groupId, int toolType, BaseTool tool) {
        addItem(groupId, toolType, tool);
    }

    public void addTool(int groupId, int toolType, BaseTool tool) {
        addItem(groupId, toolType, tool);
    }

    /** Removes the tool of that type from the group. */
    public void removeTool(int groupId, int toolType) {
        removeItem(groupId, toolType, getItem(toolType));
    }

    /** The tool types of the group, in order; empty for an unknown group. */
    public List<Integer> getToolTypeList(int groupId) {
        List<Integer> ids = getItemIds(groupId);
        return ids != null ? ids : new ArrayList<>();
    }

    /** Registers the tool under the type within the group. */
    public void registerTool(int groupId, int toolType, BaseTool tool) {
        addItem(groupId, toolType, tool);
    }

    public BaseTool getToolByType(int toolType) {
        return getItem(toolType);
    }

    public int getToolTitleRes(int toolType) {
        return getTitleRes(toolType);
    }

    public int getToolIconRes(int toolType) {
        return getIconRes(toolType);
    }
}
