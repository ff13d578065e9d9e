package com.zaltero.uiextensions.controls.toolbar.impl;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fx.uicontrol.toolbar.ToolbarItem;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;

/** A toolbar item of the reader: the app's toolbar item seen through {@link IBaseItem}. */
public class BaseItemImpl extends ToolbarItem implements IBaseItem {
    protected Context mContext;
    protected TextView mTextView;
    protected ImageView mImage;
    private int mHighlightImageResource;
    private boolean mEnable = true;
    private IBaseItem.OnItemLayoutListener mLayoutListener;

    public BaseItemImpl(Context context) {
        super(context);
        init(context);
    }

    public BaseItemImpl(Context context, String text) {
        super(context, text);
        init(context);
    }

    public BaseItemImpl(Context context, int imageRes) {
        super(context, imageRes);
        init(context);
    }

    public BaseItemImpl(Context context, String text, int imageRes, int position) {
        super(context, text, imageRes, position);
        init(context);
    }

    public BaseItemImpl(Context context, View customView) {
        super(context);
        init(context);
        setContentView(customView);
    }

    private void init(Context context) {
        mContext = context;
        mTextView = getTextView();
        mImage = getImageView();
    }

    @Override
    public void setContentView(View view) {
        setCustomView(view);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        setOnClickListener(listener == null ? null : (View.OnClickListener) v -> listener.onClick(BaseItemImpl.this, v));
    }

    @Override
    public void setItemLayoutListener(IBaseItem.OnItemLayoutListener listener) {
        mLayoutListener = listener;
    }

    @Override
    public void dispatchLayout(int left, int top, int right, int bottom) {
        super.dispatchLayout(left, top, right, bottom);
        if (mLayoutListener != null) mLayoutListener.onItemLayout(left, top, right, bottom);
    }

    @Override
    public void setTextColor(ColorStateList color) {
        if (mTextView != null) mTextView.setTextColor(color);
    }

    @Override
    public void setTextColorResource(int colorRes) {
        setTextColor(mContext.getResources().getColorStateList(colorRes, mContext.getTheme()));
    }

    public void setTextSize(int unit, float size) {
        if (mTextView != null) mTextView.setTextSize(unit, size);
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        if (mTextView != null) mTextView.setPadding(left, top, right, bottom);
    }

    @Override
    public void setTextBackground(Drawable background) {
        if (mTextView != null) mTextView.setBackground(background);
    }

    public void setHighlightImageResource(int resId) {
        mHighlightImageResource = resId;
    }

    @Override
    public int getHighlightImageResource() {
        return mHighlightImageResource;
    }

    @Override
    public void setImageTintList(ColorStateList tint) {
        if (mImage != null) mImage.setImageTintList(tint);
    }

    @Override
    public void setSelected(boolean selected) {
        setItemSelected(selected);
    }

    @Override
    public boolean isEnable() {
        return mEnable;
    }

    @Override
    public void setEnable(boolean enable) {
        mEnable = enable;
        setEnabled(enable);
    }

    @Override
    public void performClick() {
        getContentView().performClick();
    }

    @Override
    public void setDisplayStyle(ItemType type) {
        setItemStyle(type.ordinal());
        if (mTextView != null) mTextView.setVisibility(type == ItemType.Item_Image ? View.GONE : View.VISIBLE);
        if (mImage != null) mImage.setVisibility(type == ItemType.Item_Text ? View.GONE : View.VISIBLE);
    }

    protected LinearLayout getLayout() {
        return getContentView();
    }
}
