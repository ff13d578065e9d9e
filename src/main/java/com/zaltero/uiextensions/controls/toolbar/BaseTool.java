package com.zaltero.uiextensions.controls.toolbar;

import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;

/** A tool that can be put on a toolbar: it makes its item and keeps its settings. */
public interface BaseTool {
    /** The item for the tool type; an icon alone when {@code isUsedIcon}, else icon and title. */
    ToolItemView createItem(int type, boolean isUsedIcon);

    /** The settings of the tool type: the saved ones for {@code source} 1, else the defaults. */
    ToolProperty getProperty(int type, int source);

    void updateProperty(ToolProperty property);

    /** The item for the tool type, as {@link #createItem} makes it. */
    default ToolItemView createToolItem(int type, boolean isUsedIcon) {
        return createItem(type, isUsedIcon);
    }
}
