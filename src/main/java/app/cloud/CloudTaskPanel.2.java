package app.cloud;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.event.IUISaveasEventListener;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.ActivityListener;
import com.fx.app.handlers.Handler2;
import com.fx.app.read.ReaderDocManager;
import com.fx.app.ui.TabItem;
import com.fx.app.ui.TabPageListener;
import com.fx.data.BaseFileReader;
import com.fx.data.BaseFileWriter;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.syncfolder.SyncFolderManager2;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.fileselect.FolderSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.imp.FileBrowserView;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.ToolbarItem;
import app.menu.MenuItemWithHeight;
import app.filebrowser.sort.LocalFileModule;
import app.filebrowser.sort.SortMenu;
import app.convert.create.ConvertCreateController;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.display.DeviceUtil;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;
import app.share2.ContentTypes;
import app.toast.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Module behind the cloud tab. Most UI updates reach it as numbered messages on uiHandler; file
 * opening for cloud paths goes through downloadListener.
 */
public class CloudTaskPanel extends AppModule.ModuleAdapter implements EventSource {

    static {
        String cloudRoot = StoragePaths.getRootPath() + "/Zaltero cloud/";
    }

    public static final String CLOUD_DOCUMENTS_DIR = StoragePaths.getRootPath() + "/Zaltero Cloud Documents/";
    public static final String LOCAL_CLOUD_DIR = Environment.getExternalStorageDirectory() + File.separator + "Zaltero" + "/Zaltero cloud/";
    public static final String TEMP_DIR = StoragePaths.getCachePath() + "/Zaltero cloud/.Tmp/";

    protected CloudParams currentAccount;//当前访问的云服务器
    protected CloudParams accountItem;
    protected CloudParams pendingAccount;
    private String currentPath;
    FileBrowserView fileListView;
    private String currentFolderName;
    private boolean isFirstLoad;

    FileSelectDialog progressDialog;
    private boolean isDownloading;
    private static long readHandle;
    private RandomAccessFile readFile;
    private int readFileSize;
    private FileOutputStream targetStream;
    private int targetSize;
    private static long lastClickTime;

    private boolean isBusy;


    /**
     * These are static, so every instance of the panel shares the task index, the pending task id
     * and the queue.
     */
    public static int activeTaskIndex = -1;
    public static String currentTaskId = "";
    private static int maxConcurrentTasks = 1;
    private static ArrayList<CloudTransferTask> pendingTasks = new ArrayList<>();

    ConfirmDialog confirmDialog2;
    ConfirmDialog actionDialog;

    private ButtonDialog confirmDialog;
    private ButtonDialog addDialog;

    private FolderSelectDialog folderPickerDialog;
    View dialogView;
    String accountName;
    private String cacheDir;


    private ArrayList<ProgressBar> progressBars = new ArrayList<>();
    private ArrayList<TextView> textViews = new ArrayList<>(0);
    private ArrayList<ImageView> deleteIcons = new ArrayList<>();
    private MenuItemWithHeight accountMenuItem;

    ToolbarItem addButton;
    ToolbarItem moreButton;
    ToolbarItem actionButton;
    ToolbarItem moveButton;
    ToolbarItem copyItem;
    private ImageView accountIcon;
    private ImageView backImage;
    RelativeLayout bottomBar2;
    TextView titleText;
    ViewGroup contentContainer2;
    View emptyView;
    private TabItem bottomSheet;
    boolean isLoading2;
    BaseBar2 bottomBar;
    BaseBar2 toolbar;
    BaseBar2 moreItem;
    MenuItemWithHeight addPlaceItem;
    MenuItemWithHeight shareItem;
    MenuItemWithHeight copyButton;
    SortMenu sortMenu;
    private ResultCallback<FmParams, Void, Void> loadTask;


    public static String HAVE_NEW_TASK = "havenewtask";

    interface PathCallback {
        public void onAccountClick(String name);
    }

    List<CloudProvider> fileItems = new ArrayList<>();
    List<CloudProvider> selectedItems = new ArrayList<>();
    List<FileListItem> selectedFiles = new ArrayList<>();

    private boolean downloadStarted = false;
    private int errorCode;
    private String lastErrorMessage = "";
    ConvertCreateController cloudAccount;

