/*
 * Shows a menu of actions for one tab entry next to an anchor view. Large screens use an arrowed
 * popover and other screens use a bottom popup; both are built around the same ActionListMenu
 * view, and the screen-size check picks which one to drive. Entries are registered with addEntry
 * and removeEntry. Each show rebuilds the single menu group from a file header row plus every
 * registered entry that accepts the tab. show stores the tab and anchor, which refresh,
 * showAtAnchor, showDocInfo and the header click reuse, so it must run first. The
 * document-information screen reopens this menu on the same anchor when it reports back.
 */
package com.fx.app.ui;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.data.AbstractResultCallback;
import com.fx.uicontrol.dragable.UIActionListView;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FmRecyclerFileListAdapter;
import com.fx.uicontrol.popup.PopupDelegate;
import com.fx.uicontrol.popup.UIPopoverFragment;
import com.fx.uicontrol.popup.UIPopupFragment;

import app.docinfo.DocumentInfoModule;
import app.menu.ActionListMenu;
import app.menu.MenuGroup;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.menu.MenuItemWithMargin;
import app.display.DeviceUtil;
import app.display.ScreenUtils;
import app.document.StoragePaths;

import java.util.ArrayList;

public class DocInfoPopupManager {
	/**
	 * Header row: the inflated layout, the holder that receives the current file's item view, and
	 * the menu item that wraps the layout so it can be added to and removed from the group.
	 */
	ViewGroup infoView;
	MenuItem2 infoHolderItem;
	RelativeLayout infoHolder;
	ActionListMenu popoverContent;

	PopupDelegate popup;

	UIPopoverFragment uiPopover;

	/**
	 * Registered entries in registration order; showEntries adds their rows in this order.
	 */
	ArrayList<PopupEntry> items = new ArrayList<PopupEntry>();

	/**
	 * Both are null until show receives non-null arguments; later calls read them rather than
	 * taking parameters.
	 */
	View anchor;
	TabItem.TabInfo tabItem;

	/**
	 * Pairs a tab action with the menu row that displays it.
	 */
	static class PopupEntry {
		TabItem item;
		MenuItem2 holder;
	}
	
