/*
 * An image view whose picture is tinted through AppCompat's image tint list, so the drawn color
 * follows the view's states, such as pressed or selected.
 */
package com.zaltero.uiextensions.annots.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image button whose picture takes the colors of its states. */
public class UIBtnImageView extends AppCompatImageView {
    public UIBtnImageView(Context context) {
        super(context);
    }

    public UIBtnImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorStateList(ColorStateList colors) {
        setImageTintList(colors);
    }
}