    /**
     * Reader hook for cloud paths. canHandle resets the error state and the run-once flag, handle
     * prepares a source and a hidden working copy, and applyRange decides whether that copy
     * replaces the original.
     */
    Handler2 downloadListener = new Handler2() {
        @Override
        public boolean canHandle(String path, BaseFileReader baseFileReader) {
            // Clear the results of any earlier file, so an error from a previous open is not
            // reported for this one.
            errorCode = 0;
            lastErrorMessage = "";
            downloadStarted = false;
            return isCloudSubFolder(path);
        }

        @Override
        public void handle(final String path, BaseFileReader reader, final ResultCallback<BaseFileReader, BaseFileWriter, String> resultCallback) {
            // The progress UI is shown before posting; every path through the posted runnable
            // hides it again before calling resultCallback.
            showProgress();
            AppManager.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The preparation runs at most once per canHandle call. A repeated handle
                    // still reaches the onResult below and reports the state left by the first
                    // run.
                    if (!downloadStarted) {
                        downloadStarted = true;
                        File fileCheck = new File(path);
                        if (!fileCheck.exists()) {
                            downloadFile(path);
                            // Error code 55 maps to the "file not exist" text and 2 to the
                            // unknown-error text. Any other nonzero code gets the download-failed
                            // text with the file name.
                            if (errorCode != 0) {
                                if (errorCode == 55) {
                                    lastErrorMessage = FmResource.getString(R.string.file_not_exist);
                                } else if (errorCode == 2) {
                                    lastErrorMessage = FmResource.getString(R.string.rv_unknown_error);
                                } else {
                                    lastErrorMessage = String.format(FmResource.getString(R.string.nui_download_failed), FileUtils2.getFileName(path));
                                }
                                hideProgress();
                                // Return early so a failed download never creates the working copy
                                // or opens native handles.
                                resultCallback.onResult((errorCode == 0), readCallback, writeCallback, lastErrorMessage);
                                return;
                            }
                        }
                        currentPath = path;
                        // hidden working copy next to the original file
                        cacheDir = FileUtils2.getParentDir(path) + "/." + FileUtils2.getFileName(path);
                        // Plain local files are read through a RandomAccessFile and copied into a
                        // FileOutputStream. Both native handles stay 0 on this branch.
                        if (isLocalFile(path)) {
                            readHandle = 0;
                            lastClickTime = 0;
                            try {
                                File file = new File(path);
                                readFileSize = (int) file.length();
                                readFile = new RandomAccessFile(file, "r");
                                File targetFile = new File(cacheDir);
                                targetFile.createNewFile();
                                targetStream = new FileOutputStream(targetFile);
                                targetSize = (int) targetFile.length();
                            } catch (Exception e) {
                                errorCode = -1;
                                lastErrorMessage = FmResource.getString(R.string.rv_unknown_error);
                            }
                        } else {
                            // The other branch uses native crypto handles: a reader on the source
                            // and, in lastClickTime, a writer on the working copy. A result of 0
                            // means creation failed.
                            readHandle = FmNativeUtil.createCloudCryptoReader(DeviceUtil.getAppId(), path);

                            File targetFile = new File(cacheDir);
                            try {
                                targetFile.createNewFile();
                                lastClickTime = FmNativeUtil.createCloudCryptoWriter(DeviceUtil.getAppId(), cacheDir);
                                // Both handles must be nonzero; if either one is 0, the whole open
                                // is reported as an unknown error.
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
                    // This success check is errorCode == 0, so an exception in either branch above
                    // turns into a failed result with the unknown-error text.
                    hideProgress();
                    resultCallback.onResult((errorCode == 0), readCallback, writeCallback, lastErrorMessage);
                }
            });
        }

        @Override
        public void applyRange(ReaderDocManager.DocHistoryEntry range, ReaderDocManager.DocHistoryEntry range1, ResultCallback<Void, Void, Void> resultCallback) {
            try {
                // The working copy replaces the original only when it holds data and an account is
                // selected. saveCallback is kept so that message 10 can report the outcome later.
                if (FileUtils2.getFileSize(cacheDir) > 0 && currentAccount != null) {
                    FileUtils2.renameFile(cacheDir, currentPath);
                    FileUtils2.deletePath(cacheDir);
                    cacheDir = null;
                    saveCallback = resultCallback;
                    openDownloaded(currentPath);
                    // The native reader is released on both branches once the working copy has
                    // been handled.
                    if (readHandle != 0) {
                        FmNativeUtil.releaseCloudCryptoReader(readHandle);
                    }
                } else {
                    // Nothing to upload, so the temp folder is cleared and the caller is answered
                    // right away with success.
                    saveCallback = null;
                    FileUtils2.deletePath(TEMP_DIR);
                    isFirstLoad = false;
                    if (readHandle != 0) {
                        FmNativeUtil.releaseCloudCryptoReader(readHandle);
                    }
                    resultCallback.onResult(true, null, null, null);
                }
                // The local-file reader is closed on every path, and a failure to close it is
                // ignored.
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

    private ResultCallback<Void, Void, Void> saveCallback = null;

    /**
     * Once any document opens, dismiss the cloud dialogs that are still showing so none stays on
     * top of the reader.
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

    ActivityListener keyListener = new ActivityListener() {
        @Override
        public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
            // Back keys are handled only while tab 2 is current, and there only once the
            // preference progress has reached 100.
            if (AppManager.getInstance().getUiLayout().getCurrentTab() != 2) {
                return false;
            }
            if (AppManager.getInstance().getUiLayout().getCurrentTab() == 2 && AppManager.getInstance().getPreferenceKeys().getProgress() != 100) {
                return false;
            }
            // A pending task id is cancelled by posting message 7 with arg1 1. That runs the
            // failure branch of case 7, which clears the id and shows the auth-failed toast.
            if (!AppCommonUtil.isEmpty(currentTaskId)) {
                currentTaskId = "";
                Message msg = new Message();
                msg.what = 7;
                msg.arg1 = 1;
                uiHandler.sendMessage(msg);
                return true;
            } else {
                // Leave the current task view before doing any folder navigation.
                if (isLoading2) {
                    isLoading2 = false;
                    resetCurrentTaskView();
                    return true;
                } else if (fileListView.getCurrentPath().equals("/")) {
                    AppManager.getInstance().getPreferenceKeys().setCurrentTabIndex(-1);
                    ((TabPageListener) AppManager.getInstance().getUiLayout().getTabAt(2)).setDetailView(null);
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

    private final IUISaveasEventListener saveAsListener = new IUISaveasEventListener.a() {
        @Override
        public void saveasFinished(boolean success, String targetPath) {
            // Only successful save-as results into a cloud subfolder are handled. The old working
            // copy is dropped and the saved file is opened.
            if (!success || !isCloudSubFolder(targetPath)) {
                return;
            }
            FileUtils2.deletePath(cacheDir);
            cacheDir = null;
            isFirstLoad = false;
            openDownloaded(targetPath);
        }
    };

    /**
     * Bound to the main looper, so each case may touch views directly no matter which thread sent
     * the message.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Messages 8 and 9 both carry a progress value in arg1.
                case 8:
                case 9:
                    onProgressUpdate(msg.arg1);
                    break;
                // An arg1 of 0 refreshes the list, 13 only updates the title from the current
                // account, and any other value is a refresh failure. isBusy is cleared in every
                // case.
                case 1:
                    if (msg.arg1 == 0) {
                        fileListView.refresh(false);
                        titleText.setText(currentFolderName);
                    } else if(msg.arg1 == 13){
                        String name = currentAccount.provider.getName();
                        setTitleName(name);
                    } else {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(AppManager.getInstance().getContext().getString(R.string.cloud_refreshfailed));
                    }
                    isBusy = false;
                    hideProgress();
                    break;
                // A delete result always ends an active task view first, whether the delete worked
                // or not.
                case 2:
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
                    hideProgress();
                    break;
                case 3:
                    hideProgress();
                    if (msg.arg1 == 0) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(AppManager.getInstance().getContext().getString(R.string.cloud_renamesuccess));
                        fileListView.refresh(true);
                        // obj holds the old path at index 0 and the new path at index 1. An arg2
                        // of 6 marks the renamed item as a folder.
                        List<String> arg = (List<String>) msg.obj;
                        boolean isFolder = msg.arg2 == 6;
                        AppManager.getInstance().getEventManager().notifyRenamed(isFolder, arg.get(0), arg.get(1));

                    } else {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(AppManager.getInstance().getContext().getString(R.string.cloud_renamefailed));
                    }
                    break;
                case 4:
                    if (msg.arg1 == 0) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showError(AppManager.getInstance().getContext().getString(R.string.cloud_sharesuccess));
                        // obj holds two strings here, while message 5 carries a single String in
                        // obj.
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
                    hideProgress();
                    break;
                // The task id is cleared first, so a later back key no longer sees an
                // authorisation as pending.
                case 7:
                    currentTaskId = "";
                    if (msg.arg1 == 0) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showToast(R.string.cloud_confirmauthsuccess);
                        List<String> result = (List<String>) msg.obj;
                        // Only the literal name checked here switches to the signed-in app
                        // account; any other provider is added from result entries 0 and 1.
                        if (result.get(0).equals("Zaltero Drive")) {
                            setAccountMode(true);
                            accountItem.provider = getAccount(result.get(0));
                            accountItem.accessToken = AppZalteroAccount.fromModuleManager().waitForAccessToken();
                            accountItem.email = AppZalteroAccount.fromModuleManager().getLastEmail();
                            accountItem.displayName = AppZalteroAccount.fromModuleManager().getDisplayName();
                            hideProgress();
                            accountName = accountItem.provider.getName();
                            switchAccount();
                        } else {
                            resetAccountView();
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                closeAccountDialog();
                            }
                            addAccount(result.get(0), result.get(1));
                            hideProgress();
                            // Two entries mean "open the account page". A third entry is a file
                            // path that is opened instead.
                            if (result.size() < 3) {
                                accountName = currentAccount.provider.getName();
                                openAccountPage();
                            } else {
                                AppManager.getInstance().getReadManager().openFilePath(result.get(2));
                            }
                        }
                    } else {
                        hideProgress();
                        AppManager.getInstance().getStatistics();
                        ToastUtil.showToast(R.string.cloud_confirmauthfailed);
                    }
                    break;
                // The list in obj is passed to loadTask under key 1. The message is dropped when
                // no load task is registered.
                case 12:
                    if (loadTask != null) {
                        FmParams params = new FmParams();
                        params.setValue(1, msg.obj);
                        loadTask.onResult((msg.arg1 == 0), params, null, null);
                    }
                    break;
                // End of a save: the temp folder is cleared and the list refreshed. saveCallback,
                // which applyRange set, gets the outcome.
                case 10:
                    hideProgress();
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
                // On success, files whose extension isCloudFolder accepts open in the reader; all
                // others go to ContentTypes.openFile.
                case 11:
                    if (msg.arg1 == 0) {
                        String path = (String) msg.obj;
                        String ext = FileUtils2.getExtension(path);
                        if (isCloudFolder(ext)) {
                            AppManager.getInstance().getReadManager().openFilePath(path);
                        } else {
                            ContentTypes.openFile(AppManager.getInstance().getActivity(), path);
                        }
                    }
                    hideProgress();
                    break;
            }
        }
    };

    /**
     * An empty list only hides the progress UI; no dialog appears and no sync refresh runs.
     */
    final void showSyncDialog(List<FileListItem> filesToSync) {
        if (filesToSync.size() == 0) {
            hideProgress();
            return;
        }
        AppManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Items are added on the main handler, and the dialog is then built in runOnUi.
                for (FileListItem file : filesToSync) {
                    addItem(file);
                }
                AppManager.getInstance().getMainHandler().runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        confirmDialog2 = new ConfirmDialog(AppManager.getInstance().getActivity());
                        confirmDialog2.setTitle(FmResource.getString(R.string.sync_cloud_actions));
                        confirmDialog2.getTitleView().setVisibility(View.GONE);
                        confirmDialog2.getMessageView().setVisibility(View.VISIBLE);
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
                        // Closing the dialog by any button also leaves select mode, if the list is
                        // still in it.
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
                // This runs right after the dialog is queued, not after it closes, so the progress
                // UI goes away and the sync refresh starts while the dialog is still showing.
                hideProgress();
                SyncFolderManager2.getInstance().refresh();
            }
        });

    }

