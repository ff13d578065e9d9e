/*
 * The content container of a BaseBar2. It reports its measure and layout passes back to the host
 * bar and swallows touches.
 */
package com.fx.uicontrol.toolbar;

import android.content.Context;
import android.view.MotionEvent;

import com.fx.uicontrol.theme.UIThemeRelativeLayout;

class BarContentLayout extends UIThemeRelativeLayout {
    
    private BaseBar2 host;
    private boolean touchLocked = true;
    
    
    public BarContentLayout(Context context, BaseBar2 host) {
        super(context);
        this.host = host;
        
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after super, so the host sees children already placed within these bounds.
        host.onContentLayout(l, t, r, b);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        host.onContentMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // touchLocked starts true and nothing here clears it, so every touch is consumed and none
        // reaches super.
        if (touchLocked) return true;
        return  super.onTouchEvent(event);
    }
}
