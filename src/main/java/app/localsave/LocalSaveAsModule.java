/*
 * Implements save-as and page extraction for the open document, started from a save dialog, two
 * registered actions and two menu items. On the dialog's result, startSaveWithDialog chooses
 * saveToPath for a local file, saveToTempPdf for a system-picked document, or saveToCloud for a
 * cloud folder. Each posts a job that calls performSave on a background thread and hands the
 * outcome to a per-destination callback. Completed saves end with a what-12 Message to
 * resultHandler on the main looper. Fields such as operation, targetPath, pageIndexes and tags
 * carry state between these steps.
 */
package app.localsave;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.Range;
import com.zaltero.sdk.common.fxcrt.FileWriterCallback;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.MenuViewManager;
import com.zaltero.uiextensions.controls.menu.action.IMenuPresenter;
import com.zaltero.uiextensions.modules.doc.saveas.OptimizeUtil;
import com.zaltero.uiextensions.modules.more.MoreMenuModule;
import com.zaltero.uiextensions.modules.more.MoreMenuView;
import com.zaltero.uiextensions.modules.thumbnail.ThumbnailModule;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.actions.ActionHandler;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.ViewListener;
import com.fx.app.old.DM_Event;
import com.fx.app.read.AppRdkViewCtrl;
import com.fx.app.read.ReaderDocManager;
import com.fx.app.statistic.StatisticFacade;
import com.fx.data.FileDataWriter;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.module.esign.ESignModule;
import com.fx.security.rms.RmsModule;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.fileselect.SaveAsDialog;
import com.fx.uicontrol.dialog.listener.DismissListener;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.util.res.FmResource;

import app.annot.util.PdfDocUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;
import com.fx.app.toast.ToastUtil;
import app.util.AppCommonUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Local SaveAs module:
 * Supports page extraction.
 * Sets the handler of the 'SaveAs' more-menu item.
 * Supports saving a document to a specified location as a specified name.
 */
public class LocalSaveAsModule extends AppModule.ModuleAdapter {
    /**
     * Set from slot 4 of the dialog result, and only for operation 2; getPermissionFlags maps it
     * for image optimisation.
     */
    private int permissionType;
    /**
     * Chooses the branch in saveDocument (0 to 3). Taken from slot 3 of the dialog result only for
     * operation 2, so otherwise it keeps its last value, 0 at first.
     */
    private int saveType;
    /**
     * Set from slot 5 of the dialog result for operation 2; getSourceType maps it to 1 or 2.
     */
    private int docType;
    /**
     * Set only by cmd_extract_page. When null, extraction uses the indexes returned by getSelectedPages(). Reset
     * to null once the result has been reported to eventCallback.
     */
    private int[] pageIndexes;
    /**
     * The cache file out.pdf written by saveToTempPdf and later copied to the Uri picked in the
     * document picker.
     */
    private File outputFile;
    /**
     * The path the result handler reports (a reopen takes the saved path from the message). It is
     * set by saveDocument, extractPagesToFile and the e-sign callbacks before the result message
     * is sent.
     */
    private String targetPath;
    /**
     * Replaced by each startSaveWithDialog call (null through startSave); when null, the result
     * handler may reopen the saved copy instead.
     */
    private ProgressCallback saveCallback;
    /**
     * Set by cmd_extract_page. It is called back only while pageIndexes is also non-null, and
     * pageIndexes is cleared after each report.
     */
    private DM_Event.Callback eventCallback;
    /**
     * Tags sent with "SaveTagsDone"; cleared on each dialog result and filled only for local saves
     * outside the synced folders.
     */
    private List<String> tags = new ArrayList<>();
    // 1: extract, 2: save as with format options, 3: save as without progress dialog
    int operation;

    /**
     * Menu actions are registered again when the view is created or recreated, so the handlers
     * attach to the current menu views.
     */
    ViewListener docEventListener = new ViewListener.StorageStateListener() {
        @Override
        public void onCreated() {
            registerMenuActions();
        }

        @Override
        public void onViewDestroyed() {
        }

        @Override
        public void onViewRecreated() {
            registerMenuActions();
        }
    };

