/*
 * Shows a non-focusable popup row of text commands over the document view. setMenuItems turns each
 * integer command id into a white text row titled by a fixed id-to-string switch, and a click
 * passes that id to the listener. show and update place the popup from a rectangle, offset by the
 * document view's position in the window; dismiss and isShowing pass straight through to the
 * popup.
 */
package com.zaltero.uiextensions.controls.propertybar.imp;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.controls.propertybar.listener.AnnotMenuClickListener;

import java.util.ArrayList;

/** The menu shown over a selected object: a row of commands (copy, select all, paste...). */
public class AnnotMenu {
    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final LinearLayout mContent;
    private final PopupWindow mPopup;
    private final ArrayList<Integer> mItems = new ArrayList<>();
    private AnnotMenuClickListener mListener;

    public AnnotMenu(Context context, PDFViewCtrl pdfViewCtrl) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        mContent = new LinearLayout(context);
        mContent.setBackgroundColor(0xFF333333);
        // Not focusable, so the document view keeps focus while the menu is up.
        mPopup = new PopupWindow(mContent, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
    }

    /** The commands, by id: 1 copy, 2 delete, 5 edit, 27 select all; an image's 28 rotate (31 right, 32 left), 29 replace, 30 export; its sources 33 gallery, 34 camera, 44 a file. */
    public void setMenuItems(ArrayList<Integer> items) {
        // Replaces the previous commands entirely; an id given twice makes two rows.
        mItems.clear();
        mItems.addAll(items);
        mContent.removeAllViews();
        for (final int item : items) {
            TextView view = new TextView(mContext);
            view.setTextColor(0xFFFFFFFF);
            view.setPadding(24, 16, 24, 16);
            view.setText(title(item));
            // The listener is read at click time, so setListener may be called before or after
            // this.
            view.setOnClickListener(v -> {
                if (mListener != null) mListener.onMenuItemClick(item);
            });
            mContent.addView(view);
        }
    }

    private String title(int item) {
        switch (item) {
            case 1: return mContext.getString(R.string.fx_string_copy);
            case 2: return mContext.getString(R.string.fx_string_delete);
            case 5: return mContext.getString(R.string.fx_string_edit);
            case 27: return mContext.getString(R.string.fx_string_select_all);
            case 28: return mContext.getString(R.string.fx_string_rotate);
            case 29: return mContext.getString(R.string.fx_string_replace);
            case 30: return mContext.getString(R.string.fx_string_export);
            case 31: return mContext.getString(R.string.fx_string_rotate_right);
            case 32: return mContext.getString(R.string.fx_string_rotate_left);
            case 33: return mContext.getString(R.string.fx_string_galery);
            case 34: return mContext.getString(R.string.fx_string_camera);
            case 41: return mContext.getString(android.R.string.paste);
            case 44: return mContext.getString(R.string.fx_string_from_file);
            // Any id without a case falls back to the platform's select-text-mode string.
            default: return mContext.getString(android.R.string.selectTextMode);
        }
    }

    public void setListener(AnnotMenuClickListener listener) {
        mListener = listener;
    }

    /** Shows the menu above the rectangle (display coordinates). */
    public void show(RectF rect) {
        // Without a window token the view is not attached, and nothing is shown.
        if (mPdfViewCtrl.getWindowToken() == null) return;
        int[] at = place(rect);
        mPopup.showAtLocation(mPdfViewCtrl, Gravity.TOP | Gravity.START, at[0], at[1]);
    }

    /** Moves the shown menu to the rectangle. */
    public void update(RectF rect) {
        int[] at = place(rect);
        // Moves only a popup that is already showing; -1 for width and height keeps its current
        // size.
        if (mPopup.isShowing()) mPopup.update(at[0], at[1], -1, -1);
    }

    /** The menu's place above the rectangle, in the window: the document view's place added. */
    private int[] place(RectF rect) {
        int[] at = new int[2];
        mPdfViewCtrl.getLocationInWindow(at);
        // The top is raised by 120 pixels and clamped at 0 before the view's offset is added: left
        // 40, top 300 in a view at window position (0, 80) gives (40, 260); top 50 gives (40, 80).
        return new int[]{at[0] + (int) rect.left, at[1] + Math.max(0, (int) rect.top - 120)};
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public void dismiss() {
        mPopup.dismiss();
    }
}
