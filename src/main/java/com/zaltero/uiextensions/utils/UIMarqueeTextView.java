/*
 * A single-line text view that scrolls its text as a marquee, without end, whenever the text is
 * too wide.
 */
package com.zaltero.uiextensions.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A one-line text that scrolls when it is too long to show. */
public class UIMarqueeTextView extends AppCompatTextView {
    public UIMarqueeTextView(Context context) {
        super(context);
        init();
    }

    public UIMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 makes the marquee repeat forever.
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        // The marquee runs only on a focused or selected text view; reporting focus all the time
        // lets it scroll without taking input focus.
        return true;
    }
}
