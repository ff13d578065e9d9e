package app.cloud;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import app.display.ScreenUtils;
import app.menu.MenuItemWithHeight;
import app.filebrowser.sort.SortMenu;
import app.util.AppCommonUtil;
import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.old.DM_Event;
import com.fx.app.old.TaskKeys;
import com.fx.app.ui.TabItem;
import com.fx.app.ui.TabPageListener;
import com.fx.uicontrol.filelist.imp.FileBrowserView;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds the cloud file page: a top toolbar, a select-mode bar with select-all and done, and a
 * bottom bar with sync, download and delete, laid out differently on large screens.
 */
public class CloudTaskPanel extends AppModule.ModuleAdapter implements CloudManager {
    private TabItem tabItem;
    com.fx.uicontrol.toolbar.ToolbarItem editButton;
    com.fx.uicontrol.toolbar.ToolbarItem fifthButton;
    TextView titleText;
    View emptyView;
    com.fx.uicontrol.toolbar.BaseBar2 bottomBar2;
    com.fx.uicontrol.toolbar.ToolbarItem selectAllButton;
    com.fx.uicontrol.toolbar.ToolbarItem doneButton;
    com.fx.uicontrol.toolbar.BaseBar2 bottomBar;
    com.fx.uicontrol.toolbar.ToolbarItem backItem;
    com.fx.uicontrol.toolbar.ToolbarItem deleteButton;
    com.fx.uicontrol.toolbar.ToolbarItem closeButton;
    com.fx.uicontrol.toolbar.ToolbarItem moreButton;
    com.fx.uicontrol.toolbar.ToolbarItem moveButton;
    com.fx.uicontrol.toolbar.ToolbarItem copyItem;
    com.fx.uicontrol.toolbar.ToolbarItem actionButton;
    com.fx.uicontrol.toolbar.ToolbarItem bottomSyncButton;
    com.fx.uicontrol.toolbar.ToolbarItem createFolderButton;
    com.fx.uicontrol.toolbar.ToolbarItem addButton;

    ViewGroup contentLayout2;
    RelativeLayout detailLayout;
    BaseBar2 toolbar;
    ViewGroup bottomBarLayout;
    ViewGroup contentContainer2;
    ViewGroup contentContainer;
    UIThemeTextView titleCloseView;
    UIThemeImageView backButton;
    com.fx.uicontrol.dialog.fileselect.FileSelectDialog progressDialog;
    com.fx.uicontrol.dialog.ConfirmDialog actionDialog;
    private MenuItemWithHeight accountHeaderItem;
    private ImageView accountIcon;
    com.fx.uicontrol.filelist.imp.FileBrowserView fileListView;
    private ImageView backImage;
    SortMenu sortMenu;
    String accountName;
    MenuItemWithHeight activeClient;
    MenuItemWithHeight addPlaceItem;
    private String currentFolderName;
    List<FileListItem> selectedFiles = new ArrayList<>();
    protected CloudParams currentAccount;
    protected CloudParams cloudDocsSource;
    View dialogView2;

    public static String HAVE_NEW_TASK;


