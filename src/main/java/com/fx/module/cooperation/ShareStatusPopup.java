/*
 * Shows a "set status" picker with a back-arrow title bar and seven fixed items, as an arrowed
 * popover on large screens or a bottom popup elsewhere. Items use ids 1 to 7 in display order.
 * toStatusCode turns an id into the status code passed to OnStatusSelectListener, and
 * fromStatusCode turns a status code back into an id for placing the check mark. Picking an item
 * moves the check mark and notifies the listener but leaves the popup open. The back item calls
 * onPanelBack.
 */
package com.fx.module.cooperation;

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
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import app.menu.ActionListMenu;
import app.menu.MenuGroup;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.display.ScreenUtils;

public class ShareStatusPopup {
    /**
     * parentPanel is read when an item is picked, so it is already set by the constructor even
     * though this field is initialised first.
     */
    MenuItemListener selectListener = new MenuItemListener() {
        @Override
        public void onSelected(MenuItem2 item) {
            // The status code is converted back to an item id inside updateCheckMarks. Item 6 ->
            // status 1 -> item 6, so the tapped item gets the mark.
            updateCheckMarks(toStatusCode(item.getItemId()));
            parentPanel.onStatusSelected(toStatusCode(item.getItemId()));
        }
    };
    private OnStatusSelectListener parentPanel;
   private ActionListMenu actionList;
    private UIPopoverFragment popoverFragment;
    private UIPopupFragment popupFragment;

