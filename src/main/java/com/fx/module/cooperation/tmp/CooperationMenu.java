/*
 * Shows a per-comment action menu for shared annotations, as an anchored popover on large screens
 * or a bottom popup on phones. Each showing rebuilds one menu group so that only the actions
 * allowed for the comment appear, then sizes the popup from the visible item count. A selected
 * item closes the menu and reports an action code through MenuCallback, except set status, which
 * opens a ShareStatusPopup. That panel reports the chosen status, or re-shows the same menu on
 * back, using the comment and anchor saved by the last showing.
 */
package com.fx.module.cooperation.tmp;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cooperation.ShareStatusPopup;
import com.fx.uicontrol.button.UIBtnImageView;
import com.fx.uicontrol.dragable.UIActionListView;
import com.fx.uicontrol.popup.UIPopoverFragment;
import com.fx.uicontrol.popup.UIPopupFragment;
import com.fx.uicontrol.popup.PopupDelegate;
import com.fx.uicontrol.popup.PopupDelegate.PopupLayoutHelper;
import com.fx.util.res.FmResource;

import app.menu.ActionListMenu;
import app.menu.MenuGroup;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;

public class CooperationMenu {
    private ActionListMenu actionList;
    private MenuItem2 editItem;
    private MenuItem2 copyTextItem;
    private MenuItem2 deleteItem;
    private MenuItem2 replyItem;
    private MenuItem2 setStatusItem;
    private UIPopoverFragment tabletPopover;
    private UIPopupFragment phonePopup;
    /**
     * Saved at the end of showMenu so refreshMenu can rebuild the menu for the same comment after
     * the status panel goes back.
     */
    private AnnotComment currentItem;
    private View anchorView;
    private MenuCallback menuCallback;
    private ShareStatusPopup panel;

    /**
     * Role of the signed-in user for the current comment's document, fetched on each showing and
     * handed to the status panel.
     */
    private int currentAccountRole;

    /**
     * Case-sensitive match against annotation type names that get no set-status item. Any other
     * key, including an unknown one, counts as supported.
     */
    private boolean isSupportedType(String annType) {
        return (!annType.equals("Link")) && (!annType.equals("Popup")) && (!annType.equals("Widget")) && (!annType.equals("Screen")) && (!annType.equals("PrinterMark")) && (!annType.equals("TrapNet")) && (!annType.equals("Watermark")) && (!annType.equals("3D"));
    }

    // Rebuilds the menu items for the given comment and returns how many are shown.
    private int countMenuItems(AnnotComment item) {
        String author = AppManager.getInstance().getReadManager().getAuthorId(item.getTitle());
        boolean isOwner = AppZalteroAccount.fromModuleManager().getUserId().equals(author);

        // Clears all five item ids from group 1 first, so repeated showings never stack duplicate
        // items.
        actionList.removeItem(1, 1);
        actionList.removeItem(1, 3);
        actionList.removeItem(1, 2);
        actionList.removeItem(1, 4);
        actionList.removeItem(1, 5);

        int count = 3;
        boolean isSupport = isSupportedType(item.getKey());
        if (isOwner) {
            // Owners of textbox, callout or typewriter comments, compared ignoring case, get no
            // edit item and keep the base count of 3.
            if (!(item.getKey().equalsIgnoreCase("textbox") || item.getKey().equalsIgnoreCase("callout") || item.getKey().equalsIgnoreCase("typewriter"))) {
                actionList.addItem(1, editItem);
                count = 4;
            }
            if (!AppCommonUtil.isEmpty(item.getContent())) {
                actionList.addItem(1, copyTextItem);
            } else {
                count -= 1;
            }
            actionList.addItem(1, deleteItem);
            if (!isSupport) {
                count -= 1;
            } else {
                actionList.addItem(1, setStatusItem);
            }
        } else {
            actionList.addItem(1, replyItem);
            if (!AppCommonUtil.isEmpty(item.getContent())) {
                actionList.addItem(1, copyTextItem);
            } else {
                count -= 1;
            }
            if (!isSupport) {
                count -= 1;
            } else {
                actionList.addItem(1, setStatusItem);
            }
        }
        return count;
    }

    public CooperationMenu() {
        // initMenu reads itemListener and panelListener. Java runs field initializers before the
        // constructor body, so both are already set here.
        initMenu();
    }

