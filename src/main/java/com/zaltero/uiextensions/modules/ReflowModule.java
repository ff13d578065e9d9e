package com.zaltero.uiextensions.modules;

import com.zaltero.uiextensions.controls.toolbar.IBaseItem;

import java.util.ArrayList;
import java.util.List;

/** Reflow reading; the engine lays out no reflow pages here, so the module only keeps the tab items it hides in reflow. */
public class ReflowModule {
    public static final String NAME = "Reflow Module";

    private final List<IBaseItem> mMultiTabItems = new ArrayList<>();

    /** An item of the multi-tab bar, hidden while reading in reflow. */
    public void registMultiTabItem(IBaseItem item) {
        if (!mMultiTabItems.contains(item)) mMultiTabItems.add(item);
    }
}
