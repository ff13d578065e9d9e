/*
 * Builds a toolbar as a RelativeLayout holding three LinearLayouts: a start (or top) group, a
 * center group and an end (or bottom) group. Each group has a list of IBaseItem kept in the same
 * order as its layout's children, so counts, indexes and tag lookups work on the lists without
 * walking views. Adds and removes go through itemsOf and layoutOf so that the list and its layout
 * change together. initOrientation rebuilds the anchoring rules and margins whenever the
 * orientation or a margin changes. Spacing is a start or top margin on every child of a group but
 * the first.
 */
package com.zaltero.uiextensions.controls.toolbar.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A toolbar laid out in a relative layout: a linear layout of items at the start, one in the
 * center and one at the end, horizontal (orientation 0) or vertical (1).
 */
public class BaseBarImpl implements BaseBar {
    /**
     * Only HORIZONTAL gives rows; initOrientation lays out any other value vertically.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    protected Context mContext;
    protected int mOrientation;
    protected RelativeLayout mRootLayout;
    protected LinearLayout mLTLayout;
    protected LinearLayout mCenterLayout;
    protected LinearLayout mRBLayout;
    /**
     * Index i in a list matches child i of that group's layout, since addView inserts at the same
     * index in both and removeItem removes from both.
     */
    protected final List<IBaseItem> mLT_Items = new ArrayList<>();
    protected final List<IBaseItem> mCenter_Items = new ArrayList<>();
    protected final List<IBaseItem> mRB_Items = new ArrayList<>();
    protected LinearLayout.LayoutParams mCenterItemLayoutParams;
    protected LinearLayout.LayoutParams mLastItemLayoutParams;
    private int mStartMargin;
    private int mEndMargin;
    private boolean mEnabled = true;
    private int mItemInterval;
    private boolean mAutoCompressInterval;

    public BaseBarImpl(Context context) {
        this(context, HORIZONTAL);
    }

