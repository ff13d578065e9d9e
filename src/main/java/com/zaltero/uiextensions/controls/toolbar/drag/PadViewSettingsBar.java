/*
 * Builds a tablet view-settings toolbar. It holds a fixed set of tool items keyed by integer tags,
 * plus one anchored popover that shows either a page-layout panel or a page-color picker. The
 * constructor runs initColorMode, which derives the color mode from the config and PDFViewCtrl and
 * then builds the tag maps, the tool item views and the layout panel, in that order. Clicks on
 * items and panel controls update local state, sometimes change PDFViewCtrl directly, and report
 * through IValueChangeListener objects registered per tag. Callers push state back through
 * setProperty, setVisible and enableBar, so colorMode, pageLayoutMode and selectedItem are shared
 * by the click path and the setProperty path.
 */
package com.zaltero.uiextensions.controls.toolbar.drag;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.common.UIFillView;
import com.zaltero.uiextensions.config.Config;
import com.zaltero.uiextensions.controls.dialog.UIPopoverFrag;
import com.zaltero.uiextensions.controls.propertybar.IViewSettingsWindow;
import com.zaltero.uiextensions.controls.propertybar.imp.ColorSettingsDialog;
import com.zaltero.uiextensions.controls.propertybar.listener.PropertyValueChangeListener;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolbarItemConfig;
import com.zaltero.uiextensions.controls.toolbar.UIToolView;
import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;
import com.zaltero.uiextensions.controls.toolbar.tabmenu.SortToolsDialog;
import com.zaltero.uiextensions.pdfreader.MainCenterItemBean;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDevice;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements IViewSettingsWindow on top of TabToolBar. show, dismiss and setOnDismissListener have
 * empty bodies, and isShowing always returns false.
 */
public class PadViewSettingsBar extends TabToolBar implements IViewSettingsWindow {
    /**
     * Maps each tag to the view that buildToolItems built for it. setProperty, setVisible,
     * getVisible and isSelected look views up here and do nothing, or return false, for tags that
     * are absent.
     */
    private HashMap<Integer, ToolItemView> itemViews = new HashMap<>();
    /**
     * Holds one listener per tag. The page-layout panel reports under tag 1 and the right-to-left
     * switch under tag 608; tool items report under their own tags.
     */
    private Map<Integer, IValueChangeListener> valueChangeListeners = new HashMap<>();
    /**
     * The tool item currently held as the active mode, so at most one is held at a time. Tags 320
     * and 544 are never stored here.
     */
    private IBaseItem selectedItem = null;
    /**
     * Takes the value 0, 1 or 2. initColorMode sets 1 for config "Night", 2 for "Map" and 0
     * otherwise; the day/night item and setProperty(8, ...) change it later.
     */
    private int colorMode = 0; //Normal
    /**
     * Set when setProperty(8, 1) swaps the day/night item to its night icon. A later colorMode of
     * 2 uses it to swap the icon back to the day icon.
     */
    private boolean nightModeActive = false;
    /**
     * Lets initColorSettingsDialog re-read the PDFViewCtrl color mode only on its first run after
     * initColorMode, which resets this flag.
     */
    private boolean colorModeInitialized = false;

    public PadViewSettingsBar(Context context, int bgLayoutRes, UIExtensionsManager uiExtensionsManager,
                              UIDragToolBar dragToolBar, MainCenterItemBean bean) {
        // Delegates with lightMode set to false.
        this(context, bgLayoutRes, false, uiExtensionsManager, dragToolBar, bean);
    }

    protected PadViewSettingsBar(Context context, int bgLayoutRes, boolean lightMode,
                                 UIExtensionsManager uiExtensionsManager, UIDragToolBar dragToolBar, MainCenterItemBean bean) {
        // Passes zero for the layout resource and the item height on to TabToolBar.
        this(context, bgLayoutRes, 0, 0, lightMode, uiExtensionsManager, dragToolBar, bean);
    }

    protected PadViewSettingsBar(Context context, int bgLayoutRes, int layoutRes, int itemHeight, boolean lightMode,
                                 UIExtensionsManager uiExtensionsManager, UIDragToolBar dragToolBar, MainCenterItemBean bean) {
        super(context, bgLayoutRes, layoutRes, itemHeight, lightMode, uiExtensionsManager, dragToolBar);
        // Both fields must be assigned before initColorMode runs. It reads the config through
        // uiExtensionsManager, and buildToolItems writes the built beans into toolbarItemBean.
        this.toolbarItemBean = bean;
        this.uiExtensionsManager = uiExtensionsManager;
        // Runs last, because it builds every view this bar shows.
        initColorMode(dragToolBar);
    }

    private MainCenterItemBean toolbarItemBean;
    private UIExtensionsManager uiExtensionsManager;
    // item tag -> icon resource
    private SparseIntArray itemIconResources = new SparseIntArray();
    // index -> item tag
    private SparseIntArray itemIdMap = new SparseIntArray();
    /**
     * The popover shared by the layout panel and the color picker. ensurePopover creates it
     * lazily, and its dismiss listener sets it back to null.
     */
    private UIPopoverFrag layoutPopover;
    private SortToolsDialog tabMenu;
    /**
     * These three fields record the anchor, content and type of the last showAnchoredPopover call,
     * so that updatePopoverPosition can re-measure and move the popover later.
     */
    private View anchorView;
    private View popoverContentView;
    private int popoverAnchorType;
    private static final int ANCHOR_TYPE_LAYOUT = 0;
    private static final int ANCHOR_TYPE_COLOR = 1;

