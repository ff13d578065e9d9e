/*
 * Keeps, per integer place id, a lazily made menu, an optional action callback and an optional
 * replacement view, each in its own SparseArray so the three are set and cleared independently.
 * getMenuPresenter makes a MenuViewImpl on first use and wraps it in a presenter that returns that
 * same view on every later call. A MenuViewImpl holds MenuGroupImpl groups in a list, and each
 * group holds entries in a list and records itself on each entry it adds. MenuItemImpl stores an
 * entry's fixed id, icon, title and optional view, plus its changeable visibility, enabled state
 * and click listener.
 */
package com.zaltero.uiextensions.controls.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.zaltero.uiextensions.controls.menu.action.IActionMenuPresenter;
import com.zaltero.uiextensions.controls.menu.action.IMenuPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's menus by place id: each has a presenter holding its menu, an optional action
 * callback, and an optional view shown in its place.
 */
public class MenuViewManager {
    /** Told of a click on a menu's action; true when it consumed it. */
    public interface OnItemClickListener {
        boolean onClick(View view);
    }

    private final Context mContext;
    /**
     * Presenters by place id; an id absent here gets a new one from getMenuPresenter, so that
     * method never returns null.
     */
    private final SparseArray<IMenuPresenter> mPresenters = new SparseArray<>();
    private final SparseArray<OnItemClickListener> mActionCallbacks = new SparseArray<>();
    private final SparseArray<IActionMenuPresenter> mActionViews = new SparseArray<>();

    public MenuViewManager(Context context) {
        mContext = context;
    }

    /** The presenter of the place, with an empty menu on first use. */
    public IMenuPresenter getMenuPresenter(int id) {
        IMenuPresenter presenter = mPresenters.get(id);
        if (presenter == null) {
            final MenuViewImpl view = new MenuViewImpl(mContext);
            // The lambda captures this one view, so every later call for the same id returns the
            // same menu and its groups persist.
            presenter = () -> view;
            mPresenters.put(id, presenter);
        }
        return presenter;
    }

    public void setActionCallback(int id, OnItemClickListener listener) {
        // A later call for the same id replaces the earlier listener; getActionCallback gives null
        // for an id never set.
        mActionCallbacks.put(id, listener);
    }

    public OnItemClickListener getActionCallback(int id) {
        return mActionCallbacks.get(id);
    }

    /** Shows the presenter's view in place of the menu of that id; null goes back to the menu. */
    public void setActionView(int id, IActionMenuPresenter presenter) {
        // Null removes the entry, so getActionView gives null for that id again.
        if (presenter == null) mActionViews.remove(id);
        else mActionViews.put(id, presenter);
    }

    public IActionMenuPresenter getActionView(int id) {
        return mActionViews.get(id);
    }

    /** A plain menu entry. */
    public static class MenuItemImpl implements IMenuItem {
        private final int mItemId;
        private final Drawable mIcon;
        private final String mTitle;
        /**
         * Null unless given; when set, getView returns this same instance instead of building a
         * title view.
         */
        private final View mCustomView;
        private IMenuGroup mGroup;
        private boolean mVisible = true;
        private boolean mEnabled = true;
        private OnMenuItemClickListener mListener;

        public MenuItemImpl(int itemId, Drawable icon, String title) {
            this(itemId, icon, title, null);
        }

        public MenuItemImpl(int itemId, Drawable icon, String title, View customView) {
            mItemId = itemId;
            mIcon = icon;
            mTitle = title;
            mCustomView = customView;
        }

        @Override
        public int getItemId() {
            return mItemId;
        }

        @Override
        public String getTitle() {
            return mTitle;
        }

        @Override
        public Drawable getIcon() {
            return mIcon;
        }

        @Override
        public IMenuGroup getMenuGroup() {
            return mGroup;
        }

        @Override
        public void setMenuGroup(IMenuGroup group) {
            mGroup = group;
        }

        @Override
        public boolean isVisible() {
            return mVisible;
        }

        @Override
        public void setVisible(boolean visible) {
            mVisible = visible;
        }

        @Override
        public boolean isEnabled() {
            return mEnabled;
        }

        @Override
        public void setEnabled(boolean enabled) {
            mEnabled = enabled;
        }

        @Override
        public IMenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void performClick() {
            // Visibility is not checked here; only being enabled and having a listener decide
            // whether the listener runs.
            if (mEnabled && mListener != null) mListener.onClick(this);
        }

        /** The entry's view: its own view, or its title with its icon. */
        View getView(Context context) {
            // The custom view is handed out as is, so a caller adding it elsewhere must first
            // detach it from its old parent, as SubgroupMenuItemImpl.showActionMenu does.
            if (mCustomView != null) return mCustomView;
            // Without a custom view each call builds a new TextView with the icon at the start
            // side at its own size; a null icon shows just the title.
            TextView view = new TextView(context);
            view.setText(mTitle);
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(mIcon, null, null, null);
            return view;
        }
    }

