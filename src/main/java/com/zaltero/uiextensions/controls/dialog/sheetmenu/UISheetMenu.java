/*
 * Keeps a list of SheetItemBean entries and renders them as rows of a vertical layout shown in a
 * UIActionMenu. Every change to entries, title or selection, and every show, calls build, which
 * rebuilds the rows from mItems after the text description header and an optional title. A row tap
 * passes the entry's type to the click listener without closing the menu. The action menu's
 * dismissal is forwarded to the sheet's dismiss listener with this sheet.
 */
package com.zaltero.uiextensions.controls.dialog.sheetmenu;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A sheet menu: a title over a list of entries, shown as an action menu. */
public class UISheetMenu implements ISheetMenu {
    private final Context mContext;
    private final UIActionMenu mMenu;
    private final LinearLayout mContent;
    /**
     * Stays the first child of the content after each build; callers show it and find its parts by
     * the ids set below.
     */
    private final LinearLayout mTextDesLayout;
    private final List<SheetItemBean> mItems = new ArrayList<>();
    private String mTitle;
    /**
     * Read only by setSheetItemSelected, where 1 keeps a single selected entry.
     */
    private int mMode;
    private OnSheetItemClickListener mClickListener;
    private OnSheetDismissListener mDismissListener;

    private UISheetMenu(Context context) {
        mContext = context;
        mMenu = UIActionMenu.newInstance(context);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        // the header with the text description switch: its label, the switch with its thumb, a line under it
        mTextDesLayout = new LinearLayout(context);
        mTextDesLayout.setVisibility(View.GONE);
        TextView label = new TextView(context);
        label.setId(com.zaltero.uiextensions.R.id.sheet_menu_text_des_tv);
        label.setText(com.zaltero.uiextensions.R.string.rd_bar_text_description);
        RelativeLayout button = new RelativeLayout(context);
        button.setId(com.zaltero.uiextensions.R.id.sheet_menu_text_des_btn_ll);
        ImageView thumb = new ImageView(context);
        thumb.setId(com.zaltero.uiextensions.R.id.sheet_menu_text_des_btn);
        // the switch's size as on tablets; its track shows the tint of its state
        button.setBackgroundColor(0xFFFFFFFF);
        int size = com.zaltero.uiextensions.utils.AppDisplay.dp2px(20);
        // The thumb is square, and the track holding it is as tall and twice as wide.
        button.addView(thumb, new RelativeLayout.LayoutParams(size, size));
        View line = new View(context);
        line.setId(com.zaltero.uiextensions.R.id.text_des_line);
        mTextDesLayout.addView(label);
        mTextDesLayout.addView(button, new LinearLayout.LayoutParams(size * 2, size));
        mTextDesLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.zaltero.uiextensions.utils.AppDisplay.dp2px(1)));
        mMenu.setContentView(mContent);
        mMenu.setOnDismissListener(menu -> {
            if (mDismissListener != null) mDismissListener.onDismiss(this);
        });
    }

    public static UISheetMenu newInstance(Context context) {
        return new UISheetMenu(context);
    }

    /** The header above the entries, with the text description switch (hidden until shown). */
    public LinearLayout getTextDesLayout() {
        return mTextDesLayout;
    }

    private SheetItemBean find(int type) {
        // Returns the first entry with that type, or null.
        for (SheetItemBean item : mItems) if (item.type == type) return item;
        return null;
    }

    @Override
    public void addSheetItem(int type) {
        // A type already present is ignored, so no duplicate entry appears. The new entry has only
        // its type, so its row shows the type number until it gets a name.
        if (find(type) != null) return;
        SheetItemBean item = new SheetItemBean();
        item.type = type;
        mItems.add(item);
        build();
    }

    @Override
    public void removeSheetItem(int type) {
        // When the type is absent, remove(null) changes nothing, but the rows are still rebuilt.
        mItems.remove(find(type));
        build();
    }

    @Override
    public void setCustomSheetItem(List<SheetItemBean> items) {
        mItems.clear();
        // The beans themselves are kept, not copied, so later edits to them appear on the next
        // build. Duplicate types are allowed here: find and getSelectedSheetItem see the first
        // one, while setSheetItemSelected touches each.
        mItems.addAll(items);
        build();
    }

    @Override
    public void setSheetItemSelected(int type, boolean selected) {
        // In mode 1 every other entry is cleared: with A selected, selecting B leaves only B, and
        // deselecting B leaves none. In other modes the rest keep their state.
        for (SheetItemBean item : mItems) item.selected = item.type == type ? selected : (mMode == 1 ? false : item.selected);
        build();
    }

    @Override
    public SheetItemBean getSelectedSheetItem() {
        // Returns the first selected entry in list order, or null.
        for (SheetItemBean item : mItems) if (item.selected) return item;
        return null;
    }

    @Override
    public void setSheetItemClickListener(OnSheetItemClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void setOnSheetDismissListener(OnSheetDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public void setMode(int mode) {
        // Nothing is rebuilt; the mode only matters at the next setSheetItemSelected.
        mMode = mode;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
        build();
    }

    @Override
    public void setWidth(int width) {
        mMenu.setWidth(width);
    }

    private void build() {
        // removeAllViews also detaches the header, which is why it can be added again without a
        // parent conflict.
        mContent.removeAllViews();
        mContent.addView(mTextDesLayout);
        if (mTitle != null) {
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            mContent.addView(title);
        }
        for (SheetItemBean item : mItems) {
            TextView row = new TextView(mContext);
            // An entry with no name shows its type number, and icon id 0 shows no icon.
            row.setText(item.name != null ? item.name : String.valueOf(item.type));
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.iconResId, 0, 0, 0);
            row.setEnabled(item.enabled);
            row.setSelected(item.selected);
            row.setPadding(32, 24, 32, 24);
            row.setOnClickListener(v -> {
                // The menu stays open; the listener decides whether to dismiss it.
                if (mClickListener != null) mClickListener.onItemClick(item.type);
            });
            mContent.addView(row);
        }
    }

    @Override
    public void show(ViewGroup parent, Rect rect) {
        // Position 3 with no offset shows the menu below the rectangle.
        show(parent, rect, 3, 0);
    }

    @Override
    public void show(ViewGroup parent, Rect rect, int position, int offset) {
        build();
        mMenu.show(parent, rect, position, offset);
    }

    @Override
    public void update(ViewGroup parent, Rect rect, int position) {
        // Unlike show, this does not rebuild the rows. The action menu moves the window if it is
        // shown, else opens it.
        mMenu.show(parent, rect, position, 0);
    }

    @Override
    public boolean isShowing() {
        return mMenu.isShowing();
    }

    @Override
    public void dismiss() {
        mMenu.dismiss();
    }

    @Override
    public void updateTheme() {
        // Rebuilding recreates every row from the current entries.
        build();
    }
}
