/*
 * Builds the on-device file browser page that tab 2 shows as its detail view. It registers two
 * navigation entries, inflates a title bar, a top toolbar, a selection edit bar and a bottom
 * action bar around a FileListPanel, and routes toolbar clicks through one listener keyed by item
 * tag. Selection mode is the central shared state, and updateLayoutForSelection swaps the bars and
 * the bottom margin whenever it flips. Copy, move, delete, zip and merge work on the panel's
 * current selection, usually on a background thread, then return to the UI thread to close the
 * shared progress dialog and restore the layout. loadModule has to run before the listeners and
 * updateTheme touch fileList, because only initViews creates it.
 */
package app.filebrowser.sort;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.ActionCallback2;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.ResetListener;
import com.fx.app.event.TextEventListener;
import com.fx.app.event.ViewStateListener;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.ui.TabPageListener;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.fileselect.FolderSelectDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FileListPanel;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.BottomBar;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;

import app.fileoption.FileOptionModule;
import app.startup.EditionConfig;
import app.startup.ModuleRegistry;
import app.util.AppCommonUtil;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.menu.MenuItemWithHeight;
import com.fx.app.toast.ToastUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Module adapter that owns the local file browser's views and state. It reacts to navigation,
 * activity, view-state, document and file-change events that initialize registers with the event
 * manager.
 */
