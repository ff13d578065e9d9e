package com.zaltero.uiextensions.controls.toolbar.tabmenu;

import android.content.Context;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;

import java.util.List;

/** The dialog that sorts a tab's tools, as the app's modules name it. */
public class TabMenuDialog extends SortToolsDialog {
    public TabMenuDialog(Context context, UIExtensionsManager uiExtensionsManager, int tabType) {
        super(context, uiExtensionsManager, tabType);
    }

    /** The tools to sort. */
    public void setToolItems(List<ToolItemBean> items) {
        setItems(items);
    }
}
