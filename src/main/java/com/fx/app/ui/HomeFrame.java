/*
 * Builds the home screen. It inflates the frame layout, puts the nav bar on the left on large
 * screens or at the bottom otherwise, and hosts the tab pages in a pager that cannot be swiped.
 * The tabs list, kept sorted by tab id, feeds the pager's page source, so list position i is page
 * i; setCurrentTab maps an id to that position and updates which toolbar item is selected. The
 * constructor order matters: the pager exists before initTabs adds tabs, guide and navHelper are
 * created after it, and registerListeners relies on addItem, which initTabs sets. Ad panels are
 * requested through the resource manager and attached to the tab with id 1.
 */
package com.fx.app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.DocChangeListener;
import com.fx.app.statistic.StatisticFacade;
import com.fx.base.BasePageAdapter;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.BottomBar;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.share2.SystemUtils;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;

import java.util.ArrayList;

public class HomeFrame implements TabManager
{
    ViewGroup rootView;
    ViewGroup leftNavBar;
    ViewGroup bottomNavBar;
    BaseBar2 navBar;
    RelativeLayout tabContainer;
    /**
     * Set only on large screens (centre); on other screens it keeps its default null and addTab
     * passes that value to addItemAt.
     */
    IUIBaseBar.ItemPosition navPosition;
    /**
     * Kept in ascending id order by addTab. The pager's page source reads this same list, so a
     * tab's list index is its page index.
     */
    ArrayList<ToolbarItemState> tabs = new ArrayList<>();
    BasePageAdapter pageAdapter;
    HmPager pager;
    HomePopover guide;
    DocInfoPopupManager navHelper;
    /**
     * The add button, assigned in initTabs; the guide popover is anchored to its on-screen bounds.
     */
    ToolbarItem addItem;

