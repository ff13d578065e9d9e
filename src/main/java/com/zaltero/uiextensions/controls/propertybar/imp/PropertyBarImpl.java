/*
 * Keeps int, float and string values and titles in maps keyed by property flag, and shows a
 * focusable popup over the document view. Each show rebuilds the content from the flags in
 * mProperties, lowest bit first: a title row where one is set, then the caller's custom view for
 * that flag or, for flag 1, a row of swatches from mColors. A swatch click stores its color as the
 * flag's int value and reports it. The popup's dismiss callback tells the dismiss listener unless
 * dismiss(true) asked for silence.
 */
package com.zaltero.uiextensions.controls.propertybar.imp;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.annots.common.UIFillView;
import com.zaltero.uiextensions.utils.AppDisplay;

import java.util.HashMap;

/**
 * The property bar as a popup: the titles of the shown properties and, for color properties
 * (flag 1), a row of color swatches that set the value and tell the listener.
 */
public class PropertyBarImpl implements com.zaltero.uiextensions.controls.propertybar.IPropertyBar {
    public static final long PROPERTY_COLOR = 1L;

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final HashMap<Long, Integer> mInts = new HashMap<>();
    private final HashMap<Long, Float> mFloats = new HashMap<>();
    private final HashMap<Long, String> mStrings = new HashMap<>();
    private final HashMap<Long, String> mTitles = new HashMap<>();
    private final PopupWindow mPopup;
    private final LinearLayout mContent;
    private long mProperties;
    private int[] mColors = DEFAULT_COLORS;
    private boolean mShowArrow;
    private final HashMap<Long, View> mCustomViews = new HashMap<>();
    private int mBottomOffset;
    private PropertyChangeListener mListener;
    private OnDismissListener mDismissListener;
    /**
     * Set by dismiss(silent) just before dismissing and reset in the popup's dismiss callback, so
     * only that one dismissal is silent; a later outside touch reports normally.
     */
    private boolean mSilentDismiss;
    /**
     * Last anchor and position given to show, kept so requestLayout can place the bar again in the
     * same spot.
     */
    private RectF mAnchor;
    private int mPosition;

    public PropertyBarImpl(Context context, PDFViewCtrl pdfViewCtrl) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setBackgroundColor(0xFFFFFFFF);
        mPopup = new PopupWindow(mContent, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopup.setOnDismissListener(() -> {
            if (!mSilentDismiss && mDismissListener != null) mDismissListener.onDismiss();
            mSilentDismiss = false;
        });
    }

