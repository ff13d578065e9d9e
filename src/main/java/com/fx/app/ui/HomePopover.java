/*
 * Shows a popover holding two toolbars of items. Items are collected through long clicks and kept
 * in tag order, and a click takes an item out of the list. refreshBars puts the first three items
 * in the top bar and the rest in the bottom bar, padding a partly filled bottom row. showAt and
 * updateLayout size the popover by screen class: large screens centre it on the screen, and other
 * screens anchor it to the given rect. A managed view's detach callback refreshes the popover and
 * the tab menu, then queues a bar rebuild.
 */
package com.fx.app.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.event.AttachableView;
import com.fx.uicontrol.popup.UIPopoverFragment;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;

import app.display.ScreenUtils;

import java.util.ArrayList;

public class HomePopover implements ItemActionListener {
	/**
	 * Sizes in dp. showAt and updateLayout overwrite them according to screen size before use.
	 */
	int				popoverWidth	= 344;
	int				popoverHeight	= 200;
	RelativeLayout	topContainer, bottomContainer;
	BaseBar2		topBar		, bottomBar;
	/**
	 * Kept in ascending tag order by onItemLongClick.
	 */
	ArrayList<IUIBaseBarItem>	items	= new ArrayList<IUIBaseBarItem>();
	View										contentView;
	UIPopoverFragment							popover;
	HomePopover() {
		contentView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_home_popover, null);
		popover = UIPopoverFragment.newPopover(AppManager.getInstance().getActivity(), contentView, true, false, false);
		topContainer = (RelativeLayout) contentView.findViewById(R.id.home_popover_top_rl);
		bottomContainer = (RelativeLayout) contentView.findViewById(R.id.home_popover_bottom_rl);
		
