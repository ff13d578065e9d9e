/*
 * Shows the entries of the shared menu model in a focusable popup. The rows are rebuilt from the
 * model on every show, so entries that are added, hidden or disabled later appear correctly the
 * next time it opens. A tap calls the entry's own performClick. Dismissing the popup shows the
 * main frame's toolbars again unless setNeedShowToolbarOnDismiss(false) was called. hide also
 * closes any open sub menus.
 */
package com.zaltero.uiextensions.modules.more;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.menu.IMenuGroup;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.IMenuView;
import com.zaltero.uiextensions.controls.menu.SubgroupMenuItemImpl;

/** The "more" menu in a popup: the visible entries of each group of the menu; a tap runs the entry. */
public class MoreMenuView {
    private final Context mContext;
    private final UIExtensionsManager mUiExtensionsManager;
    private final IMenuView mMenuView;
    private final LinearLayout mList;
    private final PopupWindow mPopup;
    /**
     * True by default, so closing the menu brings the toolbars back unless a caller turns it off
     * first.
     */
    private boolean mNeedShowToolbarOnDismiss = true;

    public MoreMenuView(Context context, UIExtensionsManager uiExtensionsManager, IMenuView menuView) {
        mContext = context;
        mUiExtensionsManager = uiExtensionsManager;
        mMenuView = menuView;
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setBackgroundColor(0xFFFFFFFF);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(mList);
        // A focusable popup takes key input such as Back while it is open.
        mPopup = new PopupWindow(scroll, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopup.setOnDismissListener(() -> {
            // Runs on every dismissal, including the one started by hide.
            if (mNeedShowToolbarOnDismiss) mUiExtensionsManager.getMainFrame().showToolbars();
        });
    }

    /** The view the menu's sub menus show next to. */
    public View getPopupAnchorView() {
        return mUiExtensionsManager.getRootView();
    }

    public void setNeedShowToolbarOnDismiss(boolean show) {
        mNeedShowToolbarOnDismiss = show;
    }

    public void show() {
        mList.removeAllViews();
        // Groups are read from index 0 up to the first missing index; any group after a gap is
        // never listed.
        for (int g = 0; ; g++) {
            IMenuGroup group = mMenuView.getGroupAtIfExists(g);
            if (group == null) break;
            for (IMenuItem item : group.getItems()) {
                // Hidden entries get no row, while disabled entries are still listed but cannot be
                // tapped.
                if (!item.isVisible()) continue;
                TextView row = new TextView(mContext);
                row.setText(item.getTitle());
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
                row.setEnabled(item.isEnabled());
                row.setPadding(32, 24, 32, 24);
                row.setOnClickListener(v -> item.performClick());
                mList.addView(row);
            }
        }
        View anchor = getPopupAnchorView();
        // showAtLocation needs the anchor attached to a window; if it is not, show does nothing
        // and the rebuilt rows stay unseen.
        if (anchor.getWindowToken() != null) mPopup.showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, 0);
    }

    /** Closes the menu and the sub menus opened from it. */
    public void hide() {
        mPopup.dismiss();
        // Sub menus are open in their own views, so each one in any group is closed here as well.
        for (int g = 0; mMenuView.getGroupAtIfExists(g) != null; g++) {
            for (IMenuItem item : mMenuView.getGroupAtIfExists(g).getItems()) {
                if (item instanceof SubgroupMenuItemImpl) ((SubgroupMenuItemImpl) item).hide();
            }
        }
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }
}
