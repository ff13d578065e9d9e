package com.zaltero.uiextensions.pdfreader.impl;

public interface MainFrame {

    Object updateFullScreenUI(boolean flag);

    Object resetPageLayout();

    boolean isShowFullScreenUI();

    java.util.List<MainCenterItemBean> getCenterItems();

    Object setCenterItems(java.util.List<MainCenterItemBean> list);

    boolean isToolbarsVisible();

    Object hideToolbars();

    Object showToolbars();

    android.widget.RelativeLayout getContentView();

    android.content.Context getContext();

    boolean getAttachedActivity();

    Object addTabSelectedListener(com.zaltero.uiextensions.pdfreader.tab.ITabSelectedListener iTabSelectedListener);

    Object setCurrentTab(int value);

    com.zaltero.uiextensions.controls.toolbar.drag.UIDragToolBar getDragToolBar();

    Object setToolBar(com.zaltero.uiextensions.controls.toolbar.drag.i_2 i_2);

    Object showMaskView();

    Object setMaskBackgroundColor(int value);

    Object hideMaskView();

    boolean getCurrentTab();

    Object resetToolbar(int value);

    Object getToolbar(int value);

    com.zaltero.uiextensions.controls.toolbar.BaseBar getTopToolbar();

    com.zaltero.uiextensions.controls.toolbar.drag.i_2 getCurToolbar();
}
