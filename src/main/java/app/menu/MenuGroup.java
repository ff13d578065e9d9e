/*
 * Holds the items of one menu section and their views. It inflates a group layout whose title row
 * is hidden and keeps items sorted by ascending item id. After each addItem it rebuilds the
 * content layout from scratch, so item order and dividers match the list. Removal drops the item
 * from the list and detaches its container view without a rebuild.
 */
package app.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;

import java.util.ArrayList;

public class MenuGroup {
    private int id;
    protected ArrayList<MenuItem2> items;
    private View view;
    private LinearLayout contentLayout;
    private View dividerView;
    private boolean showDividers = true;

    public MenuGroup(int Id, String title) {
        id = Id;
        AppManager.getInstance().getContext();
        items = new ArrayList<>();

        view = View.inflate(AppManager.getInstance().getActivity(), R.layout._30500_view_menu_more_group, null);
        contentLayout = (LinearLayout) view.findViewById(R.id.menu_more_group_content_ly);
        ((TextView) view.findViewById(R.id.menu_more_group_title)).setText(title == null ? "" : title);
        // The title row is hidden, so the title set above is never shown.
        view.findViewById(R.id.menu_more_group_title_ly).setVisibility(View.GONE);
        dividerView = view.findViewById(R.id.menu_more_group_divider);

    }

    private void addItemView(MenuItem2 item) {
        // A view can have only one parent, and addView throws if the container still belongs to
        // another layout, so it is detached first.
        if (item.getContainer().getParent() != null) {
            ((ViewGroup) item.getContainer().getParent()).removeView(item.getContainer());
        }
        contentLayout.addView(item.getContainer(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Removes and re-adds every item view so the on-screen order matches the sorted list; the last
     * item never shows its divider, and the others follow showDividers.
     */
    private void layoutItems() {
        contentLayout.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            MenuItem2 item = items.get(i);
            if (i == items.size() - 1) {
                item.setDividerVisible(false);
            } else {
                item.setDividerVisible(showDividers);
            }
            addItemView(item);
        }
    }

    /**
     * The same object is ignored; otherwise the item goes before the first item whose id is
     * greater or equal, so ids 1, 3, 5 plus a new 3 give 1, new 3, old 3, 5. Each add triggers a
     * full layoutItems pass.
     */
    public void addItem(MenuItem2 item) {
        int itemId = item.getItemId();

        if (items.contains(item))
            return;

        if (items.size() != 0) {
            int size = items.size();

            for (int i = 0; i < size; i++) {
                if (itemId <= items.get(i).getItemId()) {
                    items.add(i, item);
                    break;
                }
                if (i == size - 1) {
                    items.add(item);
                    break;
                }
            }
        } else {
            items.add(item);
        }
        layoutItems();
    }

    public MenuItem2 getItemById(int Id) {
        MenuItem2 item = null;
        if (items.size() > 0) {
            for (MenuItem2 item1 : items) {
                if (item1.getItemId() == Id) {
                    item = item1;
                    break;
                }
            }
        }
        return item;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1, as
     * ArrayList.get does.
     */
    public MenuItem2 getItemAt(int position) {
        return items.get(position);
    }

    public int getItemCount() {
        return items.size();
    }

    public int getId() {
        return id;
    }

    public View getView() {
        return view;
    }

    public void clearItems() {
        items.clear();
    }

    /**
     * Only the first item with the id is removed; the break right after remove also keeps the
     * for-each loop from touching the list after it changed, which would throw
     * ConcurrentModificationException.
     */
    public void removeItemById(int Id) {
        if (items.size() > 0) {
            for (MenuItem2 item : items) {
                if (item.getItemId() == Id) {
                    contentLayout.removeView(item.getContainer());
                    items.remove(item);
                    break;
                }
            }
        }
    }

    public void removeItem(MenuItem2 item) {
        if (items.size() > 0) {
            items.remove(item);
            contentLayout.removeView(item.getContainer());
        }
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes effect the next time layoutItems runs, which happens on addItem.
     */
    public void setShowDividers(boolean showDividers) {
        this.showDividers = showDividers;
    }
}
