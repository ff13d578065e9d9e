/*
 * Maps the scroll position of the AppBarLayout this child depends on to a hidden fraction for the
 * HomeTabPage stored as the child's tag, skipping the layout editor and large screens. The
 * fraction is (h - (bottom - (height - h))) / h with h the cached header height; with h 80 and app
 * bar height 200, bottom 200 gives 0, bottom 160 gives 0.5 and bottom 120 gives 1.
 */
package com.fx.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.google.android.material.appbar.AppBarLayout;

import app.display.ScreenUtils;

//通过behavior监听信号更新view的显示状态
public class HmTabContentBehavior extends CoordinatorLayout.Behavior {

    public HmTabContentBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    float headerHeight;

    void updateHeaderHeight(View dependency) {
        // Cached once non-zero; a 0 height before layout makes the next change look it up again.
        if (headerHeight == 0)
            headerHeight = dependency.findViewById(R.id.home_tab_app_bar).getHeight();
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        //布局编辑器预览时不处理
        if(child.isInEditMode()) return true;
        //平板越过阈值不需要动态修改属性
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
        //隐藏百分比 k（0-1）
        k = (h - y) / h;
        // A tag that is not a HomeTabPage throws ClassCastException; a null tag skips the update.
        HomeTabPage fmRoot = (HomeTabPage) child.getTag();
        if(fmRoot != null)
            fmRoot.updateAlpha(k);
        return true;
    }



}
