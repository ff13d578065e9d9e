/*
 * Builds and shows a tabbed panel for editing annotation properties. Bits of the mask given to
 * setPropertyValue choose which rows go into the content area: color, opacity, line width, font
 * name and size, font style, alignment, list symbols and note type. Each row's listeners update a
 * field such as color, lineWidth or fontStyle and report the change to valueListener as a mask
 * value plus the new value. On large screens the bar opens in a popover anchored to a rectangle;
 * on phones it sits in a draggable bottom popup, or in popup mode in a full-screen popup. Tab and
 * item records in tabInfos and itemInfos let a font panel's back button rebuild the same tabs, and
 * setPropertyValue must run before showAt, which measures whatever content the mask built.
 */
package com.fx.uicontrol.propertybar.imp;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.settings.SettingsStore;
import com.fx.data.FmResult;
import com.fx.uicontrol.button.UIBtnImageView;
import com.fx.uicontrol.dragable.UIDraggableView;
import com.fx.uicontrol.popup.UIPopoverFragment;
import com.fx.uicontrol.popup.UIPopupFragment;
import com.fx.uicontrol.view.UIRectColorImageView;
import com.fx.util.res.FmResource;

import app.ui.popup.PropertyPanel;
import app.annot.util.AnnotHelper;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance creates a single barView inside container and moves that view between the popover,
 * the draggable popup and the full-screen stamp popup, depending on the screen and the popup mode
 * when showAt runs.
 */
public class AnnotPropertyBar implements PropertyPanel {
    private Context context;

    /**
     * Receives user changes as a mask value and the new value. The alignment and symbol rows
     * update alignIndex and listIndex only when this listener is set, so without it those taps
     * change the highlight but not the stored index.
     */
    private OnValueChangedListener valueListener;
    /**
     * Also told about each color pick, with mask 1 and the chosen color. Every call is guarded by
     * a null check.
     */
    private OnValueChangedListener secondaryValueListener;

    /**
     * Copy of COLORS whose first entry the constructor replaces with the configured custom color.
     * The color field holds the current pick and starts equal to colors[0].
     */
    private int[] colors;
    private int color;
    /**
     * Preset swatches rebuilt by fillPresetColors in the same order as colors, so entry i shows
     * colors[i].
     */
    ArrayList<UIRectColorImageView> colorViews;
    /**
     * Swatch on the second color page. It starts selected and is deselected when color equals one
     * of the presets.
     */
    UIRectColorImageView customColorView;
    /**
     * opacityValue is compared with each opacityValues entry to decide which opacity icon is drawn
     * pressed.
     */
    private int[] opacityValues;
    private int opacityValue;
    /**
     * Kept in half steps: the seek bar maps progress p to (p + 1) / 2, so the default 6.0 is
     * progress 11.
     */
    private float lineWidth;
    private float[] fontSizes;
    private float fontSize;
    private String fontName;
    private String[] tabTitles;
    /**
     * Seven labels, in the same order as noteIcons, shown side by side by TypeListAdapter.
     */
    private String[] noteNames;
    private int[] defaultSizes;
    private int[] alignIcons;
    private int[] numberIcons;
    private int[] symbolIcons;
    private int[] opacityIcons;
    /**
     * Entry k is the pressed form of opacityIcons[k], and both pair with opacityValues[k].
     */
    private int[] opacityPressedIcons;
    private int[] noteIcons;
    /**
     * Index 0 is the icon for the current color page's dot and index 1 the icon for the other
     * dots.
     */
    private int[] dotIcons;

    /**
     * One flag per fontSizes entry. createFontPanel resets them so that the flagged entries are
     * those equal to fontSize, and a list tap leaves just the tapped one set.
     */
    private boolean[] fontSizeChecked;
    /**
     * Holds an entry of NOTE_TYPES, not a row position in the note list.
     */
    private int selectedType;
    private int alignIndex = 0; // center:1; left:0; right:2; justify:3
    /**
     * Shared index across both list rows: numbered entries use 0 to pageSize - 1 and symbol
     * entries pageSize plus their position.
     */
    private int listIndex = 0; // order:0-5; bullet:6-12
    // number of entries in the numbered list; symbol indices start after them
    int pageSize = 6;

    /**
     * Set through setLocked and passed only to the tablet popover in showAt.
     */
    private boolean showArrow = false;
    /**
     * Parent of barView. It is the popover's content on tablets and the draggable view's content
     * on phones.
     */
    private RelativeLayout container;
    private RelativeLayout barView;
    private int selectedTab = 0;
    /**
     * propertyMask is the last mask given to setPropertyValue. selectedMask is the OR of the
     * positive item values recorded by addItemToTab.
     */
    private long propertyMask = 0;
    private long selectedMask = 0;
    /**
     * Bit 1 is toggled by the bold button and bit 2 by the italic button. The whole value is sent
     * with mask 262144.
     */
    private int fontStyle = 0;

    private LinearLayout topTabContainer;
    private LinearLayout tabIcons;
    private LinearLayout tabIndicators;
    private LinearLayout contentLayout;

    private LinearLayout presetColorsLayout;
    private LinearLayout customColorLayout;

    private ViewPager colorViewPager;
    private LinearLayout colorDots;
    /**
     * Color page shared by the pager and its dots. It survives a rebuild of the color row, so
     * setCurrentItem can return to the same page.
     */
    private int currentPage;

    private OnDismissListener dismissListener;

    /**
     * popoverFragment is used only on tablets. popupFragment wraps draggableView.
     * stampPopupFragment is created by each showAt in popup mode.
     */
    private UIPopoverFragment popoverFragment;
    private UIPopupFragment popupFragment;
    private UIDraggableView draggableView;
    private UIPopupFragment stampPopupFragment;
    private TypeListAdapter noteTypeAdapter;
    private FontNameAdapter fontNameAdapter;
    private FontSizeAdapter fontSizeAdapter;

    /**
     * Fixed at construction. phoneWidth is the 320dp panel width used on tablets.
     */
    private boolean isTablet;
    private int phoneWidth;
  /**
   * Reset to false by dismissHandler, so callers set it again before each show.
   */
  boolean showOnKeyboard;

  /**
   * Last anchor passed to showAt or showAtRect, later rounded to an integer Rect for the popover.
   */
  private RectF bounds = new RectF();
    /**
     * tabNames lists tab titles in tab order and is rebuilt on each setPropertyValue. tabInfos and
     * itemInfos record calls to addTabWithTitle and addItemToTab so that restoreTabs can replay
     * them.
     */
    private List<String> tabNames;
    private List<Map<String, Object>> tabInfos;
    private List<Map<String, Object>> itemInfos;
    /**
     * Normally true. The font panel's back button sets it to false so that the next
     * setPropertyValue keeps and replays the records; setPropertyValue then sets it back to true.
     */
    private boolean recordItems = true;
    /**
     * Can be changed only on phones through setPopupMode, and is cleared when any popup is
     * dismissed.
     */
    boolean isPopupMode;
    /**
     * Derived from the selected tab's tag by updateDraggable and applied to draggableView when
     * showAt runs.
     */
    private boolean draggable;

