/*
 * Serves a caller-supplied list of fragments to a ViewPager through FragmentPagerAdapter: the page
 * count is the list size and each position returns the fragment stored at that index.
 */
package com.zaltero.uiextensions.controls;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 为Fragment使用的PagerAdapter
 */
public class BaseFragPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {

    /**
     * Held by reference, so a null list makes getCount throw.
     */
    private List<T> items = null;

    public BaseFragPagerAdapter(FragmentManager fm, List<T> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        return items.get(position);
    }
}
