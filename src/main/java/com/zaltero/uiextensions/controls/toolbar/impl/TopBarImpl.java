/*
 * A top toolbar that adds a divider line under the bar and keeps center tab items from crowding
 * the side sections. Tab items are tracked both in mCenter_Items and as children of mCenterLayout,
 * and addTabItem, moveTabItem and removeTabItem update both. On pads, after adds the bar measures
 * its three sections and drops center items from the end of the list until they fit; on phones
 * nothing is dropped. getContentView lazily wraps the root with the divider, and setVisible then
 * targets that wrapper.
 */
package com.zaltero.uiextensions.controls.toolbar.impl;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;

import java.util.List;

public class TopBarImpl extends BaseBarImpl {

    public interface AddTabItemHandler {
        void onAddTabItem();
    }

    View solidLine;
    private LinearLayout wrapperLayout = null;
    /**
     * These start as dp values; loadDimensions replaces them with pixel sizes from resources, or
     * converts these defaults if the lookup throws.
     */
    protected int mBarHeight = 56;
    protected int mSolidLineHeight = 1;
    private boolean showSolidLine = true;

    private IBaseItem expandItem;
    public TopBarImpl.AddTabItemHandler mAddTabItemHandler;

    public TopBarImpl(Context context) {
        super(context, 0);
        loadDimensions();
        // loadDimensions must run first so the orientation setup receives the pixel height rather
        // than the raw dp default.
        initOrientation(0, -1, mBarHeight);
    }

    private void loadDimensions() {
        try {
            mBarHeight = AppResource.getDimensionPixelSize(mContext, R.dimen.ux_topbar_height);
        } catch (Exception e) {
            mBarHeight = dip2px(mBarHeight);
        }

        try {
            mSolidLineHeight = AppResource.getDimensionPixelSize(mContext, R.dimen.ux_list_divider_height);
        } catch (Exception e) {
            mSolidLineHeight = dip2px(mSolidLineHeight);
        }
    }

    public boolean isLayoutOverlap() {
        boolean overlap = false;
        // UNSPECIFIED lets each section report its natural width instead of being squeezed by the
        // current bar width.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        this.mLTLayout.measure(w, h);
        this.mCenterLayout.measure(w, h);
        this.mRBLayout.measure(w, h);

        int lTWidth = this.mLTLayout.getMeasuredWidth();
        int centerWidth = this.mCenterLayout.getMeasuredWidth();
        int bRWidth = this.mRBLayout.getMeasuredWidth();
        int centerLeftMargin = AppResource.getDimensionPixelSize(mContext, R.dimen.ux_pad_center_marginleft);
        int centerRightMargin = AppResource.getDimensionPixelSize(mContext, R.dimen.ux_pad_center_marginright);
        int activityHalfWidth = AppDisplay.getActivityWidth() / 2;
        // Each side adds its section width, its bar margin, half the center width and a center
        // margin, then compares the sum with half the activity width, which treats the center as
        // centered. Example: a 1200px activity gives 600; 250 + 16 + 400/2 + 24 = 490, so there is
        // no left overlap.
        boolean isLeftOverlap = (lTWidth + this.getStartMargin() + centerWidth / 2 + centerLeftMargin) > activityHalfWidth;
        boolean isRightOverlap = (bRWidth + this.getEndMargin() + centerWidth / 2 + centerRightMargin) > activityHalfWidth;
        if (isLeftOverlap || isRightOverlap) {
            overlap = true;
        }
        return overlap;
    }

    // On pads, drops trailing center items until the layout no longer overlaps; phones always report false.
    private boolean removeOverflowItems() {
        if (AppDisplay.isPad()) {
            boolean isCenterWidthTooSmall = isLayoutOverlap();
            boolean isRemoved = false;
            // Each pass removes the last list item from both the list and the layout, then
            // measures again. The loop ends once things fit or no tab items remain, so in the
            // worst case all of them are removed.
            while (isCenterWidthTooSmall && mCenter_Items.size() != 0) {
                IBaseItem lst = mCenter_Items.get(mCenter_Items.size() - 1);
                mCenter_Items.remove(lst);
                mCenterLayout.removeView(lst.getContentView());
                isCenterWidthTooSmall = isLayoutOverlap();
                isRemoved = true;
            }
            return isRemoved;
        }
        return false;
    }

    public IBaseItem addExpandItem() {
        mCenterLayout.setVisibility(View.VISIBLE);
        // The expand item goes into the layout only, not into mCenter_Items, so trimming and
        // resetTabLayout never remove it.
        expandItem = new BaseItemImpl(mContext, R.drawable.top_pop_expand_icon);
        mCenterLayout.addView(expandItem.getContentView(), this.mLastItemLayoutParams);
        return expandItem;
    }

