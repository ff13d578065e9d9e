/*
 * Builds a sort menu with a header row and name, date and size rows. It is shown in an anchored
 * popover on large screens and in a bottom popup otherwise. A single int, sortType, holds both the
 * column and the direction. A row tap goes through selectSort, which updates sortType and calls
 * refreshItems; refreshItems restyles the rows and reports the value to the listener. The
 * constructor creates both containers, adds the rows and runs refreshItems once, so the listener
 * is first called during construction; callers then use show, updatePosition and hide, which pick
 * the container by screen size on each call.
 */
package app.filebrowser.sort;

import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dragable.UIActionListView;
import com.fx.uicontrol.popup.PopupDelegate;
import com.fx.uicontrol.popup.UIPopoverFragment;
import com.fx.uicontrol.popup.UIPopupFragment;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.util.res.FmResource;

import app.display.ScreenUtils;
import app.util.AppCommonUtil;
import app.menu.ActionListMenu;
import app.menu.MenuGroup;
import app.menu.MenuItem2;

public class SortMenu {
    /**
     * Encodes column and direction together: 0/1 name, 2/3 date, 4/5 size, the even value
     * ascending and the odd one descending; e.g. 3 is date descending.
     */
    int sortType;

    /**
     * Supplies the single view that both containers are created with; every row is added to its
     * group 233.
     */
    ActionListMenu menu;
    /**
     * Kept so refreshItems can restyle each row's label and arrow in place without rebuilding the
     * list.
     */
    View dateItemView;
    View sizeItemView;
    View nameItemView;

    /**
     * Both containers exist at once; getActivePopup, isShowing2, show and updatePosition choose
     * between them by screen size.
     */
    UIPopupFragment popup;
    UIPopoverFragment popover;

    /**
     * May be null; refreshItems checks before notifying.
     */
    private OnSortChangedListener listener;

  /**
   * Receives the full encoded sortType after every refresh, including the initial one from the
   * constructor and taps that only flip the direction.
   */
  public   interface OnSortChangedListener {
        void onSortChanged(int sortType);
    }


    public SortMenu(int sortType, OnSortChangedListener l) {
        this.sortType = sortType;
        this.listener = l;
        // The menu is configured differently depending on screen size, matching which container
        // will show it.
        if (ScreenUtils.isLargeScreen()) {
            menu = new ActionListMenu(false, false, false);
        } else {
            menu = new ActionListMenu(false, true, true);
        }

        popover = UIPopoverFragment.createPopover(AppManager.getInstance().getActivity(), menu.getView2(), false, false);
        popup = UIPopupFragment.createPopup(AppManager.getInstance().getActivity(),
                menu.getView2(),
                "local_list_sort",
                true,
                false);
        // On large screens the popover's content view is set again after both containers have been
        // created with the same menu view.
        if (ScreenUtils.isLargeScreen()) {
            popover.updateContentView(menu.getView2());
        }
        // Group id 233 is the key every addItem call in buildItems uses to place rows in this
        // group.
        MenuGroup menuGroup = new MenuGroup(233, FmResource.getString(R.string.fm_menu_sort));
        menuGroup.setDividerVisible(false);
        menuGroup.setShowDividers(false);
        menu.addGroup(menuGroup);


        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        popover.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        menu.getListView2().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        // A touch outside the list checks and dismisses each container that is showing, unlike
        // hide, which looks only at the active one.
        menu.getListView2().setOnTouchOutsideListener(new UIActionListView.TouchOutsideListener() {
            @Override
            public void onTouchOutside() {
                if (popover.isShowing()) {
                    popover.dismiss();
                }
                if (popup.isShowing()) {
                    popup.dismiss();
                }

            }
        });

        // Must run last: it needs menu and its group in place, and its closing refreshItems call
        // fires the listener with the initial sortType.
        buildItems();
    }

    /**
     * ScreenUtils is asked on every call, so the choice follows the current screen size rather
     * than the one at construction.
     */
    private PopupDelegate getActivePopup() {
        if (ScreenUtils.isLargeScreen()) {
            return popover;
        }
        return popup;
    }


