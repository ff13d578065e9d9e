/*
 * Provides a side panel for script plugins: it keeps a list of plugin entries, and each entry can
 * show its own content view that hosts an html view fetched from the tool handler. The constructor
 * builds the root layout and the list, and a storage-state listener supplies the panel host;
 * addItem registers this panel with that host when needed. Selecting an entry hides the list and
 * shows that entry's view, and collapsing it shows the list again; these moves send
 * "panelActivate" or "panelDeactive" events through the tool handler. The enabled and pending
 * flags decide when the panel-opened event is dispatched, and several paths act only after a
 * successful server check.
 */
package com.fx.module.cpdf.jscore;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.controls.panel.PanelHost;
import com.zaltero.uiextensions.controls.panel.PanelSpec;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.ViewListener;
import com.fx.app.old.DM_Event;
import com.fx.data.AbstractResultCallback;
import com.fx.module.cpdf.PdfNativeBridge;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;

import app.display.ScreenUtils;
import app.util.AppCommonUtil;

import java.util.ArrayList;

public class JsPluginPanel implements PanelSpec {
    /**
     * panelType copies this value when the panel is constructed, so later changes to this static
     * field do not change getPanelType, although the host lookups and showPanel still read the
     * field directly.
     */
    public static int PANEL_ID = 100;
    RelativeLayout contentView;
    PanelListView listView;
    /**
     * Assigned only by the storage-state listener. addItem, clearItems and rebuildPanel use it
     * directly, so that listener must have fired before any of them runs.
     */
    PanelHost panelHost;
    BaseBar2 topToolbar;
    JSC_ToolHandler toolHandler;

    /**
     * addItem, findItemByName, removeItem and clearItems lock on this list while they read or
     * change it.
     */
    ArrayList<PanelItem> items = new ArrayList<>();
    int panelType = PANEL_ID;
    /**
     * Set through setPanelEnabled; onActivated clears it, so its pending check runs once for each
     * setPanelEnabled(true).
     */
    boolean enabled = false;

    Context context = AppManager.getInstance().getContext();
    int icon;
    /**
     * Changed only through setPending, which dispatches the panel-opened event only when the value
     * actually flips.
     */
    boolean pending;

    JsPluginPanel(JSC_ToolHandler toolHandler) {
        this.toolHandler = toolHandler;

        FmResource.registerString("js_plugin_panel_title", R.string.js_plugin_panel_title);
        icon = R.drawable.cpdf_panel_icon;
        pending = false;
        // Root view: the list sits at child index 0, and each item's panel view is stacked above
        // it by initItemView.
        contentView = new RelativeLayout(AppManager.getInstance().getContext());
        contentView.setBackgroundColor(FmResource.getColor("", R.color.ui_color_theme_background));
        setupListView();
        registerEventListener();
        // Keeps panelHost current: it is fetched again whenever storage state changes and when
        // that state is restored.
        AppManager.getInstance().getEventManager().addViewListener(new ViewListener.StorageStateListener() {
            @Override
            public void onStateChanged() {
                panelHost = AppManager.getInstance().getReadManager().getUiExtensionsManager().getPanelManager().getPanelHost();
            }

            @Override
            public void onStateRestored() {
                onStateChanged();
            }
        });
    }

    /**
     * Builds and appends an entry. A null contentLines is replaced by an empty list, so the marker
     * scans in loadIfCdrmDoc and loadIfCpdfDoc always have a list to walk. The entry has no panel
     * view until initItemView is called with its itemId.
     */
    PanelItem addItem(String iconName, int itemId, String title, String fileName, String path, BitmapDrawable icon, ArrayList<String> contentLines, int index) {
        synchronized (items) {
            PanelItem item = new PanelItem();
            item.iconName = iconName;
            item.itemId = itemId;
            item.title = title;
            item.path = path;
            item.icon = icon;
            item.contentLines = contentLines;
            if (item.contentLines == null) {
                item.contentLines = new ArrayList<>();
            }

            items.add(item);
            // The panel is registered with the host when its first item arrives.
            if (panelHost.getSpec(PANEL_ID) == null) {
                listView.setVisibility(View.VISIBLE);
                // Uses the same position argument that rebuildPanel passes when it re-registers
                // the panel.
                panelHost.addSpec(4, this);
                if (isPanelEnabled()) {
                    // If the panel was enabled, the first registration marks it pending, which
                    // dispatches the panel-opened event once.
                    setPending(true);
                }
            }
            PanelListAdapter adapter = (PanelListAdapter) listView.getAdapter();
            adapter.notifyDataSetChanged();
            return item;
        }
    }