		topBar = new BaseBar2(AppManager.getInstance().getContext(), 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		topBar.setItemsFillWidth(true);
		topBar.setItemsEvenlySpaced(true);
		topBar.setStartMargin(0);
		topBar.setEndMargin(0);
		bottomBar = new BaseBar2(AppManager.getInstance().getContext(), 0, 0, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		bottomBar.setItemsFillWidth(true);
		bottomBar.setItemsEvenlySpaced(true);
		bottomBar.setStartMargin(0);
		bottomBar.setEndMargin(0);
		topBar.setBackgroundColorAttr(R.attr.theme_color_background_b1_white);
		bottomBar.setBackgroundColorAttr(R.attr.theme_color_background_b1_white);
		topContainer.addView(topBar.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bottomContainer.addView(bottomBar.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		setupListeners();
	}
	
	@Override
	public boolean onItemClick(IUIBaseBarItem item) {
		// Only the list changes; the bars show the removal at the next refreshBars.
		items.remove(item);
		return true;
	}
	
	@Override
	public boolean onItemLongClick(IUIBaseBarItem item) {
		// A null item returns false; any other item is inserted and returns true.
		if (item == null) {
			return false;
		}
		item.getImageView().setUseDefaultPressColor(false);
		// The item goes before the first entry with a strictly greater tag, so equal tags keep
		// arrival order. For example, tags [1,4,7] plus 5 gives [1,4,5,7].
		IUIBaseBarItem entry;
		// keep the items sorted by tag
		for (int i = 0; i < items.size(); i++) {
			entry = items.get(i);
			if (entry.getTag() > item.getTag()) {
				items.add(i, item);
				return true;
			}
		}
		// Reached when no tag is greater, including for an empty list.
		items.add(item);
		return true;
	}
	
	void dismissPopover() {
		popover.dismiss();
	}
	
	boolean isPopoverShowing() {
		return popover.isShowing();
	}
	
	void setupListeners() {
		// On detach, the popover and tab menu refresh at once. The bar rebuild is posted to the
		// main handler so it runs after this callback returns. isAttachedToWindow always reports
		// true.
		AppManager.getInstance().getEventManager().addManagedView(new AttachableView() {
			
			@Override
			public void onDetach() {
				popover.refresh();
				AppManager.getInstance().getUiLayout().getTabMenu().refresh();
				AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
					@Override
					public void run() {
						refreshBars();
					}
				});
			}
			
			@Override
			public boolean isAttachedToWindow() {
				return true;
			}
		});
	}
	
	void refreshBars() {
		// Rebuilt from scratch each time: indices 0 to 2 go in the top bar and index 3 onward in
		// the bottom bar.
		topBar.removeAllItems();
		bottomBar.removeAllItems();
		for (int i = 0; i < items.size(); i++) {
			if (i < 3) {
				topBar.addItemAt(items.get(i), IUIBaseBar.ItemPosition.Position_LT);
			} else {
				bottomBar.addItemAt(items.get(i), IUIBaseBar.ItemPosition.Position_LT);
			}
		}
		// pad a partly filled bottom row with blank placeholder items
		if (items.size() > 3 && items.size() < 6) {
			// Four items get two placeholders and five get one, so the bottom row holds three
			// slots. Placeholders have a blank label, a transparent icon and tag 10000.
			ToolbarItem dumbItem;
			for (int i = 0; i < (6 - items.size()); i++) {
				dumbItem = new ToolbarItem(AppManager.getInstance().getContext(), " ", R.drawable.nui_transparent_24, 13);
				dumbItem.setTag(10000);
				bottomBar.addItemAt(dumbItem, IUIBaseBar.ItemPosition.Position_LT);
			}
		}
	}
	
	void showAt(Rect rect) {
		// Rebuilds the bars first so the popover shows the current items.
		refreshBars();
		int width;
		int height;
		// Large screens: no arrow, 489 by 300 dp, each clamped to the screen size minus 50dp. If
		// dpToPx(489) is 978 on a 1000 px wide screen with dpToPx(50) at 100, the width becomes
		// 900.
		if (ScreenUtils.isLargeScreen()) {
			(popover).setShowArrow(false);
			popoverWidth = 489;
			popoverHeight = 300;
			width = ScreenUtils.dpToPx(popoverWidth);
			height = ScreenUtils.dpToPx(popoverHeight);
			if (width >= ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(50.0F)) {
				width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(50.0F);
			}
			if (height >= ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(50.0F)) {
				height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(50.0F);
			}
			// The caller's rect is overwritten with the screen's centre point, so the popover is
			// placed by that point, not by the passed area.
			rect.right = rect.left = ScreenUtils.getScreenWidth() / 2;
			rect.top = rect.bottom = ScreenUtils.getScreenHeight() / 2;
			popover.showAtRect(rect, width, height, 5, 0);
		} else {
			// Other screens: arrow shown, 344 by 200 dp with the same clamping, anchored to the
			// caller's rect unchanged.
			popover.setShowArrow(true);
			popoverWidth = 344;
			popoverHeight = 200;
			width = ScreenUtils.dpToPx(popoverWidth);
			height = ScreenUtils.dpToPx(popoverHeight);
			if (width >= ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(50.0F)) {
				width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(50.0F);
			}
			if (height >= ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(50.0F)) {
				height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(50.0F);
			}
			popover.showAtRect(rect, width, height, 4, 0);
		}
	}
	
	/**
	 * Uses the same sizing as showAt but moves an already shown popover; it neither rebuilds the
	 * bars nor changes the arrow.
	 */
	void updateLayout(Rect rect) {
		int width;
		int height;
		if (ScreenUtils.isLargeScreen()) {
			popoverWidth = 489;
			popoverHeight = 300;
			width = ScreenUtils.dpToPx(popoverWidth);
			height = ScreenUtils.dpToPx(popoverHeight);
			if (width >= ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(50.0F)) {
				width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(50.0F);
			}
			if (height >= ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(50.0F)) {
				height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(50.0F);
			}
			rect.right = rect.left = ScreenUtils.getScreenWidth() / 2;
			rect.top = rect.bottom = ScreenUtils.getScreenHeight() / 2;
			popover.updateAtRect(rect, width, height);
		} else {
			popoverWidth = 344;
			popoverHeight = 200;
			width = ScreenUtils.dpToPx(popoverWidth);
			height = ScreenUtils.dpToPx(popoverHeight);
			if (width >= ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(50.0F)) {
				width = ScreenUtils.getScreenWidth() - ScreenUtils.dpToPx(50.0F);
			}
			if (height >= ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(50.0F)) {
				height = ScreenUtils.getScreenHeight() - ScreenUtils.dpToPx(50.0F);
			}
			popover.updateAtRect(rect, width, height);
		}
	}
}
