/*
 * Feeds a ViewPager from a PageSource and uses each page's View itself as the page key.
 * instantiateItem adds the source's view to the container and returns it, isViewFromObject
 * compares by identity, and getItemPosition searches the source for that view.
 */
package com.fx.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

public class BasePageAdapter extends PagerAdapter {

    public interface PageSource {
        public int getCount();

        public View getPageView(int index);
    }

    public PageSource source;

    public BasePageAdapter(PageSource source) {
        this.source = source;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return source.getCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // This is a linear search by identity. A view the source no longer returns yields
        // POSITION_NONE, so the pager drops that page on the next data-set change.
        for (int i = 0; i < source.getCount(); i++) {
            if (source.getPageView(i) == object) {
                return i;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = source.getPageView(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
