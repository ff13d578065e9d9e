/*
 * Hosts a given view inside a fresh RelativeLayout each time createView runs, first detaching the
 * view from any earlier parent, since a view can have only one, and sizing it to fill the
 * container.
 */
package com.fx.app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fx.app.AppManager;

import app.util.AppCommonUtil;

public class ViewWrapperFragment extends FragmentBase{

    ViewGroup container;
    View content;
    public ViewWrapperFragment(View content) {
        this.content = content;
    }

    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        this.container = new RelativeLayout(AppManager.getInstance().getContext());
        View root = content;
        if(root.getParent() != null)AppCommonUtil.removeViewFromParent(root);
        this.container.addView(root,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return this.container;
    }
}
