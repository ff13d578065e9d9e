/*
 * Runs the cloud side of the Files tab. Stored connections come from the cloudserver table, one
 * account's folders are browsed through a FileBrowserView, and transfers wait in the static
 * pendingTasks list, which saveCloudTasks mirrors to the cloudtask table. Background work posts
 * Message objects to uiHandler, whose what codes 1 to 12 pick the reaction. Opening a cached cloud
 * file goes through downloadListener, whose reader and writer callbacks use plain files or native
 * crypto handles, and openDownloaded uploads a saved copy back. Most methods read currentAccount,
 * so an account must be chosen before browsing or transfers run.
 */
package app.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.annot.util.PdfDocUtil;
import app.convert.create.ConvertCreateController;
import app.database.DatabaseHelper;
import app.database.KeyValue;
import app.display.DeviceUtil;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.startup.ModuleRegistry;
import app.filebrowser.sort.LocalFileModule;
import app.filebrowser.sort.SortMenu;
import app.menu.MenuItem2;
import app.menu.MenuItemListener;
import app.menu.MenuItemWithHeight;
import app.share2.ContentTypes;
import app.share2.KeyboardUtils;
import app.share2.ShareUtils;
import app.startup.EditionConfig;
import com.fx.app.toast.ToastUtil;
import app.util.AppCommonUtil;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.DocChangeListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.ViewStateListener;
import com.fx.app.handlers.DocLoader;
import com.fx.app.old.DM_Event;
import com.fx.app.old.TaskKeys;
import com.fx.app.read.ReaderDocManager;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.AppActivity;
import com.fx.app.ui.TabItem.DefaultTabItem;
import com.fx.app.ui.TabItem.TabInfo;
import com.fx.app.ui.TabItem;
import com.fx.app.ui.TabPageListener;
import com.fx.app.ui.TabView;
import com.fx.data.AbstractResultCallback;
import com.fx.data.BaseFileReader;
import com.fx.data.BaseFileWriter;
import com.fx.data.FmParams;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;
import com.fx.iab.AppSku;
import com.fx.iab.BillingFacade;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.CryptoHelper;
import com.fx.module.syncfolder.SyncFolderConstants;
import com.fx.module.syncfolder.SyncFolderHelper;
import com.fx.module.syncfolder.SyncFolderManager2;
import com.fx.module.syncfolder.SyncFolderManager;
import com.fx.module.syncfolder.SyncItem;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.fileselect.FolderSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.dialog.listener.DismissListener;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.filelist.imp.FileBrowserView;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FmRecyclerFileAdapter;
import com.fx.uicontrol.popup.UIPopupFragment;
import com.fx.uicontrol.progress.UICircleProgressBar;
import com.fx.uicontrol.theme.UIThemeImageView;
import com.fx.uicontrol.theme.UIThemeRelativeLayout;
import com.fx.uicontrol.theme.UIThemeTextView;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.addon.optimization.ImageSettings;
import com.zaltero.sdk.addon.optimization.MonoImageSettings;
import com.zaltero.sdk.addon.optimization.Optimizer;
import com.zaltero.sdk.addon.optimization.OptimizerSettings;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.PauseCallback;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;
import com.zaltero.sdk.pdf.objects.PDFStream;
import com.zaltero.uiextensions.event.IUISaveasEventListener;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.AppUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.functions.Consumer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

/**
 * The overridden methods (initialize, loadModule, getName, getAccount, setAccount, queryStatus,
 * updateTheme) are how the app and the providers reach this panel. getAccount only returns
 * providers that were first passed to setAccount. Most other methods use the views that loadModule
 * builds through initViews2, so they rely on it having run.
 */
public class CloudTaskPanel extends AppModule.ModuleAdapter implements CloudManager, EventSource, IAppModuleEvent {


    /**
     * Receives the folder chosen in the folder-picker or upload dialog. Their done buttons pass
     * fileListView's current folder. The local and external storage rows that buildItems adds pass
     * a new item with itemType 2 or -1 instead.
     */
    interface ItemCallback {
        void onFileClick(FileListItem fileListItem);
    }



