/*
 * Builds a tool bar as a RelativeLayout holding three LinearLayout groups, pinned to the start,
 * centre and end of the bar, plus an optional centred title. Each group has a matching item list.
 * Adding or removing an item changes that list, and layoutGroup then rebuilds the group's children
 * from it, so the lists, not the views, record what the bar holds. The spacing flags live in
 * fields that layoutGroup reads, so changing one of them lays out all three groups again.
 */
package com.fx.uicontrol.toolbar;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fx.app.theme.ThemeUtil2;
import com.fx.uicontrol.theme.UIThemeRelativeLayout;
import com.fx.uicontrol.theme.UIThemeTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

/**
 * A bar of items in three groups: start (left or top), centre and end (right or bottom).
 * Orientation 0 lays the bar out horizontally, 1 vertically. Items in a group are ordered by tag.
 */
public class BaseBar2 implements IUIBaseBar {
    protected int orientation;
    protected UIThemeRelativeLayout barLayout;
    /**
     * Index 0 is the start, 1 the centre and 2 the end; groups[g] shows the items in items.get(g).
     */
    private final LinearLayout[] groups = new LinearLayout[3];
    /**
     * One list per group, kept sorted by ItemTagComparator after every addition.
     */
    private final List<List<IUIBaseBarItem>> items = new ArrayList<>();
    private UIThemeTextView titleView;
    /**
     * Gap in pixels before every item except the first; layoutGroup does not use it when items are
     * evenly spaced.
     */
    private int itemInterval;
    /**
     * Stored so applyTheme can resolve the colour again; 0 means no background.
     */
    private int backgroundColorAttr;
    private boolean evenlySpaced;
    private boolean fillWidth;
    private boolean itemsCentered;

    public BaseBar2(Context context) {
        this(context, 0);
    }

    public BaseBar2(Context context, int orientation) {
        // Width 0 makes the bar fill its parent's width; the height wraps the items.
        this(context, orientation, 0, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    /** A width or height of 0 fills the parent; centerItems centres the items of each group. */
    public BaseBar2(Context context, int orientation, int width, int height, boolean centerItems) {
        this.orientation = orientation;
        barLayout = new BarContentLayout(context, this);
        barLayout.setId(View.generateViewId());
        // Group g gets rules[g]: the start group sits at the left (or top), the centre group in
        // the middle, and the end group at the right (or bottom).
        int[] rules = orientation == 0
                ? new int[]{RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_IN_PARENT, RelativeLayout.ALIGN_PARENT_RIGHT}
                : new int[]{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_IN_PARENT, RelativeLayout.ALIGN_PARENT_BOTTOM};
        for (int i = 0; i < 3; i++) {
            groups[i] = new LinearLayout(context);
            groups[i].setOrientation(orientation == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            groups[i].setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(rules[i]);
            // Each group is also centred across the bar, so a group thinner than the bar sits in
            // the middle of its thickness.
            lp.addRule(orientation == 0 ? RelativeLayout.CENTER_VERTICAL : RelativeLayout.CENTER_HORIZONTAL);
            barLayout.addView(groups[i], lp);
            // Added in step with the groups, so a list's index matches its group's index.
            items.add(new ArrayList<IUIBaseBarItem>());
        }
        setBarSize(orientation, width, height);
        // Runs after the groups exist, because it sets their gravity.
        setItemsCentered(centerItems);
    }

    /**
     * Example: 8 dp at density 1.5 gives 12 px; the cast drops any fraction.
     */
    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                barLayout.getContext().getResources().getDisplayMetrics());
    }

    protected void setBarSize(int orientation, int width, int height) {
        this.orientation = orientation;
        // 0 turns into MATCH_PARENT and any other value passes through, so WRAP_CONTENT or a pixel
        // size also work. setFillParent later edits these same params.
        barLayout.setLayoutParams(new ViewGroup.LayoutParams(
                width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width,
                height == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : height));
    }

    void onContentLayout(int l, int t, int r, int b) {
    }

    void onContentMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    }

    @Override
    public UIThemeRelativeLayout getContentView() {
        return barLayout;
    }

