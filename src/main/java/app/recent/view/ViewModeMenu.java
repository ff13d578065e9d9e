/*
 * Builds the popup offered by the recent files more button, with list (id 1) and grid (id 2) in
 * group 1 and a select entry (id 3) in group 2. A popover and a bottom popup are both created over
 * the same action menu view. Large screens use the popover, anchored with an arrow; other screens
 * use the popup, placed at the bottom left of the root view. Choosing an entry checks list or grid
 * and forwards the item id to the ViewModeListener. Dismissing on a choice is left to the caller,
 * except for outside touches.
 */
package app.recent.view;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.uicontrol.dragable.UIActionListView;
import com.fx.uicontrol.popup.PopupDelegate;
import com.fx.uicontrol.popup.UIPopoverFragment;
import com.fx.uicontrol.popup.UIPopupFragment;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.util.res.FmResource;

import app.menu.ActionListMenu;
import app.menu.MenuGroup;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.display.ScreenUtils;

public class ViewModeMenu {
    public interface ViewModeListener {
        void onViewModeSelected(int viewMode);
    }

    private UIPopupFragment popupMenu;
    private UIPopoverFragment popoverMenu;
    private ActionListMenu actionMenu;
    private ViewModeListener listener;

    public ViewModeMenu(@NonNull ViewModeListener listener) {
        this.listener = listener;
        // The menu flags differ between large and smaller screens. Their meaning lies in
        // ActionListMenu.
        if (ScreenUtils.isLargeScreen()) {
            actionMenu = new ActionListMenu(false, false, false);
        } else {
            actionMenu = new ActionListMenu(false, true, true);
        }
        String title = "";
        // group 1: view modes, group 2: select mode
        MenuGroup group = new MenuGroup(1, title);
        group.setDividerVisible(true);
        group.setShowDividers(false);
        actionMenu.addGroup(group);
        group = new MenuGroup(2, title);
        group.setDividerVisible(false);
        group.setShowDividers(false);
        actionMenu.addGroup(group);
        initItems();
        // Both popups wrap the same menu view, but only the large-screen popover gets it attached
        // here.
        popoverMenu = UIPopoverFragment.newPopover(AppManager.getInstance().getActivity(), actionMenu.getView2(), false, false);
        popupMenu = UIPopupFragment.newPopup(AppManager.getInstance().getActivity(), actionMenu.getView2(), "share_stateselect_sort", true, false);
        if (ScreenUtils.isLargeScreen()) {
            popoverMenu.attachContentView(actionMenu.getView2());
        }
        // Set after initItems, so this listener replaces the identical one assigned there. Both
        // close whichever popup is showing.
        actionMenu.getListView2().setOnTouchOutsideListener(new UIActionListView.TouchOutsideListener() {
            @Override
            public void onTouchOutside() {
                if (popoverMenu.isShowing()) {
                    popoverMenu.dismiss();
                }
                if (popupMenu.isShowing()) {
                    popupMenu.dismiss();
                }
            }
        });
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popoverMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Applies the same screen-size choice as dismissMenu. isMenuShowing and showMenu depend on it.
     */
    private PopupDelegate currentPopup() {
        if (ScreenUtils.isLargeScreen()) {
            return popoverMenu;
        } else {
            return popupMenu;
        }
    }

    private void initItems() {
        // View as List
        MenuItem2 listItem = new MenuItem2(AppManager.getInstance().getContext(), 1,
                FmResource.getString(R.string.view_as_list), R.drawable.nui_ic_bar_list, viewModeCallback);
        actionMenu.addItem(1, listItem);
        //View as Grid
        MenuItem2 gridItem = new MenuItem2(AppManager.getInstance().getContext(), 2,
                FmResource.getString(R.string.view_as_grid), R.drawable.nui_ic_bar_thumbnail, viewModeCallback);
        actionMenu.addItem(1, gridItem);
        //Select mode
        MenuItem2 selectItem = new MenuItem2(AppManager.getInstance().getContext(), 3,
                FmResource.getString(R.string.atb_convert_select_files), R.drawable.nui_ic_fb_edit, viewModeCallback);
        actionMenu.addItem(2, selectItem);
        actionMenu.getListView2().setOnTouchOutsideListener(new UIActionListView.TouchOutsideListener() {
            @Override
            public void onTouchOutside() {
                if (popoverMenu.isShowing()) {
                    popoverMenu.dismiss();
                }
                if (popupMenu.isShowing()) {
                    popupMenu.dismiss();
                }
            }
        });
    }

    /**
     * Walks ids 1 through the item count of group 1, so it depends on those ids being contiguous
     * from 1, as initItems makes them. With index 2, grid gets the check and list loses it; with
     * 3, neither is checked.
     */
    private void markSelected(int index) {
        MenuGroup group = actionMenu.getGroup(1);
        for (int i = 1; i <= group.getItemCount(); i++) {
            MenuItem2 item = group.getItemById(i);
            if (index == item.getItemId()) {
                UIThemeImageView check = new UIThemeImageView(AppManager.getInstance().getContext());
                check.setImageResource(R.drawable.nui_saveas_selected_icon);
                check.setThemeIconColorAttr(R.attr.theme_color_primary);
                item.setThirdView(check);
                item.setSelected2(true);
            } else {
                item.setThirdView(null);
                item.setSelected2(false);
            }
        }
    }

    /**
     * The select entry (id 3) never gets a check. Every entry's id is passed on to the listener.
     */
    MenuItemListener viewModeCallback = new MenuItemListener() {
        @Override
        public void onSelected(MenuItem2 item) {
            // only the list and grid items show a check mark
            if (item.getItemId() < 3) {
                markSelected(item.getItemId());
            }
            listener.onViewModeSelected(item.getItemId());
        }
    };

    public void dismissMenu() {
        if (ScreenUtils.isLargeScreen()) {
            popoverMenu.dismiss();
        } else {
            popupMenu.dismiss();
        }
    }

    public boolean isMenuShowing() {
        if (currentPopup() != null) {
            return currentPopup().isShowing();
        }
        return false;
    }

    /**
     * The height allows for three item rows, one group gap, shadow on both sides and the slider.
     * With 48 px items, an 8 px gap and a 4 px shadow, that is 144 + 8 + 8 = 160 px plus the
     * slider height.
     */
    public void showMenu(View anchorView, int margin, int stateInit) {
        markSelected(stateInit);
        if (!ScreenUtils.isLargeScreen()) {
            popupMenu.setAnimationStyle(R.style.View_Animation_BtoT);
        }
        int menuHeight = FmResource.getDimensionPixelSize(R.dimen.ui_menu_item_height) * 3
                + FmResource.getDimensionPixelSize(R.dimen.ui_list_menu_group_interval) + actionMenu.getShadowLength() * 2;
        UIActionListView slider = actionMenu.getListView2();
        menuHeight += slider.getSliderHeight();
        // The rect's right and bottom give the width and height, and its left and top give the
        // popup's position. margin is used only by the large-screen popover.
        Rect popoverSize = PopupDelegate.PopupLayoutHelper.computeAnchorRect(currentPopup(), anchorView, menuHeight, actionMenu, false);
        if (ScreenUtils.isLargeScreen()) {
            Rect bound = new Rect();
            anchorView.getGlobalVisibleRect(bound);
            popoverMenu.setShowOnKeyboard(true);
            popoverMenu.setShowArrow(true);
            popoverMenu.showAtAnchor(bound, popoverSize.right, popoverSize.bottom, margin, 0);
        } else {
            popupMenu.setWidth(popoverSize.right);
            popupMenu.setHeight(popoverSize.bottom);
            popupMenu.showAtLocation(AppManager.getInstance().getUiLayout().getRootView(), Gravity.BOTTOM | Gravity.LEFT, popoverSize.left, popoverSize.top);
        }
    }
}
