/*
 * Builds the home tab screen from an inflated layout: a top toolbar, a large title bar, a row of
 * sub tabs, and a pager whose pages are the views passed to addTab. Each tab is kept as a slot in
 * `tabs` holding its id, two toolbar items and its page view. The pager adapter reads that list
 * directly, so every change to the list is followed by notifyDataSetChanged. Selection always goes
 * through updateTabSelection, whether it starts from tapping a tab item or from the pager changing
 * page, and each selection is reported to the event manager. updateAlpha cross-fades the title bar
 * against the top bar's title and blends the top bar color. setDetailView puts a detail view
 * beside the left content on large screens, or in place of it on phones.
 */
package com.fx.app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.event.AttachableView;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.base.BasePageAdapter;
import com.fx.uicontrol.tab.UIViewPager;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;

import app.display.ScreenUtils;
import app.util.AppCommonUtil;

import java.util.ArrayList;

/**
 * Home tab page with a top bar, a title bar, sub tabs and a pager holding the tab contents.
 */
public class HomeTabPage implements TabView {
    RelativeLayout topBar;
    RelativeLayout titleLayout;
    ViewGroup adContainer;
    RelativeLayout subTabLayout;
    BaseBar2 leftToolbar;
    BaseBar2 titleToolbar;
    BaseBar2 subTabToolbar;
    /**
     * Last value applied by updateAlpha, forced to 1 on large screens; onDetach reapplies it so
     * the bar colors are recomputed.
     */
    float alpha;
    RelativeLayout detailView;
    View rootView;
    View appBar;
    UIViewPager contentPager;
    BasePageAdapter pageAdapter;
    /**
     * Kept in insertion order, so a slot's position in this list is its pager page position; a
     * slot's `index` is the tab id, not that position.
     */
    ArrayList<ToolbarSlots> tabs = new ArrayList<ToolbarSlots>();
    /**
     * Sent with every dispatchScrolled so listeners can tell which page the selection came from.
     */
    int sourceId;
    RelativeLayout leftContent;
    RelativeLayout padDetailParent;
    View masterRightBorder;
    /**
     * Set only on large screens, by setTitle.
     */
    ToolbarItem titleItem;
    ImageView zoomButton;

