/*
 * Drives the fade of a file selection panel from the scroll position of the AppBarLayout it
 * depends on, except in the layout editor and on large screens. Each change gives a hidden
 * fraction (h - (bottom - (height - h))) / h, where h is the cached header height; with h 100 and
 * app bar height 150, bottom 150 gives 0, bottom 100 gives 0.5 and bottom 50 gives 1.
 */
package com.fx.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.uicontrol.filelist.imp.FileSelectPanel;
import com.google.android.material.appbar.AppBarLayout;

import app.display.ScreenUtils;

public class HmEditContentBehavior extends CoordinatorLayout.Behavior {

    public HmEditContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    float headerHeight;

    void updateHeaderHeight(View dependency) {
        // Stays 0 until the header is laid out, so the lookup repeats on each change until it
        // returns a height.
        if (headerHeight == 0)
            headerHeight = dependency.findViewById(R.id.home_select_app_bar).getHeight();
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof AppBarLayout;
    }

    //滚动事件
    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        //布局编辑器预览时不处理
        if(child.isInEditMode()) return true;
        //平板那一组的时候，不让它移动
        if(ScreenUtils.isLargeScreen())
            return true;
        updateHeaderHeight(dependency);
        //依赖的view距离顶部的高度
        float k = dependency.getBottom();
        //依赖的view的高度
        float bh = dependency.getHeight();

        //这两个参数的意思是：
        //隐藏前view距离顶部高度，包含了头部有一段不用显示
        float h = headerHeight;
        //出现从屏幕坐下角的像素
        float y = k - (bh - h);
        //隐藏百分比
        k = (h - y) / h;
        // The child's tag must be a FileSelectPanel or null; a null tag skips the update.
        FileSelectPanel fmRoot = (FileSelectPanel) child.getTag();
        if(fmRoot != null)
            fmRoot.applyAlpha(k);
        return true;
    }



}
