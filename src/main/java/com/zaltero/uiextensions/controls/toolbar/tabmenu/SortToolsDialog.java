/*
 * Shows the tools of one toolbar tab in a dialog where the user drags rows to change their order.
 * The constructor styles the dialog, builds the list with a SortToolsAdapter driven by a
 * SortToolsItemTouchHelper, and installs a dismiss handler; setItems and setNightMode then feed
 * the adapter. On dismiss, a reorder recorded by the adapter triggers a full-screen UI update on
 * the main frame, and the theme listener is unregistered.
 */
package com.zaltero.uiextensions.controls.toolbar.tabmenu;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.uiextensions.IThemeEventListener;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.utils.AppResource;

import java.util.List;

public class SortToolsDialog extends UIMatchDialog {
    private Context appContext;
    private UIExtensionsManager uiExtensionsManager;
    private SortToolsAdapter adapter;
    private List<ToolItemBean> items;
    private int tabType = 0;

    /**
     * Any theme colour change closes the dialog instead of restyling it in place.
     */
    private IThemeEventListener themeListener = new IThemeEventListener() {
        @Override
        public void onThemeColorChanged(String name, int color) {
            dismiss();
        }
    };

    public SortToolsDialog(Context context, UIExtensionsManager uiExtensionsManager, int tabType) {
        super(context);
        // Views are inflated and strings are read with the application context, not the context
        // passed in.
        appContext = context.getApplicationContext();
        this.uiExtensionsManager = uiExtensionsManager;
        this.tabType = tabType;

        // initView must run before setItems, setNightMode or the dismiss handler touch the adapter
        // it creates; calling it here ensures that.
        initStyle();
        initView();

        setOnDLDismissListener(new MatchDialog.DismissListener() {
            @Override
            public void onDismiss() {
                // Only a completed reorder refreshes the main frame, and clearing the flag makes a
                // later dismiss with no drags do nothing.
                if (adapter.moved) {
                    uiExtensionsManager.getMainFrame().updateFullScreenUI(false);
                    adapter.moved = false;
                }
                uiExtensionsManager.unregisterThemeEventListener(themeListener);
            }
        });
    }

    private void initStyle() {
        setBackButtonStyle(0);
        setBackButtonText(AppResource.getString(appContext, R.string.fx_string_close));
        // A tabType that matches none of the listed constants gives an empty title.
        setTitle(tabType == ToolbarItemConfig.ITEM_EDIT_TAB ? AppResource.getString(appContext, R.string.fx_string_edit)
                : tabType == ToolbarItemConfig.ITEM_COMMENT_TAB ? AppResource.getString(appContext, R.string.fx_string_comment)
                : tabType == ToolbarItemConfig.ITEM_DRAWING_TAB ? AppResource.getString(appContext, R.string.mt_drawing)
                : tabType == ToolbarItemConfig.ITEM_VIEW_TAB ? AppResource.getString(appContext, R.string.rd_bar_setting)
                : tabType == ToolbarItemConfig.ITEM_FORM_TAB ? AppResource.getString(appContext, R.string.menu_more_group_form)
                : tabType == ToolbarItemConfig.ITEM_FILLSIGN_TAB ? AppResource.getString(appContext, R.string.fx_topbar_fillsign)
                : tabType == ToolbarItemConfig.ITEM_PROTECT_TAB ? AppResource.getString(appContext, R.string.menu_more_group_protect)
                : tabType == ToolbarItemConfig.ITEM_ESIGN_TAB ? AppResource.getString(appContext, R.string.esign_top_menu_title)
                : "");
        setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        setStyle(1);
        // All three callbacks are empty, so this listener adds no behaviour of its own.
        setListener(new MatchDialog.DialogListener() {
            @Override
            public void onBackClick() {
            }

            @Override
            public void onTitleRightButtonClick() {
            }

            @Override
            public void onResult(long btType) {
            }
        });
    }

    private void initView() {
        View view = View.inflate(appContext, R.layout.sort_tools_dialog, null);
        RecyclerView recyclerView = view.findViewById(R.id.sort_tools_rv);

        adapter = new SortToolsAdapter(appContext, uiExtensionsManager, tabType);
        recyclerView.setAdapter(adapter);

        setContentView(view);

        // The vertical linear layout matches the UP and DOWN drag flags of the touch helper.
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter serves as both the data source and the drag listener, so drag events swap
        // its list directly.
        SortToolsItemTouchHelper sortToolsItemTouchHelper = new SortToolsItemTouchHelper(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(sortToolsItemTouchHelper);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public boolean isNightMode() {
        return adapter.nightMode;
    }

    public void setItems(List<ToolItemBean> items) {
        // The dialog and the adapter hold the same list, so this field reflects the order the user
        // produces by dragging.
        this.items = items;

        adapter.setItems(items);
        adapter.notifyUpdateData();
    }

    public void setNightMode(boolean nightMode) {
        // Only stores the flag; rows already bound keep their look until setItems or another
        // rebind.
        adapter.setNightMode(nightMode);
    }

}