    @Override
    public void setTitle(String title) {
        // Created on first use. It is added after the groups, so it draws above them, and it
        // centres on the bar like the centre group.
        if (titleView == null) {
            titleView = new UIThemeTextView(barLayout.getContext());
            titleView.setSingleLine(true);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            barLayout.addView(titleView, lp);
        }
        titleView.setText(title);
    }

    /** The title with its text size in sp and its colour from a theme attribute. */
    public void setTitleStyle(String title, float size, int colorAttr) {
        setTitle(title);
        // The size is in sp, which is the unit TextView.setTextSize(float) takes.
        titleView.setTextSize(size);
        // A colorAttr of 0 keeps the current colour; otherwise the attribute is recorded on the
        // view and its current colour applied at once.
        if (colorAttr != 0) {
            titleView.setThemeTextColorAttr(colorAttr);
            titleView.setTextColor(ThemeUtil2.resolveThemeColor(colorAttr));
        }
    }

    public String getTitleText() {
        // Null until setTitle has run.
        return titleView == null ? null : titleView.getText().toString();
    }

    public View getTitleView() {
        return titleView;
    }

    @Override
    public boolean addItem(IUIBaseBarItem item) {
        // Always reports success, even for a null item, which addItemAt ignores.
        addItemAt(item, ItemPosition.Position_LT);
        return true;
    }

    /** A null position puts the item at the start. */
    @Override
    public void addItemAt(IUIBaseBarItem item, ItemPosition position) {
        if (item == null) return;
        if (position == null) position = ItemPosition.Position_LT;
        // The position's ordinal selects both the item list and the group.
        List<IUIBaseBarItem> list = items.get(position.ordinal());
        list.add(item);
        // Collections.sort is stable, so items with equal tags keep the order they were added in.
        Collections.sort(list, new ItemTagComparator());
        // Only this group is rebuilt; the other groups keep their views.
        layoutGroup(position.ordinal());
    }

    @Override
    public boolean removeItem(int viewId) {
        // Matches the item whose content view carries this id.
        return removeFirst(item -> item.getContentView().getId() == viewId);
    }

    public boolean removeItem(IUIBaseBarItem item) {
        return removeFirst(each -> each == item);
    }

    public boolean removeItemByTag(int tag) {
        return removeFirst(item -> item.getTag() == tag);
    }

