/*
 * Keeps a list of up to five recently opened document paths, saved in preferences, and shows them
 * as tabs. On large screens they appear as a row of equal-width tabs in the top action view; on
 * phones, top-bar items show the tab count and open a drop-down list. Document, file-browser and
 * storage events drive the list: opening a document adds its path, renames rewrite entries and
 * item changes drop them. Each change is saved and the views are rebuilt with the current document
 * highlighted. Several handlers reload the list from preferences first, so the saved keys are the
 * shared state. Switching tabs goes through switchDocument, which may first ask to save or discard
 * unsaved changes.
 */
package app.multitab;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.controls.toolbar.IBarsHandler;
import com.zaltero.uiextensions.controls.toolbar.IBaseItem;
import com.zaltero.uiextensions.controls.toolbar.impl.BaseItemImpl;
import com.zaltero.uiextensions.modules.ReflowModule;
import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.TextEventListener;
import com.fx.app.event.ViewListener;
import com.fx.app.statistic.StatisticFacade;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dragable.UIActionListView;
import com.fx.uicontrol.popup.PopupDelegate;
import com.fx.uicontrol.popup.UIPopupFragment;
import com.fx.uicontrol.theme.UIThemeRelativeLayout;
import com.fx.util.res.FmResource;

import app.display.ScreenUtils;
import app.document.StoragePaths;
import app.menu.ActionListMenu;
import app.menu.MenuGroup;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.util.AppCommonUtil;

import java.util.ArrayList;

public class MultipleTabModule extends AppModule.ModuleAdapter {
    /**
     * Open tab paths, oldest first. Entry i is saved under pathKeys[i], so list order is tab
     * order. addTab keeps the size at five or fewer, and other code only removes or replaces
     * entries.
     */
    private ArrayList<String> openPaths = new ArrayList();
    /**
     * Preference keys, filled in loadModule. savePaths writes the first tab under the first key,
     * so the list has exactly five storage slots.
     */
    private ArrayList<String> pathKeys = new ArrayList();

    private View multiTabView;
    private LinearLayout tabContainer;

    private IBaseItem topTabItem; // for telephone
    private IBaseItem tabListItem; // for telephone
    /**
     * Phone only. Its group 0 is rebuilt by refreshTabViews with a title row and one entry per
     * tab, and its view is the content of docListPopup.
     */
    private ActionListMenu dropDownMenu;
    private UIPopupFragment docListPopup;

    private void dismissDocList() {
        if (docListPopup.isShowing()) {
            docListPopup.dismiss();
        }
    }