    /**
     * Sets the defaults, loads the tab titles and note names, then builds the view tree. The order
     * of tabTitles matters because other methods find tabs by comparing these strings with
     * tabNames.
     */
    public AnnotPropertyBar(Context context) {
        this.context = context;

        isTablet = ScreenUtils.isLargeScreen();
        phoneWidth = ScreenUtils.dpToPx(320.0F);

        lineWidth = 6.0F;
        defaultSizes = new int[]{1, 2, 3, 4, 5};
        colors = new int[COLORS.length];
        System.arraycopy(COLORS, 0, colors, 0, colors.length);
        // The configured custom text color replaces the first preset, falling back to COLORS[0].
        // Because color starts from this value, the first preset swatch starts selected.
        colors[0] = AnnotHelper.getConfigInt("Text", "CUSTOMCOLOR", COLORS[0]);
        color = colors[0];
        opacityValues = OPACITIES;
        // Starts at the last opacity entry, so the last opacity icon is drawn pressed until a
        // value is chosen.
        opacityValue = opacityValues[OPACITIES.length - 1];
        fontSizes = FONT_SIZES;
        fontSize = 24.0F;
        fontName = "Courier";
        alignIcons = new int[]{R.drawable._60300_pb_align_left_btn, R.drawable._60300_pb_align_center_btn, R.drawable._60300_pb_align_right_btn, R.drawable._60300_pb_align_both_btn};

        numberIcons = new int[]{R.drawable._70300_list_none, R.drawable._70300_list_123_dot, R.drawable._70300_list_123_kuohao, R.drawable._70300_list_abc_, R.drawable._70300_list_abc, R.drawable._70300_list_abc_dot};
        symbolIcons = new int[]{R.drawable._70300_list_none, R.drawable._70300_list_circle, R.drawable._70300_list_rect, R.drawable._70300_list_diamond, R.drawable._70300_list_check, R.drawable._70300_list_star, R.drawable._70300_list_arrow};
        opacityIcons = new int[]{R.drawable._30500_pb_opacity25, R.drawable._30500_pb_opacity50, R.drawable._30500_pb_opacity75, R.drawable._30500_pb_opacity100};
        opacityPressedIcons = new int[]{R.drawable._30500_pb_opacity25_pressed, R.drawable._30500_pb_opacity50_pressed, R.drawable._30500_pb_opacity75_pressed, R.drawable._30500_pb_opacity100_pressed};
        noteIcons = new int[]{R.drawable._30500_pb_note_type_comment, R.drawable._30500_pb_note_type_key, R.drawable._30500_pb_note_type_note, R.drawable._30500_pb_note_type_help, R.drawable._30500_pb_note_type_new_paragraph, R.drawable._30500_pb_note_type_paragraph, R.drawable._30500_pb_note_type_insert};
        selectedType = 1;
        dotIcons = new int[]{R.drawable._30700_pb_ll_colors_dot_selected, R.drawable._30700_pb_ll_colors_dot};
        currentPage = 0;

        colorViews = new ArrayList<UIRectColorImageView>();
        // Index 0 titles the note-type tab. Indices 1, 2 and 3 title the first tab, chosen by the
        // mask in buildTabsForMask. The color listeners also use index 2 to find the line-width
        // tab.
        tabTitles = new String[]{FmResource
            .getString("pb_type_tab", R.string.pb_type_tab),
            FmResource.getString("pb_fill_tab", R.string.pb_fill_tab),
            FmResource.getString("fx_string_border", R.string.fx_string_border),
            FmResource.getString("fx_string_fontname", R.string.fx_string_fontname),
            FmResource.getString("", R.string.fx_string_watermark)};
        tabNames = new ArrayList<String>();
        tabInfos = new ArrayList<Map<String, Object>>();
        itemInfos = new ArrayList<Map<String, Object>>();

        // Only the first size starts flagged. createFontPanel recomputes the flags from fontSize
        // before showing the size list.
        fontSizeChecked = new boolean[fontSizes.length];
        for (int i = 0; i < fontSizes.length; i++) {
            if (i == 0) {
                fontSizeChecked[i] = true;
            } else {
                fontSizeChecked[i] = false;
            }
        }
        noteNames = new String[7];
        noteNames[0] = FmResource.getString("annot_text_comment", R.string.annot_text_comment);
        noteNames[1] = FmResource.getString("annot_text_key", R.string.annot_text_key);
        noteNames[2] = FmResource.getString("annot_text_note", R.string.annot_text_note);
        noteNames[3] = FmResource.getString("annot_text_help", R.string.annot_text_help);
        noteNames[4] = FmResource.getString("annot_text_newparagraph", R.string.annot_text_newparagraph);
        noteNames[5] = FmResource.getString("annot_text_paragraph", R.string.annot_text_paragraph);
        noteNames[6] = FmResource.getString("annot_text_insert", R.string.annot_text_insert);
        // Must come last: setPropertyValue and showAt use the tab strip, content layout and
        // container that initViews looks up.
        initViews();
    }

    @Override
    public void setLocked(boolean lock) {
        // Stored as showArrow and read only when the tablet popover is shown.
        this.showArrow = lock;
    }

  @Override
  public void setOnDismissListener2(OnDismissListener listener) {
    dismissListener = listener;
  }

  /**
   * On tablets asks the popover. On phones, in popup mode, asks the stamp popup if one exists, and
   * otherwise asks the draggable popup. Returns false when the relevant fragment was never
   * created, and the null check keeps getDraggablePopup from creating one just to answer.
   */
  public boolean isShowingPanel() {
    if (isTablet) {
        if (popoverFragment == null) {
          return false;
        }
        return getPopover().isShowing();
    } else {
        if (popupFragment == null && stampPopupFragment == null) {
          return false;
        } else {
            // In popup mode without a stamp popup yet, control falls through to the draggable
            // popup check.
            if (isPopupMode == true) {
                if (stampPopupFragment != null) {
                    return stampPopupFragment.isShowing();
                }
            }

            if (popupFragment != null) {
                return getDraggablePopup().isShowing();
            }
            return false;
        }
    }
  }

  /**
   * Empties the tab strip and content and rebuilds them from the mask. While recordItems is true
   * it also resets the selected tab, selectedMask and the records. Otherwise it keeps them and
   * replays them after the mask tabs are built. A non-null availableHeight becomes the content
   * height.
   */
  public void setPropertyValue(long propertyMask, Integer availableHeight) {

    // On phones with showOnKeyboard set, the drag slider's height is taken off, so bar and slider
    // together fit the given height.
    if (availableHeight != null && !isTablet && this.showOnKeyboard) {
      availableHeight -= UIDraggableView.getDefSliderHeight();
    }

    this.propertyMask = propertyMask;

    if (recordItems) {
      this.selectedMask = 0;
      this.selectedTab = 0;
      tabInfos.clear();
      itemInfos.clear();
    }
    tabNames.clear();
    tabIcons.removeAllViews();
    tabIndicators.removeAllViews();
    // Each tab's layout is emptied before contentLayout drops it. The recorded item views then
    // have no parent, so restoreTabs can add them again.
    for (int i = 0; i < contentLayout.getChildCount(); i++) {
      ViewGroup linearLayout = (ViewGroup) contentLayout.getChildAt(i);
      linearLayout.removeAllViews();
    }
    contentLayout.removeAllViews();

    // With mask 0 no tabs are built and the content wraps whatever is added later, for example
    // through showCustomView.
    if (propertyMask == 0) {
      topTabContainer.setVisibility(View.GONE);
      contentLayout.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
    } else {
      topTabContainer.setVisibility(View.VISIBLE);
      buildTabsForMask(availableHeight);
    }

    // The replay runs after buildTabsForMask has added the mask tabs, and only when some item was
    // recorded. The flag is reset so the next rebuild records again.
    if (!recordItems) {
      if (this.selectedMask != 0) {
        restoreTabs();
      }
      recordItems = true;
    }
  }

  @Override
  public void setAnnotationId(long propertyMask) {
    setPropertyValue(propertyMask, null);
  }

