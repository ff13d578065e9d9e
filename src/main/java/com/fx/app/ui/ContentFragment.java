/*
 * Puts the reader's content view into the activity frame root, after onInit has initialised the
 * reader module. createView always returns a fresh empty RelativeLayout; when the activity, reader
 * module and document view all exist, it runs the module's onCreate and swaps that container for
 * the module's content view in the frame root. Otherwise it registers a storage state listener
 * that does the same swap on a later mount, unmount or state change.
 */
package com.fx.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fx.app.AppManager;
import com.fx.app.event.ViewListener;

import app.util.AppCommonUtil;

public class ContentFragment extends FragmentBase {

    private ViewGroup container;
    private ViewGroup contentRoot;

    @Override
    public void onInit(Bundle bundle) {
        super.onInit(bundle);
        Activity activity = getActivity();
        if(activity == null && AppManager.getInstance().getActivity() != null && !AppManager.getInstance().getActivity().isDestroyed())
            activity = AppManager.getInstance().getActivity();
        if(activity != null)
        {
            //初始化阅读模块
            AppManager.getInstance().getReadManager().initReader(activity, bundle);
        }

    }

    /**
     * contentRoot once the reader content is attached, otherwise the placeholder container.
     */
    View getContainerOrRoot(){
        return contentRoot != null ? contentRoot : container;
    }
    /**
     * Attaches the reader content once it becomes available
     */
    ViewListener listener = new ViewListener.StorageStateListener() {
        @Override
        public void onMounted() {
            onStateChanged();
        }

        @Override
        public void onUnmounted() {
            onStateChanged();
        }

        @Override
        public void onStateChanged() {
            // Does nothing until createView has made the container.
            if(container == null)
                return;
            container.removeAllViews();

            // If any piece is still missing the container stays empty; this method does not
            // unregister the listener, so the next storage event tries again.
            if(AppManager.getInstance().getActivity() == null
                    || AppManager.getInstance().getReadManager().getReaderModule() == null
                    || AppManager.getInstance().getReadManager().getDocView() == null) {
                return;
            }
            if(getActivity() != null) {
                // Unlike createView, no saved state is passed here.
                AppManager.getInstance().getReadManager().getReaderModule().onCreate(getActivity(), AppManager.getInstance().getReadManager().getDocView(), null);
            }
            contentRoot = AppManager.getInstance().getReadManager().getReaderModule().getContentView();
                // A view that still has a parent cannot be added to another ViewGroup, so it is
                // detached first.
                AppCommonUtil.removeViewFromParent(contentRoot);
                if(AppManager.getInstance().getActivity().getFrameRoot() != null) {
                    // The placeholder container leaves the frame root and the reader content takes
                    // its place.
                    AppManager.getInstance().getActivity().getFrameRoot().removeView(container);
                    AppManager.getInstance().getActivity().getFrameRoot().addView(contentRoot);
                }
            }
    };
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        this.container = new RelativeLayout(AppManager.getInstance().getContext());
        if (AppManager.getInstance().getActivity() == null
                || AppManager.getInstance().getReadManager().getReaderModule() == null
                || AppManager.getInstance().getReadManager().getDocView() == null) {
            // Deferred path: the listener attaches the content later.
            AppManager.getInstance().getEventManager().addViewListener(listener);
            return this.container;
        }
        if(getActivity() != null) {
            AppManager.getInstance().getReadManager().getReaderModule().onCreate(getActivity(), AppManager.getInstance().getReadManager().getDocView(), savedInstanceState);
        }
        contentRoot = AppManager.getInstance().getReadManager().getReaderModule().getContentView();
            AppCommonUtil.removeViewFromParent(contentRoot);
            if(AppManager.getInstance().getActivity().getFrameRoot() != null) {
                AppManager.getInstance().getActivity().getFrameRoot().removeView(this.container);
                AppManager.getInstance().getActivity().getFrameRoot().addView(contentRoot);
            }
        return this.container;
    }
}