    @Override
    public void setPropertyChangeListener(PropertyChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void setColors(int[] colors) {
        // Copied, so later changes to the caller's array do not change the swatches.
        mColors = colors.clone();
    }

    @Override
    public void setArrowVisible(boolean showArrow) {
        mShowArrow = showArrow;
    }

    @Override
    public void addCustomItem(long property, View view, int x, int y) {
        mCustomViews.put(property, view);
    }

    @Override
    public void show(RectF rect, boolean showMask) {
        // Delegates with position 4, which places the bar from the rectangle's top.
        show(rect, showMask, 4);
    }

    @Override
    public void setDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    private void build() {
        mContent.removeAllViews();
        // Visits single-bit flags from 1 upward while they do not exceed mProperties: with
        // mProperties 5 (binary 101) it checks 1, 2 and 4 and passes over 2. The flag != 0 test
        // ends the loop once the bit shifts out past bit 63.
        for (long flag = 1; flag != 0 && flag <= mProperties; flag <<= 1) {
            if ((mProperties & flag) == 0) continue;
            final long property = flag;
            if (mTitles.containsKey(property)) {
                TextView title = new TextView(mContext);
                title.setText(mTitles.get(property));
                mContent.addView(title);
            }
            View custom = mCustomViews.get(property);
            if (custom != null) {
                // A view can have only one parent, so the custom view is detached from the
                // previous build's content before being added again.
                if (custom.getParent() instanceof android.view.ViewGroup) ((android.view.ViewGroup) custom.getParent()).removeView(custom);
                mContent.addView(custom);
            } else if (property == PROPERTY_COLOR) {
                LinearLayout row = new LinearLayout(mContext);
                int size = AppDisplay.dp2px(30);
                for (final int color : mColors) {
                    UIFillView swatch = new UIFillView(mContext);
                    swatch.setFillColors(new int[]{color});
                    // Marks the swatch whose color equals the stored int; with no stored value the
                    // map gives null and no swatch is selected.
                    swatch.setSelected(Integer.valueOf(color).equals(mInts.get(property)));
                    swatch.setOnClickListener(v -> {
                        setInt(property, color);
                        if (mListener != null) mListener.onValueChanged(property, color);
                    });
                    row.addView(swatch, new LinearLayout.LayoutParams(size, size));
                }
                mContent.addView(row);
            }
        }
    }

    @Override
    public void show(RectF rect, int position) {
        show(rect, false, position);
    }

    @Override
    public void show(RectF rect, boolean showMask, int position) {
        mAnchor = new RectF(rect);
        mPosition = position;
        // Content is rebuilt on every show, so properties, titles, colors and custom views set
        // since the last show take effect.
        build();
        View parent = mPdfViewCtrl;
        int x = (int) rect.left;
        // Position 4 puts y at the rectangle's top less the bottom offset, clamped at 0 (top 300,
        // offset 100 gives 200); any other position uses the rectangle's bottom. x is the left
        // edge for every position.
        int y = position == 4 ? Math.max(0, (int) rect.top - mBottomOffset) : (int) rect.bottom;
        // A showing popup is moved in place with its size kept; otherwise it is shown only when
        // the document view is attached to a window.
        if (mPopup.isShowing()) mPopup.update(x, y, -1, -1);
        else if (parent.getWindowToken() != null) mPopup.showAtLocation(parent, Gravity.TOP | Gravity.START, x, y);
    }

    @Override
    public void dismiss(boolean silent) {
        mSilentDismiss = silent;
        mPopup.dismiss();
    }

    @Override
    public void dismiss() {
        dismiss(false);
    }

    @Override
    public boolean isShowing() {
        return mPopup.isShowing();
    }

    @Override
    public long getProperties() {
        return mProperties;
    }

    @Override
    public void setProperties(long properties) {
        mProperties = properties;
    }

    @Override
    public int getInt(long property) {
        Integer v = mInts.get(property);
        // Unset properties read as 0; getFloat likewise gives 0 and getString an empty string.
        return v == null ? 0 : v;
    }

    @Override
    public void setInt(long property, int value) {
        mInts.put(property, value);
    }

    @Override
    public float getFloat(long property) {
        Float v = mFloats.get(property);
        return v == null ? 0 : v;
    }

    @Override
    public void setFloat(long property, float value) {
        mFloats.put(property, value);
    }

    @Override
    public String getString(long property) {
        String v = mStrings.get(property);
        return v == null ? "" : v;
    }

    @Override
    public void setString(long property, String value) {
        mStrings.put(property, value);
    }

    @Override
    public void setPropertyTitle(long property, String title) {
        mTitles.put(property, title);
    }

    @Override
    public void setBottomOffset(int bottomOffset) {
        mBottomOffset = bottomOffset;
    }

    @Override
    public void requestLayout() {
        // Rebuilds and places the bar again at the last anchor and position, only while it is
        // showing.
        if (mPopup.isShowing() && mAnchor != null) show(mAnchor, false, mPosition);
    }

    @Override
    public void updateTheme() {
        // Rebuilds only while showing; a hidden bar is rebuilt on its next show anyway.
        if (mPopup.isShowing()) build();
    }

    @Override
    public void setShowOnKeyboard(boolean show) {
        // True lets the popup interact with the soft keyboard; false keeps it independent of the
        // keyboard.
        mPopup.setInputMethodMode(show ? PopupWindow.INPUT_METHOD_NEEDED : PopupWindow.INPUT_METHOD_NOT_NEEDED);
    }

    @Override
    public void setAutoResetSystemUiOnShow(boolean reset) {
    }

    @Override
    public void setAutoResetSystemUiOnDismiss(boolean reset) {
    }

    @Override
    public void setScrollingEnabled(boolean enabled) {
    }
}