    /**
     * Checks both popups whatever the screen size, so it works even if the size check would now
     * give the other one.
     */
    private void dismissPopups() {
        if (tabletPopover.isShowing()) {
            tabletPopover.dismiss();
        }
        if (phonePopup.isShowing()) {
            phonePopup.dismiss();
        }
    }

    private PopupDelegate currentPopup() {
        if (ScreenUtils.isLargeScreen()) {
            return tabletPopover;
        } else {
            return phonePopup;
        }
    }

    private void initMenu() {
        // Large and phone screens get ActionListMenu built with different flags. The phone popup
        // is wrapped in UIPopupFragment and the large screen one in UIPopoverFragment.
        if (ScreenUtils.isLargeScreen()) {
            actionList = new ActionListMenu(false, false, false);
        } else {
            actionList = new ActionListMenu(false, true, true);
        }
        // Group id 1 is the group that countMenuItems removes items from and adds them to.
        MenuGroup group = new MenuGroup(1, "");
        group.setDividerVisible(false);
        group.setShowDividers(false);
        actionList.addGroup(group);

        tabletPopover = UIPopoverFragment.createPopover(AppManager.getInstance().getActivity(),
                actionList.getView2(), false, false);

        phonePopup = UIPopupFragment.createPopup(AppManager.getInstance().getActivity(),
                actionList.getView2(), "coopration_panel_menu", true, false);
        if (ScreenUtils.isLargeScreen()) {
            tabletPopover.bindContentView(actionList.getView2());
        }

        // Each throwaway ImageView is used only to turn a drawable resource into a Drawable for
        // the item.
        ImageView imageView = new ImageView(AppManager.getInstance().getContext());

        imageView.setImageResource(R.drawable.nui_panel_item_edit);
        // Item ids 1 to 5 are the keys that itemListener switches on and that countMenuItems
        // removes, so they must stay in step.
        editItem = new MenuItem2(AppManager.getInstance().getContext(),
                1,
                FmResource.getString(R.string.fx_string_edit),
                imageView.getDrawable(),
                itemListener);

        ImageView imageCopyText = new ImageView(AppManager.getInstance().getContext());
        imageCopyText.setImageResource(R.drawable.nui_panel_item_copytext);
        copyTextItem = new MenuItem2(AppManager.getInstance().getContext(),
                2,
                FmResource.getString(R.string.nui_shared_copytext),
                imageCopyText.getDrawable(),
                itemListener);

        ImageView imageDelete = new ImageView(AppManager.getInstance().getContext());
        imageDelete.setImageResource(R.drawable.nui_ic_file_delete);
        deleteItem = new MenuItem2(AppManager.getInstance().getContext(),
                3,
                FmResource.getString(R.string.fx_string_delete),
                imageDelete.getDrawable(),
                itemListener);

        ImageView imageReply = new ImageView(AppManager.getInstance().getContext());
        imageReply.setImageResource(R.drawable.nui_panel_item_reply);
        replyItem = new MenuItem2(AppManager.getInstance().getContext(),
                4,
                FmResource.getString(R.string.fx_string_reply),
                imageReply.getDrawable(),
                itemListener);

        ImageView setStatusImage = new ImageView(AppManager.getInstance().getContext());
        setStatusImage.setImageResource(R.drawable.nui_panel_item_setstatus);
        setStatusItem = new MenuItem2(AppManager.getInstance().getContext(),
                5,
                FmResource.getString(R.string.nui_shared_setstatus),
                setStatusImage.getDrawable(),
                itemListener);
        // The arrow marks set status as leading to a second panel, not acting at once.
        AppCompatImageView arrow = new UIBtnImageView(AppManager.getInstance().getContext());
        arrow.setImageResource(R.drawable.nui_ic_nextlevel);
        setStatusItem.setThirdView(arrow);

        panel = new ShareStatusPopup(panelListener);
    }

