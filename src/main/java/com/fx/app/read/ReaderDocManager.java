/*
 * Keeps the reader's open-document state and routes requests to open or close documents into the
 * reader session. Requests come from paths or view intents. They reach openDocWithPassword, which
 * creates the session and pushes a DocRecord. openDocPath then starts loadDocument, which chains
 * DocLoader steps before opening, and onDocStateChanged updates the record once the open succeeds
 * or fails. docRecords (index 0 is current) and the per-path docHistory are shared by every open
 * and close path, and closing undoes that history from last to first. Lifecycle, key and
 * activity-result calls are forwarded to the extensions manager only once a session exists, and
 * RestoreHelper keeps the last path in preferences for reopening after a restart.
 */
package com.fx.app.read;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.annots.multimedia.sound.SoundModule;
import com.zaltero.uiextensions.modules.more.MoreMenuModule;
import com.zaltero.uiextensions.pdfreader.MainCenterItemBean;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.UIToast;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.AppEventListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.handlers.DocLoader;
import com.fx.app.history.AppHistory.HistoryItem;
import com.fx.app.settings.SettingsStore;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.ui.AppActivity;
import com.fx.data.AbstractResultCallback;
import com.fx.data.BaseFileReader;
import com.fx.data.BaseFileWriter;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;
import com.fx.module.cooperation.CooperationModule;
import com.fx.module.cooperation.StringIntMap;
import com.fx.uicontrol.filelist.imp.ThumbnailManager;
import app.localsave.ProgressCallback;
import app.annot.util.PdfDocUtil;
import app.document.DocumentTreeUtil;
import app.document.DocumentViewer;
import app.document.FileImporter;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.share2.SystemUtils;
import app.util.AppCommonUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReaderDocManager {
    /**
     * Index 0 is the current record for getCurrentRecord and popRecord. Because of pushRecord, the
     * list never holds more than two entries.
     */
    ArrayList<DocRecord> docRecords = new ArrayList<>();
    /**
     * Maps a requested path to the path that is actually opened. getAlias reads it in
     * openDocWithPassword and reopenCurrent, and a missing key means the path is used as given.
     */
    HashMap<String, String> pathAliases = new HashMap<>();
    /**
     * Guarded by its own monitor in the get, put and remove helpers, and emptied by
     * closeCurrentDoc's callback together with the two maps below.
     */
    protected final HashMap<String, String> sessionValues = new HashMap<>();
    /**
     * Despite the name, it is also cleared whenever closeCurrentDoc finishes, so its values last
     * only as long as the current document.
     */
    protected final HashMap<String, String> persistentValues = new HashMap<>();
    /**
     * One StringIntMap per outer key. countCoopStatus scans every outer key for a single sub-key,
     * while getCoopCount and putCoopValue create the inner map on first use.
     */
    protected final HashMap<String, StringIntMap> reviewCounters = new HashMap<>();
    /**
     * Built once by registerListeners, but handed to the view control again on every call of
     * registerListeners.
     */
    PDFViewCtrl.IDoubleTapEventListener tapListener;
    /**
     * For each path, the DocLoader steps that loadDocument applied, in order. undoFrom walks the
     * list backwards, and removeHistory drops it after the undo.
     */
    HashMap<String, ArrayList<DocHistoryEntry>> docHistory;
    ActivityListener activityListener;
    DocEventListener2.DocEventAdapter docEventListener;
    /**
     * Stays null until ensureReaderSession runs. Until then getDocHandler and getViewCtrl return
     * null, and the forward* methods do nothing.
     */
    ReaderSetup readerView;
    /**
     * Only stored and returned here, through setBusy/setDocReady and
     * isBusy/isDocOpening/isBlocked.
     */
    boolean busy = false;
    DocumentViewer intentHandler;
    /**
     * Not null while a viewer intent is loading. It is added to the root view once and removed in
     * handleIntent's success branch.
     */
    View loadingView;
    /**
     * Gets activity results in two ways: through the settings manager registration below and
     * through the activity listener that registerListeners adds.
     */
    SdCardPermissionHandler activityResultHandler;


    public ReaderDocManager() {
        // The helper is not stored. The listeners its constructor registers refer back to it and
        // keep it reachable.
        new RestoreHelper();
        docHistory = new HashMap<>();
        activityResultHandler = new SdCardPermissionHandler();
        AppManager.getInstance().getSettingsManager().addHandler(activityResultHandler, 0);
    }

    /**
     * Resolves a view intent to a local path. If the URI string passes isAccessiblePath, it
     * returns null and puts the string in res.mResult. If the provider's _data column names an
     * existing, readable file outside this app's data directory, that path is returned. Otherwise
     * the content is copied into the
     * root storage directory and the copy's path is returned. Non-view actions and failed
     * resolutions fall back to the "filePath" extra.
     */
    static String resolveIntentPath(Context ctx, Intent intent, final FmResult res) {
        String path = null;
        // Only view actions read the data URI. Every other action, and any resolution that leaves
        // path null, falls back to the filePath extra at the end.
        if (SystemUtils.isViewAction(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                if (scheme.equals("file")) {
                    // A file URI is used as its path directly, with no check for existence or
                    // readability.
                    path = uri.getPath();
                } else {

                    try {
                        String docUriPath = uri.toString();
                        if (DocumentTreeUtil.isAccessiblePath(docUriPath)) {
                            // The caller tells this case apart by the null return together with
                            // res.mResult being set, and handleIntent checks mResult first.
                            res.mResult = docUriPath;
                            return null;
                        }

                    } catch (Exception e1) {
                        // A failure in this check only skips it, and resolution goes on through
                        // the content resolver.
                        e1.printStackTrace();
                    }
                    try {
                        ContentResolver resolver = ctx.getContentResolver();
                        // real file path first, then the display names
                        String[][] resp = {{"_data"}, {"_display_name"}, {"filename"}};
                        String name = null;
                        // Columns are tried in order. A readable _data file outside this app's data
                        // directory returns at once, and a
                        // non-empty _display_name ends the loop. If neither happens, name keeps
                        // the value from the last column that was found, which can be the
                        // unreadable _data path.
                        for (int i = 0; i < resp.length; ++i) {
                            try {
                                Cursor c = resolver.query(uri, resp[i], null, null, null);
                                if (c != null) {
                                    c.moveToFirst();
                                    int idx = c.getColumnIndex(resp[i][0]);
                                    if (idx >= 0) {
                                        name = c.getString(idx);
                                        c.close();
                                        // Only the _data column (i == 0) is treated as a real file
                                        // path. The display-name columns only supply a name for
                                        // the copy.
                                        if (i == 0 && !AppUtil.isEmpty(name)) {
                                            File f = new File(name);
                                            if (f.exists() && f.canRead() && !isInAppDataDir(ctx, f)) {
                                                return name;
                                            }
                                        }

                                        if (i == 1 && !AppUtil.isEmpty(name)) {
                                            break;
                                        }
                                    }
                                    c.close();
                                }
                            } catch (Exception ignored) {
                            }
                        }
                        // Only the last path segment is kept, so a _data value of
                        // "/a/b/report.pdf" becomes "report.pdf" for the cached copy.
                        if (name != null) {
                            name = new File(name).getName();
                        }
                        // An empty name, "." or ".." would name a directory rather than a file, so
                        // a random UUID with ".pdf" is used instead.
                        if (AppUtil.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
                            name = AppDmUtil.randomUUID(null) + ".pdf";
                        }
                        boolean fileExist = false;
                        // Both copy attempts below use this single name.
                        String name1 = name;
                        try {
                            List<String> paths = new ArrayList<>();
                            // Any exception here, including openFileDescriptor returning null,
                            // falls through to the stream-based copy in the catch below.
                            FileDescriptor fd = resolver.openFileDescriptor(uri, "r").getFileDescriptor();
                            path = copyFdToCache(ctx, fd, name1, paths);
                            // paths was filled by makeUniquePathTracked while the target was
                            // chosen. If isSameFile matches one of those paths against the new
                            // copy, the copy is deleted and the existing path is used instead.
                            for (int i = 0; i < paths.size(); i++) {
                                if (FileUtils2.isSameFile(paths.get(i), path)) {
                                    fileExist = true;
                                    FileUtils2.deleteFileOnly(path);
                                    path = paths.get(i);
                                    break;
                                }
                            }

                            // Only a new copy is announced through dispatchContentSelected.
                            // Reusing an existing file announces nothing.
                            if (!fileExist) {
                                AppManager.getInstance().getEventManager().dispatchContentSelected(path);
                            }
                        } catch (Exception e1) {
                            try {
                                List<String> paths = new ArrayList<>();
                                InputStream is = resolver.openInputStream(uri);
                                // The fallback does the same dedupe as above but never dispatches
                                // dispatchContentSelected. If this fails too, path may stay null
                                // and the filePath extra is used.
                                path = copyStreamToCache(ctx, is, name1, paths);
                                for (int i = 0; i < paths.size(); i++) {
                                    if (FileUtils2.isSameFile(paths.get(i), path)) {
                                        FileUtils2.deleteFileOnly(path);
                                        path = paths.get(i);
                                        break;
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        if (path == null) {
            path = intent.getStringExtra("filePath");
        }

        return path;
    }

    /**
     * Saves what comes before the last "/" in fullPath as the local last path, then opens bakPath
     * if it is non-empty and fullPath otherwise. Both cases end on current index 2, the same index
     * openDocumentInternal sets.
     */
    private void openIntentFile(Intent intent, String fullPath, String bakPath) {
        if (!AppUtil.isEmpty(fullPath)) {
            AppManager.getInstance().getPreferences().putString(SettingsStore.PREFS_NAME, "local_last_path", AppCommonUtil.substringBeforeLast(fullPath, "/"));
        }

        if (!AppCommonUtil.isEmpty(bakPath)) {
            this.openFilePath(bakPath);
        } else {
            this.openFilePath(fullPath);
        }

        AppManager.getInstance().setCurrentIndex(2);
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved before the prefix test.
     * The added separator stops a sibling such as "/data/data/app2" from matching
     * "/data/data/app". An IOException is swallowed by resolveIntentPath's per-column catch, which
     * then moves on to the next column.
     */
    private static boolean isInAppDataDir(Context ctx, File f) throws IOException {
        String dataDir = new File(ctx.getApplicationInfo().dataDir).getCanonicalPath();
        return f.getCanonicalPath().startsWith(dataDir + File.separator);
    }

    /**
     * Returns the copy's absolute path, or null on any failure.
     */
    private static String copyFdToCache(Context ctx, FileDescriptor fd, String fileName, List<String> paths) {
        try {
            FileInputStream is = new FileInputStream(fd);
            return copyStreamToCache(ctx, is, fileName, paths);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies in 8192-byte chunks until read returns 0 or -1. Returns the target's absolute path,
     * or null when no target could be prepared or an IOException occurs.
     */
    private static String copyStreamToCache(Context ctx, InputStream is, String fileName, List<String> paths) {
        File targetFile = prepareCacheFile(fileName, paths);
        if (targetFile == null) {
            return null;
        } else {
            try {
                // Deleting first lets createNewFile start from an empty file when the chosen path
                // already exists.
                if (targetFile.exists()) {
                    targetFile.delete();
                }

                targetFile.createNewFile();
                FileOutputStream os = new FileOutputStream(targetFile);
                byte[] buf = new byte[8192];

                int len;
                while ((len = is.read(buf)) > 0) {
                    os.write(buf, 0, len);
                }

                is.close();
                os.flush();
                os.close();
                return targetFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Creates the root storage directory if it is missing. The final path comes from
     * makeUniquePathTracked, which also gets the paths list that resolveIntentPath later compares
     * against the copy.
     */
    static File prepareCacheFile(String fileName, List<String> paths) {
        String cacheDir = StoragePaths.getRootPath();
        String targetPath = cacheDir + "/" + fileName;
        File cacheDirFile = new File(cacheDir);
        if (!cacheDirFile.exists()) {
            cacheDirFile.mkdirs();
        }

        targetPath = FileUtils2.makeUniquePathTracked(targetPath, paths);
        return new File(targetPath);
    }

    /**
     * Can return more than one record, because pushRecord may hold the same path twice, for
     * example [A, A] after reopening A while A is open.
     */
    public ArrayList<DocRecord> getRecordsByPath(String docPath) {
        ArrayList<DocRecord> result = new ArrayList<>();
        for (int i = 0; i < docRecords.size(); i++) {
            if (AppCommonUtil.isEqual(docPath, docRecords.get(i).path)) {
                result.add(docRecords.get(i));
            }
        }

        return result;
    }

    /**
     * Zooms around the view's centre by a factor of 1.5, so 2.0 becomes 3.0. After zoomIn then
     * zoomOut the zoom is 2.0 × 1.5 × 0.75 = 2.25, not 2.0.
     */
    void zoomIn() {
        AppRdkViewCtrl v = this.getViewCtrl();
        float zoom = v.getZoom();
        v.setZoom(new Point(v.getWidth() / 2, v.getHeight() / 2), zoom * 1.5F);
    }

    /**
     * A linear scan with AppCommonUtil.isEqual instead of a hash lookup. Returns null when the
     * path has no history.
     */
    public ArrayList<DocHistoryEntry> findDocHistory(String path) {
        for (Map.Entry<String, ArrayList<DocHistoryEntry>> ent : docHistory.entrySet()) {
            String p = ent.getKey();
            ArrayList<DocHistoryEntry> val = ent.getValue();
            if (AppCommonUtil.isEqual(p, path)) {
                return val;
            }
        }
        return null;
    }

    /**
     * Multiplies the zoom by 0.75 around the view's centre, so 2.0 becomes 1.5.
     */
    void zoomOut() {
        AppRdkViewCtrl v = getViewCtrl();
        float zoom = v.getZoom();
        v.setZoom(new Point(v.getWidth() / 2, v.getHeight() / 2), zoom * 0.75F);
    }

    public ReaderSetup getReaderView() {
        return readerView;
    }

    /**
     * Matches the reader by identity against every history entry. Returns "" rather than null when
     * nothing matches.
     */
    public String findPathForDocument(BaseFileReader dox) {
        for (Map.Entry<String, ArrayList<DocHistoryEntry>> ent : docHistory.entrySet()) {
            String p = ent.getKey();
            ArrayList<DocHistoryEntry> val = ent.getValue();
            for (DocHistoryEntry dhe : val) {
                if (dhe.doc == dox) {
                    return p;
                }
            }
        }
        return "";
    }

    /**
     * Counts the outer keys whose value for coopFilePath equals status. For example, a→{f:2},
     * b→{f:2} and c→{f:1} give countCoopStatus(2, "f") = 2.
     */
    public int countCoopStatus(int status, String coopFilePath) {
        int rc = 0;
        synchronized (reviewCounters) {
            Set<String> colls = reviewCounters.keySet();
            for (String k : colls) {
                StringIntMap val = reviewCounters.get(k);
                int iv = val.getValue(coopFilePath);
                if (iv == status) {
                    rc++;
                }
            }
        }
        return rc;
    }

    /**
     * Null before ensureReaderSession. The forward* methods and most aliases below depend on this
     * null check.
     */
    public ReaderExtensionsManager getDocHandler() {
        if (getReaderView() == null) {
            return null;
        }
        return getReaderView().uiExtensions;
    }

    public AppRdkViewCtrl getViewCtrl() {
        if (getReaderView() == null) {
            return null;
        }
        return getReaderView().viewCtrl;
    }

    /**
     * With no history the callback reports success at once. Otherwise undoFrom starts at the last
     * entry and works down to index 0.
     */
    void undoHistory(String path, final ResultCallback<Void, Void, Void> callback) {
        ArrayList<DocHistoryEntry> histo = findDocHistory(path);
        if (histo == null) {
            callback.onResult(true, null, null, null);
        } else {
            undoFrom(path, histo.size() - 1, callback);
        }

    }

    public boolean hasRecords() {
        return docRecords.size() > 0;
    }

    /**
     * Returns false when the document is null or the CooperationReview module is not registered.
     * Otherwise the module's isSharedMode decides.
     */
    public boolean isCooperationReview(PDFDoc doc) {
        if (doc == null) {
            return false;
        }
        CooperationModule coopModule = (CooperationModule) AppManager.getInstance().findModule("CooperationReview");
        if (coopModule != null) {
            return coopModule.isSharedMode(doc);
        }

        return false;
    }

    public boolean isCurrentDocReview() {
        PDFDoc document = getViewCtrl().getDoc();
        return isDocReviewing(document);
    }

    /**
     * True only when a record holds this exact PDFDoc object (identity, not equals) with state 3.
     * onDocStateChanged sets state 3 after a successful open.
     */
    public boolean isDocReviewing(PDFDoc doc) {
        if (null == doc) {
            return false;
        } else {
            for (int i = 0; i < docRecords.size(); ++i) {
                if (docRecords.get(i).pdfDoc == doc && docRecords.get(i).state == 3) {
                    return true;
                }
            }
            return false;
        }
    }

    public boolean isBusy() {
        return busy;
    }

    public void forwardActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (getDocHandler() == null) {
            return;
        }

        getDocHandler().handleActivityResult(activity, requestCode, resultCode, data);
    }

    public void forwardConfigurationChanged(Activity activity, Configuration newConfig) {
        if (getDocHandler() == null) {
            return;
        }
        getDocHandler().onConfigurationChanged(activity, newConfig);
    }

    public void forwardCreate(Activity activity, Bundle savedInstanceState) {
        if (getDocHandler() == null) {
            return;
        } else {
            getDocHandler().onCreate(activity, AppManager.getInstance().getReadManager().getViewCtrl(), savedInstanceState);
        }
    }

    /**
     * Returns early when no session exists, so the cache clear at the end happens only once a
     * reader session has been created.
     */
    public void handleExitSave(Activity activity) {
        if (getDocHandler() == null) {
            return;
        }

        DocRecord docRecord;
        if (AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != null && AppManager.getInstance().getReadManager().getDocHandler().getDocumentManager().isDocModified()) {
            docRecord = findRecordByDoc(getViewCtrl().getDoc());
            if (docRecord != null) {
                if (docRecord.state == 3) {
                    String doc = getViewCtrl().getFilePath();
                    if (!AppCommonUtil.isEmpty(doc)) {
                        FileUtils2.getFileName(doc);
                    }
                }
            }
        }

        // Runs whether or not the document was modified.
        StoragePaths.clearCache();
    }

    /**
     * Acts on the current record, index 0, and the callback receives false when there is no
     * session or no record. The record is popped before the undo starts, so hasRecords in the
     * callback reflects only the documents that remain.
     */
    public void closeCurrentDoc(PDFDoc doc, final boolean shouldReopen, final ResultCallback<Void, Void, Void> callback) {
        if (getDocHandler() == null) {
            if (callback != null) {
                callback.onResult(false, null, null, null);
            }

        } else {
            DocRecord record = getCurrentRecord();
            if (record == null) {
                if (callback != null) {
                    callback.onResult(false, null, null, null);
                }

            } else {
                final String path = record.path;
                // popRecord removes index 0 whatever path is passed, which here is the current
                // record.
                popRecord(path);
                undoHistory(path, new AbstractResultCallback<Void, Void, Void>() {
                    public void onResult(boolean success, Void arg0, Void arg1, Void arg2) {
                        sessionValues.clear();
                        persistentValues.clear();
                        reviewCounters.clear();
                        // History is removed only after the undo has finished, because undoFrom
                        // reads this list while it runs.
                        removeHistory(path);
                        // With shouldReopen the caller handles what follows. Otherwise the
                        // remaining record, if any, is reopened, or the app moves to index 1.
                        if (!shouldReopen) {
                            if (hasRecords()) {
                                reopenCurrent();
                            } else {
                                AppManager.getInstance().setCurrentIndex(1);
                            }
                        }

                        if (callback != null) {
                            callback.onResult(success, null, null, null);
                        }

                    }
                });
                // Runs as soon as undoHistory returns, which may be before the callback above if
                // the loaders finish asynchronously.
                if (!shouldReopen) {
                    this.getReaderView().menuHelper.dismissAll();
                }

            }
        }
    }

    /**
     * Status 0 means success: the record for the shown path gets state 3 and this PDFDoc. Status 3
     * moves the current record to state 2. Any other status pops the current record and its
     * history, then opens the next record or moves to index 1.
     */
    public void onDocStateChanged(PDFDoc doc, int status) {
        DocRecord lastRecord;
        if (status == 0) {
            if (getViewCtrl().getDoc() == doc) {
                String docpath = getViewCtrl().getFilePath();
                DocRecord or = findRecordByPath(docpath);
                boolean operationIsReview = false;
                if (or != null) {
                    // A record already in state 3 means the same document is being reloaded, so
                    // the reading position and layout are left as they are.
                    if (or.state == 3) {
                        operationIsReview = true;
                    }
                    or.state = 3;
                    or.pdfDoc = doc;
                }
                if (!operationIsReview) {
                    HistoryItem historyItem = AppManager.getInstance().getMediaManager().findItem(docpath);
                    if (historyItem != null) {
                        ReadSettings history = historyItem.getInfo();
                        // Restores the reading status that saveDocState stored for this path in
                        // the media history.
                        getViewCtrl().setReadingStatus(history);
                    } else {
                        int preLayout = AppManager.getInstance().getPreferenceKeys().getPageLayoutMode();
                        // With no saved history, layout mode 1 is forced. Continuous scrolling is
                        // turned on only when the stored preference equals 268435456.
                        getViewCtrl().setPageLayoutMode(1);
                        if (preLayout == 268435456) {
                            getViewCtrl().setContinuous(true);
                        }
                    }
                }
            }
        } else if (status == 3) {
            lastRecord = getCurrentRecord();
            lastRecord.state = 2;
        } else {
            // This branch also serves handleBackPress and handleCrashedDoc, both of which pass 2,
            // and the failure paths of loadDocument.
            lastRecord = getCurrentRecord();
            if (lastRecord != null) {
                removeHistory(lastRecord.path);
                popRecord(lastRecord.path);
            }
            if (hasRecords()) {
                // After the pop, getCurrentRecord returns the record that was second.
                openDocPath(getCurrentRecord().path);
            } else {
                AppManager.getInstance().setCurrentIndex(1);
            }
        }

    }

    public void onDocSavedState(PDFDoc doc, boolean success) {

    }

    /**
     * Sets the record's state to 4. When the document was modified, the path's cached thumbnail is
     * dropped and a refresh is sent so lists rebuild it.
     */
    public void onDocSaved(PDFDoc doc) {
        DocRecord docRecord = findRecordByDoc(doc);
        if (docRecord != null) {
            docRecord.state = 4;
        }

        if (getDocHandler().getDocumentManager().isDocModified()) {
            ThumbnailManager.getInstance().removeThumbnail(getViewCtrl().getFilePath());
            AppManager.getInstance().getEventManager().dispatchContentRefresh();
        }
    }

    public void onDocSaveAs(PDFDoc doc, String newPath) {

    }

    public void resetSaveFlag() {
        if (getDocHandler() != null) {
            getDocHandler().setSaveDocFlag(0);
        }
    }

    /**
     * The extensions manager gets the key first. handleVolumeKey is tried only when the manager
     * does not consume it.
     */
    public boolean handleKeyDown(Activity activity, int keyCode, KeyEvent event) {
        if (getDocHandler() == null) {
            return false;
        } else if (getDocHandler().onKeyDown(activity, keyCode, event)) {
            return true;
        } else if (handleVolumeKey(activity, keyCode, event)) {
            return true;
        } else {
            return false;
        }
    }

    public void forwardPause(Activity activity) {
        if (getDocHandler() == null) {
            return;
        }
        getDocHandler().onPause(activity);
    }

    /**
     * Always false, so isSupportedDoc comes down to doc != null and every restriction alias below
     * returns false.
     */
    public boolean isProtectedDoc(PDFDoc document) {
        return false;
    }

    /**
     * Each step calls the entry's loader with applyRange(previous entry, this entry) and starts
     * the next step only from the loader's callback, so the steps run one after another. With [A,
     * B, C], undoFrom(2) applies C(B, C), then B(A, B), then A(placeholder, A), then reports true.
     * The success flags of the steps are ignored.
     */
    void undoFrom(final String path, final int index, final ResultCallback<Void, Void, Void> callback) {
        final ArrayList<DocHistoryEntry> histo = findDocHistory(path);
        final DocHistoryEntry dhe = histo.get(index);
        DocHistoryEntry prior;
        if (index > 0) {
            prior = histo.get(index - 1);
        } else {
            // The placeholder holds only the document path. Entries added by loadDocument hold the
            // handler's message in that field instead.
            prior = new DocHistoryEntry(null, null, null, path);
        }
        dhe.docLoader.applyRange(prior, dhe, new AbstractResultCallback<Void, Void, Void>() {
            public void onResult(boolean success, Void arg0, Void arg1, Void arg2) {
                if (index > 0) {
                    undoFrom(path, index - 1, callback);
                } else {
                    callback.onResult(true, null, null, null);
                }
            }
        });
    }

    /**
     * With no records the app moves to index 1. A current record in state 2 is closed through
     * onDocStateChanged's failure branch. Any other state does nothing.
     */
    void handleBackPress() {
        if (!hasRecords()) {
            AppManager.getInstance().setCurrentIndex(1);
        } else if (getCurrentRecord().state == 2) {
            onDocStateChanged(null, 2);
        }
    }

    /**
     * Both branches take the password from the path's record and convert it with String.getBytes.
     * A reader produced by the loader chain opens with that chain's writer, and a plain path opens
     * with no writer.
     */
    void openDocumentInternal(String pathfile, BaseFileReader dox, BaseFileWriter writer) {

        if (dox != null) {
            AppManager.getInstance().setCurrentIndex(2);
            final DocRecord record = findRecordByPath(pathfile);
            String password = null;
            if (record != null) {
                password = record.password;
            }
            getDocHandler().openDocument(dox, password == null ? null : password.getBytes());
            getDocHandler().setSaveWriter(writer);
        } else {
            AppManager.getInstance().setCurrentIndex(2);
            final DocRecord record = findRecordByPath(pathfile);
            String password = null;
            if (record != null) {
                password = record.password;
            }
            getDocHandler().openDocument(pathfile, password == null ? null : password.getBytes());
            getDocHandler().setSaveWriter(null);
        }

    }

    /**
     * Does nothing until a session exists. With no document opened it replaces readerView with a
     * new session. Otherwise it only reattaches the current activity to the existing handler and
     * view control.
     */
    public void attachReaderView() {
        if (readerView != null) {
            if (getViewCtrl() == null || !getViewCtrl().isDocumentOpened()) {
                readerView = new ReaderSetup();
                readerView.attach(AppManager.getInstance());
                readerView.showPopup();
                AppManager.getInstance().getEventManager().attachDefaultListeners();
                // Before a recovery, a modified document is auto-saved. If autoSave reports true,
                // the current path is restored from that save.
                getViewCtrl().registerRecoveryEventListener(new PDFViewCtrl.IRecoveryEventListener() {
                    @Override
                    public void onWillRecover() {
                        if (getDocHandler().getDocumentManager().isDocModified()) {
                            if (IncrementalSaveCache.getInstance().autoSave(ReaderDocManager.this)) {
                                IncrementalSaveCache.getInstance().restoreFile(getViewCtrl().getFilePath());
                            }
                        }
                    }

                    @Override
                    public void onRecovered() {

                    }
                });
            } else {
                AppActivity activity = AppManager.getInstance().getActivity();
                AppDisplay.Instance(activity);
                getDocHandler().setAttachedActivity(activity);
                getViewCtrl().setAttachedActivity(activity);
            }
        }

    }

    /**
     * Must run after ensureReaderSession, because registerListeners and setPermissionProvider both
     * use the view control. The load starts with no reader or writer.
     */
    void openDocPath(String docPath) {
        registerListeners();
        getViewCtrl().setPermissionProvider(null);
        loadDocument(docPath, null, null);
    }

    public void forwardResume(Activity act) {
        if (getDocHandler() == null) {
            return;
        }
        getDocHandler().onResume(act);
    }

    /**
     * Each round, the settings manager picks a DocLoader for the path, the current reader and the
     * history collected so far. A successful handler result is appended to the history and fed
     * back into loadDocument with the new reader and writer. Handlers therefore chain until
     * findHandler returns null, and only then is the document actually opened. Results are handled
     * on the main thread.
     */
    void loadDocument(final String path, final BaseFileReader document, final BaseFileWriter writer) {
        // The handler sees the history collected so far, so each step can depend on the ones
        // before it.
        final DocLoader handler = AppManager.getInstance().getSettingsManager().findHandler(path, document, findDocHistory(path));
        if (handler == null) {
            openDocumentInternal(path, document, writer);
        } else {
            handler.handle(path, document, new AbstractResultCallback<BaseFileReader, BaseFileWriter, String>() {
                public void onResult(final boolean success, final BaseFileReader nDoc, final BaseFileWriter nWriter, final String msg) {
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        public void run() {
                            if (success) {
                                // The history entry stores msg in its path field. undoFrom later
                                // passes these entries back to the same handler.
                                addHistory(path, new DocHistoryEntry(handler, nDoc, nWriter, msg));
                                loadDocument(path, nDoc, nWriter);
                            } else if (msg != null) {
                                if (!AppCommonUtil.isEmpty(msg)) {
                                    UIToast.getInstance(AppManager.getInstance().getContext()).show(msg);
                                }

                                onDocStateChanged(null, 2);
                            } else {
                                openDocumentInternal(path, document, writer);
                            }

                        }
                    });
                }
            });
        }

    }

    public void forwardStart(Activity act) {
        if (getDocHandler() == null) {
            return;
        }

        getDocHandler().onStart(act);
    }

    /**
     * After onStop, an open document has its menus dismissed and its reading state saved to the
     * media history. autoSave runs whether or not a document is open.
     */
    public void forwardStop(Activity activity) {
        if (getDocHandler() == null) {
            return;
        }
        getDocHandler().onStop(activity);
        if (getViewCtrl().getDoc() != null) {
            getReaderView().menuHelper.dismissAll();
            saveDocState(getViewCtrl().getDoc());
        }

        IncrementalSaveCache.getInstance().autoSave(this);
    }

    /**
     * Creates the path's list on the first entry, so the history for a path keeps insertion order.
     */
    void addHistory(String path, DocHistoryEntry ent) {
        ArrayList<DocHistoryEntry> his = findDocHistory(path);
        if (his == null) {
            his = new ArrayList<>();
            docHistory.put(path, his);
        }
        his.add(ent);
    }

    /**
     * Viewer intents are copied by DocumentViewer to the root storage directory and opened once
     * the copy is done. All other intents go through resolveIntentPath and openIntentFile.
     */
    public void handleIntent(Intent intent) {
        if (intentHandler == null) {
            intentHandler = new DocumentViewer();
        }

        if (DocumentViewer.isViewerIntent(intent)) {
            if (intentHandler.isViewing()) {
                // The mode changes only when intentHandler is already viewing: 2 for viewer
                // intents, 1 in the other branch.
                intentHandler.setMode(2);
            }
            AppManager.getInstance().getDataStore().dismissAll();
            final String baseDir = StoragePaths.getRootPath();
            final String targetPath = baseDir + "/" + intentHandler.resolveTargetPath(intent, baseDir);
            // On repeated viewer intents, the loading view is added and index 2 set only once.
            if (loadingView == null) {
                loadingView = intentHandler.createLoadingView();
                AppManager.getInstance().getUiLayout().getRootView().addView(loadingView);
                AppManager.getInstance().setCurrentIndex(2);
            }

            intentHandler.openIntent(intent, targetPath, new AbstractResultCallback<Object, Void, Void>() {
                public void onResult(final boolean success, final Object res, Void arg1, Void arg2) {
                    // Posted through the main handler, so the view and navigation changes happen
                    // there, just as loadDocument uses runOnUiThread.
                    AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                        public void run() {
                            if (!success) {
                                if (res == null) {
                                    // A failure with a non-null result does nothing here.
                                    AppManager.getInstance().setCurrentIndex(1);
                                }

                            } else {
                                openFilePath(targetPath);
                                AppManager.getInstance().getUiLayout().getRootView().removeView(loadingView);
                                loadingView = null;
                            }
                        }
                    });
                }
            });
        } else {
            if (intentHandler.isViewing()) {
                intentHandler.setMode(1);
            }

            FmResult treeUri = new FmResult();
            String ret = ReaderDocManager.resolveIntentPath(AppManager.getInstance().getActivity(), intent, treeUri);
            // mResult is set only when resolveIntentPath found an accessible URI. A tree URI is
            // swapped for its real path only with storage permission and when that path exists and
            // is writable. Otherwise the URI string is opened.
            if (treeUri.mResult != null) {
                if (DocumentTreeUtil.isAccessiblePath((String) treeUri.mResult)) {
                    if (DocumentTreeUtil.isTreeUri((String) treeUri.mResult)) {
                        if (AppCommonUtil.hasStoragePermission()) {
                            String actualPath = DocumentTreeUtil.resolveRealPath((String) treeUri.mResult);
                            if (!AppCommonUtil.isEmpty(actualPath) && FileUtils2.exists3(actualPath) && FileUtils2.canWritePath(actualPath)) {
                                openIntentFile(intent, actualPath, null);
                                return;
                            }
                        }
                    }

                    openIntentFile(intent, (String) treeUri.mResult, null);
                } else {
                    openIntentFile(intent, (String) treeUri.mResult, ret);
                }
            } else if (!AppUtil.isEmpty(ret)) {
                openIntentFile(intent, ret, null);
            }

        }
    }

    /**
     * Keeps index 0, drops everything after it, then appends. [A] plus B gives [A, B], and then
     * plus C gives [A, C]. The new record becomes current only when the list was empty, or once
     * closing pops index 0.
     */
    void pushRecord(String docPath) {
        if (docRecords.size() > 1) {
            DocRecord dr = docRecords.get(0);
            docRecords.clear();
            docRecords.add(dr);
        }

        DocRecord item = new DocRecord(docPath);
        docRecords.add(item);
    }

    /**
     * Restores any incremental save for the path first. reopenDocument skips this step.
     */
    public void openFilePath(String path) {
        IncrementalSaveCache.getInstance().restoreFile(path);
        openDocWithPassword(path, null);
    }

    /**
     * When a document is already open, the new path is pushed as a second record and the current
     * one is closed, so the new one becomes current when that close pops index 0. When nothing is
     * open, the records are reset to this path alone with state 1 and it is opened directly.
     */
    public void openDocWithPassword(String path, final String password) {
        ensureReaderSession();
        String registeredPath = getAlias(path);
        final String p = registeredPath != null ? registeredPath : path;
        if (hasRecords() && getViewCtrl() != null && getViewCtrl().isDocumentOpened()) {
            if (getDocHandler() != null && getDocHandler().isESignEnabled()) {
                // Both callbacks clear the modified flag and go on the same way, so the open
                // continues whether the settings finished or only progress was shown.
                getDocHandler().applyESignSettings(new ProgressCallback() {
                    @Override
                    public void showProgress() {
                        getDocHandler().getDocumentManager().setDocModified(false);
                        openAndSetPassword(p, password);
                    }

                    @Override
                    public void onComplete(boolean success, String message) {
                        getDocHandler().getDocumentManager().setDocModified(false);
                        openAndSetPassword(p, password);
                    }
                });
            } else {
                openAndSetPassword(p, password);
            }
        } else {
            clearRecords();
            pushRecord(p);
            // Cannot be null, because p was pushed on the line above.
            findRecordByPath(p).state = 1;
            findRecordByPath(p).password = password;
            openDocPath(p);
        }

    }

    /**
     * Expects a current record. Its path is replaced by an alias in place, so later lookups use
     * the aliased path.
     */
    void reopenCurrent() {
        final DocRecord record = getCurrentRecord();
        String registeredPath = getAlias(record.path);
        if (registeredPath != null) {
            record.path = registeredPath;
        }
        this.openDocPath(record.path);
    }

    /**
     * Keeps, in their original order, the items whose type is in types. Types [1, 3] over items of
     * types 1, 2 and 3 keep the first and the third. If both the cached list and the main frame's
     * list are empty, nothing changes.
     */
    public void filterCenterItems(List<Integer> types) {
        List<MainCenterItemBean> result = new ArrayList<>();
        List<MainCenterItemBean> centerItems = this.readerView.menuHelper.centerItems;
        if (centerItems.size() == 0) {
            centerItems = getDocHandler().getMainFrame().getCenterItems();
            if (centerItems.size() == 0) {
                return;
            }

            // Called only when the cached list was empty. The filtering below uses the main
            // frame's list fetched above.
            this.readerView.menuHelper.loadCenterItems();
        }

        for (MainCenterItemBean item : centerItems) {
            if (types.contains(item.type)) {
                result.add(item);
            }
        }

        getDocHandler().getMainFrame().setCenterItems(result);
    }

    /**
     * The first call builds the session, attaches it, registers the default listeners and the
     * recovery listener. Later calls only show the popup again.
     */
    public void ensureReaderSession() {
        if (readerView == null) {
            readerView = new ReaderSetup();
            readerView.attach(AppManager.getInstance());
            readerView.showPopup();
            AppManager.getInstance().getEventManager().registerDefaultListeners();
            getViewCtrl().registerRecoveryEventListener(new PDFViewCtrl.IRecoveryEventListener() {
                @Override
                public void onWillRecover() {
                    if (getDocHandler().getDocumentManager().isDocModified()) {
                        if (IncrementalSaveCache.getInstance().autoSave(ReaderDocManager.this)) {
                            IncrementalSaveCache.getInstance().restoreFile(getViewCtrl().getFilePath());
                        }
                    }
                }

                @Override
                public void onRecovered() {

                }
            });
        } else {
            getReaderView().showPopup();
        }

    }

    void clearRecords() {
        docRecords.clear();
    }

    /**
     * Each listener is created and added once, because the null checks keep repeated openDocPath
     * calls from adding duplicates.
     */
    void registerListeners() {
        if (activityListener == null) {
            activityListener = new ActivityListener.ActivityAdapter() {
                public void onActivityResult(Activity origin, int q, int w, Intent data) {
                    activityResultHandler.onActivityResult(origin, q, w, data);
                }
            };
            AppManager.getInstance().getEventManager().addActivityListener(activityListener);
        }
        if (docEventListener == null) {
            docEventListener = new DocEventListener2.DocEventAdapter() {
                // Saves the reading position before each close, which saveDocState records in the
                // media history.
                public void onDocWillClose(PDFDoc d) {
                    saveDocState(d);
                }
            };
            AppManager.getInstance().getEventManager().addDocListener(docEventListener);
        }
        if (tapListener == null) {
            tapListener = new PDFViewCtrl.IDoubleTapEventListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
                    // A single tap toggles the main frame's toolbars, and every callback returns
                    // false.
                    if (AppManager.getInstance().getReadManager().getDocHandler().getMainFrame().isToolbarsVisible()) {
                        AppManager.getInstance().getReadManager().getDocHandler().getMainFrame().hideToolbars();
                    } else {
                        AppManager.getInstance().getReadManager().getDocHandler().getMainFrame().showToolbars();
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent motionEvent) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent motionEvent) {
                    return false;
                }
            };
        }
        // Registered on every call, including for a view control created later by
        // attachReaderView.
        getViewCtrl().registerDoubleTapEventListener(tapListener);
    }

    /**
     * With auto-save on, the handler's backToPrevActivity takes over. Otherwise the view control
     * closes the document directly.
     */
    public void closeOrBack() {
        if (AppManager.getInstance().getPreferenceKeys().isDocAutoSave()) {
            getDocHandler().backToPrevActivity();
        } else {
            getViewCtrl().closeDoc();
        }

    }

    /**
     * Removes index 0 whatever docPath is, and does nothing when the list is empty.
     */
    void popRecord(String docPath) {
        if (docRecords.size() > 0) {
            docRecords.remove(0);
        }

    }

    public void openPath(String path) {
        openAndSetPassword(path, null);
    }

    void removeHistory(String path) {
        docHistory.remove(path);
    }

    /**
     * Sets the password on every record with this path, including an earlier one with the same
     * path. The current document is then closed so the pushed record can take over.
     */
    public void openAndSetPassword(String path, String pw) {
        pushRecord(path);
        ArrayList<DocRecord> targetRecords = getRecordsByPath(path);
        for (int i = 0; i < targetRecords.size(); ++i) {
            DocRecord r = targetRecords.get(i);
            r.password = pw;
        }
        closeOrBack();
    }

    public void removeTempValue(String k) {
        synchronized (sessionValues) {
            sessionValues.remove(k);
        }
    }

    /**
     * Skips files under the cache path. A tree URI is recorded by its real path when storage
     * permission allows. The entry holds the document's metadata and reading status, and
     * addItemFirst puts it first in the media history.
     */
    public void saveDocState(PDFDoc doc) {
        if (doc != null && !AppCommonUtil.isEmpty(getViewCtrl().getFilePath())) {
            String cachePath = StoragePaths.getCachePath();
            String filePath = getViewCtrl().getFilePath();
            if (filePath.startsWith(cachePath)) {
                return;
            }

            if (DocumentTreeUtil.isTreeUri(filePath)) {
                if (AppCommonUtil.hasStoragePermission()) {
                    String realPath = DocumentTreeUtil.resolveRealPath(filePath);
                    if (!AppCommonUtil.isEmpty(realPath)) {
                        filePath = realPath;
                    }
                }
            }

            HistoryItem si = new HistoryItem(filePath, PdfDocUtil.getAuthor(doc), PdfDocUtil.getSubject(doc), PdfDocUtil.getCreationDate(doc), PdfDocUtil.getModDate(doc), getViewCtrl().getReadingStatus());
            AppManager.getInstance().getMediaManager().addItemFirst(si);
        }

    }

    /**
     * D-pad keys always turn pages when a document is open. Volume keys follow the preferred mode:
     * 1 turns pages and 2 zooms, but neither applies when the handler state is 6. Any other mode
     * returns false.
     */
    boolean handleVolumeKey(Activity act, int keyCode, KeyEvent event) {
        if (getViewCtrl() != null && getViewCtrl().getDoc() != null) {
            int mode;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    this.slidePrevious(true);
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    this.slideNext(true);
                    return true;
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    mode = AppManager.getInstance().getPreferenceKeys().getVolumeKeyMode();
                    switch (mode) {
                        case 1:
                            if (getDocHandler().getState() != 6) {
                                SoundModule soundModule = (SoundModule) getDocHandler().getModuleByName("Sound Module");
                                // While audio is playing, the key is reported as unhandled.
                                if (soundModule.getAudioPlayView() != null && soundModule.getAudioPlayView().isPlaying()) {
                                    return false;
                                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                    this.slidePrevious(true);
                                } else {
                                    this.slideNext(true);
                                }

                                return true;
                            }
                            break;
                        case 2:
                            if (getDocHandler().getState() != 6) {
                                SoundModule soundModule = (SoundModule) getDocHandler().getModuleByName("Sound Module");
                                if (soundModule.getAudioPlayView() == null || !soundModule.getAudioPlayView().isPlaying()) {
                                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                                        this.zoomIn();
                                    } else {
                                        this.zoomOut();
                                    }

                                    return true;
                                }
                            }
                    }
            }
        }

        return false;
    }

    public String getAlias(String path) {
        return pathAliases.get(path);
    }

    public String getTempValue(String k) {
        synchronized (sessionValues) {
            return sessionValues.get(k);
        }
    }

    public String getPersistentValue(String k) {
        synchronized (persistentValues) {
            return persistentValues.get(k);
        }
    }

    /**
     * Sets the value only on the first record that holds this exact doc in state 3. With no such
     * record the call does nothing.
     */
    public void setRecordExtra(PDFDoc doc, Object d) {
        for (int n = 0; n < docRecords.size(); n++) {
            DocRecord rec = docRecords.get(n);
            if (rec.pdfDoc == doc && rec.state == 3) {
                rec.extraData = d;
                break;
            }
        }
    }

    /**
     * Looking up an unseen key leaves an empty map stored under it.
     */
    public int getCoopCount(String k, String subKey) {
        synchronized (reviewCounters) {
            StringIntMap sub = reviewCounters.get(k);
            if (sub == null) {
                sub = new StringIntMap();
                reviewCounters.put(k, sub);
            }

            return sub.getValue(subKey);
        }
    }

    public void setBusy(boolean v) {
        busy = v;
    }

    /**
     * Null when there are no records. Callers such as handleBackPress and reopenCurrent check
     * hasRecords first.
     */
    public DocRecord getCurrentRecord() {
        DocRecord ret = null;
        if (docRecords.size() > 0) {
            ret = docRecords.get(0);
        }
        return ret;
    }

    void slideNext(boolean needAnim) {
        getViewCtrl().slideToNextScreen();
    }

    public int getCurrentDocEncryption() {
        return getEncryptionType(getViewCtrl().getDoc());
    }

    void slidePrevious(boolean needAnim) {
        getViewCtrl().slideToPreviousScreen();
    }

    /**
     * Returns 0 unless the document has a state-3 record. For type 5, an extra of Integer 4096
     * makes it return 4096: after setDocumentState(doc, 4096) a type-5 document reports 4096,
     * while a String extra leaves it at 5. An exception from the SDK also gives 0.
     */
    public int getEncryptionType(PDFDoc doc) {
        if (isDocReviewing(doc)) {
            try {
                int etype = doc.getEncryptionType();
                if (etype == 5) {
                    Object extra = getRecordExtra(doc);
                    if (extra instanceof Integer && (Integer) extra == 4096) {
                        return 4096;
                    }
                }

                return etype;
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        return 0;
    }

    public void putTempValue(String k, String v) {
        synchronized (sessionValues) {
            sessionValues.put(k, v);
        }
    }

    /**
     * Matches by object identity and returns null for a null doc.
     */
    DocRecord findRecordByDoc(PDFDoc doc) {
        if (null == doc) {
            return null;
        }
        for (int i = 0; i < docRecords.size(); ++i) {
            if (doc == docRecords.get(i).pdfDoc) {
                return docRecords.get(i);
            }
        }
        return null;
    }

    public void putCoopValue(String k, String subKey, int v) {
        synchronized (reviewCounters) {
            StringIntMap sub = reviewCounters.get(k);
            if (sub == null) {
                sub = new StringIntMap();
                reviewCounters.put(k, sub);
            }

            sub.putValue(subKey, v);
        }

    }

    DocRecord findRecordByPath(String path) {
        for (int i = 0; i < docRecords.size(); ++i) {
            if (AppCommonUtil.isEqual(path, docRecords.get(i).path)) {
                return docRecords.get(i);
            }
        }
        return null;
    }

    public void putPersistentValue(String k, String v) {
        synchronized (persistentValues) {
            persistentValues.put(k, v);
        }
    }

    /**
     * Uses the same rule as setRecordExtra, so a value set before the open reached state 3 cannot
     * be read here.
     */
    public Object getRecordExtra(PDFDoc doc) {
        for (int n = 0; n < docRecords.size(); n++) {
            DocRecord rec = docRecords.get(n);
            if (rec.pdfDoc == doc && rec.state == 3) {
                return rec.extraData;
            }
        }
        return null;
    }

    /**
     * Pushes the app's theme attributes and colours into the UI extensions' ThemeConfig.
     */
    public void applyTheme() {
        ThemeConfig.getInstance(AppManager.getInstance().getContext()).primaryColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary));
        ThemeConfig.getInstance(AppManager.getInstance().getContext()).secondColor(ThemeUtil2.resolveThemeColor(R.attr.theme_color_assist));
        ThemeConfig.getInstance(AppManager.getInstance().getContext()).t3(AppResource.getColor(AppManager.getInstance().getContext(), R.color.t3));
        ThemeConfig.getInstance(AppManager.getInstance().getContext()).t5(AppResource.getColor(AppManager.getInstance().getContext(), R.color.t5));
    }

    /**
     * Always false, so isReviewDisabled is always true.
     */
    public boolean supportsCooperation(PDFDoc pPDFDoc) {
        return false;
    }

    public void onDocSwitched(PDFDoc pPDFDocTo, boolean b) {

    }

    // ---- Names the callers use for the members above -------------------------------------

    public ReaderExtensionsManager getUIExtensionsManager() {
        // Each of these returns getDocHandler() unchanged, so each is null before a reader session
        // exists.
        return getDocHandler();
    }

    public ReaderExtensionsManager getUiExtensionsManager() {
        return getDocHandler();
    }

    public ReaderExtensionsManager getExtensionsManager() {
        return getDocHandler();
    }

    public ReaderExtensionsManager getUiManager() {
        return getDocHandler();
    }

    public ReaderExtensionsManager getToolManager() {
        return getDocHandler();
    }

    public ReaderExtensionsManager getNavigator() {
        return getDocHandler();
    }

    public ReaderExtensionsManager getDocSession() {
        return getDocHandler();
    }

    public ReaderExtensionsManager getDocPermissions() {
        return getDocHandler();
    }

    public ReaderExtensionsManager getReaderModule() {
        return getDocHandler();
    }

    public ReaderExtensionsManager getReaderUi() {
        return getDocHandler();
    }

    public com.zaltero.uiextensions.pdfreader.impl.MainFrame getMainFrame() {
        // Null-safe, unlike getMoreMenuModule, which calls getDocHandler() without a check.
        return getDocHandler() == null ? null : getDocHandler().getMainFrame();
    }

    public MoreMenuModule getMoreMenuModule() {
        return (MoreMenuModule) getDocHandler().getModuleByName("More Menu Module");
    }

    public AppRdkViewCtrl getPdfViewCtrl() {
        // Each view-control getter from here on returns the same object as getViewCtrl, null
        // before a session.
        return getViewCtrl();
    }

    public AppRdkViewCtrl getPDFViewCtrl() {
        return getViewCtrl();
    }

    public AppRdkViewCtrl getRdkViewCtrl() {
        return getViewCtrl();
    }

    public AppRdkViewCtrl getDocView() {
        return getViewCtrl();
    }

    public AppRdkViewCtrl getDocViewer() {
        return getViewCtrl();
    }

    public AppRdkViewCtrl getDocHolder() {
        return getViewCtrl();
    }

    public AppRdkViewCtrl getDocumentHolder() {
        return getViewCtrl();
    }

    public AppRdkViewCtrl getDocManager() {
        return getViewCtrl();
    }

    public AppRdkViewCtrl getDocInfo() {
        return getViewCtrl();
    }

    public AppRdkViewCtrl getCurrentDocument() {
        return getViewCtrl();
    }

    public AppRdkViewCtrl getCurrentDoc() {
        return getViewCtrl();
    }

    public AppRdkViewCtrl getActiveFile() {
        return getViewCtrl();
    }

    public AppRdkViewCtrl getDocument() {
        return getViewCtrl();
    }

    public AppRdkViewCtrl getTaskServer() {
        return getViewCtrl();
    }

    public AppRdkViewCtrl getPermissionState() {
        return getViewCtrl();
    }

    public void initReader(Activity activity, Bundle savedInstanceState) {
        // forwardCreate passes the view control from AppManager's read manager, not this
        // instance's field directly.
        forwardCreate(activity, savedInstanceState);
    }

    public void onStart(Activity activity) {
        forwardStart(activity);
    }

    public void onResume(Activity activity) {
        forwardResume(activity);
    }

    public void onPause(Activity activity) {
        forwardPause(activity);
    }

    public void onStop(Activity activity) {
        forwardStop(activity);
    }

    public void onDestroy(Activity activity) {
        // Forwarded directly, not through a forward* helper.
        if (getDocHandler() != null) {
            getDocHandler().onDestroy(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        forwardActivityResult(activity, requestCode, resultCode, data);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        forwardConfigurationChanged(activity, newConfig);
    }

    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return handleKeyDown(activity, keyCode, event);
    }

    public void openDocument(String path) {
        openFilePath(path);
    }

    public void openFile(String path) {
        openFilePath(path);
    }

    public void openDocument(String path, String password) {
        openDocWithPassword(path, password);
    }

    public void reopenDocument(String path) {
        // Unlike openDocument(path), this skips restoring an incremental save.
        openDocWithPassword(path, null);
    }

    public void startIntent(Intent intent) {
        handleIntent(intent);
    }

    public void openIntent(Intent intent) {
        handleIntent(intent);
    }

    public void openFromIntent(Intent intent) {
        handleIntent(intent);
    }

    public void closeDocument() {
        closeOrBack();
    }

    public void closeDoc(PDFDoc doc, boolean shouldReopen, ResultCallback<Void, Void, Void> callback) {
        closeCurrentDoc(doc, shouldReopen, callback);
    }

    public void refresh() {
        if (getViewCtrl() != null) {
            // Lays the pages out again only when a view control exists.
            getViewCtrl().updatePagesLayout();
        }
    }

    /** Nothing to prepare: the record of the document was pushed when it was asked for. */
    public void handleDocWillOpen() {
    }

    /** errCode 0 shows the document; any other code goes through onDocStateChanged's failure branches. */
    public void handleDocOpened(PDFDoc doc, int errCode) {
        onDocStateChanged(doc, errCode);
    }

    /** The reading state is saved by the listener that registerListeners adds. */
    public void handleDocWillClose(PDFDoc doc) {
    }

    public void handleDocClosed(PDFDoc doc, boolean shouldReopen, ResultCallback<Void, Void, Void> callback) {
        closeCurrentDoc(doc, shouldReopen, callback);
    }

    public void handleCrashedDoc(PDFDoc doc) {
        // Status 2 takes onDocStateChanged's failure branch, which pops the current record and
        // moves on.
        onDocStateChanged(doc, 2);
    }

    public boolean isDocOpening() {
        return isBusy();
    }

    public boolean isBlocked() {
        return isBusy();
    }

    public boolean isDocLoaded(PDFDoc doc) {
        // True for any record holding this doc, whatever its state.
        return findRecordByDoc(doc) != null;
    }

    public DocRecord findDocument(String path) {
        return findRecordByPath(path);
    }

    public ArrayList<DocRecord> getDocRecords(String path) {
        return getRecordsByPath(path);
    }

    public String getFilePath(BaseFileReader reader) {
        return findPathForDocument(reader);
    }

    public void setVisibleTabs(List<Integer> types) {
        filterCenterItems(types);
    }

    public void setDocReady(boolean busy) {
        setBusy(busy);
    }

    public boolean isRestricted(PDFDoc doc) {
        return isProtectedDoc(doc);
    }

    public boolean isDocumentRestricted(PDFDoc doc) {
        return isProtectedDoc(doc);
    }

    public boolean isRestrictedDocument(PDFDoc doc) {
        return isProtectedDoc(doc);
    }

    public boolean isProtected(PDFDoc doc) {
        return isProtectedDoc(doc);
    }

    public boolean isProtectedMode() {
        // Always false, because isProtectedDoc always returns false.
        return getViewCtrl() != null && isProtectedDoc(getViewCtrl().getDoc());
    }

    public boolean isSupportedDoc(PDFDoc doc) {
        // Because isProtectedDoc is false, this is true exactly when doc is not null.
        return doc != null && !isProtectedDoc(doc);
    }

    public boolean isSupportedSecurity(PDFDoc doc) {
        return isSupportedDoc(doc);
    }

    public boolean isUnsupportedDocument(PDFDoc doc) {
        return !isSupportedDoc(doc);
    }

    public boolean isDocUnsupported(PDFDoc doc) {
        return !isSupportedDoc(doc);
    }

    public boolean isSharedDocument(PDFDoc doc) {
        return isCooperationReview(doc);
    }

    public boolean isReviewDisabled(PDFDoc doc) {
        return !supportsCooperation(doc);
    }

    /** Encryption type 5 is rights management, 6 connected DRM. */
    public boolean isRmsDocument(PDFDoc doc) {
        return getEncryptionType(doc) == 5;
    }

    public boolean isConnectedPdfDoc(PDFDoc doc) {
        // getEncryptionType returns 0 unless the document has a state-3 record, so this is false
        // for documents that are not open.
        return getEncryptionType(doc) == 6;
    }

    public int getSecurityType(PDFDoc doc) {
        return getEncryptionType(doc);
    }

    public int getSecurityType() {
        return getCurrentDocEncryption();
    }

    public int getDrmStatus(PDFDoc doc) {
        return getEncryptionType(doc);
    }

    public int getDocumentStatus(PDFDoc doc) {
        return getEncryptionType(doc);
    }

    public int getSecurityFlags() {
        return getCurrentDocEncryption();
    }

    public int getEncryptType() {
        return getCurrentDocEncryption();
    }

    public int getEditMode() {
        return getCurrentDocEncryption();
    }

    public void setDocumentState(PDFDoc doc, int state) {
        // The int is boxed to an Integer, so passing 4096 makes getEncryptionType report 4096 for
        // type-5 documents.
        setRecordExtra(doc, state);
    }

    public void setReviewType(PDFDoc doc, Object reviewType) {
        setRecordExtra(doc, reviewType);
    }

    public void setCpdfReviewType(PDFDoc doc, Object reviewType) {
        setRecordExtra(doc, reviewType);
    }

    public void setForceUpdate(PDFDoc doc, Object force) {
        setRecordExtra(doc, force);
    }

    public void applyDocumentSetting(PDFDoc doc, String settings) {
        setRecordExtra(doc, settings);
    }

    public void recordAnnotInfo(String userId, String annotNM, int state) {
        // Stored in reviewCounters. getAccountRole(userId, annotNM) reads back the same value,
        // since it uses the same map.
        putCoopValue(userId, annotNM, state);
    }

    public int getAccountRole(String userId, String title) {
        return getCoopCount(userId, title);
    }

    public void setAnnotOwner(String key, String owner) {
        // Owners share sessionValues with getAnnotCreatorId and getAuthorId, so these keys are one
        // namespace and are cleared on close.
        putTempValue(key, owner);
    }

    public String getAnnotOwner(String key) {
        return getTempValue(key);
    }

    public void removeAnnotOwner(String key) {
        removeTempValue(key);
    }

    public String getAnnotCreatorId(String key) {
        return getTempValue(key);
    }

    public String getAuthorId(String title) {
        return getTempValue(title);
    }

    public void putAnnotSource(String annotNM, String source) {
        // Sources share persistentValues with user names, so an annotation name and a user id that
        // are equal overwrite each other.
        putPersistentValue(annotNM, source);
    }

    public String getAnnotSource(String annotNM) {
        return getPersistentValue(annotNM);
    }

    public void updateUserName(String userId, String userName) {
        putPersistentValue(userId, userName);
    }

    public String getAuthorName(String userId) {
        return getPersistentValue(userId);
    }

    /**
     * One step of loadDocument: the loader plus the reader and writer it produced. Entries from
     * loadDocument keep the handler's message in path, while undoFrom's placeholder keeps the
     * document path there.
     */
    public static class DocHistoryEntry {
        public DocLoader docLoader;
        public BaseFileReader doc;
        public BaseFileWriter saveWriter;
        public String path;

        public DocHistoryEntry(DocLoader docLoader, BaseFileReader doc, BaseFileWriter saveWriter, String path) {
            this.docLoader = docLoader;
            this.doc = doc;
            this.saveWriter = saveWriter;
            this.path = path;
        }
    }

    /**
     * State starts at 0 from pushRecord. openDocWithPassword sets 1, a successful open sets 3,
     * status 3 sets 2, and a save sets 4. pdfDoc is set only on a successful open, and lookups
     * compare it by identity.
     */
    public static class DocRecord {
        int state;
        PDFDoc pdfDoc;
        String password;
        Object extraData;
        public String path;
        public com.fx.data.DocFileInfo fileInfo;

        DocRecord(String path) {
            this.path = path;
        }
    }

    /**
     * Stores the last document path and a count in preferences. Opening or closing a document
     * resets the count to 0. Stopping the activity while that same document is open in state 3
     * sets it to 1. On the next launch the document is reopened only if the count is above 0, so a
     * normal close prevents the restore.
     */
    class RestoreHelper {
        String dbName = "db_name_read";
        String restoreDocKey = "db_key_restore_doc";
        String restoreInteractKey = "db_key_restore_doc_interact";

        RestoreHelper() {
            AppManager.getInstance().getEventManager().addLifecycleListener(new AppEventListener.CreateEventAdapter() {
                public void onCreate(Activity activity, Bundle savedInstanceState) {
                    // Nothing is restored on the first install.
                    if (!AppManager.getInstance().getAppInfo().isFirstInstall()) {
                        restoreOnCreate(activity);
                    }

                }
            });
            AppManager.getInstance().getEventManager().addDocListener(new DocEventListener2.DocEventAdapter() {
                public void onDocOpened(PDFDoc document, int error) {
                    if (error != 0) {
                        return;
                    }

                    // A path that no longer exists is stored as "", which makes restoreOnCreate
                    // skip restoring.
                    if (FileUtils2.exists3(getViewCtrl().getFilePath())) {
                        saveRestorePath(getViewCtrl().getFilePath());
                    } else {
                        saveRestorePath("");
                    }

                    saveRestoreCount(0);
                }

                public void onDocWillClose(PDFDoc document) {
                    if (FileUtils2.exists3(getViewCtrl().getFilePath())) {
                        saveRestorePath(getViewCtrl().getFilePath());
                    } else {
                        saveRestorePath("");
                    }

                    saveRestoreCount(0);
                }
            });
            AppManager.getInstance().getEventManager().addActivityListener(new ActivityListener.ActivityAdapter() {
                public void onActivityStopped(Activity activity) {
                    if (getDocHandler() == null) {
                        return;
                    }

                    String path = getRestorePath();
                    // Marks the document for restore only when the stored path is the one
                    // currently shown.
                    if (path.length() > 0 && FileUtils2.exists3(path) && getViewCtrl().getFilePath() != null && AppCommonUtil.isEqual(getViewCtrl().getFilePath(), path)) {
                        DocRecord docRecord = findRecordByDoc(getViewCtrl().getDoc());
                        if (docRecord != null) {
                            if (docRecord.state == 3) {
                                saveRestoreCount(1);
                            }
                        }
                    }

                }
            });
        }

        int getRestoreCount() {
            return AppManager.getInstance().getPreferences().getInt(this.dbName, this.restoreInteractKey, 0);
        }

        String getRestorePath() {
            return AppManager.getInstance().getPreferences().getString(this.dbName, this.restoreDocKey, "");
        }

        void restoreOnCreate(Activity activity) {
            if (AppManager.getInstance().getPreferenceKeys().isRestoreLastDocument()) {
                Intent intent = activity.getIntent();
                boolean bCanRestore = true;
                // a document passed in the launch intent takes precedence over the last one
                if (intent != null && (DocumentViewer.isViewerIntent(intent) || !AppCommonUtil.isEmpty(FileImporter.resolveIntentFile(AppManager.getInstance().getActivity(), intent, new FmResult())))) {
                    // Clearing both values means a later launch without an intent will not reopen
                    // the old document either.
                    bCanRestore = false;
                    saveRestorePath("");
                    saveRestoreCount(0);
                }

                if (bCanRestore) {
                    final String path = getRestorePath();
                    int iRestoreCount = getRestoreCount();
                    // The open is posted 100 ms later through the main handler. It goes through
                    // AppManager's read manager instance.
                    if (path.length() > 0 && FileUtils2.exists3(path) && iRestoreCount > 0) {
                        AppManager.getInstance().getMainHandler().getHandler().postDelayed(new Runnable() {
                            public void run() {
                                AppManager.getInstance().getReadManager().openFilePath(path);
                            }
                        }, 100L);
                    }
                }
            }

        }

        void saveRestoreCount(int iRestoreCount) {
            AppManager.getInstance().getPreferences().putInt(this.dbName, this.restoreInteractKey, iRestoreCount);
        }

        void saveRestorePath(String path) {
            AppManager.getInstance().getPreferences().putString(this.dbName, this.restoreDocKey, path);
        }
    }

}
