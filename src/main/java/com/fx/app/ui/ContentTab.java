/*
 * Switches a tab page between its left content and a detail pane. A non-null view fills the detail
 * pane and hides the left content, and null hides the pane and shows the left content again.
 */
package com.fx.app.ui;

import android.view.View;
import android.view.ViewGroup;

import app.display.ScreenUtils;

public class ContentTab extends HomeTabPage implements TabPageView
{
    ContentTab(int sourceId)
    {
        super(sourceId);
    }

    @Override
    public void setDetailView(View detailView)
    {
        // On every call, with or without a view, the right border and zoom button are hidden.
        masterRightBorder.setVisibility(View.GONE);
        zoomButton.setVisibility(View.GONE);
        if (detailView!=null)
        {
            padDetailParent.setVisibility(View.VISIBLE);
            setLeftContentVisible(false);
            // The old detail view is removed first, so the pane only ever holds the newest view.
            getDetailLayout().removeAllViews();

            if (ScreenUtils.isLargeScreen())
            {
                // On large screens the detail pane is also widened to fill its parent; otherwise
                // the view is added the same way.
                padDetailParent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                getDetailLayout().addView(detailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }else {
                getDetailLayout().addView(detailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }else
        {
            // A null view hides the pane, but its old child stays in the detail layout until the
            // next non-null call replaces it.
            padDetailParent.setVisibility(View.GONE);
            setLeftContentVisible(true);
        }
    }
}
