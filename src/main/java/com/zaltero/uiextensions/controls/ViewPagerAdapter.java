/*
 * Pages a fixed list of ready-made Views in a ViewPager, adding and removing them from the
 * container as pages come and go.
 */
package com.zaltero.uiextensions.controls;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {

        // A view still in the list reports its current index, so notifyDataSetChanged keeps it or
        // moves it; a removed view returns POSITION_NONE and the pager destroys it.
        if (views.contains(object)) {
            return views.indexOf(object);
        } else {
            return POSITION_NONE;
        }
    }

    @Override
    @NonNull
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // Adds the view only if the container does not already hold it, so the same View is never
        // added twice.
        if (container.indexOfChild(view) == -1) {
            container.addView(view);
        }
        // The page object is the view itself, which is why isViewFromObject compares identity.
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
