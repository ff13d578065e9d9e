/*
 * A single-line TextView that scrolls its text as a marquee, repeating indefinitely because the
 * repeat limit is -1. Reporting itself as always focused lets the marquee run without the view
 * holding real focus.
 */
package com.fx.uicontrol.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可滚动的textview
 */
public class UIMarqueeTextView extends TextView {

    public UIMarqueeTextView(Context context) {
        this(context, null);
    }

    public UIMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMarquee();
    }

    private void initMarquee() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

}