    /**
     * Needs AppManager's contexts and event manager to be ready, because the layout is inflated
     * and the toolbars are created here.
     */
    HomeTabPage(int sourceId) {
        this.sourceId = sourceId;
        rootView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_home_tab_content, null);
        appBar = rootView.findViewById(R.id.home_tab_app_bar);
        // On large screens the collapsing app bar is given zero height.
        if (ScreenUtils.isLargeScreen()) {
            appBar.getLayoutParams().height = 0;
        }
        CoordinatorLayout layout = (CoordinatorLayout) rootView.findViewById(R.id.home_tab_coord_layout);
        topBar = (RelativeLayout) rootView.findViewById(R.id.home_tab_top_bar_rl);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.home_tab_title_rl);
        adContainer = (ViewGroup) rootView.findViewById(R.id.home_tab_ad_rl);
        subTabLayout = (RelativeLayout) rootView.findViewById(R.id.home_tab_sub_tab_rl);
        if (adContainer.isFocusable()) {
            adContainer.setFocusable(false);
        }
        alphaBehaviorView = rootView.findViewById(R.id.home_tab_alpha_behavior);
        // The tag holds this page, so whatever later holds this view can reach the page through
        // it.
        alphaBehaviorView.setTag(this);
        contentPager = (UIViewPager) rootView.findViewById(R.id.home_tab_content_view_pager);
        // Pages start out not changeable by swiping; setContentScrollable can turn swiping on.
        contentPager.setScrollable(false);
        // Count and page views are read live from `tabs`, so the list must already be updated when
        // notifyDataSetChanged is called.
        pageAdapter = new BasePageAdapter(new BasePageAdapter.PageSource() {
            @Override
            public View getPageView(int position) {
                return tabs.get(position).view;
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        contentPager.setAdapter(pageAdapter);

        leftToolbar = new ToolBar(AppManager.getInstance().getContext());
        leftToolbar.setBackgroundColorAttr(0);
        leftToolbar.applyTheme(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white));
        leftToolbar.setStartMargin(FmResource.getDimensionPixelOffset(R.dimen.ui_content_margin));
        titleToolbar = new BaseBar2(AppManager.getInstance().getContext(), 0, 0, FmResource.getDimensionPixelSize("",
                R.dimen.ui_hm_title_bar_height), false);
        titleToolbar.setBackgroundColorAttr(R.attr.theme_color_background_b1_white);
        titleToolbar.setStartMargin(FmResource.getDimensionPixelOffset(R.dimen.ui_content_margin));
        // The sub tab row is 40dp high and gets an end margin only on large screens.
        subTabToolbar = new BaseBar2(AppManager.getInstance().getContext(), 0, 0, ScreenUtils.dpToPx(40f), false);
        subTabToolbar.setBackgroundColorAttr(R.attr.theme_color_background_b1_white);
        subTabToolbar.setStartMargin(FmResource.getDimensionPixelOffset(R.dimen.ui_content_margin));
        if (ScreenUtils.isLargeScreen()) {
            subTabToolbar.setEndMargin(FmResource.getDimensionPixelOffset(R.dimen.ui_content_margin));
        }
        topBar.addView(leftToolbar.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleLayout.addView(titleToolbar.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        subTabLayout.addView(subTabToolbar.getContentView());

        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the pager position to its slot's tab id. It passes false because the pager
                // is already on this page, so it does not need to be moved again.
                updateTabSelection(tabs.get(position).index, false);
                // Statistics are keyed on page position, not tab id: position 0 logs Recent,
                // position 1 logs AllPDFs, and other positions log nothing.
                if (position == 1) {
                    StatisticFacade.logButtonClick("DocMgr_Home_AllPDFs");
                } else if (position == 0) {
                    StatisticFacade.logButtonClick("DocMgr_Home_Recent");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        AppManager.getInstance().getEventManager().addManagedView(new AttachableView() {

            @Override
            public void onDetach() {
                updateAlpha(alpha);
            }

            @Override
            public boolean isAttachedToWindow() {
                return true;
            }
        });
        contentPager.setScrollLineAdapter(new UIViewPager.ScrollLineAdapter() {

            // The indicator line starts after the content margin plus the text widths of all
            // earlier tabs. For example, with a margin of 16 and widths of 60 and 80, position 2
            // gives 16 + 60 + 80 = 156.
            @Override
            public float getOffset(int position) {
                float offset = 0;
                offset = FmResource.getDimensionPixelOffset(R.dimen.ui_content_margin);
                for (int i = 0; i < position; i++) {
                    offset = offset + getItemWidth(i);
                }
                return offset;
            }

            @Override
            public int getItemWidth(int position) {
                // Out-of-range positions count as zero width. Widths are also 0 before the text
                // views have been laid out.
                if (tabs.size() <= position) return 0;
                return tabs.get(position).first.getTextView().getWidth();
            }

            @Override
            public int getLineColor() {
                return ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white);
            }

            @Override
            public int getHeight() {
                return FmResource.getDimensionPixelSize("",
                        R.dimen.ui_tab_scroll_line_height);
            }
        });
        // Large screens start fully opaque (1) and phones start at 0.
        if (ScreenUtils.isLargeScreen()) {
            updateAlpha(1);
        } else {
            updateAlpha(0);
        }
        leftContent = (RelativeLayout) rootView.findViewById(R.id.home_tab_left_content_rl);
        masterRightBorder = rootView.findViewById(R.id.home_tab_master_right_border);
        padDetailParent = (RelativeLayout) rootView.findViewById(R.id.home_pad_detail_parent_rl);
        zoomButton = rootView.findViewById(R.id.home_detal_zoom_button);
    }

    @Override
    public boolean addTab(int tabId, String title, View view) {
        final ToolbarItem first = new ToolbarItem(AppManager.getInstance().getContext(), title);
        // The tag is what removeTab's removeItemByTag matches.
        first.setTag(tabId);
        first.applyPadding(R.attr.theme_color_text_t2, R.attr.theme_color_text_t4_text);
        first.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension("", R.dimen.ui_text_size_middle2_15)));
        first.getTextView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        first.getTextView().setGravity(Gravity.CENTER_VERTICAL);
        first.getTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        first.getTextView().setPadding(ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), ScreenUtils.dpToPx(8), 0);
        first.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {

            @Override
            public void onItemView(IUIBaseBarItem item, View view) {
                selectTab(tabId);
            }
        });
        final ToolbarItem second = new ToolbarItem(AppManager.getInstance().getContext(), title);
        second.applyPadding(R.attr.theme_color_text_t2, R.attr.theme_color_text_t4_text);
        second.getTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (ScreenUtils.isLargeScreen()) {
            second.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension("", R.dimen.ui_text_size_large2_20)));
        } else {
            second.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension("", R.dimen.ui_text_size_middle3_14)));
        }
        second.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {

            @Override
            public void onItemView(IUIBaseBarItem item, View view) {
                selectTab(tabId);
            }
        });
        subTabToolbar.addItemAt(first, IUIBaseBar.ItemPosition.Position_LT);
        ToolbarSlots slot = new ToolbarSlots();
        slot.index = tabId;
        slot.first = first;
        slot.second = second;
        slot.view = view;
        tabs.add(slot);
        pageAdapter.notifyDataSetChanged();
        // The first tab added is selected only after the adapter has been told about its page, so
        // the items and the pager agree from the start.
        if (tabs.size() == 1) {
            selectTab(tabId);
        }
        // The sub tab row is shown only when there are at least two tabs to switch between.
        if (tabs.size() < 2) {
            subTabLayout.setVisibility(View.GONE);
        } else {
            subTabLayout.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public boolean addLeftItem(ToolbarItem item, IUIBaseBar.ItemPosition position) {
        leftToolbar.addItemAt(item, position);
        return true;
    }

    @Override
    public boolean addRightItem(ToolbarItem item) {
        subTabToolbar.addItemAt(item, IUIBaseBar.ItemPosition.Position_RB);
        return true;
    }

    @Override
    public boolean selectTab(int index) {
        // Passing true also moves the pager to the selected tab's page.
        return updateTabSelection(index, true);
    }

    public boolean removeLeftItem(ToolbarItem item) {
        leftToolbar.removeItem(item);
        return true;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Returns the id of the first slot whose sub tab item is selected. It also returns 0 when none
     * is selected, so a tab with id 0 cannot be told apart from no selection.
     */
    public int getCurrentTabId() {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).first.isSelected()) {
                return tabs.get(i).index;
            }
        }
        return 0;
    }

    public boolean removeRightItem(ToolbarItem item) {
        subTabToolbar.removeItem(item);
        return true;
    }

    public boolean removeTab(int index) {
        // Checked before removal, because once the slot is gone its selection can no longer be
        // seen.
        boolean isCurrent = index == getCurrentTabId();
        subTabToolbar.removeItemByTag(index);
        // stays at tabs.size() when no tab has the given id
        int slotIndex;
        for (slotIndex = 0; slotIndex < tabs.size(); slotIndex++) {
            if (tabs.get(slotIndex).index == index) {
                tabs.remove(slotIndex);
                break;
            }
        }
        pageAdapter.notifyDataSetChanged();
        // A removed current tab passes selection to the tab that slid into its position, or else
        // to the one before it. With ids [3,5,7], removing 5 selects 7; removing 7 selects 5.
        if (isCurrent) {
            if (tabs.size() > slotIndex) {
                selectTab(tabs.get(slotIndex).index);
            } else {
                if (slotIndex > 0 && tabs.size() >= slotIndex - 1) {
                    selectTab(tabs.get(slotIndex - 1).index);
                }
            }
        }
        if (tabs.size() < 2) {
            subTabLayout.setVisibility(View.GONE);
        } else {
            subTabLayout.setVisibility(View.VISIBLE);
        }
        return true;
    }

    protected RelativeLayout getDetailLayout() {
        // Looked up once and cached. On large screens it is inside this page's layout; on phones
        // it comes from the app-wide UI layout, which must contain that view.
        if (detailView == null) {
            if (ScreenUtils.isLargeScreen()) {
                detailView = (RelativeLayout) rootView.findViewById(R.id.home_pad_detail_view_rl);
            } else {
                detailView = (RelativeLayout) AppManager.getInstance().getUiLayout().getRootView().findViewById(R.id.home_phone_detail_view_rl);
            }
        }
        return detailView;
    }

    void setAdView(View view) {
        // Any earlier ad view is dropped, so the container holds at most one.
        adContainer.removeAllViews();
        adContainer.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected boolean isLeftContentVisible() {
        if (leftContent.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Walks every slot, marking the matching ones selected and the rest unselected. On phones the
     * selected `second` item grows from size 14 to 16, while on large screens it stays at 20. If
     * no id matches, indexPosition stays 0, so with scrollTab the pager goes to the first page
     * while no item is selected. The dispatch and the return value of true happen whether or not
     * an id matched.
     */
    boolean updateTabSelection(int index, boolean scrollTab) {
        int indexPosition = 0;
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).first.isSelected()) {
                int current = tabs.get(i).index;
            }
            if (tabs.get(i).index == index) {
                tabs.get(i).first.setItemSelected(true);
                tabs.get(i).second.setItemSelected(true);
                if (ScreenUtils.isLargeScreen()) {
                    tabs.get(i).second.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension("", R.dimen.ui_text_size_large2_20)));
                } else {
                    tabs.get(i).second.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension("", R.dimen.ui_text_size_middle1_16)));
                }
                indexPosition = i;
            } else {
                tabs.get(i).first.setItemSelected(false);
                tabs.get(i).second.setItemSelected(false);
                if (ScreenUtils.isLargeScreen()) {
                    tabs.get(i).second.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension("", R.dimen.ui_text_size_large2_20)));
                } else {
                    tabs.get(i).second.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension("", R.dimen.ui_text_size_middle3_14)));
                }
            }
        }
        // Listeners are told the tab id, not the page position.
        AppManager.getInstance().getEventManager().dispatchScrolled(sourceId, index);
        if (scrollTab) {
            contentPager.setCurrentItem(indexPosition);
        }
        return true;
    }

    void setContentScrollable(boolean scrollable) {
        contentPager.setScrollable(scrollable);
    }

    View alphaBehaviorView;

    /**
     * Each call adds a new size-34 item to the title bar, which updateAlpha shows at opacity 1 -
     * alpha. On large screens a selected size-20 item also goes into the left toolbar. On phones
     * the left toolbar gets a size-16 title whose view updateAlpha fades in with alpha, so the two
     * titles cross-fade.
     */
    void setTitle(String title) {
        ToolbarItem titleItem = new ToolbarItem(AppManager.getInstance().getContext(), title);

        titleItem.applyPadding(R.attr.theme_color_text_t2, R.attr.theme_color_text_t4_text);
        titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension("",
                R.dimen.ui_text_size_large1_34)));
        titleItem.getTextView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        titleItem.getTextView().setGravity(Gravity.CENTER_VERTICAL);
        titleItem.getTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleItem.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {

            @Override
            public void onItemView(IUIBaseBarItem item, View view) {
            }
        });
        titleItem.setItemSelected(true);
        titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension("",
                R.dimen.ui_text_size_large1_34)));
        titleItem.getTextView().setPadding(0, 0, 0, 0);
        titleToolbar.addItemAt(titleItem, IUIBaseBar.ItemPosition.Position_LT);

        if (ScreenUtils.isLargeScreen()) {
            this.titleItem = new ToolbarItem(AppManager.getInstance().getContext(), title);

            this.titleItem.applyPadding(R.attr.theme_color_text_t2, R.attr.theme_color_text_t4_text);
            this.titleItem.getTextView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (ScreenUtils.isLargeScreen()) {
                this.titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension("", R.dimen.ui_text_size_large2_20)));
            } else {
                this.titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension("", R.dimen.ui_text_size_middle3_14)));
            }
            this.titleItem.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {

                @Override
                public void onItemView(IUIBaseBarItem item, View view) {
                }
            });
            this.titleItem.setItemSelected(true);
            if (ScreenUtils.isLargeScreen()) {
                this.titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension("", R.dimen.ui_text_size_large2_20)));
            } else {
                this.titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension("", R.dimen.ui_text_size_middle1_16)));
            }
            leftToolbar.addItemAt(this.titleItem, IUIBaseBar.ItemPosition.Position_LT);
        } else {
            leftToolbar.setTitleStyle(title, ScreenUtils.pxToDp(FmResource.getDimension("",
                    R.dimen.ui_text_size_middle1_16)), R.attr.theme_color_text_t4_text);
        }
    }

    /**
     * The alpha is used as given, so callers should pass a value from 0 to 1. On large screens it
     * becomes 1, which makes the title bar fully transparent, and both colors are b1, so the top
     * bar color does not change.
     */
    void updateAlpha(float alpha) {
        if (ScreenUtils.isLargeScreen()) {
            alpha = 1;
        }
        this.alpha = alpha;
        for (int i = 0; i < tabs.size(); i++) {
        }
        // The left title view's opacity is set only when the left toolbar has title text.
        if (!AppCommonUtil.isEmpty(leftToolbar.getTitleText())) {
            leftToolbar.getTitleView().setAlpha(alpha);
        }
        titleToolbar.getContentView().setAlpha(1.0f - alpha);
        int titleColor = ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white);
        int white = ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey);
        if (ScreenUtils.isLargeScreen()) {
            white = titleColor;
        }
        // Per-channel difference from b1 to b2. For example, with b1 red 255 and b2 red 245 the
        // difference is -10, and at alpha 0.5 the red channel becomes (int)(255 - 5) = 250.
        int rgTitle = Color.red(white) - Color.red(titleColor);
        int ggTitle = Color.green(white) - Color.green(titleColor);
        int bTitle = Color.blue(white) - Color.blue(titleColor);

        // blend the top bar color from b1 towards b2 by alpha
        titleColor = Color.rgb((int) (Color.red(titleColor) + rgTitle * alpha),
                (int) (Color.green(titleColor) + ggTitle * alpha),
                (int) (Color.blue(titleColor) + bTitle * alpha));
        leftToolbar.applyTheme(titleColor);
    }

    protected void setLeftContentVisible(boolean visible) {
        if (visible) {
            leftContent.setVisibility(View.VISIBLE);
        } else {
            leftContent.setVisibility(View.GONE);
        }
    }


    /**
     * The detail area is always emptied first, so it holds at most one view. A non-null view locks
     * scrolling through the event manager and null unlocks it. On phones the left content is
     * hidden while a detail view is shown and shown again when it is cleared.
     */
    protected void setDetailView(View view) {
        getDetailLayout().removeAllViews();
        if (view == null) {
            AppManager.getInstance().getEventManager().dispatchScrollLock(false);
            if (!ScreenUtils.isLargeScreen()) {
                setLeftContentVisible(true);
            }
        } else {
            if (ScreenUtils.isLargeScreen()) {
                // On large screens the list is narrowed to 298dp with a right border, and the
                // detail area fills the rest.
                leftContent.getLayoutParams().width = ScreenUtils.dpToPx(298);
                masterRightBorder.setVisibility(View.VISIBLE);
                padDetailParent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                getDetailLayout().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                getDetailLayout().addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                setLeftContentVisible(false);
            }
            AppManager.getInstance().getEventManager().dispatchScrollLock(true);
        }
    }

}
