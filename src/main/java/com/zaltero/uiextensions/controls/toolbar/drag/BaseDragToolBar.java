package com.zaltero.uiextensions.controls.toolbar.drag;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.BaseTool;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolItemRegistry;
import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;
import com.zaltero.uiextensions.pdfreader.MainCenterItemBean;
import com.zaltero.uiextensions.utils.AppSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The tool bar of one tab of the reader (Home, Comment, Draw...): its tools in a row (or a column
 * when docked at the side), with optional groups (start items, annotation items, pad items, end
 * items) and a menu button.
 */
public class BaseDragToolBar {
    protected final Context mContext;
    protected final Context context;
    protected UIExtensionsManager uiExtensionsManager;
    protected final UIExtensionsManager appContext;
    protected final UIExtensionsManager documentHost;
    protected final UIDragToolBar dragToolBar;
    protected int mOrientation;
    protected boolean enabled = true;
    protected List<ToolItemBean> toolItems = new ArrayList<>();
    protected MainCenterItemBean originalItems;
    protected final ToolbarLayout toolbarLayout;
    protected View rootView;
    protected com.zaltero.uiextensions.controls.toolbar.impl.BaseBarImpl topBar;
    protected com.zaltero.uiextensions.controls.toolbar.impl.BaseBarImpl bottomBar;
    protected IBaseItem menuItem;
    /** The item whose click the bar's button repeats, when one is set. */
    protected IBaseItem toolItemView;
    protected IBaseItem addToolsButton;
    protected IBaseItem protectTabButton;
    protected IBaseItem tabMenuItem;
    protected boolean showStartItems;
    protected boolean showAnnotItems;
    protected boolean showAnnotExtraItems;
    protected boolean showPadItems;
    protected boolean showEndItems;
    protected boolean showBorder;
    protected boolean showCloseButton;
    protected boolean showDivider;
    protected boolean showMenuButton;
    protected boolean showMoreButton;
    private BaseBar.TB_Position mItemPosition = BaseBar.TB_Position.Position_CENTER;

    /** The row (or column) of tool items; with the end items on, the undo and redo buttons close it. */
    public class ToolbarLayout extends DragToolBar {
        private final LinearLayout mLayout;

        ToolbarLayout(Context context, int orientation) {
            super(context, orientation, 0, 0, false, uiExtensionsManager);
            mLayout = new LinearLayout(context);
        }

        @Override
        public int getLayoutType() {
            return getBarType();
        }

        public LinearLayout getView() {
            return mLayout;
        }

        /** Puts the items of the tools again, in order, after the tool list changed. */
        public void layoutToolbar() {
            mLayout.setOrientation(BaseDragToolBar.this.mOrientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            mLayout.removeAllViews();
            int gap = com.zaltero.uiextensions.utils.AppDisplay.dp2px(6);
            for (ToolItemBean bean : toolItems) {
                if (bean.toolItem == null) continue;
                View view = bean.toolItem.getContentView();
                if (view.getParent() instanceof LinearLayout) ((LinearLayout) view.getParent()).removeView(view);
                // a gap on each side keeps the words of neighbouring tools apart
                view.setPadding(gap, 0, gap, 0);
                mLayout.addView(view);
            }
            IBaseItem[] endItems = showEndItems ? new IBaseItem[]{getUndoItem(), getRedoItem()} : new IBaseItem[0];
            for (IBaseItem item : endItems) {
                if (item == null) continue;
                View view = item.getContentView();
                if (view.getParent() instanceof LinearLayout) ((LinearLayout) view.getParent()).removeView(view);
                view.setPadding(gap, 0, gap, 0);
                mLayout.addView(view);
            }
            for (IBaseItem button : new IBaseItem[]{menuItem, addToolsButton, protectTabButton, tabMenuItem}) {
                if (button == null) continue;
                View view = button.getContentView();
                if (view.getParent() instanceof LinearLayout) ((LinearLayout) view.getParent()).removeView(view);
                if (mItemPosition == BaseBar.TB_Position.Position_LT) mLayout.addView(view, 0);
                else mLayout.addView(view);
            }
        }
    }

    public BaseDragToolBar(Context context, int toolbarPosition, UIExtensionsManager uiExtensionsManager, UIDragToolBar toolbar) {
        this(context, toolbarPosition, false, uiExtensionsManager, toolbar);
    }

    public BaseDragToolBar(Context context, int toolbarPosition, boolean lightMode, UIExtensionsManager uiExtensionsManager,
                           UIDragToolBar toolbar) {
        mContext = context;
        this.context = context;
        this.uiExtensionsManager = uiExtensionsManager;
        appContext = uiExtensionsManager;
        documentHost = uiExtensionsManager;
        dragToolBar = toolbar;
        mOrientation = toolbarPosition == 0 ? 0 : 1;
        toolbarLayout = new ToolbarLayout(context, mOrientation);
        rootView = toolbarLayout.getView();
    }

    /** A bar whose view comes from layouts (background and items), as the view settings use. */
    public BaseDragToolBar(Context context, int bgLayoutRes, int layoutRes, int itemHeight, boolean lightMode,
                           UIExtensionsManager uiExtensionsManager, UIDragToolBar toolbar) {
        this(context, toolbar == null ? 0 : toolbar.getToolBarPosition(), lightMode, uiExtensionsManager, toolbar);
        if (bgLayoutRes != 0) {
            rootView = View.inflate(context, bgLayoutRes, null);
            if (rootView instanceof ViewGroup) ((ViewGroup) rootView).addView(toolbarLayout.getView());
        }
    }