    public ShareStatusPopup(@NonNull OnStatusSelectListener l) {
        parentPanel = l;

        if (ScreenUtils.isLargeScreen()) {
            actionList = new ActionListMenu(false, false, false);
        }else{
            actionList = new ActionListMenu(false, true, true);
        }

        MenuGroup group1 = new MenuGroup(1, "");
        group1.setDividerVisible(false);
        group1.setShowDividers(false);
        actionList.addGroup(group1);

        // initItems runs before the fragments exist. Its touch-outside handler only reads the
        // fragment fields when a touch happens, so they are set by then.
        initItems();

        popoverFragment = UIPopoverFragment.create(AppManager.getInstance().getActivity(), actionList.getView2(), false, false);
        popupFragment = UIPopupFragment.create(AppManager.getInstance().getActivity(), actionList.getView2(), "share_stateselect_sort", true, false);
        if (ScreenUtils.isLargeScreen()) {
            popoverFragment.attachContent(actionList.getView2());
        }
        // Dismisses each fragment that is showing, rather than only the one for the current screen
        // size.
        actionList.getListView2().setOnTouchOutsideListener(new UIActionListView.TouchOutsideListener() {
            @Override
            public void onTouchOutside() {
                if (popoverFragment.isShowing()) {
                    popoverFragment.dismiss();
                }
                if (popupFragment.isShowing()) {
                    popupFragment.dismiss();
                }
            }
        });
        popupFragment.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        popoverFragment.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    private PopupDelegate getActivePopup() {
        return ScreenUtils.isLargeScreen() ? popoverFragment : popupFragment;
    }

    private void initItems() {
       // Ids 1 to 7 must stay contiguous and match display order, because updateCheckMarks looks
       // items up by ids 1 to the group's item count.
       MenuItem2 noneItem = new MenuItem2(AppManager.getInstance().getContext(), 1, FmResource.getString(R.string.nui_shared_setstatus_none), R.drawable.nui_panel_item_none, selectListener);
        actionList.addItem(1, noneItem);
       MenuItem2 acceptedItem = new MenuItem2(AppManager.getInstance().getContext(), 2, FmResource.getString(R.string.nui_shared_setstatus_accepted), R.drawable.nui_panel_item_accepted, selectListener);
        actionList.addItem(1, acceptedItem);
       MenuItem2 completedItem = new MenuItem2(AppManager.getInstance().getContext(), 3, FmResource.getString(R.string.nui_shared_setstatus_completed), R.drawable.nui_panel_item_complete, selectListener);
        actionList.addItem(1, completedItem);
       MenuItem2 rejectedItem = new MenuItem2(AppManager.getInstance().getContext(), 4, FmResource.getString(R.string.nui_shared_setstatus_rejected), R.drawable.nui_panel_item_rejetced, selectListener);
        actionList.addItem(1, rejectedItem);
       MenuItem2 cancelledItem = new MenuItem2(AppManager.getInstance().getContext(), 5, FmResource.getString(R.string.nui_shared_setstatus_cancelled), R.drawable.nui_panel_item_cancelled, selectListener);
        actionList.addItem(1, cancelledItem);
       // Through toStatusCode the deferred item (id 6) reports status 1 and the future item (id 7)
       // reports status 2.
       MenuItem2 deferredItem = new MenuItem2(AppManager.getInstance().getContext(), 6, FmResource.getString(R.string.nui_shared_setstatus_deferred), R.drawable.nui_panel_item_defrred, selectListener);
        actionList.addItem(1, deferredItem);
       MenuItem2 futureItem = new MenuItem2(AppManager.getInstance().getContext(), 7, FmResource.getString(R.string.nui_shared_setstatus_future), R.drawable.nui_panel_item_future, selectListener);
        actionList.addItem(1, futureItem);

       BaseBar2 topbar = new BaseBar2(AppManager.getInstance().getContext());
        topbar.setBackgroundAttr(R.attr.theme_color_background_b1_white);
        topbar.setStartMargin(FmResource.getDimensionPixel(R.dimen.ui_icon_margin));
        ToolbarItem backItem = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_ic_title_back_little);
        backItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_icon_i3_default);
       ToolbarItem titleItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_shared_setstatus));
        titleItem.setItemStyle(R.attr.theme_color_text_t2);
        // The dimension is read in pixels and converted to dp before being set as the text size.
        titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimensionFloat(R.dimen.ui_text_size_small1_12)));
       topbar.addItemAt(backItem, IUIBaseBar.ItemPosition.Position_LT);
        topbar.addItemAt( titleItem, IUIBaseBar.ItemPosition.Position_LT );
        // The bar sits above the list inside the same view, so the popup height in showPopup
        // includes one top-bar height.
        actionList.getListView2().setTopbar(topbar.getContentView());

        backItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentPanel.onPanelBack();
            }
        });
        actionList.getListView2().setOnTouchOutsideListener(new UIActionListView.TouchOutsideListener() {
            @Override
            public void onTouchOutside() {
                if (popoverFragment.isShowing()) {
                    popoverFragment.dismiss();
                }
                if (popupFragment.isShowing()) {
                    popupFragment.dismiss();
                }
            }
        });
    }

    /**
     * Takes a status code, not an item id, despite the parameter name. It converts it with
     * fromStatusCode, then gives only the matching item a fresh primary-coloured check icon and
     * clears the third view of all others. Status 6, for example, checks item 3.
     */
    private void updateCheckMarks(int selectedItemId) {
        int position = fromStatusCode(selectedItemId);
       MenuGroup group1 = actionList.getGroup(1);
        for (int i = 1; i <= group1.getItemCount(); i++) {
           MenuItem2 item = group1.getItemById(i);
            if (position == item.getItemId()) {
               UIThemeImageView checkView = new UIThemeImageView(AppManager.getInstance().getContext());
                checkView.setImageResource(R.drawable.nui_saveas_selected_icon);
                checkView.setThemeIconColorAttr(R.attr.theme_color_primary);
                item.setThirdView(checkView);
            } else {
                item.setThirdView(null);
            }
        }
    }

    public void dismissPopup() {
        if (ScreenUtils.isLargeScreen()) {
            popoverFragment.dismiss();
        }else{
            popupFragment.dismiss();
        }
    }

    public boolean isPopupShowing(){
        return getActivePopup() != null ? getActivePopup().isShowing() : false;
    }

    public void showPopup(View anchorView, int stateFilter) {
        // The marks are set before showing, so the popup opens with stateFilter's item already
        // checked.
        updateCheckMarks(stateFilter);

        if (!ScreenUtils.isLargeScreen()) {
            popupFragment.setAnimationStyle(R.style.View_Animation_BtoT);
        }
        // Height is seven menu rows plus the top bar, 2dp, the shadow on both sides and the drag
        // slider. Adding or removing an item means changing the multiplier.
        int height = FmResource.getDimensionPixel(R.dimen.ui_menu_item_height) * 7 + FmResource.getDimensionPixel(R.dimen.ui_topbar_height) + ScreenUtils.dpToPx(2) + actionList.getShadowLength() * 2 + actionList.getListView2().getSliderHeight();

        Rect rect = PopupDelegate.PopupLayoutHelper.computeAnchorRect(getActivePopup(), anchorView, height, actionList, false);
        if (ScreenUtils.isLargeScreen()) {
            Rect anchorRect = new Rect();
            anchorView.getGlobalVisibleRect(anchorRect);
            popoverFragment.setShowOnKeyboard(true);
            popoverFragment.setShowArrow(true);
            popoverFragment.showAt(anchorRect, rect.right, rect.bottom, 1, 0);
        }else{
            // The rect's right and bottom are used as the popup's width and height, and left and
            // top as its offset from the bottom-left of the root view.
            popupFragment.setWidth(rect.right);
            popupFragment.setHeight(rect.bottom);
            popupFragment.showAtLocation(AppManager.getInstance().getUiLayout().getRootView(), Gravity.LEFT|Gravity.BOTTOM, rect.left, rect.top);
        }
    }

    public void dismissIfShowing() {
        if(getActivePopup() != null && getActivePopup().isShowing()){
            getActivePopup().dismiss();
        }
    }

    // Menu item id to the status code reported to the listener.
    private int toStatusCode(int uiItemId) {
        int statusCode = 0;
        // Ids follow display order, not code order: 1 -> 0, 2 -> 3, 3 -> 6, 4 -> 4, 5 -> 5, 6 ->
        // 1, 7 -> 2. Unknown ids give 0.
        switch (uiItemId) {
            case 6:
                statusCode = 1;
                break;
            case 7:
                statusCode = 2;
                break;
            case 2:
                statusCode = 3;
                break;
            case 4:
                statusCode = 4;
                break;
            case 5:
                statusCode = 5;
                break;
            case 3:
                statusCode = 6;
                break;
            case 1:
            default:
                statusCode = 0;
                break;
        }
        return statusCode;
    }

    // Status code to menu item id; the inverse of toStatusCode.
    private int fromStatusCode(int status) {
        int itemId = 1;
        // Codes 0 to 6 each map to one distinct id, so the pair round-trips for ids 1 to 7.
        // Unknown codes fall to id 1, the "none" item.
        switch (status) {
            case 1:
                itemId = 6;
                break;
            case 2:
                itemId = 7;
                break;
            case 3:
                itemId = 2;
                break;
            case 4:
                itemId = 4;
                break;
            case 5:
                itemId = 5;
                break;
            case 6:
                itemId = 3;
                break;
            case 0:
            default:
                itemId = 1;
                break;
        }
        return itemId;
    }

    public interface OnStatusSelectListener {
        /**
         * Receives a code from 0 to 6, after the check marks have already moved.
         */
        void onStatusSelected(int statusCode);

        /**
         * Called when the title bar's back item is tapped; the popup itself is not dismissed here.
         */
        void onPanelBack();
    }
}
