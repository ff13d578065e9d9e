/*
 * ViewPager whose touch paging can be switched off through setScrollable: while scrollable is
 * false, onInterceptTouchEvent returns false, so the pager never takes touch streams from its
 * children; it starts out true.
 */
package com.fx.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class FmViewPager extends ViewPager {

    public FmViewPager(@NonNull Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(!scrollable) return false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    boolean scrollable = true;
    void setScrollable(boolean b){
        scrollable = b;
    }

    public FmViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