    /**
     * Outcome of the latest saveDocument call: 0 success, 1 failure.
     */
    int saveResult;
    /**
     * Bound to the main looper, so background jobs can send their result Message here and the
     * dialogs and toasts run on the UI thread.
     */
    Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // save finished, arg1 == 0 means success
                case 12:
                    if (msg.arg1 == 0) {
                        // With tags to store, the toast and reporting wait until the
                        // "SaveTagsDone" action answers; its success flag is not checked.
                        if (tags.size() > 0) {
                            FmParams params = new FmParams();
                            params.setValue(0, targetPath);
                            params.setValue(1, tags);
                            AppManager.getInstance().getResourceManager().dispatch("SaveTagsDone", params, new ResultCallback<FmParams, Void, Void>() {
                                @Override
                                public void onResult(boolean success, FmParams params, Void arg1, Void arg2) {
                                    dismissProgress();
                                    AppManager.getInstance().getStatistics();
                                    ToastUtil.show(FmResource.getString(R.string.nui_saved_successful));
                                    // A caller-supplied progress callback takes priority over
                                    // reopening the saved copy.
                                    if (saveCallback != null) {
                                        saveCallback.onComplete(true, targetPath);
                                    } else {
                                        if (msg.arg2 == 1) {
                                            reopenSavedCopy(msg);
                                        }
                                    }
                                }
                            });
                        } else {
                            dismissProgress();
                            AppManager.getInstance().getStatistics();
                            ToastUtil.show(FmResource.getString(R.string.nui_saved_successful));
                            if (saveCallback != null) {
                                saveCallback.onComplete(true, targetPath);
                            } else {
                                if (msg.arg2 == 1) {
                                    reopenSavedCopy(msg);
                                }
                            }
                        }
                        // Deletes the extraction temp folder and out.pdf after any successful
                        // save, whichever destination was used.
                        clearTempFiles();

                        // A pending cmd_extract_page request gets a success event whose slot 1
                        // holds msg.obj, the saved file's path.
                        if (eventCallback != null && pageIndexes != null) {
                            DM_Event signingEvent = new DM_Event();
                            signingEvent.mDatas.setValue(1, msg.obj);
                            eventCallback.onEvent(signingEvent, true, 0);
                            pageIndexes = null;
                        }
                    } else {
                        // Failure path: same toast and callback order as success, with a null path
                        // and error code 88 for a pending extraction request.
                        dismissProgress();
                        AppManager.getInstance().getStatistics();
                        ToastUtil.show(FmResource.getString(R.string.nui_saved_failed));
                        if (saveCallback != null) {
                            saveCallback.onComplete(false, null);
                        }
                        if (eventCallback != null && pageIndexes != null) {
                            eventCallback.onEvent(null, false, 88);
                            pageIndexes = null;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The reader goes on with the saved copy, at the path in obj (without all-files access the
     * cache copy at targetPath is moved to Downloads and deleted). The changes are in the copy, so
     * the original counts as unchanged and closing it leaves its file as it was.
     */
    private static void reopenSavedCopy(Message msg) {
        // Cleared first so the reopen does not treat the original as holding unsaved edits.
        AppManager.getInstance().getReadManager().getUiExtensionsManager().getDocumentManager().setDocModified(false);
        PdfDocUtil.reopenDocumentWithPassword((String) msg.obj, null);
    }

    @Override
    public String getName() {
        return "LocalSaveAs";
    }

    @Override
    public boolean loadModule() {
        return true;
    }

    @Override
    public void initialize() {
        // The view listener registers menu actions; the activity listener completes the
        // document-picker save.
        AppManager.getInstance().getEventManager().addViewListener(docEventListener);
        AppManager.getInstance().getEventManager().addActivityListener(activityResultListener);
        AppManager.getInstance().getResourceManager().registerAction("cmd_extract_page", new ActionHandler() {
            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> resultCallback) {
                // Slot 1 holds the page indexes to extract and slot 2 the callback that receives
                // the result event.
                pageIndexes = (int[]) params.getValue(1);
                eventCallback = (DM_Event.Callback) params.getValue(2);

                String dstPath = AppManager.getInstance().getReadManager().getViewCtrl().getFilePath();
                // Builds "name_extract.ext" from the open file; for example "/docs/book.pdf" gives
                // "book_extract.pdf".
                String fileName = FileUtils2.getFileNameWithoutExtension(dstPath) + "_extract." + FileUtils2.getExtension(dstPath);

                // getUniquePath avoids clobbering an existing file in the Create folder under the
                // app's Downloads path.
                fileName = FileUtils2.getUniquePath(StoragePaths.getDownloadZalteroPath() + "/Create/" + fileName);

                FmParams fmParams = new FmParams();
                fmParams.setValue(0, fileName);
                startSave(fmParams, 1);
                return 0;
            }
        });

        // Extracts pages to the given path with no dialog or progress; the result callback is
        // called before execute returns.
        AppManager.getInstance().getResourceManager().registerAction("cmd_extract_page_silent", new ActionHandler() {
            @Override
            public int execute(FmParams params, ResultCallback<FmParams, Void, Void> resultCallback) {
                int[] pageIndexes = (int[]) params.getValue(1);
                String path = (String) params.getValue(2);

                // Returns 0 on success and 1 if any step throws.
                int errorCode = extractPagesSilently(pageIndexes, path);
                resultCallback.onResult(errorCode == 0, null, null, null);
                return 0;
            }
        });
    }

    /**
     * Copies the pages at pageIndexes from the open document into a new PDF at newPath, using the
     * same grouping into ranges as extractPagesToFile.
     */
    private int extractPagesSilently(int[] pageIndexes, String newPath) {
        ThumbnailModule thumbnailModule = (ThumbnailModule) AppManager.getInstance().getReadManager().getDocHandler().getModuleByName("Thumbnail Module");
        thumbnailModule.getThumbnailSupport().getSelectedPages();
        PDFDoc srcDoc = AppManager.getInstance().getReadManager().getViewCtrl().getDoc();
        try {
            List<Boolean> pageSelections = new ArrayList<>();
            // One flag per page; an index outside 0 to pageCount-1 makes set() throw, and the
            // catch turns that into error code 1.
            for (int i = 0; i < AppManager.getInstance().getReadManager().getViewCtrl().getPageCount(); i++) {
                pageSelections.add(false);
            }
            // Duplicate indexes just set the same flag again.
            for (int selectedPageIndex : pageIndexes) {
                pageSelections.set(selectedPageIndex, true);
            }

            List<Integer> pageIndexesGroup = new ArrayList<>();
            // The flags are split into runs of selected pages, each stored as a start index and a
            // length pair.
            int startIndex = -1;
            int length = 0;
            for (int i = 0; i < pageSelections.size(); i++) {
                boolean selected = pageSelections.get(i);
                if (!selected) {
                    if (startIndex != -1) {
                        pageIndexesGroup.add(startIndex);
                        pageIndexesGroup.add(length);
                        startIndex = -1;
                    }
                    length = 0;
                } else {
                    if (startIndex == -1) {
                        //new segment start
                        startIndex = i;
                    }
                    length++;
                }
            }

            // A run that reaches the last page has no following unselected page to close it, so it
            // is closed here.
            if (startIndex != -1) {
                pageIndexesGroup.add(startIndex);
                pageIndexesGroup.add(length);
            }

            Range range = new Range();
            for (int i = 0; i < pageIndexesGroup.size(); i += 2) {
                int from_index = pageIndexesGroup.get(i);
                // The end index is inclusive: start 4 with length 1 gives segment 4 to 4.
                int end_index = pageIndexesGroup.get(i) + pageIndexesGroup.get(i + 1) - 1;
                range.addSegment(from_index, end_index, 0);
            }

            PDFDoc dstDoc = new PDFDoc();
            // Import and save are progressive; each resume() does a step and the loops stop once
            // it returns anything but 1.
            Progressive progressive = dstDoc.startImportPages(0, srcDoc, 2, null, range, null);
            // keep resuming while resume() returns 1
            int state = 1;
            while (state == 1) {
                state = progressive.resume();
            }

            progressive = dstDoc.startSaveAs(newPath, 1, null);
            state = 1;
            while (state == 1) {
                state = progressive.resume();
            }
            // Frees the new document once it is written to newPath.
            dstDoc.delete();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    private void registerMenuActions() {
        // Menu action 1 starts the same extraction as cmd_extract_page, but without page indexes
        // or an event callback, so the selected thumbnails are used.
        AppManager.getInstance().getReadManager().getDocHandler().getMenuViewManager().setActionCallback(1, new MenuViewManager.OnItemClickListener() {
            @Override
            public boolean onClick(View view) {
                String dstPath = AppManager.getInstance().getReadManager().getViewCtrl().getFilePath();
                String fileName = FileUtils2.getFileNameWithoutExtension(dstPath) + "_extract." + FileUtils2.getExtension(dstPath);

                fileName = FileUtils2.getUniquePath(StoragePaths.getDownloadZalteroPath() + "/Create/" + fileName);

                FmParams params = new FmParams();
                params.setValue(0, fileName);
                startSave(params, 1);
                return true;
            }
        });

        IMenuPresenter presenter = AppManager.getInstance().getReadManager().getDocHandler().getMenuViewManager().getMenuPresenter(3);
        if (presenter != null) {
            // Item 1 of group 1001 in presenter 3's menu; when the menu or item is missing, no
            // handler is set.
            IMenuItem saveAsItem = presenter.getMenuView().getGroup(1001).getItem(1);
            if (saveAsItem != null) {
                saveAsItem.setOnMenuItemClickListener(new IMenuItem.OnMenuItemClickListener() {
                    @Override
                    public void onClick(IMenuItem item) {
                        StatisticFacade.logButtonClick("Reading_More_SaveAs");
                        //close more panel
                        MoreMenuModule moreMenuModule = (MoreMenuModule) AppManager.getInstance().getReadManager().getDocHandler().getModuleByName("More Menu Module");
                        if (moreMenuModule != null) {
                            MoreMenuView moreMenuView = moreMenuModule.getView();
                            if (moreMenuView != null) {
                                moreMenuView.hide();
                            }
                        }
                        String name = FileUtils2.getFileName(AppManager.getInstance().getReadManager().getViewCtrl().getFilePath());
                        // The default destination is the open file's name under the Create folder,
                        // made unique.
                        String uniquePath = FileUtils2.getUniquePath(StoragePaths.getDownloadZalteroPath() + "/Create/" + name);
                        FmParams params = new FmParams();
                        params.setValue(0, uniquePath);

                        // With unapplied signatures, operation 3 routes performSave through the
                        // e-sign tool, which applies them while saving.
                        if (AppManager.getInstance().getReadManager().getDocHandler().hasUnappliedSignatures()) {
                            startSave(params, 3);
                        } else {
                            startSave(params, 2);
                        }
                    }
                });
            }
        }
    }

    // runs the given operation on filePath and reports the result to the callback
    final void performSave(int operation, final String filePath, final Event.Callback callback) {
        boolean result;
        // Operations 1 and 2 run synchronously on the calling background thread; operation 3
        // reports through the e-sign progress callback.
        if (operation == 1) { // extract
            int errorCode = extractPagesToFile(filePath);
            result = errorCode == 0 ? true : false;
            callback.result(null, result);
        } else if (operation == 2) { // save as
            int errorCode = saveDocument(filePath);
            result = errorCode == 0 ? true : false;
            callback.result(null, result);
        } else { // sign & save as
            // Any operation other than 1 or 2 takes this branch.
            ESignModule module = (ESignModule) AppManager.getInstance().findModule("ZalteroESign");
            module.getToolHandler().applyESign(filePath, new ProgressCallback() {
                @Override
                public void showProgress() {
                    // targetPath is set here rather than in saveDocument, so the result handler
                    // reports the path passed in.
                    targetPath = filePath;
                    callback.result(null, false);
                }

                @Override
                public void onComplete(boolean success, String path) {
                    targetPath = filePath;
                    callback.result(null, success);
                }
            });
        }
    }

    /**
     * Finishes the saveToTempPdf flow once the picker returns: out.pdf is copied to the picked Uri
     * and a what-12 Message is built here.
     */
    private ActivityListener activityResultListener = new ActivityListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Only request code 503 with RESULT_OK is handled; any other result leaves this
            // listener without sending a Message.
            if (requestCode == 503 && resultCode == Activity.RESULT_OK) {
                FileUtils2.copyFileToUri(outputFile, data.getData(), new ResultCallback() {
                    @Override
                    public void onResult(boolean success, Object uri, Object arg1, Object arg2) {
                        // A new Message has arg2 = 0, so the result handler never reopens a file
                        // saved this way.
                        Message message = new Message();
                        message.what = 12;
                        message.arg1 = success ? 0 : 1;
                        // obj becomes the file path the Uri resolves to, which the handler passes
                        // on as the saved path.
                        String filePath = AppFileUtil.getFilePathFromUri(AppManager.getInstance().getContext(), (Uri) uri);
                        message.obj = filePath;
                        resultHandler.sendMessage(message);
                    }
                });
            }
        }

        @Override
        public void onConfigChanged(Activity activity, Configuration newConfig) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
            return false;
        }
    };

