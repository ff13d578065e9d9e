/*
 * Shows menu groups as rows of a UIActionListView. The adapter reads the inherited groups list
 * directly, one row per group, and onGroupsChanged refreshes it whenever MenuContainer adds a
 * group. The height methods measure each group or item view unconstrained, then add the slider
 * height and twice the shadow length when the list view has those enabled. A caller can therefore
 * size the menu to fit all items or only the first few.
 */
package app.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fx.app.AppManager;
import com.fx.uicontrol.dragable.UIActionListView;

public class ActionListMenu extends MenuContainer {

    protected UIActionListView listView;
    BaseAdapter adapter = new BaseAdapter() {
        public int getCount() {
            if (groups.size() == 0) return 0;
            return groups.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        // Each row is the group's own view, so convertView is ignored; the list layout params make
        // the row fill the width and wrap its height.
        public View getView(int position, View convertView, ViewGroup parent) {
            View groupView = groups.get(position).getView();
            groupView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return groupView;
        }
    };

    public ActionListMenu(boolean shadowEnable, boolean drag, boolean showSlider) {
        listView = new UIActionListView(AppManager.getInstance().getContext(), null, shadowEnable, drag, showSlider);
        listView.getListView().setAdapter(adapter);
        // A zero divider height turns off the list's own separators between groups.
        listView.getListView().setDividerHeight(0);
    }

    @Override
    protected void onGroupsChanged() {
        adapter.notifyDataSetChanged();
    }

    public UIActionListView getListView2() {
        return listView;
    }

    public View getView2() {
        return listView;
    }

    /**
     * Counts items across all groups, not groups, so the result can differ from the adapter's row
     * count.
     */
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            MenuGroup group = groups.get(i);
            count += group.getItemCount();
        }
        return count;
    }

    public int getContentHeight() {
        float height = 0;

        for (int i = 0; i < groups.size(); i++) {
            MenuGroup group = groups.get(i);
            View groupView = group.getView();
            // measure(0, 0) passes an UNSPECIFIED spec on both axes, so the height is the view's
            // natural height whatever the list's width.
            groupView.measure(0, 0);
            height += groupView.getMeasuredHeight();
        }

        if (listView.getShowSlider()) {
            height += UIActionListView.getSliderHeight();
        }
        if (listView.getShadowEnabled()) {
            // The shadow length is counted twice.
            height += getShadowLength() * 2;
        }
        return (int) height;
    }

    /**
     * Sums heights for only the first count items: whole groups are added while they fit, and the
     * group that would pass count is measured item by item. For groups of 3 and 4 items and a
     * count of 5, the first group's full view is added, then items 0 and 1 of the second, for 5
     * items in all. A count of 0 or less yields only the slider and shadow extras.
     */
    public int getHeightForCount(int count) {
        float height = 0;
        int cnt = 0;
        for (int i = 0; i < groups.size(); i++) {
            if (cnt >= count) {
                break;
            }
            MenuGroup group = groups.get(i);

            if (group.getItemCount() + cnt > count) {
                // Only part of this group's items are shown
                for (int j = 0; j < group.getItemCount(); j++) {
                    View container = group.getItemAt(j).getContainer();
                    container.measure(0, 0);
                    height += container.getMeasuredHeight();
                    if (++cnt >= count) {
                        break;
                    }
                }
            } else {
                View v = group.getView();
                v.measure(0, 0);
                height += v.getMeasuredHeight();
                cnt += group.getItemCount();
            }
        }

        if (listView.getShowSlider()) {
            height += UIActionListView.getSliderHeight();
        }
        if (listView.getShadowEnabled()) {
            height += getShadowLength() * 2;
        }
        return (int) height;
    }

    public int getShadowLength() {
        return listView.getShadowLength();
    }

    public void setListHeaderHeight(int height) {
        listView.setHeaderHeight(height);
    }
}
