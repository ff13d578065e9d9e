/*
 * Extends a plain menu entry with a sub group whose id is the entry's id and whose parent is the
 * entry itself. By default a tap runs showActionMenu, which builds a fresh vertical popup each
 * time: a back row titled "< " plus the entry's title, then a row per visible sub entry. The back
 * row calls the back listener when one is set, or else hide, which dismisses the popup and drops
 * it.
 */
package com.zaltero.uiextensions.controls.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltero.uiextensions.UIExtensionsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu entry that opens a submenu: its sub entries show in a popup (the action menu) with a
 * back entry, which tells the back listener.
 */
public class SubgroupMenuItemImpl extends MenuViewManager.MenuItemImpl {
    public interface OnActionMenuBackListener {
        void onBackClick(SubgroupMenuItemImpl subgroupItem);
    }

    private final Context mContext;
    private final UIExtensionsManager mUiExtensionsManager;
    private final MenuViewManager.MenuGroupImpl mSubGroup;
    private OnActionMenuBackListener mBackListener;
    private PopupWindow mActionMenu;

    public SubgroupMenuItemImpl(Context context, int itemId, String title, UIExtensionsManager uiExtensionsManager) {
        super(itemId, null, title);
        mContext = context;
        mUiExtensionsManager = uiExtensionsManager;
        // The sub group names this item as its parent, linking the submenu back to the entry that
        // opens it.
        mSubGroup = new MenuViewManager.MenuGroupImpl(context, itemId, this);
        // a tap opens the sub entries, unless the owner sets a click listener of its own
        setOnMenuItemClickListener(item -> showActionMenu(null));
    }

    public IMenuGroup getSubGroup() {
        return mSubGroup;
    }

    public IMenuItem addSubItem(int itemId, Drawable icon, String title) {
        IMenuItem item = new MenuViewManager.MenuItemImpl(itemId, icon, title);
        mSubGroup.addItem(item);
        return item;
    }

    public IMenuItem addSubItem(int itemId, View view) {
        IMenuItem item = new MenuViewManager.MenuItemImpl(itemId, null, null, view);
        mSubGroup.addItem(item);
        return item;
    }

    public IMenuItem addSubItemAt(int index, View view) {
        // Entries added here get View.NO_ID, so getSubItem cannot tell them apart by id; keep the
        // returned entry to remove it.
        IMenuItem item = new MenuViewManager.MenuItemImpl(View.NO_ID, null, null, view);
        mSubGroup.addItemAt(index, item);
        return item;
    }

    public IMenuItem getSubItem(int itemId) {
        return mSubGroup.getItem(itemId);
    }

    public void removeSubItem(IMenuItem item) {
        mSubGroup.removeItem(item);
    }

    public SubgroupMenuItemImpl setOnActionMenuBackListener(OnActionMenuBackListener listener) {
        mBackListener = listener;
        return this;
    }

    /** Shows the visible sub entries in a popup at the anchor. */
    public void showActionMenu(View anchor) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        TextView back = new TextView(mContext);
        back.setText("< " + getTitle());
        back.setOnClickListener(v -> {
            if (mBackListener != null) mBackListener.onBackClick(this);
            else hide();
        });
        layout.addView(back);
        for (IMenuItem item : mSubGroup.getItems()) {
            if (!item.isVisible()) continue;
            // Each sub entry must be a MenuViewManager.MenuItemImpl for this cast; the addSubItem
            // methods only make those.
            View view = ((MenuViewManager.MenuItemImpl) item).getView(mContext);
            // Custom views are the same instances on each show, so each is detached from the
            // previous layout first, as a view can have only one parent.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            // an entry given as its own view (no title) keeps its own state and click handling
            if (item.getTitle() != null) {
                view.setEnabled(item.isEnabled());
                view.setOnClickListener(v -> item.performClick());
            }
            layout.addView(view);
        }
        mActionMenu = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        View parent = anchor != null ? anchor : mUiExtensionsManager.getRootView();
        // With no anchor the UI manager's root view is used; if it is not attached to a window
        // nothing shows and isActionMenuShowing stays false.
        if (parent.getWindowToken() != null) mActionMenu.showAtLocation(parent, Gravity.TOP | Gravity.END, 0, 0);
    }

    public boolean isActionMenuShowing() {
        return mActionMenu != null && mActionMenu.isShowing();
    }

    /** Closes the action menu. */
    public void hide() {
        if (mActionMenu != null) mActionMenu.dismiss();
        // Clearing the reference keeps isActionMenuShowing false until the next showActionMenu.
        mActionMenu = null;
    }

    List<IMenuItem> getSubItems() {
        // Returns a copy, so the caller may remove sub entries while iterating it.
        return new ArrayList<>(mSubGroup.getItems());
    }
}