    /**
     * Stops the toolbar auto-hide timer; the popover's dismiss listener restarts it. The method
     * records the anchor, type and content, sizes the popover and shows it against the anchor's
     * on-screen rectangle.
     */
    private void showAnchoredPopover(int anchorType, View anchorView, View contentView) {
        this.appContext.stopHideToolbarsTimer();
        this.anchorView = anchorView;
        this.popoverAnchorType = anchorType;
        this.popoverContentView = contentView;
        Rect anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);
        // Measures the content at its natural size; getMeasuredWidth and getMeasuredHeight below
        // depend on this step.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width;
        // For the color picker, the width is the larger of three fifths of the activity's shorter
        // side and the picker's preferred width. For the layout panel, it is the measured width
        // plus 100 px.
        if (anchorType == ANCHOR_TYPE_COLOR) {
            width = Math.max(Math.min(AppDisplay.getActivityWidth(), AppDisplay.getActivityHeight()) * 3 / 5,
                    colorSettingsDialog.getPreferredWidth());
        } else {
            width = contentView.getMeasuredWidth() + 100;
        }
        int height = contentView.getMeasuredHeight();
        // Content that is taller than wide gets three fifths of the shorter side instead. Example:
        // activity 1600x1000 and layout content measured 400x700 gives 500 < 700, so the width
        // becomes 1000*3/5 = 600.
        if (width < height) {
            width = Math.min(AppDisplay.getActivityWidth(), AppDisplay.getActivityHeight()) * 3 / 5;
        }
        // Direction is 2 when mOrientation is 0. Otherwise it is 1 when the anchor's left edge
        // lies in the left half of the activity, and 3 when it does not.
        int popoverDirection = mOrientation == 0 ? 2 :
                (anchorRect.left < AppDisplay.getActivityWidth() / 2 ? 1 : 3);
        // Must come after the fields above are set, because ensurePopover reads popoverAnchorType
        // and popoverContentView. An existing popover is reused as it is.
        ensurePopover();
        layoutPopover.showAtLocation(appContext.getRootView(), anchorRect, width, height, popoverDirection, 0);
    }

    /**
     * Combines the theme primary color with resource b2. Used as the fill colors of the three
     * layout-mode icons.
     */
    private ColorStateList getPrimaryColorStateList() {
        int themeNor = AppResource.getColor(mContext, R.color.b2);
        return AppResource.createColorStateList(
                ThemeConfig.getInstance(mContext).getPrimaryColor(), themeNor,
                AppResource.getColor(mContext, R.color.b2));
    }

    /**
     * Combines the theme primary color with resource p1. Used as the background tint of the
     * continuous and right-to-left switch buttons.
     */
    private ColorStateList getButtonColorStateList() {
        int themeNor = AppResource.getColor(mContext, R.color.p1);
        return AppResource.createColorStateList(
                ThemeConfig.getInstance(mContext).getPrimaryColor(), themeNor,
                AppResource.getColor(mContext, R.color.p1));
    }

    /**
     * Anchors the bar at Position_RB and makes the tab menu item open a SortToolsDialog listing
     * the beans captured here.
     */
    private void setupTabMenuClick(final List<ToolItemBean> beanList) {
        setPosition(BaseBar.TB_Position.Position_RB);
        tabMenuItem.setOnItemClickListener(new IBaseItem.OnItemClickListener() {
            @Override
            public void onClick(final IBaseItem item, View view) {
                // The dialog is built on the first click and reused after that.
                if (tabMenu == null) {
                    tabMenu = new SortToolsDialog(uiExtensionsManager.getAttachedActivity(), uiExtensionsManager,
                            ToolbarItemConfig.ITEM_VIEW_TAB);
                }
                // Night mode is checked on every click, so the dialog follows PDFViewCtrl changes
                // made since it was built.
                if(isNightMode() != tabMenu.isNightMode()){
                    tabMenu.setNightMode(isNightMode());
                }
                // Passes the same list captured at initItems on each click.
                tabMenu.setItems(beanList);
                tabMenu.showDialog();
            }
        });
    }

    ////// Popover: layout + color share one popover; type decides which content to show.
    private void ensurePopover() {
        // Does nothing when a popover already exists. Its arrow color and content were fixed when
        // it was created.
        if (layoutPopover != null) return;
        layoutPopover = UIPopoverFrag.create(
                (FragmentActivity) appContext.getAttachedActivity(), popoverContentView, false, false);
        // The arrow color is chosen from the anchor type at creation time: b1 for the layout
        // panel, b2 for the color picker.
        if (popoverAnchorType == ANCHOR_TYPE_LAYOUT) {
            layoutPopover.setArrowColor(AppResource.getColor(mContext, R.color.b1));
        } else {
            layoutPopover.setArrowColor(AppResource.getColor(mContext, R.color.b2));
        }
        layoutPopover.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                appContext.startHideToolbarsTimer();
                // Detaches the content view from the dismissed popover. An Android view can have
                // only one parent, so the next popover could not attach the same view otherwise.
                AppUtil.removeViewFromParent(popoverContentView);
                // Clearing the field makes the next show create a fresh popover with the right
                // content and arrow color.
                layoutPopover = null;
            }
        });
    }

    private void initColorMode(UIDragToolBar dragToolBar) {
        colorModeInitialized = false;
        Config config = uiExtensionsManager.getConfig();
        // Only the exact strings "Night" and "Map" are recognised; any other value yields 0.
        if (config.uiSettings.colorMode.equals("Night")) {
            colorMode = 1;
        } else if (config.uiSettings.colorMode.equals("Map")) {
            colorMode = 2;
        } else {
            colorMode = 0;
        }
        // A PDFViewCtrl mode of 1 or 2 overrides the config. It yields 1 when isNightMode matches,
        // and otherwise yields 2 and remembers the current mapping background color. Example:
        // config "Night" with PDFViewCtrl in mode 2 and a non-night color pair gives colorMode 2.
        if (uiExtensionsManager.getPDFViewCtrl().getColorMode() == 1
                || uiExtensionsManager.getPDFViewCtrl().getColorMode() == 2) {
            if (isNightMode()) {
                colorMode = 1;
            } else {
                colorMode = 2;
                customBackgroundColor = uiExtensionsManager.getPDFViewCtrl().getMappingModeBackgroundColor();
            }
        }
        // The order matters. buildToolItems iterates itemIconResources and resolves tags through
        // itemIdMap, and getItemTitle reads the tag 8 icon set here.
        buildViewMappings();
        buildToolItems();
        initPadViews();
    }

    ////// Mapping
    private void buildViewMappings() {
        // itemIdMap stores index -> item tag, itemIconResources stores item tag -> icon
        itemIdMap.put(0, 1);
        // The index order here is the default order of the tool items. Indices must run 0 to n-1
        // with one icon per tag, because buildToolItems loops by the icon count.
        itemIdMap.put(1, 8);
        itemIdMap.put(2, 16);
        itemIdMap.put(3, 128);
        itemIdMap.put(4, 256);
        itemIdMap.put(5, 288);
        itemIdMap.put(6, 320);
        itemIdMap.put(7, 384);
        itemIdMap.put(8, 512);
        itemIdMap.put(9, 544);
        itemIdMap.put(10, 576);

        itemIconResources.put(1, R.drawable.view_setting_page_setting_pad);
        // The tag 8 icon reflects night state at build time. getItemTitle compares this resource
        // to choose the matching title.
        if (isNightMode()) {
            itemIconResources.put(8, R.drawable.view_setting_night_ipad);
        }
        else {
            itemIconResources.put(8, R.drawable.view_setting_day_ipad);
        }

        itemIconResources.put(16, R.drawable.view_setting_page_color_ipad);
        itemIconResources.put(128, R.drawable.view_settings_fit_page);
        itemIconResources.put(256, R.drawable.view_settings_fit_width);
        itemIconResources.put(288, R.drawable.view_settings_reflow);
        itemIconResources.put(320, R.drawable.view_settings_crop);
        itemIconResources.put(384, R.drawable.view_settings_speak);
        itemIconResources.put(512, R.drawable.view_settings_auto_flip);
        itemIconResources.put(544, R.drawable.view_settings_rotate);
        itemIconResources.put(576, R.drawable.view_settings_pan_zoom);
    }

    private void buildToolItems() {
        // Without a bean, no tool items are built and itemViews stays empty, so the tag-based
        // setters and getters become no-ops.
        if (toolbarItemBean == null){
            return;
        }
        List<ToolItemBean> beans = new ArrayList<>();
        // Runs once per icon entry, currently 11. The index is turned into a tag through
        // itemIdMap, and that tag sets the icon, title, view tag and itemViews key.
        for (int i = 0; i < itemIconResources.size(); i++) {
            ToolItemView itemView = new ToolItemView(mContext);
            itemView.setImageResource(itemIconResources.get(itemIdMap.get(i)));
            itemView.setImageTintList(ThemeUtil.getTextDesImageColorStateList(mContext));
            itemView.setText(getItemTitle(itemIdMap.get(i)));
            itemView.setTextColor(ThemeUtil.getTextDesTextColorStateList(mContext));
            itemView.setForceDarkAllowed(true);
            itemView.setOnItemClickListener(itemClickListener);
            itemView.setTag(itemIdMap.get(i));
            itemViews.put(itemIdMap.get(i), itemView);
            if (toolbarItemBean != null) {
                ToolItemBean toolItemBean = new ToolItemBean();
                // Each bean is given itemStyle 1, the view itself and a type code from
                // getItemType, which is how the beans are matched below.
                toolItemBean.itemStyle = 1;
                toolItemBean.toolItem = itemView;
                toolItemBean.type = getItemType(itemView.getTag());
                beans.add(toolItemBean);
            }
        }
        // When the bean already lists items, the result follows that list's order and keeps only
        // the types built here. Example: existing types [803, 800] give [tag 128 bean, tag 1
        // bean]. A type that appears twice there appears twice in the result.
        if (toolbarItemBean != null && toolbarItemBean.toolItems != null && toolbarItemBean.toolItems.size() > 0) {

            List<ToolItemBean> itemBeanList = new ArrayList<>();
            for (int m = 0; m < toolbarItemBean.toolItems.size(); m++) {
                for (ToolItemBean itemBean : beans) {
                    if (toolbarItemBean.toolItems.get(m).type == itemBean.type) {
                        itemBeanList.add(itemBean);
                    }
                }
            }
            toolbarItemBean.toolItems = itemBeanList;
        } else {
            // With no existing list, all built items are used in index order.
            toolbarItemBean.toolItems = beans;
        }
    }

    ////// Color mode + night
    private ColorSettingsDialog colorSettingsDialog;
    /**
     * The palette handed to ColorSettingsDialog. It is indexed in parallel with
     * mappingForegroundColors.
     */
    private static final int[] mappingBackgroundColors = {
            -1,
            -1513240,
            -988968,
            -3357262,
            -6697055,
            -13741965,
            -10203321,
            -6645094
    };
    /**
     * Entry i is the foreground paired with mappingBackgroundColors[i] when that background is
     * chosen. Both arrays hold 8 entries and must keep the same length and order.
     */
    private static final int[] mappingForegroundColors = {
            -13487566,
            -13948117,
            -13487566,
            -10536943,
            -13487566,
            -9601400,
            -6974577,
            -16777216
    };
    /**
     * The mapping background last picked or read from PDFViewCtrl; null until either happens.
     */
    private Integer customBackgroundColor;

    private void initColorSettingsDialog(Activity activity) {
        // Applies the same PDFViewCtrl override as initColorMode, but only on the first build
        // after initColorMode ran.
        if (!colorModeInitialized) {
            colorModeInitialized = true;
            PDFViewCtrl pdfViewCtrl = appContext.getPDFViewCtrl();
            if (pdfViewCtrl.getColorMode() == 1 || pdfViewCtrl.getColorMode() == 2) {
                if (isNightMode()) {
                    colorMode = 1;
                } else {
                    colorMode = 2;
                    customBackgroundColor = pdfViewCtrl.getMappingModeBackgroundColor();
                }
            }
        }
        // The initial color is 0 for modes 0 and 1. For mode 2 it is the remembered custom
        // background, or -1 when none was set.
        int initColor = -1;
        switch (colorMode) {
            case 0:
            case 1:
                initColor = 0;
                break;
            case 2:
                if (customBackgroundColor != null) {
                    initColor = customBackgroundColor;
                }
                break;
        }
        // A new dialog is built on every call. showColorSettings calls this only when the field is
        // null, which resetPadViews causes by clearing it.
        colorSettingsDialog = new ColorSettingsDialog(activity, initColor, mappingBackgroundColors);
        colorSettingsDialog.getContentView().setBackgroundResource(R.drawable.dlg_bg_4circle_corner_10dp_grayf4f4f4);
        // Lays the 8 palette colors out in 4 columns.
        colorSettingsDialog.setColumnCount(4);
        colorSettingsDialog.setColorSelectListener(colorSelectListener);
    }

    ////// Layout panel
    private UIFillView singlePageIcon;
    private UIFillView facingPageIcon;
    private UIFillView coverPageIcon;
    private TextView facingPageTitle;
    private TextView coverPageTitle;
    private ImageView continuousPageIcon;
    private TextView continuousPageTitle;
    private RelativeLayout continuousPageButton;
    private ImageView continuousPageButtonIcon;
    private ImageView rtlIcon;
    private TextView rtlTitle;
    private RelativeLayout rtlSwitchButton;
    private ImageView rtlSwitchIcon;
    /**
     * The inflated layout panel. initPadViews replaces it and every reference above each time it
     * runs.
     */
    private View padLayoutView;

    private void initPadViews() {
        // Inflates a new panel on every call. Row visibility from setVisible is not kept here;
        // resetPadViews carries it over.
        padLayoutView = View.inflate(mContext, R.layout.view_setting_layout_pad, null);

        singlePageIcon = (UIFillView) padLayoutView.findViewById(R.id.iv_single_page_icon_pad);
        // The three layout icons and both switch buttons share pageLayoutClickListener, which
        // dispatches on the clicked view's id.
        singlePageIcon.setOnClickListener(pageLayoutClickListener);
        singlePageIcon.setFillColors(getPrimaryColorStateList(), ThemeUtil.getPrimaryIconColor(mContext, true));

        facingPageTitle = (TextView) padLayoutView.findViewById(R.id.tv_facing_page_icon_pad);
        ThemeUtil.setTintList(facingPageTitle, ThemeUtil.getToolbarTextColor(mContext));
        facingPageIcon = (UIFillView) padLayoutView.findViewById(R.id.iv_facing_page_icon_pad);
        facingPageIcon.setOnClickListener(pageLayoutClickListener);
        facingPageIcon.setFillColors(getPrimaryColorStateList(), ThemeUtil.getPrimaryIconColor(mContext, true));

        coverPageTitle = (TextView) padLayoutView.findViewById(R.id.tv_cover_page_icon_pad);
        ThemeUtil.setTintList(coverPageTitle, ThemeUtil.getToolbarTextColor(mContext));
        coverPageIcon = (UIFillView) padLayoutView.findViewById(R.id.iv_cover_page_icon_pad);
        coverPageIcon.setOnClickListener(pageLayoutClickListener);
        coverPageIcon.setFillColors(getPrimaryColorStateList(), ThemeUtil.getPrimaryIconColor(mContext, true));

        continuousPageIcon = (ImageView) padLayoutView.findViewById(R.id.iv_continuous_page_icon_pad);
        ThemeUtil.setTintList(continuousPageIcon, ThemeUtil.getPrimaryIconColor(mContext));
        continuousPageTitle = (TextView) padLayoutView.findViewById(R.id.tv_continuous_page_title_pad);
        continuousPageButton = (RelativeLayout) padLayoutView.findViewById(R.id.ll_continuous_page_button_pad);
        continuousPageButton.setOnClickListener(pageLayoutClickListener);
        ThemeUtil.setTintList(continuousPageTitle, ThemeUtil.getToolbarTextColor(mContext));
        ThemeUtil.setBackgroundTintList(continuousPageButton, getButtonColorStateList());
        continuousPageButtonIcon = (ImageView) padLayoutView.findViewById(R.id.continuous_page_button_pad);

        rtlIcon = (ImageView) padLayoutView.findViewById(R.id.iv_rtl_icon_pad);
        ThemeUtil.setTintList(rtlIcon, ThemeUtil.getPrimaryIconColor(mContext));
        rtlTitle = (TextView) padLayoutView.findViewById(R.id.tv_rtl_title_pad);
        ThemeUtil.setTintList(rtlTitle, ThemeUtil.getToolbarTextColor(mContext));
        rtlSwitchButton = (RelativeLayout) padLayoutView.findViewById(R.id.ll_rtl_switch_layout_pad);
        rtlSwitchButton.setOnClickListener(pageLayoutClickListener);
        ThemeUtil.setBackgroundTintList(rtlSwitchButton, getButtonColorStateList());
        rtlSwitchIcon = (ImageView) padLayoutView.findViewById(R.id.iv_rtl_switch_icon_pad);
    }

    private boolean isNightMode() {
        PDFViewCtrl pdfViewCtrl = appContext.getPDFViewCtrl();
        // Night counts only when PDFViewCtrl is in mode 1 or 2 and both mapping colors equal this
        // exact pair. Mode 2 with any other pair is treated as custom page color.
        return (pdfViewCtrl.getColorMode() == 1 || pdfViewCtrl.getColorMode() == 2)
                && pdfViewCtrl.getMappingModeBackgroundColor() == 0xFF0A0A0A
                && pdfViewCtrl.getMappingModeForegroundColor() == 0xFF9B9B9B;
    }

    /**
     * Returns early when either view is missing. Otherwise it marks the button selected or not and
     * moves the thumb icon to the right edge when open, or the left edge when closed.
     */
    private void updateSwitchState(boolean open, RelativeLayout switchButton, ImageView switchIcon) {
        if (switchButton == null || switchIcon == null) {
            return;
        }
        switchButton.setSelected(open);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) switchIcon.getLayoutParams();
        if (params == null) return;
        if (open) {
            // The opposite rule is removed first, because a view aligned to both parent edges
            // stretches between them. -1 is RelativeLayout.TRUE.
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        } else {
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        }
        // Setting the params again makes the layout apply the changed rules.
        switchIcon.setLayoutParams(params);
    }

    /**
     * Holds 1, 3 or 4 as set by the panel icons, or whatever PDFViewCtrl.getPageLayoutMode returns
     * after a sync.
     */
    private int pageLayoutMode = 1;
    // Page layout listener is registered under item 1; right-to-left binding under item 608
    private View.OnClickListener pageLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_single_page_icon_pad) {
                // Reports only when a listener exists and the mode actually changes. The icon
                // highlight and the analytics call run on every click.
                if (valueChangeListeners.get(1) != null && pageLayoutMode != 1) {
                    pageLayoutMode = 1;
                    valueChangeListeners.get(1).onValueChanged(1, pageLayoutMode);
                }
                singlePageIcon.setSelected(true);
                facingPageIcon.setSelected(false);
                coverPageIcon.setSelected(false);
                appContext.onUIInteractElementClicked("Reading_View_SinglePage");
            } else if (v.getId() == R.id.iv_facing_page_icon_pad) {
                if (valueChangeListeners.get(1) != null && pageLayoutMode != 3) {
                    pageLayoutMode = 3;
                    valueChangeListeners.get(1).onValueChanged(1, pageLayoutMode);
                }
                singlePageIcon.setSelected(false);
                facingPageIcon.setSelected(true);
                coverPageIcon.setSelected(false);
                appContext.onUIInteractElementClicked("Reading_View_Facing");
            } else if (v.getId() == R.id.iv_cover_page_icon_pad) {
                if (valueChangeListeners.get(1) != null && pageLayoutMode != 4) {
                    pageLayoutMode = 4;
                    valueChangeListeners.get(1).onValueChanged(1, pageLayoutMode);
                }
                singlePageIcon.setSelected(false);
                facingPageIcon.setSelected(false);
                coverPageIcon.setSelected(true);
                appContext.onUIInteractElementClicked("Reading_View_CoverFacing");
            } else if (v.getId() == R.id.ll_continuous_page_button_pad) {
                // Without a tag 1 listener, the switch only records analytics. With one, it flips
                // PDFViewCtrl continuous scrolling, reads the resulting layout mode back and
                // reports it under tag 1.
                if (valueChangeListeners.get(1) != null) {
                    if (continuousPageButton.isSelected()) {
                        updateSwitchState(false, continuousPageButton, continuousPageButtonIcon);
                        appContext.getPDFViewCtrl().setContinuous(false, true);
                    } else {
                        updateSwitchState(true, continuousPageButton, continuousPageButtonIcon);
                        appContext.getPDFViewCtrl().setContinuous(true, true);
                    }
                    pageLayoutMode = appContext.getPDFViewCtrl().getPageLayoutMode();
                    valueChangeListeners.get(1).onValueChanged(1, pageLayoutMode);
                }
                appContext.onUIInteractElementClicked("Reading_View_ContinuousScrolling");
            } else if (v.getId() == R.id.ll_rtl_switch_layout_pad) {
                // Flips page binding between 0 and 1 on PDFViewCtrl, then reports the binding read
                // back from PDFViewCtrl under tag 608.
                if (valueChangeListeners.get(608) != null) {
                    if (rtlSwitchButton.isSelected()) {
                        updateSwitchState(false, rtlSwitchButton, rtlSwitchIcon);
                        appContext.getPDFViewCtrl().setPageBinding(0);
                    } else {
                        updateSwitchState(true, rtlSwitchButton, rtlSwitchIcon);
                        appContext.getPDFViewCtrl().setPageBinding(1);
                    }
                    valueChangeListeners.get(608).onValueChanged(608, appContext.getPDFViewCtrl().getPageBinding());
                }
                uiExtensionsManager.onUIInteractElementClicked("Reading_View_Right_to_Left");
            }
        }
    };

    ////// Show popovers
    private void showColorSettings(View anchor) {
        appContext.stopHideToolbarsTimer();
        // The picker is built lazily and reused until resetPadViews clears it.
        if (colorSettingsDialog == null) {
            initColorSettingsDialog(uiExtensionsManager.getAttachedActivity());
        }
        showAnchoredPopover(ANCHOR_TYPE_COLOR, anchor, colorSettingsDialog.getContentView());
    }

    private void showPageLayoutPopover(View anchor) {
        // The panel normally exists from the constructor. This covers any path that left it null.
        if (padLayoutView == null) {
            initPadViews();
        }
        // Re-syncs the panel with PDFViewCtrl before showing it, whenever the layout mode or the
        // continuous flag has drifted. setProperty(1, ...) refreshes the icons and both switches.
        if (pageLayoutMode != appContext.getPDFViewCtrl().getPageLayoutMode()
                || continuousPageButton.isSelected() != appContext.getPDFViewCtrl().isContinuous()) {
            pageLayoutMode = appContext.getPDFViewCtrl().getPageLayoutMode();
            setProperty(1, pageLayoutMode);
        }
        showAnchoredPopover(ANCHOR_TYPE_LAYOUT, anchor, padLayoutView);
    }

    /**
     * Only tag 1 (layout panel) and tag 16 (color picker) open a popover; other tags are ignored
     * here.
     */
    private void onItemTriggered(int tag, View anchor) {
        if (tag == 1) {
            showPageLayoutPopover(anchor);
        } else if (tag == 16) {
            showColorSettings(anchor);
        }
    }

    IBaseItem.OnItemClickListener itemClickListener = new IBaseItem.OnItemClickListener() {
        @Override
        public void onClick(final IBaseItem item, View view) {
            // Tags 128 and 256 report the fixed values 3 and 1. These are the same values
            // setProperty(128/256, ...) checks to select an item. Neither tag takes part in
            // selectedItem.
            if (item.getTag() == 128) {
                uiExtensionsManager.onUIInteractElementClicked("Reading_View_FitPage");
                if (valueChangeListeners.get(item.getTag()) != null) {
                    valueChangeListeners.get(item.getTag()).onValueChanged(item.getTag(), 3);
                }
                return;
            }
            if (item.getTag() == 256) {
                uiExtensionsManager.onUIInteractElementClicked("Reading_View_FitWidth");
                if (valueChangeListeners.get(item.getTag()) != null) {
                    valueChangeListeners.get(item.getTag()).onValueChanged(item.getTag(), 1);
                }
                return;
            }
            // Toggles 0 and 1; mode 2 becomes 1. The new mode is reported under tag 8.
            if (item.getTag() == 8) {
                if (colorMode == 0) {
                    colorMode = 1;
                    uiExtensionsManager.onUIInteractElementClicked("Reading_View_Night");
                } else if (colorMode == 1) {
                    colorMode = 0;
                    uiExtensionsManager.onUIInteractElementClicked("Reading_View_Day");
                } else {
                    colorMode = colorMode != 2 ? 0 : 1;
                }
                valueChangeListeners.get(item.getTag()).onValueChanged(item.getTag(), colorMode);
                // While appContext.getState() is 4, the same tag and mode are also sent to the
                // listener registered under 576.
                if (appContext.getState() == 4) {
                    valueChangeListeners.get(576).onValueChanged(item.getTag(), colorMode);
                }
                return;
            }
            // Opens the color picker popover instead of toggling a selection.
            if (item.getTag() == 16) {
                uiExtensionsManager.onUIInteractElementClicked("Reading_View_PageColor");
                onItemTriggered(item.getTag(), view);
                return;
            }
            if (item.getTag() == 288) {
                uiExtensionsManager.onUIInteractElementClicked("Reading_View_Reflow");
            } else if (item.getTag() == 320) {
                uiExtensionsManager.onUIInteractElementClicked("Reading_View_CropMode");
            } else if (item.getTag() == 384) {
                uiExtensionsManager.onUIInteractElementClicked("Reading_View_Speak");
            } else if (item.getTag() == 512) {
                uiExtensionsManager.onUIInteractElementClicked("Reading_View_AutoFlip");
            } else if (item.getTag() == 544) {
                uiExtensionsManager.onUIInteractElementClicked("Reading_View_RotateView");
            } else if (item.getTag() == 576) {
                uiExtensionsManager.onUIInteractElementClicked("Reading_View_PanZoom");
            }

            // Clicking an already selected item (except 320) reports false and forgets it as
            // selectedItem. The view's own selected flag is not changed in this branch.
            if (item.isSelected() && item.getTag() != 320) {
                valueChangeListeners.get(item.getTag()).onValueChanged(item.getTag(), false);
                if (selectedItem != null && selectedItem.getTag() == item.getTag()) {
                    selectedItem = null;
                }
            } else {
                // Otherwise the previously held item is unselected and told false first, so only
                // one mode is active. Example: with 512 held, tapping 288 unselects 512, reports
                // false to it, then selects 288 and reports true.
                if (selectedItem != null) {
                    selectedItem.setSelected(false);
                    if (valueChangeListeners.get(selectedItem.getTag()) != null) {
                        valueChangeListeners.get(selectedItem.getTag()).onValueChanged(selectedItem.getTag(), false);
                    }
                    selectedItem = null;
                }
                // Tag 1 only opens the layout popover after clearing the previous selection; it
                // never becomes selected itself.
                if (item.getTag() == 1) {
                    onItemTriggered(item.getTag(), view);
                    return;
                }
                // rotate and crop items do not stay selected
                if (item.getTag() != 544) {
                    if (item.getTag() != 320) {
                        selectedItem = item;
                        item.setSelected(true);
                    }
                }
                // Tags 544 and 320 still report true here even though they are not held. Tag 320
                // always lands in this branch, so each click reports true.
                if (valueChangeListeners.get(item.getTag()) != null) {
                    valueChangeListeners.get(item.getTag()).onValueChanged(item.getTag(), true);
                }
            }
        }
    };

    /**
     * Maps the 11 tags to 800 through 810, in the same order as itemIdMap; unknown tags give 0.
     * buildToolItems matches existing beans to built ones by these codes.
     */
    private int getItemType(int item) {
        int tag = item;
        if (tag == 1) {
            return 800;
        } else if (tag == 8) {
            return 801;
        } else if (tag == 16) {
            return 802;
        } else if (tag == 128) {
            return 803;
        } else if (tag == 256) {
            return 804;
        } else if (tag == 288) {
            return 805;
        } else if (tag == 320) {
            return 806;
        } else if (tag == 384) {
            return 807;
        } else if (tag == 512) {
            return 808;
        } else if (tag == 544) {
            return 809;
        } else if (tag == 576) {
            return 810;
        }
        return 0;
    }

    private String getItemTitle(int tag) {
        String title;
        if (tag == 1) {
            // Uses the same codes as getItemType, so each title lines up with its item's type.
            title = AppUtil.getToolbarItemString(mContext, 800);
        } else if (tag == 8) {
            // The tag 8 title uses 801 when the day icon was stored and 811 otherwise, the same
            // pairing setProperty(8, ...) applies when it swaps icons.
            title = itemIconResources.get(8) == R.drawable.view_setting_day_ipad
                    ? AppUtil.getToolbarItemString(mContext, 801)
                    : AppUtil.getToolbarItemString(mContext, 811);
        } else if (tag == 16) {
            title = AppUtil.getToolbarItemString(mContext, 802);
        } else if (tag == 128) {
            title = AppUtil.getToolbarItemString(mContext, 803);
        } else if (tag == 256) {
            title = AppUtil.getToolbarItemString(mContext, 804);
        } else if (tag == 288) {
            title = AppUtil.getToolbarItemString(mContext, 805);
        } else if (tag == 320) {
            title = AppUtil.getToolbarItemString(mContext, 806);
        } else if (tag == 384) {
            title = AppUtil.getToolbarItemString(mContext, 807);
        } else if (tag == 512) {
            title = AppUtil.getToolbarItemString(mContext, 808);
        } else if (tag == 544) {
            title = AppUtil.getToolbarItemString(mContext, 809);
        } else if (tag == 576) {
            title = AppUtil.getToolbarItemString(mContext, 810);
        } else {
            // Tags outside the known set get an empty title.
            title = "";
        }
        return title;
    }

    @Override
    public void initItems(List<ToolItemBean> beanList) {
        // The base bar processes the list first; the tab menu click is then wired with the same
        // list.
        super.initItems(beanList);
        setupTabMenuClick(beanList);
    }

    public void dismissColorSettings() {
        // Does nothing when the picker was never built or was cleared by resetPadViews.
        if (colorSettingsDialog != null) {
            colorSettingsDialog.dismiss();
        }
    }

    private PropertyValueChangeListener colorSelectListener = new PropertyValueChangeListener() {
        @Override
        public void onValueChanged(long property, int color) {
            // Any pick forces mode 2, even for properties other than 1, and that mode is always
            // reported under tag 8 at the end.
            colorMode = 2;
            if (property == 1L) {
                customBackgroundColor = color;
                PDFViewCtrl pdfViewCtrl = appContext.getPDFViewCtrl();

                // Finds the picked color's palette index and applies the paired foreground. A
                // color not in the palette leaves the current foreground unchanged.
                for (int i = 0; i < mappingBackgroundColors.length; i++) {
                    if (mappingBackgroundColors[i] == color) {
                        pdfViewCtrl.setMappingModeForegroundColor(mappingForegroundColors[i]);
                        break;
                    }
                }
                pdfViewCtrl.setMappingModeBackgroundColor(color);
                pdfViewCtrl.setBackgroundColor(AppResource.getColor(mContext, R.color.ux_bg_color_docviewer));

                // A background of -1 puts PDFViewCtrl back into mode 0. Any other background uses
                // mode 1 when the manager's page color mode is 1, and mode 2 otherwise.
                if (customBackgroundColor == -1) {
                    pdfViewCtrl.setColorMode(0);
                } else {
                    pdfViewCtrl.setColorMode(uiExtensionsManager.getPageColorMode() == 1 ? 1 : 2);
                }
            }
            valueChangeListeners.get(8).onValueChanged(8, colorMode);
        }

        // Float and String values carry nothing for this picker.
        @Override
        public void onValueChanged(long property, float value) {
        }

        @Override
        public void onValueChanged(long property, String value) {
        }
    };

    public void updatePopoverAfterLayout() {
        // Does nothing unless a popover is currently shown.
        if (layoutPopover == null || !layoutPopover.isShowing()) {
            return;
        }
        // On Chrome OS, the color picker is dismissed rather than repositioned.
        if (AppDevice.isChromeOs(appContext.getAttachedActivity())
                && popoverAnchorType == ANCHOR_TYPE_COLOR) {
            colorSettingsDialog.dismiss();
        }
        // The reposition is posted to the main thread. It runs at once when mOrientation is 0, and
        // after 400 ms otherwise.
        int updateDelay = mOrientation == 0 ? 0 : 400;
        AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePopoverPosition();
            }
        }, updateDelay);
    }

    /**
     * Uses the same sizing rules as showAnchoredPopover, so the two must change together. It moves
     * the existing popover with update rather than showing a new one.
     */
    private void updatePopoverPosition() {
        Rect anchorRect = new Rect();
        anchorView.getGlobalVisibleRect(anchorRect);
        popoverContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width;
        if (popoverAnchorType == ANCHOR_TYPE_COLOR) {
            width = Math.max(Math.min(AppDisplay.getActivityWidth(), AppDisplay.getActivityHeight()) * 3 / 5,
                    colorSettingsDialog.getPreferredWidth());
        } else {
            width = popoverContentView.getMeasuredWidth() + 100;
        }
        int height = popoverContentView.getMeasuredHeight();
        if (width < height) {
            width = Math.min(AppDisplay.getActivityWidth(), AppDisplay.getActivityHeight()) * 3 / 5;
        }
        ensurePopover();
        layoutPopover.update(appContext.getRootView(), anchorRect, width, height);
    }

    public void resetPadViews() {
        // Dismissing also runs the dismiss listener, which restarts the hide timer and detaches
        // the content view.
        if (layoutPopover != null) {
            layoutPopover.dismiss();
            layoutPopover = null;
        }
        if (colorSettingsDialog != null) {
            // Dropping the picker makes the next color popover rebuild it with current theme
            // colors.
            colorSettingsDialog = null;
        }

        if (padLayoutView != null) {
            // Saves the visibility of the five panel rows, which setVisible may have changed, then
            // re-inflates the panel and reapplies them by id. Selection state is restored
            // elsewhere, by updateTheme through setProperty(1, ...).
            int[] viewIds = new int[]{R.id.ll_single_page_pad, R.id.ll_facing_page_pad, R.id.ll_cover_page_pad, R.id.ll_continuous_page_pad, R.id.ll_rtl_pad};
            SparseIntArray visibilityMap = new SparseIntArray();
            // save the view visibility for next recreating layout
            for (int id : viewIds) {
                visibilityMap.put(id, padLayoutView.findViewById(id).getVisibility());
            }
            initPadViews();
            for (int i = 0; i < visibilityMap.size(); i++) {
                int viewId = visibilityMap.keyAt(i);
                int visibility = visibilityMap.valueAt(i);
                padLayoutView.findViewById(viewId).setVisibility(visibility);
            }
        }
    }

    /**
     * Public entry that performs the same steps as colorSelectListener: force mode 2, apply the
     * background and its paired foreground for key 1, then report under tag 8.
     */
    public void onColorSelected(long key, int color) {
        colorMode = 2;
        if (key == 1) {
            customBackgroundColor = color;
            PDFViewCtrl pdfViewCtrl = appContext.getPDFViewCtrl();

            for (int i = 0; i < mappingBackgroundColors.length; i++) {
                if (mappingBackgroundColors[i] == color) {
                    pdfViewCtrl.setMappingModeForegroundColor(mappingForegroundColors[i]);
                    break;
                }
            }
            pdfViewCtrl.setMappingModeBackgroundColor(color);
            pdfViewCtrl.setBackgroundColor(
                    AppResource.getColor(mContext, R.color.ux_bg_color_docviewer));


            if (customBackgroundColor == -1) {
                pdfViewCtrl.setColorMode(0);
            } else {
                pdfViewCtrl.setColorMode(uiExtensionsManager.getPageColorMode() == 1 ? 1 : 2);
            }
        }
        valueChangeListeners.get(8).onValueChanged(8, colorMode);
    }


    @Override
    public void enableBar(int item, boolean enable) {
        // Tags 2, 4, 64 and 608 address panel rows; tag 1 has no branch here. Any other tag
        // enables or disables the tool item with that key.
        if (item == 2) {
            facingPageIcon.setEnabled(enable);
            facingPageTitle.setEnabled(enable);
        } else if (item == 4) {
            coverPageIcon.setEnabled(enable);
            coverPageTitle.setEnabled(enable);
        } else if (item == 64) {
            continuousPageIcon.setEnabled(enable);
            continuousPageTitle.setEnabled(enable);
            continuousPageButton.setEnabled(enable);
        } else if (item == 608) {
            rtlIcon.setEnabled(enable);
            rtlTitle.setEnabled(enable);
            rtlSwitchButton.setEnabled(enable);
        } else {
            Iterator<Map.Entry<Integer, ToolItemView>> iterator = itemViews.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, ToolItemView> next = iterator.next();
                if (next.getKey() == item) {
                    next.getValue().setEnable(enable);
                }
            }
        }
    }

    @Override
    public void dismiss() {

    }

    @Override
    public int getColorMode() {
        // Returns the local mode, which may differ from PDFViewCtrl's own color mode.
        return colorMode;
    }

    @Override
    public IValueChangeListener getValueChangeListener(int item) {
        return valueChangeListeners.get(item);
    }

    @Override
    public boolean getVisible(int item) {
        // Tags 1, 2, 4, 64 and 608 read the visibility of the matching panel row. Other tags read
        // their tool item's content view; unknown tags give false.
        if (item == 1) {
            return padLayoutView.findViewById(R.id.ll_single_page_pad).getVisibility() == View.VISIBLE;
        } else if (item == 2) {
            return padLayoutView.findViewById(R.id.ll_facing_page_pad).getVisibility() == View.VISIBLE;
        } else if (item == 4) {
            return padLayoutView.findViewById(R.id.ll_cover_page_pad).getVisibility() == View.VISIBLE;
        } else if (item == 64) {
            return padLayoutView.findViewById(R.id.ll_continuous_page_pad).getVisibility() == View.VISIBLE;
        } else if (item == 608) {
            return padLayoutView.findViewById(R.id.ll_rtl_pad).getVisibility() == View.VISIBLE;
        } else {
            ToolItemView itemView = itemViews.get(item);
            if (itemView == null) {
                return false;
            }
            return itemView.getContentView().getVisibility() == View.VISIBLE;
        }
    }

    @Override
    public boolean isSelected(int item) {
        ToolItemView itemView = itemViews.get(item);
        if (itemView == null) {
            return false;
        }
        return itemView.isSelected();
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    @Override
    public void registerListener(IValueChangeListener listener) {
        // The first listener for a type wins; later ones with the same type are ignored until
        // unRegisterListener removes it.
        int item = listener.getType();
        if (!valueChangeListeners.containsKey(item)) {
            valueChangeListeners.put(item, listener);
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {

    }

    @Override
    public void setProperty(int item, Object value) {
        // Tags without a built item view are ignored entirely, including the panel-only tag 1 if
        // no items were built.
        ToolItemView itemView = itemViews.get(item);
        if (itemView == null) {
            return;
        }
        if (value instanceof Boolean) {
            // Tag 320 also controls tag 576. It disables 576 while 320 is true, and always
            // disables it when the document is dynamic XFA.
            if (item == 320) {
                IBaseItem refItem = itemViews.get(576);
                if (refItem != null) {
                    boolean enable = appContext.getPDFViewCtrl().isDynamicXFA() ? false : !(Boolean) value;
                    refItem.setEnable(enable);
                }
            }

            itemView.setSelected((Boolean) value);
            // Forgets selectedItem when this item is turned off. It adopts this item only when
            // none is held and the tag is not 320 or 544, so a second item turned on does not
            // replace the held one.
            if (selectedItem != null && selectedItem.getTag() == itemView.getTag()
                    && !(Boolean) value) {
                selectedItem = null;
            } else if ((Boolean) value && selectedItem == null && item != 320 && item != 544) {
                selectedItem = itemView;
            }
        } else if (value instanceof Integer) {
            // Stores the layout mode, syncs both switches from PDFViewCtrl and highlights the
            // matching icon. Modes other than 1, 3 and 4 leave the icon highlights unchanged.
            if (item == 1) {
                pageLayoutMode = (int) value;
                updateSwitchState(appContext.getPDFViewCtrl().isContinuous(), continuousPageButton, continuousPageButtonIcon);
                updateSwitchState(appContext.getPDFViewCtrl().getPageBinding() == 1, rtlSwitchButton, rtlSwitchIcon);
                if (pageLayoutMode == 1) {
                    singlePageIcon.setSelected(true);
                    facingPageIcon.setSelected(false);
                    coverPageIcon.setSelected(false);
                } else if (pageLayoutMode == 3) {
                    singlePageIcon.setSelected(false);
                    facingPageIcon.setSelected(true);
                    coverPageIcon.setSelected(false);
                } else if (pageLayoutMode == 4) {
                    singlePageIcon.setSelected(false);
                    facingPageIcon.setSelected(false);
                    coverPageIcon.setSelected(true);
                }
            } else if (item == 8) {
                colorMode = (int) value;
                int pdfColorMode = appContext.getPDFViewCtrl().getColorMode();
                // Mode 0 resets the picker to index 0 and dismisses it. The day icon is restored
                // only when PDFViewCtrl is also in mode 0.
                if (colorMode == 0){
                    if (colorSettingsDialog != null) {
                        colorSettingsDialog.setSelectedColorIndex(0);
                        colorSettingsDialog.dismiss();
                    }
                    if (pdfColorMode == 0) {
                        nightModeActive = false;
                        itemView.setImageResource(R.drawable.view_setting_day_ipad);
                        itemView.setText(AppUtil.getToolbarItemString(mContext, 801));
                    }
                }else if (colorMode == 2){
                    if(nightModeActive){
                        nightModeActive = false;
                        itemView.setImageResource(R.drawable.view_setting_day_ipad);
                        itemView.setText(AppUtil.getToolbarItemString(mContext, 801));
                    }
                }else if (colorMode == 1){
                    if (colorSettingsDialog != null) {
                        colorSettingsDialog.setSelectedColorIndex(0);
                        colorSettingsDialog.dismiss();
                    }
                    if (pdfColorMode == 2 || pdfColorMode == 1) {
                        nightModeActive = true;
                        itemView.setImageResource(R.drawable.view_setting_night_ipad);
                        itemView.setText(AppUtil.getToolbarItemString(mContext, 811));
                    }
                }

            } else if (item == 128) {
                // Fit items are mutually exclusive. Tag 128 with value 3 selects item 128, tag 256
                // with value 1 selects item 256, and either call clears the other item.
                IBaseItem fitWidthItem = itemViews.get(256);
                fitWidthItem.setSelected(false);
                if ((int) value == 3) {
                    IBaseItem fitPageItem = itemViews.get(128);
                    fitPageItem.setSelected(true);
                } else {
                    IBaseItem fitPageItem = itemViews.get(128);
                    fitPageItem.setSelected(false);
                }
            } else if (item == 256) {
                IBaseItem fitPageItem = itemViews.get(128);
                fitPageItem.setSelected(false);
                if ((int) value == 1) {
                    IBaseItem fitWidthItem = itemViews.get(256);
                    fitWidthItem.setSelected(true);
                } else {
                    IBaseItem fitWidthItem = itemViews.get(256);
                    fitWidthItem.setSelected(false);
                }
            } else if (item == 512) {
                IBaseItem autoFlipItem = itemViews.get(512);
                autoFlipItem.setSelected((Boolean) value);
            }
        }
    }

    @Override
    public void setVisible(int item, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden row or item gives up its space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        if (item == 1) {
            padLayoutView.findViewById(R.id.ll_single_page_pad).setVisibility(visibility);
        } else if (item == 2) {
            padLayoutView.findViewById(R.id.ll_facing_page_pad).setVisibility(visibility);
        } else if (item == 4) {
            padLayoutView.findViewById(R.id.ll_cover_page_pad).setVisibility(visibility);
        } else if (item == 64) {
            padLayoutView.findViewById(R.id.ll_continuous_page_pad).setVisibility(visibility);
        } else if (item == 608) {
            padLayoutView.findViewById(R.id.ll_rtl_pad).setVisibility(visibility);
        } else {
            // item 32 is shown by the day/night item (8)
            if (item == 32) {
                item = 8;
            }
            ToolItemView itemView = itemViews.get(item);
            if (itemView == null) {
                return;
            }
            // Hides the whole content view of the item, not just its icon.
            itemView.getContentView().setVisibility(visibility);
        }
    }

    @Override
    public void show() {

    }

    @Override
    public void unRegisterListener(IValueChangeListener listener) {
        // Removes whatever listener is registered for this type, even if it is a different object.
        valueChangeListeners.remove(listener.getType());
    }

    @Override
    public IViewSettingsWindow updateTheme() {
        // Rebuilds the panel and drops the popover and picker so they pick up the new theme.
        resetPadViews();
        for (ToolItemView itemView : itemViews.values()) {
            // Items backed by UIToolView refresh through that view; others refresh their own
            // colors.
            if (itemView.getToolView() instanceof UIToolView) {
                ((UIToolView) itemView.getToolView()).updateTheme();
            } else {
                itemView.updateThemeColor();
            }
        }
        // Restores the layout selection on the freshly inflated panel and asks the main frame to
        // reset its page layout.
        if (singlePageIcon != null) {
            setProperty(1, pageLayoutMode);
            appContext.getMainFrame().resetPageLayout();
        }

        // Top bar, bottom bar, root view and the bar itself all take resource b2 as background.
        if (topBar != null) {
            topBar.setBackgroundColor(AppResource.getColor(mContext, R.color.b2));
        }
        if (bottomBar != null) {
            bottomBar.setBackgroundColor(AppResource.getColor(mContext, R.color.b2));
        }
        rootView.setBackgroundColor(AppResource.getColor(mContext, R.color.b2));

        this.setBackgroundColor(AppResource.getColor(mContext, R.color.b2));
        return this;
    }

    @Override
    public int getBarType() {
        // Fixed bar type for this settings bar.
        return 4;
    }
}