    /**
     * Shows uploadItems, the account rows built by buildItems, in the upload and picker dialogs.
     * Each row is a ready-made MenuItemWithHeight container, so binding only moves that view into
     * the holder and binds no data.
     */
    class UploadAdapter extends RecyclerView.Adapter {
        @Override
        public int getItemCount() {
            // Reads the live uploadItems list. buildItems sets a new adapter first and then clears
            // and refills the list, so the count matches the rows it has just built by the time
            // layout asks.
            return CloudTaskPanel.this.uploadItems.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            UploadViewHolder viewHolder = (UploadViewHolder) holder;
            // A recycled holder may still hold the row of an earlier position, so its container is
            // emptied before the row view for this position is added.
            viewHolder.container.removeAllViews();
            viewHolder.container.addView(CloudTaskPanel.this.uploadItems.get(position).getContainer());
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int layoutId) {
            // Inflated with the SDK context and no parent view. The inner container stays empty
            // until onBindViewHolder adds a row to it.
            View rootView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_cloud_upload_items, null);
            UploadViewHolder uploadViewHolder = new UploadViewHolder(rootView);
            uploadViewHolder.container = (ViewGroup) rootView.findViewById(R.id.nui_cloud_upload_item_content);
            return uploadViewHolder;
        }
    }



    /**
     * Called with a provider's name when a row of the add-connection list is tapped.
     * showAddConnectionDialog passes that name to setTitleName, which starts the provider's login
     * and closes the dialog.
     */
    interface PathCallback {
        void onAccountClick(String url);
    }



    /**
     * Receives a result code and a list of picked files.
     */
    public interface FilesCallback {
        void onFilesSelected(int code, List<FileListItem> files);
    }



    /**
     * 账户类型列表item
     */
    class AccountViewHolder extends RecyclerView.ViewHolder {
        UIThemeTextView nameView;
        ImageView iconView;
        UIThemeImageView nextView;
        /**
         * Restyled as a rounded card on large screens by onBindViewHolder.
         */
        UIThemeRelativeLayout backgroundView;

        public AccountViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nui_cloud_list_name);
            iconView = itemView.findViewById(R.id.nui_cloud_list_icon);
            nextView = itemView.findViewById(R.id.nui_cloud_list_next);
            backgroundView = itemView.findViewById(R.id.nui_cloud_list_backgroud);
        }
    }


    /**
     * copyFiles reports through this. state is the last saveFile result, or -1 when no account
     * matched a source. files is the list that was passed in, whose cloud items point at their
     * local copies after success.
     */
    public interface CompletionCallback2 {
        void onComplete(int state, List<FileListItem> files);
    }



    interface StringCallback {
        void onResult(String value);
    }



    class UploadViewHolder extends RecyclerView.ViewHolder {

        /**
         * Assigned by onCreateViewHolder right after construction, so onBindViewHolder can rely on
         * it being set.
         */
        public ViewGroup container;

        public UploadViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }



    /**
     * Lists the providers that can be added as new connections and reports the tapped one by name,
     * not by position.
     */
    class AccountAdapter extends RecyclerView.Adapter<AccountViewHolder>
    {
        PathCallback clickListener;
        /**
         * Stores the caller's list itself. showAddConnectionDialog passes selectedItems, which
         * setAccount fills, so the list shows the providers registered so far.
         */
        List<CloudProvider> items;

        public AccountAdapter(@NonNull List<CloudProvider> files, @NonNull PathCallback clickListener)
        {
            items = files;
         this.clickListener = clickListener;
        }

        /**
         * Maps a provider name to its list icon. Both OneDrive names share one drawable. Any other
         * name gives 0, which onBindViewHolder treats as keeping the icon from the layout.
         */
        int getIconRes(String name)
        {
            if (name.equals("Google Drive"))
            {
                return R.drawable.nui_cloud_google;
            }
            if (name.equals("Dropbox"))
            {
                return R.drawable.nui_cloud_dropbox;
            }
            if (name.equals("OneDrive"))
            {
                return R.drawable.nui_cloud_onedrive;
            }
            if (name.equals("Box"))
            {
                return R.drawable.nui_cloud_box;
            }
         if (name.equals("OneDrive Business"))
         {
            return R.drawable.nui_cloud_onedrive;
         }
            return 0;
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull final AccountViewHolder holder, int position)
        {
            final String name = items.get(position).getName();
            holder.nameView.setText(name);
            int resid = getIconRes(name);
            if( resid > 0 )
                holder.iconView.setImageResource(resid);

            // On large screens each row becomes a rounded card: the next arrow is hidden and the
            // background gets the 50 list-height dimension, the 16 margin on left and top, a grey
            // theme colour and a 6 dp corner radius.
            if( ScreenUtils.isLargeScreen() ) {
                holder.nextView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FmResource.getDimension(R.dimen.ui_list_item_height_50));
                int lmargin = FmResource.getDimension(R.dimen.ui_list_margin_16);
                lp.setMargins(lmargin, lmargin, 0, 0);
                holder.backgroundView.setLayoutParams(lp);
                holder.backgroundView.setThemeBackgroundColorAttr(R.attr.theme_color_background_b2_grey);
                holder.backgroundView.setThemeBackgroundType(1);
                holder.backgroundView.setThemeBackgroundRadius(ScreenUtils.dpToPx(6.0F));
            }

            // The click reports the name captured at bind time, so the callback gets the provider
            // shown on that row.
            holder.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    clickListener.onAccountClick(name);
                }
            });
        }

        @NonNull
        @Override
        public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            View root = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_cloud_list_item, null);
            return new AccountViewHolder(root);
        }
    }



    /**
     * Native crypto reader handle for the cloud document being opened. 0 makes readCallback read
     * readFile instead. It is static, so only one handle is held at a time, and applyRange
     * releases it after a save.
     */
    private static long readHandle;

    /**
     * Holds the native crypto writer handle created in downloadListener.handle. 0 makes
     * writeCallback use targetStream instead. Like readHandle it is static and is set again for
     * each opened document.
     */
    private static long lastClickTime;

    /**
     * Fixed per-service folders under the storage root's Public Cloud directory.
     * ONEDRIVE_CLOUD_DIR has the same value as ONEDRIVE_DIR.
     */
    public static final String BOX_DIR = StoragePaths.getRootPath() + "/Public Cloud/Box/";

    public static final String DROPBOX_DIR = StoragePaths.getRootPath() + "/Public Cloud/Dropbox/";

    public static final String ONEDRIVE_DIR = StoragePaths.getRootPath() + "/Public Cloud/OneDrive/";

    public static final String ONEDRIVE_CLOUD_DIR = StoragePaths.getRootPath() + "/Public Cloud/OneDrive/";

    public static final String GOOGLE_DRIVE_DIR = StoragePaths.getRootPath() + "/Public Cloud/Google Drive/";

    /**
     * Built from the external storage directory rather than StoragePaths. loadModule empties its
     * Tmp and .Tmp subfolders on every load.
     */
    public static final String LOCAL_CLOUD_DIR = Environment.getExternalStorageDirectory() + File.separator + "Zaltero" + "/Zaltero cloud/";

    /**
     * Set in the static block from CLOUD_DOCUMENTS_DIR. That field's initializer comes earlier in
     * the source, so it already holds its value when the block runs. Moving the block above it
     * would leave null here.
     */
    public static final String CACHE_DIR;

    /**
     * Cache folder that is deleted as a whole once a save-back upload finishes (uiHandler case 10)
     * or when a save wrote nothing (applyRange).
     */
    public static final String TEMP_DIR = StoragePaths.getCachePath() + "/Zaltero cloud/.Tmp/";



    /**
     * Flag of the transfer loop. It is set to 0 whenever a task is started here, to -1 after
     * result code 51 stops the queue, and to 1 when removeConnection drops a running task.
     * onProgressUpdate hides the finished row, and shows the failure toast, only while it is 0.
     */
    public static int activeTaskIndex = -1;

    /**
     * Random id of the login in progress, passed to provider.login. While it is set, the back key
     * clears it and posts a failed login (what 7, arg1 1). uiHandler case 7 clears it on every
     * login result.
     */
    public static String currentTaskId = "";

    /**
     * Next id for a new task's option field. queueUpload and addItems read it and then add 1, and
     * loadTasksFromDatabase raises it to at least the largest stored id. Task rows in the dialog
     * are found by tags derived from this id.
     */
    private static int maxConcurrentTasks = 1;

    /**
     * Static queue of transfer tasks for the current account, in dialog order. populateTaskList
     * fills progressBars and textViews in the same order, and queryStatus and the delete icon rely
     * on equal indices across the three lists.
     */
    private static ArrayList<CloudTransferTask> pendingTasks = new ArrayList<>();



    /**
     * Preference key of the new-task flag. addItems and addDownloadTasks set it together with the
     * hotspot dot on the task button, and showTaskListDialog clears both.
     */
    public static String HAVE_NEW_TASK = "havenewtask";

    ToolBar titleBar;

    private TabItem favoriteEntry;

    BaseBar2 bottomBar;

    private TabItem cancelEntry;

    ToolBar editBar;

    String currentTitle;

    ToolbarItem sortItem;

    String currentId;

    private LinearLayout uploadListLayout;

    ToolbarItem sortTimeItem;

    private LinearLayout downloadListLayout;

    ToolbarItem sortSizeItem;

    private String currentFolderName;

    private TextView emptyText;

    ToolbarItem selectItem;

    private RelativeLayout uploadLayout;

    ToolbarItem downloadItem;

    private boolean hasUploadItems;

    private RelativeLayout downloadLayout;

    TabItem deleteItem;

    private ButtonDialog confirmDialog;

    private ButtonDialog taskDialog;

    ToolbarItem selectAllItem;


    private View taskListView;

    TabItem uploadItem;


    int pageIndex;

    ToolbarItem newFolderItem;


    /**
     * Activity passed in by the SavePathItem action. showFolderPicker, showCreateFolderDialog,
     * showDialog and showProgress use it when set, otherwise the app's activity. It is cleared
     * again once a folder has been picked.
     */
    Activity activity;

    ToolbarItem taskListItem;

    private ToolBar popupBar;

    /**
     * True when downloadFile encrypted the opened cloud file into the cache. openDownloaded then
     * decrypts it into the .TU folder before uploading. Plain protected files, the save-as path
     * and finished save-backs set it back to false.
     */
    private boolean isFirstLoad;

    TabItem syncItem;

    private ToolbarItem cancelButton;

    /**
     * Callback of the open folder picker. The local and external storage rows that buildItems adds
     * in picker mode call it.
     */
    private ItemCallback folderCallback;

    ToolbarItem doneItem;

    private ToolbarItem titleButton;

    /**
     * Set by startDownload and cleared by uiHandler case 1. A second listing request made while
     * one runs is dropped, not queued.
     */
    private boolean isBusy;

    ToolbarItem moveItem;


    /**
     * Result of the last download for downloadListener. 0 is success, 55 and 2 get their own
     * messages, and -1 means the local reader or writer could not be set up. canHandle resets it
     * and downloadFile starts it at 1.
     */
    private int errorCode;

    ToolbarItem moreItem;

    private UploadAdapter uploadAdapter;

    private UIPopupFragment popupFragment;

    /**
     * Sort choice for the cloud list. Its listener stores the choice in preferences, applies it to
     * fileListView's sorter, refreshes and updates the sort label.
     */
    SortMenu sortMenu;

    private RecyclerView uploadRecycler;

    private ButtonDialog deleteDialog;

    TextView titleText;

    private AccountAdapter accountAdapter;

    String downloadPath;

    BaseBar2 editBottomBar;


    private ButtonDialog shareDialog;

    UIThemeImageView backButton;

    private ToolbarItem doneButton;

    ToolbarItem closeButton;

    private ButtonDialog addDialog;

    /**
     * The normal title bar. cancelSelection hides it in select mode while contentContainer, which
     * holds editBottomBar, shows in its place. contentContainer2 holds the top toolbar and is
     * hidden at the same time.
     */
    View emptyView;

    ViewGroup contentContainer;

    ViewGroup contentContainer2;

    private MenuItemWithHeight accountSubMenuItem;

    private UIThemeImageView accountMenuIcon;

    private MenuItemWithHeight browseMenuItem;

    private UIThemeImageView accountSubMenuIcon;

    private FolderSelectDialog folderPickerDialog;

    private boolean isDownloading;

    /**
     * True while the file list is in multi-select mode. cancelSelection applies the flag to the
     * views, so callers change it first and then call cancelSelection.
     */
    boolean isLoading2;

    /**
     * Plain source file for readCallback when readHandle is 0. handle opens it read-only, and
     * applyRange closes and clears it.
     */
    private RandomAccessFile readFile;

    ConvertCreateController cloudAccount;

    /**
     * Length of readFile when it was opened. readCallback.getSize reports it when no native reader
     * exists.
     */
    private int readFileSize;

    /**
     * Plain sink for writeCallback when no native writer exists. It writes the hidden working
     * copy, and release closes and clears it.
     */
    private FileOutputStream targetStream;

    /**
     * Length of the working copy, measured after FileOutputStream has truncated the file, so it is
     * 0. writeCallback.getSize reports it on the plain path.
     */
    private int targetSize;

    /**
     * The account every browse and transfer method works on. account is the provider, ownerId the
     * login id used in cache paths and preference keys, folderId the access token and parentId a
     * display name. initialize creates it empty, so account stays null until one is chosen, and
     * several methods return early on that.
     */
    protected CloudParams currentAccount;

    /**
     * Params of the drive account, filled from the account module after its login in uiHandler
     * case 7. findAccount returns it for that provider name once folderId holds a token.
     */
    protected CloudParams accountItem;

    /**
     * Params of the cloud documents account. folderId holds its access token and is empty while
     * logged out, which UploadToCMIS, findAccount and setCloudDocumentsFolder check.
     */
    protected CloudParams cloudDocsSource;

    private String accountToken;

    FileSelectDialog fileSelectDialog;

    /**
     * Cache path of the document being opened. applyRange moves the working copy onto it before
     * the upload.
     */
    private String currentPath;

    /**
     * Shared by the sync warning and showCloudError, so only the latest dialog is held.
     * docOpenListener closes it when a document opens.
     */
    ConfirmDialog actionDialog;

    ConfirmDialog errorDialog;

    ViewGroup listContainer;

    ViewGroup toolbarContainer;

    /**
     * Cloud documents row on the Files tab, built by initViews2. refreshAccountItems and
     * refreshStorageUsage rewrite its subtitle.
     */
    protected MenuItemWithHeight currentItem;

    /**
     * Title used for the account's root folder: the provider name, replaced by the account's
     * parentId in showFolderBrowser when one is set.
     */
    String accountName;

    private ImageView backImage;

    private TabItem openEntry;

    private MenuItemWithHeight accountMenuItem;

    private TabItem renameEntry;

    private ImageView menuImage;

    private TabItem deleteEntry;

    MenuItemWithHeight addPlaceItem;

    private TabItem moveEntry;

    FileSelectDialog progressDialog;

    MenuItemWithHeight uploadMenuItem;

    private TabItem copyEntry;

    MenuItemWithHeight downloadMenuItem;

    private TabItem shareEntry;

    /**
     * True while the folder picker, rather than the upload dialog, is open. buildItems then adds
     * the local and external storage rows.
     */
    private boolean isLoading;

    MenuItemWithHeight taskMenuItem;

    private TabItem downloadEntry;

    ConfirmDialog confirmDialog2;

    View contentView;

    private TabItem uploadEntry;

    private FileListItem currentDir;

    /**
     * The cloud file list. It lives in contentLayout2, is moved into uploadConfirmLayout while the
     * upload or picker dialog is open, and moves back on dismiss.
     */
    FileBrowserView fileListView;

    private TabItem syncEntry;

    /**
     * Callback of the SaveCloudUpload action. uiHandler case 12 answers it with success when arg1
     * is 0 and with the upload folder, or null, at params index 1.
     */
    private ResultCallback<FmParams, Void, Void> loadTask;

    private TabItem propertiesEntry;

    private CloudTransferTask activeTask;

    /**
     * Every provider registered through setAccount. getAccount and hasService search it by name.
     */
    List<CloudProvider> fileItems = new ArrayList<>();

    /**
     * Providers offered in the add-connection dialog. setAccount adds every provider except the
     * three names it excludes.
     */
    List<CloudProvider> selectedItems = new ArrayList<>();

    /**
     * Listens to the app's scroll and zoom events. Both end select mode once it no longer fits the
     * screen shown.
     */
    private ViewStateListener fileEventListener = new ViewStateListener() {
        @Override
        public void onScrollChanged(int position, int total) {
            // Tab 2 is the Files tab. A scroll there while this panel's detail view is not shown
            // (panelMode not 100) leaves select mode.
            if (AppManager.getInstance().getUiLayout().getCurrentTab() == 2
                    && panelMode != 100
                    && CloudTaskPanel.this.fileListView.isSelectMode()) {
                CloudTaskPanel.this.isLoading2 = false;
                CloudTaskPanel.this.cancelSelection();
            }
        }

        @Override
        public void onZoomChanged(int state, int zoomType) {
            // zoomType 2 refreshes the storage subtitle of the cloud documents rows.
            if (zoomType == 2) {
                CloudTaskPanel.this.refreshStorageUsage();
            }
            // The opposite case to onScrollChanged: leaving the Files tab, or this panel's detail
            // view, also leaves select mode.
            if ((AppManager.getInstance().getUiLayout().getCurrentTab() != 2
                    || panelMode != 100)
                    && CloudTaskPanel.this.fileListView.isSelectMode()) {
                CloudTaskPanel.this.isLoading2 = false;
                CloudTaskPanel.this.cancelSelection();
            }
        }

        @Override
        public void onVisibilityChanged(boolean isVisible) {
        }

        @Override
        public void onEnabledChanged(boolean isEnable) {
        }
    };

    /**
     * The current folder's listing, shared with fileListView through its constructor.
     * startDownload replaces its contents after each listing. uniqueName, uploadLocalFile and the
     * SaveCloud_fileList action read names from it.
     */
    List<FileListItem> selectedFiles = new ArrayList<>();

    /**
     * One listener for every toolbar item. The switch runs on the tag each item got in initViews,
     * so each tag must map to one case here.
     */
    IUIBaseBarItem.OnItemViewListener toolbarItemClickListener = new IUIBaseBarItem.OnItemViewListener() {
        @Override
        public void onItemView(IUIBaseBarItem item, View view) {
            switch (item.getTag()) {
                // Bottom sync button: the selected items go to prepareItems.
                case 1:
                    CloudTaskPanel.this.prepareItems(CloudTaskPanel.this.fileListView.getSelectedItems());
                    break;
                // Bottom download button. An empty selection does nothing. Otherwise select mode
                // ends before addItems queues one download task per item.
                case 2: {
                    List<FileListItem> list = CloudTaskPanel.this.fileListView.getSelectedItems();
                    if (list != null && list.size() != 0) {
                        CloudTaskPanel.this.isLoading2 = false;
                        CloudTaskPanel.this.cancelSelection();
                        CloudTaskPanel.this.addItems(list);
                        break;
                    }
                    return;
                }
                // Bottom delete button. After confirmation the selection is read again and deleted
                // on a background thread, and uiHandler case 2 shows the result.
                case 3: {
                    final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                    dialog.setTitleRes(R.string.menu_more_confirm);
                    dialog.initLayout();
                    dialog.getInputView().setVisibility(View.GONE);
                    dialog.getMessageView().setVisibility(View.VISIBLE);
                    dialog.getMessageView().setText(FmResource.getString(R.string.cloud_delete_tips));
                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            final List<FileListItem> deleteList = CloudTaskPanel.this.fileListView.getSelectedItems();
                            CloudTaskPanel.this.showProgress();
                            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 2;
                                    CloudParams params = CloudTaskPanel.this.currentAccount;
                                    // deleteItems runs off the UI thread. A 0 result becomes the
                                    // success toast and a refresh in uiHandler case 2.
                                    message.arg1 = params.account.deleteItems(params, deleteList);
                                    CloudTaskPanel.this.uiHandler.sendMessage(message);
                                }
                            });
                        }
                    });
                    dialog.show();
                    break;
                }
                // Select all toggles between all and none, then the button label follows.
                case 4:
                    CloudTaskPanel.this.fileListView.toggleSelectAll();
                    CloudTaskPanel.this.updateSelectAllText();
                    break;
                // Done and edit both flip select mode. Entering it is counted in statistics.
                case 5:
                case 13:
                    CloudTaskPanel.this.isLoading2 = !CloudTaskPanel.this.isLoading2;
                    CloudTaskPanel.this.cancelSelection();
                    if (CloudTaskPanel.this.isLoading2) {
                        StatisticFacade.logEvent("DocMgr_Files_OnThisPhone_Multiple");
                    }
                    break;
                // The sort label, the sort arrow and the large-screen sort button all open
                // sortMenu.
                case 6:
                case 7:
                case 8:
                    CloudTaskPanel.this.sortMenu.show(CloudTaskPanel.this.sortItem.getContentView());
                    break;
                // Top sync button. It syncs the folder being browsed unless that folder is already
                // a sync folder, which only shows a warning.
                case 9: {
                    FileListItem current = CloudTaskPanel.this.fileListView.getCurrentDir();
                    if (!current.syncPath.equals("/")) {
                        String syncPath = current.syncPath;
                        // syncPath ends with '/', so dropping the last character gives the form
                        // isSyncFolder takes: '/Docs/' becomes '/Docs'. The root skips this
                        // branch.
                        String folderPath = syncPath.substring(0, syncPath.length() - 1);
                        // Sync keys are the provider name, the file separator and the owner id,
                        // e.g. Box/u1 for owner u1.
                        if (SyncFolderManager.getInstance().isSyncFolder(CloudTaskPanel.this.currentAccount.account.getName()
                                + File.separator + CloudTaskPanel.this.currentAccount.ownerId, folderPath)) {
                            CloudTaskPanel.this.actionDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                            CloudTaskPanel.this.actionDialog.setTitle(FmResource.getString(R.string.nui_warning));
                            CloudTaskPanel.this.actionDialog.getInputView().setVisibility(View.GONE);
                            CloudTaskPanel.this.actionDialog.getMessageView().setVisibility(View.VISIBLE);
                            CloudTaskPanel.this.actionDialog.getMessageView()
                                    .setText(FmResource.getString(R.string.sync_synchronized));
                            CloudTaskPanel.this.actionDialog.getOkButton().setEnabled(true);
                            CloudTaskPanel.this.actionDialog.getCancelButton().setVisibility(View.GONE);
                            CloudTaskPanel.this.actionDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CloudTaskPanel.this.actionDialog.dismiss();
                                }
                            });
                            CloudTaskPanel.this.actionDialog.show();
                            return;
                        }
                    }
                    // The folder is then synced the same way as a one-item selection.
                    List<FileListItem> list = new ArrayList<>();
                    list.add(current);
                    CloudTaskPanel.this.prepareItems(list);
                    break;
                }
                case 10:
                    CloudTaskPanel.this.showTaskListDialog();
                    break;
                case 11:
                    // Upload button. The local picker offers only files that ModuleRegistry
                    // supports, and the picked files go to queueDownloads.
                    CloudTaskPanel.this.fileSelectDialog = new FileSelectDialog(AppManager.getInstance().getActivity(), 1,
                            false, false, new FileSelectDialog.FileSelectListener() {
                        @Override
                        public boolean acceptPath(String path) {
                            return ModuleRegistry.isSupportedFile(path);
                        }

                        @Override
                        public void onFilesSelected(List<FileListItem> list) {
                            // Only a non-empty selection is queued. Files offered in the dialog
                            // are filtered by ModuleRegistry.isSupportedFile, and every listed item
                            // can be checked.
                            if (list != null && list.size() != 0 && list.size() > 0) {
                                CloudTaskPanel.this.queueDownloads(list);
                            }
                        }

                        @Override
                        public boolean accept(FileListItem fileItem) {
                            return true;
                        }
                    });
                    CloudTaskPanel.this.fileSelectDialog.show();
                    break;
                case 12:
                    // New folder inside the folder being browsed.
                    CloudTaskPanel.this.showCreateFolderDialog(CloudTaskPanel.this.fileListView.getCurrentDir());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Callbacks of fileListView: what may be selected, folder navigation, opening files, back
     * presses and selection counts.
     */
    FileBrowserView.BrowserCallback pathChangeListener = new FileBrowserView.BrowserCallback() {
        @Override
        public boolean canSelect(FileListItem item) {
            // Only the "Zaltero Drive" account has protected folders. For every other account, every
            // item can be selected.
            if (!CloudTaskPanel.this.currentAccount.account.getName().equals("Zaltero Drive")) {
                return true;
            }
            // For Zaltero Drive, four fixed folders can't be selected: /ConnectedPDF,
            // /ConnectedPDF/Share, /ConnectedPDF/cDRM and /ConnectedPDF/cDRM/Private. Each check
            // matches both the name and the parent folder string, trailing slash included.
            if (item.name.equals("ConnectedPDF") && item.folder.equals("/")) {
                return false;
            }
            if (item.name.equals("Share") && item.folder.equals("/ConnectedPDF/")) {
                return false;
            }
            if (item.name.equals("cDRM") && item.folder.equals("/ConnectedPDF/")) {
                return false;
            }
            if (!item.name.equals("Private") || !item.folder.equals("/ConnectedPDF/cDRM/")) {
                return true;
            }
            return false;
        }

        @Override
        public void loadFolder(FileListItem item) {
            AndroidLogger.debug("CloudBrowser", String.format("OnPathChanged: \nparentEncodePath:  %s \nencodePath:  %s\nID:  %s \nparent:  %s \n path  %s \n name:  %s", item.syncParentPath, item.syncPath, item.childName, item.folder, item.path, item.name));
            // Goes on when the item has a path or a parent sync path. A path of '/' is the account
            // root.
            if (!AppCommonUtil.isEmpty(item.path) || !AppCommonUtil.isEmpty(item.syncParentPath)) {
                // At the root the back arrow hides on large screens and the title shows the
                // account name.
                if (item.path.equals("/")) {
                    if (ScreenUtils.isLargeScreen()) {
                        CloudTaskPanel.this.backButton.setVisibility(View.GONE);
                        CloudTaskPanel.this.detailLayout.findViewById(R.id.files_title_space1).setVisibility(View.VISIBLE);
                    }
                    CloudTaskPanel.this.currentFolderName = CloudTaskPanel.this.accountName;
                } else {
                    if (ScreenUtils.isLargeScreen()) {
                        CloudTaskPanel.this.backButton.setVisibility(View.VISIBLE);
                        CloudTaskPanel.this.detailLayout.findViewById(R.id.files_title_space1).setVisibility(View.GONE);
                    }
                    // The same four Zaltero Drive folders that canSelect blocks get fixed display
                    // names. All other folders show item.name.
                    if (CloudTaskPanel.this.currentAccount.account.getName().equals("Zaltero Drive")) {
                        String name = item.name;
                        if (item.name.equals("ConnectedPDF") && item.folder.equals("/")) {
                            name = "互联PDF";
                        } else if (item.name.equals("Share") && item.folder.equals("/ConnectedPDF/")) {
                            name = "分享的文档";
                        } else if (item.name.equals("cDRM") && item.folder.equals("/ConnectedPDF/")) {
                            name = "受保护文档";
                        } else if (item.name.equals("Private") && item.folder.equals("/ConnectedPDF/cDRM/")) {
                            name = "私有";
                        }
                        CloudTaskPanel.this.currentFolderName = name;
                    } else {
                        CloudTaskPanel.this.currentFolderName = item.name;
                    }
                }
                // The folder is saved as this account's resume point before it is listed, so a
                // later showFolderBrowser reopens it. startDownload then lists it in the
                // background.
                CloudTaskPanel.this.saveBrowsePosition(item);
                CloudTaskPanel.this.startDownload(item);
            }
        }

        @Override
        public boolean isCounted(FileListItem item) {
            // Reports whether the folder is a sync folder. The root maps to the empty string and
            // other folders lose their trailing '/'.
            String substring;
            if (!item.syncPath.equals("/")) {
                substring = item.syncPath.substring(0, item.syncPath.length() - 1);
            } else {
                substring = "";
            }
            return SyncFolderManager.getInstance().isSyncFolder(CloudTaskPanel.this.currentAccount.account.getName() + File.separator + CloudTaskPanel.this.currentAccount.ownerId, substring);
        }

        @Override
        public void openItem(FileListItem item) {
            CloudTaskPanel.this.openItem(item);
        }

        @Override
        public void onBack() {
            // While the upload or picker dialog is open, back returns from the file pane to the
            // account list and disables done until a folder pane shows again.
            if (CloudTaskPanel.this.confirmDialog != null && CloudTaskPanel.this.confirmDialog.isShowing()) {
                CloudTaskPanel.this.uploadFolderLayout.setVisibility(View.VISIBLE);
                CloudTaskPanel.this.uploadConfirmLayout.setVisibility(View.GONE);
                CloudTaskPanel.this.uploadDoneButton.setEnabled(false);
            }
        }

        @Override
        public void onSelectionChanged(int selectedFiles2, int selectedFolders, int total, int maxCount) {
            // The label counts files and folders together. The button states take the two counts
            // separately.
            CloudTaskPanel.this.setPageState(selectedFiles2 + selectedFolders);
            CloudTaskPanel.this.updateButtonStates(selectedFiles2, selectedFolders, maxCount);
            CloudTaskPanel.this.updateSelectAllText();
        }
    };

    List<MenuItemWithHeight> cachedItems = new ArrayList<>();

    List<CloudParams> accountList = new ArrayList<>();

    List<MenuItemWithHeight> uploadItems = new ArrayList<>();

    /**
     * Reader handed to the document loader by downloadListener.handle. It reads through the native
     * crypto reader when readHandle is set, otherwise from readFile.
     */
    private BaseFileReader readCallback = new BaseFileReader() {
        @Override
        public int getSize() {
            if (CloudTaskPanel.readHandle != 0L) {
                return FmNativeUtil.getCloudCryptoReaderSize(CloudTaskPanel.readHandle);
            }
            return CloudTaskPanel.this.readFileSize;
        }

        @Override
        public boolean readBlock(byte[] buffer, int offset, long length) {
            // offset is the position in the source file. The bytes go to the start of buffer, and
            // the number actually read is only logged.
            if (CloudTaskPanel.readHandle != 0L) {
                return FmNativeUtil.readCloudCryptoBlock(CloudTaskPanel.readHandle, buffer, offset, length);
            }
            try {
                CloudTaskPanel.this.readFile.seek(offset);
                long currentPos = CloudTaskPanel.this.readFile.getFilePointer();
                int size = (int) length;
                int read = CloudTaskPanel.this.readFile.read(buffer, 0, size);
                AndroidLogger.debug("CloudBrowser", String.format("ddbb -  pointer : %d, offset %d ,  size %d, ret : %d", Long.valueOf(currentPos), Integer.valueOf(offset), Integer.valueOf(size), Integer.valueOf(read)));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public void release() {
        }
    };

    /**
     * Writer for the saved document. It fills the working copy through the native crypto writer
     * (handle in lastClickTime) or through targetStream.
     */
    private BaseFileWriter writeCallback = new BaseFileWriter() {
        @Override
        public boolean flush() {
            if (CloudTaskPanel.lastClickTime != 0L) {
                return FmNativeUtil.flushCloudCryptoWriter(CloudTaskPanel.lastClickTime);
            }
            try {
                CloudTaskPanel.this.targetStream.flush();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        @Override
        public int getSize() {
            if (CloudTaskPanel.lastClickTime != 0L) {
                return FmNativeUtil.getCloudCryptoWriterSize(CloudTaskPanel.lastClickTime);
            }
            return CloudTaskPanel.this.targetSize;
        }

        @Override
        public void release() {
            // Frees the native writer or closes targetStream, whichever is in use. A close error
            // is ignored.
            if (CloudTaskPanel.lastClickTime != 0L) {
                FmNativeUtil.releaseCloudCryptoWriter(CloudTaskPanel.lastClickTime);
            } else {
                try {
                    CloudTaskPanel.this.targetStream.close();
                    CloudTaskPanel.this.targetStream = null;
                } catch (IOException e) {
                }
            }
        }

        @Override
        public boolean writeBlock(byte[] buffer, int offset, long length) {
            if (CloudTaskPanel.lastClickTime != 0L) {
                return FmNativeUtil.writeCloudCryptoBlock(CloudTaskPanel.lastClickTime, buffer, offset, length);
            }
            try {
                CloudTaskPanel.this.targetStream.write(buffer, 0, (int) length);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    };

    /**
     * Message returned with a failed open. handle sets it from errorCode.
     */
    private String lastErrorMessage = "";

    /**
     * Makes handle do its download and setup only once after each canHandle, which resets it.
     */
    private boolean downloadStarted = false;


    /**
     * Folder for cached cloud documents. The static block copies it into CACHE_DIR.
     */
    public static final String CLOUD_DOCUMENTS_DIR = StoragePaths.getRootPath() + "/Zaltero Cloud Documents/";

    protected CloudParams pendingAccount;

    /**
     * Hidden '.name' sibling of the opened cache file, filled by the writer. applyRange renames it
     * over currentPath when it holds data, and saveasFinished deletes it.
     */
    private String workingCopyPath;



    /**
     * Views of the task dialog, one per pendingTasks entry at the same index. showTaskListDialog
     * clears them and populateTaskList refills them.
     */
    private ArrayList<ProgressBar> progressBars = new ArrayList<>();

    private ArrayList<TextView> textViews = new ArrayList<>(0);

    private ArrayList<ImageView> deleteIcons = new ArrayList<>();


    ToolbarItem addButton;

    ToolbarItem moreButton;

    ToolbarItem actionButton;

    ToolbarItem moveButton;

    ToolbarItem copyItem;
    private TabItem copyTabItem;

    private ImageView accountIcon;

    private TabItem bottomSheet;

    BaseBar2 toolbar;

    MenuItemWithHeight shareItem;
    private TabItem shareTabItem;

    MenuItemWithHeight copyButton;


    /**
     * Opens cloud cache files for the reader. canHandle claims them, handle downloads a missing
     * file and prepares the reader and writer, and applyRange uploads the result after a save.
     */
    DocLoader downloadListener = new DocLoader() {
        @Override
        public boolean canHandle(String path, BaseFileReader baseFileReader) {
            // Resets the state of the previous open so handle starts clean, then claims only paths
            // at least two levels inside cacheDir.
            errorCode = 0;
            lastErrorMessage = "";
            downloadStarted = false;
            return isCloudSubFolder(path);
        }

        @Override
        public void handle(final String path, BaseFileReader reader, final ResultCallback<BaseFileReader, BaseFileWriter, String> resultCallback) {
            // Progress is shown first so it stays up while the download runs.
            showProgress();
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the first call after canHandle downloads and opens streams. A repeated
                    // call goes straight to reporting the stored result.
                    if (!downloadStarted) {
                        downloadStarted = true;
                        File fileCheck = new File(path);
                        // A file already in the cache is opened as it is; only a missing one is
                        // downloaded.
                        if (!fileCheck.exists()) {
                            // Runs synchronously and leaves its outcome in errorCode.
                            downloadFile(path);
                            if (errorCode != 0) {
                                // 55 means the remote file is missing and 2 an unknown error. Any
                                // other non-zero code gets the download-failed message with the
                                // file name.
                                if (errorCode == 55) {
                                    lastErrorMessage = FmResource.getString(R.string.file_not_exist);
                                } else if (errorCode == 2) {
                                    lastErrorMessage = FmResource.getString(R.string.rv_unknown_error);
                                } else {
                                    lastErrorMessage = String.format(FmResource.getString(R.string.nui_download_failed), FileUtils2.getFileName(path));
                                }
                                dismissProgressDialog();
                                resultCallback.onResult((errorCode == 0), readCallback, writeCallback, lastErrorMessage);
                                return;
                            }
                        }
                        // Stored for applyRange, which writes the saved result back onto this
                        // path.
                        currentPath = path;
                        // hidden working copy next to the original file
                        workingCopyPath = FileUtils2.getParentDir(path) + "/." + FileUtils2.getFileName(path);
                        // isLocalFile is true for protected or encrypted PDFs and in protected
                        // mode. Those files are read and written plainly; all others go through
                        // native crypto handles.
                        if (isLocalFile(path)) {
                            // Zero handles make both callbacks use the plain streams.
                            readHandle = 0;
                            lastClickTime = 0;
                            try {
                                File file = new File(path);
                                readFileSize = (int) file.length();
                                readFile = new RandomAccessFile(file, "r");
                                File targetFile = new File(workingCopyPath);
                                // createNewFile leaves an existing copy in place, and the
                                // FileOutputStream then truncates it to empty.
                                targetFile.createNewFile();
                                targetStream = new FileOutputStream(targetFile);
                                targetSize = (int) targetFile.length();
                            } catch (Exception e) {
                                errorCode = -1;
                                lastErrorMessage = FmResource.getString(R.string.rv_unknown_error);
                            }
                        } else {
                            // The reader decrypts the cache file, which downloadFile stored
                            // encrypted.
                            readHandle = FmNativeUtil.createCloudCryptoReader(DeviceUtil.getAppId(), path);

                            File targetFile = new File(workingCopyPath);
                            try {
                                targetFile.createNewFile();
                                lastClickTime = FmNativeUtil.createCloudCryptoWriter(DeviceUtil.getAppId(), workingCopyPath);
                                // A 0 handle from either native call counts as failure.
                                if (lastClickTime == 0 || readHandle == 0) {
                                    errorCode = -1;
                                    lastErrorMessage = FmResource.getString(R.string.rv_unknown_error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorCode = -1;
                                lastErrorMessage = FmResource.getString(R.string.rv_unknown_error);
                            }
                        }
                    }
                    // Both callbacks are passed even on failure. The success flag is errorCode ==
                    // 0.
                    dismissProgressDialog();
                    resultCallback.onResult((errorCode == 0), readCallback, writeCallback, lastErrorMessage);
                }
            });
        }

        @Override
        public void applyRange(ReaderDocManager.DocHistoryEntry range, ReaderDocManager.DocHistoryEntry range1, ResultCallback<Void, Void, Void> resultCallback) {
            // Runs after the document is saved. A non-empty working copy replaces the cache file
            // and is uploaded, and resultCallback waits in saveCallback for uiHandler case 10. An
            // empty one means nothing was written, so the temp folder is removed and the caller
            // gets success at once.
            try {
                // Also needs an account, because openDownloaded uploads through currentAccount.
                if (FileUtils2.getFileSize(workingCopyPath) > 0 && currentAccount != null) {
                    FileUtils2.renameFile(workingCopyPath, currentPath);
                    FileUtils2.deletePath(workingCopyPath);
                    workingCopyPath = null;
                    saveCallback = resultCallback;
                    openDownloaded(currentPath);
                    // The native reader is released on both branches; readFile is closed below.
                    if (readHandle != 0) {
                        FmNativeUtil.releaseCloudCryptoReader(readHandle);
                    }
                } else {
                    saveCallback = null;
                    FileUtils2.deletePath(TEMP_DIR);
                    isFirstLoad = false;
                    if (readHandle != 0) {
                        FmNativeUtil.releaseCloudCryptoReader(readHandle);
                    }
                    resultCallback.onResult(true, null, null, null);
                }
                if (readFile != null) {
                    try {
                        readFile.close();
                        readFile = null;
                    } catch (IOException e) {

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Callback kept from applyRange until the upload in openDownloaded finishes and uiHandler case
     * 10 reports it.
     */
    private ResultCallback<Void, Void, Void> saveCallback = null;


    /**
     * When any document opens, the picker, file-select, sync and warning dialogs are closed.
     * addDialog only has its listener unregistered.
     */
    DocEventListener2.DocEventAdapter docOpenListener = new DocEventListener2.DocEventAdapter() {
        @Override
        public void onDocOpened(PDFDoc document, int errCode) {
            if (addDialog != null && addDialog.isShowing()) {
                addDialog.unregisterListener();
            }
            if (folderPickerDialog != null && folderPickerDialog.isShowing()) {
                folderPickerDialog.dismiss();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (confirmDialog2 != null && confirmDialog2.isShowing()) {
                confirmDialog2.dismiss();
            }
            if (actionDialog != null && actionDialog.isShowing()) {
                actionDialog.dismiss();
            }
        }
    };


    /**
     * Back key for the Files tab. It returns false to leave the key to other handlers and true
     * when it is consumed here.
     */
    ActivityListener keyListener = new ActivityListener() {
        @Override
        public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
            if (keyCode != KeyEvent.KEYCODE_BACK || AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                return false;
            }
            // Back belongs to other handlers unless this panel's detail view is the one shown on
            // the Files tab.
            if (AppManager.getInstance().getUiLayout().getCurrentTab() == 2 && panelMode != 100) {
                return false;
            }
            // A login in progress is abandoned first: its id is cleared and a failed login (what
            // 7, arg1 1) is posted.
            if (!AppCommonUtil.isEmpty(currentTaskId)) {
                currentTaskId = "";
                Message msg = new Message();
                msg.what = 7;
                msg.arg1 = 1;
                uiHandler.sendMessage(msg);
                return true;
            } else {
                // Next, select mode ends. After that the root closes the detail view and any other
                // folder goes up one level.
                if (isLoading2) {
                    isLoading2 = false;
                    resetCurrentTaskView();
                    return true;
                } else if (fileListView.getCurrentPath().equals("/")) {
                    AppManager.getInstance().getUiLayout().setCurrentTab(-1);
                    ((TabPageListener) AppManager.getInstance().getUiLayout().getTabView(2)).setDetailView(null);
                    return true;
                } else {
                    return fileListView.onKeyDown(keyCode, event);
                }
            }
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                     Intent data) {

        }

        @Override
        public void onConfigChanged(Activity activity, Configuration newConfig) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }
    };


    /**
     * After a successful Save As into the cloud cache, the working copy is dropped and the new
     * file is uploaded. isFirstLoad false makes openDownloaded upload it as written, without
     * decrypting.
     */
    private final IUISaveasEventListener saveAsListener = new IUISaveasEventListener.UISaveasEventAdapter() {
        @Override
        public void saveasFinished(boolean success, String targetPath) {
            if (!success || !isCloudSubFolder(targetPath)) {
                return;
            }
            FileUtils2.deletePath(workingCopyPath);
            workingCopyPath = null;
            isFirstLoad = false;
            openDownloaded(targetPath);
        }
    };


    /**
     * Main-thread handler for all background results. msg.what picks the action, arg1 carries the
     * result with 0 meaning success, and obj carries extra values for some codes.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // 8 and 9 are transfer results posted by the running task, with its result code in
                // arg1.
                case 8:
                case 9:
                    onProgressUpdate(msg.arg1);
                    break;
                case 1:
                    // Listing result of startDownload. 0 refreshes the list and title. 13 hands
                    // the current provider's name to setTitleName, which starts its login again.
                    // Other codes show a failure toast.
                    if (msg.arg1 == 0) {
                        fileListView.refresh(false);
                        titleText.setText(currentFolderName);
                    } else if(msg.arg1 == 13){
                        String name = currentAccount.account.getName();
                        setTitleName(name);
                    } else {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(AppManager.getInstance().getContext().getString(R.string.cloud_refreshfailed));
                    }
                    // isBusy is always cleared so the next listing can start.
                    isBusy = false;
                    dismissProgressDialog();
                    break;
                case 2:
                    // A finished delete also ends select mode.
                    if (isLoading2) {
                        isLoading2 = false;
                        resetCurrentTaskView();
                    }
                    if (msg.arg1 == 0) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(AppManager.getInstance().getContext().getString(R.string.cloud_deletesuccess));
                        fileListView.refresh(true);
                    } else {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(AppManager.getInstance().getContext().getString(R.string.cloud_deletefailed));
                    }
                    dismissProgressDialog();
                    break;
                case 3:
                    dismissProgressDialog();
                    if (msg.arg1 == 0) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(AppManager.getInstance().getContext().getString(R.string.cloud_renamesuccess));
                        fileListView.refresh(true);
                        // obj holds two strings passed to dispatchContentSaved, and arg2 6 marks
                        // the renamed item as a folder.
                        List<String> arg = (List<String>) msg.obj;
                        boolean isFolder = msg.arg2 == 6;
                        AppManager.getInstance().getEventManager().dispatchContentSaved(isFolder, arg.get(0), arg.get(1));

                    } else {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(AppManager.getInstance().getContext().getString(R.string.cloud_renamefailed));
                    }
                    break;
                case 4:
                    if (msg.arg1 == 0) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(AppManager.getInstance().getContext().getString(R.string.cloud_sharesuccess));
                        // obj holds the link and then the file name; type 1 sends them by mail.
                        notifyShared(1, ((List<String>) msg.obj).get(0), ((List<String>) msg.obj).get(1));
                    } else {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(AppManager.getInstance().getContext().getString(R.string.cloud_sharefailed));
                    }
                    break;
                case 5:
                    if (msg.arg1 == 0) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(AppManager.getInstance().getContext().getString(R.string.cloud_sharesuccess));
                        // obj is the link itself; type 2 copies it to the clipboard.
                        notifyShared(2, (String) msg.obj, "");
                    } else {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(AppManager.getInstance().getContext().getString(R.string.cloud_sharefailed));
                    }
                    break;
                case 6:
                    if (msg.arg1 == 0) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(AppManager.getInstance().getContext().getString(R.string.cloud_createsuccess));
                        fileListView.refresh(true);
                    } else {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(AppManager.getInstance().getContext().getString(R.string.cloud_createfailed));
                    }
                    dismissProgressDialog();
                    break;
                case 7:
                    // Every login result clears the pending login id.
                    currentTaskId = "";
                    if (msg.arg1 == 0) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showToast(R.string.cloud_confirmauthsuccess);
                        // Element 0 is compared with provider names and element 1 is used as the
                        // owner id. A third element, when present, is a file path to reopen.
                        List<String> result = (List<String>) msg.obj;
                        // The drive account is filled from the account module, not from the stored
                        // list, and then opened by switchAccount.
                        if (result.get(0).equals("Zaltero Drive")) {
                            setAccountMode(true);
                            accountItem.account = getAccount(result.get(0));
                            accountItem.folderId = AppZalteroAccount.fromModuleManager().waitForAccessToken();
                            accountItem.ownerId = AppZalteroAccount.fromModuleManager().getLastEmail();
                            accountItem.parentId = AppZalteroAccount.fromModuleManager().getDisplayName();
                            dismissProgressDialog();
                            accountName = accountItem.account.getName();
                            switchAccount();
                        } else {
                            // Other providers: the stored connections are reloaded from the table,
                            // which now holds the new login, and addAccount makes the matching one
                            // current.
                            clearSelection();
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }
                            addAccount(result.get(0), result.get(1));
                            dismissProgressDialog();
                            // Two elements come from setTitleName and open the account page. Three
                            // come from handleMissingFile and reopen the file that needed the
                            // login.
                            if (result.size() < 3) {
                                accountName = currentAccount.account.getName();
                                openAccountPage();
                            } else {
                                AppManager.getInstance().getReadManager().openFilePath(result.get(2));
                            }
                        }
                    } else {
                        dismissProgressDialog();
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showToast(R.string.cloud_confirmauthfailed);
                    }
                    break;
                case 12:
                    if (loadTask != null) {
                        FmParams params = new FmParams();
                        // The upload folder, or null, goes to the SaveCloudUpload caller at index
                        // 1.
                        params.setValue(1, msg.obj);
                        loadTask.onResult((msg.arg1 == 0), params, null, null);
                    }
                    break;
                // Save-back upload result from openDownloaded. The temp folder is removed and the
                // list refreshed, and the callback kept by applyRange gets the outcome.
                case 10:
                    dismissProgressDialog();
                    isFirstLoad = false;
                    FileUtils2.deletePath(TEMP_DIR);
                    fileListView.refresh(true);
                    if (msg.arg1 != 0) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(FmResource.getString(R.string.fx_save_file_failed));
                    }
                    if (saveCallback != null) {
                        saveCallback.onResult((msg.arg1 == 0), null, null, null);
                    }
                    break;
                case 11:
                    if (msg.arg1 == 0) {
                        String path = (String) msg.obj;
                        String ext = FileUtils2.getExtension(path);
                        // isCloudFolder receives the extension: pdf and ppdf open in the reader,
                        // other files with the system handler.
                        if (isCloudFolder(ext)) {
                            AppManager.getInstance().getReadManager().openFilePath(path);
                        } else {
                            ContentTypes.openFile(AppManager.getInstance().getActivity(), path);
                        }
                    }
                    dismissProgressDialog();
                    break;
            }
        }
    };


    /**
     * Root of the per-account cache. A cache path is cacheDir, the provider name, '/', the owner
     * id, then a remote path. isCloudSubFolder, getServiceName and getRootFolderName parse paths
     * by that layout.
     */
    public static final String cacheDir;

    /**
     * Task that is running or paused, compared by identity with pendingTasks entries. null means
     * no transfer is active and the next one may start.
     */
    private CloudTransferTask currentTask;

    ToolbarItem editButton;


    ToolbarItem selectAllButton;

    ToolbarItem createFolderButton;

    ToolbarItem backItem;

    private MenuItemWithHeight accountHeaderItem;

    /**
     * Item being opened or saved back. openItem and downloadFile set it, and openDownloaded
     * uploads onto it.
     */
    private FileListItem selectedItem;

    private TabItem tabItem;

    com.fx.uicontrol.toolbar.ToolbarItem fifthButton;

    com.fx.uicontrol.toolbar.ToolbarItem deleteButton;

    com.fx.uicontrol.toolbar.ToolbarItem bottomSyncButton;


    ViewGroup contentLayout2;

    /**
     * Browser page that becomes the Files tab detail view. initViews picks the phone or
     * large-screen layout.
     */
    RelativeLayout detailLayout;
    /** 100 while the Files tab shows this panel's detail view (set by showFolderBrowser), else -1. */
    private int panelMode = -1;

    ViewGroup bottomBarLayout;

    UIThemeTextView titleCloseView;

    MenuItemWithHeight activeClient;

    View dialogView2;

    /**
     * Set to 1 by a pause click and to 0 when a row's start is clicked. Start/stop clicks are
     * ignored while it is 1.
     */
    public static int taskState;

    BaseBar2 headerBar;

    private TextView emptyHint;

    /**
     * True when openItem encrypted a convertible download in the cache.
     */
    private boolean convertedFile;


    /**
     * Hosts the file list inside the upload dialog; uploadFolderLayout holds the account list that
     * shows first.
     */
    private ViewGroup uploadConfirmLayout;

    ToolbarItem titleItem;

    private ViewGroup uploadFolderLayout;

    private View uploadDialogView;

    private BaseBar2 uploadToolbar;

    private ToolbarItem uploadCancelButton;

    private ToolbarItem uploadTitleItem;

    private boolean showUploadBottom;

    private ToolbarItem uploadDoneButton;

    ConvertCreateController convertController;


    View rootView;

    List<CloudProvider> providers = new ArrayList<>();

    List<CloudProvider> enabledProviders = new ArrayList<>();

    BaseBar2 topBar;

    ToolbarItem headerItem;

    TextView titleView;

    UIThemeImageView headerIcon;

    UIThemeTextView headerTextView;

    private String savedPath;

    ConfirmDialog inputDialog;

    private ImageView moreIcon;

    private MenuItemWithHeight cloudMenuItem;

    private ImageView cloudMenuIcon;

    MenuItemWithHeight addServerItem;

    MenuItemWithHeight transferListItem;

    MenuItemWithHeight settingsItem;

    List<CloudProvider> cloudProviders = new ArrayList<>();

    List<CloudProvider> otherProviders = new ArrayList<>();

    private ToolBar bottomBar3;

    /**
     * Name shown when the rename dialog opened. OK stays disabled while the text equals it.
     */
    String initialPath;

    private UploadAdapter listAdapter;







    private AccountAdapter adapter;


    private ToolbarItem backButton2;


    private ImageView iconView;



    MenuItemWithHeight moreMenuItem;

    private TabItem reduceFileItem;

    private TabItem renameItem;

    private TabItem shareMailItem;

    private TabItem shareClipItem;

    private TabItem infoItem;

    private TabItem shareLinkItem;

    private TabItem mergePdfItem;


    ToolbarItem leftItem;


    ToolbarItem rightItem;


    ToolbarItem editItem;




    ViewGroup rootLayout;


    boolean editMode;




    private String cachedPath;


    protected MenuItemWithHeight topMenuItem;


    private MenuItemWithHeight bottomMenuItem;


    private ImageView iconImage;


    /**
     * The one processing dialog behind showProgress and dismissProgressDialog.
     */
    ProgressDialog progressDialog2;


    MenuItemWithHeight localMenuItem;


    List<CloudProvider> addedProviders = new ArrayList<CloudProvider>();

    


    MenuItemWithHeight activeFilter;

    MenuItemWithHeight menuItem;


    static {
        // cacheDir lies under the storage root, unlike LOCAL_CLOUD_DIR. loadModule empties it on
        // every load, so cached copies never outlast a load.
        cacheDir = StoragePaths.getRootPath() + "/Zaltero cloud/";
        CACHE_DIR = CLOUD_DOCUMENTS_DIR;
    }


    final void showSyncDialog(List<FileListItem> filesToSync) {
        // An empty list only closes the progress dialog.
        if (filesToSync.size() == 0) {
            dismissProgressDialog();
            return;
        }
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each folder becomes a sync item before the dialog explains where synced copies
                // appear.
                for (FileListItem file : filesToSync) {
                    addItem(file);
                }
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        confirmDialog2 = new ConfirmDialog(AppManager.getInstance().getActivity());
                        confirmDialog2.setTitle(FmResource.getString(R.string.sync_cloud_actions));
                        confirmDialog2.getTitleView().setVisibility(View.GONE);
                        confirmDialog2.getMessageView().setVisibility(View.VISIBLE);
                        // The message names the device as phone or pad, followed by the
                        // synced-folders location.
                        String fmStr = FmResource.getString(ScreenUtils.isLargeScreen() ? R.string.nui_on_pad : R.string.nui_on_phone);
                        String folder = fmStr + File.separator + FmResource.getString(R.string.sync_folders);

                        confirmDialog2.getMessageView().setText(String.format(FmResource.getString(R.string.sync_actions), folder));
                        confirmDialog2.getOkButton().setEnabled(true);
                        confirmDialog2.getCancelButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog2.dismiss();
                            }
                        });
                        // OK opens the synced-folders path in the local file module when that
                        // module exists.
                        confirmDialog2.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //打开同步路径
                                AppModule localFileModel = AppManager.getInstance().findModule("LocalFile");
                                if (localFileModel != null) {
                                    LocalFileModule localFileModule = (LocalFileModule) localFileModel;
                                    localFileModule.openFolder(StoragePaths.getDownloadSyncedFoldersPath());
                                }

                                confirmDialog2.dismiss();
                            }
                        });
                        // Closing the dialog also leaves select mode.
                        confirmDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (fileListView.isSelectMode()) {
                                    isLoading2 = false;
                                    resetCurrentTaskView();
                                }
                            }
                        });
                        confirmDialog2.show();
                    }
                });
                // Runs as soon as the dialog is posted, so progress closes and the sync queue
                // starts without waiting for the user.
                dismissProgressDialog();
                SyncFolderManager2.getInstance().startNextIfIdle();
            }
        });

    }



    /**
     * Returns name unchanged unless a folder (itemType 6) in the current listing already has it.
     * Then it appends '(0)' or raises the last number in parentheses and checks again. With
     * folders A and A(0) listed, 'A' becomes 'A(0)' and then 'A(1)'.
     */
    private String uniqueName(String name) {
        boolean renamed = false;
        do {
            renamed = false;
            for (FileListItem item : selectedFiles) {
                if (item.itemType != 6) {
                    continue;
                }
                if (item.name.equals(name)) {
                    // 40 and 41 are the char codes of '(' and ')'.
                    int openIndex = name.lastIndexOf(40);
                    int closeIndex = name.lastIndexOf(41);
                    if (openIndex == -1 || closeIndex == -1) {
                        name = name + "(0)";
                    } else {
                        name = incrementNameSuffix(name);
                    }
                    renamed = true;
                    break;
                }
            }
        } while (renamed);
        return name;
    }



    /**
     * Replaces the number between the last '(' and the last ')' with one more: 'Plan(3)' gives
     * 'Plan(4)'.
     */
    private String incrementNameSuffix(String name) {
        int openIndex = name.lastIndexOf(40);
        int closeIndex = name.lastIndexOf(41);
        try {
            int number = Integer.parseInt(name.substring(openIndex + 1, closeIndex));
            return name.substring(0, openIndex + 1) + (number + 1) + name.substring(closeIndex);
        } catch (NumberFormatException ex) {
            // Text that is not a number, as in 'Plan(x)', gets '(0)' appended: 'Plan(x)(0)'.
            return name + "(0)";
        }
    }



    /**
     * Shows progress, then passes the items and two new lists to ConfirmDeleteTask on the UI
     * thread. The two lists are locals, separate from the fields of the same names.
     */
    private void prepareItems(List<FileListItem> items) {
        List<CloudProvider> fileItems = new ArrayList<>();
        List<CloudProvider> selectedItems = new ArrayList<>();
        showProgress();
        AppManager.getInstance().getMainHandler().runOnUiThread(new ConfirmDeleteTask(this, items, fileItems, selectedItems));
    }



    /**
     * Acts only while isDownloading is set: it clears the flag, makes the drive params current and
     * opens the account page.
     */
    private void switchAccount() {
        if (isDownloading) {
            isDownloading = false;
            currentAccount = accountItem;
            openAccountPage();
        }
    }



    /**
     * Puts the current task's row in the open task dialog back to its idle look: start icon, empty
     * bar and '0/size'. The row is found by tag option + 20000 and the icon inside it by tag
     * option.
     */
    private void resetCurrentTaskView() {
        if (taskDialog != null && taskDialog.isShowing()) {
            if ((uploadListLayout != null && uploadListLayout.getChildCount() > 0) || (downloadListLayout != null && downloadListLayout.getChildCount() > 0)) {
                View taskView;
                if (currentTask.operation == 1) {
                    taskView = uploadListLayout.findViewWithTag(currentTask.option + 20000);
                } else {
                    taskView = downloadListLayout.findViewWithTag(currentTask.option + 20000);
                }
                if (taskView != null) {
                    ((UIThemeImageView) taskView.findViewWithTag(currentTask.option)).setImageResource(R.drawable.nui_cloud_task_start);
                    ((ProgressBar) taskView.findViewById(R.id.networkprogressbar)).setProgress(0);
                    ((TextView) taskView.findViewById(R.id.networkfilesize)).setText("0/" + FileUtils2.formatSize(currentTask.fileSize));
                }
            }
        }
    }





    /**
     * Second-to-last path segment: '/a/b/c.pdf' gives 'b'.
     */
    private String getParentFolderName(String absolutePath) {
        String[] paths = absolutePath.split("/");
        return paths[paths.length - 2];
    }



    /**
     * Handles a transfer result from the running task. 0 reports success, moves a finished
     * download out of the cache, marks the task done and starts the next waiting one. Any other
     * code reports failure, puts a fresh copy of the task back at its index, and moves on to a
     * later task unless the code is 51. The queue is saved either way.
     */
    private void onProgressUpdate(int resultCode) {
        View findViewWithTag;
        String replace;
        if (resultCode == 0) {
            CloudTransferTask currentTask = this.currentTask;
            if (currentTask == null) {
                return;
            }
            if (currentTask.operation == 1) {
                // The placeholders are replaced by hand: %1$s gets the owner id and %2$s the file
                // name with its leading '/', so '/x/report.pdf' gives '/report.pdf'.
                replace = FmResource.getString(R.string.cloud_uploadtaskfinishsuccess).replace("%1$s", this.currentTask.ownerId);
                String str = this.currentTask.localPath;
                replace = replace.replace("%2$s", str.substring(str.lastIndexOf("/")));
                fileListView.refresh(true);
            } else {
                replace = FmResource.getString(R.string.cloud_downloadtaskfinishsuccess).replace("%1$s", this.currentTask.ownerId);
                String substring = this.currentTask.localPath;
                // Download messages also name the public download folder in %3$s.
                replace = replace.replace("%2$s", substring.substring(substring.lastIndexOf("/"))).replace("%3$s", StoragePaths.getDownloadZalteroPath());
                //复制下载的缓存文件，android11以上方法不同
                File cacheFile = new File(currentTask.localPath);
                // From Android 11 (R) the file is copied into Downloads through saveToDownloads.
                // subDir is its folder relative to the storage root, so the cache layout is kept
                // below Downloads.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    FileUtils2.SaveRequest request = new FileUtils2.SaveRequest();
                    request.fileName = cacheFile.getName();
                    request.filePath = currentTask.localPath;
                    request.subDir = FileUtils2.getParentDir(request.filePath).replace(StoragePaths.getRootPath(), "");
                    Uri resultUri = FileUtils2.saveToDownloads(AppManager.getInstance().getContext(), request);
                    // A null Uri means the copy failed, and the failure message replaces the
                    // success one.
                    if (resultUri == null) {
                        replace = FmResource.getString(R.string.cloud_downloadtaskfinishfaild).replace("%1$s", this.currentTask.ownerId);
                        String str2 = this.currentTask.localPath;
                        replace = replace.replace("%2$s", str2.substring(str2.lastIndexOf("/")));
                    } else {
                        // On success the task points at the public copy, which the task list opens
                        // when its row is tapped.
                        this.currentTask.localPath = AppFileUtil.getFilePathFromUri(AppManager.getInstance().getContext(), resultUri);
                    }
                } else {
                    // Older versions copy to the download path plus the path relative to the
                    // storage root.
                    String copyCacheFolderPath = currentTask.localPath.replace(StoragePaths.getRootPath(), "");
                    File copyCacheFile = new File(StoragePaths.getDownloadZalteroPath() + File.separator + copyCacheFolderPath);


                    if (!FileUtils2.copyFile(cacheFile, copyCacheFile)) {
                        replace = FmResource.getString(R.string.cloud_downloadtaskfinishfaild).replace("%1$s", this.currentTask.ownerId);
                        String str2 = this.currentTask.localPath;
                        replace = replace.replace("%2$s", str2.substring(str2.lastIndexOf("/")));
                    } else {
                        //处理后的地址
                        this.currentTask.localPath = copyCacheFile.getPath();

                    }
                }

                // The cache copy is deleted after the attempt, whether or not the copy worked.
                cacheFile.delete();
            }
            AppManager.getInstance().getStatistics();
            ToastUtil.showTimed(replace, 6000L);
            // The row's controls are hidden only while the dialog is open with rows and
            // activeTaskIndex is 0.
            if (!(this.taskDialog == null || !this.taskDialog.isShowing() || ((this.uploadListLayout == null || this.uploadListLayout.getChildCount() <= 0) && (this.downloadListLayout == null || this.downloadListLayout.getChildCount() <= 0)))) {
                if (activeTaskIndex == 0) {
                    if (currentTask.operation == 1) {
                        findViewWithTag = uploadListLayout.findViewWithTag(currentTask.option + 20000);
                    } else {
                        findViewWithTag = downloadListLayout.findViewWithTag(currentTask.option + 20000);
                    }
                    AndroidLogger.debug("CloudTask", String.format("Find CurTask  -  %d", new Object[]{Integer.valueOf(this.currentTask.option)}));
                    ((ImageView) findViewWithTag.findViewWithTag(this.currentTask.option)).setVisibility(View.GONE);
                    ((ProgressBar) findViewWithTag.findViewById(R.id.networkprogressbar)).setVisibility(View.GONE);
                    ((TextView) findViewWithTag.findViewById(R.id.networkfilesize)).setVisibility(View.GONE);
                }
            }
            // retryCount 1 marks the task finished: findTaskFromIndex skips it and
            // populateTaskList shows it without controls.
            this.currentTask.cancelled = false;
            this.currentTask.retryCount = 1;
            // The next waiting task is searched from this one's index onward. A null result means
            // startTask does nothing.
            this.currentTask = findTaskFromIndex(pendingTasks.indexOf(currentTask));
            startTask();
        } else {
            // 50 also shows a storage-full toast before the failure handling below.
            if (resultCode == 50) {
                AppManager.getInstance().getStatistics();
                ToastUtil.show(FmResource.getString(R.string.cloud_mem_full));
            }
            if (this.currentTask != null) {
                if (this.currentTask.operation == 1) {
                    replace = FmResource.getString(R.string.cloud_uploadtaskfinishfaild).replace("%1$s", this.currentTask.ownerId);
                    String str3 = this.currentTask.localPath;
                    replace = replace.replace("%2$s", str3.substring(str3.lastIndexOf("/")));
                } else {
                    // A partial download is deleted.
                    File tmpFile = new File(this.currentTask.localPath);
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    replace = FmResource.getString(R.string.cloud_downloadtaskfinishfaild).replace("%1$s", this.currentTask.ownerId);
                    String str4 = this.currentTask.localPath;
                    replace = replace.replace("%2$s", str4.substring(str4.lastIndexOf("/")));
                }
                if (activeTaskIndex == 0) {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showTimed(replace, 6000L);
                }
                resetCurrentTaskView();
                int taskIndex = pendingTasks.indexOf(this.currentTask);
                if (taskIndex != -1) {
                    // A fresh task with the same fields and id replaces the failed one at the same
                    // index, so it waits for a retry with the retryCount it had.
                    CloudTransferTask task = new CloudTransferTask(this.currentTask.operation, this.currentTask.accountName, this.currentTask.sourceId, this.currentTask.targetId, this.currentTask.localPath, this.currentTask.fileId, this.currentTask.parentId, this.currentTask.fileName, this.currentTask.fileSize, this.currentTask.folderId, this.currentTask.folderName, this.currentTask.ownerId, this.currentTask.remoteName, this.currentTask.extra, this.currentTask.retryCount);
                    task.option = this.currentTask.option;
                    if (pendingTasks.size() > taskIndex) {
                        pendingTasks.remove(taskIndex);
                    }
                    pendingTasks.add(taskIndex, task);
                }
                this.currentTask = null;
                // Code 51 stops the queue: no next task starts, activeTaskIndex becomes -1 and
                // progress closes. Otherwise, with three tasks and a failure at index 0, the first
                // waiting task from index 1 onward is started.
                if (pendingTasks.size() > taskIndex + 1 && resultCode != 51) {
                    this.currentTask = findTaskFromIndex(taskIndex + 1);
                    startTask();
                }
                if (resultCode == 51) {
                    activeTaskIndex = -1;
                    dismissProgressDialog();
                }
            }
        }
        // Both branches persist the queue, including finished flags and replaced tasks.
        saveCloudTasks();
    }



    /**
     * First task at or after index i that is not finished (retryCount 0). A negative i, as from an
     * indexOf miss, starts at 0. Returns null when none waits.
     */
    private CloudTransferTask findTaskFromIndex(int i) {
        if (i < 0) {
            i = 0;
        }
        if (pendingTasks.size() > 0) {
            while (i < pendingTasks.size()) {
                if (pendingTasks.get(i).retryCount == 0) {
                    return pendingTasks.get(i);
                }
                i++;
            }
        }
        return null;
    }



    /**
     * Collects the items on a background thread through CollectItemsTask.
     */
    private void queueDownloads(List<FileListItem> downloadItems) {
        AppManager.getInstance().getMainHandler().runInBackground(new CollectItemsTask(this, downloadItems));
    }



    /**
     * Third-from-last path segment: '/a/b/c.pdf' gives 'a'.
     */
    public static String getGrandParentName(String absolutePath) {
        String[] paths = absolutePath.split("/");
        return paths[paths.length - 3];
    }



    private void updateSelectAllText() {
        if (fileListView.isAllSelected()) {
            selectAllButton.setText(R.string.nui_deselect_all);
        } else {
            selectAllButton.setText(R.string.fx_string_select_all);
        }
    }



    /**
     * Strips cacheDir, the provider and the owner from a cache path. cacheDir +
     * 'Box/u1/Docs/a.pdf' becomes '/Box/u1/Docs/a.pdf' and splits into '', 'Box', 'u1', 'Docs',
     * 'a.pdf'. The result starts one character before 'Docs', giving '/Docs/a.pdf'.
     */
    public static String getRelativePath(String absolutePath) {
        String str = absolutePath.replace(cacheDir, "/");
        String[] elements = str.split("/");
        // 替换结果未被使用
        str.replace(elements[1], "");
        str.replace(elements[2], "");
        return str.substring(str.indexOf(elements[3]) - 1);
    }



    /**
     * Sorts the items into those under an already synced folder (unknowFiles) and the rest
     * (targetFiles), then signals completion with a null event and code 0.
     */
    final void handleSaveConfirm(List<FileListItem> items, List<FileListItem> targetFiles, List<FileListItem> unknowFiles, DM_Event.Callback callback) {
        List<SyncItem> syncItems = SyncFolderManager.getInstance().getSyncItems(null);
        for (FileListItem item : items) {
            if (hasSyncedFolder(item, syncItems)) {
                unknowFiles.add(item);
            } else {
                targetFiles.add(item);
            }
        }
        callback.onEvent(null, true, 0);
    }



    /**
     * Rebuilds pendingTasks from the cloudtask rows of the current provider and owner. Column
     * indices follow the field order in ensureCloudTables with isUpload at 1: 2 is serverName, 8
     * ViewID, 9 the encrypted token, 11 user_id, 15 and 16 the review ids.
     */
    private void loadTasksFromDatabase() {
        synchronized (this) {
            pendingTasks.clear();
            if (currentAccount != null) {
                AndroidLogger.debug("CloudTask", String.format("--55-- getTaskListFromDataBase()  %s - %s", new Object[]{currentAccount.account.getName(), currentAccount.ownerId}));
                Cursor dbCursor = AppManager.getInstance().getModuleConfig().query("cloudtask", null, null, null, null, null, null);
                if (dbCursor != null && dbCursor.getCount() > 0) {
                    for (int i = 0; i < dbCursor.getCount(); i++) {
                        dbCursor.moveToPosition(i);
                        if (currentAccount.account.getName().equals(dbCursor.getString(2)) && currentAccount.ownerId.equals(dbCursor.getString(11))) {
                            CloudTransferTask currentTask = this.currentTask;
                            // A row that equals currentTask by operation, local path, remote path
                            // and id reuses the running object, so identity checks against
                            // currentTask still hold.
                            if (currentTask == null || currentTask.operation != dbCursor.getInt(1) || !currentTask.localPath.equals(dbCursor.getString(3)) || !currentTask.fileId.equals(dbCursor.getString(4)) || currentTask.option != dbCursor.getInt(8)) {
                                try {
                                    // The token column is stored encrypted; a row that fails to
                                    // decrypt or build is left out.
                                    String tmpKey = AppCommonUtil.isEmpty(dbCursor.getString(9)) ? "" : CryptoHelper.decryptValue("TASK_KEY_PLACEHOLDER", dbCursor.getString(9));
                                    CloudTransferTask task = new CloudTransferTask(dbCursor.getInt(1), dbCursor.getString(2), dbCursor.getString(15), dbCursor.getString(16), dbCursor.getString(3), dbCursor.getString(4), dbCursor.getString(5), dbCursor.getString(6), dbCursor.getInt(7), tmpKey, dbCursor.getString(10), dbCursor.getString(11), dbCursor.getString(12), dbCursor.getString(13), dbCursor.getInt(14));
                                    task.cancelled = false;
                                    task.setHandler(uiHandler);
                                    task.option = dbCursor.getInt(8);
                                    // Keeps the next new id at or above any stored one.
                                    if (task.option > maxConcurrentTasks) {
                                        maxConcurrentTasks = task.option;
                                    }
                                    pendingTasks.add(task);
                                } catch (Exception e2) {
                                    // 跳过解析失败的记录
                                }
                            } else {
                                pendingTasks.add(this.currentTask);
                            }
                        }
                    }
                }
                dbCursor.close();
            } else {
                AndroidLogger.debug("CloudTask", String.format("--55-- getTaskListFromDataBase() mCurrentUser=null!", new Object[0]));
            }
        }
    }



    /**
     * Saves the queue, lights the hotspot when items were given, and starts the first waiting task
     * if nothing runs. When nothing runs and no task waits, it returns before the toast.
     */
    final void addDownloadTasks(final List<FileListItem> fileListItems) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fileListItems.size() > 0) {
                    AppManager.getInstance().getPreferences().putBoolean(TaskKeys.getNewTaskKey(), HAVE_NEW_TASK, true);
                    addButton.getImageView().setHotspot(true);
                }
                saveCloudTasks();
                if (currentTask == null && pendingTasks != null && pendingTasks.size() > 0) {
                    currentTask = findTaskFromIndex(0);
                    if (currentTask == null) {
                        return;
                    }
                    // The task is prepared the same way as in startTask and addItems before
                    // execute.
                    currentTask.cancelled = true;
                    currentTask.setHandler(uiHandler);
                    activeTaskIndex = 0;
                    AppManager.getInstance().getMainHandler().execute(currentTask);
                }
                AppManager.getInstance().getStatistics();
                ToastUtil.show(FmResource.getString(R.string.cloud_adddownloadtask));
            }
        });
    }



    /**
     * Owner segment of a cache path: cacheDir + 'Dropbox/u1/a.pdf' gives 'u1'.
     */
    public static String getRootFolderName(String absolutePath) {
        String str = absolutePath.replace(cacheDir, "/");
        String[] elements = str.split("/");
        return elements[2];
    }



    /**
     * Downloads the remote file of a cache path synchronously. The remote path comes from
     * getRelativePath. OneDrive-style and cloud documents accounts also need the parent folder id,
     * and Google Drive and Box also the grandparent segment as parent path. errorCode starts at 1,
     * so an exception leaves a failure code.
     */
    private void downloadFile(String filePath) {
        FileListItem item = new FileListItem();
        item.path = getRelativePath(filePath);
        if (currentAccount.account.getName().equals("OneDrive") || currentAccount.account.getName().equals("OneDrive Business") || currentAccount.account.getName().equals("Zaltero Cloud Documents")) {
            item.childName = getParentFolderName(filePath);
        } else if (currentAccount.account.getName().equals("Google Drive") || currentAccount.account.getName().equals("Box")) {
            item.childName = getParentFolderName(filePath);
            item.syncParentPath = "/" + getGrandParentName(filePath) + "/";
        }
        this.selectedItem = item;
        this.errorCode = 1;
        try {
            // saveFile writes straight to filePath and returns 0 on success.
            this.errorCode = currentAccount.account.saveFile(AppManager.getInstance().getActivity(), currentAccount, item, filePath, 0);
            if (this.errorCode == 0) {
                // Downloads that are not protected PDFs are encrypted in place, and isFirstLoad
                // records that openDownloaded must decrypt before uploading.
                if (!isLocalFile(filePath)) {
                    this.isFirstLoad = true;
                    String tmpPath = FileUtils2.getParentDir(filePath) + "/." + FileUtils2.getFileName(filePath);
                    // encryptTmpFile writes the hidden '.name' sibling. On 0 that file replaces
                    // the download; otherwise its code becomes errorCode.
                    int success = FmNativeUtil.encryptTmpFile(filePath, tmpPath);
                    if (success == 0) {
                        new File(filePath).delete();
                        new File(tmpPath).renameTo(new File(filePath));
                    } else {
                        this.errorCode = success;
                    }
                } else {
                    this.isFirstLoad = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Looks up stored params: the drive params first when they hold a token, then the cloud
     * documents params when the owner matches, then stored connections by owner and provider name.
     * Returns null when none fits.
     */
    private CloudParams findAccount(String accountName, String ownerId) {
        CloudParams ret = null;
        if (accountName.equals("Zaltero Drive") && accountItem != null && !AppCommonUtil.isEmpty(accountItem.folderId)) {
            return accountItem;
        }

        if (accountName.equals("Zaltero Cloud Documents")) {
            if (cloudDocsSource != null && !AppCommonUtil.isEmpty(cloudDocsSource.folderId) && ownerId.equals(cloudDocsSource.ownerId)) {
                return cloudDocsSource;
            }
        }

        for (CloudParams item: accountList) {
            if (item.ownerId.equals(ownerId) && item.account.getName().equals(accountName)) {
                ret = item;
                break;
            }
        }
        return ret;
    }




    /**
     * Builds the three bars of the browser page: the top toolbar, the select-mode bar and the
     * bottom action bar. It then inflates the phone or large-screen detail layout, wires back and
     * close, and puts fileListView into the content area. initViews2 calls it after initToolbars.
     */
    private void initViews() {

        // The sort mode is stored in preferences, default 1.
        int sort = AppManager.getInstance().getPreferences().getInt("SP_NAME_CLOUD_FILEBROWSER", "SP_KEY_SORT_CLOUD", 1);
        sortMenu = new SortMenu(sort, new SortMenu.OnSortChangedListener() {
            @Override
            public void onSortChanged(int sortType) {
                if (fileListView == null) {
                    return;
                }
                AppManager.getInstance().getPreferences().putInt("SP_NAME_CLOUD_FILEBROWSER", "SP_KEY_SORT_CLOUD", sortType);
                fileListView.getSorter().setSortMode(sortType);
                fileListView.refresh(false);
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
        // Every item on all three bars shares toolbarItemClickListener. The tags 1 to 13 set in this
        // method are all different, so a new item needs a tag that is not yet used.
        moreButton.setTag(8);
        moreButton.setOnItemViewListener(toolbarItemClickListener);
        moveButton.setImageResource(R.drawable.nui_ic_fb_sort_open);
        moveButton.setTag(7);
        moveButton.setOnItemViewListener(toolbarItemClickListener);
        actionButton.setText(sortMenu.getSortLabel());
        actionButton.setItemStyle(R.attr.theme_color_text_t4_text);
        actionButton.setTag(6);
        actionButton.setOnItemViewListener(toolbarItemClickListener);
        createFolderButton.setImageResource(R.drawable.nui_ic_bar_new_folder);
        createFolderButton.setTag(12);
        createFolderButton.setId(R.id.id_cloud_topbar_createfolder_btn);
        createFolderButton.setOnItemViewListener(toolbarItemClickListener);
        editButton.setImageResource(R.drawable.nui_ic_fb_edit);
        editButton.setTag(13);
        editButton.setId(R.id.id_cloud_topbar_edit_btn);
        editButton.setOnItemViewListener(toolbarItemClickListener);
        copyItem.setImageResource(R.drawable.nui_cloud_upload);
        copyItem.setTag(11);
        copyItem.setId(R.id.id_cloud_topbar_upload_btn);
        copyItem.setOnItemViewListener(toolbarItemClickListener);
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
        addButton.setOnItemViewListener(toolbarItemClickListener);
        bottomSyncButton.setImageResource(R.drawable.sync_start);
        bottomSyncButton.setTag(9);
        bottomSyncButton.setId(R.id.id_cloud_topbar_sync_btn);
        bottomSyncButton.setOnItemViewListener(toolbarItemClickListener);
        // Phones show the sort label and arrow on the left; large screens put moreButton on the
        // right instead.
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

        editBottomBar = new BaseBar2(AppManager.getInstance().getContext());
        selectAllButton = new ToolbarItem(AppManager.getInstance().getContext());
        fifthButton = new ToolbarItem(AppManager.getInstance().getContext());
        doneButton = new ToolbarItem(AppManager.getInstance().getContext());
        selectAllButton.setText(FmResource.getString(R.string.fx_string_select_all));
        selectAllButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        selectAllButton.setTag(4);
        selectAllButton.setItemStyle(R.attr.theme_color_primary);
        selectAllButton.setOnItemViewListener(toolbarItemClickListener);
        // Sets the centre label to the plain 'selected' text; fifthButton already exists at this
        // point.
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
        doneButton.setOnItemViewListener(toolbarItemClickListener);
        if (ScreenUtils.isLargeScreen()) {
            editBottomBar.addItemAt(selectAllButton, IUIBaseBar.ItemPosition.Position_RB);
            editBottomBar.addItemAt(fifthButton, IUIBaseBar.ItemPosition.Position_LT);
            editBottomBar.addItemAt(doneButton, IUIBaseBar.ItemPosition.Position_RB);
            editBottomBar.setItemInterval(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        } else {
            editBottomBar.addItemAt(selectAllButton, IUIBaseBar.ItemPosition.Position_LT);
            editBottomBar.addItemAt(fifthButton, IUIBaseBar.ItemPosition.Position_CENTER);
            editBottomBar.addItemAt(doneButton, IUIBaseBar.ItemPosition.Position_RB);
        }
        editBottomBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        editBottomBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));

        bottomBar = new BaseBar2(AppManager.getInstance().getContext());
        backItem = new ToolbarItem(AppManager.getInstance().getContext());
        deleteButton = new ToolbarItem(AppManager.getInstance().getContext());
        closeButton = new ToolbarItem(AppManager.getInstance().getContext());
        // backItem carries the download icon and tag 2, and closeButton below carries the sync
        // icon and tag 1.
        backItem.setImageResource(R.drawable.nui_cloud_download);
        backItem.setTag(2);
        backItem.setId(R.id.id_cloud_bottombar_download_btn);
        backItem.setOnItemViewListener(toolbarItemClickListener);
        deleteButton.setImageResource(R.drawable.nui_ic_file_delete);
        deleteButton.setTag(3);
        deleteButton.setId(R.id.id_cloud_bottombar_delete_btn);
        deleteButton.setOnItemViewListener(toolbarItemClickListener);
        closeButton.setImageResource(R.drawable.sync_start);
        closeButton.setTag(1);
        closeButton.setId(R.id.id_cloud_bottombar_sync_btn);
        closeButton.setOnItemViewListener(toolbarItemClickListener);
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
        // The close text exists only on phones, and each later use of titleCloseView sits behind
        // the same check.
        if (!ScreenUtils.isLargeScreen()) {

            titleCloseView = (UIThemeTextView) detailLayout.findViewById(R.id.files_title_close);
            titleCloseView.setVisibility(View.VISIBLE);
        }
        // accountName is empty on the first build because loadModule clears it. loadFolder and
        // showFolderBrowser set the title later.
        titleText.setText(accountName);
        currentFolderName = accountName;
        contentContainer2.addView(toolbar.getContentView());
        contentContainer.addView(editBottomBar.getContentView());
        bottomBarLayout.addView(bottomBar.getContentView());
        if (ScreenUtils.isLargeScreen()) {
            // On large screens, tapping the title acts as back, but only while the back arrow
            // shows.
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
                    AppManager.getInstance().getUiLayout().setCurrentTab(-1);
                    ((TabPageListener) AppManager.getInstance().getUiLayout().getTabView(2)).setDetailView(null);
                } else {
                    fileListView.navigate(true);
                }
            }
        });
        if (!ScreenUtils.isLargeScreen()) {
            titleCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getInstance().getUiLayout().setCurrentTab(-1);
                    ((TabPageListener) AppManager.getInstance().getUiLayout().getTabView(2)).setDetailView(null);
                }
            });
        }
        if (ScreenUtils.isLargeScreen()) {
            backButton.setThemeIconColorAttr(0);
        }
        // The view keeps selectedFiles as its list, so what startDownload puts into it is what the
        // view shows.
        fileListView = new FileBrowserView(pathChangeListener, selectedFiles);
        fileListView.setPathVisible(false);
        contentLayout2.addView(fileListView.getRootView());
        // The warning banner starts hidden and refreshStorageInfo shows it. The two icons switch
        // its text between one line and full length.
        detailLayout.findViewById(R.id.files_warning).setVisibility(View.GONE);
        final ImageView openIcon = (ImageView) detailLayout.findViewById(R.id.files_warning_open);
        final ImageView closeIcon = (ImageView) detailLayout.findViewById(R.id.files_warning_close);
        final TextView warningText = (TextView) detailLayout.findViewById(R.id.files_warning_tv);
        openIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // Applies the theme once the file list exists, since updateTheme refreshes it.
        updateTheme();
    }



    /**
     * Runs on a background thread. It starts at the root, replaces it with the folder saved by
     * saveBrowsePosition for this account, and falls back to the root when updateInfo returns 55
     * or the folder no longer exists. The result reaches the callback as value 1 of the event.
     */
    private void restoreCurrentFolder(final DM_Event.Callback callback) {
        final FileListItem item = new FileListItem();
        item.path = "/";
        item.syncPath = "/";
        item.folder = "/";
        // The key is the provider name and owner id with no separator, e.g. 'Dropboxu1'.
        String key = currentAccount.account.getName() + currentAccount.ownerId;
        String folderKey = AppManager.getInstance().getPreferences().getString("SP_NAME_CLOUD_FILEBROWSER", key, "");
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
                // A broken record keeps whatever fields were read before the failure.
                e.printStackTrace();
            }

            // Fall back to the root when the saved folder can no longer be found
            int updatedir = currentAccount.account.updateInfo(currentAccount, item);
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
        final DM_Event event = new DM_Event();
        event.mDatas.setValue(1, item);
        callback.onEvent(event, true, 0);
    }



    /**
     * Builds one row per queued task and adds it to the upload or download list. Tapping a row
     * opens a finished file, the delete icon removes an idle task, and the start/stop icon pauses
     * or resumes.
     */
    private void populateTaskList() {
        // Row views are tagged with the task id + 20000, their delete icons with the task id + 25000.
        for (int i = 0; i < pendingTasks.size(); i++) {
            View view = View.inflate(AppManager.getInstance().getSdkContext(),
                    R.layout._30500_cloud_task_list_item_phone, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row tags hold the task id + 20000; subtracting gives the id that
                    // findItemById looks up.
                    int id = ((Integer) view.getTag()).intValue() - 20000;
                    CloudTransferTask task = CloudTaskPanel.this.findItemById(id);
                    if (task != null) {
                        // an unfinished download has no local file to open yet
                        if (task.operation == 0 && task.retryCount == 0) {
                            return;
                        }
                        File file = new File(task.localPath);
                        if (file.exists()) {
                            String path = file.getPath();
                            // Compared in lower case, so 'A.PDF' also opens in the reader.
                            if (path.toLowerCase().endsWith("pdf")) {
                                AppManager.getInstance().getReadManager().openDocument(path);
                            } else {
                                ContentTypes.openFile(AppManager.getInstance().getActivity(), path);
                            }
                            CloudTaskPanel.this.taskDialog.dismiss();
                        } else {
                            AppManager.getInstance().getStatistics();
                            ToastUtil.show(FmResource.getString(R.string.cloud_file_no_exist));
                        }
                    }
                }
            });
            view.setTag(Integer.valueOf(pendingTasks.get(i).option + 20000));
            ProgressBar bar = (ProgressBar) view.findViewById(R.id.networkprogressbar);
            setProgressColors(bar, ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey),
                    ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
            progressBars.add(bar);
            TextView sizeText = (TextView) view.findViewById(R.id.networkfilesize);
            // The progress text starts at 0 over the task's size.
            sizeText.setText("0/" + FileUtils2.formatFileSize(pendingTasks.get(i).fileSize));
            textViews.add(sizeText);
            ((TextView) view.findViewById(R.id.networkusername))
                    .setText(pendingTasks.get(i).ownerId + "  \u00b7 " + pendingTasks.get(i).accountName);
            ((TextView) view.findViewById(R.id.networkfilename))
                    .setText(FileUtils2.getFileName(pendingTasks.get(i).localPath));
            ((ImageView) view.findViewById(R.id.networkimg))
                    .setImageResource(FmRecyclerFileAdapter.getFileIcon(false, pendingTasks.get(i).localPath));
            ImageView deleteIcon = (ImageView) view.findViewById(R.id.networkdelete);
            deleteIcon.setTag(Integer.valueOf(pendingTasks.get(i).option + 25000));
            deleteIcons.add(deleteIcon);
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon tag is turned into the row tag: id + 25000 becomes id + 20000. A
                    // row missing from the upload list is looked up in the download list.
                    View row = CloudTaskPanel.this.uploadListLayout.findViewWithTag(((Integer) view.getTag()).intValue() - 25000 + 20000);
                    int inUploadList;
                    if (row == null) {
                        row = CloudTaskPanel.this.downloadListLayout.findViewWithTag(((Integer) view.getTag()).intValue() - 25000 + 20000);
                        inUploadList = 0;
                    } else {
                        inUploadList = 1;
                    }
                    int index = 0;
                    while (index < CloudTaskPanel.pendingTasks.size()) {
                        // running tasks cannot be removed
                        if (CloudTaskPanel.pendingTasks.get(index).option != ((Integer) view.getTag()).intValue() - 25000 || CloudTaskPanel.pendingTasks.get(index) == CloudTaskPanel.this.currentTask) {
                            index++;
                            continue;
                        }
                        // The three lists lose the same index, which relies on them being in step
                        // with pendingTasks.
                        CloudTaskPanel.pendingTasks.remove(index);
                        CloudTaskPanel.this.progressBars.remove(index);
                        CloudTaskPanel.this.textViews.remove(index);
                        if (inUploadList != 0) {
                            CloudTaskPanel.this.uploadListLayout.removeView(row);
                        } else {
                            CloudTaskPanel.this.downloadListLayout.removeView(row);
                        }
                        CloudTaskPanel.this.saveCloudTasks();
                        // The empty hint follows whichever tab is visible.
                        if (CloudTaskPanel.this.uploadLayout.getVisibility() == View.VISIBLE) {
                            if (CloudTaskPanel.this.hasActiveTransfer()) {
                                CloudTaskPanel.this.emptyHint.setVisibility(View.GONE);
                            } else {
                                CloudTaskPanel.this.emptyHint.setVisibility(View.VISIBLE);
                            }
                        } else if (CloudTaskPanel.this.hasPendingItem()) {
                            CloudTaskPanel.this.emptyHint.setVisibility(View.GONE);
                        } else {
                            CloudTaskPanel.this.emptyHint.setVisibility(View.VISIBLE);
                        }
                        break;
                    }
                }
            });
            UIThemeImageView startStopView = (UIThemeImageView) view.findViewById(R.id.networkstartstop);
            startStopView.setTag(Integer.valueOf(pendingTasks.get(i).option));
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.networkprogressbar);
            TextView fileSizeText = (TextView) view.findViewById(R.id.networkfilesize);
            // Finished tasks show no controls.
            if (pendingTasks.get(i).retryCount == 1) {
                startStopView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                fileSizeText.setVisibility(View.GONE);
            } else if (pendingTasks.get(i) == currentTask) {
                if (pendingTasks.get(i).operation == 1) {
                    startStopView.setImageResource(R.drawable.nui_cloud_task_upload_little);
                } else {
                    startStopView.setImageResource(R.drawable.nui_cloud_task_download_little);
                }
            } else {
                startStopView.setImageResource(R.drawable.nui_cloud_task_start);
            }
            startStopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    // Fast double clicks are ignored.
                    if (!AppCommonUtil.isFastDoubleClick() && CloudTaskPanel.taskState != 1) {
                        if (CloudTaskPanel.this.currentTask != null && ((Integer) clicked.getTag()).intValue() == CloudTaskPanel.this.currentTask.option) {
                            // pause the running task
                            CloudTaskPanel.this.currentTask.cancelled = true;
                            startStopView.setImageResource(R.drawable.nui_cloud_task_start);
                            CloudTaskPanel.taskState = 1;
                            CloudTaskPanel.this.showProgress();
                        } else if (CloudTaskPanel.this.currentTask == null) {
                            for (int index = 0; index < CloudTaskPanel.pendingTasks.size(); index++) {
                                if (((Integer) clicked.getTag()).intValue() == CloudTaskPanel.pendingTasks.get(index).option) {
                                    CloudTaskPanel.this.currentTask = CloudTaskPanel.pendingTasks.get(index);
                                    break;
                                }
                            }
                            CloudTaskPanel.this.currentTask.cancelled = false;
                            if (CloudTaskPanel.this.currentTask.operation == 1) {
                                startStopView.setImageResource(R.drawable.nui_cloud_task_upload_little);
                            } else {
                                startStopView.setImageResource(R.drawable.nui_cloud_task_download_little);
                            }
                            CloudTaskPanel.this.currentTask.setHandler(CloudTaskPanel.this.uiHandler);
                            CloudTaskPanel.taskState = 0;
                            AppManager.getInstance().getMainHandler().execute(CloudTaskPanel.this.currentTask);
                            return;
                        }
                    }
                }
            });
            // Rows for these four provider names get no start/stop control.
            if (pendingTasks.get(i).accountName.equals("Box") || pendingTasks.get(i).accountName.equals("Dropbox") || pendingTasks.get(i).accountName.equals("Zaltero Drive")
                    || pendingTasks.get(i).accountName.equals("Zaltero Cloud Documents")) {
                startStopView.setVisibility(View.GONE);
            }
            // operation 1 is an upload, anything else a download.
            if (pendingTasks.get(i).operation == 1) {
                uploadListLayout.addView(view);
            } else {
                downloadListLayout.addView(view);
            }
        }
    }



    /**
     * Shows the current account's folders. When the upload or picker dialog is open it switches
     * that dialog to its file pane; otherwise it makes detailLayout the Files tab detail view and
     * sets panelMode to 100. The last browsed folder is then restored in the background and
     * listed.
     */
    private void showFolderBrowser() {
        // In select mode the delete button joins the toolbar and the title item the header bar;
        // otherwise both are removed by tag.
        if (isLoading2) {
            toolbar.addItemAt(deleteButton, IUIBaseBar.ItemPosition.Position_RB);
            headerBar.addItemAt(titleItem, IUIBaseBar.ItemPosition.Position_CENTER);
        } else {
            toolbar.removeItemByTag(deleteButton.getTag());
            headerBar.removeItemByTag(titleItem.getTag());
        }
        // A display name in parentId, when present, replaces the provider name as the title.
        if (!AppCommonUtil.isEmpty(currentAccount.parentId)) {
            accountName = currentAccount.parentId;
        }
        ButtonDialog dialog = confirmDialog;
        if (dialog != null && dialog.isShowing()) {
            uploadFolderLayout.setVisibility(View.GONE);
            uploadConfirmLayout.setVisibility(View.VISIBLE);
            uploadDialogView.findViewById(R.id.cloud_upload_bottom_ly).setVisibility(showUploadBottom ? View.VISIBLE : View.GONE);
            uploadDoneButton.setEnabled(true);
            uploadDoneButton.setItemStyle(R.attr.theme_color_primary);
        } else {
            panelMode = 100;
            ((TabPageListener) AppManager.getInstance().getUiLayout().getTabView(2)).setDetailView(detailLayout);
            // Phones keep the app's bottom bar visible below the page.
            if (!ScreenUtils.isLargeScreen()) {
                ((RelativeLayout.LayoutParams) detailLayout.getLayoutParams()).bottomMargin = AppManager.getInstance().getUiLayout().getBottomBarHeight();
            }
        }
        // The old listing is cleared before the restored folder is listed.
        selectedFiles.clear();
        fileListView.setPathVisible(false);
        fileListView.setNavigating(true);
        currentFolderName = accountName;
        showProgress();
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                CloudTaskPanel.this.restoreCurrentFolder(new DM_Event.Callback() {
                    @Override
                    public void onEvent(DM_Event event, boolean success, int code) {
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CloudTaskPanel.this.dismissProgressDialog();
                                FileListItem folder = (FileListItem) event.mDatas.getValue(1);
                                // A non-root folder takes its own name as title and leaves the
                                // navigating state.
                                if (!folder.path.equals("/")) {
                                    CloudTaskPanel.this.currentFolderName = folder.name;
                                    CloudTaskPanel.this.fileListView.setNavigating(false);
                                }
                                CloudTaskPanel.this.titleText.setText(CloudTaskPanel.this.currentFolderName);
                                CloudTaskPanel.this.fileListView.setCurrentDir(folder);
                                CloudTaskPanel.this.fileListView.setPathVisible(true);
                                // the restored folder is listed, as the cloud picker lists its root
                                CloudTaskPanel.this.fileListView.refresh(true);
                            }
                        });
                    }
                });
            }
        });
    }



    /**
     * Creates the header bar and its title item, which showFolderBrowser shows in select mode.
     */
    private void initToolbars() {
        headerBar = new BaseBar2(AppManager.getInstance().getContext());
        titleItem = new ToolbarItem(AppManager.getInstance().getContext());
    }



    /**
     * Builds the title bar (cancel, title, done) of the upload and picker dialogs and their two
     * panes: cloud_upload_ly1 with the account list and cloud_upload_ly2 for the file list.
     * initialize calls it, and showFolderPicker and showUploadDialog need it.
     */
    private void initUploadToolbar() {
        (uploadTitleItem = new ToolbarItem(AppManager.getInstance().getContext()))
                .setText(FmResource.getString(R.string.cloud_toolbar_more_upload));
        uploadTitleItem.setItemStyle(R.attr.theme_color_text_t4_text);
        uploadTitleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        uploadTitleItem.setTypeface(Typeface.DEFAULT_BOLD);
        (uploadCancelButton = new ToolbarItem(AppManager.getInstance().getContext()))
                .setText(FmResource.getString(R.string.fx_string_cancel));
        uploadCancelButton.setItemStyle(R.attr.theme_color_primary);
        uploadCancelButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        (uploadDoneButton = new ToolbarItem(AppManager.getInstance().getContext()))
                .setText(FmResource.getString(R.string.fx_string_done));
        uploadDoneButton.setItemStyle(R.attr.theme_color_primary);
        uploadDoneButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        (uploadToolbar = new BaseBar2(AppManager.getInstance().getContext()))
                .setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        uploadToolbar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        uploadToolbar.setBackgroundColorAttr(R.attr.theme_color_background_b2_grey);
        uploadToolbar.addItemAt(uploadCancelButton, IUIBaseBar.ItemPosition.Position_LT);
        uploadToolbar.addItemAt(uploadTitleItem, IUIBaseBar.ItemPosition.Position_CENTER);
        uploadToolbar.addItemAt(uploadDoneButton, IUIBaseBar.ItemPosition.Position_RB);
        uploadFolderLayout = (ViewGroup) (uploadDialogView = View.inflate(AppManager.getInstance().getSdkContext(),
                R.layout.nui_cloud_upload_dialog, null))
                .findViewById(R.id.cloud_upload_ly1);
        uploadConfirmLayout = (ViewGroup) uploadDialogView.findViewById(R.id.cloud_upload_ly2);
        uploadRecycler = (RecyclerView) uploadFolderLayout.findViewById(R.id.cloud_upload_list1);
        FmLinearLayoutManager manager = new FmLinearLayoutManager(AppManager.getInstance().getContext());
        uploadRecycler.setLayoutManager(manager);
    }



    /**
     * True when a sync entry of this provider and owner covers the item. For the root any such
     * entry counts. Below the root an entry counts when its remote path starts with the item's
     * path for Dropbox, or with its sync path for other providers.
     */
    private boolean hasSyncedFolder(FileListItem item, List<SyncItem> list) {
        // Sync entries are keyed by the provider name, separator and owner id, e.g. 'Box/u1/...'.
        String prefix = currentAccount.account.getName() + File.separator + currentAccount.ownerId;
        if (item.syncPath.equals("/")) {
            for (SyncItem syncItem : list) {
                if (syncItem.path.startsWith(prefix)) {
                    return true;
                }
            }
        } else {
            new ArrayList<>();
            for (SyncItem syncItem : list) {
                if (syncItem.path.startsWith(prefix)) {
                    // Dropbox entries are matched by path, the other services by id
                    if (currentAccount.account.getName().equals("Dropbox")) {
                        if (SyncFolderHelper.getRemotePath(syncItem).startsWith(item.path)) {
                            return true;
                        }
                        continue;
                    }
                    if (SyncFolderHelper.getRemotePath(syncItem).startsWith(item.syncPath)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }



    /**
     * Applies a new cloud documents token. If that account is on screen and the token is empty,
     * the detail view closes. The params are reset and refilled only for a non-empty token, and
     * the menu rows then show the new state.
     */
    private void setCloudDocumentsFolder(String folderId) {
        if (panelMode == 100) {
            CloudProvider provider = currentAccount.account;
            if (provider != null && provider.getName().equals("Zaltero Cloud Documents") && AppCommonUtil.isEmpty(folderId)) {
                panelMode = -1;
                ((TabPageListener) AppManager.getInstance().getUiLayout().getTabView(2)).setDetailView(null);
            }
        }
        cloudDocsSource.reset();
        if (!AppUtil.isEmpty(folderId)) {
            cloudDocsSource.account = getAccount("Zaltero Cloud Documents");
            CloudParams params = cloudDocsSource;
            params.folderId = folderId;
            params.ownerId = AppZalteroAccount.getInstance().getUserId();
            cloudDocsSource.parentId = AppZalteroAccount.getInstance().getDisplayName();
        }
        refreshAccountItems();
        refreshStorageUsage();
    }



    /**
     * True for paths at least two levels inside cacheDir. cacheDir + 'Box/u1' splits into '',
     * 'Box', 'u1' and passes; cacheDir + 'Box' gives two parts and fails.
     */
    public static boolean isCloudSubFolder(String path) {
        if (AppCommonUtil.isEmpty(path)) {
            return false;
        }
        String dir = cacheDir;
        return path.startsWith(dir) && path.replace(dir, "/").split("/").length > 2;
    }



    /**
     * Opens a listed file. Items with a sync source only fetch details through the cloud documents
     * account. Others are downloaded to their cache path in the background and opened by uiHandler
     * case 11, and a convertible file inside the cache is encrypted in place first.
     */
    private void openItem(FileListItem item) {
        if (item.hasSyncSource()) {
            if (cloudDocsSource != null) {
                showProgress();
                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        CloudParams params = CloudTaskPanel.this.cloudDocsSource;
                        params.account.fetchDetails(item, params, new CloudProvider.ResultListener() {
                            @Override
                            public void onResult(boolean success) {
                                CloudTaskPanel.this.dismissProgressDialog();
                            }
                        });
                    }
                });
            }
            return;
        }
        selectedItem = item;
        showProgress();
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 11;
                String path = CloudTaskPanel.this.buildItemPath(CloudTaskPanel.this.selectedItem);
                message.obj = path;
                File file = new File(path);
                // An older cache copy is removed so the download starts fresh.
                if (file.exists()) {
                    file.delete();
                }
                CloudProvider provider = CloudTaskPanel.this.currentAccount.account;
                AppActivity activity = AppManager.getInstance().getActivity();
                // arg1 carries saveFile's result, then encryptTmpFile's, to case 11, which opens
                // the file only on 0.
                if ((message.arg1 = provider.saveFile(activity, CloudTaskPanel.this.currentAccount, CloudTaskPanel.this.selectedItem, path, 0)) == 0) {
                    // Files that are not convertible, or lie outside the cache, are opened as
                    // downloaded.
                    if (!ModuleRegistry.isConvertibleFile(path) || !CloudTaskPanel.isCloudSubFolder(path)) {
                        CloudTaskPanel.this.convertedFile = false;
                        CloudTaskPanel.this.uiHandler.sendMessage(message);
                        return;
                    }
                    CloudTaskPanel.this.convertedFile = true;
                    // convert into a hidden sibling file, then replace the download with it
                    String tempPath = FileUtils2.getParentDir(path) + "/." + FileUtils2.getFileName(path);
                    if ((message.arg1 = FmNativeUtil.encryptTmpFile(path, tempPath)) == 0) {
                        new File(path).delete();
                        new File(tempPath).renameTo(new File(path));
                    }
                }
                CloudTaskPanel.this.uiHandler.sendMessage(message);
            }
        });
    }



    /**
     * True for cacheDir itself and anything below it; the added '/' lets the folder path without
     * its trailing slash match.
     */
    public static boolean isCloudRootPath(String path) {
        if (AppCommonUtil.isEmpty(path)) {
            return false;
        }
        if ((path + "/").startsWith(cacheDir)) {
            return true;
        }
        return false;
    }



    /**
     * Registers the actions other modules dispatch to this panel: picking a cloud folder for save,
     * a single upload, a copy of the listing, a multi-file upload and an upload to cloud
     * documents.
     */
    private void registerCommands() {
        // Lets the user pick a cloud folder to save into
        AppManager.getInstance().getResourceManager().registerAction("SavePathItem", new ActionHandler() {
            @Override
            public int execute(final FmParams para, final com.fx.data.ResultCallback<FmParams, Void, Void> callback) {
                // The caller's activity hosts the picker dialogs until a folder is chosen.
                activity = (Activity) para.getValue(0);
                ItemCallback dialog = new ItemCallback() {
                    @Override
                    public void onFileClick(FileListItem item) {
                        activity = null;
                        if (callback != null) {
                            FmParams result = new FmParams();
                            result.setValue(0, item);
                            result.setValue(1, currentAccount);
                            callback.onResult(true, result, null, null);
                        }
                    }
                };
                showFolderPicker(dialog);
                return 0;
            }
        });
        // Uploads a local file to the cloud
        AppManager.getInstance().getResourceManager().registerAction("SaveCloudUpload", new ActionHandler() {
            @Override
            public int execute(FmParams para, com.fx.data.ResultCallback<FmParams, Void, Void> callback) {
                final String localPath = (String) para.getValue(0);
                // Kept until uiHandler case 12 reports the upload.
                loadTask = callback;
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadLocalFile(localPath);
                    }
                });
                return 0;
            }
        });
        // Returns a copy of the current file list
        AppManager.getInstance().getResourceManager().registerAction("SaveCloud_fileList", new ActionHandler() {
            @Override
            public int execute(FmParams input, com.fx.data.ResultCallback<FmParams, Void, Void> callback) {
                List<FileListItem> files = new ArrayList<>();
                // A new list with the same items is returned, so the caller's changes to it do not
                // change the shown listing.
                if (selectedFiles != null) {
                    files.addAll(selectedFiles);
                }
                FmParams result = new FmParams();
                result.setValue(0, files);
                if (callback != null) {
                    callback.onResult(true, result, null, null);
                }
                return 0;
            }
        });
        // Upload multiple files to cloud
        AppManager.getInstance().getResourceManager().registerAction("UploadFile2Cloud", new ActionHandler() {
            @Override
            public int execute(FmParams input, com.fx.data.ResultCallback<FmParams, Void, Void> callback) {
                List<FileListItem> files = new ArrayList<>();
                List<FileListItem> inputFiles = (List<FileListItem>) input.getValue(0);
                files.addAll(inputFiles);
                // The files wait until a target is chosen in the upload dialog.
                handleSelectedFiles(files);
                return 0;
            }
        });
        // Upload file to CMIS
        AppManager.getInstance().getResourceManager().registerAction("UploadToCMIS", new ActionHandler() {
            @Override
            public int execute(FmParams para, final com.fx.data.ResultCallback<FmParams, Void, Void> callback) {
                final String localPath = (String) para.getValue(1);
                // Without a cloud documents token the caller gets false at once.
                if (cloudDocsSource == null || AppCommonUtil.isEmpty(cloudDocsSource.folderId)) {
                    callback.onResult(false, null, null, null);
                    return 0;
                }
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String fileName = FileUtils2.getFileName(localPath);
                        FileListItem item = new FileListItem();
                        item.syncPath = "/";
                        item.path = File.separator + fileName;
                        List<FileListItem> items = new ArrayList<>();
                        // The root of the cloud documents account is listed to find name clashes.
                        cloudDocsSource.account.listChildren(AppManager.getInstance().getActivity(), cloudDocsSource, item, items);
                        List<String> fileNames = new ArrayList<>();
                        for (FileListItem file : items) {
                            fileNames.add(file.name);
                        }
                        // A clashing name gets a unique one; null tells uploadToFolder to keep the
                        // original name.
                        String newName = FileUtils2.makeUniqueNameInList(fileName, fileNames);
                        if (newName.equals(fileName)) {
                            newName = null;
                        }
                        int result = cloudDocsSource.account.uploadToFolder(AppManager.getInstance().getActivity(), cloudDocsSource, item, localPath, newName, 0);
                        if (result == 0) {
                            // On success the caller gets the new remote id at 1 and the name at 2,
                            // read from item after uploadToFolder.
                            FmParams resultParams = new FmParams();
                            resultParams.setValue(1, item.remoteId);
                            resultParams.setValue(2, item.name);
                            callback.onResult(true, resultParams, null, null);
                        } else {
                            callback.onResult(false, null, null, null);
                        }
                    }
                });
                return 0;
            }
        });
    }



    /**
     * True in protected mode, or for a PDF that loads as a wrapper or an encrypted document.
     * Anything that fails to load, including non-PDF files, gives false. Files that give true stay
     * plain in the cache; all others are encrypted.
     */
    public static boolean isLocalFile(String filePath) {
        if (AppCommonUtil.isEmpty(filePath)) {
            return false;
        }
        try {
            if (AppManager.getInstance().getReadManager().isProtectedMode()) {
                return true;
            }
            PDFDoc doc = new PDFDoc(filePath);
            Progressive p = doc.startLoad(null, false, null);
            // Loads until resume stops returning 1.
            while (p.resume() == 1) {
            }
            return doc.isWrapper() || doc.isEncrypted();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



    /**
     * Applies isLoading2 to the page. In select mode the select bar and bottom action bar replace
     * the title bar and top toolbar, and the reverse happens when it ends.
     */
    private void cancelSelection() {
        fileListView.setSelectMode(isLoading2);
        if (isLoading2) {
            contentContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            contentContainer2.setVisibility(View.GONE);
            bottomBarLayout.setVisibility(View.VISIBLE);
        } else {
            contentContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            contentContainer2.setVisibility(View.VISIBLE);
            bottomBarLayout.setVisibility(View.GONE);
        }
        if (!ScreenUtils.isLargeScreen()) {
            // On small screens, detailLayout is lifted by the app bottom bar height when its own
            // bottom bar is hidden.
            if (isLoading2) {
                ((RelativeLayout.LayoutParams) detailLayout.getLayoutParams()).bottomMargin = 0;
            } else {
                ((RelativeLayout.LayoutParams) detailLayout.getLayoutParams()).bottomMargin = AppManager.getInstance().getUiLayout().getBottomBarHeight();
            }
        }
    }



    /**
     * Takes an extension: true for pdf and ppdf in any case.
     */
    private boolean isCloudFolder(String folderName) {
        return folderName.equalsIgnoreCase("ppdf") || folderName.equalsIgnoreCase("pdf");
    }



    private void startTask() {
        // Nothing happens when no task is waiting.
        if (currentTask != null) {
            // Icons are only set while the dialog is open and at least one list has rows.
            if (taskDialog != null && taskDialog.isShowing()
                    && (uploadListLayout != null && uploadListLayout.getChildCount() > 0 || downloadListLayout != null && downloadListLayout.getChildCount() > 0)) {
                LinearLayout taskLayout;
                if (currentTask.operation == 1) {
                    taskLayout = uploadListLayout;
                } else {
                    taskLayout = downloadListLayout;
                }
                // A task row is tagged with its view id plus 20000, its status icon with the view id itself
                View taskRow = taskLayout.findViewWithTag(Integer.valueOf(currentTask.option + 20000));
                AppCompatImageView imageView = (UIThemeImageView) taskRow.findViewWithTag(currentTask.option);
                if (currentTask.operation == 1) {
                    imageView.setImageResource(com.zaltero.mobile.pdf.cnedu.R.drawable.nui_cloud_task_upload_little);
                } else {
                    imageView.setImageResource(com.zaltero.mobile.pdf.cnedu.R.drawable.nui_cloud_task_download_little);
                }
            }
            // Started as the queue's first task is: its results go to uiHandler, and
            // activeTaskIndex goes back to 0.
            currentTask.cancelled = true;
            currentTask.setHandler(uiHandler);
            activeTaskIndex = 0;
            AppManager.getInstance().getMainHandler().execute(currentTask);
        }
    }



    /**
     * The root stores an empty string, which restoreCurrentFolder reads as no saved folder. Any
     * other folder is stored as JSON under the provider name plus owner id.
     */
    private void saveBrowsePosition(FileListItem item) {
        String key = currentAccount.account.getName() + currentAccount.ownerId;
        try {
            JSONObject jsonObject = new JSONObject();
            if (item.path.equals("/")) {
                AppManager.getInstance().getPreferences().putString("SP_NAME_CLOUD_FILEBROWSER", key, "");
            } else {
                jsonObject.put("ID", item.childName);
                jsonObject.put("name", item.name);
                jsonObject.put("path", item.path);
                jsonObject.put("encodePath", item.syncPath);
                jsonObject.put("parentPath", item.folder);
                jsonObject.put("parentEncodePath", item.syncParentPath);
                String str = jsonObject.toString();
                AppManager.getInstance().getPreferences().putString("SP_NAME_CLOUD_FILEBROWSER", key, AppCommonUtil.isEmpty(str) ? "" : str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Takes the select listener's counts. backItem (download) needs files and no folders,
     * deleteButton any selection, and bottomSyncButton folders only with the third count at 0. Two
     * files and no folders enable download and delete.
     */
    private void updateButtonStates(int selectedCount, int folderCount, int fileCount) {
        backItem.setEnabled(selectedCount > 0 && folderCount == 0);
        deleteButton.setEnabled(selectedCount > 0 || folderCount > 0);
        bottomSyncButton.setEnabled(selectedCount == 0 && folderCount > 0 && fileCount == 0);
    }



    /**
     * Rewrites the drive rows for the logged-in or logged-out state. accountHeaderItem and
     * accountIcon must exist; accountSubMenuItem is optional.
     */
    private void setAccountMode(boolean isLoggedIn) {
        if (isLoggedIn) {
            ((TextView) accountHeaderItem.getContentLayout().findViewById(com.zaltero.mobile.pdf.cnedu.R.id.menu_item_tv)).setText(AppZalteroAccount.getInstance().getDisplayName());
            accountHeaderItem.setSubtitle(FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.fx_string_fxdrive_title));
            accountIcon.setImageResource(com.zaltero.mobile.pdf.cnedu.R.drawable.nui_ic_nextlevel);
            if (accountSubMenuItem != null) {
                ((TextView) accountSubMenuItem.getContentLayout().findViewById(com.zaltero.mobile.pdf.cnedu.R.id.menu_item_tv)).setText(AppZalteroAccount.getInstance().getDisplayName());
                accountSubMenuItem.setSubtitle(FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.fx_string_fxdrive_title));
                accountSubMenuIcon.setImageResource(com.zaltero.mobile.pdf.cnedu.R.drawable.nui_ic_nextlevel);
            }
        } else {
            ((TextView) accountHeaderItem.getContentLayout().findViewById(com.zaltero.mobile.pdf.cnedu.R.id.menu_item_tv)).setText(FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.fx_string_fxdrive_title));
            accountHeaderItem.setSubtitle(FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.nui_foxitdrive_sub));
            accountIcon.setImageResource(com.zaltero.mobile.pdf.cnedu.R.drawable.nui_foxitdrive_login);
            if (accountSubMenuItem != null) {
                ((TextView) accountSubMenuItem.getContentLayout().findViewById(com.zaltero.mobile.pdf.cnedu.R.id.menu_item_tv)).setText(FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.fx_string_fxdrive_title));
                accountSubMenuItem.setSubtitle(FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.nui_foxitdrive_sub));
                accountSubMenuIcon.setImageResource(com.zaltero.mobile.pdf.cnedu.R.drawable.nui_foxitdrive_login);
            }
        }
    }



    /**
     * 0 keeps the plain label. A count such as 3 is formatted with Locale.ROOT, so the digits stay
     * ASCII.
     */
    private void setPageState(int itemCount) {
        if (fifthButton != null) {
            String title = FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.fm_selected);
            if (itemCount > 0) {
                title = String.format(Locale.ROOT, FmResource.getString(com.zaltero.mobile.pdf.cnedu.R.string.fx_selected_count), itemCount);
            }
            fifthButton.setText(title);
        }
    }



    /**
     * Rewrites the whole cloudtask table from pendingTasks, one row per task in queue order, so
     * the table mirrors the list. Columns are written by name and must match the indices
     * loadTasksFromDatabase reads.
     */
    private void saveCloudTasks() {
        AppManager.getInstance().getModuleConfig().clearTable("cloudtask");
        ContentValues values = new ContentValues();
        for (int i = 0; i < pendingTasks.size(); i++) {
            values.clear();
            values.put("isUpload", String.valueOf(pendingTasks.get(i).operation));
            values.put("serverName", pendingTasks.get(i).accountName);
            values.put("localPath", pendingTasks.get(i).localPath);
            values.put("serverPath", pendingTasks.get(i).fileId);
            values.put("modifyTime", pendingTasks.get(i).parentId);
            values.put("ID", pendingTasks.get(i).fileName);

            values.put("size", String.valueOf(pendingTasks.get(i).fileSize));
            values.put("ViewID", String.valueOf(pendingTasks.get(i).option));
            try {
                // The token is stored encrypted. If that fails the row gets no token column,
                // because values was cleared for this task.
                values.put("accesstoken", AppCommonUtil.isEmpty(pendingTasks.get(i).folderId) ? "" : CryptoHelper.encryptValue("TOKEN_KEY_PLACEHOLDER", pendingTasks.get(i).folderId));
            } catch (Exception e) {
            }
            values.put("accesssecret", pendingTasks.get(i).folderName);
            values.put("user_id", pendingTasks.get(i).ownerId);
            values.put("refreshtoken", pendingTasks.get(i).remoteName);
            values.put("eTag", pendingTasks.get(i).extra);
            values.put("isFinish", String.valueOf(pendingTasks.get(i).retryCount));
            values.put("cdDocID", String.valueOf(pendingTasks.get(i).sourceId));
            values.put("cdReviewID", String.valueOf(pendingTasks.get(i).targetId));
            AppManager.getInstance().getModuleConfig().insert("cloudtask", values);
        }
    }



    /**
     * Reloads stored connections. The rows shown on the Files tab are removed, each cloudserver
     * row whose provider is registered becomes a CloudParams in accountList, and the rows are
     * added back in reverse table order with ids from 100.
     */
    private void clearSelection() {
        TabPageListener tabsListener = (TabPageListener) AppManager.getInstance().getUiLayout().getTabView(2);
        for (MenuItemWithHeight cachedItem : cachedItems) {
            tabsListener.onActionItemLongClick(cachedItem);
        }
        cachedItems.clear();
        accountList.clear();
        Cursor cursor = AppManager.getInstance().getModuleConfig().query("cloudserver", null, null, null, null, null, null);
        int itemIndex = 0;
        if (cursor != null) {
            for (int m = 0; m < cursor.getCount(); m++) {
                cursor.moveToPosition(m);
                final CloudParams parts = new CloudParams();
                CloudProvider cloudProvider = getAccount(cursor.getString(1));
                if (cloudProvider != null) {
                    try {
                        // Indices follow the cloudserver field order in ensureCloudTables,
                        // counting servername as 1: 2 is the encrypted token, 3 accesssecret, 4
                        // user_id, 6 refreshtoken, 7 unique_id.
                        parts.folderId = AppCommonUtil.isEmpty(cursor.getString(2)) ? "" : CryptoHelper.decryptValue("TOKEN_KEY_PLACEHOLDER", cursor.getString(2));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    parts.account = cloudProvider;
                    String userId = cursor.getString(4);
                    parts.ownerId = cursor.getString(7);
                    parts.folderName = cursor.getString(3);
                    parts.remoteId = cursor.getString(6);
                    accountList.add(parts);
                    if (AppCommonUtil.isEmpty(parts.ownerId)) {
                        parts.ownerId = userId;
                        ContentValues values = new ContentValues();
                        values.put("unique_id", parts.ownerId);
                        values.put("user_id", "");
                        // Migrates rows that predate unique_id: the old user_id moves into
                        // unique_id and user_id is blanked. The WHERE clause still uses the old
                        // userId, so userId must only be cleared after this update.
                        AppManager.getInstance().getModuleConfig().update("cloudserver", values, "serverName = ? AND user_id = ?", new String[]{parts.account.getName(), userId});
                        userId = "";
                    }
                    String cloudName = cursor.getString(1);
                    if (cloudName.equals("OneDrive Business")) {
                        ContentValues userValue = new ContentValues();
                        userValue.put("servername", "OneDrive");
                        // After a migration above userId is "", which matches the row's
                        // newly blanked user_id, so the rename still finds it.
                        AppManager.getInstance().getModuleConfig().update("cloudserver", userValue, "user_id = ? AND serverName = ?", new String[]{userId, cloudName});
                    }
                }
            }
            cursor.close();
        }
        for (int i = accountList.size() - 1; i >= 0; i--, itemIndex++) {
            final CloudParams details = accountList.get(i);
            ImageView placeImage = new ImageView(AppManager.getInstance().getContext());
            if (hasService(details.account.getName())) {
                int resId = getAccountIconRes(details.account.getName());
                if (resId > 0) {
                    placeImage.setImageResource(resId);
                }
                // Each row shows the owner id with the provider name as subtitle;
                // CloudAccountListener handles the tap.
                final MenuItemWithHeight item = new MenuItemWithHeight(AppManager.getInstance().getContext(), itemIndex + 100, details.ownerId, placeImage.getDrawable(), new CloudAccountListener(this, details));
                item.getIconView().setThemeIconColorAttr(com.zaltero.mobile.pdf.cnedu.R.attr.theme_color_primary);
                item.setSubtitle(details.account.getName());
                ImageView iv = new ImageView(AppManager.getInstance().getContext());
                iv.setImageResource(com.zaltero.mobile.pdf.cnedu.R.drawable.nui_cloud_account_remove);
                item.setThirdView(iv);
                // Removing a connection logs out, drops its row and deletes it with its queued
                // tasks. If it is the current account on a large screen, the local download folder
                // opens.
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentAccount == details) {
                            AppModule module = AppManager.getInstance().findModule("LocalFile");
                            if (module != null && ScreenUtils.isLargeScreen()) {
                                ((LocalFileModule) module).openFolder(StoragePaths.getDownloadZalteroPath());
                            }
                        }
                        details.account.logout();
                        tabsListener.onActionItemLongClick(item);
                        cachedItems.remove(item);
                        removeConnection(details);
                    }
                });
                tabsListener.onActionItemClick(item);
                cachedItems.add(item);
            }
        }
    }


    /**
     * 创建上传到云文档面板
     */
    private void buildItems(){
        // A new adapter is set each time, and the list is cleared and rebuilt right after.
        uploadRecycler.setAdapter(listAdapter = new UploadAdapter());
        uploadItems.clear();
        // One row per stored connection, with CloudAccountSwitcher as handler.
        for (CloudParams param:accountList){
            ImageView imageView = new ImageView(AppManager.getInstance().getContext());
            int resId = getAccountIconRes(param.account.getName());
            if (resId > 0) {
                imageView.setImageResource(resId);
            }
            MenuItem2 menuItem2 = new MenuItemWithHeight(AppManager.getInstance().getContext(), 0, param.ownerId, imageView.getDrawable(), new CloudAccountSwitcher(this, param));
            menuItem2.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
            menuItem2.setSubtitle(param.account.getName());
            ImageView thirdView = new ImageView(AppManager.getInstance().getContext());
            thirdView.setImageResource(R.drawable.nui_ic_nextlevel);
            menuItem2.setThirdView(thirdView);
            ((List) uploadItems).add(menuItem2);
        }
        // Picker mode adds a local storage row, first in the list when storage permission is
        // granted. Without it an external-storage row goes at the end instead.
        if (isLoading){
            String string = FmResource.getString(R.string.nui_on_phone);
            if (ScreenUtils.isLargeScreen()){
                string = FmResource.getString(R.string.nui_on_pad);
            }
            ImageView imageView = new ImageView(AppManager.getInstance().getContext());
            imageView.setImageResource(R.drawable.nui_ic_phone);
            MenuItemWithHeight menuItem2 = new MenuItemWithHeight(AppManager.getInstance().getContext(), 1, string, imageView.getDrawable(), new MenuItemListener() {
                @Override
                public void onSelected(MenuItem2 menuItem) {
                    // The local row opens a device folder picker and returns the folder as an
                    // itemType 2 item, with the root path in syncPath.
                    folderPickerDialog = new FolderSelectDialog(activity, FmResource.getString(R.string.fx_select_folder), true, true,
                            new FolderSelectDialog.FolderSelectListener() {

                                @Override
                                public void onFolderSelected(String path, String rootPath) {
                                    if (AppCommonUtil.isEmpty(path)) return;
                                    if (folderCallback != null) {
                                        FileListItem item = new FileListItem();
                                        item.path = path;
                                        item.syncPath = rootPath;
                                        item.itemType = 2;
                                        folderCallback.onFileClick(item);
                                        confirmDialog.dismiss();
                                    }
                                }
                            });
                    folderPickerDialog.show();
                }
            });
            menuItem2.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
            ImageView thirdView = new ImageView(AppManager.getInstance().getContext());
            thirdView.setImageResource(R.drawable.nui_ic_nextlevel);
            menuItem2.setThirdView(thirdView);
            shareItem = menuItem2;
            if (!AppCommonUtil.hasStoragePermission()) {

                ImageView imageView1 = new ImageView(AppManager.getInstance().getContext());
                imageView1.setImageResource(R.drawable.nui_browser_morefiles);
                MenuItemWithHeight menuItemWithHeight = new MenuItemWithHeight(AppManager.getInstance().getContext(), 150, FmResource.getString(R.string.fx_external_storage), imageView1.getDrawable(), new MenuItemListener() {
                    @Override
                    public void onSelected(MenuItem2 menuItem2) {
                        // External storage returns an empty item with itemType -1.
                        if (folderCallback != null) {
                            FileListItem item = new FileListItem();
                            item.itemType = -1;
                            folderCallback.onFileClick(item);
                            confirmDialog.dismiss();
                        }
                    }

                });
                menuItemWithHeight.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
                copyButton = menuItemWithHeight;
                uploadItems.add(copyButton);
            } else {
                uploadItems.add(0, shareItem);
            }
        }
            ImageView imageView = new ImageView(AppManager.getInstance().getContext());
            imageView.setImageResource(R.drawable.nui_cloud_documents);
            MenuItemWithHeight menuItem2 = new MenuItemWithHeight(AppManager.getInstance().getContext(), 2, FmResource.getString(R.string.cloud_docs), imageView.getDrawable(), new MenuItemListener() {
                @Override
                public void onSelected(MenuItem2 menuItem) {
                    // Cloud documents opens directly when a token exists, otherwise only after a
                    // successful login.
                    if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().getAccessToken())) {
                        AppZalteroAccount.fromModuleManager().showLoginDialog(AppManager.getInstance().getActivity(), new AbstractResultCallback<Void, Void, Void>() {
                            @Override
                            public void onResult(boolean flag, Void p2, Void p3, Void reserved) {
                                if (flag) {
                                    currentAccount = cloudDocsSource;
                                    openAccountPage();
                                }
                            }

                        });
                    } else {

                        currentAccount = cloudDocsSource;
                        openAccountPage();
                    }
                }

            });
            menuItem2.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
            menuItem2.setSubtitle(FmResource.getString(R.string.cloud_docs_zaltero));
            accountIcon = new ImageView(AppManager.getInstance().getContext());
            menuItem2.setThirdView(accountIcon);
            accountHeaderItem = menuItem2;
            uploadItems.add(accountHeaderItem);
            ImageView imageView1 = new ImageView(AppManager.getInstance().getContext());
            imageView1.setImageResource(R.drawable.nui_tag_add_file);
            MenuItemWithHeight menuItemWithHeight = new MenuItemWithHeight(AppManager.getInstance().getContext(), 200, FmResource.getString(R.string.fx_string_add_place), imageView1.getDrawable(), new MenuItemListener() {
                @Override
                public void onSelected(MenuItem2 menuItem2) {
                    showAddConnectionDialog();
                }
            });
            menuItemWithHeight.getIconView().setThemeIconColorAttr(R.attr.theme_color_icon_i3_default);
            addPlaceItem = menuItemWithHeight;
            uploadItems.add(addPlaceItem);
    }


    /**
     * Asks for a folder name and creates it in item's folder. A name that clashes with a listed
     * folder is replaced by uniqueName's suggestion and the dialog reopens titled Rename;
     * otherwise createFolder2 runs in the background and uiHandler case 6 reports.
     */
    private void showCreateFolderDialog(final FileListItem item) {
        errorDialog = new ConfirmDialog(activity != null ? activity : AppManager.getInstance().getActivity());
        errorDialog.setTitle(R.string.cloud_createfolder_tv) ;
        errorDialog.getPromptView().setVisibility(View.GONE);
        final EditText nameEdit = errorDialog.getInputEditText();
        KeyboardUtils.showKeyboard(nameEdit);
        errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        // OK starts disabled; the text watcher enables it for non-blank text.
        errorDialog.getOkButton().setEnabled(false);
        errorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                String name = nameEdit.getText().toString();
                if (AppCommonUtil.isEmpty(name)) {
                    return;
                }
                showProgress();
                errorDialog.dismiss();

                final String uniqueName = uniqueName(name);
                // With a folder 'A' listed, typing 'A' shows 'A(0)' for confirmation, and a second
                // OK with that name creates it.
                if (!uniqueName.equals(name)) {
                    nameEdit.setText(uniqueName);
                    errorDialog.setTitle(R.string.fx_string_rename);
                    dismissProgressDialog();
                    errorDialog.show();
                } else {
                    AppManager.getInstance().getMainHandler().runInBackground(
                            new Runnable() {

                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 6;
                                    // A copy of the parent item goes to the provider.
                                    FileListItem newItem = new FileListItem(item);
                                    CloudParams params = currentAccount;
                                    message.arg1 = params.account.createFolder2(params, newItem, uniqueName);
                                    uiHandler.sendMessage(message);
                                }
                            }
                    );
                }
            }
        });
        errorDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
            }
        });
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = nameEdit.getText().toString();
                String s1 = filterName(name);
                // The pattern drops path and wildcard characters, quotes, percent, tabs and
                // newlines, and the extra replace drops backslashes. Changed text is written back
                // with the cursor at the end.
                s1 = s1.replaceAll("\\\\", "");
                if (!name.equals(s1)) {
                    nameEdit.setText(s1);
                    nameEdit.setSelection(nameEdit.length());
                }
                if (s1.trim().length() == 0) {
                    errorDialog.getOkButton().setEnabled(false);
                } else {
                    errorDialog.getOkButton().setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            private String filterName(String name) {
                Pattern pattern = Pattern.compile("[/\\\\:*?<>%'|\"\n\t]");
                Matcher matcher = pattern.matcher(name);
                return matcher.replaceAll("");
            }
        });
        errorDialog.show();
        KeyboardUtils.showKeyboard(nameEdit);
    }



    /**
     * Checks the cloud documents quota before browsing. A limit of 0 shows error 5 or 1 when
     * nothing is used (5 for enterprise type 1), or 6 otherwise, and the callback gets false.
     * Limits 1 and 20 only warn when usage exceeds them, and the callback gets true.
     */
    private void refreshStorageInfo(final DM_Event.Callback callback) {
        detailLayout.findViewById(R.id.files_warning).setVisibility(View.GONE);
        showProgress();
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                final long usedSize = AppZalteroAccount.fromModuleManager().getUsedSpace();
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int limit = AppZalteroAccount.fromModuleManager().getSubscriptionLimit();
                        // Bytes converted to GB: 1610612736 bytes is 1.5, which exceeds a limit of
                        // 1 and shows error 3 with the banner.
                        float usedGB = (float) usedSize / (1024f * 1024f * 1024f);
                        if (limit == 0) {
                            if (usedSize == 0) {
                                if (AppZalteroAccount.fromModuleManager().getEnterpriseType() == 1) {
                                    showCloudError(5);
                                } else {
                                    showCloudError(1);
                                }
                            } else {
                                showCloudError(6);
                            }
                            callback.onEvent(null,false, 0);
                            dismissProgressDialog();
                            return;
                        } else if (limit == 1) {
                            if (limit < usedGB) {
                                showCloudError(3);
                                detailLayout.findViewById(R.id.files_warning).setVisibility(View.VISIBLE);
                                ((TextView)detailLayout.findViewById(R.id.files_warning_tv)).setText(FmResource.getString(R.string.cloud_docs_msg4));

                            }
                        } else if (limit == 20) {
                            if (limit < usedGB) {
                                showCloudError(2);
                                detailLayout.findViewById(R.id.files_warning).setVisibility(View.VISIBLE);
                                ((TextView)detailLayout.findViewById(R.id.files_warning_tv)).setText(FmResource.getString(R.string.cloud_docs_msg7));
                            }

                        }
                        callback.onEvent(null,true, 0);
                        dismissProgressDialog();

                    }
                });
            }
        });
    }


    /**
     * 云文档重命名
     */
    private void showRenameDialog(final TabItem.TabInfo tabInfo) {
        // Renames a listed item. Folders (itemType 6) edit the whole name; files edit the stem,
        // with the dot and extension kept in downloadPath: 'report.pdf' gives 'report' and '.pdf'.
        final ConfirmDialog confirmDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        confirmDialog.getPromptView().setVisibility(View.GONE);
        final EditText text = confirmDialog.getInputEditText();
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

        if (tabInfo.listHolder.itemType == 6) {
            initialPath = tabInfo.listHolder.name;
            downloadPath = "";
        } else {
            initialPath = FileUtils2.getFileNameWithoutExtension(tabInfo.text);
            downloadPath = "." + FileUtils2.getExtension(tabInfo.text);
        }
        text.setText(initialPath);
        text.setSelectAllOnFocus(true);
        confirmDialog.setTitle(R.string.fx_string_rename);

        final View okButton = confirmDialog.getOkButton();
        okButton.setEnabled(false);
        confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String name = text.getText().toString();
                String s1 = filterName(name);
                if (!name.equals(s1)) {
                    text.setText(s1);
                    text.setSelection(s1.length());
                }

                // OK stays disabled for blank text and for the unchanged name.
                if (s1.trim().length() == 0 || s1.equals(initialPath)) {
                    okButton.setEnabled(false);
                } else {
                    okButton.setEnabled(true);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            private String filterName(CharSequence name) {
                Pattern pattern = Pattern.compile("[/\\:*?<>|\"\n\t]");
                Matcher matcher = pattern.matcher(name);
                return matcher.replaceAll("");
            }
        });
        // NameConfirmListener performs the rename with the dialog, text and item.
        okButton.setOnClickListener(new NameConfirmListener(this,confirmDialog, text, tabInfo));
        confirmDialog.show();
        // OK is disabled again after show.
        confirmDialog.getOkButton().setEnabled(false);
        AppUtil.showSoftInput(text);
    }




    /**
     * 显示文件夹选择页面
     * @param callback 选择回调
     */
    private void showFolderPicker(final ItemCallback callback) {
        // hasUploadItems and isLoading mark picker mode, and isLoading makes buildItems add the
        // local storage rows.
        hasUploadItems = true;
        folderCallback = callback;
        isLoading = true;
        uploadTitleItem.setText(FmResource.getString(R.string.fx_select_folder));
        showProgress();
        buildItems();
        // The file list moves from the page into the dialog's file pane; the dismiss listener
        // moves it back.
        contentLayout2.removeView(fileListView.getRootView());
        fileListView.setSelectionMode(true);
        // Android throws if a view that still has a parent is added to another parent. So the list
        // is detached from whatever holds it before uploadConfirmLayout takes it.
        AppCommonUtil.removeViewFromParent(fileListView.getRootView());
        uploadConfirmLayout.addView(fileListView.getRootView());
        uploadDialogView.findViewById(R.id.cloud_upload_create_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) return;
                showCreateFolderDialog(fileListView.getCurrentDir());
            }
        });
        confirmDialog = new ButtonDialog(activity);
        confirmDialog.setTitleView(uploadToolbar.getContentView());
        confirmDialog.setContentView(uploadDialogView);
        uploadFolderLayout.setVisibility(View.VISIBLE);
        uploadConfirmLayout.setVisibility(View.GONE);
        uploadDoneButton.setEnabled(false);
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Undoes the move made on open, so the page gets its list back.
                uploadConfirmLayout.removeView(fileListView.getRootView());
                fileListView.setSelectionMode(false);
                contentLayout2.addView(fileListView.getRootView());
                uploadDialogView.findViewById(R.id.cloud_upload_bottom_ly).setVisibility(View.GONE);
                hasUploadItems = false;
            }
        });
        dismissProgressDialog();
        confirmDialog.show();
        // Done returns the folder being browsed in the dialog.
        uploadDoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFileClick(fileListView.getCurrentDir());
                }
                confirmDialog.dismiss();
            }
        });
        uploadCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

            }
        });
    }



    // Creates the cloud tables on first use, or adds the review columns to an older task table.
    private void ensureCloudTables() {
        if (!AppManager.getInstance().getModuleConfig().hasTable("cloudserver")) {
            ArrayList<KeyValue> fields = new ArrayList<>();
            fields.add(new KeyValue("servername", "VARCHAR"));
            fields.add(new KeyValue("accesstoken", "VARCHAR"));
            fields.add(new KeyValue("accesssecret", "VARCHAR"));
            fields.add(new KeyValue("user_id", "VARCHAR"));
            fields.add(new KeyValue("lastlog", "VARCHAR"));
            fields.add(new KeyValue("refreshtoken", "VARCHAR"));
            fields.add(new KeyValue("unique_id", "VARCHAR"));
            AppManager.getInstance().getModuleConfig().createTable("cloudserver", fields);
        }
        if (!AppManager.getInstance().getModuleConfig().hasTable("cloudtask")) {
            ArrayList<KeyValue> fields = new ArrayList<>();
            fields.add(new KeyValue("isUpload", "INTEGER"));
            fields.add(new KeyValue("serverName", "VARCHAR"));
            fields.add(new KeyValue("localPath", "VARCHAR"));
            fields.add(new KeyValue("serverPath", "VARCHAR"));
            fields.add(new KeyValue("modifyTime", "VARCHAR"));
            fields.add(new KeyValue("ID", "VARCHAR"));
            fields.add(new KeyValue("size", "INTEGER"));
            fields.add(new KeyValue("ViewID", "INTEGER"));
            fields.add(new KeyValue("accesstoken", "VARCHAR"));
            fields.add(new KeyValue("accesssecret", "VARCHAR"));
            fields.add(new KeyValue("user_id", "VARCHAR"));
            fields.add(new KeyValue("refreshtoken", "VARCHAR"));
            fields.add(new KeyValue("eTag", "VARCHAR"));
            fields.add(new KeyValue("isFinish", "INTEGER"));
            fields.add(new KeyValue("cdDocID", "VARCHAR"));
            fields.add(new KeyValue("cdReviewID", "VARCHAR"));
            AppManager.getInstance().getModuleConfig().createTable("cloudtask", fields);
        } else {
            // Only cdDocID is tested, and both review columns are added together.
            if (!AppManager.getInstance().getModuleConfig().hasColumn("cloudtask", "cdDocID")) {
                AppManager.getInstance().getModuleConfig().addColumn("cloudtask", "cdDocID", "VARCHAR");
                AppManager.getInstance().getModuleConfig().addColumn("cloudtask", "cdReviewID", "VARCHAR");
            }
        }
    }



    /**
     * Share sheet for a cloud documents file. Send runs startTabTask with mode 1, while get link
     * and others dispatch CDInitiateReview with type 2 or 1 and relist the current folder when it
     * succeeds.
     */
    private void showShareDialog(TabItem.TabInfo tabInfo) {
        ToolBar toolBar = new ToolBar(AppManager.getInstance().getContext());
        toolBar.setShowSolidLine(true);
        ToolbarItem backItem = new ToolbarItem(AppManager.getInstance().getContext());
        backItem.setText(FmResource.getString(R.string.fx_string_close));
        backItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        backItem.setItemStyle(R.attr.theme_color_primary);
        ToolbarItem itemBack = new ToolbarItem(AppManager.getInstance().getContext());
        itemBack.setImageResource(R.drawable.nui_ic_title_back);
        itemBack.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        ToolbarItem itemTitle = new ToolbarItem(AppManager.getInstance().getContext());
        itemTitle.setText(FmResource.getString(R.string.fx_string_share));
        itemTitle.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        itemTitle.setTypeface(Typeface.DEFAULT_BOLD);
        itemTitle.setItemStyle(R.attr.theme_color_text_t4_text);
        ToolbarItem itemBack2 = new ToolbarItem(AppManager.getInstance().getContext());
        itemBack2.setImageResource(R.drawable.nui_ic_title_back);
        itemBack2.getImageView().setVisibility(View.INVISIBLE);
        ToolbarItem itemClose = new ToolbarItem(AppManager.getInstance().getContext());
        itemClose.setText(FmResource.getString(R.string.fx_string_close));
        itemClose.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        itemClose.setItemStyle(R.attr.theme_color_primary);
        itemClose.getTextView().setVisibility(View.INVISIBLE);
        // Large screens use text close buttons. Phones use a back arrow with an invisible twin on
        // the right that keeps the title centred.
        toolBar.addItemAt(itemTitle, IUIBaseBar.ItemPosition.Position_CENTER);
        if (ScreenUtils.isLargeScreen()) {
            toolBar.addItemAt(backItem, IUIBaseBar.ItemPosition.Position_LT);
            toolBar.addItemAt(itemClose, IUIBaseBar.ItemPosition.Position_RB);
            toolBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_content_margin));
            toolBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_content_margin));
        } else {
            toolBar.addItemAt(itemBack, IUIBaseBar.ItemPosition.Position_LT);
            toolBar.addItemAt(itemBack2, IUIBaseBar.ItemPosition.Position_RB);
            toolBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin));
            toolBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin));
        }


        View shareLayout = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_cooperation_share_view, null);
        View shareTo = shareLayout.findViewById(R.id.nui_share_send);
        View getLink = shareLayout.findViewById(R.id.nui_share_getlink);
        View others = shareLayout.findViewById(R.id.nui_share_others);
        shareDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        shareDialog.setTitleView(toolBar.getContentView());
        shareDialog.setContentView(shareLayout);
        shareDialog.setAnimationDuration(0L);
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.show();
        shareLayout.findViewById(R.id.nui_share_sendfile_ly).setVisibility(View.VISIBLE);

        itemBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });

        backItem.setOnItemViewListener(new IUIBaseBarItem.OnItemViewListener() {
            @Override
            public void onItemView(IUIBaseBarItem iuiBaseBarItem, View view) {
                shareDialog.dismiss();
            }
        });

        shareTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                startTabTask(tabInfo, 1);
            }
        });

        getLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                FmParams fmParams = new FmParams();
                fmParams.setValue(1, tabInfo.listHolder.remoteId);
                fmParams.setValue(2, 2);
                fmParams.setValue(3, tabInfo.listHolder.name);
                AppManager.getInstance().getResourceManager().dispatch("CDInitiateReview", fmParams, new ResultCallback<FmParams, Void, Void>() {
                    @Override
                    public void onResult(final boolean b, FmParams fmParams, Void aVoid, Void aVoid2) {
                        if (b) {
                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FileListItem fileListItem = fileListView.getCurrentDir();
                                    startDownload(fileListItem);
                                }
                            });
                        }
                    }
                });
            }
        });

        others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                FmParams fmParams = new FmParams();
                fmParams.setValue(1, tabInfo.listHolder.remoteId);
                fmParams.setValue(2, 1);
                fmParams.setValue(3, tabInfo.listHolder.name);
                AppManager.getInstance().getResourceManager().dispatch("CDInitiateReview", fmParams, new ResultCallback<FmParams, Void, Void>() {
                    @Override
                    public void onResult(final boolean b, FmParams fmParams, Void aVoid, Void aVoid2) {
                        if (b) {
                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FileListItem fileListItem = fileListView.getCurrentDir();
                                    startDownload(fileListItem);
                                }
                            });
                        }
                    }
                });
            }
        });
    }



    /**
     * Registers a folder as an auto-syncing sync item and queues it. The root gets a random id and
     * the account's display name. Below the root, Dropbox folders get a random id and other
     * providers use childName.
     */
    private void addItem(FileListItem sItem) {
        String rootPath = "";
        SyncItem item = new SyncItem();
        if (sItem.syncPath.equals("/")) {
            item.syncId = SyncFolderHelper.generateRandomId();
            try {
                item.displayName = AppCommonUtil.isEmpty(currentAccount.parentId) ? currentAccount.account.getName() : currentAccount.parentId;
            } catch (Exception iE) {
                iE.printStackTrace();
                item.displayName = currentAccount.account.getName();
            }
        } else {
            if (currentAccount.account.getName().equals("Dropbox")) {
                item.syncId = SyncFolderHelper.generateRandomId();
            } else {
                item.syncId = sItem.childName;
            }
            item.displayName = sItem.name;
            rootPath = sItem.syncParentPath;
        }
        item.rootPath = rootPath;
        // path and namePath are provider/owner/id and provider/owner/name, e.g. 'Box/u1/12345'.
        item.path = currentAccount.account.getName() + File.separator + currentAccount.ownerId + File.separator + item.syncId;
        item.namePath = currentAccount.account.getName() + File.separator + currentAccount.ownerId + File.separator + item.displayName;
        item.createTime = sItem.createTime;
        item.modifyTime = sItem.lastModified;
        item.autoSync = true;
        item.isFolder = true;
        item.status = SyncFolderConstants.SyncStatus.StandBy.ordinal();
        item.action = SyncFolderConstants.SyncAction.Update.ordinal();
        SyncFolderManager.getInstance().saveSyncItem(null, item);
        SyncFolderManager2.getInstance().enqueue(item);
        SyncFolderManager2.getInstance().startNextIfIdle();
    }



    /**
     * Appends an upload task (operation 1) for a local file into the folder being browsed, with
     * the next id. It neither saves the queue nor starts a transfer, and the size is narrowed to
     * int.
     */
    final void queueUpload(FileListItem item) {
        FileListItem currentDir = fileListView.getCurrentDir();
        String path = item.path;
        int fileSize = (int) item.fileSize;
        String modifyTime = AppCommonUtil.formatTimestamp(item.lastModified);
        CloudTransferTask cTask = new CloudTransferTask(1, currentAccount.account.getName(), "", "", path, currentDir.path, modifyTime, currentDir.childName, fileSize, currentAccount.folderId, currentAccount.folderName, currentAccount.ownerId, currentAccount.remoteId, currentDir.version, 0);
        cTask.option = maxConcurrentTasks++;
        pendingTasks.add(cTask);
    }



    /**
     * The same dialog as showFolderPicker, but in upload mode: no local storage rows, and done
     * returns the folder being browsed.
     */
    private void showUploadDialog(final ItemCallback callback) {
        hasUploadItems = false;
        isLoading = false;
        uploadTitleItem.setText(FmResource.getString(R.string.cloud_toolbar_more_upload));
        showProgress();
        buildItems();
        // A view can have only one parent. It must be removed from contentLayout2 before it is
        // added to uploadConfirmLayout, or addView throws. The dismiss listener moves it back the same
        // way.
        contentLayout2.removeView(fileListView.getRootView());
        fileListView.setSelectionMode(true);
        uploadConfirmLayout.addView(fileListView.getRootView());
        confirmDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        confirmDialog.setTitleView(uploadToolbar.getContentView());
        confirmDialog.setContentView(uploadDialogView);
        uploadFolderLayout.setVisibility(View.VISIBLE);
        uploadConfirmLayout.setVisibility(View.GONE);
        uploadDoneButton.setEnabled(false);
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                uploadConfirmLayout.removeView(fileListView.getRootView());
                fileListView.setSelectionMode(false);
                contentLayout2.addView(fileListView.getRootView());
            }
        });
        dismissProgressDialog();
        confirmDialog.show();
        uploadDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFileClick(fileListView.getCurrentDir());
                }
                confirmDialog.dismiss();
            }
        });
        uploadCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDialog.dismiss();
            }
        });
        // A second dismiss listener hides the bottom bar and clears hasUploadItems.
        confirmDialog.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                uploadDialogView.findViewById(R.id.cloud_upload_bottom_ly).setVisibility(View.GONE);
                hasUploadItems = false;
            }
        });
    }




    /**
     * Wraps optimizeDocument. Nothing runs until subscription, on the scheduler the subscriber
     * picks.
     */
    public static Observable<Boolean> optimizeAsync(final PDFDoc pdfDoc, final FmParams fmParams, final ResultCallback<Integer, Integer, Void> callback) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return optimizeDocument(pdfDoc, fmParams, callback);
            }
        });
    }



    /**
     * syncItem offers folder sync only for these six provider names.
     */
    private boolean isThirdPartyService() {
        return currentAccount.account.getName().equals("OneDrive")
                || currentAccount.account.getName().equals("OneDrive Business")
                || currentAccount.account.getName().equals("Google Drive")
                || currentAccount.account.getName().equals("Box")
                || currentAccount.account.getName().equals("Dropbox")
                || currentAccount.account.getName().equals("Zaltero Cloud Documents");
    }



    /**
     * Runs the SDK optimizer with fixed image settings. Results go to callback as (true, percent,
     * 0) for progress, (true, 100, 1) when finished, (false, 100, -1) when stopped and (false,
     * 100, -2) on any other end state. Putting any value at index 0 of fmParams asks it to stop.
     */
    public static boolean optimizeDocument(PDFDoc pdfDoc, final FmParams fmParams, final ResultCallback<Integer, Integer, Void> callback) {
        if (null == pdfDoc)
            return false;
        boolean success = false;
        try {
            OptimizerSettings optimizer_settings = new OptimizerSettings();

            ImageSettings default_color_image_settings = new ImageSettings();
            default_color_image_settings.setQuality(1);
            default_color_image_settings.setCompressionMode(10005);
            optimizer_settings.setColorGrayImageSettings(default_color_image_settings);

            MonoImageSettings mono_image_settings = new MonoImageSettings();
            mono_image_settings.setQuality(2);
            mono_image_settings.setCompressionMode(10004);
            optimizer_settings.setMonoImageSettings(mono_image_settings);

            optimizer_settings.setOptimizerOptions(13);
            final FmResult fmResult = new FmResult();
            fmResult.mResult = 0.0f;
            Progressive progressive = Optimizer.optimize(pdfDoc, optimizer_settings, new PauseCallback() {
                // Advances the reported progress a little on every pause check.
                @Override
                public boolean needToPauseNow() {
                    // Each pause check adds 0.1, so ten checks make one percent: after 25 checks 2
                    // is reported. Values of 100 or more are not reported here.
                    fmResult.mResult = (float) fmResult.mResult + (float) 0.1;
                    int progress = (int) ((float) fmResult.mResult);
                    if (progress < 100)
                        callback.onResult(true, progress, 0, null);
                    return false;
                }
            });

            int printState = Progressive.e_ToBeContinued;
            while (printState == Progressive.e_ToBeContinued) {
                printState = progressive.resume();
                // A value at index 0 means the caller asked to stop.
                if (fmParams.getValue(0) != null) {
                    // The stop flag is checked after each resume step.
                    callback.onResult(false, 100, -1, null);
                    return false;
                }
                callback.onResult(true, progressive.getRateOfProgress(), 0, null);
            }
            if (printState == Progressive.e_Finished) {
                callback.onResult(true, 100, 1, null);
                success = true;
            } else {
                callback.onResult(false, 100, -2, null);
                success = false;
            }
        } catch (PDFException e) {
            e.printStackTrace();
            success = false;
        }
        if (success) {
            return true;
        }
        return false;
    }



    /**
     * Updates the cloud documents rows for the login state. No token gives no subtitle and a plus
     * icon; a token gives the service subtitle and a next arrow.
     */
    private void refreshAccountItems() {
        if (currentItem != null) {
            if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
                currentItem.setSubtitle(null);
                backImage.setImageResource(R.drawable.nui_add_small);
            } else {
                currentItem.setSubtitle(FmResource.getString(R.string.cloud_docs_zaltero));
                backImage.setImageResource(R.drawable.nui_ic_nextlevel);
            }
        }
        if (accountHeaderItem != null) {
            if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
                accountHeaderItem.setSubtitle(null);
                accountIcon.setImageResource(R.drawable.nui_add_small);
            } else {
                accountHeaderItem.setSubtitle(FmResource.getString(R.string.cloud_docs_zaltero));
                accountIcon.setImageResource(R.drawable.nui_ic_nextlevel);
            }
        }
    }



    /**
     * Shows used and total space on the cloud documents rows when usage fits the limit, otherwise
     * the service subtitle. With no token the subtitle is set at once and nothing runs in the
     * background.
     */
    private void refreshStorageUsage() {
        if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            if (currentItem != null)
                currentItem.setSubtitle(FmResource.getString(R.string.cloud_docs_zaltero));
            if (accountHeaderItem != null)
                accountHeaderItem.setSubtitle(FmResource.getString(R.string.cloud_docs_zaltero));
            return;
        }
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                final long usedSpace = AppZalteroAccount.fromModuleManager().getUsedSpace();
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final int subscriptionLimit = AppZalteroAccount.fromModuleManager().getSubscriptionLimit();
                        AndroidLogger.debug("cloud", "getUsedSpace : " + FileUtils2.formatSize(usedSpace) + "/" + subscriptionLimit + "G");
                        // The limit is in GB, the used space in bytes.
                        if (subscriptionLimit >= (float) usedSpace / (1024 * 1024 * 1024)) {
                            // E.g. half a GB used with limit 1 shows formatSize's text for the
                            // bytes followed by '/1G'.
                            String displayText = FileUtils2.formatSize(usedSpace) + "/" + subscriptionLimit + "G";
                            if (currentItem != null) {
                                currentItem.setSubtitle(displayText);
                            }
                            if (accountHeaderItem != null) {
                                accountHeaderItem.setSubtitle(displayText);
                            }
                        } else {
                            if (currentItem != null)
                                currentItem.setSubtitle(FmResource.getString(R.string.cloud_docs_zaltero));
                            if (accountHeaderItem != null)
                                accountHeaderItem.setSubtitle(FmResource.getString(R.string.cloud_docs_zaltero));
                        }
                    }
                });
            }
        });
    }



    /**
     * Resolves the account for a cloud file path, logging in first when no matching account is stored.
     */
    private void handleMissingFile(final String filePath) {
        // Starts as failure; only downloadFile below sets a real result.
        errorCode = 1;

        String providerName = getServiceName(filePath);
        String ownerID = getRootFolderName(filePath);
        CloudParams params = findAccount(providerName, ownerID);
        // No stored account matches the path. The provider's login starts, or, for cloud
        // documents, error 8 shows and errorCode becomes 2.
        if (params == null) {
            showProgress();

            CloudProvider provider = getAccount(providerName);

            currentTaskId = UUID.randomUUID().toString();
            if (provider != null) {
                if (providerName.equals("Zaltero Cloud Documents")) {
                    showCloudError(8);
                    errorCode = 2;
                } else {
                    provider.login(AppManager.getInstance().getActivity(), currentTaskId, new CloudProvider.StatusListener() {
                        @Override
                        public void onStatus(int status, String errMsg, String ownerID) {
                            Message message = new Message();
                            message.what = 7;
                            // A login counts only with status 0 and a non-empty first string. The
                            // file path is added so case 7 reopens it.
                            if (!AppCommonUtil.isEmpty(errMsg) && status == 0) {
                                message.arg1 = 0;
                                List<String> list = new ArrayList<>();
                                list.add(errMsg);
                                list.add(ownerID);
                                list.add(filePath);
                                message.obj = list;
                                uiHandler.sendMessage(message);
                            } else {
                                message.arg1 = 1;
                                uiHandler.sendMessage(message);
                            }
                        }
                    });
                }
            }
        } else {
            if (currentAccount.account == null) {
                currentAccount = params;
            } else {
                // A different stored account becomes current before the download.
                if (!(currentAccount.account.getName().equals(providerName) && currentAccount.ownerId.equals(ownerID))) {
                    currentAccount = params;
                    params.account.listChildren(AppManager.getInstance().getActivity(), params, null, null);
                }
            }
            downloadFile(filePath);
        }
    }



    /**
     * Shows the upload dialog and queues the item of the given tab once a target is chosen.
     */
    private void handleItemSelection(final TabItem.TabInfo info) {
        showUploadDialog(new ItemCallback() {
            @Override
            public void onFileClick(FileListItem item) {
                // Only the tab's item is queued; the chosen folder is not passed on.
                if (item != null) {
                    List<FileListItem> fileItems = new ArrayList<>();
                    fileItems.add(info.listHolder);
                    if (fileItems.size() > 0) {
                        queueDownloads(fileItems);
                    }
                }
            }
        });
    }



    private void handleSelectedFiles(final List<FileListItem> fileItems) {
        showUploadDialog(new ItemCallback() {
            @Override
            public void onFileClick(FileListItem item) {
                // The chosen item only needs to be non-null; queueDownloads gets the files alone.
                if (item != null) {
                    queueDownloads(fileItems);
                }
            }
        });
    }



    /**
     * Whether any queued task has operation 0.
     */
    private boolean hasPendingItem() {
        // The download tab's empty hint shows when this finds none.
        for (int i = 0; i < pendingTasks.size(); i++) {
            if (pendingTasks.get(i).operation == 0) {
                return true;
            }
        }
        return false;
    }



    /**
     * find the item by id in the list
     */
    private CloudTransferTask findItemById(int id) {
        for (int i = 0; i < pendingTasks.size(); i++) {
            if (pendingTasks.get(i).option == id) {
                return pendingTasks.get(i);
            }
        }
        return null;
    }



    /**
     * Whether any queued task has operation 1.
     */
    private boolean hasActiveTransfer() {
        // The upload tab's empty hint shows when this finds none.
        for (int i = 0; i < pendingTasks.size(); i++) {
            if (pendingTasks.get(i).operation == 1) {
                return true;
            }
        }
        return false;
    }



    /**
     * Refreshes the view for the current account; for the cloud documents service the storage info is refreshed first.
     */
    final void openAccountPage() {
        if (currentAccount.account == null) {
            return;
        }
        // Cloud documents check the quota first and open only when the check passes.
        if (currentAccount.account.getName().equals("Zaltero Cloud Documents")) {
            accountName = currentAccount.account.getName();
            refreshStorageInfo(new DM_Event.Callback() {
                @Override
                public void onEvent(DM_Event event, boolean result, int errCode) {
                    if (result) {
                        showFolderBrowser();
                    }
                }
            });
        } else {
            showFolderBrowser();
        }
    }



    /**
     * Icon for a cache path's provider: cacheDir + 'Box/u1/a.pdf' gives the Box icon. Unknown
     * names and paths outside the cache give 0.
     */
    public static int getIconForPath(String path) {
        if (AppCommonUtil.isEmpty(path)) {
            return 0;
        }
        if (path.startsWith(cacheDir)) {
            String array[] = path.replace(cacheDir, "/").split("/");
            String account = array[1];
            switch (account) {
                case "OneDrive":
                case "OneDrive Business":
                    return R.drawable.fm_where_onedrive;
                case "Google Drive":
                    return R.drawable.fm_where_google_drive;
                case "Dropbox":
                    return R.drawable.fm_where_dropbox;
                case "Box":
                    return R.drawable.fm_where_box;
                case "Zaltero Drive":
                    return R.drawable._trademark_16;
                case "Zaltero Cloud Documents":
                    // Cloud documents use a dark icon on white backgrounds.
                    if (ThemeUtil2.isWhiteBackground()) {
                        return R.drawable.fm_where_foxitdc_dark;
                    }
                    return R.drawable.fm_where_foxitdc;
                default:
                    return 0;
            }
        } else {
            return 0;
        }
    }



    /**
     * Queues transfer tasks for the given items and starts the first one if none is running.
     */
    private void addItems(List<FileListItem> fileListItems) {
        for (int i = 0; i < fileListItems.size(); i++) {
            FileListItem item = fileListItems.get(i);
            // Download task (operation 0). remoteId and localCopy go to sourceId and targetId, and
            // the local path is the provider's service key followed by the remote path.
            CloudTransferTask task = new CloudTransferTask(0,
                    currentAccount.account.getName(),
                    item.remoteId, item.localCopy,
                    currentAccount.account.getServiceKey() + item.path,
                    item.path,
                    AppCommonUtil.formatAmPmTime(item.lastModified),
                    item.childName,
                    item.fileSize,
                    currentAccount.folderId,
                    currentAccount.folderName,
                    currentAccount.ownerId,
                    currentAccount.remoteId,
                    item.version,0);
            // Each task takes the next id.
            task.option = maxConcurrentTasks++;
            pendingTasks.add(task);
        }
        if (fileListItems.size() > 0) {
            AppManager.getInstance().getPreferences().putBoolean(TaskKeys.getNewTaskKey(), HAVE_NEW_TASK, true);
            addButton.getImageView().setHotspot(true);
        }
        saveCloudTasks();
        // Starts the first waiting task when nothing runs.
        if (currentTask == null) {
            currentTask = findTaskFromIndex(0);
            if (currentTask == null) {
                return;
            }
            currentTask.cancelled = true;
            currentTask.setHandler(uiHandler);
            activeTaskIndex = 0;
            AppManager.getInstance().getMainHandler().execute(currentTask);
        }
    }



    /**
     * Returns the service name segment of a cloud path.
     */
    private String getServiceName(String path) {
        // Provider segment of a cache path: cacheDir + 'Box/u1/a.pdf' gives 'Box'.
        String array[] = path.replace(cacheDir, "/").split("/");
        String account = array[1];
        return account;
    }



    /**
     * Shares a link by mail (type 1) or copies it to the clipboard (type 2).
     */
    void notifyShared(int type, String link, String fileName) {
        if (type == 1) {
            String subjectString = currentAccount.parentId + " share.";
            // The message names the file in quotes, the provider's display name and the link.
            String textMessage = "Hi, Here's a link to " + '\"' + fileName + '\"' + " in my " + currentAccount.account.getDisplayName() + ':' + link;
            ShareUtils.sendMail(AppManager.getInstance().getActivity(), null, null, null, null, subjectString, textMessage);
        }
        // copy
        else if (type == 2) {
            ClipboardManager clipboard = (ClipboardManager) AppManager.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(null, link);
            clipboard.setPrimaryClip(clip);
        }
    }



    /**
     * Maps a listed item to its cache path. By default it is cacheDir/provider/owner plus the
     * remote path. OneDrive styles and cloud documents use the parent id as folder, and Google
     * Drive and Box the sync path. Dropbox owner u1 with '/Docs/a.pdf' gives cacheDir +
     * 'Dropbox/u1/Docs/a.pdf'.
     */
    public String buildItemPath(FileListItem item) {
        if (item == null) {
            return "";
        }
        String path = "";
        try {
            path = cacheDir + currentAccount.account.getName() + '/' + currentAccount.ownerId + item.path;
        } catch (Exception e) {
        }

        if (currentAccount.account.getName().equals("OneDrive") || currentAccount.account.getName().equals("OneDrive Business") || currentAccount.account.getName().equals("Zaltero Cloud Documents")) {
            path = cacheDir + currentAccount.account.getName() + '/' + currentAccount.ownerId + '/' + item.childName + '/' + item.name;
        } else {
            if (currentAccount.account.getName().equals("Google Drive") || currentAccount.account.getName().equals("Box")) {
                path = cacheDir + currentAccount.account.getName() + '/' + currentAccount.ownerId + item.syncPath + '/' + item.name;
            }
        }
        return path;
    }



    /**
     * using path and name to build path for child files
     */
    public String buildChildPath(FileListItem item, String name) {
        // The same layout as buildItemPath for a new child name, except that cloud documents keep
        // the default parent-path form here.
        String path = cacheDir + currentAccount.account.getName() + '/' + currentAccount.ownerId + item.folder + name;

        if (currentAccount.account.getName().equals("OneDrive") || currentAccount.account.getName().equals("OneDrive Business")) {
            path = cacheDir + currentAccount.account.getName() + '/' + currentAccount.ownerId + '/' + item.childName + '/' + name;
        } else {
            if (currentAccount.account.getName().equals("Google Drive") || currentAccount.account.getName().equals("Box")) {
                path = cacheDir + currentAccount.account.getName() + '/' + currentAccount.ownerId + item.syncPath + '/' + name;
            }
        }
        return path;
    }



    /**
     * Removes a stored connection together with its queued tasks.
     */
    void removeConnection(CloudParams account) {
        // Deletes the first cloudserver row with this provider and owner. The account's queued
        // tasks are removed only if such a row existed, while the params always leave accountList.
        DatabaseHelper db = AppManager.getInstance().getModuleConfig();

        Cursor c = db.query("cloudserver", null, "servername = ? AND unique_id = ?", new String[]{account.account.getName(), account.ownerId}, null, null, null);
        int remainPaths = c.getCount();
        if (remainPaths > 0) {
            c.moveToFirst();
            int indexId = c.getInt(c.getColumnIndexOrThrow("_id"));
            ContentValues cvs = new ContentValues();
            cvs.put("_id", String.valueOf(indexId));
            AppManager.getInstance().getModuleConfig().delete("cloudserver", cvs);
        }
        c.close();

        if (remainPaths > 0) {
            for (int i = 0; i < pendingTasks.size(); i++) {
                if (pendingTasks.get(i).ownerId.equals(account.ownerId) && pendingTasks.get(i).accountName.equals(account.account.getName())) {
                    // A task with cancelled set, as startTask leaves a started one, sets
                    // activeTaskIndex to 1 and drops its dialog views at the same index.
                    if (pendingTasks.get(i).cancelled) {
                        activeTaskIndex = 1;
                        if (progressBars.size() > 0) {
                            progressBars.remove(i);
                            textViews.remove(i);
                        }
                    }
                    pendingTasks.remove(i);
                    // Steps back so the element that moved into index i is checked next.
                    i--;
                }
            }
        }
        accountList.remove(account);
    }



    /**
     * Builds the view and title bar of the dialog for adding a cloud connection, and shows it.
     */
    void showAddConnectionDialog() {

        dialogView2 = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_cloud_add_connection, null);
        RecyclerView recyclerView = (RecyclerView) dialogView2.findViewById(R.id.add_list);

        // Large screens show the providers in two columns.
        if (ScreenUtils.isLargeScreen()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16), 0);
            recyclerView.setLayoutParams(params);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(AppManager.getInstance().getContext(), 2);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setLayoutManager(new FmLinearLayoutManager(AppManager.getInstance().getContext()));
        }

        // A tap closes the dialog and starts that provider's login.
        adapter = new AccountAdapter(selectedItems, new PathCallback() {
            @Override
            public void onAccountClick(String path) {
                setTitleName(path);
                addDialog.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);

        bottomBar3 = new ToolBar(AppManager.getInstance().getContext());
        bottomBar3.setShowSolidLine(true);
        backButton2 = new ToolbarItem(AppManager.getInstance().getContext());
        if (ScreenUtils.isLargeScreen()) {
            backButton2.setText(FmResource.getString(com.zaltero.sdk.R.string.close_string));
            backButton2.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle3_14)));
            backButton2.setItemStyle(R.attr.theme_color_primary);
            bottomBar3.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        } else {
            backButton2.setImageResource(R.drawable.nui_back);
            backButton2.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
            bottomBar3.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin));
        }
        bottomBar3.addItemAt(backButton2, IUIBaseBar.ItemPosition.Position_LT);

        ToolbarItem title = new ToolbarItem(AppManager.getInstance().getContext());
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText(FmResource.getString(R.string.nui_cloud_add_connection));
        title.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        title.setItemStyle(R.attr.theme_color_text_t4_text);
        bottomBar3.addItemAt(title, IUIBaseBar.ItemPosition.Position_CENTER);
        showDialog();
    }



    /**
     * Creates the long-press entries for listed files and registers them with the UI layout in the
     * order at the end. onTabLongClick decides whether each entry shows; most need the Files tab
     * (index 2) and itemType 5 or 6, and getTag gives each a distinct id.
     */
    void initMenuItems() {
        this.renameItem = new DefaultTabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.fx_string_rename);
            }

            @Override
            public boolean onTabClick(TabInfo tabInfo) {
                showRenameDialog(tabInfo);
                return true;
            }

            @Override
            public boolean onTabLongClick(TabInfo tabInfo) {
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                // Rename is offered for types 5 and 6; showRenameDialog treats type 6 as a folder.
                switch (tabInfo.listHolder.itemType) {
                    case 5:
                    case 6:
                        return true;

                    default:
                        return false;
                }
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_ic_file_rename;
            }

            @Override
            public int getTag() {
                return 27;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }
        };

        this.deleteItem = new DefaultTabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.fx_string_delete);
            }

            @Override
            public boolean onTabClick(final TabInfo tabInfo) {
                // Deletes one item after confirmation; uiHandler case 2 reports the result.
                final ConfirmDialog confirmDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                confirmDialog.setTitle(R.string.menu_more_confirm);
                confirmDialog.initLayout();
                confirmDialog.getInputView().setVisibility(View.GONE);
                confirmDialog.getMessageView().setVisibility(View.VISIBLE);
                confirmDialog.getMessageView().setText(FmResource.getString(R.string.cloud_delete_tips));
                confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        showProgress();
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<FileListItem> itemToDelete = new ArrayList<>();
                                itemToDelete.add(tabInfo.listHolder);
                                showProgress();
                                Message message = new Message();
                                message.what = 2;
                                message.arg1 = currentAccount.account.deleteItems(currentAccount, itemToDelete);
                                uiHandler.sendMessage(message);
                            }
                        });
                    }
                });
                confirmDialog.show();
                return true;
            }

            @Override
            public boolean onTabLongClick(TabInfo tabInfo) {
                // Type 15 items never get delete.
                if (tabInfo.listHolder.itemType == 15) {
                    return false;
                }
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                switch (tabInfo.listHolder.itemType) {
                    case 5:
                    case 6:
                        return true;

                    default:
                        return false;
                }
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_ic_file_delete;
            }

            @Override
            public int getTag() {
                return 32;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }
        };

        this.infoItem = new DefaultTabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.fx_string_show_info);
            }

            @Override
            public boolean onTabClick(final TabInfo tabInfo) {
                // Info opens the tab menu for the item.
                AppManager.getInstance().getUiLayout().getTabMenu().show(tabInfo, tabInfo.contentView);
                return true;
            }

            @Override
            public boolean onTabLongClick(TabInfo tabInfo) {
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                switch (tabInfo.listHolder.itemType) {
                    case 5:
                    case 6:
                        return true;

                    default:
                        return false;
                }
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_ic_file_info;
            }

            @Override
            public int getTag() {
                return 33;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }
        };

        this.shareMailItem = new DefaultTabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.cloud_share_mail);
            }

            @Override
            public boolean onTabClick(final TabInfo tabInfo) {
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The link is fetched on the UI thread; an empty link becomes failure code
                        // 8 for case 4.
                        String link = currentAccount.account.getShareLink(currentAccount, tabInfo.listHolder);
                        Message message = new Message();
                        message.what = 4;
                        message.arg1 = AppCommonUtil.isEmpty(link) ? 8 : 0;
                        List<String> infos = new ArrayList<>();
                        infos.add(link);
                        infos.add(FileUtils2.getFileName(tabInfo.text));
                        message.obj = infos;
                        uiHandler.sendMessage(message);
                    }
                });
                return true;
            }

            @Override
            public boolean onTabLongClick(TabInfo tabInfo) {
                if (tabInfo.listHolder.itemType == 15) {
                    return false;
                }
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                // Mail and clipboard sharing show only for files (type 5) without a remoteId.
                switch (tabInfo.listHolder.itemType) {
                    case 5:
                        return AppCommonUtil.isEmpty(tabInfo.listHolder.remoteId);
                    default:
                        return false;
                }
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_cloud_share_mail;
            }

            @Override
            public int getTag() {
                return 21;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }
        };

        this.shareClipItem = new DefaultTabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.cloud_share_clip);
            }

            @Override
            public boolean onTabClick(final TabInfo tabInfo) {
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty link becomes failure code 8 for case 5.
                        String link = currentAccount.account.getShareLink(currentAccount, tabInfo.listHolder);
                        Message message = new Message();
                        message.what = 5;
                        message.arg1 = AppCommonUtil.isEmpty(link) ? 8 : 0;
                        message.obj = link;
                        uiHandler.sendMessage(message);
                    }
                });
                return true;
            }

            @Override
            public boolean onTabLongClick(TabInfo tabInfo) {
                if (tabInfo.listHolder.itemType == 15) {
                    return false;
                }
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                switch (tabInfo.listHolder.itemType) {
                    case 5:
                        return AppCommonUtil.isEmpty(tabInfo.listHolder.remoteId);
                    default:
                        return false;
                }
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_cloud_share_clipboard;
            }

            @Override
            public int getTag() {
                return 22;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }
        };

        this.uploadItem = new DefaultTabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.cloud_toolbar_more_upload);
            }

            @Override
            public boolean onTabClick(TabInfo tabInfo) {
                handleItemSelection(tabInfo);
                StatisticFacade.logButtonClick("DocMgr_DocOp_Upload");
                return true;
            }

            @Override
            public boolean onTabLongClick(TabInfo tabInfo) {
                // Upload is for local files: never for cache paths, type 15 or synced-folder
                // paths. It shows on the Files tab for type 1, and on tab 1 when that tab's
                // sub-tab is 0 or 1.
                if (isCloudSubFolder(tabInfo.text)) {
                    return false;
                }
                if (tabInfo.listHolder.itemType == 15) {
                    return false;
                }
                if (tabInfo.text.startsWith(StoragePaths.getSyncedFoldersPath())) {
                    return false;
                }
                if (AppManager.getInstance().getUiLayout().getCurrentTab() == 2 && tabInfo.listHolder.itemType == 1) {
                    return true;
                }
                if (AppManager.getInstance().getUiLayout().getCurrentTab() == 1) {
                    TabView tabView = AppManager.getInstance().getUiLayout().getTabView(1);
                    if (tabView.getCurrentTabId() == 1 || tabView.getCurrentTabId() == 0) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_cloud_upload;
            }

            @Override
            public int getTag() {
                return 9;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }
        };

        this.syncItem = new TabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.sync_now);
            }

            @Override
            public boolean onTabClick(final TabInfo tabInfo) {
                // Syncs the tapped folder through prepareItems.
                List<FileListItem> list = new ArrayList<>();
                list.add(tabInfo.listHolder);
                prepareItems(list);
                return true;
            }
            @Override
            public boolean onTabLongClick(TabInfo tabInfo) {
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                switch (tabInfo.listHolder.itemType) {
                    case 6:
                        if (isThirdPartyService()) {
                            // Folder path without its trailing separator; the root folder maps to ""
                            String str = "";
                            if (!tabInfo.listHolder.syncPath.equals("/")) {
                                str = tabInfo.listHolder.syncPath;
                                str = str.substring(0, str.length() - 1);
                            }
                            // Offered for folders of these providers while the folder is not
                            // already syncing; the root maps to ''.
                            return !SyncFolderManager.getInstance().isSyncing(currentAccount.account.getName() + File.separator + currentAccount.ownerId, str);
                        }
                        return false;
                    default:
                        return false;
                }
            }
            @Override
            public int getIcon() {
                return R.drawable.sync_start;
            }

            @Override
            public int getTag() {
                return 30;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }

            @Override
            public void bindTab(TabInfo tabInfo) {
            }
        };

        this.shareLinkItem = new ShareLinkItem(this);
        this.copyTabItem = new TabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.fx_string_copy);
            }

            @Override
            public boolean onTabClick(final TabInfo tabInfo) {
                CloudSelectDialog cloudSelectDialog = new CloudSelectDialog(AppManager.getInstance().getActivity(), R.string.hm_copy_to, tabInfo);
                cloudSelectDialog.showDialog();
                StatisticFacade.logButtonClick("DocMgr_DocOp_Copy");
                return true;
            }

            @Override
            public boolean onTabLongClick(final TabInfo tabInfo) {
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                // Copy is offered for files that are not starred.
                if (tabInfo.listHolder.itemType == 5 && !tabInfo.listHolder.starred) {
                    return true;
                }
                return false;
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_ic_file_copy;
            }


            @Override
            public int getTag() {
                return 25;
            }
            @Override
            public MenuItem2 getContentItem() {
                return null;
            }

            @Override
            public void bindTab(TabInfo tabInfo) {
            }
        };
        this.mergePdfItem = new MergePdfItem(this);
        this.reduceFileItem = new ReduceFileItem(this);
        this.shareTabItem = new TabItem() {
            @Override
            public String getText() {
                return FmResource.getString(R.string.nui_share);
            }

            // Accounts whose name equals the cloud documents name get the share dialog; every
            // other account goes to startTabTask with 1.
            @Override
            public boolean onTabClick(final TabInfo tabInfo) {
                if(currentAccount.account.getName().equals("Zaltero Cloud Documents")){
                    showShareDialog(tabInfo);
                }else {
                    startTabTask(tabInfo, 1);
                }
                return true;
            }

            @Override
            public boolean onTabLongClick(final TabInfo tabInfo) {
                if (tabInfo.listHolder.itemType == 15) {
                    return false;
                }
                if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                    return false;
                }
                // Share needs a file without a sync source.
                if(tabInfo.listHolder.itemType == 5){
                    return !tabInfo.listHolder.hasSyncSource();
                }
                return false;
            }

            @Override
            public int getIcon() {
                return R.drawable.nui_home_more_share;
            }

            @Override
            public int getTag() {
                return 20;
            }

            @Override
            public MenuItem2 getContentItem() {
                return null;
            }

            @Override
            public void bindTab(TabInfo tabInfo) {
            }
        };

        // Registration order is the order the layout receives the entries.
        AppManager.getInstance().getUiLayout().addTabItem(this.shareMailItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.shareClipItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.deleteItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.infoItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.uploadItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.syncItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.shareLinkItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.copyTabItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.mergePdfItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.renameItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.reduceFileItem);
        AppManager.getInstance().getUiLayout().addTabItem(this.shareTabItem);
    }



    /**
     * Adds the add-place row and, in three editions, the cloud documents row to the Files tab,
     * then builds toolbars, views and menu items. initToolbars runs first because
     * showFolderBrowser uses headerBar and titleItem.
     */
    void initViews2() {
        ImageView closeImage = new ImageView(AppManager.getInstance().getContext());
        closeImage.setImageResource(R.drawable.nui_tag_add_file);
        addPlaceItem = new MenuItemWithHeight(AppManager.getInstance().getContext(),
                200,
                FmResource.getString(R.string.fx_string_add_place),
                closeImage.getDrawable(),
                new MenuItemListener() {
                    @Override
                    public void onSelected(MenuItem2 item) {
                        showAddConnectionDialog();
                        StatisticFacade.logButtonClick("DocMgr_Files_AddAPlace");
                    }
                });
        addPlaceItem.getIconView().setThemeIconColorAttr(R.attr.theme_color_icon_i3_default);
        TabPageListener tabPageListener = (TabPageListener) AppManager.getInstance().getUiLayout().getTabView(2);
        tabPageListener.onActionItemClick(addPlaceItem);

        ImageView closeImage2 = new ImageView(AppManager.getInstance().getContext());
        closeImage2.setImageResource(R.drawable.nui_cloud_documents);
        currentItem = new MenuItemWithHeight(AppManager.getInstance().getContext(),
                2,
                FmResource.getString(R.string.cloud_docs),
                closeImage2.getDrawable(),
                new MenuItemListener() {
                    @Override
                    public void onSelected(MenuItem2 item) {
                        // Without a token the login dialog runs first, and the account opens only
                        // on success.
                        if(AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())){
                            AppZalteroAccount.fromModuleManager().showLoginDialog(AppManager.getInstance().getActivity(),
                                    new AbstractResultCallback<Void, Void, Void>() {
                                        @Override
                                        public void onResult(boolean success, Void data, Void options, Void error) {
                                            if(success){
                                                currentAccount  = cloudDocsSource;
                                                openAccountPage();
                                            }
                                        }
                                    });
                        }else {
                            currentAccount  = cloudDocsSource;
                            openAccountPage();
                        }
                    }
                });

        currentItem.getIconView().setThemeIconColorAttr(R.attr.theme_color_primary);
        backImage = new ImageView(AppManager.getInstance().getContext());
        currentItem.setThirdView(backImage);
        if (EditionConfig.isGoogleGenEdition() || EditionConfig.isCneduEdition() || EditionConfig.isJpEdition()
        ) {
            tabPageListener.onActionItemClick(currentItem);
        }
        initToolbars();
        initViews();
        initMenuItems();
    }



    // Downloads every cloud item into the local cache and points it at the local copy
    public void copyFiles(final ArrayList<FileListItem> items, final CompletionCallback2 callback) {
        // Runs on the UI thread and handles only items that have a source.
        showProgress();
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                List<FileListItem> filelist = new ArrayList<>();
                filelist.addAll(items);
                for (int i = 0; i < items.size(); i++) {
                    FileListItem item = items.get(i);
                    if (!TextUtils.isEmpty(item.source)) {
                        // The local path is the root, the source and the remote path: source
                        // 'Dropbox' with '/a.pdf' gives root + '/Dropbox/a.pdf'. An old copy is
                        // deleted first.
                        String name = StoragePaths.getRootPath() + "/" + item.source + item.path;
                        File file = new File(name);
                        if (file.exists())
                            file.delete();
                        // The last stored connection with that provider name wins; the drive and
                        // cloud documents sources use their own params.
                        CloudParams currentAccount2 = null;
                        for (int j = 0; j < accountList.size(); j++) {
                            if (accountList.get(j).account.getName().equals(item.source)) {
                                currentAccount2 = accountList.get(j);
                            }
                        }
                        if (item.source.equals("Zaltero Drive")) {
                            currentAccount2 = accountItem;
                        } else if (item.source.equals("Zaltero Cloud Documents")) {
                            currentAccount2 = cloudDocsSource;
                        }
                        // No account for the source fails with status -1.
                        if (currentAccount2 == null) {
                            dismissProgressDialog();
                            AppManager.getInstance().getStatistics();
                            ToastUtil.showToast(AppManager.getInstance().getContext().getString(R.string.cloud_createfailed));
                            callback.onComplete(status, items);
                            return;
                        }
                        status = currentAccount2.account.saveFile(AppManager.getInstance().getActivity(), currentAccount2, item, name, 0);
                        if (status == 0) {
                            filelist.get(i).path = name;
                        } else {
                            // On a failed download, each cloud item's current path is deleted if
                            // it exists, which removes the copies made so far, and the callback
                            // gets the error.
                            for (int j = 0; j < filelist.size(); j++) {
                                FileListItem fileItem = filelist.get(j);
                                if (fileItem.source != null) {
                                    File file2 = new File(fileItem.path);
                                    if (file2.exists()) {
                                        file2.delete();
                                    }
                                }
                            }
                            dismissProgressDialog();
                            AppManager.getInstance().getStatistics();
                            ToastUtil.showToast(AppManager.getInstance().getContext().getString(R.string.cloud_createfailed));
                            callback.onComplete(status, items);
                            break;
                        }
                    }
                }
                // Success needs the last download's 0; the items then carry their local paths.
                if (status == 0) {
                    dismissProgressDialog();
                    for (int j = 0; j < filelist.size(); j++) {
                        FileListItem fileItem = filelist.get(j);
                        if (fileItem.source != null) {
                            items.get(j).path = fileItem.path;
                        }
                    }
                    callback.onComplete(status, items);
                }
            }
        });
    }



    /**
     * Uploads a local file into the folder being browsed in the background; uiHandler case 12
     * reports to the SaveCloudUpload caller.
     */
    void uploadLocalFile(final String path) {
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                final Message msg = new Message();
                msg.what = 12;
                // OneDrive accounts upload straight away and pass the folder's sync path too.
                if (currentAccount.account.getName().equals("OneDrive") || currentAccount.account.getName().equals("OneDrive Business")) {
                    FileListItem currentFolder = fileListView.getCurrentDir();
                    FileListItem uploadFolder = new FileListItem();
                    uploadFolder.path = currentFolder.path;
                    uploadFolder.childName = currentFolder.childName;
                    uploadFolder.syncPath = currentFolder.syncPath;
                    msg.arg1 = currentAccount.account.uploadToFolder(AppManager.getInstance().getActivity(), currentAccount, uploadFolder, path, null, 0);
                    msg.obj = uploadFolder;
                } else {
                    String targetName = FileUtils2.getFileName(path);
                    // An existing file with the same name is deleted before uploading
                    for (FileListItem file : selectedFiles) {
                        if (!file.name.equals(targetName)) {
                            continue;
                        }
                        // Other providers first delete a listed file with the same name and stop
                        // with its code if that fails.
                        List<FileListItem> deleteList = new ArrayList<FileListItem>();
                        deleteList.add(file);
                        // The item is marked type 5 before it is deleted.
                        file.itemType = 5;
                        msg.arg1 = currentAccount.account.deleteItems(currentAccount, deleteList);
                        if (msg.arg1 != 0) {
                            uiHandler.sendMessage(msg);
                            return;
                        }
                        break;
                    }
                    FileListItem currentFolder = fileListView.getCurrentDir();
                    FileListItem uploadFolder = new FileListItem();
                    uploadFolder.path = currentFolder.path;
                    uploadFolder.childName = currentFolder.childName;
                    msg.arg1 = currentAccount.account.uploadToFolder(AppManager.getInstance().getActivity(), currentAccount, uploadFolder, path, null, 0);
                    // For these providers msg.obj carries the folder only on failure; on success
                    // it stays null.
                    if (msg.arg1 != 0) {
                        msg.obj = uploadFolder;
                        uiHandler.sendMessage(msg);
                        return;
                    }
                }
                uiHandler.sendMessage(msg);
            }
        });
    }



    void startDownload(final FileListItem item) {
        // A listing already in progress, or no chosen account, means nothing happens.
        if (isBusy)
            return;
        if (currentAccount.account == null)
            return;
        showProgress();
        // The empty view is hidden while the load runs.
        fileListView.hideEmptyView();
        isBusy = true;
        // selectedFiles is the list the file list view shows, so listChildren fills a copy in the
        // background and the copy replaces its content on the UI thread, just before the result.
        final List<FileListItem> items = new ArrayList<FileListItem>(selectedFiles);
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                final Message msg = new Message();
                msg.what = 1;
                // listChildren fills the copy that becomes selectedFiles, the same list
                // uploadLocalFile later scans for name clashes.
                msg.arg1 = currentAccount.account.listChildren(AppManager.getInstance().getActivity(), currentAccount, item, items);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        selectedFiles.clear();
                        selectedFiles.addAll(items);
                        // dispatchMessage runs case 1 at once on the UI thread, right after the
                        // listing swap.
                        uiHandler.dispatchMessage(msg);
                    }
                });
            }
        });
    }



    /**
     * Uploads the saved file back onto selectedItem in the background, and uiHandler case 10
     * reports. It is skipped for the drive account when editionCheckEnabled is set.
     */
    void openDownloaded(final String path) {
        if (EditionConfig.editionCheckEnabled && currentAccount.account.getName().equals("Zaltero Drive")) {
            return;
        }
        showProgress();
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 10;
                String fileNameWithoutExtension = FileUtils2.getFileNameWithoutExtension(path);
                String extension = FileUtils2.getExtension(path);
                String targetName = fileNameWithoutExtension + "_saveback." + extension;
                String fileName = FileUtils2.getFileName(path);
                List<FileListItem> fileItems = new ArrayList<FileListItem>();
                // A plain cache file uploads as it is. An encrypted one is decrypted into
                // cacheDir/.TU/ first, and that copy is uploaded.
                if (!isFirstLoad) {
                    msg.arg1 = currentAccount.account.uploadFile(currentAccount, selectedItem, path, null);
                } else {
                    String decryptedFile = cacheDir + ".TU/" + fileName;
                    File file = new File(decryptedFile);
                    File parentFile = file.getParentFile();
                    parentFile.mkdirs();
                    msg.arg1 = FmNativeUtil.decryptTmpFile(path, decryptedFile);
                    if (msg.arg1 == 0) {
                        msg.arg1 = currentAccount.account.uploadFile(currentAccount, selectedItem, decryptedFile, null);
                    }
                }
                uiHandler.sendMessage(msg);
            }
        });
    }



    /**
     * Tells openDownloaded whether the cache file needs decrypting before upload.
     */
    public void setLocalCopy(boolean isFirst) {
        isFirstLoad = isFirst;
    }



    /**
     * Makes the stored connection with this provider name and owner id current. An empty owner id,
     * or no match, leaves currentAccount as it was.
     */
    void addAccount(String accountSource, String ownerId) {
        for (CloudParams cp : accountList) {
            if (!AppCommonUtil.isEmpty(ownerId) && cp.ownerId.equals(ownerId) && cp.account.getName().equals(accountSource)) {
                currentAccount = cp;
                break;
            }
        }
    }



    /**
     * Builds a flat two-colour progress drawable; one clip drawable serves both progress layers.
     */
    public void setProgressColors(ProgressBar progressBar, int backgroundColor, int progressColor) {
        // Create background drawable
        ColorDrawable backgroundDrawable = new ColorDrawable(backgroundColor);
        ClipDrawable backgroundClip = new ClipDrawable(backgroundDrawable,
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // 10000 is ClipDrawable's top level, so the background always shows whole.
        backgroundClip.setLevel(10000);
        // Create progress drawable
        ColorDrawable progressDrawable = new ColorDrawable(progressColor);
        ClipDrawable progressClip = new ClipDrawable(progressDrawable,
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        // Combine drawables
        Drawable[] layers = new Drawable[3];
        layers[0] = backgroundClip; // Background
        layers[1] = progressClip;    // Secondary progress
        layers[2] = progressClip;    // Main progress
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Set IDs for layers
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        // Apply the progress drawable
        progressBar.setProgressDrawable(layerDrawable);
    }



    @Override
    public CloudProvider getAccount(String accountId) {
        if (accountId.equals("OneDrive Business")) {
            accountId = "OneDrive";
        }
        for (CloudProvider provider : fileItems) {
            if (provider.getName().equals(accountId)) {
                return provider;
            }
        }
        return null;
    }



    /**
     * Exact match only, unlike getAccount.
     */
    public boolean hasService(String account) {
        for (CloudProvider provider : fileItems) {
            if (provider.getName().equals(account)) {
                return true;
            }
        }
        return false;
    }



    /**
     * Warning dialog for cloud documents codes 1, 2, 3, 5, 6 and 8; other codes show an empty
     * message. Code 3 offers a subscription, 8 has OK only, and the rest have cancel only.
     */
    protected void showCloudError(final int errorCode) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String msg = "";
                switch (errorCode) {
                    case 1:
                        msg = FmResource.getString(R.string.cloud_docs_msg1);
                        break;
                    case 2:
                        msg = FmResource.getString(R.string.cloud_docs_msg2);
                        break;
                    case 3:
                        msg = FmResource.getString(R.string.cloud_docs_msg3);
                        break;
                    case 5:
                        msg = FmResource.getString(R.string.cloud_docs_msg5);
                        break;
                    case 6:
                        msg = FmResource.getString(R.string.cloud_docs_msg6);
                        break;
                    case 8:
                        msg = FmResource.getString(R.string.cloud_docs_msg8);
                        break;
                }
                actionDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                actionDialog.setTitleText(FmResource.getString(R.string.nui_warning));
                actionDialog.getInputView().setVisibility(View.GONE);
                actionDialog.getMessageView().setText(msg);
                actionDialog.getOkButton().setEnabled(true);
                actionDialog.getDialog().setCanceledOnTouchOutside(false);
                if (errorCode == 3) {
                    // Offer a subscription
                    actionDialog.getOkButton().setText(FmResource.getString(R.string.nui_subscription));
                    actionDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionDialog.dismiss();
                            PurchaseCallback callback = new PurchaseCallback() {
                                @Override
                                public void onPurchased(boolean success) {
                                }
                            };
                            BillingFacade.purchaseFromAccount(AppManager.getInstance().getActivity(), AppSku.ZALTERO_SUBSCRIBE_MOBILE, callback);
                        }
                    });
                } else if (errorCode == 8) {
                    actionDialog.getCancelButton().setVisibility(View.GONE);
                    actionDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionDialog.dismiss();
                        }
                    });
                } else {
                    actionDialog.getOkButton().setVisibility(View.GONE);
                }
                actionDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionDialog.dismiss();
                    }
                });
                actionDialog.show();
            }
        });
    }



    /**
     * Shows the add-connection dialog. showAddConnectionDialog must have built dialogView2 and
     * bottomBar3 first.
     */
    void showDialog() {
        addDialog = new ButtonDialog(activity == null ? AppManager.getInstance().getActivity() : activity);
        addDialog.setAnimationDuration(0L);
        addDialog.setCanceledOnTouchOutside(false);
        addDialog.setContentView(dialogView2);
        addDialog.setTitleView(bottomBar3.getContentView());
        backButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
        addDialog.show();
    }



    @Override
    public void initialize() {
        currentAccount = new CloudParams();
        accountItem = new CloudParams();
        cloudDocsSource = new CloudParams();

        clearSelection();
        AppManager.getInstance().getEventManager().addDocListener(docOpenListener);
        AppManager.getInstance().getEventManager().addActivityListener(keyListener);
        AppManager.getInstance().getEventManager().addSaveAsListener(saveAsListener);
        cloudDocsSource.account = getAccount("Zaltero Cloud Documents");
        cloudDocsSource.folderId = AppZalteroAccount.fromModuleManager().waitForAccessToken();
        cloudDocsSource.ownerId = AppZalteroAccount.fromModuleManager().getLastEmail();
        cloudDocsSource.parentId = AppZalteroAccount.fromModuleManager().getDisplayName();
        refreshAccountItems();
        AppManager.getInstance().getResourceManager().registerAction("UpdateCDSpace", new ActionHandler() {
            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> resultCallback) {
                refreshStorageUsage();
                return 0;
            }
        });

        AppManager.getInstance().getEventManager().addDocChangeListener(new DocChangeListener() {
            @Override
            public void onDocModeChanged(boolean b) {
            }

            @Override
            public void onDocPathChanged(String oldPath, String newPath, String origin) {
                // When a document's path changes, the original path is uploaded back.
                openDownloaded(origin);
            }
        });
        initUploadToolbar();

        registerCommands();

        // Registers downloadListener so the reader hands cloud cache paths to it.
        AppManager.getInstance().getSettingsManager().addHandler(downloadListener, 0);
        AppManager.getInstance().getResourceManager().registerAction("OpenCoperationSyncFolder", new ActionHandler() {
            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> resultCallback) {
                // Opens a cloud documents item by fetching its details in the background.
                final FileListItem item = (FileListItem) params.getValue(1);
                showProgress();
                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        cloudDocsSource.account.fetchDetails(item, cloudDocsSource, new CloudProvider.ResultListener() {
                            @Override
                            public void onResult(boolean isSuccess) {
                                dismissProgressDialog();
                            }
                        });
                    }
                });
                return 0;
            }
        });
    }



    /**
     * Shows one processing dialog on the UI thread; a call while it shows does nothing.
     */
    void showProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog2 == null || !progressDialog2.isShowing()) {
                    progressDialog2 = DialogFactory.createProgressDialog(activity == null ? AppManager.getInstance().getActivity() : activity);
                    progressDialog2.setCancelable(false);
                    progressDialog2.setIndeterminate(false);
                    progressDialog2.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
                    progressDialog2.show();
                }
            }
        });
    }



    /**
     * Starts the named provider's login under a new id. Success posts what 7 with the two strings
     * in order, and failure posts arg1 8. Nothing happens for an unknown name.
     */
    void setTitleName(String title) {
        CloudProvider provider = getAccount(title);
        if (provider != null) {
            showProgress();
            currentTaskId = UUID.randomUUID().toString();
            provider.login(AppManager.getInstance().getActivity(), currentTaskId, new CloudProvider.StatusListener() {
                @Override
                public void onStatus(int result, String ownerId, String accountToken) {
                    Message msg = new Message();
                    msg.what = 7;
                    if (result == 0) {
                        msg.arg1 = 0;
                        List<String> data = new ArrayList<String>();
                        data.add(ownerId);
                        data.add(accountToken);
                        msg.obj = data;
                        uiHandler.sendMessage(msg);
                    } else {
                        msg.arg1 = 8;
                        uiHandler.sendMessage(msg);
                    }

                }
            });
        }
    }



    /**
     * Opens the task list. The hotspot is cleared and pendingTasks reloaded, and progressBars and
     * textViews are cleared first so populateTaskList refills them in step with the queue. The
     * dialog starts on the download tab.
     */
    void showTaskListDialog() {
        AppManager.getInstance().getPreferences().putBoolean(TaskKeys.getNewTaskKey(), HAVE_NEW_TASK, false);
        addButton.getImageView().setHotspot(false);
        progressBars.clear();
        textViews.clear();
        loadTasksFromDatabase();
        taskListView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout._30500_cloud_task_list, null);
        uploadLayout = (RelativeLayout) taskListView.findViewById(R.id.upload_rl);
        downloadLayout = (RelativeLayout) taskListView.findViewById(R.id.download_rl);
        final UIThemeImageView uploadBtn = (UIThemeImageView) taskListView.findViewById(R.id.tasklist_upload_btn);
        final UIThemeImageView downloadBtn = (UIThemeImageView) taskListView.findViewById(R.id.tasklist_download_btn);
        final View uploadLine = taskListView.findViewById(R.id.tasklist_upload_btn_line);
        final View downloadLine = taskListView.findViewById(R.id.tasklist_download_btn_line);
        uploadListLayout = (LinearLayout) taskListView.findViewById(R.id.upload_list);
        downloadListLayout = (LinearLayout) taskListView.findViewById(R.id.download_list);
        emptyHint = (TextView) taskListView.findViewById(R.id.task_empty);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
                uploadBtn.setThemeIconColorAttr(R.attr.theme_color_icon_i3_default);
                downloadBtn.setThemeIconColorAttr(R.attr.theme_color_primary);
                uploadLine.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey));
                downloadLine.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
                if (hasPendingItem()) {
                    emptyHint.setVisibility(View.GONE);
                } else {
                    emptyHint.setVisibility(View.VISIBLE);
                }
            }
        });
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadLayout.setVisibility(View.VISIBLE);
                downloadLayout.setVisibility(View.GONE);
                uploadBtn.setThemeIconColorAttr(R.attr.theme_color_primary);
                downloadBtn.setThemeIconColorAttr(R.attr.theme_color_icon_i3_default);
                uploadLine.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
                downloadLine.setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey));
                if (hasActiveTransfer()) {
                    emptyHint.setVisibility(View.GONE);
                } else {
                    emptyHint.setVisibility(View.VISIBLE);
                }
            }
        });
        populateTaskList();
        taskDialog = new ButtonDialog(AppManager.getInstance().getActivity(), ThemeUtil2.getFullscreenDialogTheme());
        taskDialog.applyWindowFlags();
        BaseBar2 baseBar = new BaseBar2(AppManager.getInstance().getContext());
        ToolbarItem closeButton = new ToolbarItem(AppManager.getInstance().getContext());
        closeButton.setText(FmResource.getString(R.string.fx_string_close));
        closeButton.setTextSize(((ScreenUtils) null).pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        closeButton.setItemStyle(R.attr.theme_color_primary);
        baseBar.addItemAt(closeButton, IUIBaseBar.ItemPosition.Position_LT);
        baseBar.setTitleStyle(FmResource.getPrefixedString("", R.string.fm_menu_tasklist), ((ScreenUtils) null).pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)), R.attr.theme_color_text_t4_text);
        baseBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        taskDialog.setTitleView(baseBar.getContentView());
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                taskDialog.dismiss();
            }
        });
        taskDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        taskDialog.setContentView(taskListView);
        taskDialog.show();
        // Start on the download tab
        downloadBtn.callOnClick();
    }


    
    @Override
    public boolean loadModule()
    {
        // Creates the tables before any task or connection is read.
        ensureCloudTables();
        File dirTmp = new File(LOCAL_CLOUD_DIR + "Tmp/");
        File dirTmp2 = new File(LOCAL_CLOUD_DIR + ".Tmp/");
        if (dirTmp.exists())
        {
            FileUtils2.clearDirectoryContents(dirTmp, true);
        }
        if( dirTmp2.exists())
        {
            FileUtils2.clearDirectoryContents(dirTmp2, true);
        }
        // Empties the whole cloud cache, so cached copies do not survive a load.
        File dirCache = new File(cacheDir);
        FileUtils2.clearDirectoryContents(dirCache, true);
        
        accountName = "";
        // Builds rows, toolbars, views and menu items; the scroll listener below needs
        // fileListView.
        initViews2();
        
        AppManager.getInstance().getEventManager().addScrollListener(fileEventListener);
        return true;
    }


    
    @Override
    public String getName()
    {
        return "cloud";
    }



    /**
     * Treats the document as PDF/A when its catalog's Metadata stream contains
     * 'pdfaid:conformance'. No catalog, metadata or stream, or an SDK error, gives false.
     */
    public boolean isPdfaCompliant(@NonNull PDFDoc pdfDoc)
    {
        if (pdfDoc.isEmpty())
        {
            return false;
        }

        try
        {
            PDFDictionary catalog = pdfDoc.getCatalog();
            if (catalog == null)
            {
                return false;
            }

            PDFObject metaobj = catalog.getElement("Metadata");
            if (metaobj == null)
            {
                return false;
            }

            PDFStream metadata = metaobj.getStream();
            if (metadata == null)
            {
                return false;
            }

            int size = metadata.getDataSize(false);
            byte[] byData = new byte[size];
            metadata.getData(false, size, byData);

            // Decoded with the platform default charset.
            String xmlContent = new String(byData);
            xmlContent = xmlContent.trim();
            return xmlContent.indexOf("pdfaid:conformance") != -1;
        }
        catch (PDFException e)
        {
            e.printStackTrace();
            return false;
        }
    }


    
    void dismissProgressDialog()
    {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if( progressDialog2 != null && progressDialog2.isShowing() )
                {
                    try
                    {
                        progressDialog2.dismiss();
                    }
                    catch (Exception e)
                    {
                        // A dismiss that throws drops the reference, so the next showProgress
                        // creates a new dialog.
                        progressDialog2 = null;
                    }
                }
            }
        });
    }



    /**
     * Public access to findAccount.
     */
    public CloudParams findAccount2(String name, String userId)
    {
        return findAccount(name, userId);
    }



    /**
     * Shows progress and runs DownloadTask in the background with the given mode.
     */
    void startTabTask(TabItem.TabInfo tabInfo, int mode)
    {
        showProgress();
        AppManager.getInstance().getMainHandler().runInBackground(new DownloadTask(this, mode, tabInfo));
    }



    @Override
    public int queryStatus(int taskid, final long index, final long total, final long retryTime, final long curSize)
    {
        final int taskId = taskid;

        if( progressBars.size() > 0 )
        {
            // find the progress bar of this task, the first one if none matches
            int progressIndex = 0;
            for(int i = 0; i < progressBars.size(); i++)
            {
                final CloudTransferTask task = pendingTasks.get(i);
                if( taskId == task.option )
                {
                    progressIndex = i;
                    break;
                }
            }
            final ProgressBar progressBar = progressBars.get(progressIndex);
            final long total2 = pendingTasks.get(progressIndex).fileSize;
            // Sizes are cast to int for the bar.
            final long index2 = curSize + total > total2 ? total2 : curSize + total;
            final int i = progressIndex;
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    progressBar.setMax((int)total2);
                    progressBar.setProgress((int)index2);
                    textViews.get(i).setText(FileUtils2.formatSize(index2) + "/" + FileUtils2.formatSize(total2));
                }
            });
        }

        return 0;
    }



    /**
     * Reduces a PDF's size. A progress panel shows (a dialog on large screens, a bottom popup on
     * phones) while optimizeAsync runs on the io scheduler. On success the result is saved beside
     * the original with a '_reduce' suffix, the original is deleted and both sizes are shown.
     */
    void showReduceResult(String path)
    {
        View view = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_reduce_progress_dlg, null);
        ImageView ivStop = view.findViewById(R.id.saveas_optimize_stop);
        UICircleProgressBar circleProgressBar = view.findViewById(R.id.saveas_optimize_progress);
        View mResultContainer = view.findViewById(R.id.reduce_result_container);
        mResultContainer.setVisibility(View.GONE);
        ImageView leftIcon = view.findViewById(R.id.reduce_result_left_icon);
        ImageView rightIcon = view.findViewById(R.id.reduce_result_right_icon);
        ImageView arrowIcon = view.findViewById(R.id.reduce_result_arrow);
        TextView promptText = view.findViewById(R.id.reduce_prompt_tv);
        RelativeLayout bottomBar = view.findViewById(R.id.reduce_result_bottombar);

        View btnOpenFolder = view.findViewById(R.id.reduce_result_openfolder_bt);
        View btnOpenFile = view.findViewById(R.id.reduce_result_openfile_bt);

        if (ScreenUtils.isLargeScreen())
        {
            deleteDialog = new ButtonDialog(AppManager.getInstance().getActivity(), false, 0, ScreenUtils.getPanelHeight());
            deleteDialog.setTitleView(null);
            deleteDialog.setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            deleteDialog.setCanceledOnTouchOutside(false);
            deleteDialog.setContentView(view);
            deleteDialog.showDialog();
        }
        else
        {
            popupFragment = UIPopupFragment.create(AppManager.getInstance().getActivity(), view, "reduce_result", true, false);
            popupFragment.setWidth(ScreenUtils.getScreenWidth());
            popupFragment.setHeight(ScreenUtils.dpToPx(200.0F));
            popupFragment.showAtLocation(AppManager.getInstance().getUiLayout().getRootView(), Gravity.BOTTOM, 0, 0);
        }

        // Shared stop flag: the stop icon sets index 0, which optimizeDocument checks after each
        // step.
        final FmParams params = new FmParams();

        ivStop.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ScreenUtils.isLargeScreen())
                {
                    deleteDialog.dismiss();
                }
                else
                {
                    popupFragment.dismiss();
                }

                params.setValue(0, 1);
            }
        });

        btnOpenFile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ScreenUtils.isLargeScreen())
                {
                    deleteDialog.dismiss();
                }
                else
                {
                    popupFragment.dismiss();
                }
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // currentTitle holds the reduced file's path once it is saved.
                        if(!TextUtils.isEmpty(currentTitle)){
                            AppManager.getInstance().getReadManager().openDocument(currentTitle);
                        }
                    }
                });
            }
        });

        btnOpenFolder.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ScreenUtils.isLargeScreen())
                {
                    deleteDialog.dismiss();
                }
                else
                {
                    popupFragment.dismiss();
                }
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(!TextUtils.isEmpty(currentTitle)){
                            AppModule filelistMoudle = AppManager.getInstance().findModule("LocalFile");
                            if (filelistMoudle != null){
                                ((LocalFileModule) filelistMoudle).openFolder(FileUtils2.getParentDir(currentTitle));
                            }
                        }
                    }
                });
            }
        });

        Runnable failedProgress = new Runnable()
        {
            @Override
            public void run()
            {
                circleProgressBar.setVisibility(View.GONE);
                mResultContainer.setVisibility(View.VISIBLE);
                String text = FmResource.getString(R.string.nui_reduce_failed);
                promptText.setText(text);
                leftIcon.setVisibility(View.INVISIBLE);
                rightIcon.setVisibility(View.INVISIBLE);
                arrowIcon.setImageResource(R.drawable.nui_reduce_failed);
            }
        };

        try
        {
            final PDFDoc pdfDoc = new PDFDoc(path);
            int ret = pdfDoc.load(null);
            // A loaded PDF/A document is freed before failing; a load failure fails directly.
            if (ret == 0 && isPdfaCompliant(pdfDoc))
            {
                failedProgress.run();
                pdfDoc.delete();
                return;
            }
            if (ret != 0)
            {
                failedProgress.run();
                return;
            }
            // Documents that are restricted or lack edit, annotation or content rights fail at
            // once.
            if (AppManager.getInstance().getReadManager().isRestricted(pdfDoc) || !PdfDocUtil.canEditContent(pdfDoc)
                    || !PdfDocUtil.canModifyAnnotations(pdfDoc) || !PdfDocUtil.canEditDocument(pdfDoc))
            {
                failedProgress.run();
                return;
            }

            final AbstractResultCallback<Integer, Integer, Void> callback = new AbstractResultCallback<Integer, Integer, Void>()
            {
                @Override
                public void onResult(boolean success, final Integer progress, final Integer state, Void result)
                {
                    if (success)
                    {
                        switch (state)
                        {
                            case 0:
                                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Progress only moves forward.
                                        if (progress > circleProgressBar.getProcess())
                                        {
                                            circleProgressBar.setProgress(progress);
                                        }
                                    }
                                });

                                break;
                            case 1:

                                // A free name with '_reduce' added, from getUniquePathWithSuffix.
                                String destFilePath = FileUtils2.getUniquePathWithSuffix(path, "_reduce");
                                try
                                {
                                    pdfDoc.saveAs(destFilePath, 16);
                                    pdfDoc.delete();
                                    currentTitle = destFilePath;
                                    AppManager.getInstance().getEventManager().dispatchContentRemoved(destFilePath);

                                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            circleProgressBar.setVisibility(View.GONE);
                                            mResultContainer.setVisibility(View.VISIBLE);
                                            bottomBar.setVisibility(View.VISIBLE);
                                            if (!ScreenUtils.isLargeScreen())
                                            {
                                                // The phone popup grows to fit the result bar.
                                                popupFragment.update(ScreenUtils.getScreenWidth(), ScreenUtils.dpToPx(245.0F));
                                            }
                                            long originalSize = FileUtils2.getFileSize(path);
                                            long reducedSize = FileUtils2.getFileSize(destFilePath);
                                            String originalSizeStr = FileUtils2.formatFileSize(originalSize);
                                            String reducedSizeStr = FileUtils2.formatFileSize(reducedSize);
                                            String toast = String.format(FmResource.getString(R.string.rv_saveas_optimize_toast), originalSizeStr, reducedSizeStr);
                                            promptText.setText(toast);
                                            File originalFile = new File(path);
                                            if (originalFile.exists())
                                            {
                                                originalFile.delete();
                                            }
                                            // A larger original means the file shrank; the icons
                                            // show which way it went.
                                            if (originalSize > reducedSize)
                                            {
                                                //正常压缩
                                                leftIcon.setImageResource(R.drawable.nui_reduce_blank_big);
                                                rightIcon.setImageResource(
                                                        ThemeUtil2.isWhiteBackground() ? R.drawable.nui_reduce_result_small_biz_dark : R.drawable.nui_reduce_result_small_biz);
                                            }
                                            else
                                            {
                                                leftIcon.setImageResource(R.drawable.nui_reduce_blank_small);
                                                rightIcon.setImageResource(
                                                        ThemeUtil2.isWhiteBackground() ? R.drawable.nui_reduce_result_big_biz_dark : R.drawable.nui_reduce_result_big_biz);
                                            }
                                        }
                                    });
                                }
                                catch (Exception e)
                                {
                                    // If saving fails, the original file is still deleted and the
                                    // failure view is shown.
                                    e.printStackTrace();
                                    pdfDoc.delete();
                                    File file = new File(path);
                                    if (file.exists())
                                    {
                                        file.delete();
                                    }
                                    AppManager.getInstance().getMainHandler().runOnUiThread(failedProgress);
                                }

                                break;
                        }
                    }
                    else
                    {
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // -1 (stopped) and -2 (not finished) show the failure view.
                                switch (state)
                                {
                                    case -2:
                                    case -1:
                                        failedProgress.run();
                                        break;
                                }
                            }
                        });
                    }
                }
            };

            final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
            mCompositeDisposable.add(optimizeAsync(pdfDoc, params, callback).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>()
                    {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception
                        {
                            // A false result frees the document and shows failure; true is handled
                            // in the callback's case 1.
                            if (aBoolean != null && !aBoolean)
                            {
                                pdfDoc.delete();
                                failedProgress.run();
                            }
                        }
                    }, new Consumer<Throwable>()
                    {
                        @Override
                        public void accept(Throwable throwable) throws Exception
                        {
                            throwable.printStackTrace();
                            failedProgress.run();
                        }
                    }));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    @Override
    public void setAccount(CloudProvider provider)
    {
        fileItems.add(provider);
        String name = provider.getName();
        if( !name.equals("Zaltero Drive") && !name.equals("Zaltero Cloud Documents") && !name.equals("OneDrive Business"))
        {
            selectedItems.add(provider);
        }
    }



    protected List<CloudParams> getAccounts()
    {
        return accountList;
    }



    @Override
    public void updateTheme()
    {
        if( taskDialog != null && taskDialog.isShowing() )
        {
            if( taskListView.findViewById(R.id.upload_rl).getVisibility() == View.VISIBLE )
            {
                taskListView.findViewById(R.id.tasklist_upload_btn_line).setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
                taskListView.findViewById(R.id.tasklist_download_btn_line).setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey));
            }
            else
            {
                taskListView.findViewById(R.id.tasklist_upload_btn_line).setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey));
                taskListView.findViewById(R.id.tasklist_download_btn_line).setBackgroundColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
            }
            
            Iterator<ProgressBar> it = progressBars.iterator();
            while( it.hasNext() )
            {
                ProgressBar bar = it.next();
                setProgressColors(bar, ThemeUtil2.resolveThemeColor(R.attr.theme_color_background_b2_grey),
                        ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
            }
        }

        fileListView.updateEmptyIcon();
      fileListView.refresh(false);

        if (folderPickerDialog != null)
            folderPickerDialog.refresh();
        if (progressDialog != null)
        {
            progressDialog.refresh();
        }

        if( sortMenu != null && sortMenu.isShowing2() )
            sortMenu.hide();
    }


    
    /**
     * Account-row icon for a provider. Unknown names give 0, which callers treat as no icon.
     */
    protected int getAccountIconRes(String name)
    {
        if( name.equals("Google Drive") )
            return R.drawable.nui_cloud_account_google;
        if( name.equals("Dropbox") )
            return R.drawable.nui_cloud_account_dropbox;
        if( name.equals("Box") )
            return R.drawable.nui_cloud_account_box;
        if( name.equals("OneDrive") )
            return R.drawable.nui_cloud_account_onedrive;
      if( name.equals("OneDrive Business") )
         return R.drawable.nui_cloud_account_onedrive;
        return 0;
    }

}