public class LocalFileModule extends AppModule.ModuleAdapter {
    /**
     * Root folder title, which is the phone or pad string chosen in loadModule; titleText returns
     * to it whenever the panel is back at "/".
     */
    String rootTitle;
    /**
     * Navigation entries created in loadModule with ids 1 and 150, which menuListener switches on.
     */
    MenuItemWithHeight localNavItem;
    MenuItemWithHeight moreFilesNavItem;
    /**
     * Handles both navigation entries. Id 1 attaches this detail view to tab 2, and id 150
     * launches the system document picker.
     */
    MenuItemListener menuListener = new MenuItemListener() {

        @Override
        public void onSelected(MenuItem2 mi) {
            // Id 1 is the id given to localNavItem; setting subtab 1 always goes together with
            // attaching detailView elsewhere in this class.
            if (mi.getItemId() == 1) {
                AppManager.getInstance().getPreferenceKeys().setFilesSubtab(1);
                ((TabPageListener)AppManager.getInstance().getUiLayout().getTabView(2)).setDetailView(detailView);
                // On small screens the detail view keeps a bottom margin equal to the shared
                // bottom bar height so the list is not covered; large screens skip this.
                if (!ScreenUtils.isLargeScreen()) {
                    ((RelativeLayout.LayoutParams) detailView.getLayoutParams()).bottomMargin = AppManager.getInstance().getUiLayout().getBottomBarHeight();
                }
                StatisticFacade.logButtonClick("DocMgr_Files_OnThisPhone");
            } else if (mi.getItemId() == 150) {
                // Id 150 belongs to moreFilesNavItem: it opens the Storage Access Framework picker
                // for a single openable document of any MIME type.
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);

                // Request code 501 is the only one activityListener.onActivityResult acts on, so
                // the two values must stay in step.
                AppManager.getInstance().getActivity().startActivityForResult(intent, 501);
            }
        }

    };
    /**
     * Keeps the detail view in sync with zoom, visibility and enabled-state changes reported by
     * the event manager.
     */
    ViewStateListener viewStateListener = new ViewStateListener.ViewStateAdapter() {
        @Override
        public void onZoomChanged(int oldZoom, int newZoom) {
            // A zoom change to 2 while the root view is shown attaches this page exactly as
            // choosing the local navigation entry does.
            if (newZoom == 2 && AppManager.getInstance().getUiLayout().getRootView().isShown()) {
                AppManager.getInstance().getPreferenceKeys().setFilesSubtab(1);
                ((TabPageListener)AppManager.getInstance().getUiLayout().getTabView(2)).setDetailView(detailView);
                if (!ScreenUtils.isLargeScreen()) {
                    ((RelativeLayout.LayoutParams) detailView.getLayoutParams()).bottomMargin = AppManager.getInstance().getUiLayout().getBottomBarHeight();
                }
            }
            // If the user is no longer on tab 2 with subtab 1 but the panel is still selecting,
            // selection mode is dropped so the normal bars come back before the page is seen
            // again.
            if ((AppManager.getInstance().getUiLayout().getCurrentTab() != 2 || AppManager.getInstance().getPreferenceKeys().getFilesSubtab() != 1)
                    && fileList.isSelectionMode()) {
                selectionMode = false;
                updateLayoutForSelection();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Posting to the main looper defers the full refresh until the current callback has
            // returned.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    fileList.refresh(true);
                }
            });
        }

        @Override
        public void onEnabledChanged(boolean enabled) {
            // Only large screens redo the layout here. View mode 2 is re-applied to the panel
            // before the refresh; mode 1 is left as is.
            if (ScreenUtils.isLargeScreen()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewMode == 2) {
                            fileList.setViewMode(viewMode);
                        }
                        fileList.refresh(false);
                    }
                });
            }
        }

        @Override
        public void onScrollChanged(int direction, int scrollY) {
        }
    };
    /**
     * Handles the picker result, back-key navigation and configuration changes for this page.
     */
    ActivityListener activityListener = new ActivityListener() {
        @Override
        public void onActivityResult(Activity act, int reqCode, int resCode, Intent data) {
            // Only a successful result for request 501 is handled. The returned intent is
            // relabelled ACTION_VIEW and passed to the read manager to open the picked document.
            if (reqCode == 501 && resCode == Activity.RESULT_OK) {
                data.setAction(Intent.ACTION_VIEW);
                AppManager.getInstance().getReadManager().openIntent(data);
            }
        }

        @Override
        public boolean onKeyDown(Activity act, int keyCode, KeyEvent event) {
            // Returning false leaves the key to other listeners whenever it is not Back or this
            // page is not the active subtab.
            if (keyCode != KeyEvent.KEYCODE_BACK || AppManager.getInstance().getPreferenceKeys().getFilesSubtab() != 1) {
                return false;
            }
            // Order of precedence for Back: first detach if storage permission is missing, then
            // leave selection mode, then detach at the root, and otherwise let the panel go up a
            // folder. Each handled case returns true to consume the key.
            if (!AppCommonUtil.hasStoragePermission()) {
                AppManager.getInstance().getPreferenceKeys().setFilesSubtab(-1);
                ((TabPageListener)AppManager.getInstance().getUiLayout().getTabView(2)).setDetailView(null);
                return true;
            }
            if (selectionMode) {
                selectionMode = false;
                updateLayoutForSelection();
                return true;
            }
            // At "/" there is no parent to return to, so Back closes the detail view instead.
            if (fileList.getCurrentPath().equals("/")) {
                AppManager.getInstance().getPreferenceKeys().setFilesSubtab(-1);
                ((TabPageListener)AppManager.getInstance().getUiLayout().getTabView(2)).setDetailView(null);
                return true;
            }
            return fileList.handleBackKey(keyCode, event);
        }

        @Override
        public void onConfigChanged(Activity act, Configuration newConfig) {
            if (ScreenUtils.isLargeScreen()) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (viewMode == 2) {
                            fileList.setViewMode(viewMode);
                        }
                        fileList.refresh(false);
                    }
                });
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    };
    /**
     * Registered as a ready listener and also called directly from initViews on Android R and
     * later, to re-check the permission banner.
     */
    private ActionCallback2 actionCallback = new ActionCallback2() {

        @Override
        public void onAction() {
            updatePermissionView();
        }
    };
    /**
     * Registered only for the cnedu edition below Android R; it re-checks the permission banner
     * after a reset event.
     */
    private ResetListener resetListener = new ResetListener() {

        @Override
        public void reset() {
            updatePermissionView();
        }
    };
    /**
     * Shows the files_permission banner only while storage permission is missing. Because it reads
     * detailView, it may only run after initViews has inflated it.
     */
    private void updatePermissionView() {
        if (AppCommonUtil.hasStoragePermission()) {
            detailView.findViewById(R.id.files_permission).setVisibility(View.GONE);
        } else {
            detailView.findViewById(R.id.files_permission).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Single click dispatcher for every tagged toolbar item. Tags are 1 copy, 2 move, 3 merge, 4
     * upload, 5 zip, 6 delete, 10 select all, 11 done, 12 view mode, 13 to 15 the sort controls,
     * 20 new folder, 21 edit and 22 search, as set in initToolbars.
     */
    private IUIBaseBarItem.OnItemViewListener itemViewListener = new IUIBaseBarItem.OnItemViewListener() {
        @Override
        public void onItemView(IUIBaseBarItem itemView, View view) {
            switch (itemView.getTag()) {
                case 1: {
                    showCopyDialog(fileList.getSelectedItems());
                    break;
                }
                case 2: {
                    showMoveDialog(fileList.getSelectedItems());
                    break;
                }
                case 3: {
                    FmParams params = new FmParams();
                    // The selection goes into slot 0 of the params. The result callback is empty,
                    // so the selection layout stays as it is after a merge.
                    params.setValue(0, fileList.getSelectedItems());
                    AppManager.getInstance().getResourceManager().dispatch("MergePdfsItem", params, new ResultCallback<FmParams, Void, Void>() {
                        @Override
                        public void onResult(boolean success, FmParams params, Void result, Void errCode) {

                        }
                    });
                    break;
                }
                case 4: {
                    FmParams params = new FmParams();
                    params.setValue(0, fileList.getSelectedItems());
                    // Upload passes the selection the same way, but it refreshes the selection
                    // layout and the select-all label once the result arrives.
                    AppManager.getInstance().getResourceManager().dispatch("UploadFile2Cloud", params, new ResultCallback<FmParams, Void, Void>() {
                        @Override
                        public void onResult(boolean success, FmParams params, Void result, Void errCode) {
                            updateLayoutForSelection();
                            updateSelectAllLabel();
                        }
                    });
                    break;
                }
                case 5:
                    renameOrZipSelection();
                    break;

                case 6: {
                    // Delete first asks for confirmation; the dialog is reused as a message box by
                    // hiding its edit field and showing the cloud-delete tip.
                    ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                    dialog.setTitle(R.string.menu_more_confirm);
                    dialog.initLayout();
                    dialog.getEditText().setVisibility(View.GONE);
                    dialog.getMessageView().setVisibility(View.VISIBLE);
                    dialog.getMessageView().setText(FmResource.getString(R.string.cloud_delete_tips));
                    OnClickListener onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is set before dismiss() so that the dismiss listener below
                            // returns early. The background completion then resets the layout
                            // instead, after the files are gone.
                            operationInProgress = true;
                            dialog.dismiss();
                            showProgress(AppManager.getInstance().getContext().getString(R.string.fm_processing));
                            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    // Paths are deleted one by one off the UI thread. A failed
                                    // item shows its own toast and the loop goes on, so one
                                    // failure does not stop the rest.
                                    for (FileListItem item : fileList.getSelectedItems()) {
                                        if (!FileUtils2.deletePath(item.path)) {
                                            AppManager.getInstance().getStatistics();
                                            ToastUtil.showToast(R.string.nui_failed_delete);
                                        }
                                    }
                                    // The progress dialog and the selection UI are only touched
                                    // back on the UI thread, and the flag is cleared there too.
                                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgress();
                                            operationInProgress = false;
                                            updateLayoutForSelection();
                                            updateSelectAllLabel();
                                        }
                                    });
                                }
                            });
                        }
                    };
                    // The dismiss listener covers the cancel path: when no deletion was started,
                    // it restores the layout and label straight away.
                    dialog.getPositiveButton().setOnClickListener(onClickListener);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (operationInProgress) {
                                return;
                            }
                            updateLayoutForSelection();
                            updateSelectAllLabel();
                        }
                    });
                    break;
                }
                case 10: {
                    // Toggles between selecting and clearing everything, then updates the label to
                    // Select all or Deselect all to match.
                    fileList.toggleSelectAll();
                    updateSelectAllLabel();
                    break;
                }
                case 11:
                case 21: {
                    // The edit button (21) and Done (11) share one toggle, so the same control
                    // path enters and leaves selection mode.
                    selectionMode = !selectionMode;
                    updateLayoutForSelection();
                    if (selectionMode) {
                        StatisticFacade.logButtonClick("DocMgr_Files_OnThisPhone_Multiple");
                    }
                    break;
                }
                case 12: {
                    // View mode alternates between 1 and 2. The button icon and the panel are both
                    // updated from the new value.
                    if (viewMode == 1) {
                        viewMode = 2;
                    } else {
                        viewMode = 1;
                    }
                    viewModeButton.setImageResource(getViewModeIcon());
                    fileList.setViewMode(viewMode);
                    StatisticFacade.logButtonClick("DocMgr_Files_OnThisPhone_ViewMode");
                    break;
                }
                case 13:
                case 14:
                case 15: {
                    // All three sort tags open the same sort menu, anchored to sortButton's
                    // content view.
                    sortHelper.show(sortButton.getContentView());
                    StatisticFacade.logButtonClick("DocMgr_Files_OnThisPhone_Sort");
                    break;
                }
                case 20:
                    // New folders are created in whatever folder the panel currently shows.
                    FileOptionModule.showCreateFolderDialog(fileList.getCurrentPath());
                    StatisticFacade.logButtonClick("DocMgr_Files_OnThisPhone_NewFolder");
                    break;
                case 22:
                    AppManager.getInstance().getResourceManager().dispatch("ShowSearchPanel", null, null);
                    StatisticFacade.logButtonClick("DocMgr_Files_OnThisPhone_Search");
                    break;
            }
        }
    };
    /**
     * Shared by the delete and rename-zip dialogs. While it is true their dismiss listeners do
     * nothing, because the background job will reset the layout itself.
     */
    private boolean operationInProgress;
    RelativeLayout detailView;
    TextView titleText;
    View titleBar;
    ViewGroup editBarContainer;
    ViewGroup topBarContainer;
    ViewGroup bottomBarContainer;
    ViewGroup contentContainer;
    UIThemeImageView backButton;
    FileListPanel fileList;
    /**
     * The module's own selection flag. updateLayoutForSelection pushes it into fileList and picks
     * which bars are visible from it.
     */
    boolean selectionMode;
    /**
     * View mode, 1 or 2. getViewModeIcon and the view-mode toggle both read it.
     */
    int viewMode;
    BaseBar2 topToolBar;
    BaseBar2 editToolBar;
    BottomBar bottomToolBar;
    ToolbarItem viewModeButton;
    ToolbarItem sortButton;
    ToolbarItem sortLabel;
    ToolbarItem sortOpenButton;
    ToolbarItem newFolderButton;
    ToolbarItem editButton;
    ToolbarItem searchButton;
    ToolbarItem selectAllButton;
    ToolbarItem selectedCountText;
    ToolbarItem doneButton;
    ToolbarItem mergeButton;
    ToolbarItem moveButton;
    ToolbarItem zipButton;
    ToolbarItem deleteButton;
    ToolbarItem copyButton;
    ToolbarItem uploadButton;
    /**
     * Sort popup created in initSortMenu; its label is mirrored into sortLabel.
     */
    SortMenu sortHelper;
    /**
     * The most recent copy or move folder picker. It is kept so that opening a document can
     * dismiss it and updateTheme can refresh it.
     */
    FolderSelectDialog copyMoveDialog;
    /**
     * One progress dialog shared by every long operation; showProgress creates a new one only when
     * none is showing.
     */
    private ProgressDialog progressDialog;
    /**
     * When a document closes the panel refreshes the current file's entry, and when one opens any
     * open copy or move picker is dismissed.
     */
    DocEventListener2 docListener = new DocEventListener2() {
        @Override
        public void onDocClosed(PDFDoc document, int error_code) {
            if (fileList != null) {
                fileList.refreshOnCurrentFile();
            }
        }

        @Override
        public void onDocOpened(PDFDoc document, int error_code) {
            if (copyMoveDialog != null && copyMoveDialog.isShowing()) {
                copyMoveDialog.dismiss();
            }
        }

        @Override
        public void onDocWillClose(PDFDoc document) {

        }

        @Override
        public void onDocLoading(PDFDoc document, int progress) {

        }

        @Override
        public void onDocSaved(PDFDoc document, int js_error_code) {

        }

        @Override
        public void onDocWillOpen() {

        }

        @Override
        public void onDocWillSave(PDFDoc document) {

        }
    };

    /**
     * Mode 1 shows the thumbnail icon and any other value shows the list icon.
     */
    private int getViewModeIcon() {
        if (viewMode == 1) {
            return R.drawable.nui_ic_bar_thumbnail;
        }
        return R.drawable.nui_ic_bar_list;
    }

    /**
     * Creates and registers the two navigation entries, reads the stored view mode and then builds
     * every view. It always returns true.
     */
    @Override
    public boolean loadModule() {
        rootTitle = FmResource.getString(R.string.nui_on_phone);
        // Large screens use the pad title for the root folder, and other screens keep the phone
        // title.
        if (ScreenUtils.isLargeScreen()) {
            rootTitle = FmResource.getString(R.string.nui_on_pad);
        }
        // A throwaway ImageView is used only to turn each drawable resource into a Drawable for
        // the menu item.
        ImageView iv0=new ImageView(AppManager.getInstance().getContext());
        iv0.setImageResource(R.drawable.nui_ic_phone);
        localNavItem = new MenuItemWithHeight(AppManager.getInstance().getContext(), 1, rootTitle, iv0.getDrawable(), menuListener);
        localNavItem.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);

        ImageView iv1=new ImageView(AppManager.getInstance().getContext());
        iv1.setImageResource(R.drawable.nui_ic_nextlevel);
        localNavItem.setThirdView(iv1);

        // Both entries are handed to tab 2's page through onActionItemClick, local first and then
        // more files.
        TabPageListener tabPage = ((TabPageListener)AppManager.getInstance().getUiLayout().getTabView(2));
        tabPage.onActionItemClick(localNavItem);

        ImageView iv2=new ImageView(AppManager.getInstance().getContext());
        iv2.setImageResource(R.drawable.nui_browser_morefiles);
        moreFilesNavItem = new MenuItemWithHeight(AppManager.getInstance().getContext(), 150, FmResource.getString(R.string.fx_string_more_files), iv2.getDrawable(), menuListener);
        moreFilesNavItem.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
        tabPage.onActionItemClick(moreFilesNavItem);

        // Stored view mode, which defaults to 1 when nothing has been saved.
        viewMode = AppManager.getInstance().getPreferences().getInt("SP_NAME_FILEBROWSER", "SP_KEY_LIST_VIEW", 1);
        initViews();
        return true;
    }

    /**
     * Registers the listeners fields with the event manager. The reset listener is added only
     * under the same edition and SDK condition that initViews uses for its permission button.
     */
    @Override
    public void initialize() {
        AppManager.getInstance().getEventManager().addScrollListener(viewStateListener);
        AppManager.getInstance().getEventManager().addActivityListener(activityListener);
        AppManager.getInstance().getEventManager().addContentListener(textListener);
        AppManager.getInstance().getEventManager().addDocListener(docListener);

        AppManager.getInstance().getEventManager().addReadyListener(actionCallback);
        if (EditionConfig.isCneduEdition()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                AppManager.getInstance().getEventManager().addResetListener(resetListener);
            }
        }
    }

    /**
     * Restyles theme-dependent parts. An open sort popup is hidden rather than restyled, and the
     * folder picker is refreshed if one exists. It needs fileList, so it can only run after
     * initViews.
     */
    @Override
    public void updateTheme() {
        fileList.updateEmptyIcon();
        fileList.refresh(false);
        if (sortHelper != null && sortHelper.isShowing2()) {
            sortHelper.hide();
        }
        if (copyMoveDialog != null) {
            copyMoveDialog.refresh();
        }
    }

    @Override
    public String getName() {
        return "LocalFile";
    }

    /**
     * Jumps straight to a folder: it leaves selection mode, sets the path, switches to tab 2,
     * attaches this page and then redraws the bars. Before initViews has run it does nothing.
     */
    public void openFolder(String path) {
        if (fileList != null) {
            selectionMode = false;
            fileList.setCurrentPath(path);
            AppManager.getInstance().getUiLayout().setCurrentTab(2);
            AppManager.getInstance().getPreferenceKeys().setFilesSubtab(1);
            ((TabPageListener)AppManager.getInstance().getUiLayout().getTabView(2)).setDetailView(detailView);

            updateLayoutForSelection();
        }
    }

    private void initViews() {
        // The sort menu has to exist before the toolbars, because initToolbars reads
        // sortHelper.getSortLabel(). The toolbars in turn have to exist before their content views
        // are added to the containers below.
        initSortMenu();
        initToolbars();
        if (ScreenUtils.isLargeScreen()) {
            // Large screens inflate the pad layout; both layouts have to provide the same view ids
            // that are looked up next.
            detailView = (RelativeLayout) View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_files_detail_pad, null);
        } else {
            detailView = (RelativeLayout) View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_files_detail, null);
        }
        titleText = detailView.findViewById(R.id.files_title_tv);
        titleBar = detailView.findViewById(R.id.files_title_bar);
        editBarContainer = detailView.findViewById(R.id.files_edit_title_bar);
        topBarContainer = detailView.findViewById(R.id.files_topbar);
        contentContainer = detailView.findViewById(R.id.files_content_ly);
        bottomBarContainer = detailView.findViewById(R.id.files_bottombar);
        backButton = detailView.findViewById(R.id.files_title_back);

        titleText.setText(rootTitle);
        topBarContainer.addView(topToolBar.getContentView());
        editBarContainer.addView(editToolBar.getContentView());
        bottomBarContainer.addView(bottomToolBar.getContentView());
        if (ScreenUtils.isLargeScreen()) {
            // On large screens a tap on the title acts as Back, but only while the back button is
            // visible, that is, below the root.
            titleText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (backButton.getVisibility() == View.VISIBLE) {
                        backButton.callOnClick();
                    }
                }
            });
        }
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Goes up one folder unless the panel is at "/" or storage permission is missing;
                // in both of those cases it detaches the detail view instead.
                if (!fileList.getCurrentPath().equals("/") && AppCommonUtil.hasStoragePermission()) {
                    fileList.navigate(true);
                } else {
                    AppManager.getInstance().getPreferenceKeys().setFilesSubtab(-1);
                    ((TabPageListener)AppManager.getInstance().getUiLayout().getTabView(2)).setDetailView(null);
                }
            }
        });
        if (ScreenUtils.isLargeScreen()) {
            backButton.setThemeIconColorAttr(0);
        }

        viewMode = 1;
        // The panel's callback drives the title, the toolbar visibility and the selection counters
        // as the user navigates and selects.
        fileList = new FileListPanel(true,false, 3, false, new FileListPanel.FileListCallback() {
            @Override
            public boolean acceptFile(String path) {
                // Only files the module registry reports as supported are listed.
                return ModuleRegistry.isSupportedFile(path);
            }

            @Override
            public void onPathChanged(String newPath, String oldPath, boolean isNavigate) {
                // A last segment of "/" means the root. There the title reverts to rootTitle and,
                // on large screens, the back button is replaced by a spacer.
                if (FileListPanel.lastPathSegment(newPath).equals("/")) {
                    if (ScreenUtils.isLargeScreen()) {
                        backButton.setVisibility(View.GONE);
                        detailView.findViewById(R.id.files_title_space1).setVisibility(View.VISIBLE);
                    }
                    titleText.setText(rootTitle);
                } else {
                    if (ScreenUtils.isLargeScreen()) {
                        backButton.setVisibility(View.VISIBLE);
                        detailView.findViewById(R.id.files_title_space1).setVisibility(View.GONE);
                    }
                    // The synced-folders path gets a fixed title; any other folder shows its last
                    // path segment, for example "Docs" for "/storage/Docs".
                    if (newPath.equals(StoragePaths.getDownloadSyncedFoldersPath())) {
                        titleText.setText(FmResource.getString(R.string.sync_folders));
                    } else {
                        titleText.setText(FileListPanel.lastPathSegment(newPath));
                    }
                }
                updateDetailVisibility(newPath);
            }

            @Override
            public boolean filterItem(FileListItem item) {
                // No item is filtered out at this stage; acceptFile already decides which files
                // appear.
                return true;
            }

            @Override
            public void onSelectionChanged(int selectedCount, int folderCount, int unsupportedCount) {
                // The count shown adds files and folders together, so 2 files and 1 folder read as
                // 3 selected.
                updateSelectedCount(selectedCount + folderCount);
                updateToolbarEnabled(selectedCount, folderCount, unsupportedCount);
                updateSelectAllLabel();
            }
        });
        // The panel's own path display is hidden, since the title bar shows the folder name
        // instead.
        fileList.setPathVisible(false);
        contentContainer.addView(fileList.getRootView3());

        // On Android R and later the banner is checked at once, and its button opens the all-files
        // access settings. The cnedu edition below R asks for storage permission instead. Every
        // other case hides the banner for good.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            actionCallback.onAction();
            detailView.findViewById(R.id.files_setting_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCommonUtil.openAllFilesAccessSettings();
                }
            });
        } else if (EditionConfig.isCneduEdition()) {
            resetListener.reset();
            detailView.findViewById(R.id.files_setting_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getInstance().getActivity().ensureStoragePermission(null);
                }
            });
        } else {
            detailView.findViewById(R.id.files_permission).setVisibility(View.GONE);
        }

        updateTheme();
    }

    /**
     * Restores the saved sort type, defaulting to 1. Each change is saved, applied to the panel's
     * sorter, refreshes the list and updates the sort label.
     */
    private void initSortMenu() {
        final int sortType = AppManager.getInstance().getPreferences().getInt("SP_NAME_FILEBROWSER", "SP_KEY_SORT", 1);
        sortHelper = new SortMenu(sortType, new SortMenu.OnSortChangedListener() {
            @Override
            public void onSortChanged(int sortType) {
                // A sort change that arrives before fileList exists is ignored and is not saved.
                if (fileList == null) return;
                AppManager.getInstance().getPreferences().putInt("SP_NAME_FILEBROWSER", "SP_KEY_SORT", sortType);
                fileList.getSorter().setSortMode(sortType);
                fileList.refresh(false);
                sortLabel.setText(sortHelper.getSortLabel());
            }
        });
    }

    /**
     * Creates the top, edit and bottom toolbars. Every clickable item carries a tag that
     * itemViewListener switches on.
     */
    private void initToolbars() {
        topToolBar = new BaseBar2(AppManager.getInstance().getContext());
        viewModeButton = new ToolbarItem(AppManager.getInstance().getContext());
        sortButton = new ToolbarItem(AppManager.getInstance().getContext());
        sortLabel = new ToolbarItem(AppManager.getInstance().getContext());
        sortOpenButton = new ToolbarItem(AppManager.getInstance().getContext());
        newFolderButton = new ToolbarItem(AppManager.getInstance().getContext());
        editButton = new ToolbarItem(AppManager.getInstance().getContext());
        searchButton = new ToolbarItem(AppManager.getInstance().getContext());
        viewModeButton.setId(R.id.local_topbar_view);
        sortButton.setId(R.id.local_topbar_sort);
        sortLabel.setId(R.id.local_topbar_sort_str);
        sortOpenButton.setId(R.id.local_topbar_sort_open);
        newFolderButton.setId(R.id.local_topbar_new_folder);
        editButton.setId(R.id.local_topbar_edit);
        searchButton.setId(R.id.local_topbar_search);

        sortButton.setImageResource(R.drawable.nui_ic_fb_sort);
        sortButton.setTag(15);
        sortButton.setOnItemViewListener(itemViewListener);
        sortOpenButton.setImageResource(R.drawable.nui_ic_fb_sort_open);
        sortOpenButton.setTag(14);
        sortOpenButton.setOnItemViewListener(itemViewListener);
        sortLabel.setText(sortHelper.getSortLabel());
        sortLabel.setItemStyle(R.attr.theme_color_text_t4_text);
        sortLabel.setTag(13);
        sortLabel.setOnItemViewListener(itemViewListener);
        viewModeButton.setImageResource(getViewModeIcon());
        viewModeButton.setTag(12);
        viewModeButton.setOnItemViewListener(itemViewListener);
        newFolderButton.setImageResource(R.drawable.nui_ic_bar_new_folder);
        newFolderButton.setTag(20);
        newFolderButton.setOnItemViewListener(itemViewListener);
        editButton.setImageResource(R.drawable.nui_ic_fb_edit);
        editButton.setTag(21);
        editButton.setOnItemViewListener(itemViewListener);
        searchButton.setImageResource(R.drawable.nui_search);
        searchButton.setTag(22);
        searchButton.setOnItemViewListener(itemViewListener);

        // Large screens use the icon-only sort button on the right. Smaller screens put the sort
        // label and its open arrow on the left instead.
        topToolBar.addItemAt(viewModeButton, IUIBaseBar.ItemPosition.Position_RB);
        if (ScreenUtils.isLargeScreen()) {
            topToolBar.addItemAt(sortButton, IUIBaseBar.ItemPosition.Position_RB);
        } else {
            topToolBar.addItemAt(sortLabel, IUIBaseBar.ItemPosition.Position_LT);
            topToolBar.addItemAt(sortOpenButton, IUIBaseBar.ItemPosition.Position_LT);
        }
        topToolBar.addItemAt(newFolderButton, IUIBaseBar.ItemPosition.Position_RB);
        topToolBar.addItemAt(editButton, IUIBaseBar.ItemPosition.Position_RB);
        topToolBar.addItemAt(searchButton, IUIBaseBar.ItemPosition.Position_RB);
        topToolBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        topToolBar.setBackgroundAttr(R.attr.theme_color_background_b1_white);

        editToolBar = new BaseBar2(AppManager.getInstance().getContext());
        selectAllButton = new ToolbarItem(AppManager.getInstance().getContext());
        selectedCountText = new ToolbarItem(AppManager.getInstance().getContext());
        doneButton = new ToolbarItem(AppManager.getInstance().getContext());

        selectAllButton.setText(FmResource.getString(R.string.fx_string_select_all));
        selectAllButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        selectAllButton.setTag(10);
        selectAllButton.setItemStyle(R.attr.theme_color_primary);
        selectAllButton.setOnItemViewListener(itemViewListener);
        // Sets the initial select-file prompt, since nothing is selected yet.
        updateSelectedCount(0);
        selectedCountText.setTypeface(Typeface.DEFAULT_BOLD);
        selectedCountText.setItemStyle(R.attr.theme_color_text_t4_text);
        if (ScreenUtils.isLargeScreen()) {
            selectedCountText.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_large2_20)));
        } else {
            selectedCountText.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_large3_18)));
        }
        doneButton.setText(FmResource.getString(R.string.fx_string_done));
        doneButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        doneButton.setTag(11);
        doneButton.setItemStyle(R.attr.theme_color_primary);
        doneButton.setOnItemViewListener(itemViewListener);
        // Large screens place select all on the right next to Done with the count on the left;
        // smaller screens place select all left, the count centred and Done right.
        if (ScreenUtils.isLargeScreen()) {
            editToolBar.addItemAt(selectAllButton, IUIBaseBar.ItemPosition.Position_RB);
            editToolBar.addItemAt(selectedCountText, IUIBaseBar.ItemPosition.Position_LT);
            editToolBar.addItemAt(doneButton, IUIBaseBar.ItemPosition.Position_RB);
            editToolBar.setItemInterval(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        } else {
            editToolBar.addItemAt(selectAllButton, IUIBaseBar.ItemPosition.Position_LT);
            editToolBar.addItemAt(selectedCountText, IUIBaseBar.ItemPosition.Position_CENTER);
            editToolBar.addItemAt(doneButton, IUIBaseBar.ItemPosition.Position_RB);
        }
        editToolBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        editToolBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        if (ScreenUtils.isLargeScreen()) {
            editToolBar.setBackgroundAttr(R.attr.theme_color_background_b1_white);
        }

        bottomToolBar = new BottomBar(AppManager.getInstance().getContext());
        mergeButton = new ToolbarItem(AppManager.getInstance().getContext());
        moveButton = new ToolbarItem(AppManager.getInstance().getContext());
        zipButton = new ToolbarItem(AppManager.getInstance().getContext());
        deleteButton = new ToolbarItem(AppManager.getInstance().getContext());
        copyButton = new ToolbarItem(AppManager.getInstance().getContext());
        uploadButton = new ToolbarItem(AppManager.getInstance().getContext());
        mergeButton.setId(R.id.local_bottombar_merge);
        moveButton.setId(R.id.local_bottombar_move);
        zipButton.setId(R.id.local_bottombar_zip);
        deleteButton.setId(R.id.local_bottombar_delete);
        copyButton.setId(R.id.local_bottombar_copy);
        uploadButton.setId(R.id.local_bottombar_upload);

        mergeButton.setImageResource(R.drawable.nui_ic_bar_mergepdf);
        mergeButton.setTag(3);
        mergeButton.setOnItemViewListener(itemViewListener);
        moveButton.setImageResource(R.drawable.nui_ic_bar_move);
        moveButton.setTag(2);
        moveButton.setOnItemViewListener(itemViewListener);
        zipButton.setImageResource(R.drawable.nui_ic_bar_zip);
        zipButton.setTag(5);
        zipButton.setOnItemViewListener(itemViewListener);
        deleteButton.setImageResource(R.drawable.nui_ic_file_delete);
        deleteButton.setTag(6);
        deleteButton.setOnItemViewListener(itemViewListener);
        copyButton.setImageResource(R.drawable.nui_ic_file_copy);
        copyButton.setTag(1);
        copyButton.setOnItemViewListener(itemViewListener);
        uploadButton.setImageResource(R.drawable.nui_cloud_upload);
        uploadButton.setTag(4);
        uploadButton.setOnItemViewListener(itemViewListener);

        // The bottom bar is shown only in selection mode, and updateToolbarEnabled enables these
        // buttons per selection.
        bottomToolBar.addItemAt(copyButton, IUIBaseBar.ItemPosition.Position_CENTER);
        bottomToolBar.addItemAt(moveButton, IUIBaseBar.ItemPosition.Position_CENTER);
        bottomToolBar.addItemAt(mergeButton, IUIBaseBar.ItemPosition.Position_CENTER);
        bottomToolBar.addItemAt(uploadButton, IUIBaseBar.ItemPosition.Position_CENTER);
        bottomToolBar.addItemAt(zipButton, IUIBaseBar.ItemPosition.Position_CENTER);
        bottomToolBar.addItemAt(deleteButton, IUIBaseBar.ItemPosition.Position_CENTER);
        bottomToolBar.setItemInterval(FmResource.getDimensionPixelSize(R.dimen.ui_bottombar_button_margin_phone));

        // Whenever sortButton is laid out again, an open sort popup is moved to follow it. The
        // work is run on the UI thread.
        sortButton.setItemLayoutListener(new IUIBaseBarItem.OnItemLayoutListener() {
            @Override
            public void onItemLayout(int l, int t, int r, int b) {
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sortHelper.isShowing2()) {
                            sortHelper.updatePosition(sortButton.getContentView());
                        }
                    }
                });
            }
        });

    }

    /**
     * Formats the count with the fx_selected_count pattern in Locale.ROOT so the digits stay
     * ASCII; 3 gives that pattern filled with 3. Zero or fewer shows the select-file prompt.
     */
    private void updateSelectedCount(int selectedCount) {
        if (selectedCountText != null) {
            String string = FmResource.getString(R.string.fm_selected);
            if (selectedCount > 0) {
                string = String.format(Locale.ROOT, FmResource.getString(R.string.fx_selected_count), selectedCount);
            } else {
                string = FmResource.getString(R.string.fx_select_file);
            }
            selectedCountText.setText(string);
        }
    }

    /**
     * The label offers Deselect all once everything is selected, and Select all otherwise.
     */
    private void updateSelectAllLabel() {
        if (fileList.isAllSelected()) {
            selectAllButton.setText(R.string.nui_deselect_all);
        } else {
            selectAllButton.setText(R.string.fx_string_select_all);
        }
    }

    /**
     * Pushes selectionMode into the panel, hiding sync folders while selecting. It then swaps the
     * title and top bars for the edit and bottom bars, or the other way round.
     */
    private void updateLayoutForSelection() {
        fileList.setShowSyncFolders(!selectionMode);
        fileList.setSelectionMode(selectionMode);
        if (selectionMode) {
            editBarContainer.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
            topBarContainer.setVisibility(View.GONE);
            bottomBarContainer.setVisibility(View.VISIBLE);
        } else {
            editBarContainer.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            topBarContainer.setVisibility(View.VISIBLE);
            bottomBarContainer.setVisibility(View.GONE);
        }
        // On small screens the margin drops to 0 while selecting so the local bottom bar takes the
        // space; otherwise it leaves room for the shared bottom bar.
        if (!ScreenUtils.isLargeScreen()) {
            if (selectionMode) {
                ((RelativeLayout.LayoutParams) detailView.getLayoutParams()).bottomMargin = 0;
            } else {
                ((RelativeLayout.LayoutParams) detailView.getLayoutParams()).bottomMargin = AppManager.getInstance().getUiLayout().getBottomBarHeight();
            }
        }
    }

    /**
     * For example, 2 files, 0 folders and 0 unsupported enable every button. 1 file and 1 folder
     * disable merge and upload but leave move, zip, delete and copy on. Nothing selected disables
     * all six.
     */
    private void updateToolbarEnabled(int selectedFiles, int selectedFolders, int unsupported) {
        mergeButton.setEnabled(selectedFolders == 0 && unsupported == 0 && selectedFiles > 1);
        moveButton.setEnabled(selectedFiles > 0 || selectedFolders > 0);
        zipButton.setEnabled((selectedFiles > 0 || selectedFolders > 0) && unsupported == 0);
        deleteButton.setEnabled(selectedFiles > 0 || selectedFolders > 0);
        uploadButton.setEnabled(selectedFiles > 0 && selectedFolders == 0);
        copyButton.setEnabled(selectedFiles > 0 || selectedFolders > 0);
    }

    /**
     * The prefix test also covers subfolders of the synced-folders path, where new folder and edit
     * are hidden.
     */
    private void updateDetailVisibility(String newPath) {
        if (newPath.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {
            newFolderButton.getContentView().setVisibility(View.GONE);
            editButton.getContentView().setVisibility(View.GONE);
        } else {
            newFolderButton.getContentView().setVisibility(View.VISIBLE);
            editButton.getContentView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The chosen folder decides the route. A synced-folders target is handed to the
     * localCopyToSyncFolder resource, and any other target is copied file by file in the
     * background.
     */
    private void showCopyDialog(List<FileListItem> list) {
        copyMoveDialog = new FolderSelectDialog(AppManager.getInstance().getActivity(), FmResource.getString(R.string.hm_copy_to), true, false, new FolderSelectDialog.FolderSelectListener() {
                @Override
                public void onFolderSelected(final String path, final String dirName) {
                    // An empty selection from the picker ends here, before any progress dialog is
                    // shown.
                    if (AppCommonUtil.isEmpty(path)) return;
                    showProgress(AppManager.getInstance().getContext().getString(R.string.fm_processing));
                    if (path.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {
                        FmParams params = new FmParams();
                        params.setValue(1, list);
                        params.setValue(2, path);
                        // For this route the result callback only reports a failure and closes the
                        // progress dialog; the selection layout is left unchanged.
                        AppManager.getInstance().getResourceManager().dispatch("localCopyToSyncFolder", params, new ResultCallback<FmParams, Void, Void>() {
                            @Override
                            public void onResult(boolean success, FmParams params, Void t0, Void t1) {
                                if (!success) {
                                    AppManager.getInstance().getStatistics();
                                    ToastUtil.showToast(R.string.nui_failed_copy);
                                }
                                dismissProgress();
                            }
                        });
                    } else {
                        // Each item is duplicated in turn. Failures toast per item and the loop
                        // goes on; the UI is reset once all items are done.
                        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                for (FileListItem item : list) {
                                    if (!FileUtils2.duplicateFile(item.path, path)) {
                                        AppManager.getInstance().getStatistics();
                                        ToastUtil.showToast(R.string.nui_failed_copy);
                                    }
                                }
                                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProgress();
                                        updateLayoutForSelection();
                                        updateSelectAllLabel();
                                    }
                                });
                            }
                        });
                    }
                }
            });
            copyMoveDialog.applyWindowFlags();
            copyMoveDialog.setCanceledOnTouchOutside(false);
            copyMoveDialog.showDialog();
        }

    /**
     * Moves go to synced folders by copying through localCopyToSyncFolder and then deleting each
     * original, but only if that copy succeeded. Any other target moves items one at a time
     * through copyItemsFrom.
     */
    private void showMoveDialog(final List<FileListItem> list) {
        copyMoveDialog = new FolderSelectDialog(AppManager.getInstance().getActivity(), FmResource.getString(R.string.hm_move_to), true, false, new FolderSelectDialog.FolderSelectListener() {
            @Override
            public void onFolderSelected(final String path, final String dirName) {
                if (AppCommonUtil.isEmpty(path)) return;
                if (path.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {
                    FmParams params = new FmParams();
                    params.setValue(1, list);
                    params.setValue(2, path);
                    AppManager.getInstance().getResourceManager().dispatch("localCopyToSyncFolder", params, new ResultCallback<FmParams, Void, Void>() {
                        @Override
                        public void onResult(boolean success, FmParams params, Void t0, Void t1) {
                            if (!success) {
                                AppManager.getInstance().getStatistics();
                                ToastUtil.showToast(R.string.nui_failed_move);
                            } else {
                                // The originals are deleted one by one; deleteFile's return value
                                // is not checked here.
                                for (FileListItem item : list) {
                                    FileUtils2.deleteFile(new File(item.path));
                                }
                            }
                        }
                    });
                } else {
                    AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            copyItemsFrom(0, list, path);
                        }
                    });
                }

            }
        });
        copyMoveDialog.applyWindowFlags();
        copyMoveDialog.setCanceledOnTouchOutside(false);
        copyMoveDialog.showDialog();
    }

    /**
     * Moves list[index] to destDir and then calls itself for the next index, so the items are
     * processed one after another. The list has to be non-empty and index in range. With 3 items
     * it runs for index 0, 1 and 2, and after index 2 it calls resetSelection.
     */
    final void copyItemsFrom(final int index, final List<FileListItem> list, final String destDir) {
        // The progress text shows index + 1 of the total, so the first item reads 1 of 3.
        updateProgressMessage(index, list.size());
        final String path = list.get(index).path;
        // A same-named file in the target stops the chain until the user chooses. The replace
        // dialog has to be shown on the UI thread.
        if (new File(destDir + File.separator + FileUtils2.getFileName(path)).exists()) {
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FileUtils2.showReplaceDialog(FileUtils2.getFileName(path), new FileUtils2.ReplaceCallback() {
                        @Override
                        public void onChoice(boolean replace, int item) {
                            // Replace resumes the chain on a background thread. Declining ends the
                            // whole batch, so the remaining items are not moved, and selection is
                            // reset.
                            if (replace) {
                                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileUtils2.move(path, destDir);
                                        if (index + 1 == list.size()) {
                                            resetSelection();
                                        } else
                                            copyItemsFrom(index + 1, list, destDir);
                                    }
                                });
                            } else {
                                resetSelection();
                            }
                        }

                    });
                }
            });
        } else {
            FileUtils2.move(path, destDir);
            if (index + 1 == list.size()) {
                resetSelection();
            } else
                copyItemsFrom(index + 1, list, destDir);
        }
    }

    /**
     * Zips the selection. A single item of itemType 1 is zipped next to itself without asking.
     * Anything else first asks for an archive name in a rename-style dialog.
     */
    private void renameOrZipSelection() {
        final List<FileListItem> selected = fileList.getSelectedItems();
        final File[] files = new File[selected.size()];
        for (int i = 0; i < selected.size(); i++) {
            files[i] = new File(selected.get(i).path);
        }
        if (selected.size() == 1 && selected.get(0).itemType == 1) {
            showProgress(AppManager.getInstance().getContext().getString(R.string.fm_processing));
            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                @Override
                public void run() {
                    // The name is built from the item's parent folder and base name, for example
                    // "/a/b/report.pdf" gives "/a/b/report.zip", and is then passed through
                    // getUniquePath.
                    final String zipPath = FileUtils2.getUniquePath(FileUtils2.getParentPathWithSlash(selected.get(0).path) + FileUtils2.getFileNameWithoutExtension(selected.get(0).path) + ".zip");
                    final boolean zipped = FileUtils2.zipFiles(files, zipPath);
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            if (zipped) {
                                AppManager.getInstance().getStatistics();
                                ToastUtil.showToastText( String.format( FmResource.getString(R.string.nui_zip_result_toast), FileUtils2.getParentPathWithSlash(zipPath)));
                            } else {
                                AppManager.getInstance().getStatistics();
                                ToastUtil.showToast(R.string.nui_failed_zip);
                            }
                            updateLayoutForSelection();
                            updateSelectAllLabel();
                            fileList.refresh(true);
                            dismissProgress();
                        }
                    });
                }
            });
            return;
        }
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.getMessageView().setVisibility(View.GONE);
        final EditText text = dialog.getEditText();
        // Enter hides the soft keyboard and is consumed, so it does not add a line break to the
        // name.
        text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppUtil.dismissInputSoft(v);
                    return true;
                } else {
                    return false;
                }
            }
        });
        final String originalName = FileUtils2.getFileNameWithoutExtension("");
        text.setText(originalName);
        text.setSelectAllOnFocus(true);
        dialog.setTitle(R.string.fx_string_rename);
        final View positiveButton = dialog.getPositiveButton();
        // Confirm stays disabled until onTextChanged sees a usable name.
        positiveButton.setEnabled(false);
        dialog.getNegativeButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        text.addTextChangedListener(new TextWatcher() {
            private String stripInvalidChars(CharSequence charSequence) {
                // Removes / : * ? < > | " newline and tab; for example "my:file?" becomes
                // "myfile".
                Matcher m = Pattern.compile("[/\\:*?<>|\"\n\t]").matcher(charSequence);
                return m.replaceAll("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputStr = text.getText().toString();
                String filteredStr = stripInvalidChars(inputStr);
                // Writing back the filtered text fires onTextChanged again, but the second pass
                // finds nothing to strip, so it does not loop. The cursor is moved to the end.
                if (!inputStr.equals(filteredStr)) {
                    text.setText(filteredStr);
                    text.setSelection(filteredStr.length());
                }

                // The name is valid only if it is not blank after trimming and differs from
                // originalName.
                if (filteredStr.trim().length() != 0 && !filteredStr.equals(originalName)) {
                    positiveButton.setEnabled(true);
                } else {
                    positiveButton.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        positiveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second rapid tap is ignored so the archive is not written twice.
                if (AppCommonUtil.isFastDoubleClick()) {
                    return;
                }
                dialog.dismiss();
                // The dialog is dismissed before the flag is set, and the dismiss listener may run
                // after that, so the flag is already true by the time it checks. The background
                // job then resets the layout itself.
                operationInProgress = true;
                showProgress(AppManager.getInstance().getContext().getString(R.string.fm_processing));
                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // The archive goes into the current folder with the trimmed name. Typing
                        // "notes" in "/docs" gives "/docs/notes.zip", passed through
                        // getUniquePath.
                        final String zipPath = FileUtils2.getUniquePath(fileList.getCurrentPath() + '/' + text.getText().toString().trim() + ".zip");
                        final boolean zipped = FileUtils2.zipFiles(files, zipPath);
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                if (zipped) {
                                    AppManager.getInstance().getStatistics();
                                    ToastUtil.showToastText( String.format(FmResource.getString(R.string.nui_zip_result_toast), FileUtils2.getParentPathWithSlash(zipPath)));
                                } else {
                                    AppManager.getInstance().getStatistics();
                                    ToastUtil.showToast(R.string.nui_failed_zip);
                                }
                                updateLayoutForSelection();
                                fileList.refresh(true);
                            }
                        });
                    }
                });


            }
        });
        // If the dialog closes without a zip having started, for example through Cancel, the
        // layout and list are restored right away.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (operationInProgress) {
                    return;
                }
                updateLayoutForSelection();
                fileList.refresh(true);
            }
        });
        dialog.show();
        AppUtil.showSoftInput(text);
    }

    /**
     * Handler on the main looper that the listeners use to move panel updates onto the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Turns file-change events into matching panel updates: added, removed, renamed or changed
     * entries, or a full refresh on dismiss. Each update is posted to the main looper and skipped
     * while fileList does not exist.
     */
    TextEventListener textListener = new TextEventListener() {
        @Override
        public void onTextEntered(final String text) {
            if (fileList != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileList.onFileAdded(text);
                    }
                });
            }
        }

        @Override
        public void onDismissed() {
            if (fileList != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileList.refresh(true);
                    }
                });
            }
        }

        @Override
        public void onItemChanged(final String path) {
            if (fileList != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileList.onFileRemoved(path);
                    }
                });
            }
        }

        @Override
        public void onStatusChanged(final boolean success, final String oldPath, final String newPath) {
            // A rename to the same path changes nothing, so it is dropped before any panel update
            // is posted.
            if (oldPath.equals(newPath))
                return;
            if (fileList != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileList.onFileRenamed(success, oldPath, newPath);
                    }
                });
            }
        }

        @Override
        public void onErrorReported(final String path) {
            if (fileList != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        fileList.onFileChanged(path);
                    }
                });
            }
        }

        @Override
        public void onItemSelected(String text) {
        }

        @Override
        public void onResultReceived(boolean success, String request, String result, String text) {
        }
    };

    /**
     * Posts to the UI thread and creates a non-cancelable dialog only if none is showing. A second
     * call while one is shown keeps the first message.
     */
    void showProgress(final String title) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setMessage(title);
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Updates the message only while a dialog is showing. Iteration 0 of total 3 displays 1 and 3
     * in the move_progress_status pattern.
     */
    void updateProgressMessage(final int iteration, final int total) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessage(String.format(FmResource.getString(R.string.move_progress_status),
                            iteration + 1, total));
                }
            }
        });
    }

    /**
     * Dismisses whichever dialog showProgress last created; it is posted, so it is safe to call
     * from background threads.
     */
    void dismissProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) progressDialog.dismiss();
            }
        });
    }

    /**
     * Called from background move steps. It posts the exit from selection mode and the label
     * refresh to the UI thread.
     */
    void resetSelection() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectionMode = false;
                updateLayoutForSelection();
                updateSelectAllLabel();
            }
        });
    }
}
