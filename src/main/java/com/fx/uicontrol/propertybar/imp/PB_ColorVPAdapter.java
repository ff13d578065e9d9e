/*
 * Pages a ViewPager through a fixed list of prebuilt views. Each page's key object is the view
 * itself: instantiateItem adds it to the container and destroyItem removes it. The list is held by
 * reference, not copied.
 */
package com.fx.uicontrol.propertybar.imp;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PB_ColorVPAdapter extends PagerAdapter {

	private List<View> views;

	public PB_ColorVPAdapter(List<View> views) {
		super();
		this.views = views;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The page title is just the position as text.
		return "" + position;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the view itself as the key.
		return arg0 == arg1;
	}
}
