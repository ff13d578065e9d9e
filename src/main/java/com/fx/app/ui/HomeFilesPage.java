/*
 * Builds the files tab: a recycler view whose adapter receives the files menu group's view,
 * registered as a tab. It also adds a zoom button that collapses or expands the left content area
 * together with the UI bar. Action item clicks add rows to the group and long clicks remove them.
 * Listeners keep the pane state in step with zoom-level and orientation changes, and each change
 * is reported through dispatchScrollLock.
 */
package com.fx.app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.ViewStateListener;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.util.res.FmResource;

import app.menu.MenuGroup;
import app.menu.MenuItemWithHeight;
import app.display.ScreenUtils;

public class HomeFilesPage extends HomeTabPage implements TabPageListener {
	View recyclerRootView;
	RecyclerView recyclerView;
	MenuGroup filesList;
	HomeFilesPage(int source) {
		super(source);
		recyclerRootView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_recycler_root, null);
		recyclerView = (RecyclerView) recyclerRootView.findViewById(R.id.root_recycler_view);
		filesList = new MenuGroup(0, "");
		filesList.setDividerVisible(false);
		filesList.setShowDividers(false);
		FmLinearLayoutManager layoutManager = new FmLinearLayoutManager(AppManager.getInstance().getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(new HmFilesRecyclerAdapter(recyclerView, filesList.getView()));
		addTab(0, FmResource.getString(R.string.nui_files), recyclerRootView);
		bindListeners();
		// Checked once at construction. Later orientation changes are handled by the configuration
		// listener, and only on large screens.
		if(ScreenUtils.isLandscape())
		{
			zoomButton.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public boolean onActionItemClick(MenuItemWithHeight item) {
		filesList.addItem(item);
		return true;
	}
	
	@Override
	public boolean onActionItemLongClick(MenuItemWithHeight item) {
		filesList.removeItem(item);
		return true;
	}

	@Override
	public void setDetailView(View v){
		super.setDetailView(v);
	}
	
	void bindListeners() {
		// Each click flips the pane and bar together and swaps the icon. It then dispatches the
		// new visibility so scroll locking follows it.
		zoomButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isLeftContentVisible()) {
					setLeftContentVisible(false);
					AppManager.getInstance().getUiLayout().setBarVisible(false);
					zoomButton.setImageResource(R.drawable.nui_files_detail_zoomout);
				} else {
					setLeftContentVisible(true);
					AppManager.getInstance().getUiLayout().setBarVisible(true);
					zoomButton.setImageResource(R.drawable.nui_files_detail_zoomin);
				}
				AppManager.getInstance().getEventManager().dispatchScrollLock(isLeftContentVisible());
			}
		});
		AppManager.getInstance().getEventManager().addScrollListener(new ViewStateListener.ViewStateAdapter() {
			
			@Override
			public void onZoomChanged(int from, int to) {
				// Leaving zoom level 2 for any other level clears the detail view; a change from 2
				// to 2 does nothing.
				if (from == 2 && to != 2) {
					setDetailView(null);
				}
			}
		});
		AppManager.getInstance().getEventManager().addActivityListener(new ActivityListener.ActivityAdapter() {
			
			@Override
			public void onConfigChanged(Activity activity, Configuration newConfig) {
				// In landscape on a large screen the button is hidden. A collapsed pane is
				// expanded, so it cannot stay collapsed without a button to restore it. Portrait
				// shows the button again.
				if (ScreenUtils.isLargeScreen()) {
					if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
						zoomButton.setVisibility(View.INVISIBLE);
						if(!isLeftContentVisible())
						{
							setLeftContentVisible(true);
							AppManager.getInstance().getUiLayout().setBarVisible(true);
							AppManager.getInstance().getEventManager().dispatchScrollLock(true);
							zoomButton.setImageResource(R.drawable.nui_files_detail_zoomout);
						}
					} else {
						zoomButton.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	
}