    /**
     * Appends or bumps a "(n)" suffix until the name matches no entry of itemType 6 in
     * selectedFiles. The scan starts over after each change, so "Doc" becomes "Doc(0)", or
     * "Doc(1)" when "Doc(0)" is taken as well.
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
                    // Char codes 40 and 41 are '(' and ')'. If either one is missing, "(0)" is
                    // appended.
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
     * Raises the number between the last '(' and the last ')': "Report(3)" gives "Report(4)". Text
     * that is not a number, such as "Report(a)", gets "(0)" appended and becomes "Report(a)(0)".
     */
    private String incrementNameSuffix(String name) {
        int openIndex = name.lastIndexOf(40);
        int closeIndex = name.lastIndexOf(41);
        try {
            int number = Integer.parseInt(name.substring(openIndex + 1, closeIndex));
            return name.substring(0, openIndex + 1) + (number + 1) + name.substring(closeIndex);
        } catch (NumberFormatException ex) {
            return name + "(0)";
        }
    }

    /**
     * These local lists hide the fields of the same name. ConfirmDeleteTask gets new empty lists,
     * not the panel's own.
     */
    private void prepareItems(List<FileListItem> items) {
        List<CloudProvider> fileItems = new ArrayList<>();
        List<CloudProvider> selectedItems = new ArrayList<>();
        showProgress();
        AppManager.getInstance().getMainHandler().post(new ConfirmDeleteTask(this, items, fileItems, selectedItems));
    }

    /**
     * Only acts while isDownloading is set. It clears the flag, makes accountItem the current
     * account and opens its page.
     */
    private void switchAccount() {
        if (isDownloading) {
            isDownloading = false;
            currentAccount = accountItem;
            openAccountPage();
        }
    }
}