    /**
     * Returns to the list. The item's view is made invisible rather than removed, so selecting the
     * item again can reuse it; the host is then told the item was deactivated.
     */
    void collapseItem(PanelItem item) {
        listView.setVisibility(View.VISIBLE);
        if (item.panelView != null) {
            item.panelView.setVisibility(View.INVISIBLE);
        }
        notifyDeactivated(item.itemId);
    }

    /**
     * Returns the first item whose panel view is currently visible, or null when no item view has
     * been built or shown.
     */
    PanelItem getVisibleItem() {
        for (int i = 0; i < items.size(); i++) {
            PanelItem item = items.get(i);
            if (item.panelView != null && item.panelView.getVisibility() == View.VISIBLE) {
                return item;
            }
        }
        return null;
    }

    int getItemCount() {
        return items.size();
    }

    PanelItem getItemAt(int index) {
        if (index >= items.size())
            return null;
        return items.get(index);
    }

    /**
     * Compares names with AppCommonUtil.isEqual; if several entries share a name, the earliest one
     * added wins.
     */
    PanelItem findItemByName(String iconName) {
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                if (AppCommonUtil.isEqual(items.get(i).iconName, iconName)) {
                    return items.get(i);
                }
            }
            return null;
        }
    }

    /**
     * The tag is matched against itemId, the same id used in activation events and by selectItem
     * and setItemFlag.
     */
    PanelItem findItemByTag(int tag) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).itemId == tag) {
                return items.get(i);
            }
        }
        return null;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public ColorStateList getIconTint() {
        return null;
    }

    @Override
    public int getIcon() {
        return icon;
    }

    @Override
    public int getPanelType() {
        return panelType;
    }

    /**
     * The toolbar is built on first request and reused afterwards. Its close button hides the
     * whole panel through the panel manager rather than collapsing the open item.
     */
    @Override
    public View getTopToolbar() {
        if (topToolbar == null) {
            topToolbar = new BaseBar2(AppManager.getInstance().getContext());
            topToolbar.setTitle(FmResource.getString(R.string.js_plugin_panel_title));
            topToolbar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_content_margin));
            ToolbarItem btnClose = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_close));
            btnClose.getTextView().setThemeTextColorAttr(R.attr.theme_color_primary);
            btnClose.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));

            topToolbar.addItemAt(btnClose, IUIBaseBar.ItemPosition.Position_LT);
            btnClose.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
                @Override
                public void onItemView(IUIBaseBarItem item, View root) {
                    AppManager.getInstance().getReadManager().getUiExtensionsManager().getPanelManager().hidePanel();
                }
            });
        }
        return topToolbar.getContentView();
    }

    /**
     * Called from the constructor, when items is still empty, and from rebuildPanel. Inserting the
     * list at index 0 keeps it below the item views. The loop applies the current theme colors
     * again to each item's title bar, back icon, title and html view.
     */
    void setupListView() {
        listView = new PanelListView(context, this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentView.addView(listView, 0, lp);

        for (int i = 0; i < items.size(); i++) {
            PanelItem item = items.get(i);
            View titleBar = item.panelView.findViewById(R.id.js_plugin_panel_content_bar);
            ImageView btnShow = (ImageView) item.panelView.findViewById(R.id.js_plugin_panel_content_icon);
            TextView title = (TextView) item.panelView.findViewById(R.id.js_plugin_panel_content_title);
            titleBar.setBackgroundColor(FmResource.getColor("", R.color.ui_color_toolbar));
            btnShow.setImageResource(R.drawable._70000_rd_back_normal);
            title.setTextColor(FmResource.getColor("", R.color.ui_color_text));
            if (item.htmlView != null) {
                item.htmlView.setBackgroundColor(FmResource.getColor("", R.color.ui_color_theme_background));
            }
        }
    }

    boolean isPanelEnabled() {
        return enabled;
    }

    /**
     * Attaches an html view only once per item, and only after initItemView has stored a positive
     * index. The view is looked up in the tool handler by that index; if it has no URL yet, it
     * reloads its lastUrl first. It then replaces everything in the item's content area.
     */
    void loadHtmlView(PanelItem item) {
        AndroidLogger.debug("HTML", "--- ### load html view - lazyLoadHtmlView 111 ### --- " + item.title);
        if (item.htmlView == null && item.index > 0) {
            JSC_HtmlView htmlView = toolHandler.getHtmlViewByTag(item.index);
            if (htmlView == null) return;
            AndroidLogger.debug("HTML", "--- ### load html view - lazyLoadHtmlView loadUrl 111 ### --- " + item.iconName);
            if (AppCommonUtil.isEmpty(htmlView.getUrl())) {
                htmlView.loadUrl(htmlView.lastUrl);
                AndroidLogger.warn("HTML", "--- ### load html view - lazyLoadHtmlView loadUrl 222 ### --- " + item.iconName);
            }
            item.setHtmlView(htmlView);
            if (item.panelView != null) {
                LinearLayout content = (LinearLayout) item.panelView.findViewById(R.id.js_plugin_panel_content);
                // An Android view may have only one parent, and addView throws if the html view is
                // still attached elsewhere, so it is detached first.
                if (item.htmlView.getParent() != null) {
                    ((ViewGroup) item.htmlView.getParent()).removeView(item.htmlView);
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                content.removeAllViews();
                content.addView(item.htmlView, lp);
            }
            AndroidLogger.warn("HTML", "--- ### load html view - lazyLoadHtmlView 222 ### --- " + item.title);
        }
    }

    /**
     * Loads the html view as soon as any content line equals "cdrmdoc"; the scan stops at the
     * first match, so the view loads at most once per call.
     */
    void loadIfCdrmDoc(PanelItem item) {
        ArrayList<String> contentLines = item.contentLines;
        if (contentLines == null) return;
        for (int i = 0; i < contentLines.size(); i++) {
            if (AppCommonUtil.isEqual(contentLines.get(i), "cdrmdoc")) {
                loadHtmlView(item);
                return;
            }
        }
    }

    /**
     * Same scan as loadIfCdrmDoc, but it looks for the "cpdfdoc" marker; callers check the
     * document id before calling it.
     */
    void loadIfCpdfDoc(PanelItem item) {
        ArrayList<String> contentLines = item.contentLines;
        if (contentLines == null) return;
        for (int i = 0; i < contentLines.size(); i++) {
            if (AppCommonUtil.isEqual(contentLines.get(i), "cpdfdoc")) {
                loadHtmlView(item);
                return;
            }
        }
    }

    /**
     * Opens an item only after the server check succeeds: its html view is attached, the list is
     * hidden, the item's view is shown, and activation is reported. If the check fails, nothing
     * changes.
     */
    void loadAfterCheck(final PanelItem item) {
        JSC_Util.checkServer(new AbstractResultCallback<Integer, Void, Void>() {
            @Override
            public void onResult(boolean success, Integer extra, Void error, Void result) {
                if (!success) {
                    return;
                }
                loadHtmlView(item);
                listView.setVisibility(View.INVISIBLE);
                if (item.panelView != null) {
                    item.panelView.setVisibility(View.VISIBLE);
                }
                notifyActivated(item.itemId);
            }
        });
    }

    void refreshList() {
        if (listView != null && listView.getAdapter() != null) {
            ((PanelListAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Runs only for a document whose bridge id is non-empty; each entry that carries the "cpdfdoc"
     * marker then gets its html view loaded.
     */
    void updateForDoc(PDFDoc doc) {
        if (doc != null && !AppCommonUtil.isEmpty(PdfNativeBridge.getDocumentId(doc))) {
            for (int i = 0; i < items.size(); i++) {
                loadIfCpdfDoc(items.get(i));
            }
        }
    }

    /**
     * When the enabled flag is set it is cleared first. If the panel is pending and no item is
     * selected, a check runs again after the delay and clears pending if there is still no
     * selection, so a selection made in the meantime keeps it pending.
     */
    @Override
    public void onActivated() {
        if (enabled) {
            setPanelEnabled(false);
            // Delay in milliseconds for postDelayed on the main handler.
            final int delay = 1000;
            final Runnable setPanelEnableRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!pending) {
                        return;
                    }

                    boolean findPlugin = false;
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).selected) {
                            findPlugin = true;
                            break;
                        }
                    }
                    if (!findPlugin) {
                        setPending(false);
                    }
                }
            };
            if (pending) {
                boolean findPlugin = false;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).selected) {
                        findPlugin = true;
                        break;
                    }
                }
                if (!findPlugin) {
                    AppManager.getInstance().getMainHandler().getHandler().postDelayed(setPanelEnableRunnable, delay);
                }
            }
        }

        // While the list is showing, no plugin view is open, so there is nothing to activate.
        if (listView.getVisibility() == View.VISIBLE) {
            return;
        }
        PanelItem item = getVisibleItem();
        if (item != null) {
            notifyActivated(item.itemId);
        }
    }

    /**
     * Mirrors onActivated: it reports deactivation only for the plugin view that is open, not
     * while the list is showing.
     */
    @Override
    public void onDeactivated() {
        if (listView.getVisibility() == View.VISIBLE) {
            return;
        }
        PanelItem item = getVisibleItem();
        if (item != null) {
            notifyDeactivated(item.itemId);
        }
    }

    /**
     * Builds an event with type 101 and the name "panelActivate", carrying the item id as its tag,
     * and hands it to the tool handler's JNI event path.
     */
    void notifyActivated(int tag) {
        DM_Event event = new DM_Event();
        event.mType = 101;
        event.mNM = "panelActivate";
        event.mTag = tag;
        toolHandler.handleJniEvent(event, null, null);
    }

    /**
     * Same event shape as notifyActivated, but named "panelDeactive".
     */
    void notifyDeactivated(int tag) {
        DM_Event event = new DM_Event();
        event.mType = 101;
        event.mNM = "panelDeactive";
        event.mTag = tag;
        toolHandler.handleJniEvent(event, null, null);
    }

    void registerEventListener() {
        AppManager.getInstance().getEventManager().addActivityListener(new ActivityListener.ActivityAdapter() {
        });
    }

    /** Removes one item and its view from the panel. */
    void removeItem(PanelItem item) {
        // The view is removed from the root before the entry is dropped; the adapter is refreshed
        // after the lock is released.
        synchronized (items) {
            if (item.panelView != null) {
                contentView.removeView(item.panelView);
            }
            items.remove(item);
        }
        refreshList();
    }

    /**
     * Removes every item view, empties the list and unregisters the panel from the host. After
     * this, addItem's getSpec check decides whether the panel is registered again.
     */
    void clearItems() {
        synchronized (items) {
            for (int i = 0; i < items.size(); i++) {
                PanelItem item = items.get(i);
                if (item.panelView != null) {
                    contentView.removeView(item.panelView);
                }
            }
            items.clear();
            panelHost.removeSpec(this);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the view of each item whose id matches and hides all the others. For example, with ids
     * 3 and 5, selectItem(5) shows view 5, hides view 3 and hides the list; selectItem(9) hides
     * both views and shows the list.
     */
    void selectItem(int tag) {
        PanelItem item = null;
        for (int i = 0; i < items.size(); i++) {
            PanelItem temp = items.get(i);
            if (temp.itemId == tag) {
                if (temp.panelView != null) {
                    temp.panelView.setVisibility(View.VISIBLE);
                }
                item = temp;
            } else if (temp.panelView != null) {
                temp.panelView.setVisibility(View.INVISIBLE);
            }
        }
        if (item != null) {
            listView.setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the selected flag on matching entries, then sets pending to the value just passed, not
     * to whether any entry is still selected.
     */
    void setItemFlag(int tag, boolean selected) {
        for (int i = 0; i < items.size(); i++) {
            PanelItem item = items.get(i);
            if (item.itemId == tag) {
                item.selected = selected;
            }
        }
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        setPending(selected);
    }

    /**
     * Dispatches only when the value changes, so two calls with true produce one event. The
     * parameter sets pending, not the enabled field.
     */
    public void setPending(boolean enabled) {
        if (enabled != this.pending) {
            this.pending = enabled;
            AppManager.getInstance().getEventManager().dispatchPanelOpened(this);
        }
    }

    void setPanelEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Skipped when the item is unknown or already has an html view. It records the index that
     * loadHtmlView needs, inflates and adds the item's view hidden, and then loads html content
     * only if a marker matches or the plugin was focused on the open file.
     */
    void initItemView(int tag, final int index) {
        PanelItem item = findItemByTag(tag);
        if (item == null) return;
        if (item.htmlView != null)
            return;
        item.index = index;
        item.panelView = (LinearLayout) View.inflate(context, R.layout._50400_js_plugin_panel_content, null);
        ImageView btnShow = (ImageView) item.panelView.findViewById(R.id.js_plugin_panel_content_icon);
        TextView title = (TextView) item.panelView.findViewById(R.id.js_plugin_panel_content_title);
        LinearLayout content = (LinearLayout) item.panelView.findViewById(R.id.js_plugin_panel_content);
        title.setText(item.title);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.addView(item.panelView, lp);
        // Stays hidden until selectItem or loadAfterCheck makes it visible.
        item.panelView.setVisibility(View.INVISIBLE);
        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collapseItem(item);
            }
        });

        PDFDoc doc = AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc();
        if (doc != null && !AppCommonUtil.isEmpty(PdfNativeBridge.getDocumentId(doc))) {
            loadIfCpdfDoc(item);
        }
        loadIfCdrmDoc(item);
        // Load the html view right away if this plugin was focused on the open document before.
        if (AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc() != null && !AppCommonUtil.isEmpty(AppManager.getInstance().getReadManager().getPdfViewCtrl().getFilePath())) {
            String path = AppManager.getInstance().getReadManager().getPdfViewCtrl().getFilePath();
            ArrayList<String> docPaths = new ArrayList<>();
            ArrayList<String> pluginNames = new ArrayList<>();
            // Fills two parallel lists, where position i pairs a document path with the name of
            // the plugin focused on it.
            toolHandler.getFocuesedDocFromDb(docPaths, pluginNames);
            for (int i = 0; i < docPaths.size(); i++) {
                if (AppCommonUtil.isEqual(path, docPaths.get(i))) {
                    String pluginName = pluginNames.get(i);
                    if (AppCommonUtil.isEqual(pluginName, item.iconName)) {
                        loadHtmlView(item);
                        return;
                    }
                }
            }
        }
    }

    /**
     * After a successful server check, shows the item with this tag and opens this panel through
     * the panel manager.
     */
    void selectItemAsync(final int tag) {
        JSC_Util.checkServer(new AbstractResultCallback<Integer, Void, Void>() {
            @Override
            public void onResult(boolean success, Integer extra, Void error, Void result) {
                if (!success) {
                    return;
                }
                selectItem(tag);
                AppManager.getInstance().getReadManager().getUiExtensionsManager().getPanelManager().showPanel(JsPluginPanel.PANEL_ID);
            }
        });
    }

    /**
     * Re-registers the panel only if the host already has it. The list is then rebuilt so that
     * theme colors are applied again, and it keeps the visibility it had before.
     */
    void rebuildPanel() {
        if (panelHost.getSpec(PANEL_ID) != null) {
            panelHost.removeSpec(this);
            panelHost.addSpec(4, this);
        }
        contentView.setBackgroundColor(FmResource.getColor("", R.color.ui_color_theme_background));
        int visibility = listView.getVisibility();
        contentView.removeView(listView);
        setupListView();
        listView.setVisibility(visibility);
    }
}