    /**
     * The tab views are built only once storage is available. The ClearMultiTab action is
     * registered at once and reports success to its callback whenever one is given.
     */
    @Override
    public boolean loadModule() {
        // Key order fixes the storage slot: openPaths[0] is stored under the first key added here,
        // openPaths[4] under the last.
        pathKeys.add("fifth_path");
        pathKeys.add("fouth_path");
        pathKeys.add("third_path");
        pathKeys.add("second_path");
        pathKeys.add("first_path");

        AppManager.getInstance().getEventManager().addViewListener(new ViewListener.StorageStateListener() {
            @Override
            public void onStorageAvailable() {
                // Large screens get a tab strip in the top action view. Phones get two top-bar
                // items plus a popup list built from an action menu.
                if (ScreenUtils.isLargeScreen()) {
                    // tablet view
                    multiTabView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_multi_tab, null);
                    tabContainer = (LinearLayout) multiTabView.findViewById(R.id.nui_multi_tab_container);
                    AppManager.getInstance().getReadManager().getUIExtensionsManager().getMainFrame().getTopActionView().addView(multiTabView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                } else {
                    // phone view
                    View tabView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_multi_tab_phone, null);
                    topTabItem = new BaseItemImpl(AppManager.getInstance().getContext());
                    topTabItem.setContentView(tabView);
                    AppManager.getInstance().getReadManager().getUIExtensionsManager().getBarManager().
                            addItem(IBarsHandler.BarName.TOP_BAR, BaseBar.TB_Position.Position_LT, topTabItem, 1);

                    View tabView2 = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_multi_tab_phone2, null);
                    tabListItem = new BaseItemImpl(AppManager.getInstance().getContext());
                    tabListItem.setContentView(tabView2);
                    tabListItem.setTag(110);

                    dropDownMenu = new ActionListMenu(false, true, true);
                    MenuGroup menuGroup = new MenuGroup(0, "");
                    menuGroup.setDividerVisible(false);
                    menuGroup.setShowDividers(false);
                    dropDownMenu.addGroup(menuGroup);
                    // The popup wraps the drop-down menu's view. It gets its size and position
                    // each time showDocListPopup runs.
                    docListPopup = UIPopupFragment.newInstance(AppManager.getInstance().getActivity(),
                            dropDownMenu.getView2(), "MULTIPLETAB_DOCLIST_FRAGMENT", true, false);
                    docListPopup.setAnimationStyle(R.style.View_Animation_BtoT);
                }
                // Listeners are attached after the views exist, because the phone handlers use
                // topTabItem, tabListItem, dropDownMenu and docListPopup.
                registerListeners();
            }

            @Override
            public void onStorageChanged() {
                // A storage change reruns the whole setup: fresh views are inflated and
                // registerListeners runs again.
                onStorageAvailable();
            }
        });

        AppManager.getInstance().getResourceManager().registerAction("ClearMultiTab", new ActionHandler() {
            @Override
            public int execute(FmParams fmParams, ResultCallback<FmParams, Void, Void> fmParamsVoidVoidResultCallback) {
                // Removes every tab and saves the now-empty slots. The tab views are not rebuilt
                // here.
                clearAllTabs();
                if (fmParamsVoidVoidResultCallback != null) {
                    fmParamsVoidVoidResultCallback.onResult(true, null, null, null);
                }
                return 0;
            }
        });
        return true;
    }

    @Override
    public String getName() {
        return "MultipleTabView";
    }

    /**
     * Adds a path as the newest tab unless it is already open. The views are not refreshed here;
     * onDocOpened calls refreshTabViews right after.
     */
    private void addTab(String path) {
        // Reloads first, so the check and the append work on what was last saved rather than on an
        // older in-memory copy.
        reloadPathsFromPrefs();
        int index = indexOfPath(path);
        // If the path has exists in the tab list, it should not be added repeatedly.
        if (index < 0) {
            openPaths.add(path);
            // Limit the list to max tab count.
            if (openPaths.size() > 5) {
                openPaths.remove(0);
            }
            savePaths();
        }
    }

    private void showDocListPopup() {
        // Calculate the popup position
        int height = dropDownMenu.getContentHeight();
        // The computed rect carries the size in right and bottom and the offsets in left and top,
        // so it is split into width, height and position below.
        Rect rect = PopupDelegate.PopupLayoutHelper.computeAnchorRect(docListPopup, null, height, dropDownMenu, false);
        docListPopup.setWidth(rect.right);
        docListPopup.setHeight(rect.bottom);
        // Display the menu at the bottom of the root view.
        docListPopup.showAtLocation(AppManager.getInstance().getUiLayout().getRootView(), Gravity.BOTTOM | Gravity.LEFT, rect.left, rect.top);
    }


    /**
     * An empty list is still saved, which blanks all five keys. Otherwise removal runs from the
     * end so the remaining indexes stay valid, and each removeTab saves.
     */
    public void clearAllTabs() {
        if (openPaths.size() == 0) {
            savePaths();
            return;
        }
        for (int i = openPaths.size() - 1; i >= 0; i--) {
            removeTab(openPaths.get(i));
        }
    }

    /**
     * If the closed tab was the current document, another tab is opened. With none left, the app
     * leaves eSign mode, or else goes back to the previous activity. If another tab was closed,
     * only the views are redrawn.
     */
    void closeTab(String path) {
        int index = removeTab(path);

        if (index < 0) return;

        final String cur_path = AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath();

        if (AppCommonUtil.isEqual(cur_path, path)) {
            if (openPaths.size() == 0) {
                if (AppManager.getInstance().getReadManager().getUIExtensionsManager().isESignMode()) {
                    AppManager.getInstance().getReadManager().getUIExtensionsManager().exitESignMode(null);
                } else {
                    AppManager.getInstance().getReadManager().getUIExtensionsManager().backToPrevActivity();
                }
            } else {
                // After removal, the tab that followed the closed one now sits at index. Example:
                // tabs A,B,C, closing current B (index 1) leaves A,C and opens C. Closing current
                // C (index 2) leaves A,B; since 2 is not less than 2, B at index 1 opens.
                if (openPaths.size() > index) {
                    switchDocument(openPaths.get(index), new Event.Callback() {
                        @Override
                        public void result(Event event, boolean success) {
                            refreshTabViews(openPaths.get(index));
                        }
                    });
                } else {
                    switchDocument(openPaths.get(index - 1), new Event.Callback() {
                        @Override
                        public void result(Event event, boolean success) {
                            refreshTabViews(openPaths.get(index - 1));
                        }
                    });
                }
            }
        } else {
            refreshTabViews(cur_path);
        }
    }

    /**
     * Linear scan using AppCommonUtil.isEqual. Returns the first match, or -1 when the path is not
     * open.
     */
    int indexOfPath(String path) {
        for (int i = 0; i < openPaths.size(); i++) {
            if (AppCommonUtil.isEqual(openPaths.get(i), path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads all five slots in key order, then drops blank ones. The removal runs backwards so no
     * entry is skipped, and gaps in the saved slots close up.
     */
    void reloadPathsFromPrefs() {
        openPaths.clear();
        for (int i = 0; i < pathKeys.size(); i++) {
            openPaths.add(AppManager.getInstance().getPreferences().getString(
                    "zaltero_rd_multiple_tap", pathKeys.get(i), ""));
        }
        for (int i = openPaths.size() - 1; i >= 0; i--) {
            if (AppCommonUtil.isEmpty(openPaths.get(i))) {
                openPaths.remove(i);
            }
        }
    }

    void openTab(String path) {
        switchDocument(path, null);
    }

    // call back is used for switch multi doc
    void switchDocument(String path, Event.Callback callback) {
        // The callback is given true in every outcome handled here: same path, direct open,
        // cancel, or a dialog choice through UnsavedChangesListener. Callers can therefore redraw
        // however the switch ends.
        String cur_path = AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath();
        if (!AppCommonUtil.isEqual(cur_path, path)) {
            // The user is asked first if the document has unsaved changes and auto-save is off, or
            // whenever eSign mode is on, whatever the modified state.
            if (AppManager.getInstance().getReadManager().getUIExtensionsManager().getDocumentManager().isDocModified() && !AppManager.getInstance().getPreferenceKeys().isDocAutoSave() || (AppManager.getInstance().getReadManager().getUIExtensionsManager().isESignMode())) {// ask whether to save the changed doc
                String[] saveItems = new String[]{FmResource.getString(R.string.fx_string_save), FmResource.getString(R.string.nui_discard_changes)};
                // Item 0 is save and item 1 is discard; UnsavedChangesListener acts on the clicked
                // index.
                final AlertDialog menuDialog = DialogFactory.createListDialog(saveItems, new UnsavedChangesListener(this, path, callback));
                menuDialog.getListView().setDividerHeight(0); // remove divider line
                // Cancelling keeps the current document open but still runs the callback.
                menuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.result(null, true);
                        }
                    }
                });
                menuDialog.show();
            } else {
                AppManager.getInstance().getReadManager().openDocument(path);
                if (callback != null) callback.result(null, true);
            }
        } else {
            if (callback != null) callback.result(null, true);
        }
    }

    /**
     * Phone-only handlers open, dismiss and reposition the document list. The document and content
     * listeners are added on every screen size.
     */
    void registerListeners() {
        if (!ScreenUtils.isLargeScreen()) {
            topTabItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDocListPopup();
                }
            });

            tabListItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDocListPopup();
                }
            });

            // A touch outside the list closes the popup.
            dropDownMenu.getListView2().setOnTouchOutsideListener(new UIActionListView.TouchOutsideListener() {
                @Override
                public void onTouchOutside() {
                    if (docListPopup.isShowing()) {
                        docListPopup.dismiss();
                    }
                }
            });

            AppManager.getInstance().getEventManager().addActivityListener(new ActivityListener.ActivityAdapter() {
                @Override
                public void onConfigChanged(Activity activity, Configuration newConfig) {
                    // After a configuration change such as rotation, the open popup's rect is
                    // recomputed, since its size and anchor depend on the screen.
                    if (docListPopup.isShowing()) {
                        int height = dropDownMenu.getContentHeight();
                        Rect rect = PopupDelegate.PopupLayoutHelper.computeAnchorRect(docListPopup, null, height, dropDownMenu, false);
                        docListPopup.update(rect.left, rect.top, rect.right, rect.bottom);
                    }
                }
            });
        }

        AppManager.getInstance().getEventManager().addDocListener(new DocEventListener2.DocEventAdapter() {
            // if opened a new doc, insert the doc's path into list
            @Override
            public void onDocOpened(PDFDoc pdfDoc, int errCode) {
                // Only a successful open, with error code 0 and a non-null document, adds a tab.
                // The path comes from the read manager's current document.
                if (errCode == 0 && pdfDoc != null) {
                    String path = AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath();
                    addTab(path);
                    refreshTabViews(path);

                    // Hands the tab-list item to the module named Reflow Module on each successful
                    // open.
                    ReflowModule module = (ReflowModule) AppManager.getInstance().getReadManager().getUIExtensionsManager().
                            getModuleByName("Reflow Module");
                    module.registMultiTabItem(tabListItem);
                }
            }

            @Override
            public void onDocClosed(PDFDoc pdfDoc, int errCode) {
            }

            // remove cached temporary documents from the tab list
            @Override
            public void onDocWillClose(final PDFDoc pdfDoc) {
                // Removes at most one path under the cache directory. The break is also required
                // because removing from openPaths inside this for-each loop would otherwise throw
                // ConcurrentModificationException on the next step. No reload from preferences
                // happens first.
                final String cache_path = StoragePaths.getCachePath();
                for (String path : openPaths) {
                    if (path.startsWith(cache_path)) {
                        openPaths.remove(path);
                        break;
                    }
                }
                savePaths();
            }
        });

        AppManager.getInstance().getEventManager().addContentListener(new TextEventListener.TextEventAdapter() {

            @Override
            public void onItemChanged(String path) {
                // Reloads, removes the first entry equal to the given path, saves, then redraws
                // around the current document if one has a path.
                reloadPathsFromPrefs();
                // remove the path from list
                for (int i = 0; i < openPaths.size(); i++) {
                    if (AppCommonUtil.isEqual(openPaths.get(i), path)) {
                        openPaths.remove(i);
                        break;
                    }
                }
                savePaths();
                final String cur_path = AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath();
                if (!AppCommonUtil.isEmpty(cur_path)) {
                    refreshTabViews(cur_path);
                }
            }

            @Override
            public void onItemSelected(String path) {
                // A selected item is handled exactly as a changed one, which removes its tab.
                onItemChanged(path);
            }

            @Override
            public void onStatusChanged(boolean isFolder, String newPath, String oldPath) {
                reloadPathsFromPrefs();
                // replace the old path with the new one
                if (isFolder) {
                    // Folder rename: every entry under oldPath gets its prefix swapped.
                    // Example: "/a/x.pdf" with "/a" to "/b" becomes "/b/x.pdf".
                    for (int i = 0; i < openPaths.size(); i++) {
                        // The trailing "/" keeps a sibling such as "/ab/x.pdf" from matching
                        // oldPath "/a".
                        if (openPaths.get(i).startsWith(oldPath + "/")) {
                            // Inserting at i and then removing i+1 replaces the entry in place, so
                            // the tab keeps its position.
                            openPaths.add(i, newPath + openPaths.get(i).substring(oldPath.length()));
                            openPaths.remove(i + 1);
                        }
                    }
                } else {
                    // For a file, only the first entry equal to oldPath is replaced.
                    for (int i = 0; i < openPaths.size(); i++) {
                        if (AppCommonUtil.isEqual(openPaths.get(i), oldPath)) {
                            openPaths.add(i, newPath);
                            openPaths.remove(i + 1);
                            break;
                        }
                    }
                }
                savePaths();
                // The redraw is skipped when the current document has an empty path.
                final String cur_path = AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath();
                if (!AppCommonUtil.isEmpty(cur_path)) {
                    refreshTabViews(cur_path);
                }
            }
        });
    }

    /**
     * Returns the removed index, or -1 if the path was not open. In that case nothing is saved.
     */
    int removeTab(String path) {
        int index = indexOfPath(path);
        if (index < 0) return index;
        openPaths.remove(index);
        savePaths();
        return index;
    }

    /**
     * Rebuilds every tab view from openPaths and highlights the entry equal to path.
     */
    public void refreshTabViews(String path) {
        if (ScreenUtils.isLargeScreen()) {
            tabContainer.removeAllViews();
            for (int i = 0; i < openPaths.size(); i++) {
                View tabItem = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_multitab_item, null);
                // Zero width with weight 1 gives each tab an equal share of the row.
                LinearLayout.LayoutParams item_params = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.MATCH_PARENT);
                item_params.weight = 1;
                tabItem.setLayoutParams(item_params);

                UIThemeRelativeLayout nui_multi_tab_item_bg_1 = (UIThemeRelativeLayout) tabItem.findViewById(R.id.nui_multi_tab_item_bg_1);
                RelativeLayout multi_rl_ig_close = (RelativeLayout) tabItem.findViewById(R.id.multiple_rl_ig_close);
                TextView multi_tv_name = (TextView) tabItem.findViewById(R.id.multiple_tabview_tv_name);

                if (AppCommonUtil.isEqual(openPaths.get(i), path)) {
                    nui_multi_tab_item_bg_1.setThemeBackgroundColorAttr(R.attr.theme_color_background_b2_grey);
                }

                tabContainer.addView(tabItem);
                multi_rl_ig_close.setEnabled(true);
                multi_tv_name.setEnabled(true);

                // A final copy per iteration, so each listener closes or opens its own tab.
                final String tabPath = openPaths.get(i);
                // The label is the part after the last "/", for example "/docs/a/report.pdf" shows
                // "report.pdf".
                multi_tv_name.setText(AppCommonUtil.substringAfterLast(tabPath, "/"));

                multi_rl_ig_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeTab(tabPath);
                    }
                });
                multi_tv_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openTab(tabPath);
                    }
                });
            }
            // With no tabs, the strip is hidden instead of left empty.
            if (openPaths.size() <= 0) {
                tabContainer.setVisibility(View.GONE);
            } else {
                tabContainer.setVisibility(View.VISIBLE);
            }
        } else {// phone
            ((TextView) (topTabItem.getContentView().findViewById(R.id.nui_tab_item_text))).setText("" + openPaths.size());
            ((TextView) (tabListItem.getContentView().findViewById(R.id.nui_tab_item_text))).setText("" + openPaths.size());

            // Phone: the counters were set above. Group 0 is cleared and refilled with a title row
            // (id 0) and one item per tab (id i+1), in tab order.
            ActionListMenu actionMenu = dropDownMenu;
            MenuGroup group = actionMenu.getGroup(0);
            group.clearItems();
            View docFuncTitleView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_multitab_item_phone, null);
            MenuItem2 title = new MenuItem2(0, docFuncTitleView);
            actionMenu.addItem(0, title);

            for (int i = 0; i < openPaths.size(); i++) {
                final String tabPath = openPaths.get(i);
                final MenuItem2 item = new MenuItem2(AppManager.getInstance().getContext(), i + 1,
                        AppCommonUtil.substringAfterLast(tabPath, "/"), 0, new MenuItemListener() {
                    @Override
                    public void onSelected(MenuItem2 item) {
                        dismissDocList();
                        openTab(tabPath);
                        StatisticFacade.logButtonClick("Reading_RecentList");
                    }
                });
                item.getIconView().setVisibility(View.GONE);
                item.getContentLayout().setPadding(
                        FmResource.getDimensionPixelSize(R.dimen.ui_content_margin), item.getContentLayout().getPaddingTop(),
                        item.getContentLayout().getPaddingRight(), item.getContentLayout().getPaddingBottom());
                // Marks the current document's entry as selected in the list.
                if (AppCommonUtil.isEqual(openPaths.get(i), path)) {
                    item.setSelected2(true);
                }
                actionMenu.addItem(0, item);
            }
        }
    }

    /**
     * Blanks all five keys first, so slots past the list's end do not keep old paths. Example:
     * three tabs are written to fifth_path, fouth_path and third_path, and second_path and
     * first_path stay empty.
     */
    void savePaths() {
        for (int i = 0; i < pathKeys.size(); i++) {
            AppManager.getInstance().getPreferences().putString(
                    "zaltero_rd_multiple_tap", pathKeys.get(i), "");
        }
        for (int i = 0; i < openPaths.size(); i++) {
            AppManager.getInstance().getPreferences().putString(
                    "zaltero_rd_multiple_tap", pathKeys.get(i), openPaths.get(i));
        }
    }
}