    public BaseBarImpl(Context context, int orientation) {
        mContext = context;
        mRootLayout = new RelativeLayout(context);
        mLTLayout = new LinearLayout(context);
        mCenterLayout = new LinearLayout(context);
        mRBLayout = new LinearLayout(context);
        mRootLayout.addView(mLTLayout);
        mRootLayout.addView(mCenterLayout);
        mRootLayout.addView(mRBLayout);
        mCenterItemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLastItemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both margins are still 0 at this point. The five-argument constructor stores them
        // afterwards and runs initOrientation again so that they take effect.
        initOrientation(orientation, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The paddings are the start and end margins; a compressed layout shrinks the item spacing to fit. */
    public BaseBarImpl(Context context, int orientation, int startPadding, int endPadding, boolean useCompressLayout) {
        this(context, orientation);
        mStartMargin = startPadding;
        mEndMargin = endPadding;
        mAutoCompressInterval = useCompressLayout;
        initOrientation(orientation, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** The space between two items. */
    public void setItemInterval(int interval) {
        // Reapplies spacing to the children already present. Items added later pick up the value
        // through addView's own pass.
        mItemInterval = interval;
        for (LinearLayout layout : new LinearLayout[]{mLTLayout, mCenterLayout, mRBLayout}) {
            for (int i = 0; i < layout.getChildCount(); i++) applyInterval(layout.getChildAt(i), i);
        }
    }

    public void setAutoCompressItemsInterval(boolean compress) {
        mAutoCompressInterval = compress;
    }

    private void applyInterval(View child, int index) {
        // Children whose params are not LinearLayout params are left untouched.
        if (!(child.getLayoutParams() instanceof LinearLayout.LayoutParams)) return;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
        // The first child gets no gap, so spacing falls only between items: with interval 8 and
        // three items the margins are 0, 8, 8. A horizontal bar uses the start margin, a vertical
        // one the top margin.
        int gap = index == 0 ? 0 : mItemInterval;
        if (mOrientation == HORIZONTAL) lp.setMarginStart(gap);
        else lp.topMargin = gap;
        child.setLayoutParams(lp);
    }

    /** Lays the three groups out along the orientation; width and height size the root layout. */
    protected void initOrientation(int orientation, int width, int height) {
        mOrientation = orientation;
        boolean horizontal = orientation == HORIZONTAL;
        // The root gets fresh plain params of just width and height, so any margins set on it
        // before are dropped.
        mRootLayout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        for (LinearLayout layout : new LinearLayout[]{mLTLayout, mCenterLayout, mRBLayout}) {
            layout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
        }
        // New params are built every time, so rules from the other orientation do not linger. This
        // also restores CENTER_IN_PARENT after setMiddleButtonCenter(false).
        RelativeLayout.LayoutParams lt = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams rb = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (horizontal) {
            lt.addRule(RelativeLayout.ALIGN_PARENT_START);
            lt.addRule(RelativeLayout.CENTER_VERTICAL);
            center.addRule(RelativeLayout.CENTER_IN_PARENT);
            rb.addRule(RelativeLayout.ALIGN_PARENT_END);
            rb.addRule(RelativeLayout.CENTER_VERTICAL);
            // The start margin offsets the start group from the bar's start edge, and the end
            // margin offsets the end group from its end edge. In a vertical bar they become top
            // and bottom margins.
            lt.setMarginStart(mStartMargin);
            rb.setMarginEnd(mEndMargin);
        } else {
            lt.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lt.addRule(RelativeLayout.CENTER_HORIZONTAL);
            center.addRule(RelativeLayout.CENTER_IN_PARENT);
            rb.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rb.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lt.topMargin = mStartMargin;
            rb.bottomMargin = mEndMargin;
        }
        mLTLayout.setLayoutParams(lt);
        mCenterLayout.setLayoutParams(center);
        mRBLayout.setLayoutParams(rb);
    }

    protected int dip2px(int dp) {
        return AppDisplay.dp2px(dp);
    }

    /** A size read from the dimension resources, which is already in pixels. */
    protected int dip2px_fromDimens(int pixels) {
        return pixels;
    }

    private List<IBaseItem> itemsOf(TB_Position position) {
        if (position == TB_Position.Position_LT) return mLT_Items;
        if (position == TB_Position.Position_CENTER) return mCenter_Items;
        // Any other position, null included, maps to the end group; layoutOf maps positions the
        // same way.
        return mRB_Items;
    }

    private LinearLayout layoutOf(TB_Position position) {
        if (position == TB_Position.Position_LT) return mLTLayout;
        if (position == TB_Position.Position_CENTER) return mCenterLayout;
        return mRBLayout;
    }

    @Override
    public View getContentView() {
        return mRootLayout;
    }

    public LinearLayout getCenterLayout() {
        return mCenterLayout;
    }

    @Override
    public boolean addView(IBaseItem item, TB_Position position) {
        return addView(item, position, itemsOf(position).size());
    }

    @Override
    public boolean addView(IBaseItem item, TB_Position position, int index) {
        List<IBaseItem> items = itemsOf(position);
        // Null, or an item already in this group, returns false and changes nothing.
        if (item == null || items.contains(item)) return false;
        // Out-of-range indexes are clamped: with 3 items, -2 inserts at 0 and 9 appends at 3.
        index = Math.max(0, Math.min(index, items.size()));
        items.add(index, item);
        // A view can have only one parent, so it is detached from any earlier one before it is
        // added here.
        AppUtil.removeViewFromParent(item.getContentView());
        LinearLayout layout = layoutOf(position);
        layout.addView(item.getContentView(), index);
        // The whole group is respaced because an insert at 0 moves the old first child into a slot
        // that needs a gap.
        for (int i = 0; i < layout.getChildCount(); i++) applyInterval(layout.getChildAt(i), i);
        return true;
    }

    @Override
    public boolean removeItem(IBaseItem item) {
        // Groups are searched in enum order, and the search stops at the first list that held the
        // item.
        for (TB_Position position : TB_Position.values()) {
            if (itemsOf(position).remove(item)) {
                layoutOf(position).removeView(item.getContentView());
                return true;
            }
        }
        return false;
    }

    @Override
    public void removeItemByIndex(TB_Position position, int index) {
        List<IBaseItem> items = itemsOf(position);
        // An index outside the group does nothing.
        if (index >= 0 && index < items.size()) removeItem(items.get(index));
    }

    public void removeItems(TB_Position position) {
        List<IBaseItem> items = itemsOf(position);
        items.clear();
        layoutOf(position).removeAllViews();
    }

    @Override
    public void removeAllItems() {
        for (TB_Position position : TB_Position.values()) removeItems(position);
    }

    @Override
    public int getItemsCount(TB_Position position) {
        return itemsOf(position).size();
    }

    @Override
    public IBaseItem getItemByIndex(TB_Position position, int index) {
        List<IBaseItem> items = itemsOf(position);
        // Returns null for any index outside the group instead of throwing.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** The item of that group whose tag is {@code tag}. */
    @Override
    public IBaseItem getItem(TB_Position position, int tag) {
        // Returns the first item in group order with that tag, or null if none has it.
        for (IBaseItem item : itemsOf(position)) {
            if (item.getTag() == tag) return item;
        }
        return null;
    }

    /** Removes the items whose tag is {@code tag}, from every group. */
    public void removeItemByTag(int tag) {
        for (TB_Position position : TB_Position.values()) {
            // Iterates over a copy because removeItem shrinks the live list, and changing the live
            // list mid-iteration would throw ConcurrentModificationException.
            for (IBaseItem item : new ArrayList<>(itemsOf(position))) {
                if (item.getTag() == tag) removeItem(item);
            }
        }
    }

    public List<IBaseItem> getItems(TB_Position position) {
        // Returns the live list; changes made through it do not reach the layout.
        return itemsOf(position);
    }

    @Override
    public void setStartMargin(int margin) {
        mStartMargin = margin;
        // The stored orientation and the root's current size are reused, so only the margin
        // changes.
        initOrientation(mOrientation, mRootLayout.getLayoutParams().width, mRootLayout.getLayoutParams().height);
    }

    public int getStartMargin() {
        return mStartMargin;
    }

    @Override
    public void setEndMargin(int margin) {
        mEndMargin = margin;
        initOrientation(mOrientation, mRootLayout.getLayoutParams().width, mRootLayout.getLayoutParams().height);
    }

    public int getEndMargin() {
        return mEndMargin;
    }

    public int getLeftWidth() {
        // getWidth is 0 until the bar has been measured and laid out; the same holds for
        // getRightWidth.
        return mLTLayout.getWidth();
    }

    public int getRightWidth() {
        return mRBLayout.getWidth();
    }

    @Override
    public void setOrientation(int orientation) {
        // Keeps the root's current width and height and changes only the direction.
        initOrientation(orientation, mRootLayout.getLayoutParams().width, mRootLayout.getLayoutParams().height);
    }

    public void setOrientation(int orientation, int width, int height) {
        initOrientation(orientation, width, height);
    }

    @Override
    public void setVisible(boolean visible) {
        mRootLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        // Applies to the items present now; items added later by addView are not given this state.
        mEnabled = enabled;
        for (TB_Position position : TB_Position.values()) {
            for (IBaseItem item : itemsOf(position)) item.setEnable(enabled);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        mRootLayout.setBackgroundColor(color);
    }

    /** Keeps the center group in the middle of the bar whatever the widths of the side groups. */
    public void setMiddleButtonCenter(boolean center) {
        // initOrientation sets RelativeLayout params on the center group, so the cast holds. A
        // later setOrientation or margin change puts CENTER_IN_PARENT back.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCenterLayout.getLayoutParams();
        if (center) lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        else lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
        mCenterLayout.setLayoutParams(lp);
    }
}
