/*
 * Drives the PDF-creation flows. One flow converts a picked local document, image, text or HTML
 * file, a gallery image, or a web page through an OnlineConverter on a worker thread. Others merge
 * several PDFs into one or open the blank-PDF creator. showCreateDialog picks the flow from its
 * from code and builds convertDialog, which hosts the progress view. The status field (0
 * selecting, 1 converting) steers the toolbars, the back key and cancel handling. Outcomes arrive
 * as Handler messages, progressHandler for conversion and uiHandler for merge and creation, and
 * most paths end in showResult, which shows the result dialog or popup on the UI thread.
 */
package app.convert.create;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.old.DM_Event;
import com.fx.app.theme.ThemeUtil2;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.filelist.imp.FileListPanel;
import com.fx.uicontrol.popup.UIPopupFragment;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;

import app.display.DeviceUtil;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.download.UrlConfig;
import app.download.WebHelper;
import app.share2.KeyboardUtils;
import app.share2.SystemUtils;
import app.util.AppCommonUtil;
import app.createpdf.blank.BlankPdfCreator;
import app.createpdf.blank.CreatePdfMergePage;
import app.convert.OnlineConverter;
import app.filebrowser.sort.LocalFileModule;
import com.fx.app.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConvertCreateController {
    /**
     * Handles conversion messages from convertEngine, which is given this handler in the
     * constructor. what 0 carries a percent in arg1: 42 shows "...42%" and sets the bar to 42 of
     * its max of 100. what 1 means success, with the value for the result buttons in obj. what 2
     * means failure. No Looper is passed, so the handler binds to the Looper of the thread that
     * constructs the controller.
     */
    private final Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressNumber.setText(String.format("...%d%%", msg.arg1));
                    progressBar.setProgress(msg.arg1);
                    return;
                case 1:
                    // The cancel-confirmation dialog from showErrorDialog(4) may still be open
                    // when the conversion ends, so it is closed before the result is shown.
                    if (messageDialog != null && messageDialog.isShowing()) {
                        messageDialog.dismiss();
                    }
                    progressNumber.setText(String.format("...%d%%", 100));
                    progressBar.setProgress(100);
                    // deleteSourceFile acts only when storage permission is missing. msg.obj is
                    // handed on unchanged and later cast by the result view's open buttons.
                    deleteSourceFile();
                    showResult(true, msg.obj);
                    return;
                case 2:
                    if (messageDialog != null && messageDialog.isShowing()) {
                        messageDialog.dismiss();
                    }
                    // Failure runs the same cleanup as success, but showResult gets no value and
                    // shows the failure text.
                    deleteSourceFile();
                    showResult(false, null);
                    return;
            }
        }
    };

    /**
     * Bound to the main Looper, so mergeFiles and the blank creator can post to it from other
     * threads. what 0 shows the shared progress dialog. 1 reports success to resultCallback. 2
     * reports a failed creation with code 88. 12 only reports code 1. Every other value, such as
     * the 4 that mergeFiles sends, is treated as a memory abort.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    showProgressDialog();
                    break;
                case 1:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (resultCallback != null) {
                        resultCallback.onEvent(null, true, 0);
                    }
                    break;
                case 2:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showToast(FmResource.getStringWithKey("cloud_createfailed", R.string.cloud_createfailed));
                    if (resultCallback != null) {
                        resultCallback.onEvent(null, false, 88);
                    }
                    break;
                // default is written before case 12, but Java still sends 12 to its own case, so
                // only unlisted values land here.
                default:
                    // merge aborted: not enough memory
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    AppManager.getInstance().getStatistics();
                    ToastUtil.showToast(FmResource.getStringWithKey("convert_merge_maxmem", R.string.convert_merge_maxmem));
                    if (resultCallback != null) {
                        resultCallback.onEvent(null, false, 88);
                    }
                    break;
                // Only notifies resultCallback. No dialog is dismissed and no toast is shown.
                case 12:
                    if (resultCallback != null) {
                        resultCallback.onEvent(null, false, 1);
                    }
                    break;
            }
        }
    };

    private View progressView;
    private View selectView;
    private ButtonDialog resultDialog;
    private View resultView;
    /**
     * Holds the most recent error or cancel-confirmation dialog. Each showErrorDialog call
     * replaces it, and onKeyBack and progressHandler test whether it is showing.
     */
    private ConfirmDialog messageDialog;
    private FileSelectDialog fileSelectDialog;
    /**
     * Used for results on screens that are not large. resultDialog plays the same role on large
     * screens.
     */
    private UIPopupFragment resultPopup;
    private ProgressDialog progressDialog;
    /**
     * Hosts progressView with progressToolbar as its title. It is created in showCreateDialog, and
     * while it is showing a second showCreateDialog call does nothing.
     */
    private ButtonDialog convertDialog;
    /**
     * Built lazily by showFileSelectDialog when storage permission is granted, then reused for
     * later selections.
     */
    private ButtonDialog selectDialog;
    /**
     * Receives uiHandler's outcomes: (true, 0) on success, (false, 88) on failure or a memory
     * abort, (false, 1) for what 12.
     */
    private DM_Event.Callback resultCallback;
    private EditText urlEdit;

    private ToolbarItem leftItem;
    private ToolbarItem nextItem;
    private BaseBar2 progressToolbar;

    private ToolbarItem titleItem;
    private ToolbarItem cancelItem;
    private ToolbarItem doneItem;
    private BaseBar2 selectToolbar;

    private View workLayout;
    private ProgressBar progressBar;
    private TextView progressNumber;
    private ViewGroup fileListArea;
    private FileListPanel fileListView;
    private View galleryItem;

    private ButtonDialog htmlViewDialog;

    CreatePdfMergePage mergeTask;
    private BlankPdfCreator createTask;
    /**
     * Set by startConversion from buildOutputPath and passed to convertToPdf as the destination.
     */
    private String outputPath;
    String currentName;
    /**
     * The activity's requested orientation, recorded when the web page dialog shows and restored
     * when it is dismissed.
     */
    private int savedOrientation;
    /**
     * Last title reported by the WebView's chrome client. It is offered as the default name when
     * converting a web page.
     */
    private String pageTitle;
    /**
     * Empty for file conversions, because showCreateDialog resets it. In the web flow it holds the
     * URL field's text. It is passed to convertToPdf in either case.
     */
    private String pageUrl;
    /**
     * Path of the file to convert. In the web flow it instead holds the name typed in the rename
     * dialog, and buildOutputPath derives the output name from it.
     */
    private String sourcePath;
    private Context appContext;
    /**
     * Request code of the gallery pick. onActivityResult ignores results carrying any other code.
     */
    private int requestCode;
    public OnlineConverter convertEngine;
    /**
     * 0 while a file is being selected and 1 while converting. Set only through updateStatus.
     */
    private int status;

    /**
     * Order matters here. The merge callback is assigned first, then initViews creates the views
     * and toolbar items, and only then does bindClickListeners attach listeners to them.
     */
    public ConvertCreateController(int requestCode) {
        ArrayList<FileListItem> arrayList = new ArrayList();
        ArrayList<FileListItem> arrayList2 = new ArrayList();
        // The merge page reports through this callback. On a true result, mergeFiles runs on a new
        // thread because it loads, merges and copies files. A false result does nothing.
        this.DM_Event_Callback_merge = new DM_Event.Callback() {
            @Override
            public void onEvent(DM_Event event, boolean result, int data) {
                if (result) {
                    new Thread(new Runnable() {
                        public void run() {
                            mergeFiles(event);
                        }
                    }).start();
                }
            }
        };
        this.requestCode = requestCode;
        this.appContext = AppManager.getInstance().getSdkContext();
        // convertEngine is given progressHandler, whose what 0, 1 and 2 cases are handled above.
        this.convertEngine = new OnlineConverter(this.progressHandler);
        initViews();
        bindClickListeners();
    }

    /**
     * Called from the OK button of the cancel confirmation. It cancels the engine and closes the
     * progress dialog if it is showing.
     */
    private void stopProcessing() {
        this.convertEngine.cancel();
        if (this.convertDialog != null && this.convertDialog.isShowing()) {
            this.convertDialog.dismiss();
        }
    }

    /**
     * Rebuilds both toolbars on every call. Items are removed first so repeated calls do not stack
     * duplicates, and done is reset to disabled. Status 0 shows the file picker. Status 1 resets
     * the progress view to 0 and starts converting sourcePath. Any other value only restyles the
     * items.
     */
    private void updateStatus(int status) {
        this.status = status;
        progressToolbar.removeAllItems();
        selectToolbar.removeAllItems();
        leftItem.setText(FmResource.getString(com.zaltero.sdk.R.string.close_string));
        leftItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        leftItem.setItemStyle(R.attr.theme_color_primary);
        cancelItem.setText(FmResource.getString(com.zaltero.sdk.R.string.cancel));
        cancelItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        cancelItem.setItemStyle(R.attr.theme_color_primary);
        doneItem.setText(FmResource.getString(R.string.fx_string_done));
        doneItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        // done stays disabled until onSelectionChanged reports at least one selected file.
        doneItem.setEnabled(false);
        doneItem.setItemStyle(R.color.ui_color_disabled);
        titleItem.setTypeface(Typeface.DEFAULT_BOLD);
        titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_large3_18)));
        titleItem.setItemStyle(R.attr.theme_color_text_t4_text);
        titleItem.setText(FmResource.getString(R.string.fx_select_file));
        if (this.status == 0) {
            selectToolbar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
            selectToolbar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
            selectToolbar.addItemAt(cancelItem, IUIBaseBar.ItemPosition.Position_LT);
            selectToolbar.addItemAt(doneItem, IUIBaseBar.ItemPosition.Position_RB);
            selectToolbar.addItemAt(titleItem, IUIBaseBar.ItemPosition.Position_CENTER);
            // The shared progress dialog is closed before the picker opens.
            dismissProgressDialog();
            showFileSelectDialog();
        } else if (this.status == 1) {
            progressToolbar.addItemAt(leftItem, IUIBaseBar.ItemPosition.Position_LT);
            progressToolbar.setTitleStyle(FmResource.getStringWithKey("", R.string.convert_exportpdf_process), ScreenUtils.pxToDp(FmResource.getDimensionWithKey("", R.dimen.ui_text_size_middle1_16)), R.attr.theme_color_text_t4_text);
            workLayout.setVisibility(View.VISIBLE);
            fileListView.resetSelection();
            progressBar.setMax(100);
            progressBar.setProgress(0);
            progressNumber.setText("");
            // convertDialog is dereferenced without a null check, so showCreateDialog must have
            // built it before status 1 is entered.
            if (!convertDialog.isShowing()) {
                convertDialog.show();
            }
            // startConversion reads sourcePath and pageUrl, so both must be set before this call.
            startConversion();
        }
    }

    /**
     * Only items with a source are deleted. Items without one are left on disk.
     */
    private void deleteTempFiles(ArrayList<FileListItem> arrayList) {
        // Files are located by item.path, and an item whose file is already missing is skipped.
        for (int i = 0; i < arrayList.size(); i++) {
            FileListItem item = arrayList.get(i);
            if (!TextUtils.isEmpty(item.source)) {
                File file = new File(item.path);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * A missing or unreadable file returns 3, the same code as an unsupported format. Otherwise
     * the size on disk, not a listed size, goes to checkFileFormat.
     */
    private int checkFile(String sourcePathStr) {
        String pathStr = sourcePathStr;
        File sourceFile = new File(pathStr);
        if (sourceFile.exists() && sourceFile.canRead()) {
            return checkFileFormat(sourceFile.getPath(), sourceFile.length());
        }
        return 3;
    }

    /**
     * Returns <root>/Create/<name>.pdf, or <name>[n].pdf when that name is taken, and creates the
     * Create folder if needed. For example,
     * ".../report.docx" gives "<root>/Create/report.pdf".
     */
    private String buildOutputPath(String sourcePathStr) {
        String pathStr = sourcePathStr;
        String fileName = FileUtils2.getFileNameWithoutExtension(pathStr);
        String outputPath = StoragePaths.getRootPath() + "/Create/" + fileName + ".pdf";
        File outputFile = new File(outputPath);
        File outputDir = new File(outputFile.getParent());
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        if (outputFile.exists()) {
            int i = 1;
            // basePath drops the four characters of ".pdf". If report.pdf and report[1].pdf exist,
            // i stops at 2 and the result is report[2].pdf. The search ends at 11, so once [1]
            // through [10] all exist, [11] is returned without being checked.
            String basePath = outputPath.substring(0, outputPath.length() - 4);
            while (i < 11 && new File(basePath + String.format("[%d].pdf", i)).exists()) {
                i++;
            }
            outputPath = basePath + String.format("[%d].pdf", i);
        }
        return outputPath;
    }

    /**
     * Turns a picked Uri into a filesystem path. No scheme and the file scheme use the Uri path,
     * and content queries the DATA column of the first row. Any other scheme, an empty cursor or a
     * missing column gives null, which onActivityResult treats as nothing picked.
     */
    private String getPathFromUri(Context context, Uri uri) {
        String result = null;
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            result = uri.getPath();
        } else if ("file".equals(scheme)) {
            result = uri.getPath();
        } else if ("content".equals(scheme)) {
            String[] filePathColumn = {MediaStore.Files.FileColumns.DATA};
            Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex > -1) {
                        result = cursor.getString(columnIndex);
                    }
                }
                // The cursor is closed whenever the query returned one, whether or not a row was
                // read.
                cursor.close();
            }
        }
        return result;
    }

    /**
     * leftItem and cancelItem both go to onCancel, which acts on the current status. nextItem and
     * doneItem both go to onSelectConfirm.
     */
    private void bindClickListeners() {
        leftItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        nextItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSelectConfirm();
            }
        });
        cancelItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCancel();
            }
        });
        doneItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSelectConfirm();
            }
        });
        galleryItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the system to pick an image. The result comes back through
                // onActivityResult, which accepts it only when its code equals this.requestCode.
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                AppManager.getInstance().getActivity().startActivityForResult(intent, requestCode);
            }
        });
    }

    /**
     * Inflates the progress and select views and creates the toolbar items. updateStatus places
     * those items on the toolbars later. The file list panel's root view is added into the select
     * view's list area.
     */
    private void initViews() {
        progressView = View.inflate(appContext, R.layout._60000_convert_create, null);
        selectView = View.inflate(appContext, R.layout._10000_convert_create_select, null);
        progressToolbar = new ToolBar(appContext);
        progressToolbar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        leftItem = new ToolbarItem(appContext);
        nextItem = new ToolbarItem(appContext);
        selectToolbar = new BaseBar2(appContext);
        cancelItem = new ToolbarItem(appContext);
        doneItem = new ToolbarItem(appContext);
        titleItem = new ToolbarItem(appContext);

        workLayout = progressView.findViewById(R.id.convert_create_work_ly);
        progressBar = (ProgressBar) progressView.findViewById(R.id.convert_create_progressbar);
        progressBar.setIndeterminate(false);
        progressNumber = (TextView) progressView.findViewById(R.id.convert_create_progressnumber);
        ViewGroup selectLayout = (ViewGroup) selectView.findViewById(R.id.convert_create_select_ly);
        galleryItem = selectView.findViewById(R.id.convert_create_gallery_item);
        fileListArea = (ViewGroup) selectView.findViewById(R.id.convert_create_fileList_area);
        // Moving to another folder clears any selection, so a selection never spans folders. The
        // selection count drives the done button and title: 3 selected formats fx_selected_count
        // with 3, and 0 restores fx_select_file and disables done. filterItem and acceptFile
        // accept every file, so format checks happen only in onSelectConfirm.
        fileListView = new FileListPanel(true, true, 1, true, new FileListPanel.FileListCallback() {
            @Override
            public void onPathChanged(String path, String view, boolean isTitleStyle) {
                if (fileListView != null && fileListView.getSelectedItems().size() > 0) {
                    fileListView.resetSelection();
                }
            }

            @Override
            public void onSelectionChanged(int selectedCount, int totalCount, int folderCount) {
                if (selectedCount > 0) {
                    doneItem.setEnabled(true);
                    doneItem.setItemStyle(R.attr.theme_color_primary);
                } else {
                    doneItem.setEnabled(false);
                    doneItem.setItemStyle(0);
                    doneItem.setItemStyle(R.color.ui_color_disabled);
                }
                if (selectedCount > 0) {
                    titleItem.setText(String.format(Locale.ROOT, FmResource.getString(R.string.fx_selected_count), selectedCount));
                } else {
                    titleItem.setText(FmResource.getString(R.string.fx_select_file));
                }
            }

            @Override
            public boolean filterItem(FileListItem file) {
                return true;
            }

            @Override
            public boolean acceptFile(String filePath) {
                return true;
            }
        });
        fileListArea.addView(fileListView.getRootView3());
    }

    /**
     * While selecting, closes the select dialog. While converting, it does not stop at once: it
     * asks for confirmation through showErrorDialog(4).
     */
    private void onCancel() {
        AndroidLogger.debug("mireth", String.format(" cancelFun(): curStatus = %d", status));
        if (status == 0) {
            selectDialog.dismiss();
        } else if (status == 1) {
            showErrorDialog(4);
        }
    }

    /**
     * Swaps the file icon for the light or dark theme and re-applies the progress drawable. It
     * then lets the blank creator, the file list and the file select dialog update for the new
     * theme, each only if it exists.
     */
    public void onThemeChanged() {
        if (this.progressView != null) {
            if (ThemeUtil2.isWhiteBackground()) {
                ((ImageView) progressView.findViewById(R.id.convert_create_fileicon)).setImageResource(R.drawable._trademark_file_star_dark);
            } else {
                ((ImageView) progressView.findViewById(R.id.convert_create_fileicon)).setImageResource(R.drawable._trademark_file_star);
            }
            progressBar.setProgressDrawable(FmResource.getDrawable(R.drawable.nui_convert_progressbar_purple_drawable));
        }
        if (this.createTask != null) {
            this.createTask.releaseSubPicker();
        }
        if (this.fileListView != null) {
            this.fileListView.updateEmptyIcon();
        }
        if (this.fileSelectDialog != null) {
            this.fileSelectDialog.refresh();
        }
    }

    /**
     * Declared without an initializer, so the value assigned in the constructor body is kept.
     * Field initializers run before the constructor body.
     */
    private DM_Event.Callback DM_Event_Callback_merge;

    /**
     * Runs on a worker thread. The list in event slot 0 holds the destination first and the
     * sources after it. Item 0's path is where the merged PDF is written, and items 1 onward are
     * merged. With fewer than two items nothing happens and no message is sent.
     */
    private void mergeFiles(DM_Event event) {
        ArrayList<FileListItem> fileList = (ArrayList<FileListItem>) event.mDatas.getValue(0);
        AndroidLogger.debug("mireth",
                String.format("merge File to %s", fileList.get(0).path));
        for (FileListItem item : fileList) {
            // Only "***" marks that a subtitle is present; the subtitle text itself is not logged.
            AndroidLogger.debug("mireth", String.format("%s  , %s", item.path, AppCommonUtil.isEmpty(item.subtitle) ? "" : "***"));
        }
        if (fileList.size() > 1) {
            Message msg = new Message();
            // what 0 makes uiHandler show the progress dialog on the main thread.
            msg.what = 0;
            this.uiHandler.sendMessage(msg);
            long total = 0;
            // The budget is half the available memory. Each source must fit on its own, and then
            // their sum must fit. With a budget of 400 MB, sources of 300 MB and 200 MB pass the
            // per-file check but fail on the 500 MB total. Either failure sends what 4, which
            // uiHandler's default case turns into the memory toast.
            long availmem = SystemUtils.getAvailableMemory() / 2;
            // The index starts at 1 because item 0 is the output, not a source.
            for (int i = 1; i < fileList.size(); i++) {
                File fileTmp = new File(fileList.get(i).path);
                AndroidLogger.debug("mireth", String.format("check merge Mem :  file %d --- availMem %d", fileTmp.length(), availmem));
                if (availmem < fileTmp.length()) {
                    Message msg1 = new Message();
                    msg1.what = 4;
                    this.uiHandler.sendMessage(msg1);
                    showResult(false, null);
                    deleteTempFiles(fileList);
                    return;
                }
                total += fileTmp.length();
            }
            AndroidLogger.debug("mireth", String.format("check merge Mem :  total %d --- availMem %d", total, availmem));
            if (availmem < total) {
                Message msg2 = new Message();
                msg2.what = 4;
                this.uiHandler.sendMessage(msg2);
                showResult(false, null);
                deleteTempFiles(fileList);
                return;
            }
            try {
                // mergePdfs writes to item 0's path. Its boolean decides whether the save or copy
                // step runs.
                boolean mergeResult = mergePdfs(fileList);
                Uri saveUri = null;
                // On API 30 and above, the merged file is published through
                // FileUtils2.saveToDownloads under a /Create/ subfolder, and showResult gets a
                // Uri. The older branch copies the file and passes a String path. The result
                // view's open buttons cast on the same API check, so the two must stay paired.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    File firstFile = new File(fileList.get(0).path);
                    if (mergeResult) {
                        FileUtils2.SaveRequest saveRequest = new FileUtils2.SaveRequest();
                        saveRequest.fileName = firstFile.getName();
                        saveRequest.filePath = fileList.get(0).path;
                        saveRequest.subDir = "/Create/";
                        saveUri = FileUtils2.saveToDownloads(AppManager.getInstance().getContext(), saveRequest);
                    }
                    if (saveUri != null) {
                        // Listeners are told that item 0's path changed before success is
                        // reported.
                        AppManager.getInstance().getEventManager().dispatchContentEdited(fileList.get(0).path);
                        Message msg1 = new Message();
                        msg1.what = 1;
                        this.uiHandler.sendMessage(msg1);
                        showResult(true, saveUri);
                    } else {
                        Message msg1 = new Message();
                        msg1.what = 2;
                        this.uiHandler.sendMessage(msg1);
                        showResult(false, null);
                    }
                    // The merged file at item 0's path is deleted whatever the outcome, leaving
                    // only the published copy. Sources that have a source value are removed after
                    // it.
                    firstFile.delete();
                    deleteTempFiles(fileList);
                    return;
                }
                File firstFile2 = new File(fileList.get(0).path);
                // The older destination is the download folder's Create subfolder, using item 0's
                // file name.
                String pathFile = StoragePaths.getDownloadZalteroPath() + "/Create/" + FileUtils2.getFileName(fileList.get(0).path);
                boolean copied = false;
                File destFile = new File(pathFile);
                if (mergeResult) {
                    copied = FileUtils2.copyFile(firstFile2, destFile);
                }
                // copied stays false when the merge failed, so a failed merge reaches the failure
                // branch without any copy attempt.
                if (copied) {
                    AppManager.getInstance().getEventManager().dispatchContentEdited(fileList.get(0).path);
                    Message msg12 = new Message();
                    msg12.what = 1;
                    this.uiHandler.sendMessage(msg12);
                    showResult(true, destFile.getPath());
                } else {
                    Message msg22 = new Message();
                    msg22.what = 2;
                    this.uiHandler.sendMessage(msg22);
                    showResult(false, null);
                }
                firstFile2.delete();
                deleteTempFiles(fileList);
            } catch (Exception e) {
                e.printStackTrace();
                Message msg22 = new Message();
                msg22.what = 2;
                this.uiHandler.sendMessage(msg22);
                showResult(false, null);
                deleteTempFiles(fileList);
            }
        }
    }

    /**
     * Acts only when storage permission is missing. In that case the file at sourcePath is deleted
     * after a conversion succeeds or fails. With permission the source is left on disk.
     */
    private void deleteSourceFile() {
        if (!AppCommonUtil.hasStoragePermission()) {
            if (!AppCommonUtil.isEmpty(this.sourcePath)) {
                File sourceFile = new File(this.sourcePath);
                if (sourceFile.exists()) {
                    sourceFile.delete();
                }
            }
        }
    }

    /**
     * Starts from a new empty document, loads each source from index 1 on, and inserts it. A
     * non-empty subtitle is passed to load as bytes, and an empty one as null. offset is the
     * running page total, including the current source, and is passed as insertDocument's first
     * argument: sources of 2 and 3 pages give 2, then 5. The result is saved to item 0's path. Any
     * exception returns false.
     */
    private boolean mergePdfs(ArrayList<FileListItem> fileList) {
        try {
            PDFDoc mergeDoc = new PDFDoc();
            int offset = 0;
            for (int i = 1; i < fileList.size(); i++) {
                FileListItem file = fileList.get(i);
                PDFDoc doc1 = new PDFDoc(file.path);
                if (AppCommonUtil.isEmpty(file.subtitle)) {
                    doc1.load(null);
                } else {
                    doc1.load(file.subtitle.getBytes());
                }
                offset += doc1.getPageCount();
                mergeDoc.insertDocument(offset, doc1, 0);
            }
            mergeDoc.saveAs(fileList.get(0).path, 0);
            mergeDoc.delete();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // Returns 0 when supported, 1 when larger than 5 MB, 3 when the format is not supported.
    private int checkFileFormat(String path, long fileSize) {
        if (AppCommonUtil.isEmpty(path)) {
            return 3;
        }
        // 46 is the character code of '.', so the suffix is everything after the last dot anywhere
        // in the path. "a.DOCX" gives "DOCX", which matches because comparison ignores case. A
        // path with no dot returns 3.
        int index = path.lastIndexOf(46);
        if (index < 0) {
            return 3;
        }
        String suffix = path.substring(index + 1);
        if (suffix.equalsIgnoreCase("doc") || suffix.equalsIgnoreCase("docx") || suffix.equalsIgnoreCase("xls")
                || suffix.equalsIgnoreCase("xlsx") || suffix.equalsIgnoreCase("ppt") || suffix.equalsIgnoreCase("pptx")) {
            // 5242880 is 5 × 1024 × 1024 bytes, and the test uses >, so a file of exactly 5242880
            // bytes passes. A 6,000,000-byte pptx returns 1.
            if (fileSize > 5242880L) {
                return 1;
            }
            return 0;
        } else if (suffix.equalsIgnoreCase("jpg") || suffix.equalsIgnoreCase("png")
                || suffix.equalsIgnoreCase("bmp") || suffix.equalsIgnoreCase("gif") || suffix.equalsIgnoreCase("tiff")
                || suffix.equalsIgnoreCase("txt") || suffix.equalsIgnoreCase("html")
                || suffix.equalsIgnoreCase("htm") || suffix.equalsIgnoreCase("shtml")) {
            // Images, text and HTML share the same 5 MB limit. showFileSelectDialog's extension
            // list uses the same suffixes.
            if (fileSize > 5242880L) {
                return 1;
            }
            return 0;
        } else {
            return 3;
        }
    }

    /**
     * Only the first selected item is checked, using the size recorded in the list item rather
     * than on disk. The select dialog closes in every case. Code 0 sets sourcePath and moves to
     * status 1, and any other code shows the matching error.
     */
    private void onSelectConfirm() {
        if (this.fileListView.getSelectedItems().size() == 0) {
            return;
        }
        FileListItem file = this.fileListView.getSelectedItems().get(0);
        int returnCode = checkFileFormat(file.path, file.fileSize);
        this.selectDialog.dismiss();
        if (returnCode == 0) {
            this.sourcePath = file.path;
            updateStatus(1);
            convertDialog.show();
            return;
        }
        showErrorDialog(returnCode);
    }

    private void startGalleryCreate() {
        // BlankPdfCreator gets uiHandler, the same handler that shows the progress dialog and
        // reports merge outcomes to resultCallback.
        this.createTask = new BlankPdfCreator(this.uiHandler);
        this.createTask.show(StoragePaths.getRootPath() + "/Create");
    }

    /**
     * Opens the merge page with no preselected files. Its result comes back through
     * DM_Event_Callback_merge.
     */
    private void startMergeCreate() {
        this.mergeTask = new CreatePdfMergePage(DM_Event_Callback_merge);
        this.mergeTask.importFiles(null);
    }

    /**
     * Like startMergeCreate, but seeds the merge page with fileList.
     */
    public void startMerge(List<FileListItem> fileList) {
        this.mergeTask = new CreatePdfMergePage(DM_Event_Callback_merge);
        this.mergeTask.importFiles(fileList);
    }

    /**
     * Seeds the merge page with fileList and also passes isKeepAddMore to it.
     */
    public void startMergeWithMode(List<FileListItem> fileList, boolean isKeepAddMore) {
        this.mergeTask = new CreatePdfMergePage(DM_Event_Callback_merge, isKeepAddMore);
        this.mergeTask.importFiles(fileList);
    }

    /**
     * Passing null turns off outcome notifications. uiHandler checks for null before each call.
     */
    public void setResultCallback(DM_Event.Callback callback) {
        this.resultCallback = callback;
    }

    /**
     * Builds a fresh dialog and WebView on every call. Showing records the requested orientation
     * and, on large screens, locks landscape. Dismissing restores the recorded value. The URL
     * field starts from the last stored http or https URL, or UrlConfig.websiteUrl when none is
     * stored, and the page loads 200 ms after show. Convert asks for a name, then closes this
     * dialog and starts status 1.
     */
    private void showWebPageDialog() {
        this.htmlViewDialog = new ButtonDialog(AppManager.getInstance().getActivity(), true);
        this.htmlViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });
        this.htmlViewDialog.setTitleView(null);
        this.htmlViewDialog.setOnShowListener(new DialogInterface.OnShowListener() {//record orientation
            @Override
            public void onShow(DialogInterface dialog) {
                savedOrientation = AppManager.getInstance().getActivity().getRequestedOrientation();
                if (ScreenUtils.isLargeScreen()) {
                    // Sensor landscape does not exist at API level 8 and below, so those levels use
                    // plain landscape.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                        AppManager.getInstance().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        AppManager.getInstance().getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                }
            }
        });
        // This listener restores the orientation recorded in onShow. It is set after the empty one
        // above.
        this.htmlViewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                AppManager.getInstance().getActivity().setRequestedOrientation(savedOrientation);
            }
        });

        View htmlView;
        if (ScreenUtils.isLargeScreen()) {
            htmlView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout._60300_htmlview_pad, null);
        } else {
            htmlView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout._60300_htmlview, null);
        }
        ImageView backBtn = (ImageView) htmlView.findViewById(R.id.htmlview_topbar_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                htmlViewDialog.dismiss();
            }
        });
        this.urlEdit = (EditText) htmlView.findViewById(R.id.htmlview_url_edit);
        // Phones get no IME action. Large screens get a Go key without the fullscreen extract UI,
        // and other devices a plain Go key. onEditorAction also accepts IME_ACTION_UNSPECIFIED.
        if (DeviceUtil.isPhone()) {
            this.urlEdit.setImeOptions(EditorInfo.IME_ACTION_NONE);
        } else if (ScreenUtils.isLargeScreen()) {
            this.urlEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO);
        } else {
            this.urlEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        }
        View clearBtn = htmlView.findViewById(R.id.htmlview_url_clear);
        View refreshBtn = htmlView.findViewById(R.id.htmlview_refresh);
        View backwardBtn = htmlView.findViewById(R.id.htmlview_prev_item);
        View forwardBtn = htmlView.findViewById(R.id.htmlview_next_item);
        TextView convertBtn = (TextView) htmlView.findViewById(R.id.htmlview_convert_item);
        ViewGroup contentLy = (ViewGroup) htmlView.findViewById(R.id.htmlview_contentview);
        backwardBtn.setEnabled(false);
        forwardBtn.setEnabled(false);
        // no suggestions for the URL field
        this.urlEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        final WebView webView = new WebView(AppManager.getInstance().getActivity());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setUserAgentString(
                "Mozilla/5.0 (Windows; U; Windows NT 5.2) AppleWebKit/525.13 (KHTML, like Gecko) Chrome/0.2.149.27 Safari/525.13 ");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The back button under another name, captured for use inside the listeners below.
        final View imageView = backwardBtn;

        webView.setWebViewClient(new WebHelper.WebLinkClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                AndroidLogger.debug("mireth", String.format("pagefinished canGoback: %b, canGoForward: %b", webView.canGoBack(), webView.canGoForward()));
                if (webView.canGoBack()) {
                    imageView.setEnabled(true);
                } else {
                    imageView.setEnabled(false);
                }
                if (webView.canGoForward()) {
                    forwardBtn.setEnabled(true);
                } else {
                    forwardBtn.setEnabled(false);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The field shows the URL of each page as it starts loading.
                urlEdit.setText(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AndroidLogger.debug("mireth", "1overrideUrlLoading url : " + url);
                // Only http and https links are stored, under the same preference keys read when
                // this dialog is built, so the next opening starts there. Every URL is still
                // passed on to the base client.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    AppManager.getInstance().getPreferences().putString("CON_CreateView", "CON_create_htmlurl", url);
                    urlEdit.setText(url);
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                pageTitle = title;
            }
        });
        urlEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (AppCommonUtil.isFastDoubleClick()) {
                    return false;
                }
                if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    String urlStr = urlEdit.getText().toString();
                    if (!urlStr.startsWith("http")) {
                        urlStr = "http://" + urlStr;
                    }
                    AndroidLogger.debug("mireth", String.format("input url: %s", urlStr));
                    WebHelper.loadUrl(webView, urlStr, true);
                }
                return false;
            }
        });
        this.urlEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // Leaving the URL field hides the soft keyboard.
                    KeyboardUtils.hideKeyboard(urlEdit);
                }
            }
        });
        backwardBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                webView.goBack();
                AndroidLogger.debug("mireth", String.format("canGoback: %b, canGoForward: %b", webView.canGoBack(), webView.canGoForward()));
                if (webView.canGoBack()) {
                    imageView.setEnabled(true);
                } else {
                    imageView.setEnabled(false);
                }
                if (webView.canGoForward()) {
                    forwardBtn.setEnabled(true);
                } else {
                    forwardBtn.setEnabled(false);
                }
            }
        });
        forwardBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                webView.goForward();
                AndroidLogger.debug("mireth", String.format("canGoback: %b, canGoForward: %b", webView.canGoBack(), webView.canGoForward()));
                if (webView.canGoBack()) {
                    imageView.setEnabled(true);
                } else {
                    imageView.setEnabled(false);
                }
                if (webView.canGoForward()) {
                    forwardBtn.setEnabled(true);
                } else {
                    forwardBtn.setEnabled(false);
                }
            }
        });
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                webView.reload();
            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                urlEdit.setText("");
            }
        });
        convertBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // The rename dialog's OK writes the typed name into sourcePath. On a true result
                // the field's text becomes pageUrl and status 1 starts, so buildOutputPath names
                // the PDF after the typed name.
                showRenameDialog(pageTitle, new DM_Event.Callback() {
                    @Override
                    public void onEvent(DM_Event event, boolean result, int error) {
                        if (result) {
                            pageUrl = urlEdit.getText().toString();
                            htmlViewDialog.dismiss();
                            updateStatus(1);
                        }
                    }
                });
            }
        });
        // Falls back to UrlConfig.websiteUrl when no URL has been stored yet.
        final String link = AppManager.getInstance().getPreferences().getString("CON_CreateView", "CON_create_htmlurl", UrlConfig.websiteUrl);
        this.urlEdit.setText(link);
        this.urlEdit.setSelectAllOnFocus(true);
        contentLy.addView(webView);
        this.htmlViewDialog.setContentView(htmlView);
        this.htmlViewDialog.show();
        // The load is posted 200 ms after show, using the same link that was put in the field.
        AppManager.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                WebHelper.loadUrl(webView, link, true);
            }
        }, 200);

    }

    /**
     * Pre-fills the given title and removes disallowed characters as they are typed. OK stays
     * disabled while the trimmed text is empty. OK stores the trimmed text in sourcePath and
     * reports (true, 0), and Cancel reports (false, 0). Both also dismiss the dialog.
     */
    private void showRenameDialog(String title, final DM_Event.Callback callback) {
        currentName = title;
        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        dialog.getMessageView().setVisibility(View.GONE);
        final EditText text = dialog.getEditText();
        text.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter on key down only hides the keyboard and is consumed, so it never reaches
                // the field.
                if (KeyEvent.KEYCODE_ENTER == keyCode && KeyEvent.ACTION_DOWN == event.getAction()) {
                    KeyboardUtils.hideKeyboard(v);
                    return true;
                }
                return false;
            }
        });
        text.setText(currentName);
        text.setSelectAllOnFocus(true);
        dialog.setTitle(R.string.fx_string_rename);
        final View confirmBtn = dialog.getOkButton();
        confirmBtn.setEnabled(true);
        View cancelBtn = dialog.getCancelButton();
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onEvent(null, false, 0);
                dialog.dismiss();
            }
        });
        text.addTextChangedListener(new TextWatcher() {
            private String filterInvalidChars(CharSequence chars) {
                StringBuilder tmp = new StringBuilder(chars);
                // Removes / : * ? < > | " newline and tab. In the regex, "\:" is an escaped colon,
                // so a backslash is kept. "a/b?c" becomes "abc".
                Pattern pattern = Pattern.compile("[/\\:*?<>|\"\n\t]");
                Matcher matcher = pattern.matcher(tmp);
                return matcher.replaceAll("");
            }

            public void onTextChanged(CharSequence c, int start, int before, int count) {
                String oldString = text.getText().toString();
                String result = filterInvalidChars(oldString);
                // Replacing the text calls onTextChanged again, but the second pass finds nothing
                // to strip, so it stops there. The cursor is moved to the end.
                if (!oldString.equals(result)) {
                    text.setText(result);
                    text.setSelection(result.length());
                }
                // Text of only spaces counts as empty and disables OK.
                if (result.toString().trim().length() == 0) {
                    confirmBtn.setEnabled(false);
                } else {
                    confirmBtn.setEnabled(true);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (AppCommonUtil.isFastDoubleClick()) {
                    return;
                }

                // Trimmed, so a name such as " News " is stored as "News".
                sourcePath = text.getText().toString().trim();

                callback.onEvent(null, true, 0);
                dialog.dismiss();
            }
        });
        dialog.show();
        KeyboardUtils.showKeyboard(text);
    }

    // returnCode: 1 file too large, 3 unsupported format, 4 confirm cancelling the conversion
    private void showErrorDialog(final int returnCode) {
        // A code other than 1, 3 or 4 leaves the message empty and sets no button listeners.
        String errorMsg = "";
        if (returnCode == 1) {
            // The 5 passed here matches the 5 MB limit in checkFileFormat.
            errorMsg = AppManager.getInstance().getContext().getString(R.string.convert_msg_limit_filesize, 5);
        } else if (returnCode == 3) {
            errorMsg = AppManager.getInstance().getContext().getString(R.string.convert_msg_unsupported_format);
        } else if (returnCode == 4) {
            errorMsg = AppManager.getInstance().getContext().getString(R.string.convert_confirm_cancel);
        }

        this.messageDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        this.messageDialog.initLayout();
        this.messageDialog.setTitle(R.string.convert_confirm);
        this.messageDialog.getEditText().setVisibility(View.GONE);
        this.messageDialog.getMessageView().setVisibility(View.VISIBLE);
        this.messageDialog.getMessageView().setText(errorMsg);

        // Codes 1 and 3 get the error title and only an OK button. Code 4 keeps the
        // convert_confirm title and both buttons, and its OK stops the conversion.
        if (returnCode == 1 || returnCode == 3) {
            this.messageDialog.setTitle(R.string.convert_exportpdf_error);
            this.messageDialog.getCancelButton().setVisibility(View.GONE);
            this.messageDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
        } else if (returnCode == 4) {
            this.messageDialog.getOkButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                    stopProcessing();
                }
            });
            this.messageDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    messageDialog.dismiss();
                }
            });
        }
        // Touching outside does not close the dialog; only its buttons do.
        this.messageDialog.getDialog().setCanceledOnTouchOutside(false);
        this.messageDialog.show();
    }

    /**
     * Called from worker threads and from handlers, so all view work is posted to the UI thread.
     * Large screens get a non-cancelable ButtonDialog 245 dp high. Other screens get a bottom
     * popup as wide as the screen and 245 dp high. Each button closes it, and convertDialog too if
     * it is showing.
     */
    private void showResult(boolean success, Object uri) {
        final Object result = uri;
        final boolean isSuccess = success;
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            public void run() {
                resultView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout._10000_convert_result_dialog, null);
                ImageView centerImg = (ImageView) resultView.findViewById(R.id.convert_result_center_img);
                if (ThemeUtil2.isWhiteBackground()) {
                    centerImg.setImageResource(R.drawable.nui_convert_success_purple_dark);
                } else {
                    centerImg.setImageResource(R.drawable.nui_convert_success_purple);
                }

                TextView contentTV = (TextView) resultView.findViewById(R.id.convert_result_content);
                View openFolderBtn = resultView.findViewById(R.id.convert_result_openfolder_bt);
                View openFileBtn = resultView.findViewById(R.id.convert_result_openfile_bt);
                View closeBtn = resultView.findViewById(R.id.convert_result_colse);

                // Without storage permission the open-folder button is hidden.
                if (!AppCommonUtil.hasStoragePermission()) {
                    openFolderBtn.setVisibility(View.GONE);
                }

                if (isSuccess) {
                    contentTV.setText(R.string.nui_convert_create_success_tips);
                } else {
                    // On failure the bottom bar view is hidden as well.
                    contentTV.setText(R.string.nui_convert_create_failed_tips);
                    resultView.findViewById(R.id.convert_result_bottombar).setVisibility(View.GONE);
                }

                if (ScreenUtils.isLargeScreen()) {
                    resultDialog = new ButtonDialog(AppManager.getInstance().getActivity());
                    resultDialog.setContentView(resultView);
                    resultDialog.setTitleView(null);
                    resultDialog.setButtonFlags(0);
                    resultDialog.setDialogHeight(ScreenUtils.dpToPx(245.0F));

                    openFileBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            resultDialog.dismiss();
                            if (convertDialog != null && convertDialog.isShowing()) {
                                convertDialog.dismiss();
                            }

                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                public void run() {
                                    // On API 30 and above, result must be a Uri and is opened with
                                    // ACTION_VIEW. Older levels need a String path. Any other type
                                    // throws ClassCastException here.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData((Uri) result);
                                        AppManager.getInstance().getReadManager().startIntent(intent);
                                    } else {
                                        AppManager.getInstance().getReadManager().openFile((String) result);
                                    }
                                }
                            });
                        }
                    });
                    openFolderBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            resultDialog.dismiss();
                            if (convertDialog != null && convertDialog.isShowing()) {
                                convertDialog.dismiss();
                            }

                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // The folder is opened through the LocalFile module, and
                                    // nothing happens if that module is absent. On API 30 and
                                    // above, the Uri is first turned back into a path.
                                    AppModule module = AppManager.getInstance().findModule("LocalFile");
                                    if (module != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                            String filePath = AppFileUtil.getFilePathFromUri(AppManager.getInstance().getContext(), (Uri) result);
                                            ((LocalFileModule) module).openFolder(FileUtils2.getParentDir(filePath));
                                        } else {
                                            ((LocalFileModule) module).openFolder(FileUtils2.getParentDir((String) result));
                                        }
                                    }
                                }
                            });
                        }
                    });
                    closeBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            resultDialog.dismiss();
                            if (convertDialog != null && convertDialog.isShowing()) {
                                convertDialog.dismiss();
                            }
                        }
                    });

                    // Neither back nor an outside touch closes the dialog, so a button has to be
                    // used.
                    resultDialog.setCancelable(false);
                    resultDialog.setCanceledOnTouchOutside(false);
                    resultDialog.show();
                } else {
                    resultPopup = UIPopupFragment.create(AppManager.getInstance().getActivity(), resultView, "convert_result", true, false);
                    openFolderBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            resultPopup.dismiss();
                            if (convertDialog != null && convertDialog.isShowing()) {
                                convertDialog.dismiss();
                            }

                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    AppModule module = AppManager.getInstance().findModule("LocalFile");
                                    if (module != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                            String filePath = AppFileUtil.getFilePathFromUri(AppManager.getInstance().getContext(), (Uri) result);
                                            ((LocalFileModule) module).openFolder(FileUtils2.getParentDir(filePath));
                                        } else {
                                            ((LocalFileModule) module).openFolder(FileUtils2.getParentDir((String) result));
                                        }
                                    }
                                }
                            });
                        }
                    });
                    openFileBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            resultPopup.dismiss();
                            if (convertDialog != null && convertDialog.isShowing()) {
                                convertDialog.dismiss();
                            }
                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                public void run() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData((Uri) result);
                                        AppManager.getInstance().getReadManager().startIntent(intent);
                                    } else {
                                        AppManager.getInstance().getReadManager().openFile((String) result);
                                    }
                                }
                            });
                        }
                    });
                    closeBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            resultPopup.dismiss();
                            if (convertDialog != null && convertDialog.isShowing()) {
                                convertDialog.dismiss();
                            }
                        }
                    });
                    // Closing the popup any other way, such as through onKeyBack, also closes
                    // convertDialog.
                    resultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                        @Override
                        public void onDismiss() {
                            resultPopup.dismiss();
                            if (convertDialog != null && convertDialog.isShowing()) {
                                convertDialog.dismiss();
                            }
                        }
                    });

                    resultPopup.setWidth(ScreenUtils.getScreenWidth());
                    resultPopup.setHeight(ScreenUtils.dpToPx(245.0F));
                    resultPopup.showAtLocation(AppManager.getInstance().getUiLayout().getRootView(), Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }


    private void startConversion() {
        // The output path is chosen on the calling thread, so its name is on screen before
        // conversion starts.
        this.outputPath = buildOutputPath(this.sourcePath);
        ((TextView) this.progressView.findViewById(R.id.convert_create_filename))
                .setText(FileUtils2.getFileNameWithoutExtension(this.outputPath));
        if (ThemeUtil2.isWhiteBackground()) {
            ((ImageView) this.progressView.findViewById(R.id.convert_create_fileicon)).setImageResource(R.drawable._trademark_file_star_dark);
        } else {
            ((ImageView) this.progressView.findViewById(R.id.convert_create_fileicon)).setImageResource(R.drawable._trademark_file_star);
        }
        progressBar.setProgressDrawable(FmResource.getDrawable(R.drawable.nui_convert_progressbar_purple_drawable));
        // convertToPdf runs on a new thread. Its progress and result come back only as
        // progressHandler messages.
        new Thread(new Runnable() {
            public void run() {
                convertEngine.convertToPdf(sourcePath, outputPath, pageUrl);
            }
        }).start();
    }

    /**
     * Closes the dialogs of the creator, the merge page, selection and the web page, each only if
     * present. convertDialog, the progress dialog, messageDialog and the result views are left as
     * they are.
     */
    void dismissDialogs() {
        if (this.createTask != null) {
            this.createTask.dismissDialog();
        }
        if (this.mergeTask != null) {
            this.mergeTask.dismissDialogs();
        }
        if (this.selectDialog != null && this.selectDialog.isShowing()) {
            this.selectDialog.dismiss();
        }
        if (this.fileSelectDialog != null && this.fileSelectDialog.isShowing()) {
            this.fileSelectDialog.dismiss();
        }
        if (this.htmlViewDialog != null && this.htmlViewDialog.isShowing()) {
            this.htmlViewDialog.dismiss();
        }
    }

    /**
     * Calls dismiss without checking isShowing.
     */
    void dismissProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }

    public boolean isConvertDialogShowing() {
        return this.convertDialog != null && this.convertDialog.isShowing();
    }

    /**
     * Handles the gallery pick. Other request codes, cancelled results, null data and paths that
     * cannot be resolved are ignored. A picked file is checked on disk, the select dialog is
     * closed, and code 0 starts status 1, which shows convertDialog.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data != null) {
            this.sourcePath = getPathFromUri(this.appContext, data.getData());
            if (!AppCommonUtil.isEmpty(this.sourcePath)) {
                int returnCode = checkFile(this.sourcePath);
                if (this.selectDialog != null && this.selectDialog.isShowing()) {
                    this.selectDialog.dismiss();
                }
                if (returnCode == 0) {
                    updateStatus(1);
                } else {
                    showErrorDialog(returnCode);
                }
            }
        }
    }

    /**
     * Traced in order. Back while messageDialog shows returns false, leaving the key to that
     * dialog. Back while the result popup shows closes it. While converting, back asks to confirm
     * cancelling. Back on key down while selecting closes the select dialog at "/" and goes up one
     * folder elsewhere. Anything else returns false.
     */
    public boolean onKeyBack(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && this.messageDialog != null && this.messageDialog.isShowing()) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && this.resultPopup != null && this.resultPopup.isShowing()) {
            this.resultPopup.dismiss();
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_DOWN || this.status != 0) {
            if (keyCode == KeyEvent.KEYCODE_BACK && this.status == 1) {
                showErrorDialog(4);
                return true;
            }
            return false;
        } else if (this.fileListView.getCurrentPath().equals("/")) {
            this.selectDialog.dismiss();
            return true;
        } else {
            this.fileListView.handleBackKey(keyCode, event);
            return true;
        }
    }

    /**
     * Returns without doing anything while convertDialog is showing, so only one flow runs at a
     * time. from 0 opens the blank creator, 1 the merge page, 2 file selection, and 3 the web
     * page. Any other value only builds the dialog. pageUrl is reset here so file conversions
     * never reuse an earlier web URL.
     */
    public void showCreateDialog(String title, int from) {
        if (this.convertDialog == null || !this.convertDialog.isShowing()) {
            this.convertDialog = new ButtonDialog(AppManager.getInstance().getActivity());
            this.convertDialog.setContentView(this.progressView);
            this.convertDialog.setTitleView(this.progressToolbar.getContentView());
            this.convertDialog.setButtonFlags(0);
            this.convertDialog.setCanceledOnTouchOutside(false);
            this.convertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return onKeyBack(keyCode, event);
                }
            });
            this.pageUrl = "";
        } else {
            return;
        }

        if (from == 0) {
            startGalleryCreate();
            return;
        } else if (from == 1) {
            startMergeCreate();
            return;
        } else if (from == 2) {
            updateStatus(0);
            return;
        } else if (from == 3) {
            showWebPageDialog();
            return;
        } else {
            return;
        }
    }

    void showProgressDialog() {
        // Created once and reused by later calls. It cannot be cancelled, so only uiHandler's
        // outcome cases or dismissProgressDialog close it.
        if (this.progressDialog == null) {
            this.progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
            this.progressDialog.setCancelable(false);
            this.progressDialog.setIndeterminate(false);
            this.progressDialog.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
        }
        if (!this.progressDialog.isShowing()) {
            this.progressDialog.show();
        }
    }

    /**
     * Without storage permission, a FileSelectDialog filtered to the supported extensions is
     * shown, and a fresh one is built on each call. With permission, the in-app select dialog is
     * built once and reused.
     */
    public void showFileSelectDialog() {
        if (!AppCommonUtil.hasStoragePermission()) {
            this.fileSelectDialog = new FileSelectDialog(AppManager.getInstance().getActivity(), 1, true, false, new FileSelectDialog.FileSelectListener() {
                @Override
                public void onFilesSelected(final List<FileListItem> selectedFiles) {
                    // An empty or null selection is ignored. Otherwise only the first file is
                    // used, on the UI thread. A missing file is dropped without a message, and a
                    // valid one follows the same path as onSelectConfirm.
                    if (selectedFiles != null && selectedFiles.size() != 0) {
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                FileListItem file = selectedFiles.get(0);
                                File destFile = new File(file.path);
                                if (!destFile.exists()) {
                                    return;
                                }
                                int returnCode = checkFileFormat(file.path, file.fileSize);
                                if (returnCode == 0) {
                                    sourcePath = file.path;
                                    updateStatus(1);
                                    convertDialog.show();
                                    return;
                                }
                                showErrorDialog(returnCode);
                            }
                        });
                    }
                }

                @Override
                public boolean accept(FileListItem fileListItem) {
                    return false;
                }

                @Override
                public boolean acceptPath(String s) {
                    return true;
                }
            });
            // Lists the same suffixes that checkFileFormat accepts, so a file chosen here can fail
            // only on the 5 MB limit.
            List<String> allowedTypes = new ArrayList<>();
            allowedTypes.add(".doc");
            allowedTypes.add(".docx");
            allowedTypes.add(".xls");
            allowedTypes.add(".xlsx");
            allowedTypes.add(".ppt");
            allowedTypes.add(".pptx");
            allowedTypes.add(".jpg");
            allowedTypes.add(".png");
            allowedTypes.add(".bmp");
            allowedTypes.add(".gif");
            allowedTypes.add(".tiff");
            allowedTypes.add(".txt");
            allowedTypes.add(".html");
            allowedTypes.add(".htm");
            allowedTypes.add(".shtml");
            fileSelectDialog.setMimeTypes(allowedTypes);
            fileSelectDialog.show();
            return;
        }
        // The select dialog's back key goes to onKeyBack, which handles folder navigation while
        // status is 0.
        if (selectDialog == null) {
            selectDialog = new ButtonDialog(AppManager.getInstance().getActivity());
            this.selectDialog.setContentView(this.selectView);
            this.selectDialog.setTitleView(this.selectToolbar.getContentView());
            this.selectDialog.setButtonFlags(0);
            this.selectDialog.setCanceledOnTouchOutside(false);
            this.selectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return onKeyBack(keyCode, event);
                }
            });
        }
        selectDialog.show();
    }

}
