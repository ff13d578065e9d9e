package com.zaltero.uiextensions.controls.dialog.sheetmenu;

import android.graphics.Rect;
import android.view.ViewGroup;

import java.util.List;

/** A menu of entries (a sheet on phones, a popup on tablets); a tap tells the listener the entry's type. */
public interface ISheetMenu {
    interface OnSheetDismissListener {
        void onDismiss(ISheetMenu menu);
    }

    interface OnSheetItemClickListener {
        void onItemClick(int itemType);
    }

    /** Adds one of the standard entries by type. */
    void addSheetItem(int type);

    void removeSheetItem(int type);

    void setCustomSheetItem(List<SheetItemBean> items);

    void setSheetItemSelected(int type, boolean selected);

    SheetItemBean getSelectedSheetItem();

    void setSheetItemClickListener(OnSheetItemClickListener listener);

    void setOnSheetDismissListener(OnSheetDismissListener listener);

    /** 0 a plain list, 1 a list with the selected entry marked. */
    void setMode(int mode);

    void setTitle(String title);

    void setWidth(int width);

    void show(ViewGroup parent, Rect rect);

    void show(ViewGroup parent, Rect rect, int position, int offset);

    void update(ViewGroup parent, Rect rect, int position);

    boolean isShowing();

    void dismiss();

    void updateTheme();
}