    /**
     * Writes the open document to newPath in the form chosen by saveType and returns 0 or 1. The
     * content-edited event is dispatched even when the save fails.
     */
    private int saveDocument(String newPath) { // save as
        targetPath = newPath;
        // Reset so that a saveType outside 0 to 3 counts as success without writing.
        saveResult = 0;
        try {
            AppRdkViewCtrl viewCtrl = AppManager.getInstance().getReadManager().getViewCtrl();

            if (saveType == 0) {
                // Documents with signatures are saved with flag 1, others with flag 0.
                if (viewCtrl.getDoc().getSignatureCount() > 0) {
                    saveResult = !viewCtrl.getDoc().saveAs(newPath, 1) ? 1 : 0;
                } else {
                    saveResult = !viewCtrl.getDoc().saveAs(newPath, 0) ? 1 : 0;
                }
            } else if (saveType == 1) {
                // Dynamic XFA documents are flattened and written by the XFA helper in one call;
                // other documents are flattened in place and then saved.
                if (viewCtrl.isDynamicXFA()) {
                    boolean saved = com.zaltero.uiextensions.modules.doc.saveas.FlattenUtil.flattenXFADoc(viewCtrl.getXFADoc(), newPath);
                    saveResult = (!saved) ? 1 : 0;
                } else {
                    boolean success = com.zaltero.uiextensions.modules.doc.saveas.FlattenUtil.flattenPages(viewCtrl.getDoc(), true, 0);
                    if (success) {
                        boolean saved = viewCtrl.getDoc().saveAs(newPath, 0);
                        saveResult = (!saved) ? 1 : 0;
                    } else {
                        saveResult = 1;
                    }
                }
            } else if (saveType == 2) {
                // Cropping runs on the open document itself; the crop helper receives null for
                // both of its last two arguments.
                boolean bSucess = com.zaltero.uiextensions.modules.doc.saveas.CropUtil.cropPages(viewCtrl, null, null);
                if (bSucess) {
                    // For these two encryption values with a history entry and a save writer, the
                    // document is written through the handler's writer. The module looked up as
                    // "RmsModule" is then told about the save, and the file at the entry's writer
                    // path is copied to newPath.
                    if (AppManager.getInstance().getReadManager().getCurrentDocEncryption() == 5 || AppManager.getInstance().getReadManager().getCurrentDocEncryption() == 4096) {
                        ArrayList<ReaderDocManager.DocHistoryEntry> savedDocs = AppManager.getInstance().getReadManager().findDocHistory(viewCtrl.getFilePath());
                        if (savedDocs != null && savedDocs.size() > 0) {
                            ReaderDocManager.DocHistoryEntry entry = savedDocs.get(savedDocs.size() - 1);
                            if (entry != null) {
                                FileWriterCallback writer = AppManager.getInstance().getReadManager().getDocHandler().getSaveWriter();
                                if (writer != null) {
                                    Progressive progressive = viewCtrl.getDoc().startSaveAs(writer, 0, null);
                                    // keep resuming while resume() returns 1
                                    int state = 1;
                                    while (state == 1) {
                                        state = progressive.resume();
                                    }
                                    // originPath is the file behind the history entry's save
                                    // writer, which is what gets copied to newPath.
                                    String originPath = ((FileDataWriter) entry.saveWriter).getPath();
                                    RmsModule rmsModule = (RmsModule) AppManager.getInstance().findModule("RmsModule");
                                    if (rmsModule != null) {
                                        rmsModule.handleFileSaved(viewCtrl.getFilePath(), originPath);
                                        FileUtils2.copyFilePath(originPath, newPath);
                                        saveResult = 0;
                                    } else {
                                        saveResult = 1;
                                    }
                                } else {
                                    boolean saved = viewCtrl.getDoc().saveAs(newPath, 0);
                                    saveResult = (!saved) ? 1 : 0;
                                }
                            }
                        } else {
                            boolean saved = viewCtrl.getDoc().saveAs(newPath, 0);
                            saveResult = (!saved) ? 1 : 0;
                        }
                    } else {
                        boolean saved = viewCtrl.getDoc().saveAs(newPath, 0);
                        saveResult = (!saved) ? 1 : 0;
                    }
                } else {
                    saveResult = 1;
                }
            } else if (saveType == 3) {
                // For example permissionType 2 gives flag 3; see getPermissionFlags.
                int secType = getPermissionFlags();

                // Images are optimised in the open document before the save with flag 16.
                boolean isSucceeded = OptimizeUtil.optimizeImages(viewCtrl.getDoc(), secType, getSourceType(), null);
                if (isSucceeded) {
                    saveResult = !viewCtrl.getDoc().saveAs(newPath, 16) ? 1 : 0;
                } else {
                    saveResult = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            saveResult = 1;
        }
        // Runs after the try block, so listeners hear about newPath even after a failure.
        AppManager.getInstance().getEventManager().dispatchContentEdited(newPath);
        return saveResult;
    }

    /**
     * docType 1 gives 1; every other value, including the default 0, gives 2.
     */
    private int getSourceType() {
        if (docType == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * permissionType 1 to 4 maps to 2 to 5, and anything else, including 0, maps to 1, so values 0
     * to 4 come out one higher.
     */
    private int getPermissionFlags() {
        int secType;
        switch (permissionType) {
            case 1:
                secType = 2;
                break;
            case 2:
                secType = 3;
                break;
            case 3:
                secType = 4;
                break;
            case 4:
                secType = 5;
                break;
            default:
                secType = 1;
                break;
        }

        return secType;
    }

    /**
     * Case-sensitive, exact name comparison; an empty list gives false.
     */
    final boolean containsFile(String fileName, List<FileListItem> fileList) {
        for (FileListItem item : fileList) {
            if (item.name.equals(fileName)) {
                return true;
            }
        }
        return false;
    }

    void showProgress() {
        // Operation 3 never shows this dialog; the e-sign path runs without it.
        if (operation == 3) {
            return;
        }
        // Builds a dialog only when none is showing, so the repeated calls in the cloud flow do
        // not stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(false);
            progressDialog.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
            progressDialog.show();
        }
    }

    /**
     * Safe to call when no dialog was ever built; the reference is kept for the next showProgress.
     */
    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Copies the chosen pages of the open document into a new PDF at newPath and sets targetPath
     * for the result handler. It returns 0 on success or 1 on any exception.
     */
    private int extractPagesToFile(String newPath) {
        this.targetPath = newPath;
        ThumbnailModule thumbnailModule = (ThumbnailModule) AppManager.getInstance().getReadManager().getDocHandler().getModuleByName("Thumbnail Module");
        // The thumbnail selection is read even when pageIndexes will override it.
        List<Integer> visiblePageIndexes = thumbnailModule.getThumbnailSupport().getSelectedPages();
        PDFDoc srcDoc = AppManager.getInstance().getReadManager().getViewCtrl().getDoc();
        try {
            // One flag per page of the open document, so each index must be below the page count
            // or set() throws.
            List<Boolean> pageSelections = new ArrayList<>();
            for (int i = 0; i < AppManager.getInstance().getReadManager().getViewCtrl().getPageCount(); i++) {
                pageSelections.add(false);
            }

            // pageIndexes takes precedence over the getSelectedPages() indexes when set.
            if (pageIndexes != null) {
                for (int selectedPageIndex : pageIndexes) {
                    pageSelections.set(selectedPageIndex, true);
                }
            } else {
                for (int index : visiblePageIndexes) {
                    pageSelections.set(index, true);
                }
            }

            List<Integer> pageIndexesGroup = new ArrayList<>();
            int startIndex = -1;
            int length = 0;
            // Runs of selected pages become start and length pairs: for 6 pages with indexes 1, 2
            // and 4 selected, the flags F T T F T F give pairs (1,2) and (4,1).
            for (int i = 0; i < pageSelections.size(); i++) {
                boolean selected = pageSelections.get(i);
                if (!selected) {
                    if (startIndex != -1) {
                        pageIndexesGroup.add(startIndex);
                        pageIndexesGroup.add(length);
                        startIndex = -1;
                    }
                    length = 0;
                } else {
                    if (startIndex == -1) {
                        //new segment start
                        startIndex = i;
                    }
                    length++;
                }
            }

            // Closes a run that reaches the last page.
            if (startIndex != -1) {
                pageIndexesGroup.add(startIndex);
                pageIndexesGroup.add(length);
            }

            // Each pair becomes an inclusive segment, start to start+length-1: the example above
            // gives 1 to 2 and 4 to 4.
            Range range = new Range();
            for (int i = 0; i < pageIndexesGroup.size(); i += 2) {
                int from_index = pageIndexesGroup.get(i);
                int end_index = pageIndexesGroup.get(i) + pageIndexesGroup.get(i + 1) - 1;
                range.addSegment(from_index, end_index, 0);
            }

            PDFDoc dstDoc = new PDFDoc();
            Progressive progressive = dstDoc.startImportPages(0, srcDoc, 2, null, range, null);
            // keep resuming while resume() returns 1
            int state = 1;
            while (state == 1) {
                state = progressive.resume();
            }

            // The new document is written to targetPath, set from newPath at the top.
            progressive = dstDoc.startSaveAs(targetPath, 1, null);
            state = 1;
            while (state == 1) {
                state = progressive.resume();
            }
            dstDoc.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        // Reached only when nothing threw; the catch returns 1 before this event.
        AppManager.getInstance().getEventManager().dispatchContentEdited(newPath);
        return 0;
    }

    /**
     * Sets up the document-picker save: the document is first written to the cache file out.pdf,
     * and fileName is only the title suggested in the picker.
     */
    private void saveToTempPdf(final String fileName) {
        final Message message = new Message();
        message.what = 12;
        final String newPath = StoragePaths.getCachePath() + "/out.pdf";
        // Kept in outputFile so the activity result listener can copy it once the user picks a
        // location.
        outputFile = new File(newPath);
        try {
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
        } catch (IOException e) {
            // If the cache file cannot be created, the failure goes straight to the handler with
            // no background work.
            message.arg1 = 1;
            resultHandler.sendMessage(message);
            return;
        }

        showProgress();

        Runnable copyToLocalPath = new CreateDocumentTask(this, newPath, message, fileName);
        AppManager.getInstance().getMainHandler().runInBackground(copyToLocalPath);
    }

    /**
     * Sets up the cloud save: the document is written into the cache folder extractTmp under its
     * chosen name, and the upload happens after the name check in CloudOverwriteCheck.
     */
    private void saveToCloud(final String newPath, final List<FileListItem> fileList) {
        final String fileName = FileUtils2.getFileName(newPath);

        //save to temp path first
        final String targetPath = StoragePaths.getCachePath() + "/extractTmp/";
        // The folder is created here because the upload and rename steps expect the temp file
        // inside it.
        File tmpDir = new File(targetPath);
        if (!tmpDir.exists()) {
            tmpDir.mkdirs();
        }

        final Message message = new Message();
        message.what = 12;
        showProgress();

        // The local targetPath is the temp folder, not the field; the field is set later by
        // performSave.
        String localPath = targetPath + fileName;
        Runnable copyToLocalPath = new CloudSaveTask(this, localPath, message, fileName, fileList);
        AppManager.getInstance().getMainHandler().runInBackground(copyToLocalPath);
    }

    /**
     * Sets up a local save. Without storage permission, or for a synced folder, the write goes to
     * a cache file of the same name; LocalCopyCallback then moves or copies it using newPath.
     */
    private void saveToPath(final String newPath) {
        final Message message = new Message();
        message.what = 12;
        String targetPath = newPath;
        // For example with permission and "/x/Create/a.pdf", targetPath stays "/x/Create/a.pdf";
        // without permission it becomes the cache directory plus "/a.pdf".
        if (!AppCommonUtil.hasStoragePermission() || newPath.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {
            targetPath = StoragePaths.getOrCreateCacheDir() + File.separator + FileUtils2.getFileName(newPath);//use cache directory
        }

        final File file = new File(targetPath);
        // Makes sure the folder exists before the background save writes there.
        file.getParentFile().mkdirs();
        if (file.exists()) {
            file.delete();
        } else {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        showProgress();

        // targetPath is the file written and newPath is the one the user asked for;
        // LocalCopyCallback needs both.
        Runnable copyToLocalPath = new LocalCopyTask(this, targetPath, message, newPath, file);
        AppManager.getInstance().getMainHandler().runInBackground(copyToLocalPath);
    }

    /**
     * Removes the cloud temp folder and out.pdf; it runs after each successful save.
     */
    private void clearTempFiles() {
        FileUtils2.deletePath(StoragePaths.getCachePath() + "/extractTmp/");
        FileUtils2.deletePath(StoragePaths.getCachePath() + "/out.pdf");
    }

    private ProgressDialog progressDialog;

    /**
     * No dismiss listener and no progress callback, so a successful save may reopen the copy
     * instead of reporting to a callback.
     */
    public void startSave(FmParams fmParams, int operation) {
        startSaveWithDialog(fmParams, operation, null, null);
    }

    /**
     * Shows the save dialog for dstPath in slot 0 of fmParams; the dialog's result chooses the
     * destination and starts the save.
     */
    public void startSaveWithDialog(FmParams fmParams, final int operation, final DismissListener dismissListener, ProgressCallback progressCallback) {
        saveCallback = progressCallback;
        // Stored before the dialog shows because the dialog result and every later step read the
        // field, not the parameter.
        this.operation = operation;
        String dstPath = (String) fmParams.getValue(0);
        final SaveAsDialog dialog = new SaveAsDialog(AppManager.getInstance().getActivity(), dstPath, new ResultCallback<FmParams, Void, Void>() {
            @Override
            public void onResult(boolean success, FmParams fmParams, Void arg1, Void arg2) {
                // Cancel: the progress callback gets a failure and a pending extraction request
                // gets error code 1.
                if (!success) {
                    if (saveCallback != null) {
                        saveCallback.onComplete(false, null);
                    }
                    if (eventCallback != null && pageIndexes != null) {
                        eventCallback.onEvent(null, false, 1);
                        pageIndexes = null;
                    }
                    return;
                }
                // An active "Ink Tool" is cleared before the save starts.
                if (AppManager.getInstance().getReadManager().getDocHandler().getCurrentToolHandler() != null
                        && AppCommonUtil.isEqual("Ink Tool", AppManager.getInstance().getReadManager().getDocHandler().getCurrentToolHandler().getType())) {
                    AppManager.getInstance().getReadManager().getDocHandler().setCurrentToolHandler(null);
                }
                // Only operation 2 shows the format area, so only its result carries slots 3 to 5.
                if (LocalSaveAsModule.this.operation == 2) {
                    saveType = ((Integer) fmParams.getValue(3));
                    permissionType = ((Integer) fmParams.getValue(4));
                    docType = ((Integer) fmParams.getValue(5));
                }
                // Save mode 0 is a local path, 2 the system document picker, and any other value a
                // cloud folder.
                int saveMode = (int) fmParams.getValue(0);
                // Cleared every time, so tags from an earlier save are never reused; only mode 0
                // refills them.
                tags.clear();
                if (saveMode == 0) {
                    String filePath = (String) fmParams.getValue(1);
                    // Made unique again in case the file appeared after the dialog proposed the
                    // name.
                    String newPath = FileUtils2.getUniquePath(filePath);
                    // tags are not kept for files in the synced folders
                    if (!newPath.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {
                        tags.addAll((List<String>) fmParams.getValue(2));
                    }

                    saveToPath(newPath);
                } else if (saveMode == 2) {
                    String filePath = (String) fmParams.getValue(1);
                    // Only the file name is kept; the picker chooses the location.
                    saveToTempPdf(FileUtils2.getFileName(filePath));
                } else {
                    final String newPath = (String) fmParams.getValue(1);
                    // The current cloud folder listing is fetched first so CloudOverwriteCheck can
                    // look for a name clash.
                    AppManager.getInstance().getResourceManager().dispatch("SaveCloud_fileList", null, new ResultCallback<FmParams, Void, Void>() {
                        @Override
                        public void onResult(boolean success, FmParams fmParams, Void arg1, Void arg2) {
                            List<FileListItem> fileList = (List<FileListItem>) fmParams.getValue(0);
                            saveToCloud(newPath, fileList);
                        }
                    });
                }
            }
        });

        // The caller's dismiss listener, if any, is passed through.
        dialog.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        // Operation 1 gets the extract title; the others get the save-as title, and only operation
        // 2 shows format options.
        if (this.operation == 1) {
            dialog.setTitleText2(FmResource.getString(R.string.fx_string_extract));
        } else {
            dialog.setTitleText2(FmResource.getString(R.string.fx_string_saveas));
            if (this.operation == 2) {
                dialog.setFormatAreaVisible(true);
            }
        }

        dialog.show();
    }
}