    /** is this ascending order or not.*/
    boolean isAscending() {

        // Even codes 0, 2 and 4 are ascending; any other value, including out-of-range ones,
        // counts as descending.
        return sortType == 0 ||
                sortType == 2 ||
                sortType == 4;
    }

    /**
     * Maps each code pair to a column index (0 name, 1 date, 2 size), the same indexes selectSort
     * takes; e.g. 3 gives 1. Values below 0 map to 0 and values above 5 to 2.
     */
    int getSortColumn() {
        if (sortType < 2) {
            return 0;
        } else if (sortType >= 2 && sortType < 4) {
            return 1;
        } else if (sortType >= 4) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Returns the localized column name for codes 0 to 5 and an empty string for any other value.
     */
    public String getSortLabel() {
        if (sortType == 0 || sortType == 1) {
            return FmResource.getString(R.string.hm_sort_name);
        } else if (sortType == 2 || sortType == 3) {
            return FmResource.getString(R.string.hm_sort_date);
        } else if (sortType == 4 || sortType == 5) {
            return FmResource.getString(R.string.hm_sort_size);
        }
        return "";
    }

    void buildItems() {
        // The header row reuses the sort-row layout at 24dp high, with small text in the t3 colour
        // and its arrow INVISIBLE, so the arrow still takes up its space.
        View headerView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_fb_sort_item, null);
        headerView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(24.0F)));
        ((UIThemeTextView) headerView.findViewById(R.id.fm_sort_item_name)).setText(FmResource.getString(R.string.fm_menu_sort));
        ((UIThemeTextView) headerView.findViewById(R.id.fm_sort_item_name)).setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_small1_12)));
        ((UIThemeTextView) headerView.findViewById(R.id.fm_sort_item_name)).setThemeTextColorAttr(R.attr.theme_color_text_t3);
        headerView.findViewById(R.id.fm_sort_item_order).setVisibility(View.INVISIBLE);

        // Item ids 0 to 3 are list positions; they differ from the column indexes 0 to 2 that the
        // row listeners pass to selectSort.
        MenuItem2 headerItem = new MenuItem2(0, headerView);
        menu.addItem(233, headerItem);

        // Setting a listener makes the header clickable, so a tap on it is handled here and
        // changes nothing.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing;
            }
        });

        nameItemView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_fb_sort_item, null);
        dateItemView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_fb_sort_item, null);
        sizeItemView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_fb_sort_item, null);

        ((UIThemeTextView) nameItemView.findViewById(R.id.fm_sort_item_name)).setText(FmResource.getString(R.string.hm_sort_name));
        ((UIThemeTextView) dateItemView.findViewById(R.id.fm_sort_item_name)).setText(FmResource.getString(R.string.hm_sort_date));
        ((UIThemeTextView) sizeItemView.findViewById(R.id.fm_sort_item_name)).setText(FmResource.getString(R.string.hm_sort_size));

        MenuItem2 nameItem = new MenuItem2(1, nameItemView);
        MenuItem2 dateItem = new MenuItem2(2, dateItemView);
        MenuItem2 sizeItem = new MenuItem2(3, sizeItemView);

        menu.addItem(233, nameItem);
        menu.addItem(233, dateItem);
        menu.addItem(233, sizeItem);

        // Each row passes its column index, not its item id.
        nameItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(0);
            }
        });

        dateItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(1);
            }
        });

        sizeItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSort(2);
            }
        });

        refreshItems();
    }

    /**
     * Checks only the container that matches the current screen size.
     */
    public boolean isShowing2() {
        if (ScreenUtils.isLargeScreen()) {
            return popover.isShowing();
        } else {
            return popup.isShowing();
        }
    }


    /**
     * A tap on the current column flips its direction; a tap on another column keeps the current
     * direction. Example: with sortType 3 (date descending), tapping name finds isAsc false and
     * sets 1; tapping name again sets 0. A filed value other than 0, 1 or 2 changes nothing and
     * skips the refresh, and a tap inside the fast double-click window is ignored.
     */
    void selectSort(int filed) {
        if (AppCommonUtil.isFastDoubleClick()) {
            return;
        }

        // Read before sortType changes, so both values describe the previous sort.
        boolean isAsc = isAscending();
        int column = getSortColumn();

        if (filed == 0) {// sort by name
            if (column == filed) {// current is name sort.
                // toggle
                sortType = (sortType == 1) ? 0 : 1;
            } else {
                sortType = isAsc ? 0 : 1;
            }
            refreshItems();
        } else if (filed == 1) {// sort by date
            if (column == filed) {// current is date sort.
                // toggle
                sortType = (sortType == 3) ? 2 : 3;
            } else {
                sortType = isAsc ? 2 : 3;
            }
            refreshItems();
        } else if (filed == 2) {// sort by size
            if (column == filed) {// current is size sort.
                // toggle
                sortType = (sortType == 5) ? 4 : 5;
            } else {
                sortType = isAsc ? 4 : 5;
            }
            refreshItems();
        }
    }

    /**
     * The active column's row gets the primary colour and a visible arrow: down with tag 1 for
     * descending, up with tag 2 for ascending. The other rows get the t4 colour and an invisible
     * arrow. The listener is notified at the end even when sortType did not change.
     */
    void refreshItems() {
        int sortColumn = getSortColumn();

        if (sortColumn == 0) {
            ((UIThemeTextView) nameItemView.findViewById(R.id.fm_sort_item_name)).setThemeTextColorAttr(R.attr.theme_color_primary);
            nameItemView.findViewById(R.id.fm_sort_item_order).setVisibility(View.VISIBLE);

            if (sortType == 1) {
                ((UIThemeImageView) nameItemView.findViewById(R.id.fm_sort_item_order)).setImageResource(R.drawable.nui_ic_arrow_down);
                ((UIThemeImageView) nameItemView.findViewById(R.id.fm_sort_item_order)).setTag(1);
            } else {
                ((UIThemeImageView) nameItemView.findViewById(R.id.fm_sort_item_order)).setImageResource(R.drawable.nui_ic_arrow_up);
                ((UIThemeImageView) nameItemView.findViewById(R.id.fm_sort_item_order)).setTag(2);
            }
        } else {
            ((UIThemeTextView) nameItemView.findViewById(R.id.fm_sort_item_name)).setThemeTextColorAttr(R.attr.theme_color_text_t4_text);
            nameItemView.findViewById(R.id.fm_sort_item_order).setVisibility(View.INVISIBLE);
        }

        if (sortColumn == 1) {
            ((UIThemeTextView) dateItemView.findViewById(R.id.fm_sort_item_name)).setThemeTextColorAttr(R.attr.theme_color_primary);
            dateItemView.findViewById(R.id.fm_sort_item_order).setVisibility(View.VISIBLE);
            if (sortType == 3) {
                ((UIThemeImageView) dateItemView.findViewById(R.id.fm_sort_item_order)).setImageResource(R.drawable.nui_ic_arrow_down);
                ((UIThemeImageView) dateItemView.findViewById(R.id.fm_sort_item_order)).setTag(1);
            } else {
                ((UIThemeImageView) dateItemView.findViewById(R.id.fm_sort_item_order)).setImageResource(R.drawable.nui_ic_arrow_up);
                ((UIThemeImageView) dateItemView.findViewById(R.id.fm_sort_item_order)).setTag(2);
            }
        } else {
            ((UIThemeTextView) dateItemView.findViewById(R.id.fm_sort_item_name)).setThemeTextColorAttr(R.attr.theme_color_text_t4_text);
            dateItemView.findViewById(R.id.fm_sort_item_order).setVisibility(View.INVISIBLE);
        }

        if (sortColumn == 2) {
            ((UIThemeTextView) sizeItemView.findViewById(R.id.fm_sort_item_name)).setThemeTextColorAttr(R.attr.theme_color_primary);
            sizeItemView.findViewById(R.id.fm_sort_item_order).setVisibility(View.VISIBLE);
            if (sortType == 5) {
                ((UIThemeImageView) sizeItemView.findViewById(R.id.fm_sort_item_order)).setImageResource(R.drawable.nui_ic_arrow_down);
                ((UIThemeImageView) sizeItemView.findViewById(R.id.fm_sort_item_order)).setTag(1);
            } else {
                ((UIThemeImageView) sizeItemView.findViewById(R.id.fm_sort_item_order)).setImageResource(R.drawable.nui_ic_arrow_up);
                ((UIThemeImageView) sizeItemView.findViewById(R.id.fm_sort_item_order)).setTag(2);
            }
        } else {
            sizeItemView.findViewById(R.id.fm_sort_item_order).setVisibility(View.INVISIBLE);
            ((UIThemeTextView) sizeItemView.findViewById(R.id.fm_sort_item_name)).setThemeTextColorAttr(R.attr.theme_color_text_t4_text);
        }

        if (listener != null) {
            listener.onSortChanged(sortType);
        }
    }

    /**
     * The height is computed from dimensions rather than measured, so the multiplier must follow
     * the number of rows built in buildItems.
     */
    public void show(View parent) {
        if (!ScreenUtils.isLargeScreen()) {
            popup.setAnimationStyle(R.style.View_Animation_BtoT);
        }

        // three sort items plus the header row
        int menuHeight = FmResource.getDimensionPixelSize(R.dimen.ui_menu_item_height) * 3 + ScreenUtils.dpToPx(24.0F);

        // The returned Rect is not used as bounds: right and bottom are the width and height, and
        // left and top are the popup's offsets.
        Rect rect = PopupDelegate.PopupLayoutHelper.computeAnchorRect(getActivePopup(), parent,
                menuHeight, menu, false);
        // The anchor is the parent's visible rect moved so its top-left corner sits at the
        // parent's on-screen location, giving the popover an anchor in screen coordinates.
        if (ScreenUtils.isLargeScreen()) {
            Rect anchor = new Rect();
            parent.getGlobalVisibleRect(anchor);
            int[] sLocation = new int[2];
            parent.getLocationOnScreen(sLocation);
            anchor.offset(sLocation[0] - anchor.left, sLocation[1] - anchor.top);
            popover.setShowOnKeyboard(true);
            popover.setShowArrow(true);
            popover.showAtAnchor(anchor, rect.right, rect.bottom, 2, 0);
            return;
        }

        popup.setWidth(rect.right);
        popup.setHeight(rect.bottom);
        // The popup is placed against the root view with bottom-left gravity, so rect.left and
        // rect.top are offsets from that corner.
        popup.showAtLocation(AppManager.getInstance().getUiLayout().getRootView(), Gravity.BOTTOM | Gravity.LEFT, rect.left, rect.top);

    }


    /**
     * Does nothing for a null parent or when the container for the current screen size is not
     * showing.
     */
    public void updatePosition(View parent) {
        if (parent == null) return;

        if (ScreenUtils.isLargeScreen()) {
            if (!isShowing2()) {
                return;
            }
        } else {
            if (!isShowing2()) {
                return;
            }
        }

        // Unlike show, the height comes from the menu's own content height.
        int menuHeight = menu.getContentHeight();
        if (ScreenUtils.isLargeScreen()) {
            Rect rect = PopupDelegate.PopupLayoutHelper.computeAnchorRect(popover, parent,
                    menuHeight, menu, false);
            Rect anchor = new Rect();
            parent.getGlobalVisibleRect(anchor);
            int[] sLocation = new int[2];
            parent.getLocationOnScreen(sLocation);
            anchor.offset(sLocation[0] - anchor.left, sLocation[1] - anchor.top);
            popover.updateAtAnchor(anchor, rect.right, rect.bottom);
        } else {
            Rect rect = PopupDelegate.PopupLayoutHelper.computeAnchorRect(popup, parent,
                    menuHeight, menu, false);
            popup.setWidth(rect.right);
            popup.setHeight(rect.bottom);
            // The showing popup gets showAtLocation again with the new size and offsets.
            popup.showAtLocation(AppManager.getInstance().getUiLayout().getRootView(), Gravity.BOTTOM | Gravity.LEFT,
                    rect.left, rect.top);
        }
    }

    /**
     * Dismisses only the container for the current screen size, and only if it is showing.
     */
    public void hide() {
        if (getActivePopup() != null && getActivePopup().isShowing()) {
            getActivePopup().dismiss();
        }
    }

}
