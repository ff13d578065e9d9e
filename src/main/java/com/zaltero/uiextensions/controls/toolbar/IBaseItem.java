/*
 * Declares what toolbars and tools need of one item: its view, tag and id, click and layout
 * listeners, text, image, selection, enabled state and display style. BaseBar looks items up by
 * tag. BaseDragToolBar reads the text and the enabled state when it rebuilds a tool's item.
 */
package com.zaltero.uiextensions.controls.toolbar;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

/** An item (image, text or both) of a toolbar. */
public interface IBaseItem {
    enum ItemType {
        Item_Text, Item_Image, Item_Text_Image
    }

    /**
     * Unlike the plain View listener taken by setOnClickListener, this listener also receives the
     * item itself.
     */
    interface OnItemClickListener {
        void onClick(IBaseItem item, View view);
    }

    interface OnItemLayoutListener {
        void onItemLayout(int left, int top, int right, int bottom);
    }

    /** The layout listener, as some modules name it. */
    interface ItemLayoutListener extends OnItemLayoutListener {
    }

    View getContentView();

    void setContentView(View view);

    int getTag();

    void setTag(int tag);

    void setId(int id);

    void setOnClickListener(View.OnClickListener listener);

    void setOnItemClickListener(OnItemClickListener listener);

    void setItemLayoutListener(OnItemLayoutListener listener);

    String getText();

    void setText(String text);

    TextView getTextView();

    void setTextColor(ColorStateList color);

    void setTextColorResource(int colorRes);

    void setTypeface(Typeface typeface);

    void setTextSize(int unit, float size);

    void setTextBackground(Drawable background);

    boolean setImageResource(int resId);

    int getHighlightImageResource();

    android.graphics.drawable.Drawable getImageDrawable();

    void setImageTintList(ColorStateList tint);

    boolean isSelected();

    void setSelected(boolean selected);

    boolean isEnable();

    void setEnable(boolean enable);

    void performClick();

    /**
     * Chooses text, image or both from the ItemType values.
     */
    void setDisplayStyle(ItemType type);
}