    /** Binds the bar again to its context and docking (after the docking changed). */
    void init(Context context, int toolbarPosition, UIDragToolBar toolbar) {
        mOrientation = toolbarPosition == 0 ? 0 : 1;
        toolbarLayout.layoutToolbar();
    }

    /** The bar's type: the tab it belongs to. */
    public int getBarType() {
        return 0;
    }

    public View getContentView() {
        return rootView;
    }

    /** Builds the items of the tools and lays them out. */
    public void initItems(List<ToolItemBean> beanList) {
        initToolItems(beanList);
        toolbarLayout.layoutToolbar();
    }

    /**
     * Makes the item of each tool that has none, or whose word no longer fits the tab menu's "Text
     * description" mode (on when unset: icon and word; off: icon only), from the tool registered for its type.
     */
    public void initToolItems(List<ToolItemBean> items) {
        toolItems = items != null ? items : new ArrayList<>();
        ToolItemRegistry registry = uiExtensionsManager.getToolsManager();
        boolean isUsedIcon = !AppSharedPreferences.getInstance(mContext).getBoolean("Btn_TestDes_mode", "key_mode", true);
        for (ToolItemBean bean : toolItems) {
            BaseTool tool = registry.getItem(bean.type);
            if (tool != null && (bean.toolItem == null || isUsedIcon != bean.toolItem.getText().isEmpty())) {
                IBaseItem made = bean.toolItem;
                bean.toolItem = tool.createItem(bean.type, isUsedIcon);
                if (made != null) bean.toolItem.setEnable(made.isEnable());
            }
            // a module's tool hears of its item's click
            if (bean.toolItem != null && tool instanceof com.zaltero.uiextensions.controls.toolbar.IToolSupply) {
                bean.toolItem.setOnClickListener(v -> {
                    bean.toolItem.setSelected(!bean.toolItem.isSelected());
                    ((com.zaltero.uiextensions.controls.toolbar.IToolSupply) tool).onClick(bean);
                });
            }
        }
    }

    /** The types of the registry's tools this bar offers. */
    public List<Integer> filterToolTypes(ToolItemRegistry registry) {
        return registry.getToolTypes(getBarType());
    }

    public MainCenterItemBean getToolItems() {
        return originalItems;
    }

    public void setToolItems(MainCenterItemBean bean) {
        originalItems = bean;
        if (bean != null && bean.toolItems != null) initItems(bean.toolItems);
    }

    /** Each tool is enabled by the bar's state and by what it needs of the open document ({@link #canUseTool}). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (ToolItemBean bean : toolItems) {
            if (bean.toolItem != null) bean.toolItem.setEnable(enabled && canUseTool(bean.type));
        }
    }

    /**
     * Whether the open document lets the tool of the type work, by AddToolsBar's rules: a form tool
     * (300-306) needs forms it may change, with add permission; an annotation tool (comments 100s,
     * drawings 200s) the right to add annotations; the others need nothing more.
     */
    protected boolean canUseTool(int type) {
        DocumentManager docManager = uiExtensionsManager.getDocumentManager();
        if (type >= 300 && type <= 306) {
            return uiExtensionsManager.getPDFViewCtrl().getDoc() != null && !docManager.isXFA() && !docManager.isSign()
                    && docManager.canModifyForm() && docManager.withAddPermission();
        }
        return type < 100 || type >= 300 || docManager.canAddAnnot();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Adds the menu button (the sort item, which opens the tab's tool sorting) at the position. */
    public void addMenuItem(BaseBar.TB_Position position) {
        mItemPosition = position;
        if (menuItem == null) {
            menuItem = toolbarLayout.getSortItem();
            menuItem.getContentView().setContentDescription(mContext.getString(R.string.tb_sort_tools));
        }
        toolbarLayout.layoutToolbar();
    }

    /** Adds the add-tools button at the position. */
    public void setItemPosition(BaseBar.TB_Position position) {
        mItemPosition = position;
        if (addToolsButton == null) addToolsButton = new ToolItemView(mContext);
        toolbarLayout.layoutToolbar();
    }

    /** Adds the protect-tab button at the position. */
    public void setTabButtonPosition(BaseBar.TB_Position position) {
        mItemPosition = position;
        if (protectTabButton == null) protectTabButton = new ToolItemView(mContext);
        toolbarLayout.layoutToolbar();
    }

    /** Adds the tab menu button at the position. */
    public void setPosition(BaseBar.TB_Position position) {
        mItemPosition = position;
        if (tabMenuItem == null) tabMenuItem = new ToolItemView(mContext);
        toolbarLayout.layoutToolbar();
    }

    public void setShowStartItems(boolean show) {
        showStartItems = show;
    }

    public void setShowAnnotItems(boolean show) {
        showAnnotItems = show;
    }

    public void setShowAnnotExtraItems(boolean show) {
        showAnnotExtraItems = show;
    }

    public void setShowPadItems(boolean show) {
        showPadItems = show;
    }

    public void setShowEndItems(boolean show) {
        showEndItems = show;
    }

    public void setShowBorder(boolean show) {
        showBorder = show;
    }

    public void setShowCloseButton(boolean show) {
        showCloseButton = show;
    }

    public void setShowDivider(boolean show) {
        showDivider = show;
    }

    public void setShowMenuButton(boolean show) {
        showMenuButton = show;
    }

    public void setShowMoreButton(boolean show) {
        showMoreButton = show;
    }

    public void setBackgroundColor(int color) {
        if (rootView != null) rootView.setBackgroundColor(color);
    }

    public void updateThemeColor() {
        for (ToolItemBean bean : toolItems) {
            if (bean.toolItem instanceof ToolItemView) ((ToolItemView) bean.toolItem).updateThemeColor();
        }
    }

    public void onThemeColorChanged() {
        updateThemeColor();
    }
}
