/*
 * Customizes the system NumberPicker by hiding its selection divider and restyling its text. On
 * Android 10 and later it uses the public setters. On older versions it clears the private divider
 * field through reflection. Each EditText added as a child is given colour t4 and size 15, so the
 * picker's inner input matches the drawn numbers.
 */
package com.fx.module.ocr;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import app.display.ScreenUtils;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppResource;

import java.lang.reflect.Field;

public class CustomNumberPicker extends NumberPicker {

    private Context context;

    /**
     * Clears the private divider drawable by reflection. If the field is missing or cannot be
     * accessed, the exception is only printed and the divider stays.
     */
    private void removeSelectionDivider() {
        try {
            Field selectionDividerField =
                    NumberPicker.class.getDeclaredField("mSelectionDivider");
            selectionDividerField.setAccessible(true);
            selectionDividerField.set(this, null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void setupStyle() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(AppResource.getColor(context, R.color.t4));
            // NumberPicker's setTextSize takes pixels, so 15 dp is converted here first, whereas
            // the EditText below is sized in sp.
            setTextSize(ScreenUtils.dpToPx(15.0F));
            // A divider height of zero hides the divider without using reflection.
            setSelectionDividerHeight(0);
        } else {
            removeSelectionDivider();
        }
    }

    private void styleEditText(View child) {
        if (child instanceof EditText) {
            EditText et = (EditText) child;
            // Uses getResources() rather than the context field, because that field is assigned
            // only after the superclass constructor returns.
            et.setTextColor(getResources().getColor(R.color.t4));
            et.setTextSize(15);
        }
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        styleEditText(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        styleEditText(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        styleEditText(child);
    }

    public CustomNumberPicker(Context context) {
        super(context);
        // The context must be stored before setupStyle, which reads it on Android 10 and later.
        this.context = context;
        setupStyle();
    }

    public CustomNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupStyle();
    }

    public CustomNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setupStyle();
    }
}
