/*
 * Runs a multi-select screen over a list of files: a top bar with select-all, selected-count and
 * done; a bottom bar with share, merge, an optional remove-record button and delete; and a file
 * list shown either as rows or as a thumbnail grid. Both adapters report check changes through
 * selectionListener, which updates selectedItems, selectedSpecialItems and allSelected. Toolbar
 * taps arrive at toolbarClickListener, which dispatches on each item's tag. After every change
 * refreshUi recomputes the notified adapter, button enablement, title text and empty state from
 * that shared state. setData fills the list and resets the selection, and it should be called
 * before the panel is used.
 */
package com.fx.uicontrol.filelist.imp;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.event.AttachableView;
import com.fx.app.theme.ThemeUtil2;
import com.fx.base.BasePageAdapter;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.filelist.FileListCallback;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.tab.UIViewPager;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.BottomBar;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;

import app.cloud.CloudTaskPanel;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.share2.ShareUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileSelectPanel {
    /**
     * onDone fires when Done is tapped. onItemsDeleted receives the panel's own selectedItems
     * list, which is cleared as soon as the call returns, so a listener that keeps the items must
     * copy them.
     */
    public interface SelectionCallback {
        void onDone();
        void onItemsDeleted(List<FileListItem> items);
    }
    /**
     * Mode 0 adds the remove-record button to the bottom bar. Mode 1 picks the "all PDFs"
     * empty-state text, and every other mode uses the recent-files text.
     */
    private int mode;
    private View rootView;
    private List<FileListItem> items;
    private SelectionCallback callback;
    BaseBar2 topBar;

    ToolbarItem selectAllItem;//全选
    ToolbarItem selectedCountItem;//已选择文件数
    ToolbarItem doneItem;

    FmRecyclerFileListAdapter listAdapter;
    FmFileThumbAdapter thumbAdapter;

    View appBarView;
    RelativeLayout titleLayout;
    UIViewPager viewPager;
    BasePageAdapter pageAdapter;
    RecyclerView fileListView;
    RecyclerView thumbListView;
    View listRootView;
    View emptyContainer;
    ImageView emptyIcon;
    TextView emptyText;
    BaseBar2 topTitleBar;
    ToolbarItem titleItem;
    /**
     * Last value passed to applyAlpha, after the large-screen override. The managed view's
     * onDetach reapplies it.
     */
    float alphaFraction;

    View alphaBehaviorView;

    BottomBar bottomBar;
    ToolbarItem shareItem;//分享
    ToolbarItem mergeItem;//合并
    ToolbarItem deleteRecordItem;//删除
    ToolbarItem deleteItem;

    /**
     * Field initializers, including selectionListener and toolbarClickListener declared further
     * down, run before this body. Both listeners therefore exist when they are handed to the
     * adapters and toolbar items here.
     */
    public FileSelectPanel(int mode, SelectionCallback callback) {
        rootView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_home_file_select, null);
        this.mode = mode;
        this.callback = callback;
        items = new ArrayList<>();
        listAdapter = new FmRecyclerFileListAdapter(selectionListener);
        thumbAdapter = new FmFileThumbAdapter(selectionListener);
        initViews();
        refreshUi();
    }

    FileListCallback selectionListener = new FileListCallback() {

        @Override
        public boolean onItemCheckChanged(boolean isChecked, int position, FileListItem item) {
            if (isChecked) {
                selectedItems.add(item);
                if (CloudTaskPanel.isCloudSubFolder(item.path)) {
                    selectedSpecialItems.add(item);
                }
            } else {
                selectedItems.remove(item);
                if (CloudTaskPanel.isCloudSubFolder(item.path)) {
                    selectedSpecialItems.remove(item);
                }
            }
            allSelected = selectedItems.size() == items.size() - folderCount && selectedItems.size() > 0;
            refreshUi();
            return true;
        }

        @Override
        public boolean isSelectMode() {
            return true;
        }

        @Override
        public int getSelectedCount() {
            // Returns 2 on large screens and 1 otherwise, whatever is actually selected.
            return ScreenUtils.isLargeScreen() ? 2 : 1;
        }

        @Override
        public boolean isItemSelected(int position) {
            // No position is reported as selected here. Selection is held in selectedItems and in
            // each item's selected flag.
            return false;
        }

        @Override
        public void refreshItem(String path) {
        }

        @Override
        public List<FileListItem> getDataSource() {
            return items;
        }

        @Override
        public boolean isListEmpty() {
            return false;
        }

        @Override
        public View getItemView(int position) {
            return null;
        }

        @Override
        public int getIconResource(String filePath) {
            return 0;
        }
    };
    private List<FileListItem> selectedItems = new ArrayList<>();
    private List<FileListItem> selectedSpecialItems = new ArrayList<>();// selected items that disable share, merge and delete
    private boolean allSelected = false;
    /**
     * Used by the remove-record action (tag 3). It only drops the selected entries from the list
     * and reports them to the callback, and leaves the files on disk.
     */
    private void deleteSelected() {
        if(callback != null){
            callback.onItemsDeleted(selectedItems);
        }
        for (FileListItem item : selectedItems) {
            items.remove(item);
        }
        selectedItems.clear();
        selectedSpecialItems.clear();
        allSelected = false;
        refreshUi();
    }

    private void initViews() {
        // 初始化顶栏
        topBar = new BaseBar2(AppManager.getInstance().getContext());
        selectAllItem = new ToolbarItem(AppManager.getInstance().getContext());
        selectedCountItem = new ToolbarItem(AppManager.getInstance().getContext());
        doneItem = new ToolbarItem(AppManager.getInstance().getContext());
        selectAllItem.setText(FmResource.getString(R.string.fx_string_select_all));
        selectAllItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        // Tags drive the toolbarClickListener switch: 11 select all, 12 done, 1 share, 2 merge, 3
        // remove record, 4 delete.
        selectAllItem.setTag(11);
        selectAllItem.setItemStyle(R.attr.theme_color_primary);
        selectAllItem.setOnItemViewListener(toolbarClickListener);

        selectedCountItem.setTypeface(Typeface.DEFAULT_BOLD);
        selectedCountItem.setItemStyle(R.attr.theme_color_text_t4_text);
        if (ScreenUtils.isLargeScreen()) {
            selectedCountItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_large2_20)));
        } else {
            selectedCountItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_large3_18)));
        }

        doneItem.setText(FmResource.getString(R.string.fx_string_done));
        doneItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        doneItem.setTag(12);
        doneItem.setItemStyle(R.attr.theme_color_primary);
        doneItem.setOnItemViewListener(toolbarClickListener);

        // Large screens put the count at the start and both buttons at the end. Phones put
        // select-all at the start, the count in the centre and done at the end.
        if (ScreenUtils.isLargeScreen()) {
            topBar.addItemAt(selectAllItem, IUIBaseBar.ItemPosition.Position_RB);
            topBar.addItemAt(selectedCountItem, IUIBaseBar.ItemPosition.Position_LT);
            topBar.addItemAt(doneItem, IUIBaseBar.ItemPosition.Position_RB);
            topBar.setItemInterval(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        } else {
            topBar.addItemAt(selectAllItem, IUIBaseBar.ItemPosition.Position_LT);
            topBar.addItemAt(selectedCountItem, IUIBaseBar.ItemPosition.Position_CENTER);
            topBar.addItemAt(doneItem, IUIBaseBar.ItemPosition.Position_RB);
        }

        topBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        topBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        if (ScreenUtils.isLargeScreen()) {
            topBar.setBackgroundAttr(R.attr.theme_color_background_b1_white);
        }

        ViewGroup topContainer = rootView.findViewById(R.id.home_select_topbar);
        topContainer.addView(topBar.getContentView());

        ViewGroup bottomContainer = rootView.findViewById(R.id.home_select_bottombar);

        bottomBar = new BottomBar(AppManager.getInstance().getContext());
        shareItem = new ToolbarItem(AppManager.getInstance().getContext());
        mergeItem = new ToolbarItem(AppManager.getInstance().getContext());
        deleteRecordItem = new ToolbarItem(AppManager.getInstance().getContext());
        deleteItem = new ToolbarItem(AppManager.getInstance().getContext());

        mergeItem.setImageResource(R.drawable.nui_ic_bar_mergepdf);
        mergeItem.setTag(2);
        mergeItem.setOnItemViewListener(toolbarClickListener);

        shareItem.setImageResource(R.drawable.nui_home_more_share);
        shareItem.setTag(1);
        shareItem.setOnItemViewListener(toolbarClickListener);

        deleteRecordItem.setImageResource(R.drawable.nui_ic_file_delete_record);
        deleteRecordItem.setTag(3);
        deleteRecordItem.setOnItemViewListener(toolbarClickListener);

        deleteItem.setImageResource(R.drawable.nui_ic_file_delete);
        deleteItem.setTag(4);
        deleteItem.setOnItemViewListener(toolbarClickListener);

        bottomBar.addItemAt(shareItem, IUIBaseBar.ItemPosition.Position_CENTER);
        bottomBar.addItemAt(mergeItem, IUIBaseBar.ItemPosition.Position_CENTER);
        // Only mode 0 gets the remove-record button. refreshUi still updates that item's enabled
        // state in every mode.
        if (mode == 0) {
            bottomBar.addItemAt(deleteRecordItem, IUIBaseBar.ItemPosition.Position_CENTER);
        }
        bottomBar.addItemAt(deleteItem, IUIBaseBar.ItemPosition.Position_CENTER);
        if (ScreenUtils.isLargeScreen()) {
            bottomBar.setItemInterval(FmResource.getDimensionPixelSize(R.dimen.ui_bottombar_button_margin_pad));
        } else {
            bottomBar.setItemInterval(FmResource.getDimensionPixelSize(R.dimen.ui_bottombar_button_margin_phone));
        }
        bottomContainer.addView(bottomBar.getContentView());

        // add list layout
        listRootView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_recycler_root, null);
        emptyContainer = listRootView.findViewById(R.id.empty_container);
        emptyIcon = listRootView.findViewById(R.id.empty_iv);
        emptyText = listRootView.findViewById(R.id.empty_tv);
        fileListView = listRootView.findViewById(R.id.root_recycler_view);
        // The row list and the thumbnail grid share one root view, and setData shows exactly one
        // of them. refreshUi uses that visibility to decide which adapter to notify.
        fileListView.setAdapter(listAdapter);
        RecyclerView.LayoutManager layoutManager = new FmLinearLayoutManager(AppManager.getInstance().getContext());
        fileListView.setLayoutManager(layoutManager);
        fileListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        thumbListView = listRootView.findViewById(R.id.root_recycler_view_thumb);
        thumbListView.setAdapter(thumbAdapter);
        // The grid starts with 2 columns, and setData or setSpanCount2 replace that count later.
        layoutManager = new GridLayoutManager(AppManager.getInstance().getContext(), 2);
        thumbListView.setLayoutManager(layoutManager);

        // 初始化中部内容
        pageAdapter = new BasePageAdapter(new BasePageAdapter.PageSource() {
            @Override
            public View getPageView(int position) {
                return listRootView;
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        viewPager = rootView.findViewById(R.id.home_select_vp);
        viewPager.setAdapter(pageAdapter);
        viewPager.setScrollable(false);

        appBarView = rootView.findViewById(R.id.home_select_app_bar);
        if (ScreenUtils.isLargeScreen()) {
            // On large screens the app bar is collapsed to zero height.
            appBarView.getLayoutParams().height = 0;
        }

        CoordinatorLayout coordLayout = rootView.findViewById(R.id.home_select_coord_layout);

        titleLayout = rootView.findViewById(R.id.home_select_title_rl);
        // 初始化标题
        topTitleBar = new BaseBar2(AppManager.getInstance().getContext(), 0, 0, FmResource.getDimenPixels("", R.dimen.ui_hm_title_bar_height), false);
        topTitleBar.setBackgroundAttr(R.attr.theme_color_background_b1_white);
        topTitleBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_content_margin));
        titleLayout.addView(topTitleBar.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        alphaBehaviorView = rootView.findViewById(R.id.home_select_alpha_behavior);
        alphaBehaviorView.setTag(this);
        // The managed view always reports itself attached, and on detach it restores the last
        // alpha so the bar colours stay consistent.
        AppManager.getInstance().getEventManager().addManagedView(new AttachableView() {
            @Override
            public boolean isAttachedToWindow() {
                return true;
            }

            @Override
            public void onDetach() {
                applyAlpha(alphaFraction);
            }
        });
        // Starts fully on the count item for large screens and fully on the large title otherwise.
        // applyAlpha also forces 1 on large screens.
        if (ScreenUtils.isLargeScreen()) {
            applyAlpha(1);
        } else {
            applyAlpha(0);
        }
    }

    /**
     * Type-4 items are skipped by select-all and left out of the allSelected and empty-state
     * counts.
     */
    private int folderCount = 0;// number of items of type 4, which cannot be selected
    private IUIBaseBarItem.OnItemViewListener toolbarClickListener = new IUIBaseBarItem.OnItemViewListener() {
        @Override
        public void onItemView(IUIBaseBarItem bar, View item) {
            // Dispatches on the tag set in initViews. An unknown tag does nothing.
            int id = bar.getTag();
            switch (id) {
                case 1://分享
                    // Shares the paths of the current selection in selection order.
                    List<String> paths = new ArrayList<>();
                    for (FileListItem item2 : selectedItems) {
                        paths.add(item2.path);
                    }
                    ShareUtils.shareFiles(AppManager.getInstance().getContext(), paths);
                    break;
                case 2://合并
                    // Copies each selected item with FileListItem's copy constructor and passes
                    // the list as parameter 0 of the "MergePdfsItem" resource dispatch. The
                    // outcome in the callback is ignored.
                    List<FileListItem > data = new ArrayList<>();
                    for (FileListItem item2 : selectedItems) {
                        data.add(new FileListItem(item2));
                    }
                    FmParams fmParams = new FmParams();
                    fmParams.setValue(0, data);
                    AppManager.getInstance().getResourceManager().dispatch("MergePdfsItem",
                            fmParams, new ResultCallback<FmParams, Void, Void>() {

                                @Override
                                public void onResult(boolean isSuccess, FmParams inputParam, Void param1,
                                                     Void param2) {
                                    // result is not used
                                }
                            });
                    break;
                // Remove record: once confirmed, drops the selection from the list through
                // deleteSelected without touching the files.
                case 3:
                    ConfirmDialog dlg2 = new ConfirmDialog(AppManager.getInstance().getActivity());
                    dlg2.setTitle(R.string.fx_string_warning);
                    dlg2.initLayout();
                    dlg2.getInputView().setVisibility(View.GONE);
                    dlg2.getPromptView().setVisibility(View.VISIBLE);
                    dlg2.getPromptView().setText(FmResource.getString(R.string.recent_delete_tips));
                    dlg2.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg2.dismiss();
                            deleteSelected();
                        }
                    });
                    dlg2.show();
                    break;
                // Delete: once confirmed, removes each selected path from storage and from the
                // list. refreshUi enables this button only while selectedSpecialItems is empty, so
                // that list needs no clearing here. The selection callback is not told about these
                // removals.
                case 4://删除
                    ConfirmDialog dlg = new ConfirmDialog(AppManager.getInstance().getActivity());
                    dlg.setTitle(R.string.menu_more_confirm);
                    dlg.initLayout();
                    dlg.getInputView().setVisibility(View.GONE);
                    dlg.getPromptView().setVisibility(View.VISIBLE);
                    dlg.getPromptView().setText(FmResource.getString(R.string.cloud_delete_tips));
                    dlg.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dlg.dismiss();
                            for (FileListItem item1 : selectedItems) {
                                FileUtils2.deletePath(item1.path);
                                items.remove(item1);
                            }
                            selectedItems.clear();
                            allSelected = false;
                            refreshUi();
                        }
                    });
                    dlg.show();
                    break;
                case 11: {//全选
                    // Toggles between selecting every non-folder item and clearing all selections.
                    // Each item's selected flag is rewritten to match, so the adapters redraw the
                    // new state after refreshUi.
                    allSelected = !allSelected;
                    selectedItems.clear();
                    selectedSpecialItems.clear();
                    for (FileListItem item2 : items) {
                        if (item2.itemType == 4) {
                            continue;
                        }
                        item2.selected = allSelected;
                        if (allSelected) {
                            selectedItems.add(item2);
                            if (CloudTaskPanel.isCloudSubFolder(item2.path)) {
                                selectedSpecialItems.add(item2);
                            }
                        }
                    }
                    refreshUi();
                    break;
                }
                case 12:
                    if(callback != null){
                        callback.onDone();
                    }
                    break;
            }
        }
    };

    /**
     * Rebuilds all selection-dependent UI from selectedItems, selectedSpecialItems and
     * allSelected. For example, 1 selected plain file enables share, remove record and delete but
     * not merge, which needs at least 2. Any selected cloud sub-folder leaves only remove record
     * enabled.
     */
    private void refreshUi() {
        if (fileListView.getVisibility() == View.VISIBLE) {
            listAdapter.notifyDataSetChanged();
        } else {
            thumbAdapter.notifyDataSetChanged();
        }
        shareItem.setEnabled(selectedItems.size() >= 1 && selectedSpecialItems.size() == 0);
        mergeItem.setEnabled(selectedItems.size() >= 2 && selectedSpecialItems.size() == 0);
        deleteRecordItem.setEnabled(selectedItems.size() >= 1);
        deleteItem.setEnabled(selectedItems.size() >= 1 && selectedSpecialItems.size() == 0);
        selectAllItem.setEnabled(items.size() > 0);
        if (allSelected) {
            selectAllItem.setText(R.string.nui_deselect_all);
        } else {
            selectAllItem.setText(R.string.fx_string_select_all);
        }
        int count = selectedItems.size();
        String title;
        // A non-zero count is put into the localized "selected" format with Locale.ROOT. A count
        // of zero shows the "select file" prompt instead.
        if (count > 0) {
            title = String.format(Locale.ROOT, FmResource.getString(R.string.fx_selected_count), count);
        } else {
            title = FmResource.getString(R.string.fx_select_file);
        }
        selectedCountItem.setText(title);
        updateTitle(title);

        // The empty state shows when no selectable items remain. For example, a list made only of
        // type-4 items still shows it.
        if (items.size() - folderCount == 0) {
            emptyContainer.setVisibility(View.VISIBLE);
            if (ThemeUtil2.isWhiteBackground()) {
                emptyIcon.setImageResource(R.drawable.nui_ic_no_recently_purple_dark);
            } else {
                emptyIcon.setImageResource(R.drawable.nui_ic_no_recently_purple);
            }
            if (mode == 1) {
                emptyText.setText(R.string.nui_allpdfs_empty);
            } else {
                emptyText.setText(R.string.nui_recent_empty_prompt);
            }
        } else {
            emptyContainer.setVisibility(View.GONE);
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * Assumes the grid keeps the GridLayoutManager installed in initViews.
     */
    public void setSpanCount2(int spanCount) {
        GridLayoutManager layoutManager = (GridLayoutManager) thumbListView.getLayoutManager();
        layoutManager.setSpanCount(spanCount);
    }

    /**
     * A null list returns after only resetting folderCount, leaving the old items and selection in
     * place and skipping refreshUi. Otherwise the item references are copied into this panel's
     * list, every selected flag is cleared and type-4 items are counted. viewMode 1 shows the row
     * list and any other value shows the grid with spanCount2 columns. Either view scrolls to
     * selPos.
     */
    public void setData(List<FileListItem> items, int selPos, int viewMode, int spanCount2) {
        folderCount = 0;
        if (items == null) {
            return;
        }
        this.items.clear();
        for (FileListItem item : items) {
            this.items.add(item);
            item.selected = false;
            if (item.itemType == 4) {
                folderCount++;
            }
        }
        selectedItems.clear();
        allSelected = false;
        selectedSpecialItems.clear();
        if (viewMode == 1) {
            fileListView.setVisibility(View.VISIBLE);
            thumbListView.setVisibility(View.GONE);
            fileListView.scrollToPosition(selPos);
        } else {
            GridLayoutManager layoutManager = (GridLayoutManager) thumbListView.getLayoutManager();
            layoutManager.setSpanCount(spanCount2);
            fileListView.setVisibility(View.GONE);
            thumbListView.setVisibility(View.VISIBLE);
            thumbListView.scrollToPosition(selPos);
        }
        refreshUi();
    }

    void updateTitle(String title) {
        // The first call, made from the constructor's refreshUi, builds the large title item and
        // adds it to the title bar. Later calls only change its text.
        if (null == titleItem) {
            titleItem = new ToolbarItem(AppManager.getInstance().getContext(), title);
            titleItem.applyPadding(R.attr.theme_color_text_t2, R.attr.theme_color_text_t4_text);
            titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimenValue("", R.dimen.ui_text_size_large1_34)));
            titleItem.getTextView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            titleItem.getTextView().setGravity(Gravity.CENTER_VERTICAL);
            titleItem.getTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleItem.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
                @Override
                public void onItemView(IUIBaseBarItem item, View view) {
                }
            });
            titleItem.setItemSelected(true);
            titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimenValue("", R.dimen.ui_text_size_large1_34)));
            titleItem.getTextView().setPadding(0, 0, 0, 0);
            topTitleBar.addItemAt(titleItem, IUIBaseBar.ItemPosition.Position_LT);
        } else {
            titleItem.setText(title);
        }

        selectedCountItem.setText(title);
    }

    /**
     * Cross-fades the small count item in and the large title bar out as alpha goes from 0 to 1.
     * At the same time the count item's background is blended linearly from the b1 colour to the
     * b2 colour.
     */
    public void applyAlpha(float alpha) {
        if (ScreenUtils.isLargeScreen()) {
            alpha = 1;
        }
        alphaFraction = alpha;
        selectedCountItem.getContentView().setAlpha(alpha);
        topTitleBar.getContentView().setAlpha(1 - alpha);

        int color1 = ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white);
        int color2 = ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey);
        // On large screens both colours are b1, so the background never changes there.
        if (ScreenUtils.isLargeScreen()) {
            color2 = color1;
        }

        int red = Color.red(color1);
        int green = Color.green(color1);
        int blue = Color.blue(color1);

        int red2 = Color.red(color2);
        int green2 = Color.green(color2);
        int blue2 = Color.blue(color2);

        // Each channel is interpolated and then truncated by the int cast. For example, red 255 to
        // 240 at alpha 0.5 gives (240 - 255) * 0.5 + 255 = 247.5, which becomes 247.
        int red3 = (int) ((red2 - red) * alpha + red);
        int green3 = (int) ((green2 - green) * alpha + green);
        int blue3 = (int) ((blue2 - blue) * alpha + blue);

        int color3 = Color.rgb(red3, green3, blue3);
        selectedCountItem.getContentView().setBackgroundColor(color3);
    }
}
