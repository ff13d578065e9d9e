/*
 * The contract for one bar item backed by a LinearLayout that holds a text view, an image view or
 * both, chosen by style. ItemTagComparator sorts items by the integer from getTag.
 */
package com.fx.uicontrol.toolbar;

import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import com.fx.uicontrol.button.UIBtnImageView;
import com.fx.uicontrol.button.UIBtnTextView;

public interface IUIBaseBarItem {
    public enum ItemStyle {
        Item_Text,
        Item_Image,
        Item_Text_Image,
        Item_custom
    }

    public void setOnItemViewListener(OnItemViewListener listener);

    public LinearLayout getContentView();
    public UIBtnTextView getTextView();
    public UIBtnImageView getImageView();
    public boolean isTextOnly();
    public void setId(int l);
    /**
     * Tags are ints, so items can be ordered by subtracting one tag from another.
     */
    public int getTag();
    public void setText(int resId);
    public void setText(String text);
    public String getText();
    public void setTextSize(float textSize);
    public void setTypeface(Typeface typeface);
    public void setTextColor(int color);
    public boolean setImageResource(int resId);
    public void setOnClickListener(View.OnClickListener listener);

    public void setEnabled(boolean enabled);
    
    public void setItemStyle(int style);
    
    /**
     * Gives a listener the item together with one of its views.
     */
    public interface OnItemViewListener {
        public void onItemView(IUIBaseBarItem item, View view);
    }
    
    /**
     * Receives an item's layout edges in left, top, right, bottom order.
     */
    public interface  OnItemLayoutListener {
         void onItemLayout(int left, int top, int right, int bottom);
    }
    
}
