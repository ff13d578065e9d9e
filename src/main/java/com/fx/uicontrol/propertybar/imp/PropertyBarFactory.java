/*
 * Builds a horizontal row of text buttons in a PopupWindow, one button per action index, and
 * reports the tapped index to a listener. createPopup returns the popup with no items.
 * setIndexList fills the row, and showBelow or showAt then places it against a rectangle on the
 * current activity's window. A second show while the popup is visible moves it rather than opening
 * it again.
 */
package com.fx.uicontrol.propertybar.imp;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.util.res.FmResource;

import java.util.ArrayList;

import app.ui.popup.Popup;

/**
 * Makes the popup menus of the property bar: a row of actions given by index (1 copy, 2 delete,
 * 3 comment, 4 reply, 5 edit) that reports the index the user taps.
 */
public class PropertyBarFactory {

    /**
     * Built on the context from AppManager; the row stays empty until setIndexList is called.
     */
    public static Popup createPopup() {
        return new ActionPopup(AppManager.getInstance().getContext());
    }

    /**
     * An index outside 1 to 5 is shown as its number, e.g. 7 shows "7".
     */
    static String label(int index) {
        switch (index) {
            case 1:
                return FmResource.getString("fx_string_copy", R.string.fx_string_copy);
            case 2:
                return FmResource.getString("fx_string_delete", R.string.fx_string_delete);
            case 3:
                return FmResource.getString("fx_string_comment", R.string.fx_string_comment);
            case 4:
                return FmResource.getString("fx_string_reply", R.string.fx_string_reply);
            case 5:
                return FmResource.getString("fx_string_edit", R.string.fx_string_edit);
            default:
                return String.valueOf(index);
        }
    }

    static class ActionPopup implements Popup {
        final LinearLayout row;
        final PopupWindow window;
        ArrayList<Integer> indexes = new ArrayList<>();
        OnIndexSelectedListener listener;

        ActionPopup(Context context) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            // Opaque dark grey behind the white item text.
            row.setBackgroundColor(0xFF333333);
            window = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background, so only the row's own colour shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        @Override
        public void setIndexList(ArrayList<Integer> indexList) {
            // A null list is stored as an empty one, so the field is never null. The row is
            // rebuilt from scratch, so each call replaces the previous buttons.
            indexes = indexList != null ? indexList : new ArrayList<Integer>();
            row.removeAllViews();
            int pad = FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin);
            for (final Integer index : indexes) {
                TextView item = new TextView(row.getContext());
                item.setText(label(index));
                item.setTextColor(0xFFFFFFFF);
                item.setPadding(pad, pad, pad, pad);
                // Each click handler holds its own index and reads the listener only when tapped,
                // so setOnSelectListener may come before or after setIndexList.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onIndexSelected(index);
                        }
                    }
                });
                row.addView(item);
            }
        }

        @Override
        public void setOnSelectListener(OnIndexSelectedListener onSelectListener) {
            listener = onSelectListener;
        }

        @Override
        public void showBelow(RectF theRect, int width, int height, boolean isNeedOffset) {
            // Places the row's top-left corner at the rectangle's bottom-left; width, height and
            // the offset flag do not change the place.
            show((int) theRect.left, (int) theRect.bottom);
        }

        @Override
        public void showAt(RectF theRect, int displayPageIndex, int anchorRectScreenPaddingLeft, boolean isNeedOffset) {
            // Places the row's top-left corner at the rectangle's top-left, moved right by the
            // padding.
            show((int) theRect.left + anchorRectScreenPaddingLeft, (int) theRect.top);
        }

        void show(int x, int y) {
            // Without a current activity there is no window to show on, so the call does nothing.
            if (AppManager.getInstance().getActivity() == null) return;
            View parent = AppManager.getInstance().getActivity().getWindow().getDecorView();
            if (window.isShowing()) {
                // A popup already on screen is moved in place; -1 for width and height keeps its
                // current size.
                window.update(x, y, -1, -1);
            } else {
                window.showAtLocation(parent, Gravity.LEFT | Gravity.TOP, x, y);
            }
        }

        @Override
        public void dismiss() {
            window.dismiss();
        }

        @Override
        public boolean isShowing() {
            return window.isShowing();
        }
    }
}
