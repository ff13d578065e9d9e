/*
 * A text button whose text color follows theme attributes for normal, selected and disabled
 * states, unless an explicit ColorStateList has been supplied. The constructor fills in default
 * attributes, and updateTextColor chooses the color. updateTextColor runs again from setEnabled,
 * setThemeColorAttrs and onDetach; onDetach also reapplies any themed background first.
 */
package com.fx.uicontrol.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.theme.ThemeUtil2;
import com.fx.uicontrol.theme.ThemeAttrHelper;
import com.fx.uicontrol.theme.UIThemeTextView;

public class UIBtnTextView extends UIThemeTextView {

    /**
     * While this is non-null, updateTextColor does nothing and the list decides the state colors;
     * setThemeColorAttrs sets it back to null.
     */
    protected ColorStateList colorStateList;
    protected int disableColorAttr;

    public UIBtnTextView(Context context) {
        this(context, null);
    }

    public UIBtnTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIBtnTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These defaults apply only when the superclass left the attributes at 0.
        if (textColorAttr == 0) {
            setThemeTextColorAttr(R.attr.theme_color_text_t3);
        }
        if (selectedColorAttr == 0) {
            setThemeSelectedColorAttr(R.attr.theme_color_primary);
        }
        disableColorAttr = R.attr.theme_color_text_disable;
    }

    @Override
    public void onDetach() {
        if (backgroundColorAttr != 0) {
           ThemeAttrHelper.applyBackground(this,backgroundColorAttr,backgroundType,backgroundRadius);
        }
        updateTextColor();
    }

    /**
     * If the view is enabled, and neither the selected branch applies nor textColorAttr is set,
     * the current text color is left as it is. For example, a selected view with selectedColorAttr
     * 0 and textColorAttr set uses the normal text color.
     */
    public void updateTextColor() {
        if (colorStateList == null) {
            if (isEnabled()) {
                if (isSelected() && (selectedColorAttr != 0)) {
                    setTextColor(ThemeUtil2.resolveThemeColor(selectedColorAttr));
                } else if (textColorAttr != 0) {
                    setTextColor(ThemeUtil2.resolveThemeColor(textColorAttr));
                }
            } else {
                setTextColor(ThemeUtil2.resolveThemeColor(disableColorAttr));
            }
        }
    }

    public void setThemeColorAttrs(int textColorAttr, int selectedColor) {
        colorStateList = null;
        this.textColorAttr = textColorAttr;
        this.selectedColorAttr = selectedColor;
        updateTextColor();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateTextColor();
        invalidate();
    }

    /**
     * Setting a list disables attribute-based recoloring until setThemeColorAttrs is called.
     */
    void setTextColorStateList(ColorStateList colorStateList) {
        this.colorStateList = colorStateList;
        setTextColor(this.colorStateList);
    }
}