    /** Removes the first item, in group order, that matches, and lays its group out again. */
    private boolean removeFirst(Predicate<IUIBaseBarItem> match) {
        for (int g = 0; g < 3; g++) {
            // Groups are searched start, centre, end, and each in tag order, so only the first
            // match is removed when several match.
            for (IUIBaseBarItem item : items.get(g)) {
                if (match.test(item)) {
                    // The return follows the removal at once, so the for-each iterator is never
                    // advanced after the list changes and no ConcurrentModificationException
                    // occurs.
                    items.get(g).remove(item);
                    layoutGroup(g);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void removeAllItems() {
        for (int g = 0; g < 3; g++) {
            items.get(g).clear();
            groups[g].removeAllViews();
        }
    }

    public void setBarVisibility(int visibility) {
        barLayout.setVisibility(visibility);
    }

    @Override
    public void setStartMargin(int margin) {
        // The start is the left side of a horizontal bar and the top of a vertical one. It is set
        // as padding, so the groups and title all move in, and the other three sides keep their
        // padding.
        if (orientation == 0) {
            barLayout.setPadding(margin, barLayout.getPaddingTop(), barLayout.getPaddingRight(), barLayout.getPaddingBottom());
        } else {
            barLayout.setPadding(barLayout.getPaddingLeft(), margin, barLayout.getPaddingRight(), barLayout.getPaddingBottom());
        }
    }

    @Override
    public void setEndMargin(int margin) {
        if (orientation == 0) {
            barLayout.setPadding(barLayout.getPaddingLeft(), barLayout.getPaddingTop(), margin, barLayout.getPaddingBottom());
        } else {
            barLayout.setPadding(barLayout.getPaddingLeft(), barLayout.getPaddingTop(), barLayout.getPaddingRight(), margin);
        }
    }

    @Override
    public void setItemInterval(int interval) {
        itemInterval = interval;
        // The interval is written into each item's margins, so every group must be rebuilt for it
        // to take effect.
        relayout();
    }

    /** The items share the bar's length in equal parts (one group spanning the bar). */
    public void setItemsEvenlySpaced(boolean evenlySpaced) {
        this.evenlySpaced = evenlySpaced;
        relayout();
    }

    /** Each item takes the full breadth of the bar. */
    public void setItemsFillWidth(boolean fillWidth) {
        this.fillWidth = fillWidth;
        relayout();
    }

    public void setItemsCentered(boolean centered) {
        itemsCentered = centered;
        // Only gravity changes and the groups are not rebuilt. With centring off, items stay on
        // the bar's centre line across it but pack toward the group's start along it, which shows
        // when a group spans the bar.
        for (LinearLayout group : groups) {
            group.setGravity(centered ? Gravity.CENTER : (orientation == 0 ? Gravity.CENTER_VERTICAL : Gravity.CENTER_HORIZONTAL));
        }
    }

    /** The bar fills its parent's length. */
    public void setFillParent(boolean fill) {
        // Changes only the length along the orientation and leaves the thickness as it was; it
        // relies on the layout params set in the constructor.
        ViewGroup.LayoutParams lp = barLayout.getLayoutParams();
        if (orientation == 0) {
            lp.width = fill ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            lp.height = fill ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        barLayout.setLayoutParams(lp);
    }

    public void setBackgroundColorAttr(int colorAttr) {
        backgroundColorAttr = colorAttr;
        barLayout.setThemeBackgroundColorAttr(colorAttr);
        // 0 removes the background; any other attribute is resolved to its current colour right
        // away.
        if (colorAttr != 0) {
            barLayout.setBackgroundColor(ThemeUtil2.resolveThemeColor(colorAttr));
        } else {
            barLayout.setBackground(null);
        }
    }

    /** The bar's background colour from a theme attribute. */
    public void setBackgroundAttr(int colorAttr) {
        setBackgroundColorAttr(colorAttr);
    }

    /** Colours the bar again after a theme change. */
    public void applyTheme(int theme) {
        // Resolves the stored attribute again, which can give a different colour under the new
        // theme.
        if (backgroundColorAttr != 0) {
            barLayout.setBackgroundColor(ThemeUtil2.resolveThemeColor(backgroundColorAttr));
        }
        if (titleView != null) {
            titleView.invalidate();
        }
    }

    private void relayout() {
        for (int g = 0; g < 3; g++) {
            layoutGroup(g);
        }
    }

    private void layoutGroup(int g) {
        LinearLayout group = groups[g];
        group.removeAllViews();
        RelativeLayout.LayoutParams glp = (RelativeLayout.LayoutParams) group.getLayoutParams();
        // Only a non-empty group spans the bar when items are evenly spaced; an empty group stays
        // wrap-content, so it takes no room over the others.
        boolean span = evenlySpaced && !items.get(g).isEmpty();
        if (orientation == 0) {
            glp.width = span ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            glp.height = span ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        group.setLayoutParams(glp);
        List<IUIBaseBarItem> list = items.get(g);
        for (int i = 0; i < list.size(); i++) {
            View v = list.get(i).getContentView();
            // The group was just emptied, so any parent still held is elsewhere, e.g. another
            // group or bar; addView throws for a view that already has a parent.
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            LinearLayout.LayoutParams lp;
            if (orientation == 0) {
                // Evenly spaced items get length 0 and weight 1, so they split the group's length
                // equally: three items in a 300 px group get 100 px each. fillWidth makes each
                // item span the bar's thickness.
                lp = new LinearLayout.LayoutParams(evenlySpaced ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT,
                        fillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
                // The interval goes only between items: three items with an interval of 8 add 16
                // px in all.
                if (i > 0 && !evenlySpaced) lp.leftMargin = itemInterval;
            } else {
                lp = new LinearLayout.LayoutParams(fillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                        evenlySpaced ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i > 0 && !evenlySpaced) lp.topMargin = itemInterval;
            }
            if (evenlySpaced) lp.weight = 1;
            // Centres each item in its own cell, which shows when items are evenly spaced or fill
            // the bar.
            lp.gravity = Gravity.CENTER;
            group.addView(v, lp);
        }
    }
}