    /**
     * Returns at once if already showing. Width is phoneWidth on tablets, 375dp in phone
     * landscape, and otherwise the full screen width. The bar is measured at exactly that width
     * with unbounded height. On tablets the popover opens at the rounded anchor with the given
     * gravity. In phone popup mode barView moves into a full-screen stamp popup. Otherwise barView
     * returns to container and the draggable popup opens at the bottom, centered horizontally.
     */
    public void showAt(RectF anchor, boolean autoEvasive, int gravity) {
      if (isShowingPanel()) {
        return;
      }

      bounds.set(anchor);

      final int screenWidth = ScreenUtils.getScreenWidth();
      final int screenHeight = ScreenUtils.getScreenHeight();
      int width = screenWidth;
      if (isTablet) {
          width = phoneWidth;
      } else {
          if (ScreenUtils.isLandscape()) {
              width = ScreenUtils.dpToPx(375.0F);
          }
      }

      barView.setBackgroundColor(FmResource.getColor("", R.color.ui_color_theme_background));
      if (isTablet) {
        barView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.UNSPECIFIED));
        final Rect anchor2 = new Rect();
        // Rounds each edge to the nearest integer; for example, left 10.4 and top 20.6 become 10
        // and 21.
        bounds.round(anchor2);
        getPopover().setShowOnKeyboard(showOnKeyboard);
        getPopover().setShowArrow(showArrow);
          getPopover().showAtRect(anchor2, barView.getMeasuredWidth(),
                  barView.getMeasuredHeight(),
                  gravity, 0);
      } else {
          if (isPopupMode == true) {
              barView.setBackgroundColor(FmResource.getColor("", R.color.ui_color_theme_background));
              // A view has only one parent, so barView is detached from container first. The
              // content is set to MATCH_PARENT so it fills the full-screen popup, and
              // adjustContentHeight leaves a MATCH_PARENT height untouched.
              AppCommonUtil.removeViewFromParent(barView);
              LayoutParams lp = contentLayout.getLayoutParams();
              lp.height = LayoutParams.MATCH_PARENT;
              stampPopupFragment = UIPopupFragment.create(AppManager.getInstance().getActivity(), barView, "UI_ANNOT_PHONE_PROPERTY_BAR_STAMP", true, false);
              stampPopupFragment.setOnDismissListener(dismissHandler);
              stampPopupFragment.setAnimationStyle(R.style.View_Animation_BtoT);
              stampPopupFragment.setWidth(ScreenUtils.getScreenWidth());
              stampPopupFragment.setHeight(ScreenUtils.getScreenHeight());
              stampPopupFragment.showAtLocation(AppManager.getInstance().getThemeManager().getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
          } else {
              // A stamp popup may have taken barView out of container. It is put back, and the
              // content height is reset to wrap so the measurement below reflects the rows.
              if (barView.getParent() != container) {
                  AppCommonUtil.removeViewFromParent(barView);
                  container.addView(barView, new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                  LayoutParams lp = contentLayout.getLayoutParams();
                  lp.height = LayoutParams.WRAP_CONTENT;
              }

              barView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.UNSPECIFIED));
              // Reuses the existing popup if there is one. The first call creates draggableView,
              // which the next line needs, so this call must come first.
              this.popupFragment = createDraggablePopup(false);

              draggableView.setDraggable(this.draggable);
              // With more than one tab the slider takes the toolbar color, matching the tab strip;
              // a single tab leaves the strip hidden, so the slider takes the background color.
              if (tabIcons.getChildCount() > 1) {
                  draggableView.setSliderBackgroundResource(R.color.ui_color_toolbar);
              } else {
                  draggableView.setSliderBackgroundResource(R.color.ui_color_theme_background);
              }
              popupFragment.setAnimationStyle(R.style.View_Animation_BtoT);
              popupFragment.setShowOnKeyboard(this.showOnKeyboard);
              // The popup is the bar plus the slider, for example 400 + 24 = 424 px. The x offset
              // centers it: on a 2000 px screen with a 1000 px panel, x is 500.
              int height = barView.getMeasuredHeight() + draggableView.getSliderHeight();
              popupFragment.setWidth(width);
              popupFragment.setHeight(height);
              popupFragment.showAtLocation(AppManager.getInstance().getThemeManager().getRootView(), Gravity.BOTTOM | Gravity.LEFT, (screenWidth - width) / 2, 0);
          }
      }
    }

    /**
     * On phones, a selected tab whose icon is tagged true turns dragging off. A missing or other
     * tag turns it on. The value is also kept in draggable so a later showAt applies it. Tablets
     * ignore the tags.
     */
    void updateDraggable() {
        if (!isTablet) {
            Boolean v = (Boolean)(tabIcons.getChildAt(selectedTab)).getTag();
            if (v != null && v == true) {
                this.draggable = false;
                if (draggableView != null)
                    draggableView.setDraggable(false);
            } else {
                this.draggable = true;
                if (draggableView != null)
                     draggableView.setDraggable(true);
            }
        }
    }

    @Override
    public void showAtRectWithFlag(RectF anchorBounds, boolean autoEvasive) {
        showAt(anchorBounds, autoEvasive, 0);
    }

  /**
   * Resizes an open panel after its content or anchor changed; unlike showAt, it does nothing when
   * the panel is not showing. It re-measures with the same width rules. In phone popup mode
   * nothing is updated, because the stamp popup already fills the screen.
   */
  @Override
  public void showAtRect(RectF anchorBounds) {
    if (!isShowingPanel()) {
      return;
    }
    bounds.set(anchorBounds);
    final int screenWidth = ScreenUtils.getScreenWidth();
    final int screenHeight = ScreenUtils.getScreenHeight();
    int width = screenWidth;

    if (isTablet) {
      width = phoneWidth;
    } else {
      if (ScreenUtils.isLandscape()) {
        width = ScreenUtils.dpToPx(375.0F);
      }
    }

    barView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.UNSPECIFIED));

    if (isTablet) {
      final Rect anchor = new Rect();
      bounds.round(anchor);
      getPopover().updateAtRect(anchor, barView.getMeasuredWidth(), barView.getMeasuredHeight());
    } else {
      if (isPopupMode == false) {
        final int totalHeight = barView.getMeasuredHeight() + draggableView.getSliderHeight();
        popupFragment.update((screenWidth - width) / 2, 0, width, totalHeight);
      }
    }
  }

  /**
   * Ignored on tablets, so isPopupMode stays false there.
   */
  public void setPopupMode(boolean is) {
      if (isTablet == false) {
          isPopupMode = is;
      }
  }

    public void setShowOnKeyboard2(boolean showOnKeyboard) {
        this.showOnKeyboard = showOnKeyboard;
  }

  /**
   * Lazy accessor that creates the draggable popup on first use.
   */
  UIPopupFragment getDraggablePopup() {
    return createDraggablePopup(false);
  }

  /**
   * Builds a new draggable view and popup when none exists or when force is true. The view starts
   * collapsed, takes container (detached first) as its content, and dismisses the popup on a touch
   * outside. The popup shares dismissHandler with the other popups.
   */
  UIPopupFragment createDraggablePopup(boolean force) {
    if (popupFragment == null || force) {
        draggableView = new UIDraggableView(AppManager.getInstance().getContext(), null, false, true, true);
        (draggableView).collapse();
        AppCommonUtil.removeViewFromParent(container);
        draggableView.setContentView(container);
        draggableView.setOnTouchOutsideListener(new UIDraggableView.TouchOutsideListener() {
            @Override
            public void onTouchOutside() {
                if (getDraggablePopup().isShowing()) {
                    getDraggablePopup().dismiss();
                }
            }
        });
        popupFragment = UIPopupFragment.create(AppManager.getInstance().getActivity(), draggableView, "UI_ANNOT_PHONE_PROPERTY_BAR", true, false);
        popupFragment.setOnDismissListener(dismissHandler);
    }
    return popupFragment;
  }

  /**
   * Adds each recorded tab again with inverted false, then each recorded item. It runs while
   * recordItems is false, so nothing is recorded twice.
   */
  private void restoreTabs() {
    for (int i = 0; i < this.tabInfos.size(); i++) {
      addTabWithTitle(this.tabInfos.get(i).get("topTitle").toString(), this.tabInfos.get(i).get("title").toString(), ((Integer) this.tabInfos.get(i).get("resid_img")).intValue(), ((Integer) this.tabInfos.get(i).get("tabIndex")).intValue(), false);
    }

    for (int i = 0; i < this.itemInfos.size(); i++) {
      long item = ((Long) this.itemInfos.get(i).get("item")).longValue();
      // Every recorded item passes this test, because selectedMask is the OR of all recorded items
      // and is not cleared during a replay.
      if ((this.selectedMask & item) == item)
        addItemView(item, (View) this.itemInfos.get(i).get("itemView"), ((Integer) this.itemInfos.get(i).get("tabIndex")).intValue(), ((Integer) this.itemInfos.get(i).get("index")).intValue());
    }
  }

  /**
   * Bits 0x1, 0x2, 0x4, 0x8, 0x10, 0x400, 0x800, 0x1000 and 0x40000 each put the first tab in
   * place. Its title is tabTitles[3] for 0x8 or 0x10, else tabTitles[2] for 0x4, else
   * tabTitles[1]. Its rows follow in a fixed order. Bit 0x20000 adds its row only when that tab
   * exists. Bit 0x40 adds the note-type tab. Items go in with value 0, so they are rebuilt from
   * the mask rather than replayed.
   */
  private void buildTabsForMask(Integer availableHeight)
  {
    if (((this.propertyMask & 0x8) == 8) || ((this.propertyMask & 0x10) == 16) || ((this.propertyMask & 0x4) == 4) || ((this.propertyMask & 0x1) == 1) || ((this.propertyMask & 0x2) == 2) || ((this.propertyMask & 0x400) != 0) || ((this.propertyMask & 0x800) != 0) || ((this.propertyMask & 0x1000) != 0) || ((this.propertyMask & 0x40000) != 0))
    {
      String text;
      if (((this.propertyMask & 0x8) == 8) || ((this.propertyMask & 0x10) == 16)) {
        text = this.tabTitles[3];
      } else {
          if ((this.propertyMask & 0x4) == 4)
            text = this.tabTitles[2];
          else
            text = this.tabTitles[1];
        }

      // setPropertyValue emptied tabNames, so this is 0 and the first tab goes at index 0.
      int i = this.tabNames.size();
      addTab(text, R.drawable._70000_prop_tab_fill, i);

      if (((this.propertyMask & 0x8) == 8) || ((this.propertyMask & 0x10) == 16)) {
        addItemToTab(0L, createFontNameView(), i, -1, availableHeight);
      }

      if ((this.propertyMask & 0x400) != 0L) {
        LinearLayout panel = (LinearLayout) createFontNamePanel();
        // When this bit is the whole mask, the font-name list gets a minimum height of phoneWidth.
        // The font-size panel below does the same for mask 2048.
        if (this.propertyMask == 1024L) {
          panel.setMinimumHeight(phoneWidth);
        }
        // Tagging the tab icon true makes updateDraggable turn dragging off while this tab is
        // selected. The font-size and note-type tabs are tagged the same way.
        addItemToTab(0L, panel, i, -1, availableHeight);

          (tabIcons.getChildAt(i)).setTag(true);
      }
      if ((this.propertyMask & 0x800) != 0L) {
        LinearLayout panel = (LinearLayout) createFontSizePanel();
        if (this.propertyMask == 2048L) {
          panel.setMinimumHeight(phoneWidth);
        }
        addItemToTab(0L, panel, i, -1, availableHeight);

          (tabIcons.getChildAt(i)).setTag(true);
      }
      if ((this.propertyMask & 0x40000) != 0) {
        addItemToTab(0L, createFontStyleView(), i, -1, availableHeight);
      }
      if ((this.propertyMask & 0x20000) != 0) {
        addItemToTab(0L, createSymbolView(), i, -1, availableHeight);
      }
      if ((this.propertyMask & 0x1000) != 0) {
        addItemToTab(0L, createAlignmentView(), i, -1, availableHeight);
      }

      if ((this.propertyMask & 0x1) == 1L) {
        addItemToTab(0L, createColorView(), i, -1, availableHeight);
      }
      if ((this.propertyMask & 0x4) == 4L)
        addItemToTab(0L, createLineWidthView(), i, -1, availableHeight);
      if ((this.propertyMask & 0x2) == 2L)
        addItemToTab(0L, createOpacityView(), i, -1, availableHeight);
    }

    // Placed after an existing first tab, or at index 0 when none was built. For example, mask
    // 0x41 gives the color tab at 0 and the note-type tab at 1. If tabNames already held this
    // title, its index would be reused.
    if ((this.propertyMask & 0x40) == 64L)
    {
      String text = this.tabTitles[0];
      int i;
      if (tabNames.size() > 0) {
        if (tabNames.contains(text)) {
          i = tabNames.indexOf(text);
          if (i < 0)
            i = 0;
        }
        else {
            i = tabNames.size();
          }
      }
      else i = 0;

      addTab(text, R.drawable._70000_prop_tab_type, i);
      addItemToTab(0L, createNoteTypeView(), i, -1, availableHeight);

        (tabIcons.getChildAt(i)).setTag(true);
    }

    // With exactly one tab, selecting it runs updateDraggable for it. With more, addTab has
    // already applied selectTab.
    if (tabIcons.getChildCount() == 1)
      selectTab(0);
  }

  /**
   * Inserts a title, icon, indicator and empty vertical content layout at tabIndex. Indices above
   * tabNames.size() and negative ones are ignored. Unlike addTabWithTitle, it records nothing in
   * tabInfos.
   */
  private void addTab(String topTitle, int resid_img, int tabIndex)
  {
    if ((tabIndex > this.tabNames.size()) || (tabIndex < 0))
      return;
    if (topTitle.isEmpty())
      this.tabNames.add(tabIndex, "");
    else
      this.tabNames.add(tabIndex, topTitle);

    ImageView imageTabIcon = new UIBtnImageView(this.context);
    imageTabIcon.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
    imageTabIcon.setImageResource(resid_img);
    this.tabIcons.addView(imageTabIcon, tabIndex);

    ImageView tabIndicator = new ImageView(this.context);
    tabIndicator.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    tabIndicator.setImageResource(resid_img);
    tabIndicator.setBackgroundColor(FmResource.getColor("", R.color.ui_color_toolbar));
    this.tabIndicators.addView(tabIndicator, tabIndex);

    // Finds the clicked icon's position by comparing views, defaulting to 0, and selects only a
    // tab that differs from the current one.
    OnClickListener listener = new OnClickListener() {
      public void onClick(View v) {
        int selectedTab = 0;
          for (int index = 0; index < tabIcons.getChildCount(); index++) {
          if (v == tabIcons.getChildAt(index)) {
              selectedTab = index;
              break;
          }
        }

        if (selectedTab != AnnotPropertyBar.this.selectedTab) {
            AnnotPropertyBar.this.selectedTab = selectedTab;
            AnnotPropertyBar.this.selectTab(AnnotPropertyBar.this.selectedTab);
        }
      }
    };

    imageTabIcon.setOnClickListener(listener);

    LinearLayout.LayoutParams tabParams = (LinearLayout.LayoutParams) imageTabIcon.getLayoutParams();
    tabParams.gravity = Gravity.CENTER;
    LinearLayout content = new LinearLayout(this.context);
    content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    content.setOrientation(LinearLayout.VERTICAL);
    this.contentLayout.addView(content, tabIndex);

    // The count covers both built and recorded tabs. At exactly one the strip is hidden. Otherwise
    // it is shown and the current selectedTab is applied again, so the new tab's content is hidden
    // unless it is the selected one.
    if (this.tabNames.size() + this.tabInfos.size() > 0)
    {
      if (this.tabNames.size() + this.tabInfos.size() == 1) {
        this.topTabContainer.setVisibility(View.GONE);
      } else {
        this.topTabContainer.setVisibility(View.VISIBLE);
        selectTab(this.selectedTab);
      }
    }
  }

  /**
   * Public variant that, while recording, stores the title, image and index in tabInfos for
   * restoreTabs; title is only kept in that record. The index may go up to the count of built plus
   * recorded tabs. inverted tags the icon true, which turns dragging off while the tab is
   * selected.
   */
  public void addTabWithTitle(String topTitle, String title, int resid_img, int tabIndex, boolean inverted)
  {
    if ((tabIndex > this.tabNames.size() + this.tabInfos.size()) || (tabIndex < 0))
      return;
    if (this.recordItems) {
      Map<String, Object> map = new HashMap<String, Object>();
      if (topTitle.isEmpty()) {
        map.put("topTitle", "");
      } else {
          map.put("topTitle", topTitle);
        }
      if (title.isEmpty()) {
        map.put("title", "");
      } else {
          map.put("title", title);
        }
      map.put("resid_img", Integer.valueOf(resid_img));
      map.put("tabIndex", Integer.valueOf(tabIndex));
      this.tabInfos.add(map);
    }

    ImageView imageTabIcon = new UIBtnImageView(this.context);
    imageTabIcon.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
    imageTabIcon.setImageResource(resid_img);
    this.tabIcons.addView(imageTabIcon, tabIndex);
    if (inverted) {
        (imageTabIcon).setTag(true);
    }

    ImageView tabIndicator = new ImageView(this.context);
    tabIndicator.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
    tabIndicator.setImageResource(resid_img);
    tabIndicator.setBackgroundColor(FmResource.getColor("", R.color.ui_color_toolbar));
    this.tabIndicators.addView(tabIndicator, tabIndex);

    OnClickListener listener = new OnClickListener() {
      public void onClick(View v) {
        int selectedTab = 0;
          for (int index = 0; index < tabIcons.getChildCount(); index++) {
          if (v == tabIcons.getChildAt(index)) {
              selectedTab = index;
              break;
          }
        }

        // Unlike addTab's listener, this one relies on selectTab to store the new index.
        if (selectedTab != AnnotPropertyBar.this.selectedTab)
            AnnotPropertyBar.this.selectTab(selectedTab);
      }
    };

    imageTabIcon.setOnClickListener(listener);
    LinearLayout content = new LinearLayout(this.context);
    content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    content.setOrientation(LinearLayout.VERTICAL);
    this.contentLayout.addView(content, tabIndex);

    if (this.tabNames.size() + this.tabInfos.size() > 0)
    {
      if (this.tabNames.size() + this.tabInfos.size() == 1) {
        this.topTabContainer.setVisibility(View.GONE);
      } else {
          this.topTabContainer.setVisibility(View.VISIBLE);
          selectTab(this.selectedTab);
        }
    }
  }

  /**
   * Stores the index. With two or more tabs it shows only that tab's content, colors its indicator
   * with the focus color and the rest with the toolbar color, and gives selected state to an icon
   * only when it is a LinearLayout whose first child is an ImageView. updateDraggable runs even
   * with a single tab.
   */
  public void selectTab(int index) {
    this.selectedTab = index;

    if (this.tabIcons.getChildCount() > 1) {
      for (int i = 0; i < this.tabIcons.getChildCount(); i++) {
        View child;
        if (i == index) {
          child = this.tabIcons.getChildAt(i);
          if (((child instanceof TextView)) || (!(child instanceof LinearLayout))) {
          }
          else {
            View temp = ((LinearLayout)child).getChildAt(0);
            if ((temp != null) && ((temp instanceof ImageView))) {
              ImageView tabIcon = (ImageView)temp;
              tabIcon.setImageState(new int[] { android.R.attr.state_selected }, true);
              tabIcon.setSelected(true);
            }
          }
          this.contentLayout.getChildAt(i).setVisibility(View.VISIBLE);
          this.tabIndicators.getChildAt(i).setBackgroundColor(FmResource.getColor("", R.color.ui_color_tab_line_focus));
        } else {
          child = this.tabIcons.getChildAt(i);
          if ((child instanceof LinearLayout)) {
            View temp = ((LinearLayout)this.tabIcons.getChildAt(i)).getChildAt(0);
            if ((temp != null) && ((temp instanceof ImageView))) {
              ImageView tabIcon = (ImageView)temp;
              tabIcon.setImageState(new int[0], true);
              tabIcon.setSelected(false);
            }
          } else if ((child instanceof TextView)) {
          }
          this.contentLayout.getChildAt(i).setVisibility(View.GONE);
          this.tabIndicators.getChildAt(i).setBackgroundColor(FmResource.getColor("", R.color.ui_color_toolbar));
        }
      }
    }

    updateDraggable();
  }

  /**
   * Public wrapper that adds an item with no height limit.
   */
  public void addItemView(long item, View view, int tabIndex, int index) {
    addItemToTab(item, view, tabIndex, index, null);
  }

  /**
   * Appends the view (index -1) or inserts it at index inside the tab's content. Null views, tab
   * indices out of range, other bad indices and negative items are ignored. A positive item is
   * ORed into selectedMask and recorded while recording. Item 0 is added but never recorded. Each
   * accepted call reruns updateTabContent.
   */
  public void addItemToTab(long item, View view, int tabIndex, int index, Integer availableHeight) {
    if (view == null)
        return;
    if ((tabIndex < 0) || (tabIndex > this.contentLayout.getChildCount() - 1))
      return;
    View temp = this.contentLayout.getChildAt(tabIndex);
    if (temp != null) {
      LinearLayout layout = (LinearLayout)temp;
      // index may equal the child count, which appends; with three rows, 0 to 3 are accepted.
      if ((index != -1) && ((index < 0) || (index > layout.getChildCount()))) {
        return;
      }
      if (item < 0L) {
        return;
      }
      if (item > 0L) {
        if (this.recordItems) {
          this.selectedMask |= item;
          Map<String, Object> map = new HashMap<String, Object>();
          map.put("item", Long.valueOf(item));
          map.put("itemView", view);
          map.put("tabIndex", Integer.valueOf(tabIndex));
          map.put("index", Integer.valueOf(index));
          this.itemInfos.add(map);
        }
      }

      if (index == -1) {
        layout.addView(view);
      } else {
          if ((index < 0) || (index > layout.getChildCount()))
            return;
          layout.addView(view, index);
        }
    }
    updateTabContent(availableHeight);
  }

  @Override
  public void showCustomView(View view) {
    AppCommonUtil.removeViewFromParent(view);
    contentLayout.addView(view);
  }

  /**
   * Created on first use with container as content, and wired to dismissHandler like the phone
   * popups.
   */
  UIPopoverFragment getPopover() {
    if (this.popoverFragment == null) {
      this.popoverFragment = UIPopoverFragment.create(AppManager.getInstance().getActivity(), this.container, false, false);
      this.popoverFragment.setOnDismissListener(dismissHandler);
    }
    return this.popoverFragment;
  }

  /**
   * In each tab, the last row's pb_separator_iv separator is made INVISIBLE, keeping its space,
   * with 2dp of bottom padding; separators of the other rows are shown without padding. Then the
   * content height is recomputed and only the selected tab's content is left visible.
   */
  private void updateTabContent(Integer availableHeight) {
    View subView;
    View splitView;
    for (int i = 0; i < this.contentLayout.getChildCount(); i++) {
      LinearLayout layout = (LinearLayout)this.contentLayout.getChildAt(i);
      if ((layout != null) && (layout.getChildCount() > 0)) {
        for (int j = 0; j < layout.getChildCount(); j++) {
          subView = layout.getChildAt(j);
          if (subView != null) {
            FmResource.checkResource(FmResource.R2.id, "pb_separator_iv", R.id.pb_separator_iv);

            splitView = subView.findViewById(R.id.pb_separator_iv);
            if (splitView != null)
            {
              // For a tab with three rows, rows 0 and 1 show their separators and row 2 hides its
              // separator.
              if (j == layout.getChildCount() - 1) {
                splitView.setVisibility(View.INVISIBLE);
                splitView.setPadding(0, 0, 0, ScreenUtils.dpToPx(2.0F));
              } else {
                splitView.setVisibility(View.VISIBLE);
                splitView.setPadding(0, 0, 0, 0);
              }
            }
          }
        }
      }
    }

    adjustContentHeight(availableHeight);

    for (int i = 0; i < this.contentLayout.getChildCount(); i++) {
      if (i == this.selectedTab)
        this.contentLayout.getChildAt(i).setVisibility(View.VISIBLE);
      else
        this.contentLayout.getChildAt(i).setVisibility(View.GONE);
    }
  }

  /**
   * Measures each tab's content at natural size and takes the tallest as the content height,
   * ignoring the tab titled tabTitles[0]. A non-null availableHeight replaces that value. A
   * MATCH_PARENT height, set for the stamp popup, is left alone. For example, tabs of 300 and 500
   * px next to a note-type tab of 900 px give 500.
   */
  private void adjustContentHeight(Integer availableHeight)
  {
    LinearLayout layout;
    int maxChildHeight;
    int childHeight;
    // Both specs are UNSPECIFIED whatever their names, so each layout reports its natural size.
    int measureMatchParent = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    int measureWrapContent = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

    maxChildHeight = 0;
    int fillTabIndex = -1;
    // tabTitles[0] titles the note-type tab built for bit 0x40; its list is not used to size the
    // content.
    if (this.tabNames.contains(this.tabTitles[0])) {
      fillTabIndex = this.tabNames.indexOf(this.tabTitles[0]);
    }

    for (int i = 0; i < this.contentLayout.getChildCount(); i++) {
      layout = (LinearLayout)this.contentLayout.getChildAt(i);
      layout.measure(measureMatchParent, measureWrapContent);
      childHeight = layout.getMeasuredHeight();
      if (i == fillTabIndex) {
        childHeight = 0;
      }
      if (childHeight > maxChildHeight) {
        maxChildHeight = childHeight;
      }
    }
    LayoutParams layoutParams = this.contentLayout.getLayoutParams();
    if (layoutParams.height != ViewGroup.LayoutParams.MATCH_PARENT)
      if (availableHeight == null)
        layoutParams.height = maxChildHeight;
      else
        layoutParams.height = availableHeight.intValue();
  }

  /**
   * Icons sit at the even children of pb_ll_align, and odd children are skipped. Each icon's tag
   * holds its child position j, so the alignment index is j / 2: child 4 is index 2 and gets
   * alignIcons[2]. A tap moves the highlight and sends mask 4096 with the index.
   */
  private View createAlignmentView()
  {
    final LayoutInflater factory = LayoutInflater.from(this.context);
    final LinearLayout llAlign;
    FmResource.checkResource(FmResource.R2.layout, "", R.layout._60300_pb_alignment);
    final View alignmentView = factory.inflate(R.layout._60300_pb_alignment, null, false);
    llAlign = (LinearLayout)alignmentView.findViewById(R.id.pb_ll_align);
    for (int j = 0; j < llAlign.getChildCount(); j += 2) {
      LinearLayout itemPanel = (LinearLayout)llAlign.getChildAt(j);
      ImageView ivAlignIcon = (ImageView)itemPanel.getChildAt(0);
      ivAlignIcon.setTag(Integer.valueOf(j));
      ivAlignIcon.setImageResource(this.alignIcons[(j / 2)]);
      if (this.alignIndex == j / 2)
        ivAlignIcon.setBackgroundResource(R.drawable._9_70000_annot_property_color_bg);
      else {
        ivAlignIcon.setBackgroundResource(0);
      }

      ivAlignIcon.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v) {
          int position = Integer.valueOf(v.getTag().toString()).intValue();
          for (int i = 0; i < llAlign.getChildCount(); i += 2) {
            LinearLayout itemPanel = (LinearLayout)llAlign.getChildAt(i);
            ImageView ivAlignIcon = (ImageView)itemPanel.getChildAt(0);
            ivAlignIcon.setImageResource(AnnotPropertyBar.this.alignIcons[(i / 2)]);
            if (position == i)
              ivAlignIcon.setBackgroundResource(R.drawable._9_70000_annot_property_color_bg);
            else {
              ivAlignIcon.setBackgroundResource(0);
            }
          }

          if (AnnotPropertyBar.this.valueListener != null) {
            // alignIndex changes only when a listener is set; the highlight above moves either
            // way.
            alignIndex = (((Integer)v.getTag()).intValue() / 2);
            AnnotPropertyBar.this.valueListener.onValueChanged(4096L, alignIndex);
          }
        }
      });
    }
    return alignmentView;
  }

  /**
   * Builds a two-page pager: page 0 holds the preset swatches and page 1 holds the custom swatch
   * and a PB_ColorPicker. The dots below follow the page. Each call replaces presetColorsLayout,
   * customColorLayout, customColorView, colorViewPager and colorDots, so listeners act on the
   * newest color row.
   */
  private View createColorView()
  {
    LayoutInflater factory = LayoutInflater.from(this.context);
    FmResource.checkResource(FmResource.R2.layout, "", R.layout._30500_pb_color);
    View colorView = factory.inflate(R.layout._30500_pb_color, null, false);
    this.colorViewPager = ((ViewPager)colorView.findViewById(R.id.pb_ll_colors_viewpager));
    this.colorDots = ((LinearLayout)colorView.findViewById(R.id.pb_ll_colors_dots));
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)this.colorViewPager.getLayoutParams();
    layoutParams.height = FmResource.getDimension("", R.dimen.ui_bottombar_height);
    this.colorViewPager.setLayoutParams(layoutParams);

    this.presetColorsLayout = new LinearLayout(this.context);
    this.presetColorsLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    this.presetColorsLayout.setOrientation(LinearLayout.HORIZONTAL);
    this.presetColorsLayout.setGravity(Gravity.CENTER_VERTICAL);
    fillPresetColors(this.presetColorsLayout);

    this.customColorLayout = new LinearLayout(this.context);
    this.customColorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    this.customColorLayout.setOrientation(LinearLayout.HORIZONTAL);
    this.customColorLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

    int size = FmResource.getDimension("", R.dimen.ui_list_item_icon_width);

    this.customColorView = new UIRectColorImageView(this.context, this.color, 0);
    this.customColorView.setMinimumWidth(size);
    this.customColorView.setMinimumHeight(size);
    this.customColorView.setMaxWidth(size);
    this.customColorView.setMaxHeight(size);
    this.customColorLayout.addView(this.customColorView);

    // The custom swatch is deselected when color matches a preset. Its shown color is then loaded
    // from preferences under ANNOT_CUSTOM_COLOR_VALUE_0, falling back to the current color. When
    // nothing matches, it stays selected and keeps color as its fill.
    this.customColorView.setSelected(true);
    for (int i = 0; i < this.colors.length; i++) {
      if (this.colors[i] == this.color) {
        this.customColorView.setSelected(false);
        this.customColorView.setBgColor(AppManager.getInstance().getPreferences().getInt(SettingsStore.CUSTOM_COLOR_SECTION, "ANNOT_CUSTOM_COLOR_VALUE_0", this.color));
        break;
      }
    }
    // Tapping the custom swatch adopts its color, clears the preset selection, recolors the
    // line-width preview, sends mask 128 to valueListener and mask 1 to secondaryValueListener.
    this.customColorView.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
          color = customColorView.getBgColor();
          customColorView.setSelected(true);
        for (int i = 0; i < AnnotPropertyBar.this.colorViews.size(); i++)
          AnnotPropertyBar.this.colorViews.get(i).setSelected(false);
        // Reaches the thickness preview by fixed positions: the tabTitles[2] tab's content, its
        // second row, that row's second child, then its first child. The tab's second row must
        // therefore be the row from createLineWidthView.
        if (AnnotPropertyBar.this.tabNames.contains(AnnotPropertyBar.this.tabTitles[2])) {
          ((PB_ThicknessImage)((LinearLayout)((LinearLayout)((LinearLayout)AnnotPropertyBar.this.contentLayout.getChildAt(AnnotPropertyBar.this.tabNames.indexOf(AnnotPropertyBar.this.tabTitles[2]))).getChildAt(1)).getChildAt(1)).getChildAt(0)).setColor(AnnotPropertyBar.this.color);
        }
        if (AnnotPropertyBar.this.valueListener != null) {
          AnnotPropertyBar.this.valueListener.onValueChanged(128L, customColorView.getBgColor());
        }

        if (AnnotPropertyBar.this.secondaryValueListener != null)
          AnnotPropertyBar.this.secondaryValueListener
            .onValueChanged(1L, AnnotPropertyBar.this.color);
      }
    });
    PB_ColorPicker colorPicker = new PB_ColorPicker(AppManager.getInstance().getContext());

    this.customColorLayout.addView(colorPicker);
    LinearLayout.LayoutParams CPLayoutParams = (LinearLayout.LayoutParams)colorPicker.getLayoutParams();
    CPLayoutParams.width = 0;
    CPLayoutParams.weight = 1.0F;
    CPLayoutParams.height = (FmResource.getDimension("", R.dimen.ui_list_item_icon_width) - ScreenUtils.dpToPx(4.0F));
    colorPicker.setPadding(FmResource.getDimension("", R.dimen.ui_screen_margin_icon), 0, 0, 0);

    this.customColorLayout.setContentDescription(FmResource.getString("read_custom_color_title", R.string.read_custom_color_title) + FmResource.getString("atb_space_and_button", R.string.atb_space_and_button));

    // A picked color becomes the current color and is saved under ANNOT_CUSTOM_COLOR_VALUE_0, so
    // the next createColorView shows it on the custom swatch. The custom swatch is selected and
    // the presets are deselected.
    colorPicker.setOnUpdateViewListener(new OnItemSelectListener() {
      public void onItemSelected(long item, int value) {
        AnnotPropertyBar.this.color = value;
        customColorView.setBgColor(AnnotPropertyBar.this.color);
        AppManager.getInstance().getPreferences().putInt(SettingsStore.CUSTOM_COLOR_SECTION, "ANNOT_CUSTOM_COLOR_VALUE_0", AnnotPropertyBar.this.color);
        customColorView.setSelected(true);
        for (int i = 0; i < colorViews.size(); i++)
          colorViews.get(i).setSelected(false);
        if (tabNames.contains(tabTitles[2])) {
          ((PB_ThicknessImage)((LinearLayout)((LinearLayout)((LinearLayout)contentLayout.getChildAt(tabNames.indexOf(tabTitles[2]))).getChildAt(1)).getChildAt(1)).getChildAt(0)).setColor(AnnotPropertyBar.this.color);
        }
        if (valueListener != null) {
          valueListener.onValueChanged(128L, value);
        }

        if (secondaryValueListener != null)
          secondaryValueListener.onValueChanged(1L, AnnotPropertyBar.this.color);
      }
    });
    // This local list shadows the colorViews field. It holds only the two pages, in pager order.
    List<View> colorViews = new ArrayList<View>();
    colorViews.add(this.presetColorsLayout);
    colorViews.add(this.customColorLayout);

    PB_ColorVPAdapter mAdapter = new PB_ColorVPAdapter(colorViews);
    this.colorViewPager.setAdapter(mAdapter);

    this.colorViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      public void onPageScrollStateChanged(int state) {
      }

      public void onPageScrolled(int arg0, float arg1, int arg2) {
      }

      // Marks the dot for the page now showing and plain-marks the rest.
      public void onPageSelected(int position) {
        currentPage = position;
        for (int i = 0; i < AnnotPropertyBar.this.colorDots.getChildCount(); i++) {
          ImageView dotItem = (ImageView)AnnotPropertyBar.this.colorDots.getChildAt(i);
          if (i == position)
            dotItem.setImageResource(AnnotPropertyBar.this.dotIcons[0]);
          else
            dotItem.setImageResource(AnnotPropertyBar.this.dotIcons[1]);
        }
      }
    });
    // Each dot's tag is its index. Tapping a dot for another page moves the highlight and the
    // pager. Dot 0 starts highlighted.
    for (int i = 0; i < this.colorDots.getChildCount(); i++) {
      ImageView dot = (ImageView)this.colorDots.getChildAt(i);
      dot.setTag(Integer.valueOf(i));
      dot.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          int dotIndex = ((Integer)v.getTag()).intValue();
          if (currentPage != dotIndex) {
            for (int i = 0; i < AnnotPropertyBar.this.colorDots.getChildCount(); i++) {
              ImageView dot = (ImageView)AnnotPropertyBar.this.colorDots.getChildAt(i);
              if (i == dotIndex)
                dot.setImageResource(AnnotPropertyBar.this.dotIcons[0]);
              else
                dot.setImageResource(AnnotPropertyBar.this.dotIcons[1]);
            }
            AnnotPropertyBar.this.colorViewPager.setCurrentItem(dotIndex);
          }
        }
      });
      if (i == 0)
        dot.setImageResource(this.dotIcons[0]);
      else
        dot.setImageResource(this.dotIcons[1]);
    }
    // Returns to the page kept from the previous build of the color row.
    this.colorViewPager.setCurrentItem(this.currentPage);

    return colorView;
  }

  /**
   * Adds one swatch per colors entry, with a flexible spacer between neighbors and none after the
   * last; five colors give nine children. Swatches equal to color start selected.
   */
  private void fillPresetColors(LinearLayout listLayout) {
    listLayout.removeAllViews();
    colorViews.clear();
    listLayout.setOrientation(LinearLayout.HORIZONTAL);
    for (int i = 0; i < this.colors.length; i++) {
      final int index = i;
      UIRectColorImageView colorView = new UIRectColorImageView(this.context, this.colors[i], 0);
      int size = FmResource.getDimension("", R.dimen.ui_list_item_icon_width);
      colorView.setMinimumWidth(size);
      colorView.setMinimumHeight(size);
      colorView.setMaxWidth(size);
      colorView.setMaxHeight(size);
      colorViews.add(colorView);
      listLayout.addView(colorView);
      if (this.color == this.colors[i])
        colorView.setSelected(true);
      else {
        colorView.setSelected(false);
      }
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
      LinearLayout space = new LinearLayout(this.context);
      space.setLayoutParams(layoutParams);
      space.setOrientation(LinearLayout.HORIZONTAL);
      if (i < this.colors.length - 1) {
          listLayout.addView(space);
      }

      // A preset tap takes colors[index], deselects the custom swatch and other presets, sends
      // mask 1 to both listeners and recolors the line-width preview if that tab exists.
      colorView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
            color = colors[index];
            customColorView.setSelected(false);
          for (int i = 0; i < colors.length; i++) {
            if (i == index)
              colorView.setSelected(true);
            else {
              colorViews.get(i).setSelected(false);
            }
          }
          if (valueListener != null) {
            valueListener.onValueChanged(1L, color);
          }

          if (secondaryValueListener != null)
              secondaryValueListener.onValueChanged(1L, color);
          if (tabNames.contains(tabTitles[2]))
            ((PB_ThicknessImage)((LinearLayout)((LinearLayout)((LinearLayout)contentLayout.getChildAt(tabNames.indexOf(tabTitles[2]))).getChildAt(1)).getChildAt(1)).getChildAt(0)).setColor(color);
        }
      });
    }
  }

  /**
   * Items sit at even children of pb_ll_opacity. The tag is the child position, and the value
   * index is position / 2: child 4 gives opacityValues[2]. The icon whose value equals
   * opacityValue starts pressed. A tap redraws the pressed state and sends mask 2 with the chosen
   * value.
   */
  private View createOpacityView()
  {
    LayoutInflater factory = LayoutInflater.from(this.context);
    View opacityView;
    FmResource.checkResource(FmResource.R2.layout, "pb_opacity", R.layout._30500_pb_opacity);
    opacityView = factory.inflate(R.layout._30500_pb_opacity, null, false);
    final LinearLayout llOpacity = (LinearLayout)opacityView.findViewById(R.id.pb_ll_opacity);

    for (int j = 0; j < llOpacity.getChildCount(); j++) {
      if (j % 2 != 0)
        continue;
      LinearLayout itemPanel = (LinearLayout)llOpacity.getChildAt(j);
      ImageView ivOpacityIcon = (ImageView)itemPanel.getChildAt(0);
      ivOpacityIcon.setTag(Integer.valueOf(j));
      ivOpacityIcon.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v) {
          int position = Integer.valueOf(v.getTag().toString()).intValue();
          for (int i = 0; i < llOpacity.getChildCount(); i++) {
            if (i % 2 != 0)
              continue;
            // Reaches the sibling items through the tapped icon's grandparent, which is the same
            // layout as llOpacity.
            LinearLayout itemPanel = (LinearLayout)((LinearLayout)v.getParent().getParent()).getChildAt(i);
            ImageView ivOpacityIcon = (ImageView)itemPanel.getChildAt(0);
            if (position == i)
              ((ImageView)v).setImageResource(opacityPressedIcons[(i / 2)]);
            else {
              ivOpacityIcon.setImageResource(opacityIcons[(i / 2)]);
            }

          }

          if (valueListener != null)
            valueListener.onValueChanged(2L, opacityValues[(position / 2)]);
        }
      });
      if (opacityValue == opacityValues[(j / 2)])
        ivOpacityIcon.setImageResource(opacityPressedIcons[(j / 2)]);
      else {
        ivOpacityIcon.setImageResource(opacityIcons[(j / 2)]);
      }

    }

    return opacityView;
  }

  /**
   * Links a seek bar, a thickness preview and a size label. Progress is 2 × lineWidth − 1, so 6.0
   * is progress 11. A change to progress p, from 0 to 23, sets lineWidth to (p + 1) / 2, giving
   * 0.5 to 12.0, and sends mask 4.
   */
  private View createLineWidthView() {
    LayoutInflater factory = LayoutInflater.from(this.context);
    FmResource.checkResource(FmResource.R2.layout, "pb_linewidth", R.layout._30500_pb_linewidth);
    View lineWidthView = factory.inflate(R.layout._30500_pb_linewidth, null, false);
    PB_ThicknessImage imageIcon = (PB_ThicknessImage)lineWidthView.findViewById(R.id.pb_img_lineWidth_mypic);
    final TextView tvLineWidthSize = (TextView)lineWidthView.findViewById(R.id.pb_tv_lineWidth_size);
    SeekBar sbLineWidth = (SeekBar)lineWidthView.findViewById(R.id.sb_lineWidth);

    imageIcon.setColor(this.color);
    imageIcon.setBorderThickness(this.lineWidth);
    // Whole widths print without a fraction and half widths with one: 6.0 doubles to 12, which is
    // even, giving "6px"; 2.5 doubles to 5, which is odd, giving 5 / 2.0 = "2.5px".
    if ((int)(2.0F * this.lineWidth) % 2 == 0) {
      tvLineWidthSize.setText((int)(2.0F * this.lineWidth / 2.0F) + "px");
    }
    else {
      tvLineWidthSize.setText((int)(2.0F * this.lineWidth) / 2.0F + "px");
    }

    sbLineWidth.setProgress((int)(2.0F * this.lineWidth) - 1);
    sbLineWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Finds the preview and the label by position in the seek bar's parent, as children 0 and
        // 1.
        LinearLayout parent = (LinearLayout)seekBar.getParent();
        PB_ThicknessImage borderImage = (PB_ThicknessImage)parent.getChildAt(0);
        TextView lineWidthSize = (TextView)parent.getChildAt(1);
        // Progress outside 0 to 23 changes nothing and sends nothing.
        if ((progress >= 0) && (progress <= 23)) {
          lineWidth = ((progress + 1) / 2.0F);
          borderImage.setBorderThickness(lineWidth);
          if ((int)(2.0F * lineWidth) % 2 == 0)
            lineWidthSize.setText((int)(2.0F * lineWidth / 2.0F) + "px");
          else {
            lineWidthSize.setText((int)(2.0F * lineWidth) / 2.0F + "px");
          }

          if (valueListener != null)
            valueListener.onValueChanged(4L, lineWidth);
        }
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }
    });
    return lineWidthView;
  }

  /**
   * Panel for bit 0x400, shown as a row of the first tab.
   */
  View createFontNamePanel()
  {
    return createFontPanel(1024L);
  }

  /**
   * Panel for bit 0x800, shown as a row of the first tab.
   */
  View createFontSizePanel()
  {
    return createFontPanel(2048L);
  }

  /**
   * Builds a list panel for tabType. 8 lists FONT_FAMILIES and 1024 lists FONT_STYLES, both titled
   * with the font name label. 16 and 2048 list fontSizes. The back button is hidden for 1024 and
   * 2048. A tap stores the pick and sends tabType with the font name or size.
   */
  private View createFontPanel(long tabType) {
    LayoutInflater factory = LayoutInflater.from(this.context);
    View frameLayout = factory.inflate(R.layout._30500_pb_fontstyle_set, null, false);

    ImageView ivBack = (ImageView)frameLayout.findViewById(R.id.pb_iv_fontstyle_back);
    ivBack.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {

        // recordItems must be cleared before the rebuild, so that setPropertyValue keeps the
        // records and replays them after rebuilding from the same mask.
        recordItems = false;
        setAnnotationId(AnnotPropertyBar.this.propertyMask);
      }
    });
    if ((tabType == 1024L) || (tabType == 2048L)) {
      ivBack.setVisibility(View.GONE);
    }
    TextView tvFontSelect = (TextView)frameLayout.findViewById(R.id.pb_font_select_title);
    ListView fontListView = (ListView)frameLayout.findViewById(R.id.pb_lv_font);
    if ((tabType == 8L) || (tabType == 1024L))
    {
      tvFontSelect.setText(FmResource.getString("fx_string_fontname", R.string.fx_string_fontname));
      String[] fonts;
      if (tabType == 8L) {
          fonts = FONT_FAMILIES;
      } else {
          fonts = FONT_STYLES;
      }

      int fontSelected = -1;
      // Ends as the last index whose name equals fontName, or -1 when none does, in which case no
      // row starts selected.
      for (int i = 0; i < fonts.length; i++) {
        if (fonts[i].equals(this.fontName)) {
          fontSelected = i;
        }
      }
      this.fontNameAdapter = new FontNameAdapter(this.context, fonts, fontSelected);
      fontListView.setAdapter(this.fontNameAdapter);
    } else if ((tabType == 16L) || (tabType == 2048L)) {
      tvFontSelect.setText(FmResource.getString("fx_string_fontsize", R.string.fx_string_fontsize));

      // Recomputes the flags by exact float comparison; a fontSize of 24.0 flags the entries equal
      // to 24.0 and clears the rest.
      for (int i = 0; i < fontSizes.length; i++) {
        if (fontSizes[i] == fontSize)
          fontSizeChecked[i] = true;
        else {
          fontSizeChecked[i] = false;
        }
      }
      this.fontSizeAdapter = new FontSizeAdapter(this.context, fontSizes, fontSizeChecked);
      fontListView.setAdapter(this.fontSizeAdapter);
    }
    fontListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if ((tabType == 8L) || (tabType == 1024L)) {
          AnnotPropertyBar.this.fontNameAdapter.selectedIndex = position;
          AnnotPropertyBar.this.fontNameAdapter.notifyDataSetChanged();
          AnnotPropertyBar.this.fontName = AnnotPropertyBar.this.fontNameAdapter.fontNames[position];
          if (AnnotPropertyBar.this.valueListener != null) {
              valueListener.onValueChanged(tabType, AnnotPropertyBar.this.fontName);
          }
        }
        else if ((tabType == 16L) || (tabType == 2048L)) {
          for (int i = 0; i < AnnotPropertyBar.this.fontSizeChecked.length; i++) {
            if (i == position)
              AnnotPropertyBar.this.fontSizeChecked[i] = true;
            else {
              AnnotPropertyBar.this.fontSizeChecked[i] = false;
            }
          }
          AnnotPropertyBar.this.fontSizeAdapter.notifyDataSetChanged();
          AnnotPropertyBar.this.fontSize = AnnotPropertyBar.this.fontSizes[position];

          if (AnnotPropertyBar.this.valueListener != null)
              AnnotPropertyBar.this.valueListener.onValueChanged(tabType, fontSizes[position]);
        }
      }
    });
    return frameLayout;
  }

  /**
   * Each icon shows whether its bit in fontStyle is set. A tap flips the bit, swaps the icon and
   * sends the whole value with mask 262144; bold and italic together send 3.
   */
  private View createFontStyleView()
  {
    LayoutInflater factory = LayoutInflater.from(this.context);
    FmResource.checkResource(FmResource.R2.layout, "", R.layout._70400_pb_fontstyle);
    View fontStyleView = factory.inflate(R.layout._70400_pb_fontstyle, null, false);

    final ImageView ivFStyleBold = (ImageView)fontStyleView.findViewById(R.id.pb_font_style_bold);
    final ImageView ivFStyleItalic = (ImageView)fontStyleView.findViewById(R.id.pb_font_style_italic);

    if ((this.fontStyle & 1) == 0)
      ivFStyleBold.setImageResource(R.drawable._70400_pb_font_style_bold);
    else {
      ivFStyleBold.setImageResource(R.drawable._70400_pb_font_style_bold_select);
    }
    if ((this.fontStyle & 2) == 0)
      ivFStyleItalic.setImageResource(R.drawable._70400_pb_font_style_italic);
    else {
      ivFStyleItalic.setImageResource(R.drawable._70400_pb_font_style_italic_select);
    }
    ivFStyleBold.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        // Flips bit 1: with fontStyle 2, a tap gives 3 and a second tap gives 2 again.
        if ((fontStyle & 1) == 0) {
            fontStyle = fontStyle | 0x1;
          ivFStyleBold.setImageResource(R.drawable._70400_pb_font_style_bold_select);
        } else {
            fontStyle = fontStyle & ~0x1;
          ivFStyleBold.setImageResource(R.drawable._70400_pb_font_style_bold);
        }
        if (valueListener != null)
          valueListener.onValueChanged(262144L, fontStyle);
      }
    });
    ivFStyleItalic.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v) {
        if ((fontStyle & 2) == 0) {
            fontStyle = fontStyle | 0x2;
          ivFStyleItalic.setImageResource(R.drawable._70400_pb_font_style_italic_select);
        } else {
            fontStyle = fontStyle & ~0x2;
          ivFStyleItalic.setImageResource(R.drawable._70400_pb_font_style_italic);
        }
        if (valueListener != null)
          valueListener.onValueChanged(262144L, fontStyle);
      }
    });
    return fontStyleView;
  }

  /**
   * Shows the current font name and, as an integer plus "px", the font size. Tapping either one
   * replaces all content with the full name (8) or size (16) list, hides the tab strip and turns
   * dragging off; that list's back button restores the tabs.
   */
  private View createFontNameView()
  {
    LayoutInflater factory = LayoutInflater.from(this.context);
    FmResource.checkResource(FmResource.R2.layout, "pb_fontstyle", R.layout._30500_pb_fontstyle);
    View fontNameView = factory.inflate(R.layout._30500_pb_fontstyle, null, false);
    final TextView tvFontName = (TextView)fontNameView.findViewById(R.id.pb_tv_font);
    tvFontName.setText(this.fontName);
    tvFontName.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        topTabContainer.setVisibility(View.GONE);
        // Empties each tab layout before removing it, the same order setPropertyValue uses, so
        // recorded item views are left without a parent.
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
          LinearLayout linearLayout = (LinearLayout)contentLayout.getChildAt(i);
          linearLayout.removeAllViews();
        }
        contentLayout.removeAllViews();
        contentLayout.addView(createFontPanel(8L));
          if (draggableView != null)
              draggableView.setDraggable(false);
      }
    });
    TextView tvFontSize = (TextView)fontNameView.findViewById(R.id.pb_tv_fontSize);
    tvFontSize.setText((int)this.fontSize + "px");
    tvFontSize.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View v)
      {
        topTabContainer.setVisibility(View.GONE);
          for (int i = 0; i < contentLayout.getChildCount(); i++) {
          LinearLayout linearLayout = (LinearLayout)contentLayout.getChildAt(i);
          linearLayout.removeAllViews();
        }
        contentLayout.removeAllViews();
        contentLayout.addView(createFontPanel(16L));
          if (draggableView != null)
              draggableView.setDraggable(false);
      }
    });
    return fontNameView;
  }

  /**
   * Builds a ListView that fills its row, backed by the note icons and names, with selectedType
   * highlighted. A tap maps the row through NOTE_TYPES and sends mask 64 with the result.
   */
  private View createNoteTypeView()
  {
    LinearLayout linearLayout = new LinearLayout(this.context);
    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    linearLayout.setGravity(Gravity.CENTER);
    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

    ListView listView = new ListView(this.context);
    listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    listView.setCacheColorHint(FmResource.getColor("", R.color.ui_color_translucent));
    listView.setDivider(new ColorDrawable(FmResource.getColor("", R.color.ui_color_list_item_divider)));
    listView.setDividerHeight(FmResource.getDimension("", R.dimen.ui_toolbar_solidLine_height));
    linearLayout.addView(listView);

    this.noteTypeAdapter = new TypeListAdapter(this.context, this.noteIcons, this.noteNames);
    this.noteTypeAdapter.setSelectedType(this.selectedType);
    listView.setAdapter(this.noteTypeAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
      {
        // position indexes NOTE_TYPES, so selectedType holds that table's entry.
        selectedType = NOTE_TYPES[position];
        noteTypeAdapter.setSelectedType(selectedType);
        noteTypeAdapter.notifyDataSetChanged();

        if (valueListener != null)
          valueListener.onValueChanged(64L, selectedType);
      }
    });
    return linearLayout;
  }

  /**
   * Builds two rows that share listIndex: numbered icons from numberIcons and symbol icons from
   * symbolIcons, at even child positions. The two runnables redraw the highlights from listIndex.
   * A number tap sends mask 131074 with listIndex, and a symbol tap sends mask 131073 with the
   * symbol's position.
   */
  private View createSymbolView()
  {
    final LayoutInflater factory = LayoutInflater.from(this.context);
    FmResource.checkResource(FmResource.R2.layout, "", R.layout._70300_pb_symbol_list);
    final View symbolView = factory.inflate(R.layout._70300_pb_symbol_list, null, false);
    final LinearLayout llNumber = (LinearLayout)symbolView.findViewById(R.id.pb_ll_list_number);
    final LinearLayout llSymbol = (LinearLayout)symbolView.findViewById(R.id.pb_ll_list_symbol);

    Runnable changeNumberRunnable = new Runnable()
    {
      public void run() {
       // FmResult holds the highlight position. When listIndex points at a symbol, the number row
       // highlights its first entry: with pageSize 6 and listIndex 8, numbers highlight 0 and
       // symbols highlight 2.
       FmResult position = new FmResult();
        position.mResult = (listIndex);
        if (listIndex >= pageSize) {
          position.mResult = (0);
        }
        for (int i = 0; i < llNumber.getChildCount(); i += 2) {
          LinearLayout itemPanel = (LinearLayout)llNumber.getChildAt(i);
          ImageView ivNumberIcon = (ImageView)itemPanel.getChildAt(0);
          ivNumberIcon.setTag(Integer.valueOf(i));
          ivNumberIcon.setImageResource(AnnotPropertyBar.this.numberIcons[(i / 2)]);
          if (((Integer)position.mResult).intValue() == i / 2)
            ivNumberIcon.setBackgroundResource(R.drawable._9_70000_annot_property_color_bg);
          else
            ivNumberIcon.setBackgroundResource(0);
        }
      }
    };
    Runnable changeSymbolRunnable = new Runnable()
    {
      public void run() {
        FmResult position = new FmResult();
        // Negative when a number is chosen, so it is clamped to 0: listIndex 3 gives −3, and the
        // symbol row highlights entry 0.
        position.mResult = (listIndex - pageSize);
        if (((Integer)position.mResult).intValue() < 0) {
          position.mResult = (0);
        }
        for (int i = 0; i < llSymbol.getChildCount(); i += 2) {
          LinearLayout itemPanel = (LinearLayout)llSymbol.getChildAt(i);
          ImageView ivSymbolIcon = (ImageView)itemPanel.getChildAt(0);
          ivSymbolIcon.setTag(Integer.valueOf(i));
          ivSymbolIcon.setImageResource(AnnotPropertyBar.this.symbolIcons[(i / 2)]);
          if (((Integer)position.mResult).intValue() == i / 2)
            ivSymbolIcon.setBackgroundResource(R.drawable._9_70000_annot_property_color_bg);
          else {
            ivSymbolIcon.setBackgroundResource(0);
          }
        }
      }
    };
    // Also writes the child positions into the tags that the click handlers read, so it must run
    // before any tap.
    changeNumberRunnable.run();
    for (int i = 0; i < llNumber.getChildCount(); i += 2) {
      LinearLayout itemPanel = (LinearLayout)llNumber.getChildAt(i);
      ImageView ivNumberIcon = (ImageView)itemPanel.getChildAt(0);
      ivNumberIcon.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v) {
          int position = Integer.valueOf(v.getTag().toString()).intValue();
          if (valueListener != null) {
            // Updated only when a listener is set. Both rows are then redrawn, so the highlight
            // moves from the symbol row to the number row.
            listIndex = (position / 2);
            valueListener.onValueChanged(131074L, listIndex);
            changeNumberRunnable.run();
              changeSymbolRunnable.run();
          }
        }
      });
    }
    changeSymbolRunnable.run();
    for (int i = 0; i < llSymbol.getChildCount(); i += 2) {
      LinearLayout itemPanel = (LinearLayout)llSymbol.getChildAt(i);
      ImageView ivSymbolIcon = (ImageView)itemPanel.getChildAt(0);
      ivSymbolIcon.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View v) {
          int position = Integer.valueOf(v.getTag().toString()).intValue();
          if (valueListener != null) {
            // Symbol positions are offset by pageSize in listIndex: child 4 gives 2 + 6 = 8, while
            // the listener receives 2.
            AnnotPropertyBar.this.listIndex = (position / 2 + pageSize);
            valueListener.onValueChanged(131073L, ((Integer)v.getTag()).intValue() / 2);
            changeNumberRunnable.run();
              changeSymbolRunnable.run();
          }
        }
      });
    }

    return symbolView;
  }

  /**
   * Creates container, inflates the bar layout into barView and looks up the tab strip, icon row,
   * indicator row and content layout by id. barView is then added to container at wrap size.
   */
  private void initViews()
  {
    this.container = new RelativeLayout(this.context);

    LayoutInflater inflater = LayoutInflater.from(this.context);
    this.barView = ((RelativeLayout)inflater.inflate(R.layout._70000_annot_property_bar, null, false));
    FmResource.checkResource(FmResource.R2.id, "", R.id.pb_top_tap_ll);
    this.topTabContainer = ((LinearLayout)this.barView.findViewById(R.id.pb_top_tap_ll));

    FmResource.checkResource(FmResource.R2.id, "", R.id.pb_top_tab_icons);
    this.tabIcons = ((LinearLayout)this.barView.findViewById(R.id.pb_top_tab_icons));

    FmResource.checkResource(FmResource.R2.id, "", R.id.pb_top_tab_select);
    this.tabIndicators = ((LinearLayout)this.barView.findViewById(R.id.pb_top_tab_select));

    FmResource.checkResource(FmResource.R2.id, "", R.id.pb_content_ll);
    this.contentLayout = ((LinearLayout)this.barView.findViewById(R.id.pb_content_ll));

    this.container.addView(barView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
  }

  /**
   * Shared by the popover and both phone popups. It forwards to dismissListener, clears popup mode
   * on phones and resets showOnKeyboard, so each show starts from these defaults unless the caller
   * sets them again.
   */
  PopupWindow.OnDismissListener dismissHandler = new PopupWindow.OnDismissListener()
  {

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        if (isTablet == false) {
            setPopupMode(false);
        }
        setShowOnKeyboard2(false);
    }
  };

}
