/*
 * Builds the discover tab of the home screen. It inflates a layout with an account area, a paged
 * wizard area with indicator dots and a list area. That layout is handed to the adapter of a
 * recycler view, whose root becomes the tab's content. Bar item taps remove items from, and long
 * taps add items to, the list that backs the wizard pager; each change rebuilds the pages and
 * resyncs the dots to the page count. Menu items from content taps go into the wizard list group,
 * and those from long taps go into the account list.
 */
package com.fx.app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.app.theme.ThemeUtil2;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.util.res.FmResource;

import app.menu.MenuGroup;
import app.menu.MenuItem2;
import app.display.ScreenUtils;

import java.util.ArrayList;

public class HomeDiscoverPage extends HomeTabPage implements HomeMenuListener {
	
	RelativeLayout					accountContainer;
	ViewGroup						wizardContainer, listContainer;
	HmWizardPageAdapter				wizardAdapter;
	FmViewPager						pager;
	View							discoverView;
	ViewGroup						pagerDots;
	MenuGroup						wizardList;
	
	MenuGroup						accountList;
	/**
	 * Shared with wizardAdapter through its constructor, so changes here appear once buildPages
	 * runs.
	 */
	ArrayList<IUIBaseBarItem>		items	= new ArrayList<IUIBaseBarItem>();
	RecyclerView					recyclerView;
	View recyclerRootView;
	HomeDiscoverPage(int source) {
		super(source);
		discoverView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_home_discover, null);
		accountContainer = (RelativeLayout) discoverView.findViewById(R.id.home_discover_account);
		wizardContainer = (ViewGroup) discoverView.findViewById(R.id.home_discover_wizard);
		pager = (FmViewPager) discoverView.findViewById(R.id.home_discover_pager);
		listContainer = (ViewGroup) discoverView.findViewById(R.id.home_discover_list);
		pagerDots = (ViewGroup) discoverView.findViewById(R.id.home_discover_pager_dots);
		
		wizardAdapter = new HmWizardPageAdapter(items);
		pager.setAdapter(wizardAdapter);
		// Only the page selection changes here, not the page count, so redrawing the dots is
		// enough.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				updateDots();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
		wizardList = new MenuGroup(0, "");
		wizardList.setDividerVisible(false);
		wizardList.setShowDividers(false);
		// The list group fills the width of the list area and takes only the height it needs.
		listContainer.addView(wizardList.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		
		// The tab shows the recycler root, not discoverView; discoverView only reaches the screen
		// through the adapter.
		recyclerRootView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_recycler_root, null);
		recyclerView = (RecyclerView) recyclerRootView.findViewById(R.id.root_recycler_view);
		FmLinearLayoutManager layoutManager = new FmLinearLayoutManager(AppManager.getInstance().getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(new HmFilesRecyclerAdapter(recyclerView, discoverView));
		addTab(0, FmResource.getString(R.string.nui_discory), recyclerRootView);
		
		accountList = new MenuGroup(0, "");
		accountList.setDividerVisible(false);
		accountList.setDividerVisible(false);
		accountContainer.addView(accountList.getView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// On large screens the wizard area gets the content margin on three sides and 24dp at the
		// bottom, edited in place on its existing params.
		if (ScreenUtils.isLargeScreen()) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) wizardContainer.getLayoutParams();
			params.setMargins(FmResource.getDimensionPixelSize(R.dimen.ui_content_margin),
					FmResource.getDimensionPixelSize(R.dimen.ui_content_margin),
					FmResource.getDimensionPixelSize(R.dimen.ui_content_margin),
					ScreenUtils.dpToPx(24.0F));
			// After a configuration change, if discoverView has a parent, its width is forced back
			// to match the parent.
			AppManager.getInstance().getEventManager().addActivityListener(new ActivityListener.ActivityAdapter() {
				
				@Override
				public void onConfigChanged(Activity activity, Configuration newConfig) {
					if (discoverView.getParent() != null) {
						ViewGroup.LayoutParams params = discoverView.getLayoutParams();
						if (params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
							params.width = ViewGroup.LayoutParams.MATCH_PARENT;
						}
					}
				}
			});
		}
	}
	
	@Override
	public boolean onItemTap(IUIBaseBarItem item) {
		// Removing an item that is absent leaves the list unchanged, but the pages and dots are
		// still rebuilt.
		items.remove(item);
		wizardAdapter.buildPages();
		refreshDots();
		return false;
	}
	
	@Override
	public boolean onItemLongTap(IUIBaseBarItem item) {
		// No duplicate check: a repeated long tap adds the same item again.
		items.add(item);
		wizardAdapter.buildPages();
		refreshDots();
		return false;
	}
	
	@Override
	public boolean onContentItemTap(MenuItem2 menuItem2) {
		wizardList.addItem(menuItem2);
		return true;
	}
	
	@Override
	public boolean onContentItemLongTap(MenuItem2 menuItem2) {
		accountList.addItem(menuItem2);
		return false;
	}
	
	void updateDots() {
		// The dot at the current page index gets the current drawable and all others get the plain
		// one. Dark variants are used on white backgrounds.
		int index = pager.getCurrentItem();
		ImageView imageView;
		for (int i = 0; i < pagerDots.getChildCount(); i++) {
			imageView = (ImageView) pagerDots.getChildAt(i);
			if (i == index) {
				if (ThemeUtil2.isWhiteBackground()) {
					imageView.setImageResource(R.drawable.nui_pager_dot_current_dark);
				} else {
					imageView.setImageResource(R.drawable.nui_pager_dot_current);
				}
			} else {
				if (ThemeUtil2.isWhiteBackground()) {
					imageView.setImageResource(R.drawable.nui_pager_dot_dark);
				} else {
					imageView.setImageResource(R.drawable.nui_pager_dot);
				}
			}
		}
		// With zero or one dot the row is made invisible, so it still keeps its space.
		if (pagerDots.getChildCount() <= 1) {
			pagerDots.setVisibility(View.INVISIBLE);
		} else {
			pagerDots.setVisibility(View.VISIBLE);
		}
	}
	
	void refreshDots() {
		// Grows or shrinks the dot views to match the page count. For example, 5 pages and 3 dots
		// adds 2 dots, while 2 pages and 4 dots removes the first child twice.
		int count = wizardAdapter.getCount();
		int viewCount = pagerDots.getChildCount();
		if (count > viewCount) {
			ImageView imageView;
			for (int i = 0; i < count - viewCount; i++) {
				imageView = new ImageView(AppManager.getInstance().getContext());
				imageView.setImageResource(R.drawable.nui_pager_dot_current);
				imageView.setPadding(ScreenUtils.dpToPx(5.0F), 0, ScreenUtils.dpToPx(5.0F), 0);
				pagerDots.addView(imageView);
			}
		} else if (count < viewCount) {
			for (int i = 0; i < viewCount - count; i++) {
				pagerDots.removeView(pagerDots.getChildAt(0));
			}
		}
		// New dots start with the current drawable; updateDots reassigns every dot's image
		// straight away.
		updateDots();
		wizardAdapter.notifyDataSetChanged();
	}
}