    public boolean addTabItem(IBaseItem item) {
        mCenter_Items.add(item);
        mCenterLayout.setVisibility(View.VISIBLE);
        int index = -1;
        if (expandItem != null) {
            // If the expand item is still a child, new tabs are inserted just before it so it
            // stays last; otherwise indexOfChild gives -1 and the tab is appended.
            index = mCenterLayout.indexOfChild(expandItem.getContentView());
        }
        // Detaching first is required because Android refuses to add a view that already has a
        // parent.
        AppUtil.removeViewFromParent(item.getContentView());
        if (index != -1) {
            mCenterLayout.addView(item.getContentView(), index, mCenterItemLayoutParams);
        } else {
            mCenterLayout.addView(item.getContentView(), mCenterItemLayoutParams);
        }
        // Returns false whenever trimming removed at least one center item.
        return !removeOverflowItems();
    }

    public boolean addTabItem(int index, IBaseItem item) {
        // An index beyond the list size adds nothing and still returns true. The same index is
        // used for the list and the layout, so their orders must match.
        if (index <= mCenter_Items.size()) {
            mCenter_Items.add(index, item);
            AppUtil.removeViewFromParent(item.getContentView());
            mCenterLayout.addView(item.getContentView(), index, mCenterItemLayoutParams);
            return !removeOverflowItems();
        }
        return true;
    }

    public void moveTabItem(int index, IBaseItem item) {
        // Items not already present are ignored; the index applies to the list after the item's
        // removal.
        if (mCenter_Items.contains(item)) {
            mCenter_Items.remove(item);
            mCenterLayout.removeView(item.getContentView());
            mCenter_Items.add(index, item);
            mCenterLayout.addView(item.getContentView(), index, mCenterItemLayoutParams);
        }
    }

    public void removeTabItem(IBaseItem item) {
        mCenter_Items.remove(item);
        mCenterLayout.removeView(item.getContentView());
    }

    public boolean containsTabItam(IBaseItem item) {
        return mCenter_Items.contains(item);
    }

    public void resetTabLayout(List<IBaseItem> items) {
        // Only views of listed items are detached, so the expand item remains in the layout.
        for (int i = 0; i < mCenter_Items.size(); i++) {
            mCenterLayout.removeView(mCenter_Items.get(i).getContentView());
        }
        mCenter_Items.clear();
        for (int i = 0; i < items.size(); i++) {
            boolean isAdded = addTabItem(items.get(i));
            // Stops at the first add that caused trimming; the remaining items are never added.
            if (!isAdded) {
                break;
            }
        }
    }

    public void setAddTabItemHandler(AddTabItemHandler addTabItemHandler) {
        mAddTabItemHandler = addTabItemHandler;
    }

    public LinearLayout getCenterLayout() {
        return mCenterLayout;
    }

    @Override
    public View getContentView() {
        if (mOrientation == 0) {
            // Built once, on the first call made while the line is enabled. If the line is turned
            // off later, the bare root is returned while it is still inside the wrapper.
            if (wrapperLayout == null && showSolidLine) {
                wrapperLayout = new LinearLayout(mRootLayout.getContext());
                wrapperLayout.setOrientation(LinearLayout.VERTICAL);
                wrapperLayout.addView(mRootLayout);
                solidLine = new View(mRootLayout.getContext());
                solidLine.setBackgroundColor(AppResource.getColor(mContext, R.color.p1));
                wrapperLayout.addView(solidLine);
                solidLine.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
                solidLine.getLayoutParams().height = dip2px_fromDimens(mSolidLineHeight);
            }

            if (wrapperLayout != null && showSolidLine) {
                return wrapperLayout;
            }
            return mRootLayout;
        }
        return mRootLayout;
    }

    @Override
    public boolean addView(IBaseItem item, BaseBar.TB_Position position) {
        boolean addView = super.addView(item, position);
        // The result from super is returned unchanged even if trimming then removes center items.
        removeOverflowItems();
        return addView;
    }

    @Override
    public boolean addView(IBaseItem item, BaseBar.TB_Position position, int index) {
        boolean addView = super.addView(item, position, index);
        // The handler is notified only on phones, where no trimming follows.
        if (!AppDisplay.isPad() && mAddTabItemHandler != null) {
            mAddTabItemHandler.onAddTabItem();
        }
        removeOverflowItems();
        return addView;
    }

    public void setShowSolidLine(boolean isShow) {
        showSolidLine = isShow;
    }

    public void setShowSolidLineColor(int color) {
        // Has no effect until getContentView has created the line.
        if (solidLine != null) {
            solidLine.setBackgroundColor(color);
        }
    }

    public int getLeftWidth() {
        // This is the laid-out width, which is 0 before the bar has gone through layout.
        return mLTLayout.getWidth();
    }

    public int getRightWidth() {
        return mRBLayout.getWidth();
    }

    @Override
    public void setVisible(boolean visible) {
        int result;
        if (visible) {
            result = View.VISIBLE;
        } else {
            result = View.INVISIBLE;
        }
        if (mOrientation == 0) {
            // Once the wrapper exists it is hidden instead of the root, so the divider hides along
            // with the bar.
            if (wrapperLayout != null) {
                wrapperLayout.setVisibility(result);
                return;
            }
        }
        mRootLayout.setVisibility(result);
    }
}
