/*
 * Fragment-style helper for the app's root UI layout: onInit forwards the activity and saved state
 * to the event manager as a create event, and createRootView detaches the UI layout root view from
 * its current parent, then returns a new empty RelativeLayout that does not contain it.
 */
package com.fx.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fx.app.AppManager;

import app.util.AppCommonUtil;

public class RootViewFragment extends FragmentBase {
    private ViewGroup container;

    ViewGroup getRootViewGroup(){
        return AppManager.getInstance().getUiLayout().getRootView();
    }

    @Override
    public void onInit(Bundle bundle) {
        super.onInit(bundle);
        Activity activity = getActivity();
        if(activity == null && AppManager.getInstance().getActivity() != null && !AppManager.getInstance().getActivity().isDestroyed())
            activity = AppManager.getInstance().getActivity();
        if(activity != null)
            AppManager.getInstance().getEventManager().dispatchCreate(activity, bundle);

    }

    public View createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        this.container = new RelativeLayout(AppManager.getInstance().getContext());
        ViewGroup root = AppManager.getInstance().getUiLayout().getRootView();
        if(root != null)AppCommonUtil.removeViewFromParent(root);
        return this.container;
    }
}