    /** A group of entries. */
    public static class MenuGroupImpl implements IMenuGroup {
        private final Context mContext;
        private final int mGroupId;
        private final IMenuItem mParent;
        private final List<IMenuItem> mItems = new ArrayList<>();

        /**
         * Package-private: groups come from MenuViewImpl with a null parent, or from
         * SubgroupMenuItemImpl with itself as parent and its item id as group id.
         */
        MenuGroupImpl(Context context, int groupId, IMenuItem parent) {
            mContext = context;
            mGroupId = groupId;
            mParent = parent;
        }

        @Override
        public int getGroupId() {
            return mGroupId;
        }

        @Override
        public IMenuItem getParentItem() {
            return mParent;
        }

        @Override
        public List<IMenuItem> getItems() {
            // Returns the live list, so the caller's changes show in the group and do not go
            // through setMenuGroup.
            return mItems;
        }

        @Override
        public IMenuItem getItem(int itemId) {
            // Linear scan; with duplicate ids the first entry in list order wins, and a missing id
            // gives null.
            for (IMenuItem item : mItems) if (item.getItemId() == itemId) return item;
            return null;
        }

        @Override
        public void addItem(IMenuItem item) {
            addItemAt(mItems.size(), item);
        }

        void addItemAt(int index, IMenuItem item) {
            // The group is recorded on the entry before insertion, and the index is clamped into
            // 0..size: with 3 entries, index 10 appends at 3 and index -2 inserts at 0.
            item.setMenuGroup(this);
            mItems.add(Math.max(0, Math.min(index, mItems.size())), item);
        }

        @Override
        public IMenuItem addItemAt(int index, int iconRes, String title) {
            // The id comes from View.generateViewId, so entries added this way get ids distinct
            // from other generated ones.
            return addItemAt(index, View.generateViewId(), iconRes, title);
        }

        @Override
        public IMenuItem addItemAt(int index, int itemId, int iconRes, String title) {
            // Icon resource 0 gives a null icon instead of a resource lookup, so the entry shows
            // only its title.
            Drawable icon = iconRes == 0 ? null : mContext.getDrawable(iconRes);
            IMenuItem item = new MenuItemImpl(itemId, icon, title);
            addItemAt(index, item);
            return item;
        }

        @Override
        public void removeItem(IMenuItem item) {
            mItems.remove(item);
        }

        @Override
        public void removeItem(int itemId) {
            // An unknown id passes null to List.remove, which finds no match and leaves the list
            // unchanged.
            removeItem(getItem(itemId));
        }

        @Override
        public void removeItemAt(int index) {
            // Indexes outside 0..size-1 are ignored instead of throwing.
            if (index >= 0 && index < mItems.size()) mItems.remove(index);
        }
    }

    /** A menu of groups by id, in the order they were first asked for. */
    static class MenuViewImpl implements IMenuView {
        private final Context mContext;
        private final List<MenuGroupImpl> mGroups = new ArrayList<>();
        private int mFileLocationIcon;

        MenuViewImpl(Context context) {
            mContext = context;
        }

        @Override
        public IMenuGroup getGroup(int groupId) {
            // Lookup by id; an unknown id appends a new empty group, so a group's index is the
            // order in which its id was first asked for.
            for (MenuGroupImpl group : mGroups) if (group.getGroupId() == groupId) return group;
            MenuGroupImpl group = new MenuGroupImpl(mContext, groupId, null);
            mGroups.add(group);
            return group;
        }

        /**
         * Pads the list with empty groups under generated ids until the index exists: with one
         * group, index 3 adds three groups and returns the last.
         */
        @Override
        public IMenuGroup getGroupAt(int index) {
            while (mGroups.size() <= index) mGroups.add(new MenuGroupImpl(mContext, View.generateViewId(), null));
            return mGroups.get(index);
        }

        @Override
        public IMenuGroup getGroupAtIfExists(int index) {
            // Unlike getGroupAt this never creates groups; an index at or past the size gives
            // null.
            return index < mGroups.size() ? mGroups.get(index) : null;
        }

        @Override
        public void removeGroup(int groupId) {
            // Walks backward so removing at i does not shift indexes still to be checked, and
            // every group with that id is removed.
            for (int i = mGroups.size() - 1; i >= 0; i--) {
                if (mGroups.get(i).getGroupId() == groupId) mGroups.remove(i);
            }
        }

        @Override
        public void setFileLocationIcon(int iconRes) {
            mFileLocationIcon = iconRes;
        }

        @Override
        public void close() {
        }
    }
}
