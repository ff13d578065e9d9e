/*
 * A text-only toolbar item built on the base item. Its image is hidden but keeps its space, and
 * its label gets a fixed 30dp height, vertical centering and equal side padding. Selecting it
 * swaps the label background between a highlighted and a transparent drawable, and in dark mode
 * the highlight is repainted in the theme's primary color. The marked flag is plain state kept for
 * callers.
 */
package com.zaltero.uiextensions.controls.toolbar.impl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;

public class TextItemImpl extends BaseItemImpl {
    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private boolean marked;

    public TextItemImpl(Context context, String str) {
        super(context, str, 0, 11);
        setText(str);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, AppResource.getDimensionPixelSize(context, R.dimen.ux_text_size_15sp));
        setTextColor(ThemeUtil.getTopBarTextColorStateList(context));
        // The cast requires the text view's layout params to be LinearLayout params; the fixed
        // height keeps the label box the same size whatever the text size.
        LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) mTextView.getLayoutParams();
        textParams.height = AppDisplay.dp2px(30.0f);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        // INVISIBLE rather than GONE, so the image still takes up layout space.
        mImage.setVisibility(View.INVISIBLE);
        setTextPadding(
                AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_12dp),
                0,
                AppResource.getDimensionPixelSize(context, R.dimen.ux_margin_12dp),
                0);
    }

    public boolean getMarked() {
        return this.marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    @Override
    public void setImageTintList(ColorStateList colorStateList) {
        // The passed list is ignored: the image background is always tinted with the primary icon
        // color, and nothing happens if the image is null.
        if (mImage != null) {
            ThemeUtil.setBackgroundTintList(mImage, ThemeUtil.getPrimaryIconColor(mContext));
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        // The base selection state is set first, then the label background is replaced to match
        // it.
        super.setSelected(isSelected);
        if (isSelected) {
            mTextView.setBackground(AppResource.getDrawable(mContext, R.drawable.toolbar_center_layout_bg));
            if (AppUtil.isDarkMode(mContext)){
                // SRC_IN keeps the drawable's shape but fills all of it with the primary color.
                mTextView.getBackground().setColorFilter(new PorterDuffColorFilter(ThemeConfig.getInstance(mContext).getPrimaryColor(), PorterDuff.Mode.SRC_IN));
            }
        } else {
            mTextView.setBackground(AppResource.getDrawable(mContext, R.drawable.toolbar_center_layout_bg_tran));
        }
    }
}
