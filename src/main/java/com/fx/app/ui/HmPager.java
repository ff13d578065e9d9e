/*
 * Shows one page at a time from a BasePageAdapter: showPage replaces every child with the source's
 * page view at that index, sized to fill the layout. The boolean argument of showPage and
 * setScrollable have no effect, and setAdapter must be called first because showPage reads
 * adapter.source.
 */
package com.fx.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.fx.base.BasePageAdapter;

public class HmPager extends RelativeLayout {

    public HmPager(Context context) {
        super(context);
    }

    public HmPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HmPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setScrollable(boolean b){

    }
    BasePageAdapter adapter;

    public void showPage(int i, boolean b) {
        View view = adapter.source.getPageView(i);
        this.removeAllViews();
        this.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(@Nullable BasePageAdapter adapter) {
        this.adapter = adapter;
    }
}
