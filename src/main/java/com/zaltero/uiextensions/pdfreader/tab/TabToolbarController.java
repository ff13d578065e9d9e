/*
 * Keeps the reader's tab set (home, edit, comment and the other tab types) in step with the top
 * toolbar and with a popup that lists every tab. On a pad the tabs sit in the toolbar's center
 * area, and an expand button opens an action menu whose list can be dragged to move tabs between
 * the toolbar and an overflow group. On a phone one title view in the center opens a sheet menu of
 * tabs instead. loadItems builds the items first, and selectFirstTab sets the flag that lets
 * selectItem act. Every tab click goes through activateTab, which asks the permission provider
 * where needed before moving the selection. The itemsById map and the topItems and allItems lists
 * are shared state that syncTabLists copies back from the menu's adapter after each change.
 */
package com.zaltero.uiextensions.pdfreader.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.ResultRequester;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.IActionMenu;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.ISheetMenu;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.SheetItemBean;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.UIActionMenu;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.UISheetMenu;
import com.zaltero.uiextensions.controls.toolbar.BaseBar.TB_Position;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;
import com.zaltero.uiextensions.controls.toolbar.impl.TextItemImpl;
import com.zaltero.uiextensions.controls.toolbar.impl.TopBarImpl;
import com.zaltero.uiextensions.pdfreader.MainCenterItemBean;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppSharedPreferences;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.Event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TabToolbarController {

    private final Context context;
    private final UIExtensionsManager uiManager;
    private final TopBarImpl topBar;

    /**
     * Pad-only popup, created lazily by getActionMenu; dismissMenus and updateTheme set it back to
     * null so the next open rebuilds it from the current item lists.
     */
    private IActionMenu actionMenu;
    /**
     * Phone-only popup, built by buildSheetMenu on the first title click after creation or after a
     * reset to null.
     */
    private ISheetMenu sheetMenu;
    /**
     * Created together with the action menu's view, so it stays null until the pad menu is first
     * opened; several methods only mark pendingRefresh while it is null.
     */
    private TabMenuAdapter tabAdapter;
    private IBaseItem expandItem;
    private TextView titleView;

    /**
     * Set when a regroup is asked for before tabAdapter exists; createActionMenuView consumes it
     * and then splits the lists by matching tags against the toolbar rather than by index.
     */
    private boolean pendingRefresh = false;
    /**
     * Only selectFirstTab sets this; until then selectItem ignores every non-null item.
     */
    private boolean started = false;
    private IBaseItem selectedItem;
    private TabRemovedListener removedListener;
    private ITabSelectedListener tabSelectedListener;

    /**
     * Tabs keyed by tag; the LinkedHashMap keeps load order, which fixes the sheet menu's item
     * order and which tab removeTab picks after the selected one goes.
     */
    private final Map<Integer, IBaseItem> itemsById;
    /**
     * Entries shown in the toolbar center; loadItems fills it from beans with position 0, and
     * syncTabLists later replaces it with the adapter's visible list.
     */
    private final List<TabMenuAdapter.TabMenuItem> topItems;
    /**
     * Every tab entry, in load order after loadItems and as visible followed by overflow after
     * syncTabLists; index-based splits rely on that order.
     */
    private final List<TabMenuAdapter.TabMenuItem> allItems;

    /**
     * These views belong to whichever menu was built last, because createActionMenuView and
     * buildSheetMenu both assign the textDesButtonLayout, textDesButtonIcon and textDesTextView
     * fields, so the shared click listener updates that menu's switch.
     */
    private LinearLayout textDesLayout;
    private RelativeLayout textDesButtonLayout;
    private ImageView textDesButtonIcon;
    private TextView textDesTextView;
    private LinearLayout sheetTextDesLayout;

    public TabToolbarController(Context context, UIExtensionsManager uiManager) {
        this.context = context;
        this.uiManager = uiManager;
        // The cast needs the main frame's top toolbar to be a TopBarImpl; any other type throws
        // ClassCastException here.
        this.topBar = (TopBarImpl) uiManager.getMainFrame().getTopToolbar();
        itemsById = new LinkedHashMap<>();
        topItems = new ArrayList<>();
        allItems = new ArrayList<>();
    }

    /**
     * The edit and form tabs are the only ones that go to the permission provider, each with its
     * own request code, and a result code of 0 counts as granted. Every other tag, and any tag
     * when no provider is set, reports success at once on the calling thread, while the provider
     * path may answer later.
     */
    private void checkPermissionThen(int itemTag, final Event.Callback callback) {

        final int permission;
        if (itemTag == ToolbarItemConfig.ITEM_EDIT_TAB && uiManager.getPermissionProvider() != null) {
            permission = 2;
            uiManager.getPermissionProvider().requestResult(permission, new ResultRequester.ResultListener() {
                @Override
                public void onResult(int requestCode) {
                    if (callback != null) {
                        callback.result(null, requestCode == 0);
                    }
                }
            });
        } else if (itemTag == ToolbarItemConfig.ITEM_FORM_TAB && uiManager.getPermissionProvider() != null) {
            permission = 14;
            uiManager.getPermissionProvider().requestResult(permission, new ResultRequester.ResultListener() {
                @Override
                public void onResult(int requestCode) {
                    if (callback != null) {
                        callback.result(null, requestCode == 0);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.result(null, true);
            }
        }

    }

    /**
     * Builds the pad menu once and reuses it; because createActionMenuView reads allItems at that
     * moment, the list shown reflects the tabs as they were when the menu was created.
     */
    private IActionMenu getActionMenu() {
        if (actionMenu == null) {
            // The attached activity must be a FragmentActivity for this cast.
            actionMenu = UIActionMenu.newInstance((FragmentActivity) uiManager.getAttachedActivity());
            View contentView = createActionMenuView();
            actionMenu.setContentView(contentView);
            actionMenu.setWidth(AppResource.getDimensionPixelSize(context, R.dimen.ux_pad_top_menu_width));
        }
        return actionMenu;
    }

    /**
     * The click handler looks the tag up in itemsById again, so once removeTab drops a tag its
     * item no longer activates anything.
     */
    private IBaseItem createTabItem(final boolean isMarked, int tag, int iconResId, String title) {
        TextItemImpl baseItem = new TextItemImpl(context, title);
        baseItem.setHighlightImageResource(iconResId);
        baseItem.setTag(tag);
        baseItem.setMarked(isMarked);
        baseItem.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
            @Override
            public void onClick(IBaseItem iBaseItem, View view) {
                activateTab(iBaseItem.getTag());
            }
        });
        return baseItem;
    }

    /**
     * Unwraps the menu entries so refreshTopBarLayout can hand plain items to the toolbar.
     */
    private List<IBaseItem> getTopItemList() {
        List<IBaseItem> list = new ArrayList<>();
        for (TabMenuAdapter.TabMenuItem topItem : topItems) {
            list.add(topItem.item);
        }
        return list;
    }

    /**
     * Uses the theme's primary color as the first entry and the p1 color for the other two.
     */
    private ColorStateList createTintColorStateList() {
        return AppResource.createColorStateList(ThemeConfig.getInstance(context).getPrimaryColor(), AppResource.getColor(context, R.color.p1), AppResource.getColor(context, R.color.p1));
    }

    /**
     * Builds the pad menu body: the text-des switch row on top, then a vertical RecyclerView whose
     * adapter holds a visible group and an overflow group and reports drags, adds and selections
     * back here.
     */
    private View createActionMenuView() {

        View view = View.inflate(context, R.layout.common_recyclerview_layout, null);
        view.setPadding(0, AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_8dp), 0, 0);
        RecyclerView recyclerView = view.findViewById(R.id.rd_recyclerview_list);

        textDesLayout = view.findViewById(R.id.test_des_pad_ly);
        textDesLayout.setVisibility(View.VISIBLE);
        textDesButtonLayout = view.findViewById(R.id.text_des_btn_ll_pad);
        textDesTextView = view.findViewById(R.id.text_des_tv);
        textDesButtonLayout.setOnClickListener(textDesClickListener);

        ThemeUtil.setTintList(textDesTextView, ThemeUtil.getToolbarTextColor(context));
        ThemeUtil.setBackgroundTintList(textDesButtonLayout, createTintColorStateList());
        textDesButtonIcon = view.findViewById(R.id.text_des_btn_pad);
        // The switch state is a stored boolean that reads as true when it has never been saved.
        boolean isReading = AppSharedPreferences.getInstance(context).getBoolean("Btn_TestDes_mode", "key_mode", true);
        updateTextDesButton(isReading, textDesButtonLayout, textDesButtonIcon);

        List<TabMenuAdapter.TabMenuItem> centerItems = new ArrayList<>();
        List<TabMenuAdapter.TabMenuItem> overflowItems = new ArrayList<>();

        // A pending regroup matches tags against the toolbar; otherwise the first centerCount
        // entries of allItems are taken as visible. For example, with 5 tabs and 3 in the toolbar
        // center, entries 0 to 2 are visible and 3 and 4 overflow, which holds only while allItems
        // is ordered like the toolbar.
        if (pendingRefresh) {
            pendingRefresh = false;
            splitOverflowItems(allItems, centerItems, overflowItems);
        } else {
            int centerCount = topBar.getItemsCount(TB_Position.Position_CENTER);
            for (int i = 0; i < centerCount; i++) {
                centerItems.add(allItems.get(i));
            }
            for (int i = centerCount; i < allItems.size(); i++) {
                overflowItems.add(allItems.get(i));
            }
        }

        tabAdapter = new TabMenuAdapter(context, centerItems, overflowItems);
        recyclerView.setAdapter(tabAdapter);
        // Each drag callback first applies the change to the toolbar, then syncTabLists copies the
        // adapter's new grouping into topItems and allItems.
        tabAdapter.setDragListener(new TabItemDragListener() {
            @Override
            public void onItemAdded(int position, TabMenuAdapter.TabMenuItem item) {
                topBar.addTabItem(position, item.item);
                // If adding the dragged tab pushed the selected tab out of the center,
                // refreshTabLists puts the selected tab back while passing the dragged item along
                // so it is not the one evicted.
                if (selectedItem != null && !topBar.containsTabItam(selectedItem)) {
                    refreshTabLists(item.item);
                } else {
                    int centerCount = topBar.getItemsCount(TB_Position.Position_CENTER);
                    // The toolbar refused the tab, most likely for lack of room. When the center
                    // holds only the selected tab that tab is kept and only the adapter's center
                    // count moves; otherwise addTabAndRefresh evicts a tab that is not the
                    // selected one.
                    if (!topBar.containsTabItam(item.item)) {
                        if (centerCount == 1 && topBar.getItemByIndex(TB_Position.Position_CENTER, 0) == selectedItem) {
                            if (centerCount != itemsById.size()) {
                                tabAdapter.setCenterCount(centerCount + 1);
                            }
                        } else {
                            addTabAndRefresh(true, item.item);
                        }
                    } else {
                        // The toolbar accepted the tab, so the adapter's center count grows by one
                        // unless every tab is already counted.
                        if (centerCount != itemsById.size()) {
                            tabAdapter.setCenterCount(centerCount + 1);
                        }
                    }
                }
                syncTabLists();
            }

            @Override
            public void onItemRemoved(int position, TabMenuAdapter.TabMenuItem item) {
                // The removed item is reported to the same listener that removeTab calls when the
                // last tab goes.
                topBar.removeTabItem(item.item);
                syncTabLists();
                if (removedListener != null) {
                    removedListener.onRemoved(item.item);
                }
            }

            @Override
            public void onItemMoved(int position, TabMenuAdapter.TabMenuItem item) {
                topBar.moveTabItem(position, item.item);
                syncTabLists();
            }
        });

        // Each action first closes the popup, so the tab switch or permission request starts with
        // the menu gone.
        tabAdapter.setActionListener(new TabMenuAdapter.TabMenuActionListener() {
            @Override
            public void onAddAndSelect(int position, TabMenuAdapter.TabMenuItem item) {
                if (actionMenu != null && actionMenu.isShowing()) {
                    actionMenu.dismiss();
                }
                // If the toolbar refuses the tab, addTabAndRefresh with autoReplace off may evict
                // even the selected tab, since this tab becomes selected right after.
                topBar.addTabItem(item.item);
                if (!topBar.containsTabItam(item.item)) {
                    addTabAndRefresh(false, item.item);
                }
                syncTabLists();
                activateTab(item.item.getTag());
            }

            @Override
            public void onCheckPermission(int itemTag, Event.Callback callback) {
                if (actionMenu != null && actionMenu.isShowing()) {
                    actionMenu.dismiss();
                }
                checkPermissionThen(itemTag, callback);
            }

            @Override
            public void onSelect(int position, TabMenuAdapter.TabMenuItem item) {
                if (actionMenu != null && actionMenu.isShowing()) {
                    actionMenu.dismiss();
                }
                activateTab(item.item.getTag());
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        TabMenuItemTouchHelper callback = new TabMenuItemTouchHelper(tabAdapter);
        ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(recyclerView);
        return view;
    }

    /**
     * Creates the phone sheet once and wires its text-des switch, then fills the sheet with one
     * bean per tab in itemsById order. Callers only reach it while sheetMenu is null, so the list
     * mirrors the tabs at the first open after creation or a reset.
     */
    private void buildSheetMenu() {
        if (sheetMenu == null) {
            this.sheetMenu = UISheetMenu.newInstance((FragmentActivity) uiManager.getAttachedActivity());
            sheetMenu.setMode(1);
            sheetMenu.setTitle(AppResource.getString(context, R.string.fx_topbar_tools));

            sheetTextDesLayout = ((UISheetMenu) sheetMenu).getTextDesLayout();
            sheetTextDesLayout.setVisibility(View.VISIBLE);
            textDesTextView = sheetTextDesLayout.findViewById(R.id.sheet_menu_text_des_tv);
            textDesButtonLayout = sheetTextDesLayout.findViewById(R.id.sheet_menu_text_des_btn_ll);
            textDesButtonIcon = sheetTextDesLayout.findViewById(R.id.sheet_menu_text_des_btn);
            ThemeUtil.setTintList(textDesTextView, ThemeUtil.getToolbarTextColor(context));
            ThemeUtil.setBackgroundTintList(textDesButtonLayout, createTintColorStateList());
            textDesButtonLayout.setOnClickListener(textDesClickListener);
            boolean isReading = AppSharedPreferences.getInstance(context).getBoolean("Btn_TestDes_mode", "key_mode", true);
            updateTextDesButton(isReading, textDesButtonLayout, textDesButtonIcon);
        }
        List<SheetItemBean> items = new ArrayList<>();
        for (IBaseItem item : itemsById.values()) {
            SheetItemBean bean = new SheetItemBean();
            bean.name = item.getText();
            bean.iconResId = item.getHighlightImageResource();
            bean.selected = item.isSelected();
            bean.type = item.getTag();
            bean.enabled = item.isEnable();
            // createTabItem always makes TextItemImpl items, so each bean gets the item's mark as
            // its new-icon flag.
            if (item instanceof TextItemImpl) {
                bean.isShowNewIcon = ((TextItemImpl) item).getMarked();
            }
            items.add(bean);
        }
        sheetMenu.setCustomSheetItem(items);
    }

    /**
     * Flips the stored boolean, redraws the switch on the views assigned last, reports the click
     * by name and hands the main frame's current toolbar back to setToolBar.
     */
    private View.OnClickListener textDesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            uiManager.onUIInteractElementClicked("Reading_View_ContinuousScrolling");
            boolean isReading = !AppSharedPreferences.getInstance(context).getBoolean("Btn_TestDes_mode", "key_mode", true);
            AppSharedPreferences.getInstance(context).setBoolean("Btn_TestDes_mode", "key_mode", isReading);

            updateTextDesButton(isReading, textDesButtonLayout, textDesButtonIcon);
            uiManager.getMainFrame().setToolBar(uiManager.getMainFrame().getCurToolbar());
        }
    };

    /**
     * Unknown tags are ignored. The selection step is built first and runs only after
     * checkPermissionThen reports success; on refusal the sheet is set back to the tab that stays
     * selected, so it does not show the refused one as chosen.
     */
    private void activateTab(int tag) {
        final IBaseItem tabItem = itemsById.get(tag);
        if (tabItem == null) {
            return;
        }
        final Runnable activator = new Runnable() {
            @Override
            public void run() {
                // Choosing the tab that is already selected fires no unselect or select events.
                if (selectedItem == tabItem) {
                    return;
                }
                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                    if (tabSelectedListener != null) {
                        tabSelectedListener.onTabUnselected(selectedItem.getTag());
                    }
                }
                tabItem.setSelected(true);
                selectedItem = tabItem;
                // On a pad the adapter redraws to show the new highlight; on a phone the tab's
                // new-mark is cleared and the sheet's selection is set only when it names a
                // different tab.
                if (AppDisplay.isPad()) {
                    if (tabAdapter != null) {
                        tabAdapter.notifyUpdateData();
                    }
                } else {
                    if (selectedItem instanceof TextItemImpl) {
                        ((TextItemImpl) selectedItem).setMarked(false);
                    }
                    if (sheetMenu != null) {
                        SheetItemBean selectedSheetItem = sheetMenu.getSelectedSheetItem();
                        if (selectedSheetItem != null && selectedSheetItem.type != tabItem.getTag()) {
                            sheetMenu.setSheetItemSelected(selectedItem.getTag(), true);
                        }
                    }
                }
                if (titleView != null) {
                    titleView.setText(selectedItem.getText());
                }
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(selectedItem.getTag());
                }
            }
        };

        checkPermissionThen(tag, new Event.Callback() {
            @Override
            public void result(Event event, boolean success) {
                if (success) {
                    activator.run();
                } else {
                    if (sheetMenu != null && selectedItem != null) {
                        sheetMenu.setSheetItemSelected(selectedItem.getTag(), true);
                    }
                }
            }
        });
    }

    /**
     * Runs when the selected tab is missing from the toolbar center and frees a slot for it,
     * recursing until the toolbar holds it or the branch conditions no longer apply. With one
     * center slot the lone item is swapped out. With more, the last item is removed, or the one
     * before it if the last is disabledItem; if disabledItem is outside the center it takes the
     * last slot first. For example, with center A, B, C and disabledItem C, B is removed before
     * the selected tab is added.
     */
    private void ensureSelectedInCenter(IBaseItem disabledItem) {
        if (selectedItem != null && !topBar.containsTabItam(selectedItem)) {
            int centerCount = topBar.getItemsCount(TB_Position.Position_CENTER);
            if (centerCount > 0) {
                IBaseItem lastItem = topBar.getItemByIndex(TB_Position.Position_CENTER, centerCount - 1);
                if (centerCount == 1) {
                    topBar.removeTabItem(lastItem);
                    topBar.addTabItem(selectedItem);
                } else {
                    if (disabledItem == null || topBar.containsTabItam(disabledItem)) {
                        if (lastItem == disabledItem) {
                            lastItem = topBar.getItemByIndex(TB_Position.Position_CENTER, centerCount - 2);
                        }
                        topBar.removeTabItem(lastItem);
                    } else {
                        topBar.removeTabItem(lastItem);
                        topBar.addTabItem(disabledItem);
                    }
                    topBar.addTabItem(selectedItem);
                    ensureSelectedInCenter(disabledItem);
                }
            }
        }
    }

    /**
     * Makes room for newItem by removing the last center item and retrying until the toolbar
     * accepts it. With autoReplace on, the selected tab is protected: a center holding only the
     * selected tab is left alone, and when the selected tab is last the item before it is removed
     * instead.
     */
    private void addItemToCenter(boolean autoReplace, IBaseItem newItem) {
        if (newItem == null) {
            return;
        }
        if (!topBar.containsTabItam(newItem)) {
            int centerCount = topBar.getItemsCount(TB_Position.Position_CENTER);
            if (centerCount > 0) {
                IBaseItem lastItem = topBar.getItemByIndex(TB_Position.Position_CENTER, centerCount - 1);
                if (autoReplace && centerCount == 1) {
                    if (lastItem == selectedItem) {
                        return;
                    }
                    topBar.removeTabItem(lastItem);
                    topBar.addTabItem(newItem);
                } else {
                    if (autoReplace && lastItem == selectedItem) {
                        lastItem = topBar.getItemByIndex(TB_Position.Position_CENTER, centerCount - 2);
                    }
                    topBar.removeTabItem(lastItem);
                    topBar.addTabItem(newItem);
                    addItemToCenter(autoReplace, newItem);
                }
            }
        }
    }

    /**
     * Fixes the toolbar first, then regroups the adapter's current center entries by tag against
     * the toolbar. Without an adapter it only sets pendingRefresh, so the split happens when the
     * menu view is created.
     */
    private void refreshTabLists(IBaseItem disabledItem) {
        ensureSelectedInCenter(disabledItem);
        if (tabAdapter == null) {
            pendingRefresh = true;
            return;
        }
        List<TabMenuAdapter.TabMenuItem> centerItems = new ArrayList<>();
        List<TabMenuAdapter.TabMenuItem> overflowItems = new ArrayList<>();
        splitOverflowItems(tabAdapter.getCenterItems(), centerItems, overflowItems);
        tabAdapter.setItems(centerItems, overflowItems);
        tabAdapter.notifyUpdateData();
    }

    /**
     * Copies the adapter's grouping back, visible entries first, so getTopItem and the index-based
     * splits see the order the user arranged. It does nothing before the pad menu exists.
     */
    private void syncTabLists() {
        if (tabAdapter == null) {
            return;
        }
        topItems.clear();
        topItems.addAll(tabAdapter.getVisibleItems());

        allItems.clear();
        allItems.addAll(tabAdapter.getVisibleItems());
        allItems.addAll(tabAdapter.getOverflowItems());
    }

    /**
     * Same flow as refreshTabLists, except the toolbar step makes room for newItem instead of for
     * the selected tab.
     */
    private void addTabAndRefresh(boolean autoReplace, IBaseItem newItem) {
        addItemToCenter(autoReplace, newItem);
        if (tabAdapter == null) {
            pendingRefresh = true;
            return;
        }
        List<TabMenuAdapter.TabMenuItem> centerItems = new ArrayList<>();
        List<TabMenuAdapter.TabMenuItem> overflowItems = new ArrayList<>();
        splitOverflowItems(tabAdapter.getCenterItems(), centerItems, overflowItems);
        tabAdapter.setItems(centerItems, overflowItems);
        tabAdapter.notifyUpdateData();
    }

    /**
     * Sorts source entries into centerItems when some toolbar center item has the same tag and
     * into overflowItems otherwise, keeping the source order in both. Only entries whose kind is
     * 3, the kind loadItems gives each tab, are sorted and the rest are dropped. For example,
     * source C, E, H with only H and C in the toolbar gives center C, H and overflow E.
     */
    private void splitOverflowItems(List<TabMenuAdapter.TabMenuItem> source,
                                    List<TabMenuAdapter.TabMenuItem> centerItems,
                                    List<TabMenuAdapter.TabMenuItem> overflowItems) {
        int centerCount = topBar.getItemsCount(TB_Position.Position_CENTER);
        for (int i = 0; i < source.size(); i++) {
            TabMenuAdapter.TabMenuItem item = source.get(i);
            if (item.kind != 3) {
                continue;
            }
            for (int j = 0; j < centerCount; j++) {
                IBaseItem centerItem = topBar.getItemByIndex(TB_Position.Position_CENTER, j);
                if (item.item.getTag() == centerItem.getTag()) {
                    centerItems.add(item);
                    break;
                }
            }
            if (!centerItems.contains(item)) {
                overflowItems.add(item);
            }
        }
    }

    /**
     * Marks the switch selected and moves its thumb to the right edge when isReading is true and
     * to the left edge otherwise. The opposite rule is removed first so only one side rule stays
     * set. Null views, as before any menu exists, make it do nothing.
     */
    private void updateTextDesButton(boolean isReading, RelativeLayout root, ImageView btnThumb) {
        if (root == null || btnThumb == null) {
            return;
        }

        root.setSelected(isReading);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnThumb.getLayoutParams();
        if (params == null) {
            return;
        }

        params.removeRule(isReading ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(isReading ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        btnThumb.setLayoutParams(params);
    }

    /**
     * Phone-only: wraps a one-line, middle-ellipsized title with a dropdown arrow in a toolbar
     * item tagged 10000, the tag removeTab removes when the last tab goes. Clicking it opens the
     * tab sheet under it.
     */
    private void setupCenterTitle() {
        titleView = new TextView(context);
        if (selectedItem != null) {
            titleView.setText(selectedItem.getText());
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppResource.getDimensionPixelSize(context, R.dimen.ux_text_size_15sp));
        titleView.setTextColor(ThemeUtil.getTopBarTextColorStateList(context));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        Drawable dr = AppResource.getDrawable(context, R.drawable.top_pop_up_down);
        titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
        TextViewCompat.setCompoundDrawableTintList(titleView, ThemeUtil.getTopBarTextColorStateList(context));

        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setMaxLines(1);
        titleView.setBackground(AppResource.getDrawable(context, R.drawable.toolbar_center_layout_bg));
        // In dark mode the background drawable is tinted with the theme's primary color.
        if (AppUtil.isDarkMode(context))
            titleView.getBackground().setColorFilter(new PorterDuffColorFilter(ThemeConfig.getInstance(context).getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        titleView.setPadding(AppDisplay.dp2px(16), AppDisplay.dp2px(5), AppDisplay.dp2px(8), AppDisplay.dp2px(5));

        final IBaseItem centerItem = new BaseItemImpl(context, titleView);
        centerItem.setTag(10000);
        // When the title's layout changes while the sheet is open, the sheet is re-anchored to the
        // title's new on-screen bounds.
        centerItem.setItemLayoutListener(new IBaseItem.OnItemLayoutListener() {
            @Override
            public void onItemLayout(int left, int top, int right, int bottom) {
                if (sheetMenu != null && sheetMenu.isShowing()) {
                    Rect rectAnchor = new Rect();
                    centerItem.getContentView().getGlobalVisibleRect(rectAnchor);
                    sheetMenu.update(uiManager.getRootView(), rectAnchor, 2);
                }
            }
        });
        centerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an open document the title click does nothing.
                if (uiManager.getPDFViewCtrl().getDoc() == null) {
                    return;
                }

                if (sheetMenu == null) {
                    buildSheetMenu();
                }
                // The toolbars are kept visible with the auto-hide timer stopped while the sheet
                // is open, and the dismiss listener restarts the timer.
                uiManager.getMainFrame().showToolbars();
                uiManager.stopHideToolbarsTimer();

                Rect rectAnchor = new Rect();
                centerItem.getContentView().getGlobalVisibleRect(rectAnchor);
                sheetMenu.show(uiManager.getRootView(), rectAnchor, 2, 0);

                sheetMenu.setOnSheetDismissListener(new ISheetMenu.OnSheetDismissListener() {
                    @Override
                    public void onDismiss(ISheetMenu menu) {
                        uiManager.startHideToolbarsTimer();
                    }
                });

                // A sheet pick closes the sheet, then goes through activateTab, so the same
                // permission check applies as for a toolbar click.
                sheetMenu.setSheetItemClickListener(new ISheetMenu.OnSheetItemClickListener() {
                    @Override
                    public void onItemClick(int type) {
                        if (sheetMenu != null && sheetMenu.isShowing()) {
                            sheetMenu.dismiss();
                        }
                        activateTab(type);
                    }
                });
            }
        });

        centerItem.setSelected(true);
        topBar.addView(centerItem, TB_Position.Position_CENTER);
        // Each time the toolbar adds a tab item, the title width is recomputed 300 ms later.
        // Creating a Handler on a thread without a Looper throws, and this try catches that.
        topBar.setAddTabItemHandler(new TopBarImpl.AddTabItemHandler() {
            @Override
            public void onAddTabItem() {
                try {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            limitTitleWidths();
                        }
                    }, 300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sets started even when there are no tabs, which allows later selectItem calls.
     */
    public void selectFirstTab() {
        started = true;
        if (getTopItemCount() > 0) {
            IBaseItem firstItem = getTopItem(0);

            //当有权限管理其时，先判断权限
            if (uiManager.getPermissionProvider() != null) {
                // With a permission provider, an edit or form first tab is left unselected rather
                // than activated here.
                if (firstItem.getTag() == ToolbarItemConfig.ITEM_EDIT_TAB || firstItem.getTag() == ToolbarItemConfig.ITEM_FORM_TAB) {
                    return;
                }
            }

            selectItem(firstItem);
        }
    }

    /**
     * Closes both popups and drops them, so the next open builds them again from the current tabs.
     */
    public void dismissMenus() {
        if (actionMenu != null) {
            actionMenu.dismiss();
            actionMenu = null;
        }
        if (sheetMenu != null) {
            sheetMenu.dismiss();
            sheetMenu = null;
        }
    }

    public IBaseItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * topItems is final and set in the constructor, so this returns its size.
     */
    public int getTopItemCount() {
        return topItems != null ? topItems.size() : -1;
    }

    /**
     * An index past the end gives null, while a negative index throws from the list.
     */
    public IBaseItem getTopItem(int index) {
        return index < topItems.size() ? topItems.get(index).item : null;
    }

    public int getItemCount() {
        return itemsById.size();
    }

    public boolean isMenuShowing() {
        if (sheetMenu != null && sheetMenu.isShowing() || actionMenu != null && actionMenu.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Only the map and the menu references are reset; the menus are not dismissed here, and
     * topItems, allItems and the toolbar keep their entries until loadItems clears them.
     */
    public void clearItems() {
        itemsById.clear();
        actionMenu = null;
        sheetMenu = null;
    }

    /**
     * Removes the tab from the map, the lists, the open menu's data and the toolbar. When it was
     * the last tab, the expand button or the title item goes too and removedListener is told.
     * Otherwise a removed selected tab is replaced by the first remaining tag in load order, and a
     * pad toolbar is laid out again.
     */
    public void removeTab(int tag) {
        if (itemsById == null || itemsById.size() == 0) {
            return;
        }
        IBaseItem item = itemsById.get(tag);
        if (item == null) {
            return;
        }

        itemsById.remove(tag);
        // The loop breaks right after removing, so the for-each iterator never advances over the
        // changed list.
        for (TabMenuAdapter.TabMenuItem menuItem : allItems) {
            if (menuItem.item.getTag() == tag) {
                topItems.remove(menuItem);
                allItems.remove(menuItem);
                break;
            }
        }

        if (AppDisplay.isPad()) {
            if (tabAdapter != null) {
                tabAdapter.removeItemByTag(tag);
            }
        } else {
            if (sheetMenu != null) {
                sheetMenu.removeSheetItem(tag);
            }
        }
        topBar.removeTabItem(item);
        if (item == selectedItem) {
            selectedItem = null;
        }

        if (itemsById.size() == 0) {
            if (AppDisplay.isPad()) {
                topBar.removeTabItem(expandItem);
            } else {
                topBar.removeItemByTag(10000);
            }
            if (removedListener != null) {
                removedListener.onRemoved(item);
            }
            return;
        }

        if (selectedItem == null) {
            // Selection goes through selectItem and performClick, so it can still be held back by
            // the started flag or by a refused permission.
            for (Integer key : itemsById.keySet()) {
                if (key != null) {
                    selectTabByTag(key);
                    break;
                }
            }
        }
        if (AppDisplay.isPad()) {
            refreshTopBarLayout();
        }
    }

    public boolean hasTab(int tag) {
        return itemsById.containsKey(tag);
    }

    /**
     * An unknown tag yields null, which selectItem treats as clearing the selection.
     */
    public void selectTabByTag(int tag) {
        IBaseItem item = itemsById.get(tag);
        selectItem(item);
    }

    /**
     * A null item clears the selection and redraws that row in the pad menu. A non-null item is
     * ignored before selectFirstTab; on a pad it is placed into the toolbar center if missing,
     * then its click runs, which reaches activateTab.
     */
    public void selectItem(IBaseItem item) {
        if (selectedItem == item) {
            return;
        }

        if (item == null) {
            if (tabAdapter != null) {
                List<TabMenuAdapter.TabMenuItem> centerItems = tabAdapter.getCenterItems();
                for (int i = 0; i < centerItems.size(); i++) {
                    TabMenuAdapter.TabMenuItem tabItem = centerItems.get(i);
                    if (tabItem.kind == 3 && selectedItem == tabItem.item) {
                        tabItem.item.setSelected(false);
                        tabAdapter.notifyItemChanged(i);
                        break;
                    }
                }
            }
            // Getting here with a null item means selectedItem is not null, since the equality
            // check above returned when both were null.
            selectedItem.setSelected(false);
            selectedItem = null;
        } else {
            if (!started) {
                return;
            }
            // If the toolbar refuses the tab, addTabAndRefresh with autoReplace off frees a slot
            // even if the selected tab must go, since this tab is about to be selected.
            if (AppDisplay.isPad() && !topBar.containsTabItam(item)) {
                topBar.addTabItem(item);
                if (!topBar.containsTabItam(item)) {
                    addTabAndRefresh(false, item);
                }
                syncTabLists();
            }
            item.performClick();
        }
    }

    public void setRemovedListener(TabRemovedListener removedListener) {
        this.removedListener = removedListener;
    }

    public void setTabSelectedListener(ITabSelectedListener tabSelectedListener) {
        this.tabSelectedListener = tabSelectedListener;
    }

    /**
     * Writes the current layout back into the beans. On a pad each visible tab's bean gets
     * position 0 and moves to the end of the list, then each overflow tab's bean gets position 1
     * and moves to the end; beans with no matching tab stay in front. For example, beans H, E, C,
     * V with visible C, H and overflow E end as V, C, H, E. On a phone only the new-mark is copied
     * back.
     */
    public void applyItemPositions(List<MainCenterItemBean> items) {
        if (AppDisplay.isPad()) {
            if (items == null || tabAdapter == null) {
                return;
            }
            List<TabMenuAdapter.TabMenuItem> centerItems = tabAdapter.getVisibleItems();
            for (int i = 0; i < centerItems.size(); i++) {
                TabMenuAdapter.TabMenuItem tabItem = centerItems.get(i);
                if (tabItem.item != null) {
                    for (MainCenterItemBean item : items) {
                        if (tabItem.item.getTag() == item.type) {
                            item.position = 0;
                            // Moving the bean is followed at once by break, so the for-each over
                            // items does not continue after the list changed.
                            items.remove(item);
                            items.add(item);
                            break;
                        }
                    }
                }
            }
            centerItems = tabAdapter.getOverflowItems();
            for (int i = 0; i < centerItems.size(); i++) {
                TabMenuAdapter.TabMenuItem tabItem = centerItems.get(i);
                if (tabItem.item != null) {
                    for (MainCenterItemBean item : items) {
                        if (tabItem.item.getTag() == item.type) {
                            item.position = 1;
                            items.remove(item);
                            items.add(item);
                            break;
                        }
                    }
                }
            }
        } else {
            if (items == null) {
                return;
            }
            for (MainCenterItemBean item : items) {
                // createTabItem always builds TextItemImpl, so the cast holds for any found tag;
                // types missing from itemsById, such as the view tab on phones, keep their flag.
                TextItemImpl baseItem = (TextItemImpl) itemsById.get(item.type);
                if (baseItem != null) {
                    item.mIsNewItem = baseItem.getMarked();
                }
            }
        }
    }

    /**
     * Puts the title in the middle of the room the two side groups leave, capped to that room, so
     * neither group covers it (with words on, a phone's right group can be wider than half the
     * bar). For example, a 1080 px screen with side widths 200 and 260 and 24 dp = 72 px gives
     * 1080 - 200 - 260 - 72 = 548 px, the title moved 30 px to the start.
     */
    public void limitTitleWidths() {
        int width = AppDisplay.getScreenWidth() - topBar.getLeftWidth() - topBar.getRightWidth() - AppDisplay.dp2px(24);
        topBar.getCenterLayout().setTranslationX((topBar.getLeftWidth() - topBar.getRightWidth()) / 2f);
        titleView.setMaxWidth(width);
    }

    /**
     * Pad-only: rebuilds the toolbar tabs from topItems. If the selected tab did not fit, it is
     * moved in and the lists are regrouped; otherwise allItems is split by index at the toolbar's
     * new center count.
     */
    public void refreshTopBarLayout() {
        if (AppDisplay.isPad()) {
            topBar.resetTabLayout(getTopItemList());
            if (selectedItem != null && !topBar.containsTabItam(selectedItem)) {
                refreshTabLists(null);
                syncTabLists();
            } else if (tabAdapter != null) {
                List<TabMenuAdapter.TabMenuItem> centerItems = new ArrayList<>();
                int centerCount = topBar.getItemsCount(TB_Position.Position_CENTER);
                for (int i = 0; i < centerCount; i++) {
                    centerItems.add(allItems.get(i));
                }
                List<TabMenuAdapter.TabMenuItem> overflowItems = new ArrayList<>();
                for (int i = centerCount; i < allItems.size(); i++) {
                    overflowItems.add(allItems.get(i));
                }
                tabAdapter.setItems(centerItems, overflowItems);
                tabAdapter.notifyUpdateData();
            }
        }
    }

    /**
     * The sheet menu is kept and re-themed, while the action menu is discarded so it is rebuilt
     * with the new colors. Colors are then reapplied to the expand button, the title, every tab
     * and the text-des rows. On a pad the selected tab also gets the highlight background.
     */
    public void updateTheme() {
        if (sheetMenu != null) {
            if (sheetMenu.isShowing()) {
                sheetMenu.dismiss();
            }
            sheetMenu.updateTheme();
        }
        if (actionMenu != null) {
            actionMenu.dismiss();
            actionMenu = null;
        }
        if (expandItem != null) {
            expandItem.setImageTintList(ColorStateList.valueOf(AppResource.getColor(context, R.color.ui_color_top_bar_icon)));
        }
        if (titleView != null) {
            titleView.setTextColor(ThemeUtil.getTopBarTextColorStateList(context));
            TextViewCompat.setCompoundDrawableTintList(titleView, ThemeUtil.getTopBarTextColorStateList(context));
            titleView.setBackground(AppResource.getDrawable(context, R.drawable.toolbar_center_layout_bg));
            if (AppUtil.isDarkMode(context))
                titleView.getBackground().setColorFilter(new PorterDuffColorFilter(ThemeConfig.getInstance(context).getPrimaryColor(), PorterDuff.Mode.SRC_IN));
        }
        for (IBaseItem item : itemsById.values()) {
            item.setTextColor(ThemeUtil.getTopBarTextColorStateList(context));
            item.setImageTintList(ThemeUtil.getPrimaryIconColor(context));
            if (AppDisplay.isPad() && item.isSelected()) {
                item.setTextBackground(AppResource.getDrawable(context, R.drawable.toolbar_center_layout_bg));
                if (AppUtil.isDarkMode(context))
                    item.getTextView().getBackground().setColorFilter(new PorterDuffColorFilter(ThemeConfig.getInstance(context).getPrimaryColor(), PorterDuff.Mode.SRC_IN));
            }
        }
        if (sheetTextDesLayout != null) {
            sheetTextDesLayout.setBackgroundColor(AppResource.getColor(context, R.color.b1));
            sheetTextDesLayout.findViewById(R.id.text_des_line).setBackgroundColor(AppResource.getColor(context, R.color.p2));
        }
        if (textDesLayout != null) {
            textDesLayout.setBackgroundColor(AppResource.getColor(context, R.color.b1));
            textDesLayout.findViewById(R.id.text_des_line).setBackgroundColor(AppResource.getColor(context, R.color.p2));
        }
        if (textDesButtonLayout != null) {
            ThemeUtil.setTintList(textDesTextView, ThemeUtil.getToolbarTextColor(context));
            ThemeUtil.setBackgroundTintList(textDesButtonLayout, createTintColorStateList());
        }
    }

    /**
     * Rebuilds every tab from the beans, setting the icon and name on the known tab types in
     * place. Beans with position 0 start in the toolbar center and the rest only in allItems. A
     * pad gets the tabs plus an expand button, and a phone gets the title item. It returns true in
     * every path.
     */
    public boolean loadItems(final List<MainCenterItemBean> items) {
        itemsById.clear();
        topItems.clear();
        allItems.clear();

        // Beans of any other type keep their own iconId and name.
        for (MainCenterItemBean item : items) {
            if (item.type == ToolbarItemConfig.ITEM_HOME_TAB) {
                item.iconId = R.drawable.top_home_menu;
                item.name = AppResource.getString(context, R.string.fx_topbar_home);
            }
            if (item.type == ToolbarItemConfig.ITEM_EDIT_TAB) {
                item.iconId = R.drawable.top_edit_menu;
                item.name = AppResource.getString(context, R.string.fx_string_edit);
            }
            if (item.type == ToolbarItemConfig.ITEM_COMMENT_TAB) {
                item.iconId = R.drawable.top_comment_menu;
                item.name = AppResource.getString(context, R.string.fx_string_comment);
            }
            if (item.type == ToolbarItemConfig.ITEM_DRAWING_TAB) {
                item.iconId = R.drawable.top_drawing_menu;
                item.name = AppResource.getString(context, R.string.mt_drawing);
            }
            if (item.type == ToolbarItemConfig.ITEM_VIEW_TAB) {
                item.iconId = R.drawable.top_view_menu;
                item.name = AppResource.getString(context, R.string.rd_bar_setting);
            }
            if (item.type == ToolbarItemConfig.ITEM_FORM_TAB) {
                item.iconId = R.drawable.top_form_menu;
                item.name = AppResource.getString(context, R.string.menu_more_group_form);
            }
            if (item.type == ToolbarItemConfig.ITEM_FILLSIGN_TAB) {
                item.iconId = R.drawable.top_sign_menu;
                item.name = AppResource.getString(context, R.string.fx_topbar_fillsign);
            }
            if (item.type == ToolbarItemConfig.ITEM_PROTECT_TAB) {
                item.iconId = R.drawable.top_protect_menu;
                item.name = AppResource.getString(context, R.string.menu_more_group_protect);
            }
        }

        for (MainCenterItemBean item : items) {
            int tag = item.type;
            // The view tab is left out on phones, so it never enters itemsById or the lists there.
            if (tag == ToolbarItemConfig.ITEM_VIEW_TAB && !AppDisplay.isPad()) {
                continue;
            }

            IBaseItem baseItem = createTabItem(item.mIsNewItem, tag, item.iconId, item.name);
            itemsById.put(tag, baseItem);

            TabMenuAdapter.TabMenuItem tabItem = new TabMenuAdapter.TabMenuItem();
            tabItem.kind = 3;
            tabItem.item = baseItem;

            if (item.position == 0) {
                topItems.add(tabItem);
            }
            allItems.add(tabItem);
        }

        // An existing adapter gets the new grouping at once, with every loaded tab not in topItems
        // as overflow.
        if (tabAdapter != null) {
            List<TabMenuAdapter.TabMenuItem> overflowItems = new ArrayList<>();
            for (TabMenuAdapter.TabMenuItem item : allItems) {
                if (!topItems.contains(item)) {
                    overflowItems.add(item);
                }
            }
            tabAdapter.setItems(topItems, overflowItems);
        }

        if (AppDisplay.isPad()) {
            for (TabMenuAdapter.TabMenuItem item : topItems) {
                if (item.item != null) {
                    // Adding stops at the first tab the toolbar refuses, and the tabs after it are
                    // not tried.
                    if (!topBar.addTabItem(item.item)) {
                        break;
                    }
                }
            }
            // The expand button is tagged 10001 and is what removeTab takes off the pad toolbar
            // when the last tab goes.
            expandItem = topBar.addExpandItem();
            expandItem.setTag(10001);
            expandItem.setImageTintList(ColorStateList.valueOf(AppResource.getColor(context, R.color.ui_color_top_bar_icon)));
            // When the button's layout changes while the menu is open, show is called again with
            // the button's new bounds.
            expandItem.setItemLayoutListener(new IBaseItem.OnItemLayoutListener() {
                @Override
                public void onItemLayout(int left, int top, int right, int bottom) {
                    if (actionMenu != null && actionMenu.isShowing()) {
                        Rect rectAnchor = new Rect();
                        expandItem.getContentView().getGlobalVisibleRect(rectAnchor);
                        actionMenu.show(uiManager.getRootView(), rectAnchor, 2, 0);
                    }

                }
            });
            // Opening swaps in the collapse icon and keeps the toolbars from auto-hiding; the
            // dismiss listener restores the expand icon and restarts the timer.
            expandItem.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
                @Override
                public void onClick(IBaseItem iBaseItem, View view) {
                    expandItem.setImageResource(R.drawable.top_pop_collapse_icon);
                    uiManager.getMainFrame().showToolbars();
                    uiManager.stopHideToolbarsTimer();
                    if (actionMenu == null) {
                        actionMenu = getActionMenu();
                    }
                    actionMenu.setOnDismissListener(new IActionMenu.OnActionMenuDismissListener() {
                        @Override
                        public void onDismiss(IActionMenu menu) {
                            expandItem.setImageResource(R.drawable.top_pop_expand_icon);
                            uiManager.startHideToolbarsTimer();
                        }
                    });
                    Rect rectAnchor = new Rect();
                    expandItem.getContentView().getGlobalVisibleRect(rectAnchor);
                    actionMenu.show(uiManager.getRootView(), rectAnchor, 2, 0);
                }
            });
            return true;
        }

        // Phones end here with the title item in place of the toolbar tabs.
        setupCenterTitle();
        return true;
    }
}