    private void showMenu(final AnnotComment item, final View anchorView) {
        currentAccountRole = AppManager.getInstance().getReadManager().getAccountRole(
                AppZalteroAccount.fromModuleManager().getUserId(),
                item.getTitle());

        // Must run before sizing, because the height depends on how many items are now in the
        // list.
        int count = countMenuItems(item);
        if (!ScreenUtils.isLargeScreen()) {
            phonePopup.setAnimationStyle(R.style.View_Animation_BtoT);
        }
        int width = FmResource.getDimensionPixelSize(R.dimen.ui_menu_item_height);
        // Example: with a 100 px item size, 3 items, 2 dp equal to 4 px and a 5 px shadow, the
        // height is 300 + 4 + 10 = 314 px before the slider height is added.
        int height = width * count + ScreenUtils.dpToPx(2.0f) + 2 * actionList.getShadowLength();
        UIActionListView listView = actionList.getListView2();
        height += listView.getSliderHeight();
        Rect rect = PopupLayoutHelper.computeAnchorRect(currentPopup(),
                anchorView, height, actionList, false);
        // The helper's rect carries the popup size in right and bottom, and on phones its offset
        // in left and top.
        if (ScreenUtils.isLargeScreen()) {
            Rect rt = new Rect();
            anchorView.getGlobalVisibleRect(rt);
            tabletPopover.setShowOnKeyboard(true);
            tabletPopover.setShowArrow(true);
            tabletPopover.showAtAnchor(rt, rect.right, rect.bottom, 1, 0);
        } else {
            phonePopup.setWidth(rect.right);
            phonePopup.setHeight(rect.bottom);
            phonePopup.showAtLocation(AppManager.getInstance().getUiLayout().getRootView(),
                    Gravity.BOTTOM | Gravity.LEFT, rect.left, rect.top);
        }
        this.currentItem = item;
        this.anchorView = anchorView;
    }

    private void refreshMenu() {
        this.showMenu(currentItem, anchorView);
    }

    public void hideMenu() {
        // currentPopup itself never returns null, since both popups are created in initMenu. The
        // check only guards this path.
        if (currentPopup() != null) {
            if (currentPopup().isShowing()) {
                currentPopup().dismiss();
            }
        }
        if (panel != null) {
            if (panel.isPopupShowing()) {
                panel.dismissPopup();
            }
        }
    }

    public void showMenuAt(AnnotComment item, View anchorView) {
        this.showMenu(item, anchorView);
    }

    public void setMenuCallback(MenuCallback callback) {
        this.menuCallback = callback;
    }

    /**
     * An open menu is refreshed, not dismissed, across a pause. The status panel is closed
     * instead.
     */
    public void onPause() {
        if (currentPopup() != null) {
            if (currentPopup().isShowing()) {
                currentPopup().refresh();
            }
        }
        if (panel != null) {
            if (panel.isPopupShowing()) {
                panel.dismissIfShowing();
            }
        }
    }

    /**
     * Action codes are 1 edit, 2 delete, 3 reply, 4 copy text and 5 status chosen. Only code 5
     * passes a non-zero status.
     */
    interface MenuCallback {
        public void onMenuAction(int actionType, int status);
    }

    /**
     * Expects setMenuCallback to have been called before any item other than set status is chosen,
     * since the callback is used here without a null check.
     */
    private MenuItemListener itemListener = new MenuItemListener() {
        @Override
        public void onSelected(MenuItem2 item) {
            switch (item.getItemId()) {
                case 3: // delete
                    dismissPopups();
                    menuCallback.onMenuAction(2, 0);
                    break;
                case 2: // copy text
                    dismissPopups();
                    menuCallback.onMenuAction(4, 0);
                    break;
                case 1: // edit
                    dismissPopups();
                    menuCallback.onMenuAction(1, 0);
                    break;
                case 4: // reply
                    dismissPopups();
                    menuCallback.onMenuAction(3, 0);
                    break;
                case 5: // set status
                    dismissPopups();
                    // Uses the anchor and role saved by the last showMenu, so the panel opens
                    // where the menu was.
                    panel.showPopup(anchorView, currentAccountRole);
                    break;

            }
        }
    };

    private ShareStatusPopup.OnStatusSelectListener panelListener = new ShareStatusPopup.OnStatusSelectListener() {
        @Override
        public void onStatusSelected(int status) {
            if (menuCallback != null) {
                menuCallback.onMenuAction(5, status);
            }
            panel.dismissPopup();
        }

        @Override
        public void onPanelBack() {
            panel.dismissPopup();
            // Rebuilds and re-shows the menu from the saved comment and anchor, so the user lands
            // back on the action list.
            refreshMenu();
        }
    };
}
