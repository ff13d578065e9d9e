/*
 * Builds the reader's view tree in code and keeps the tab, toolbar and display settings around it.
 * A RelativeLayout holds a top column (the top bar plus a sideways-scrolling row for the current
 * tab's tools), a bottom bar, the document container placed between them, and a full-size mask.
 * Tabs flow from setCenterItems through the tab controller's listener into showTab, which swaps
 * the row's bar, returns the manager to the normal state and notifies the tab listeners. When auto
 * full screen is on, the bars hide again after a delay following each show.
 */
package com.zaltero.uiextensions.pdfreader.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.controls.propertybar.IViewSettingsWindow;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.drag.UIDragToolBar;
import com.zaltero.uiextensions.controls.toolbar.drag.TabToolBar;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseBarImpl;
import com.zaltero.uiextensions.controls.toolbar.impl.TopBarImpl;
import com.zaltero.uiextensions.pdfreader.AddToolsBean;
import com.zaltero.uiextensions.pdfreader.MainCenterItemBean;
import com.zaltero.uiextensions.pdfreader.tab.ITabSelectedListener;
import com.zaltero.uiextensions.pdfreader.tab.TabToolbarController;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's frame: a top bar (with its tabs), the document view filling the rest, and a mask
 * laid over the document when a panel is shown.
 */
public class MainFrame {
    /**
     * Milliseconds (5 s) between showToolbars and the automatic hide; the timer is used only when
     * auto full screen is on.
     */
    private static final long HIDE_TOOLBARS_DELAY = 5000;

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final RelativeLayout mContentView;
    private final LinearLayout mTopActionView;
    private final RelativeLayout mDocViewContainer;
    private final View mMaskView;
    private final TopBarImpl mTopBar;
    private final BaseBarImpl mBottomBar;
    private final UIDragToolBar mDragToolBar;
    /**
     * Null until setAttachedActivity is called; getContext uses the constructor's context until
     * then.
     */
    private Activity mAttachedActivity;
    private boolean mToolbarsVisible = true;
    private boolean mFullScreen;
    private boolean mAutoFullScreen;
    private boolean mLinkHighlight = true;
    private int mLinkHighlightColor = 0x16007FFF;
    private boolean mFormHighlight = true;
    private int mFormHighlightColor = 0x200066CC;
    private boolean mSmallTopToolbar;
    private boolean mSmallBottomToolbar;
    /**
     * Starts at 0, and showTab returns early for the current tab. A tab of type 0 therefore gets
     * its bar on first selection, but no state reset and no listener calls.
     */
    private int mCurrentTab;
    private List<MainCenterItemBean> mCenterItems = new ArrayList<>();
    private List<AddToolsBean> mAddToolsProperty = new ArrayList<>();
    /**
     * showTab loops over a copy, so a listener may add or remove listeners while it is being
     * called.
     */
    private final ArrayList<ITabSelectedListener> mTabSelectedListeners = new ArrayList<>();
    private TabToolbarController mTabController;
    /**
     * Holds at most one bar per bar type, because setToolBar swaps out any earlier bar of the same
     * type.
     */
    private final ArrayList<TabToolBar> mToolbars = new ArrayList<>();
    private TabToolBar mCurToolbar;
    /** The row under the top bar that holds the current tab's tools: it scrolls sideways when they are wider than the screen. */
    private final android.widget.HorizontalScrollView mToolbarRow;
    private IViewSettingsWindow mSettingWindow;
    /**
     * Tied to the main looper, so the delayed hide runs on the UI thread whichever thread
     * schedules it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The place id of the "more" menu among the reader's menus: presenter 3, where the modules put their entries. */
    public static final int MORE_MENU_ID = 3;
    private com.zaltero.uiextensions.controls.menu.MenuViewManager mMenuViewManager;
    /**
     * One Runnable instance, so removeCallbacks can find and cancel the hide that is pending.
     */
    private final Runnable mHideToolbarsRunnable = this::hideToolbars;

