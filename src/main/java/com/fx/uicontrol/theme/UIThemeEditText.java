/*
 * An EditText that re-applies a themed background and text colour from stored theme attribute ids.
 * It registers with ThemeAttrHelper while attached to a window and unregisters on detach. onDetach
 * is the step that does the re-applying, and the colour, type and selected-colour setters call it
 * at once. The radius setter only stores its value, which takes effect at the next re-apply.
 */
package com.fx.uicontrol.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.fx.app.event.AttachableView;
import com.fx.app.theme.ThemeUtil2;

public class UIThemeEditText extends EditText implements AttachableView, ThemeAware {
    /**
     * Zero means unset. When this is zero, onDetach leaves the background alone.
     */
    protected int backgroundColorAttr;
    protected int backgroundType;
    protected int backgroundRadius;
    protected int textColorAttr;
    protected int selectedColorAttr;

    /**
     * This constructor does not call initThemeAttrs, so every attribute stays 0 until a setter is
     * used.
     */
    public UIThemeEditText(Context context) {
        super(context);
    }

    @Override
    public void onDetach() {
        if (backgroundColorAttr != 0) {
            ThemeAttrHelper.applyBackground(this, backgroundColorAttr, backgroundType, backgroundRadius);
        }
        // The selected colour wins only when the view is selected and the attribute is set;
        // otherwise textColorAttr is used. If neither is set, the text colour is untouched.
        // Changing selection alone does not re-run this.
        if (isSelected() && selectedColorAttr != 0) {
            this.setTextColor(ThemeUtil2.resolveThemeColor(selectedColorAttr));
        } else if (textColorAttr != 0) {
            this.setTextColor(ThemeUtil2.resolveThemeColor(textColorAttr));
        }
    }

    @Override
    public boolean isAttachedToWindow() {
        return super.isAttachedToWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ThemeAttrHelper.registerThemeListener(this, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThemeAttrHelper.unregisterThemeListener(this, this);
    }

    @Override
    public void setThemeBackgroundColorAttr(int backgroundColorAttr) {
        this.backgroundColorAttr = backgroundColorAttr;
        onDetach();
    }

    @Override
    public void setThemeBackgroundRadius(int radius) {
        // The radius is not applied here. Set it before the colour or type so the following
        // re-apply uses it.
        this.backgroundRadius = radius;
    }

    @Override
    public void setThemeBackgroundType(int type) {
        this.backgroundType = type;
        onDetach();
    }

    @Override
    public void setThemeIconColorAttr(int color) {

    }

    @Override
    public void setThemeSelectedColorAttr(int colorAttr) {
        this.selectedColorAttr = colorAttr;
        onDetach();
    }

    @Override
    public void setThemeTextColorAttr(int textColorAttr) {
        this.textColorAttr = textColorAttr;
        onDetach();
    }

    public UIThemeEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // XML theme attributes are read after the view exists, and the setters called during that
        // read apply them at once.
        ThemeAttrHelper.initThemeAttrs(this, context, attrs);
    }

    public UIThemeEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ThemeAttrHelper.initThemeAttrs(this, context, attrs);
    }
}