    private void initViews() {

        // Without a stored preference, the sort type defaults to 1.
        int sort = AppManager.getInstance().getPreferences().getInt("SP_NAME_CLOUD_FILEBROWSER", "SP_KEY_SORT_CLOUD", 1);
        sortMenu = new SortMenu(sort, new SortMenu.OnSortChangedListener() {
            @Override
            public void onSortChanged(int sortType) {
                // The sort menu exists before fileListView is created further down. A change that
                // arrives while it is still null is dropped and not saved.
                if (fileListView == null) {
                    return;
                }
                AppManager.getInstance().getPreferences().putInt("SP_NAME_CLOUD_FILEBROWSER", "SP_KEY_SORT_CLOUD", sortType);
                fileListView.getSorter().setSortColumn(sortType);
                fileListView.refresh(false);
                // The label is set again here so the sort button keeps showing the active sort
                // after each change.
                actionButton.setText(sortMenu.getSortLabel());
            }
        });

        toolbar = new BaseBar2(AppManager.getInstance().getContext());
        moreButton = new ToolbarItem(AppManager.getInstance().getContext());
        actionButton = new ToolbarItem(AppManager.getInstance().getContext());
        moveButton = new ToolbarItem(AppManager.getInstance().getContext());
        createFolderButton = new ToolbarItem(AppManager.getInstance().getContext());
        editButton = new ToolbarItem(AppManager.getInstance().getContext());
        copyItem = new ToolbarItem(AppManager.getInstance().getContext());
        addButton = new ToolbarItem(AppManager.getInstance().getContext());
        bottomSyncButton = new ToolbarItem(AppManager.getInstance().getContext());
        moreButton.setImageResource(R.drawable.nui_ic_fb_sort);
        // Every item on all three bars shares toolbarClickListener. The tags 1 to 13 set in this
        // method are all different, so a new item needs a tag that is not yet used.
        moreButton.setTag(8);
        moreButton.setOnItemViewListener(toolbarClickListener);
        moveButton.setImageResource(R.drawable.nui_ic_fb_sort_open);
        moveButton.setTag(7);
        moveButton.setOnItemViewListener(toolbarClickListener);
        // This reads sortMenu, so sortMenu must be constructed before this line.
        actionButton.setText(sortMenu.getSortLabel());
        actionButton.setItemStyle(R.attr.theme_color_text_t4_text);
        actionButton.setTag(6);
        actionButton.setOnItemViewListener(toolbarClickListener);
        createFolderButton.setImageResource(R.drawable.nui_ic_bar_new_folder);
        createFolderButton.setTag(12);
        createFolderButton.setId(R.id.id_cloud_topbar_createfolder_btn);
        createFolderButton.setOnItemViewListener(toolbarClickListener);
        editButton.setImageResource(R.drawable.nui_ic_fb_edit);
        editButton.setTag(13);
        editButton.setId(R.id.id_cloud_topbar_edit_btn);
        editButton.setOnItemViewListener(toolbarClickListener);
        copyItem.setImageResource(R.drawable.nui_cloud_upload);
        copyItem.setTag(11);
        copyItem.setId(R.id.id_cloud_topbar_upload_btn);
        copyItem.setOnItemViewListener(toolbarClickListener);
        addButton.setImageResource(R.drawable.nui_cloud_taskl);
        // Show a hotspot on the task button while a new task is pending
        boolean newTask = AppManager.getInstance().getPreferences().getBoolean(TaskKeys.getNewTaskKey(), HAVE_NEW_TASK, false);
        if (newTask) {
            addButton.getImageView().setHotspot(true);
        } else {
            addButton.getImageView().setHotspot(false);
        }
        addButton.getImageView().setThemeIconColorAttr(R.attr.theme_color_icon_i3_default);
        addButton.setTag(10);
        addButton.setId(R.id.id_cloud_topbar_task_btn);
        addButton.setOnItemViewListener(toolbarClickListener);
        bottomSyncButton.setImageResource(R.drawable.sync_start);
        bottomSyncButton.setTag(9);
        bottomSyncButton.setId(R.id.id_cloud_topbar_sync_btn);
        bottomSyncButton.setOnItemViewListener(toolbarClickListener);
        // On small screens the sort label and sort button go on the left. On large screens only
        // moreButton is added, on the right, among the other right-side items.
        if (!ScreenUtils.isLargeScreen()) {
            toolbar.addItemAt(actionButton, IUIBaseBar.ItemPosition.Position_LT);
            toolbar.addItemAt(moveButton, IUIBaseBar.ItemPosition.Position_LT);
        }
        toolbar.addItemAt(addButton, IUIBaseBar.ItemPosition.Position_RB);
        toolbar.addItemAt(bottomSyncButton, IUIBaseBar.ItemPosition.Position_RB);
        toolbar.addItemAt(copyItem, IUIBaseBar.ItemPosition.Position_RB);
        if (ScreenUtils.isLargeScreen()) {
            toolbar.addItemAt(moreButton, IUIBaseBar.ItemPosition.Position_RB);
        }
        toolbar.addItemAt(createFolderButton, IUIBaseBar.ItemPosition.Position_RB);
        toolbar.addItemAt(editButton, IUIBaseBar.ItemPosition.Position_RB);
        toolbar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        if (ScreenUtils.isLargeScreen()) {
            toolbar.setBackgroundColorAttr(R.attr.theme_color_background_b1_white);
        } else {
            toolbar.setBackgroundColorAttr(R.attr.theme_color_background_b2_grey);
        }

        bottomBar2 = new BaseBar2(AppManager.getInstance().getContext());
        selectAllButton = new ToolbarItem(AppManager.getInstance().getContext());
        fifthButton = new ToolbarItem(AppManager.getInstance().getContext());
        doneButton = new ToolbarItem(AppManager.getInstance().getContext());
        selectAllButton.setText(FmResource.getString(R.string.fx_string_select_all));
        selectAllButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        selectAllButton.setTag(4);
        selectAllButton.setItemStyle(R.attr.theme_color_primary);
        selectAllButton.setOnItemViewListener(toolbarClickListener);
        // At this point detailLayout, fileListView and the bars' content views have not been
        // assigned yet.
        setPageState(0);
        fifthButton.setTypeface(Typeface.DEFAULT_BOLD);
        fifthButton.setItemStyle(R.attr.theme_color_text_t4_text);
        if (ScreenUtils.isLargeScreen()) {
            fifthButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_large2_20)));
        } else {
            fifthButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_large3_18)));
        }
        doneButton.setText(FmResource.getString(R.string.fx_string_done));
        doneButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        doneButton.setTag(5);
        doneButton.setItemStyle(R.attr.theme_color_primary);
        doneButton.setOnItemViewListener(toolbarClickListener);
        if (ScreenUtils.isLargeScreen()) {
            bottomBar2.addItemAt(selectAllButton, IUIBaseBar.ItemPosition.Position_RB);
            bottomBar2.addItemAt(fifthButton, IUIBaseBar.ItemPosition.Position_LT);
            bottomBar2.addItemAt(doneButton, IUIBaseBar.ItemPosition.Position_RB);
            bottomBar2.setItemInterval(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        } else {
            bottomBar2.addItemAt(selectAllButton, IUIBaseBar.ItemPosition.Position_LT);
            bottomBar2.addItemAt(fifthButton, IUIBaseBar.ItemPosition.Position_CENTER);
            bottomBar2.addItemAt(doneButton, IUIBaseBar.ItemPosition.Position_RB);
        }
        bottomBar2.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        bottomBar2.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));

        bottomBar = new BaseBar2(AppManager.getInstance().getContext());
        backItem = new ToolbarItem(AppManager.getInstance().getContext());
        deleteButton = new ToolbarItem(AppManager.getInstance().getContext());
        closeButton = new ToolbarItem(AppManager.getInstance().getContext());
        backItem.setImageResource(R.drawable.nui_cloud_download);
        backItem.setTag(2);
        backItem.setId(R.id.id_cloud_bottombar_download_btn);
        backItem.setOnItemViewListener(toolbarClickListener);
        deleteButton.setImageResource(R.drawable.nui_ic_file_delete);
        deleteButton.setTag(3);
        deleteButton.setId(R.id.id_cloud_bottombar_delete_btn);
        deleteButton.setOnItemViewListener(toolbarClickListener);
        closeButton.setImageResource(R.drawable.sync_start);
        closeButton.setTag(1);
        closeButton.setId(R.id.id_cloud_bottombar_sync_btn);
        closeButton.setOnItemViewListener(toolbarClickListener);
        bottomBar.addItemAt(closeButton, IUIBaseBar.ItemPosition.Position_CENTER);
        bottomBar.addItemAt(backItem, IUIBaseBar.ItemPosition.Position_CENTER);
        bottomBar.addItemAt(deleteButton, IUIBaseBar.ItemPosition.Position_CENTER);
        if (ScreenUtils.isLargeScreen()) {
            bottomBar.setItemInterval(FmResource.getDimensionPixelSize(R.dimen.ui_bottombar_button_margin_pad));
        } else {
            bottomBar.setItemInterval(FmResource.getDimensionPixelSize(R.dimen.ui_bottombar_button_margin_phone));
        }
        if (ScreenUtils.isLargeScreen()) {
            detailLayout = (RelativeLayout) View.inflate(AppManager.getInstance().getActivity(), R.layout.nui_files_detail_pad, null);
        } else {
            detailLayout = (RelativeLayout) View.inflate(AppManager.getInstance().getActivity(), R.layout.nui_files_detail, null);
        }
        titleText = (TextView) detailLayout.findViewById(R.id.files_title_tv);
        emptyView = detailLayout.findViewById(R.id.files_title_bar);
        contentContainer = (ViewGroup) detailLayout.findViewById(R.id.files_edit_title_bar);
        contentContainer2 = (ViewGroup) detailLayout.findViewById(R.id.files_topbar);
        contentLayout2 = (ViewGroup) detailLayout.findViewById(R.id.files_content_ly);
        bottomBarLayout = (ViewGroup) detailLayout.findViewById(R.id.files_bottombar);
        backButton = (UIThemeImageView) detailLayout.findViewById(R.id.files_title_back);
        // titleCloseView is only looked up on small screens and stays null on large ones. Every
        // use of it must sit behind the same isLargeScreen check, as at 267.
        if (!ScreenUtils.isLargeScreen()) {

            titleCloseView = (UIThemeTextView) detailLayout.findViewById(R.id.files_title_close);
            titleCloseView.setVisibility(View.VISIBLE);
        }
        titleText.setText(accountName);
        // At the root, the folder name matches the account name shown as the title.
        currentFolderName = accountName;
        contentContainer2.addView(toolbar.getContentView());
        contentContainer.addView(bottomBar2.getContentView());
        bottomBarLayout.addView(bottomBar.getContentView());
        if (ScreenUtils.isLargeScreen()) {
            // On large screens a tap on the title acts as a back tap, but only while the back
            // button is visible.
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (backButton.getVisibility() == View.VISIBLE) {
                        backButton.callOnClick();
                    }
                }
            });
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the root folder, leave the cloud page; otherwise go up one level
                if (fileListView.getCurrentPath().equals("/")) {
                    AppManager.getInstance().getMainFrame().setSelectedTab(-1);
                    ((TabPageListener) AppManager.getInstance().getModuleManager().getModule(2)).setDetailView(null);
                } else {
                    fileListView.navigate(true);
                }
            }
        });
        if (!ScreenUtils.isLargeScreen()) {
            titleCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getInstance().getMainFrame().setSelectedTab(-1);
                    ((TabPageListener) AppManager.getInstance().getModuleManager().getModule(2)).setDetailView(null);
                }
            });
        }
        if (ScreenUtils.isLargeScreen()) {
            backButton.setThemeIconColorAttr(0);
        }
        // The back listener above reads fileListView when it is tapped, not when it is set, so
        // creating the view here still works for it.
        fileListView = new FileBrowserView(pathChangeListener, selectedFiles);
        fileListView.setPathVisible(false);
        contentLayout2.addView(fileListView.getRootView());
        detailLayout.findViewById(R.id.files_warning).setVisibility(View.GONE);
        final ImageView openIcon = (ImageView) detailLayout.findViewById(R.id.files_warning_open);
        final ImageView closeIcon = (ImageView) detailLayout.findViewById(R.id.files_warning_close);
        final TextView warningText = (TextView) detailLayout.findViewById(R.id.files_warning_tv);
        openIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open icon becomes INVISIBLE and keeps its space, while the close icon
                // becomes GONE and gives its space up. Expanding lets the warning text wrap, and
                // collapsing returns it to a single line.
                openIcon.setVisibility(View.INVISIBLE);
                closeIcon.setVisibility(View.VISIBLE);
                warningText.setSingleLine(false);
            }
        });
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIcon.setVisibility(View.VISIBLE);
                closeIcon.setVisibility(View.GONE);
                warningText.setSingleLine(true);
            }
        });
        // The theme is applied last, after every bar and view has been built and attached.
        updateTheme();
    }

    /**
     * Rebuilds the folder last shown for the current account from a JSON entry in preferences, and
     * falls back to the root when nothing is saved or the folder cannot be confirmed.
     */
    private void restoreCurrentFolder(final DM_Event.Callback callback) {
        final FileListItem item = new FileListItem();
        item.path = "/";
        item.syncPath = "/";
        item.folder = "/";
        // The saved folder is stored per account name plus ownerId, so each owner of the same
        // account keeps its own last folder.
        String key = currentAccount.account.getName() + currentAccount.ownerId;
        String folderKey = AppManager.getInstance().getPreferences().getString("SP_NAME_CLOUD_FILEBROWSER", key, "");
        // With no saved folder the account is never queried, and the item stays at the root "/".
        if (!AppCommonUtil.isEmpty(folderKey)) {
            try {
                JSONObject jsonObject = new JSONObject(folderKey);
                item.childName = jsonObject.getString("ID");
                item.name = jsonObject.getString("name");
                item.path = jsonObject.getString("path");
                item.syncPath = jsonObject.getString("encodePath");

                item.folder = jsonObject.getString("parentPath");
                item.syncParentPath = jsonObject.getString("parentEncodePath");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Fall back to the root when the saved folder can no longer be found
            int updatedir = currentAccount.account.updateInfo(currentAccount, item);
            // Only a result of 55 resets to the root unconditionally. A result of 0 leads to the
            // existence check, and any other result keeps the parsed item unchanged.
            if (updatedir == 55) {
                item.path = "/";
                item.syncPath = "/";
                item.folder = "/";
            } else if (updatedir == 0 && !item.path.equals("/")) {
                boolean exists = currentAccount.account.exists2(currentAccount, item);
                if (!exists) {
                    item.path = "/";
                    item.syncPath = "/";
                    item.folder = "/";
                }
            }
        }
        // The callback always runs, synchronously and exactly once, with the item in data slot 1,
        // whether it is the restored folder or the root.
        final DM_Event event = new DM_Event();
        event.mDatas.setValue(1, item);
        callback.onEvent(event, true, 0);
    }


}