    public HomeFrame()
    {
        rootView = (ViewGroup) View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_home_frame, null);
        leftNavBar = rootView.findViewById(R.id.home_left_nav_bar_rl);
        bottomNavBar = rootView.findViewById(R.id.home_bottom_nav_bar_rl);
        tabContainer = rootView.findViewById(R.id.home_tab_content_rl);
        if (leftNavBar.isFocusable())
        {
            leftNavBar.setFocusable(false);
        }
        // Large screens get a vertical BaseBar2 in the left container with centred items. Other
        // screens get an evenly spaced BottomBar that fills the bottom container. The container
        // that is not used is hidden.
        if (ScreenUtils.isLargeScreen())
        {
            navBar = new BaseBar2(AppManager.getInstance().getContext(), 1, FmResource.getDimensionPixelSize("", R.dimen.ui_left_navbar_width), 0, false);
            navBar.setItemInterval(ScreenUtils.dpToPx(32.0F));
            navBar.setEndMargin(ScreenUtils.dpToPx(24.0F));
            navPosition = IUIBaseBar.ItemPosition.Position_CENTER;
            bottomNavBar.setVisibility(View.GONE);
            leftNavBar.addView(navBar.getContentView(), 0, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else
        {
            navBar = new BottomBar(AppManager.getInstance().getContext());
            navBar.setItemsEvenlySpaced(true);
            navBar.setFillParent(true);
            navBar.setStartMargin(0);
            navBar.setEndMargin(0);
            leftNavBar.setVisibility(View.GONE);
            bottomNavBar.addView(navBar.getContentView(), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // The page source reads tabs directly, so the adapter must be notified after each change
        // to the list; addTab does this.
        pageAdapter = new BasePageAdapter(new BasePageAdapter.PageSource()
        {
            @Override
            public View getPageView(int index)
            {
                return tabs.get(index).getCallback().getRootView();
            }

            @Override
            public int getCount()
            {
                return tabs.size();
            }
        });
        pager = new HmPager(AppManager.getInstance().getContext());
        pager.setAdapter(pageAdapter);
        // With swiping off, the visible page changes only through setCurrentTab, unless
        // setScrollable turns swiping back on.
        pager.setScrollable(false);
        tabContainer.addView(pager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Must run after pager and pageAdapter exist, because addTab notifies the adapter and
        // setCurrentTab shows a page. guide and navHelper are still null here, so initTabs only
        // refers to them inside click listeners.
        initTabs();

        guide = new HomePopover();
        navHelper = new DocInfoPopupManager();
        // Dereferences addItem, which initTabs has just set.
        registerListeners();
    }

    private void loadAdItem()
    {
        FmParams fmParams = new FmParams();
        // The request puts 2 in slot 0. The callback reads the resulting panel back from slot 0 of
        // the result params.
        fmParams.setValue(0, 2);
        AppManager.getInstance().getResourceManager().dispatch("CreateAdItem", fmParams, new ResultCallback<FmParams, Void, Void>()
        {
            @Override
            public void onResult(boolean b, FmParams fmParams, Void aVoid, Void aVoid2)
            {
                final ActionHandler.ClosablePanel panel = (ActionHandler.ClosablePanel) fmParams.getValue(0);
                // When no panel comes back, nothing is attached.
                if (panel != null)
                {
                    // The close button only detaches the panel's view from its parent. The view is
                    // then placed on the tab with id 1, the ContentTab from initTabs.
                    panel.setCloseListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            AppCommonUtil.removeViewFromParent(panel.getView());
                        }
                    });
                    ((HomeTabPage) getTabView(1)).setAdView(panel.getView());
                }
            }
        });
    }

    @Override
    public void setBarVisible(boolean visible)
    {
        if (visible)
        {
            // Only the left container is toggled; the bottom container keeps the visibility set in
            // the constructor.
            leftNavBar.setVisibility(View.VISIBLE);
        } else
        {
            leftNavBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean addTabItem(TabItem tab)
    {
        // Goes to navHelper only; unlike addTab, it does not touch tabs, the pager or the nav bar.
        return navHelper.addEntry(tab);
    }

    @Override
    public TabView getTabView(int index)
    {
        // Searches by tab id, not list position, and returns null when no tab has that id.
        for (int i = 0; i < tabs.size(); i++)
        {
            if (tabs.get(i).getIndex() == index)
            {
                return tabs.get(i).getCallback();
            }
        }
        return null;
    }

    @Override
    public boolean hasTabs()
    {
        // Reads the left-content visibility of the tab with id 2, the HomeFilesPage from initTabs;
        // the cast needs that tab to exist.
        return ((HomeFilesPage) getTabView(2)).isLeftContentVisible();
    }

    @Override
    public DocInfoPopupManager getTabMenu()
    {
        return navHelper;
    }

    @Override
    public HomePopover getCreateMenu()
    {
        return guide;
    }

    @Override
    public void removeTab(TabItem tab)
    {
        navHelper.removeEntry(tab);
    }

    @Override
    public int getCurrentTab()
    {
        // Returns the id of the first selected tab. The ids used here start at 1, so 0 means no
        // item is selected, as on the first setCurrentTab call.
        for (int index = 0; index < tabs.size(); index++)
        {
            if (tabs.get(index).getToolbarItem().isSelected())
            {
                return tabs.get(index).index;
            }
        }
        return 0;
    }

    @Override
    public ViewGroup getRootView()
    {
        return rootView;
    }

    /** The height of the bottom navigation bar; 0 while it is hidden (large screens). */
    @Override
    public int getBottomBarHeight()
    {
        return bottomNavBar.getVisibility() == View.VISIBLE ? bottomNavBar.getHeight() : 0;
    }

    @Override
    public int getTabCount()
    {
        return bottomNavBar.getHeight();
    }

    @Override
    public void addToolbarItem(ToolbarItem item)
    {
        // The item goes to the LT slot of the nav bar and is not added to tabs, so it has no page
        // and setCurrentTab never selects it.
        navBar.addItemAt(item, IUIBaseBar.ItemPosition.Position_LT);
    }

    @Override
    public IUIBaseBar getTopBar()
    {
        return navBar;
    }

    @Override
    public void setScrollable(boolean scrollable)
    {
        pager.setScrollable(scrollable);
    }

    @Override
    public void setToolbarVisible(boolean visible)
    {
        if (visible)
        {
            // Shows the popover at the add button's current global bounds, but only if it is not
            // already showing, so repeated taps don't show it twice.
            if (!guide.isPopoverShowing())
            {
                Rect rect = new Rect();
                addItem.getContentView().getGlobalVisibleRect(rect);
                guide.showAt(rect);
            }
        } else if (guide.isPopoverShowing())
        {
            guide.dismissPopover();
        }
    }

    public boolean addTab(int tabId, ToolbarItem toolbarItem, TabView callback)
    {
        ToolbarItemState state = new ToolbarItemState();
        state.setIndex(tabId);
        state.setToolbarItem(toolbarItem);
        if (callback != null)
        {
            state.setCallback(callback);
        } else
        {
            // Without a callback, a plain HomeTabPage with the same id supplies the page.
            state.setCallback(new HomeTabPage(tabId));
        }
        boolean found = false;
        // Inserts before the first tab with a larger id, keeping the list sorted; an equal id goes
        // after the existing one, so duplicates are kept. Example: with ids [1,2,5], adding 3
        // stops at i=2 and gives [1,2,3,5]; adding 6 finds nothing and is appended.
        for (int i = 0; i < tabs.size(); i++)
        {
            if (tabs.get(i).getIndex() > tabId)
            {
                tabs.add(i, state);
                found = true;
                break;
            }
        }
        if (!found)
        {
            tabs.add(state);
        }

        // With a null item the page is still registered, but no button is placed.
        if (toolbarItem != null)
        {
            navBar.addItemAt(toolbarItem, navPosition);
        }
        // Lets the pager pick up the new count and the shifted positions.
        pageAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Tab ids are used as lookup keys, never as list positions. In initTabs the template page uses
     * TAB_OPEN, and the add button takes TAB_SHARE or TAB_ADD.
     */
    static final int TAB_HOME = 1;
    static final int TAB_FILES = 2;
    static final int TAB_SHARE = 3;
    static final int TAB_OPEN = 4;
    static final int TAB_DISCOVER = 5;
    static final int TAB_ADD = 6;

    void initTabs()
    {
        HomeTabPage forHome = new ContentTab(HomeFrame.TAB_HOME);
        ToolbarItem itemHome = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getModuleString("", R.string.nui_home), R.drawable.nui_home_home_selector, 13);
        // The small-text dimension is read in pixels and converted to dp before being passed as
        // the text size.
        itemHome.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_small2_10)));
        itemHome.setTag(TAB_HOME);
        forHome.setTitle(FmResource.getString(R.string.nui_welcome));
        forHome.setContentScrollable(true);

        HomeTabPage forRecent = new HomeFilesPage(HomeFrame.TAB_FILES);
        ToolbarItem itemRecent = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_files), R.drawable.nui_home_files_selector, 13);
        itemRecent.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_small2_10)));
        itemRecent.setTag(TAB_FILES);
        forRecent.setTitle(FmResource.getString(R.string.nui_files));

        // The template page is created here but becomes a tab only in the English branch below.
        HomeTabPage forShare = new HomeTabPage(HomeFrame.TAB_OPEN);
        ToolbarItem itemShare = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getModuleString("", R.string.nui_template), R.drawable.nui_home_template_selector, 13);
        itemShare.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_small2_10)));
        itemShare.setTag(TAB_OPEN);
        forShare.setTitle(FmResource.getString(R.string.nui_template));

        HomeTabPage forDiscover = new HomeDiscoverPage(HomeFrame.TAB_DISCOVER);
        ToolbarItem itemDiscover = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getModuleString("", R.string.nui_discory), R.drawable.nui_home_discover_selector, 13);
        itemDiscover.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_small2_10)));
        itemDiscover.setTag(TAB_DISCOVER);
        forDiscover.setTitle(FmResource.getString(R.string.nui_discory));

        // Registered as ids 1, 2 and 5. Ids 3 or 4 added later are placed between them by addTab's
        // sorted insert.
        addTab(HomeFrame.TAB_HOME, itemHome, forHome);
        addTab(HomeFrame.TAB_FILES, itemRecent, forRecent);
        addTab(HomeFrame.TAB_DISCOVER, itemDiscover, forDiscover);

        ToolbarItem itemAdd = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable.nui_home_add);
        itemAdd.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        itemAdd.setId(R.id.id_home_add);
        // English UI outside the three listed editions makes the add button tab 3 and adds the
        // template tab 4, giving [1,2,3,4,5]. Otherwise, large screens put the add button at the
        // RB end of the bar with no page, and other screens add it as tab 6, giving [1,2,5,6].
        if (AppCommonUtil.isEqualIgnoreCase("en", SystemUtils.getLanguage()) && !EditionConfig.isCneduEdition() && !EditionConfig.isCnCpdfEdition() && !EditionConfig.isJpEdition())
        {
            HomeTabPage forAdd = new HomeTabPage(HomeFrame.TAB_SHARE);
            itemAdd.setTag(TAB_SHARE);
            addTab(HomeFrame.TAB_SHARE, itemAdd, forAdd);
            addTab(HomeFrame.TAB_OPEN, itemShare, forShare);
        } else if (ScreenUtils.isLargeScreen())
        {
            new HomeTabPage(HomeFrame.TAB_ADD);
            itemAdd.setTag(TAB_ADD);
            navBar.addItemAt(itemAdd, IUIBaseBar.ItemPosition.Position_RB);
        } else
        {
            HomeTabPage forAdd = new HomeTabPage(HomeFrame.TAB_ADD);
            itemAdd.setTag(TAB_ADD);
            addTab(HomeFrame.TAB_ADD, itemAdd, forAdd);
        }

        // Each tab button switches by its id and logs a named click event.
        itemHome.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener()
        {
            @Override
            public void onItemView(IUIBaseBarItem iuiBaseBarItem, View view)
            {
                setCurrentTab(TAB_HOME);
                StatisticFacade.logButtonClick("DocMgr_Home");
            }
        });

        itemRecent.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener()
        {
            @Override
            public void onItemView(IUIBaseBarItem iuiBaseBarItem, View view)
            {
                setCurrentTab(TAB_FILES);
                StatisticFacade.logButtonClick("DocMgr_Files");
            }
        });

        itemShare.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener()
        {
            @Override
            public void onItemView(IUIBaseBarItem iuiBaseBarItem, View view)
            {
                StatisticFacade.logButtonClick("DocMgr_Template");
                setCurrentTab(TAB_OPEN);
            }
        });

        itemDiscover.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener()
        {
            @Override
            public void onItemView(IUIBaseBarItem iuiBaseBarItem, View view)
            {
                setCurrentTab(TAB_DISCOVER);
                StatisticFacade.logButtonClick("DocMgr_Discover");
            }
        });

        // Must be set before registerListeners, which attaches a layout listener to it.
        addItem = itemAdd;
        // Tapping the add button opens the popover instead of switching tabs, even when the button
        // was registered as a tab.
        itemAdd.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener()
        {
            @Override
            public void onItemView(IUIBaseBarItem iuiBaseBarItem, View view)
            {
                setToolbarVisible(true);
                StatisticFacade.logButtonClick("DocMgr_Add");
            }
        });
        // Selects Home at start. No item is selected yet, so the dispatch reports a change from 0
        // to 1.
        setCurrentTab(TAB_HOME);
    }

    public void refreshAdItem()
    {
        // Defers loadAdItem by 100 ms on the main handler.
        AppManager.getInstance().getMainHandler().getHandler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                loadAdItem();
            }
        }, 100L);

        // Each call registers a handler under "UpdateAdItem" that reloads the ad and returns 0.
        AppManager.getInstance().getResourceManager().registerAction("UpdateAdItem", new ActionHandler()
        {
            @Override
            public int execute(FmParams fmParams, ResultCallback<FmParams, Void, Void> resultCallback)
            {
                loadAdItem();
                return 0;
            }
        });
    }

    void registerListeners()
    {
        AppManager.getInstance().getEventManager().addActivityListener(new ActivityListener.ActivityAdapter()
        {
            @Override
            public void onConfigChanged(Activity activity, Configuration newConfig)
            {
            }
        });

        // Every document path change goes through refreshAdItem, which schedules an ad reload.
        AppManager.getInstance().getEventManager().addDocChangeListener(new DocChangeListener.DocChangeAdapter()
        {
            @Override
            public void onDocPathChanged(String str, String str2, String str3)
            {
                refreshAdItem();
            }
        });

        // On each layout of the add button, the update is posted to the main handler rather than
        // done inside the callback. It re-anchors navHelper's popup if it is showing, and moves
        // the guide popover to the button's new bounds.
        addItem.setItemLayoutListener(new IUIBaseBarItem.OnItemLayoutListener()
        {
            @Override
            public void onItemLayout(int left, int top, int right, int bottom)
            {
                AppManager.getInstance().getMainHandler().getHandler().post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (navHelper.isShowing())
                            navHelper.showAtAnchor();
                        if (guide.isPopoverShowing())
                        {
                            Rect rect = new Rect();
                            addItem.getContentView().getGlobalVisibleRect(rect);
                            guide.updateLayout(rect);
                        }

                    }
                });
            }
        });
    }

    @Override
    public void setCurrentTab(int index)
    {
        // The previous id is read before any selection changes, for the dispatch below.
        int active = getCurrentTab();
        for (int i = 0; i < tabs.size(); i++)
        {
            // The matching tab's list index is its pager page, because the same list feeds the
            // adapter. Every other item is deselected, so an unknown id leaves nothing selected
            // and the page unchanged.
            if (tabs.get(i).getIndex() == index)
            {
                pager.showPage(i, false);
                tabs.get(i).getToolbarItem().setItemSelected(true);
            } else
            {
                tabs.get(i).getToolbarItem().setItemSelected(false);
            }
        }
        // Reports the old and new ids, so switching from Home to Files dispatches (1, 2). It is
        // sent even when the id matched no tab.
        AppManager.getInstance().getEventManager().dispatchScrollStopped(active, index);
    }
}
