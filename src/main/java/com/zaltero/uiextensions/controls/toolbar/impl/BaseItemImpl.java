/*
 * Builds a toolbar item as a LinearLayout holding an ImageView and a TextView, plus at most one
 * custom view. What shows is driven by visibility: a missing image (0) or text (null) is GONE.
 * Clicks, selection and the enabled state are set on the container, and selection and enabled are
 * copied to both children so that state-based drawables follow. The tag and highlight resource are
 * plain values kept for callers. The layout listener is called after each layout pass of the
 * container.
 */
package com.zaltero.uiextensions.controls.toolbar.impl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.uiextensions.controls.toolbar.IBaseItem;

/** A toolbar item of the reader: an image over (or beside) a text, either of which may be hidden. */
public class BaseItemImpl implements IBaseItem {
    protected final Context mContext;
    protected final LinearLayout mContentLayout;
    protected final TextView mTextView;
    protected final ImageView mImage;
    private View mCustomView;
    private int mTag;
    private int mHighlightImageResource;
    /**
     * Kept apart from the view state so that isEnable answers from this field.
     */
    private boolean mEnable = true;
    private IBaseItem.OnItemLayoutListener mLayoutListener;

    public BaseItemImpl(Context context) {
        // The shorter constructors pass 10, which puts the image over the text.
        this(context, null, 0, 10);
    }

    public BaseItemImpl(Context context, String text) {
        this(context, text, 0, 10);
    }

    public BaseItemImpl(Context context, int imageRes) {
        this(context, null, imageRes, 10);
    }

    public BaseItemImpl(Context context, View customView) {
        this(context, null, 0, 10);
        setContentView(customView);
    }

    /** {@code position} 10 puts the image over the text, 11 beside it. */
    public BaseItemImpl(Context context, String text, int imageRes, int position) {
        mContext = context;
        mContentLayout = new LinearLayout(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                // Runs after the children are placed, with the container's bounds relative to its
                // parent.
                if (mLayoutListener != null) mLayoutListener.onItemLayout(l, t, r, b);
            }
        };
        // Only 11 gives a row; every other value, 10 included, gives a column.
        mContentLayout.setOrientation(position == 11 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mContentLayout.setGravity(Gravity.CENTER);
        mImage = new ImageView(context);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mContentLayout.addView(mImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentLayout.addView(mTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A zero resource hides the image rather than leaving empty space; null text likewise
        // hides the text view.
        if (imageRes != 0) mImage.setImageResource(imageRes);
        else mImage.setVisibility(View.GONE);
        if (text != null) mTextView.setText(text);
        else mTextView.setVisibility(View.GONE);
    }

    @Override
    public View getContentView() {
        return mContentLayout;
    }

    /** Shows the view in place of the image and text. */
    @Override
    public void setContentView(View view) {
        // Only one custom view is kept: the earlier one is taken out before the new one is added.
        if (mCustomView != null) mContentLayout.removeView(mCustomView);
        mCustomView = view;
        // Image and text are hidden even when view is null. A later setText or setImageResource
        // shows them again, next to any custom view.
        mImage.setVisibility(View.GONE);
        mTextView.setVisibility(View.GONE);
        if (view != null) {
            // A view cannot have two parents, so it leaves its former one first.
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            mContentLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public int getTag() {
        return mTag;
    }

    @Override
    public void setTag(int tag) {
        mTag = tag;
    }

    @Override
    public void setId(int id) {
        mContentLayout.setId(id);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mContentLayout.setOnClickListener(listener);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // Wraps the listener so it also receives this item. Null clears the click listener.
        mContentLayout.setOnClickListener(listener == null ? null : v -> listener.onClick(BaseItemImpl.this, v));
    }

    @Override
    public void setItemLayoutListener(IBaseItem.OnItemLayoutListener listener) {
        mLayoutListener = listener;
    }

    @Override
    public String getText() {
        return mTextView.getText().toString();
    }

    @Override
    public void setText(String text) {
        mTextView.setText(text);
        // Only null hides the text view; an empty string leaves it visible.
        mTextView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public TextView getTextView() {
        return mTextView;
    }

    public ImageView getImageView() {
        return mImage;
    }

    public void setTextColor(int color) {
        mTextView.setTextColor(color);
    }

    @Override
    public void setTextColor(ColorStateList color) {
        mTextView.setTextColor(color);
    }

    @Override
    public void setTextColorResource(int colorRes) {
        // Resolves the color list with the context's theme, so theme attributes in it take effect.
        setTextColor(mContext.getResources().getColorStateList(colorRes, mContext.getTheme()));
    }

    @Override
    public void setTypeface(Typeface typeface) {
        mTextView.setTypeface(typeface);
    }

    @Override
    public void setTextSize(int unit, float size) {
        mTextView.setTextSize(unit, size);
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        mTextView.setPadding(left, top, right, bottom);
    }

    @Override
    public void setTextBackground(Drawable background) {
        mTextView.setBackground(background);
    }

    @Override
    public boolean setImageResource(int resId) {
        mImage.setImageResource(resId);
        // Always returns true; a resource of 0 hides the image.
        mImage.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
        return true;
    }

    @Override
    public Drawable getImageDrawable() {
        return mImage.getDrawable();
    }

    public void setHighlightImageResource(int resId) {
        // Only stored for getHighlightImageResource; this class never shows it.
        mHighlightImageResource = resId;
    }

    @Override
    public int getHighlightImageResource() {
        return mHighlightImageResource;
    }

    @Override
    public void setImageTintList(ColorStateList tint) {
        mImage.setImageTintList(tint);
    }

    @Override
    public boolean isSelected() {
        return mContentLayout.isSelected();
    }

    @Override
    public void setSelected(boolean selected) {
        // The children are selected too, so selectors on the icon and text change with the item.
        mContentLayout.setSelected(selected);
        mImage.setSelected(selected);
        mTextView.setSelected(selected);
    }

    @Override
    public boolean isEnable() {
        return mEnable;
    }

    @Override
    public void setEnable(boolean enable) {
        mEnable = enable;
        mContentLayout.setEnabled(enable);
        mImage.setEnabled(enable);
        mTextView.setEnabled(enable);
    }

    @Override
    public void performClick() {
        mContentLayout.performClick();
    }

    @Override
    public void setDisplayStyle(ItemType type) {
        // Item_Image hides the text and Item_Text hides the image. Any other style shows both,
        // even parts that were hidden for being empty.
        mTextView.setVisibility(type == ItemType.Item_Image ? View.GONE : View.VISIBLE);
        mImage.setVisibility(type == ItemType.Item_Text ? View.GONE : View.VISIBLE);
    }
}