	/**
	 * Both containers are created whatever the screen size. isShowing and dismiss later pick one
	 * with the same isLargeScreen check.
	 */
	DocInfoPopupManager()
	{
		if (ScreenUtils.isLargeScreen()) {
			popoverContent = new ActionListMenu(false, false, false);
		} else {
			popoverContent = new ActionListMenu(false, true, true);
		}
		uiPopover = UIPopoverFragment
				.newPlainPopover(AppManager.getInstance().getActivity(),
						popoverContent.getView2(), false, false);
		popup = UIPopupFragment.newPopup(AppManager.getInstance()
				.getActivity(), popoverContent.getView2(),
				"read_frame_view_bar", true, false);

		// The popup got the content view at creation; the popover needs it attached explicitly.
		if (ScreenUtils.isLargeScreen()) {
			uiPopover.attachContent(popoverContent.getView2());
		}
		// Every row lives in group 0, which all the removeItem and addItem calls target.
		MenuGroup group = new MenuGroup(0, "");
		group.setDividerVisible(false);
		group.setShowDividers(false);
		popoverContent.addGroup(group);
		initViews();
		// Checks both containers because the outside-touch handler does not know which one is
		// open.
		popoverContent.getListView2().setOnTouchOutsideListener(
				new UIActionListView.TouchOutsideListener() {

					@Override
					public void onTouchOutside() {
						if (popup.isShowing()) {
							popup.dismiss();
						}
						if (uiPopover.isShowing()) {
							uiPopover.dismiss();
						}
					}
				});

		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});

		uiPopover.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}
	
	public void dismiss()
	{
		if(isShowing())
		{
			if(ScreenUtils.isLargeScreen())
			{
				uiPopover.dismiss();
			}
			else
			{
				popup.dismiss();
			}
		}
	}

	/**
	 * Must run before showEntries, which relies on infoHolderItem and infoHolder.
	 */
	void initViews() {
		infoView = (ViewGroup) View.inflate(AppManager.getInstance()
				.getSdkContext(), R.layout.nui_doc_info_item, null);
		infoHolder = (RelativeLayout) infoView.findViewById(R.id.root_recycler_view);
		infoHolderItem = new MenuItem2(0, infoView);
	}

	public boolean isShowing() {
		if (ScreenUtils.isLargeScreen()) {
			return uiPopover.isShowing();
		} else {
			return popup.isShowing();
		}
	}

	void showEntries(final TabItem.TabInfo item) {
		// For item types 17 and 15 the header row is only removed, so the menu shows just the
		// entries.
		if(item.listHolder.itemType == 17 || item.listHolder.itemType == 15 )
		{
			popoverContent.removeItem(0, infoHolderItem.getItemId());
		}
		else
		{
			// Removing before adding keeps the header from appearing twice when the menu is
			// rebuilt on every show.
			popoverContent.removeItem(0, infoHolderItem.getItemId());
			popoverContent.addItem(0, infoHolderItem);
			// A fresh item view is built each time. The previous one is cleared from the holder so
			// only the current file is shown.
			View view = FmRecyclerFileListAdapter.createItemView(item.listHolder);
			// the header of the previous show goes
			infoHolder.removeAllViews();
			infoHolder.addView(view);
			view.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Reads the tabItem and anchor fields at click time instead of the item
					// argument, and mirrors showDocInfo.
					int viewType = tabItem.listHolder.itemType;
					final FileListItem listitem = tabItem.listHolder;
					if(viewType != 19
							&& viewType != 20
							&& !listitem.hasSyncSource() && !tabItem.text.startsWith(StoragePaths.getSyncedFoldersPath())){
						DocumentInfoModule docInfo = (DocumentInfoModule) AppManager.getInstance().findModule("DocumentInformation");

						// Whatever the result, the callback reopens this menu for the stored tab
						// and anchor.
						docInfo.show(tabItem, anchor, new AbstractResultCallback<Void, Void, Void>(){

							@Override
							public void onResult(boolean succeed, Void from,
									Void selected, Void param) {
								show(tabItem, anchor);
							}
						});
						dismiss();
						StatisticFacade.logButtonClick("DocMgr_DocOp_Property");
					}
				}
			});
		}

		// First pass takes out every registered row. The second adds back only the rows accepted
		// this time, so a row accepted by an earlier show does not linger.
		for (int i = 0; i < items.size(); i++) {
			popoverContent.removeItem(0, items.get(i).holder.getItemId());
		}

		for (int i = 0; i < items.size(); i++) {
			final PopupEntry ei = items.get(i);
			// The entry's onTabLongClick decides visibility. Its listener is replaced on every
			// show so the click acts on this show's tab.
			if (ei.item.onTabLongClick(item)) {
				popoverContent.addItem(0, ei.holder);
				ei.item.bindTab(item);
				ei.holder.setListener(new MenuItemListener() {

					@Override
					public void onSelected(MenuItem2 selected) {
						// The menu closes before the entry's click action runs.
						dismiss();
						ei.item.onTabClick(item);
					}
				});
			}
		}
		
	}

	boolean addEntry(TabItem item) {
		// An entry's own content item is used as its row if it has one. Otherwise a themed row is
		// built from the entry's tag, text and icon.
		MenuItem2 holder = item.getContentItem();
		if (holder == null) {
			holder = new MenuItemWithMargin(AppManager.getInstance().getContext(),
					item.getTag(), item.getText(), item.getIcon(), null);
			holder.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b1_white));
			holder.setDividerVisible(false);
		}
		PopupEntry entry = new PopupEntry();
		entry.item = item;
		entry.holder = holder;
		// Duplicates are not checked: adding the same item twice gives two entries, and the result
		// is true in every case.
		items.add(entry);
		return true;
	}

	public void refresh() {
		// Does nothing until show has stored a non-null tab and anchor.
		show(tabItem, anchor);
	}

	public void show(TabItem.TabInfo item, View anchor) {
		// Null arguments return before any field changes, so the previous tab and anchor stay in
		// effect.
		if (item == null || anchor == null) {
			return;
		}
		tabItem = item;
		this.anchor = anchor;
		showEntries(tabItem);
		if (!ScreenUtils.isLargeScreen()) {
			popup.setAnimationStyle(R.style.View_Animation_BtoT);
		}

		// Measured after showEntries so the height counts the rebuilt rows.
		int contentHeight = popoverContent
				.getContentHeight();
		if (ScreenUtils.isLargeScreen()) {
			// On large screens only right and bottom of the computed rect are used, as width and
			// height.
			Rect properRect = PopupDelegate.PopupLayoutHelper.computeAnchorRect(
					uiPopover, anchor, contentHeight, popoverContent,
					false);
			Rect anchorRc = new Rect();
			anchor.getGlobalVisibleRect(anchorRc);
			// move the rect to the anchor's position on screen
			if (!DeviceUtil.isGlobalRectOnScreen()) {
				// When DeviceUtil reports that global rects are not in screen coordinates, the
				// rect is moved so its top-left matches the anchor's screen location and its size
				// is kept; global (10,100) with screen location (10,150) shifts it by (0,50).
				int[] location = new int[2];
				anchor.getLocationOnScreen(location);
				anchorRc.offset(location[0] - anchorRc.left, location[1] - anchorRc.top);
			}
			uiPopover.setShowOnKeyboard(true);
			uiPopover.setShowArrow(true);
			uiPopover.showAtRect(anchorRc, properRect.right,
					properRect.bottom, 0, 0);
		} else {
			Rect properRect = PopupDelegate.PopupLayoutHelper.computeAnchorRect(
					popup, anchor, contentHeight, popoverContent,
					false);
			// Right and bottom become the popup size, and left and top become offsets from the
			// root view's bottom-left corner.
			popup.setWidth(properRect.right);
			popup.setHeight(properRect.bottom);
			popup.showAtLocation(AppManager.getInstance().getUiLayout()
					.getRootView(), Gravity.LEFT | Gravity.BOTTOM,
					properRect.left, properRect.top);
		}

	}

	public void showDocInfo()
	{
		int viewType = tabItem.listHolder.itemType;
		final FileListItem listitem = tabItem.listHolder;
		if(viewType != 19
				&& viewType != 20
				&& !listitem.hasSyncSource() && !tabItem.text.startsWith(StoragePaths.getSyncedFoldersPath())){
			DocumentInfoModule docInfo = (DocumentInfoModule) AppManager.getInstance().findModule("DocumentInformation");

			docInfo.show(tabItem, anchor, new AbstractResultCallback<Void, Void, Void>(){

				@Override
				public void onResult(boolean succeed, Void from,
						Void selected, Void param) {
					show(tabItem, anchor);
				}
			});
			dismiss();
			StatisticFacade.logButtonClick("DocMgr_DocOp_Property");
		}
	}
	
	/**
	 * Matches by reference and removes at most the first match. Its row stays in the menu until
	 * the next showEntries.
	 */
	void removeEntry(TabItem item) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).item == item) {
				items.remove(i);
				break;
			}
		}
	}

	void showAtAnchor() {
		showAtView(anchor);
	}

	/**
	 * Only repositions a container that is already open; a null view or a closed container returns
	 * without change.
	 */
	void showAtView(View v) {
		if (v == null) {
			return;
		}
		if (ScreenUtils.isLargeScreen()) {
			if (!uiPopover.isShowing()) {
				return;
			}
		} else {
			if (!popup.isShowing()) {
				return;
			}
		}
		int contentHeight = popoverContent
				.getContentHeight();
		if (ScreenUtils.isLargeScreen()) {
			Rect properRect = PopupDelegate.PopupLayoutHelper.computeAnchorRect(
					uiPopover, v, contentHeight, popoverContent, false);
			// A negative left edge closes the popover instead of moving it.
			if (properRect.left < 0) {
				dismiss();
				return;
			}
			Rect anchorRc = new Rect();
			v.getGlobalVisibleRect(anchorRc);
			// Here the screen-location offset is always applied, unlike in show.
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			anchorRc.offset(location[0] - anchorRc.left, location[1] - anchorRc.top);
			uiPopover.updateAtRect(anchorRc, properRect.right,
					properRect.bottom);
		} else {			
			Rect properRect = PopupDelegate.PopupLayoutHelper.computeAnchorRect(
					popup, v, contentHeight, popoverContent, false);
			popup.setWidth(properRect.right);
			popup.setHeight(properRect.bottom);
			popup.showAtLocation(AppManager.getInstance().getUiLayout()
					.getRootView(), Gravity.LEFT | Gravity.BOTTOM,
					properRect.left, properRect.top);
		}
	}

	/**
	 * Refreshes only the large-screen popover, not the small-screen popup.
	 */
	void refreshPopover() {
		if (uiPopover != null) {
			uiPopover.refresh();
		}
	}


}