    public MainFrame(Context context, PDFViewCtrl pdfViewCtrl) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        mContentView = new RelativeLayout(context);
        mTopBar = new TopBarImpl(context);
        mTopBar.setItemInterval(com.zaltero.uiextensions.utils.AppDisplay.dp2px(8));
        mTopActionView = new LinearLayout(context);
        // Ids are needed because the document container is placed BELOW and ABOVE these views by
        // id.
        mTopActionView.setId(View.generateViewId());
        mTopActionView.setOrientation(LinearLayout.VERTICAL);
        mTopActionView.addView(mTopBar.getContentView());
        // The row starts empty; setToolBar puts the current bar into it.
        mTopActionView.addView(mToolbarRow = new android.widget.HorizontalScrollView(context));
        int barColor = com.zaltero.uiextensions.utils.AppResource.getColor(context, com.zaltero.uiextensions.R.color.ui_color_theme_background);
        mTopActionView.setBackgroundColor(barColor);
        mBottomBar = new BaseBarImpl(context);
        mBottomBar.setBackgroundColor(barColor);
        mBottomBar.getContentView().setId(View.generateViewId());
        mDocViewContainer = new RelativeLayout(context);
        mMaskView = new View(context);
        mMaskView.setVisibility(View.GONE);
        mDragToolBar = new UIDragToolBar(context);
        mMenuViewManager = new com.zaltero.uiextensions.controls.menu.MenuViewManager(context);

        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout.LayoutParams docParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        docParams.addRule(RelativeLayout.BELOW, mTopActionView.getId());
        docParams.addRule(RelativeLayout.ABOVE, mBottomBar.getContentView().getId());
        // The container is added first and the mask last, so the mask draws over everything when
        // it is visible.
        mContentView.addView(mDocViewContainer, docParams);
        mContentView.addView(mTopActionView, topParams);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mContentView.addView(mBottomBar.getContentView(), bottomParams);
        mContentView.addView(mMaskView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A view can have only one parent, so the view control is taken out of any earlier
        // container; addView would throw otherwise.
        if (pdfViewCtrl.getParent() instanceof ViewGroup) ((ViewGroup) pdfViewCtrl.getParent()).removeView(pdfViewCtrl);
        mDocViewContainer.addView(pdfViewCtrl, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public RelativeLayout getContentView() {
        return mContentView;
    }

    /**
     * The same layout as getContentView.
     */
    public RelativeLayout getRootView() {
        return mContentView;
    }

    /** The reader's "more" menu. */
    public com.zaltero.uiextensions.controls.menu.IMenuView getMenuView() {
        return mMenuViewManager.getMenuPresenter(MORE_MENU_ID).getMenuView();
    }

    public LinearLayout getTopActionView() {
        return mTopActionView;
    }

    public Context getContext() {
        // The attached activity is preferred, because the plain context may not be an activity.
        return mAttachedActivity != null ? mAttachedActivity : mContext;
    }

    public Activity getAttachedActivity() {
        return mAttachedActivity;
    }

    public void setAttachedActivity(Activity activity) {
        mAttachedActivity = activity;
    }

    public BaseBar getTopToolbar() {
        return mTopBar;
    }

    /** The bar at the bottom of the reader (items added by modules, e.g. share or invite). */
    public BaseBar getBottomToolbar() {
        return mBottomBar;
    }

    public UIDragToolBar getDragToolBar() {
        return mDragToolBar;
    }

    public com.zaltero.uiextensions.controls.menu.MenuViewManager getMenuViewManager() {
        return mMenuViewManager;
    }

    public IViewSettingsWindow getSettingWindow() {
        return mSettingWindow;
    }

    public void setSettingWindow(IViewSettingsWindow settingWindow) {
        mSettingWindow = settingWindow;
    }

    // ---- toolbars ----

    public boolean isToolbarsVisible() {
        return mToolbarsVisible;
    }

    public void showToolbars() {
        mToolbarsVisible = true;
        mTopActionView.setVisibility(View.VISIBLE);
        mBottomBar.getContentView().setVisibility(View.VISIBLE);
        // Each show restarts the countdown, so the bars hide 5 s after the latest show.
        if (mAutoFullScreen) startHideToolbarsTimer();
    }

    public void hideToolbars() {
        mToolbarsVisible = false;
        mTopActionView.setVisibility(View.GONE);
        mBottomBar.getContentView().setVisibility(View.GONE);
    }

    public void startHideToolbarsTimer() {
        // Any pending hide is cancelled first so calls don't pile up; with auto full screen off
        // this only cancels.
        mHandler.removeCallbacks(mHideToolbarsRunnable);
        if (mAutoFullScreen) mHandler.postDelayed(mHideToolbarsRunnable, HIDE_TOOLBARS_DELAY);
    }

    public void stopHideToolbarsTimer() {
        mHandler.removeCallbacks(mHideToolbarsRunnable);
    }

    public boolean isShowFullScreenUI() {
        return mFullScreen;
    }

    /** In full screen only the document shows; out of it the bars show, the current one with its tools in their order (as sorted). */
    public void updateFullScreenUI(boolean fullScreen) {
        mFullScreen = fullScreen;
        if (fullScreen) hideToolbars();
        else showToolbars();
        if (!fullScreen && mCurToolbar != null) mCurToolbar.setToolItems(mCurToolbar.getToolItems());
    }

    public void resetPageLayout() {
        mPdfViewCtrl.updatePagesLayout();
    }

    /** Makes the bar the current one, its items made again as the text description mode is: it shows under the top bar, in place of the one before. */
    public void setToolBar(TabToolBar toolbar) {
        // Only the previous bar's view leaves the row. Passing null empties the row and leaves no
        // current bar.
        if (mCurToolbar != null && mCurToolbar != toolbar) mToolbarRow.removeView(mCurToolbar.getContentView());
        mCurToolbar = toolbar;
        if (toolbar == null) return;
        toolbar.setToolItems(toolbar.getToolItems());
        // A bar not seen before replaces the stored bar of its type. When there is none,
        // remove(null) leaves the list as it is, because it never holds null.
        if (!mToolbars.contains(toolbar)) {
            mToolbars.remove(getToolbar(toolbar.getBarType()));
            mToolbars.add(toolbar);
        }
        View view = toolbar.getContentView();
        // A bar already in the row keeps its scroll position. Otherwise it is moved out of any
        // other parent and the row scrolls back to its start.
        if (view.getParent() != mToolbarRow) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            mToolbarRow.addView(view);
            mToolbarRow.scrollTo(0, 0);
        }
    }

    public TabToolBar getCurToolbar() {
        return mCurToolbar;
    }

    /** The toolbar of a tab type, when one was set. */
    public TabToolBar getToolbar(int tabType) {
        // The first bar whose type matches is returned.
        for (TabToolBar toolbar : mToolbars) {
            if (toolbar.getBarType() == tabType) return toolbar;
        }
        return null;
    }

    /** Gives the bar of each tab its state; each bar enables its tools by the open document's permissions. */
    public void setToolbarsEnabled(boolean enabled) {
        // Reaches only the bars that were passed to setToolBar.
        for (TabToolBar toolbar : mToolbars) toolbar.setEnabled(enabled);
    }

    /** Builds the bar of the tab again from the tools registered for it (after a module added or removed one). */
    public void resetToolbar(int tabType) {
        TabToolBar toolbar = getToolbar(tabType);
        if (toolbar != null) ((com.zaltero.uiextensions.UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager()).resetTabToolbar(toolbar);
    }

    // ---- tabs ----

    public List<MainCenterItemBean> getCenterItems() {
        // When a controller is set it gets the list first; the same list object is returned, not a
        // copy.
        if (mTabController != null) mTabController.applyItemPositions(mCenterItems);
        return mCenterItems;
    }

    /** The tabs of the top bar are built again from the items; the first one is selected. */
    public void setCenterItems(List<MainCenterItemBean> items) {
        // Null becomes an empty list. Without a controller the items are only stored, and
        // setTabToolbarController loads them later.
        mCenterItems = items != null ? items : new ArrayList<>();
        if (mTabController == null) return;
        // The order matters: menus are dismissed, the old center items are removed, the new ones
        // are loaded, then the first tab is selected.
        mTabController.dismissMenus();
        mTopBar.removeItems(BaseBar.TB_Position.Position_CENTER);
        mTabController.loadItems(mCenterItems);
        mTabController.selectFirstTab();
    }

    /** The controller of the top bar's tabs: selecting a tab shows its bar. */
    public void setTabToolbarController(TabToolbarController controller) {
        mTabController = controller;
        // Selection in the controller reaches showTab through this listener. Unselect needs
        // nothing here, because showTab calls both listener methods itself.
        controller.setTabSelectedListener(new ITabSelectedListener() {
            @Override
            public void onTabSelected(int tabType) {
                showTab(tabType);
            }

            @Override
            public void onTabUnselected(int tabType) {
            }
        });
        setCenterItems(mCenterItems);
    }

    public void removeTab(int tabType) {
        if (mTabController != null) mTabController.removeTab(tabType);
        // Walks backwards so a removal does not skip the next item; every item of that type is
        // removed.
        for (int i = mCenterItems.size() - 1; i >= 0; i--) {
            if (mCenterItems.get(i).type == tabType) mCenterItems.remove(i);
        }
    }

    public List<AddToolsBean> getAddToolsProperty() {
        return mAddToolsProperty;
    }

    public void setAddToolsProperty(List<AddToolsBean> property) {
        mAddToolsProperty = property != null ? property : new ArrayList<>();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    /** A tab of the top bar is selected there (it may ask for a permission first); another tab's bar is shown at once. */
    public void setCurrentTab(int tabType) {
        // Tabs the controller holds go through its own selection and reach showTab through the
        // listener; other types go straight to showTab.
        if (mTabController != null && mTabController.hasTab(tabType)) mTabController.selectTabByTag(tabType);
        else showTab(tabType);
    }

    private void showTab(int tabType) {
        int old = mCurrentTab;
        TabToolBar toolbar = getToolbar(tabType);
        if (toolbar != null) setToolBar(toolbar);
        // The bar is swapped even when the tab is unchanged, but the state reset and the listener
        // calls happen only when the tab really changes.
        if (old == tabType) return;
        mCurrentTab = tabType;
        // a tab starts in the normal state (the edit module takes the Edit tab on to its edit state)
        ((com.zaltero.uiextensions.UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager()).changeState(com.zaltero.uiextensions.UIExtensionsManager.STATE_NORMAL);
        for (ITabSelectedListener listener : new ArrayList<>(mTabSelectedListeners)) {
            // Each listener hears the old tab unselected before the new tab is selected.
            listener.onTabUnselected(old);
            listener.onTabSelected(tabType);
        }
    }

    public void addTabSelectedListener(ITabSelectedListener listener) {
        mTabSelectedListeners.add(listener);
    }

    public void removeTabSelectedListener(ITabSelectedListener listener) {
        mTabSelectedListeners.remove(listener);
    }

    // ---- mask and page colors ----

    public void showMaskView() {
        // Only visibility changes here; setMaskBackgroundColor sets the color.
        mMaskView.setVisibility(View.VISIBLE);
    }

    public void hideMaskView() {
        mMaskView.setVisibility(View.GONE);
    }

    public void setMaskBackgroundColor(int color) {
        mMaskView.setBackgroundColor(color);
    }

    public void setPageBackgroundColor(int color) {
        // Colors the container behind the document view.
        mDocViewContainer.setBackgroundColor(color);
    }

    public void setLinkHighlight(boolean highlight) {
        mLinkHighlight = highlight;
    }

    public boolean isLinkHighlight() {
        return mLinkHighlight;
    }

    public void setLinkHighlightColor(int color) {
        mLinkHighlightColor = color;
    }

    public int getLinkHighlightColor() {
        return mLinkHighlightColor;
    }

    public void setFormHighlight(boolean highlight) {
        mFormHighlight = highlight;
    }

    public boolean isFormHighlight() {
        return mFormHighlight;
    }

    public void setFormHighlightColor(int color) {
        mFormHighlightColor = color;
    }

    public int getFormHighlightColor() {
        return mFormHighlightColor;
    }

    public void setSmallTopToolbar(boolean small) {
        mSmallTopToolbar = small;
    }

    public void setSmallBottomToolbar(boolean small) {
        // Only stored; nothing in this class reads it.
        mSmallBottomToolbar = small;
    }

    public void setAutoFullScreen(boolean auto) {
        mAutoFullScreen = auto;
        // Turning auto off cancels a pending hide. Turning it on starts no timer until
        // showToolbars or startHideToolbarsTimer runs next.
        if (!auto) stopHideToolbarsTimer();
    }
}
