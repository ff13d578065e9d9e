/*
 * Builds a dialog whose content is two stacked lists: a horizontal list of the tools on the bar,
 * wired to a touch helper, over a four-column grid of the tools that can be added. setData must be
 * called to fill both lists. It resets the change flag, hands the bar's list to the upper adapter
 * and flattens the grouped tools into the grid. Adding from the grid appends to that same list.
 * Every add, and every removal or data-change callback from the upper adapter, sets the flag that
 * hasChanges reports.
 */
package com.zaltero.uiextensions.controls.toolbar.drag.addtools;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits the tools of a bar: the tools on the bar (removable, reorderable) over the tools that can
 * be added, by group.
 */
public class AddToolsDialog extends UIMatchDialog {
    private final UIExtensionsManager mUiExtensionsManager;
    private final AddedToolsAdapter mAddedAdapter;
    private final AddToolsAdapter mAddAdapter;
    /**
     * After setData this is the very list the upper adapter shows, so appending here and calling
     * notifyUpdateData is enough to show the new tool.
     */
    private List<ToolItemBean> mToolItems = new ArrayList<>();
    /**
     * Set by the add action and by the upper adapter's removal and data-change callbacks; reset
     * only by setData.
     */
    private boolean mChanged;

    public AddToolsDialog(Context context, UIExtensionsManager uiExtensionsManager) {
        super(context);
        mUiExtensionsManager = uiExtensionsManager;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        RecyclerView added = new RecyclerView(context);
        added.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mAddedAdapter = new AddedToolsAdapter(context);
        mAddedAdapter.setListener(new AddedToolsAdapter.AddedToolsListener() {
            @Override
            public void onItemRemoved(int position, View v) {
                mChanged = true;
            }

            @Override
            public void onDataChanged() {
                mChanged = true;
            }
        });
        added.setAdapter(mAddedAdapter);
        new ItemTouchHelper(new AddedToolsTouchHelper(mAddedAdapter)).attachToRecyclerView(added);

        RecyclerView available = new RecyclerView(context);
        available.setLayoutManager(new GridLayoutManager(context, 4));
        mAddAdapter = new AddToolsAdapter(context);
        // Only the add action changes anything; any other action type is ignored. The chosen bean
        // is appended at the end of the bar's list.
        mAddAdapter.setListener((actionType, position, v, itemBean) -> {
            if (actionType == AddToolsAdapter.OnToolActionListener.ACTION_TYPE_ADD) {
                mToolItems.add(itemBean);
                mAddedAdapter.notifyUpdateData();
                mChanged = true;
            }
        });
        available.setAdapter(mAddAdapter);

        content.addView(added);
        content.addView(available);
        setContentView(content);
    }

    /** The tools on the bar (edited in place) and the tools that can be added, by group. */
    public void setData(List<ToolItemBean> toolItems, SparseArray<List<ToolItemBean>> toolItemsByType) {
        mChanged = false;
        // The caller's list is kept, not copied, so tools added or removed in the dialog land in
        // it directly. For null, a new list is used that the caller never sees.
        mToolItems = toolItems != null ? toolItems : new ArrayList<>();
        mAddedAdapter.setToolItems(mToolItems);
        List<ToolItemBean> all = new ArrayList<>();
        // SparseArray keeps its keys sorted, so groups are flattened in ascending key order:
        // groups keyed 3 and 1 put group 1's tools first. A null map leaves the grid empty.
        for (int i = 0; toolItemsByType != null && i < toolItemsByType.size(); i++) all.addAll(toolItemsByType.valueAt(i));
        mAddAdapter.setToolItems(all);
        mAddedAdapter.notifyUpdateData();
        mAddAdapter.notifyUpdateData();
    }

    /** True when tools were added, removed or moved since {@link #setData}. */
    public boolean hasChanges() {
        return mChanged;
    }

    /** Redraws the stamp tools after their styles changed. */
    public void refreshStampItems() {
        // Only redraws both lists; the change flag is left as it is.
        mAddedAdapter.notifyUpdateData();
        mAddAdapter.notifyUpdateData();
    }
}
