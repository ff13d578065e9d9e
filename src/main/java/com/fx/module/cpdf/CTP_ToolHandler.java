/*
 * Reports reading and editing activity on the open PDF to a document-tracking service, and drives
 * the related version, conversion and web-page features. Listener fields receive annotation, page,
 * file, document and panel events; each builds a log record through fillRequest, which stamps the
 * shared docId, versionId and review key, and hands it to the connector. Each logging handler
 * returns early while no connector is set. The ids come from native code: fetchDocInfo asks for
 * them after an open, and handleCallback answers native requests, adopting new ids during version
 * registration and sync. Other methods open web dialogs for a message center, a document homepage
 * and a tutorial, and route file-chooser results back to a web page.
 */
package com.fx.module.cpdf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.uiextensions.annots.IFlattenEventListener;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.FileOpListener;
import com.fx.app.event.IAnnotEventListener;
import com.fx.app.event.PageEventListener2;
import com.fx.app.event.PanelListener;
import com.fx.app.event.ParamAccess;
import com.fx.app.old.DM_Event;
import com.fx.app.settings.SettingsStore;
import com.fx.app.theme.ThemeUtil2;
import com.fx.app.thread.SignalLatch;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.data.FmResult;
import com.fx.data.StringAppender;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.fileselect.SaveAsController;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.dialog.listener.DismissListener;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.BottomBar;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.log.FileLogger;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;
import com.fx.app.toast.ToastUtil;
import app.annot.util.AnnotHelper;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.download.HttpHelper;
import app.download.WebHelper;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds the tracking state for the one document currently open in the read manager. Every listener
 * reads that document from AppManager rather than keeping its own copy, so records always describe
 * whatever document is held at the moment the event fires.
 */
public class CTP_ToolHandler {
    /**
     * docId and versionId identify the open document to the service and are copied into every
     * record by fillRequest. They are set from native data in fetchDocInfo and sendNewVersion, and
     * by syncDocument and handleCallback; fetchDocInfo and a successful close reset them to null.
     * openTime is the open timestamp, sent again in the Close record.
     */
    private String docId, versionId, openTime;
    /**
     * Receives all log records and version checks. It stays null until setConnector is called, and
     * while it is null the logging handlers do nothing and syncDocument returns 1.
     */
    private PermissionRequestService connector;
    /**
     * Start of the current page visit, as a UTC string. fetchDocInfo sets it at open, each
     * TurnPage report moves it forward, and it is cleared on a clean close and on an open error.
     */
    private String entryTime = null;
    /**
     * When non-empty, fillRequest marks records as review records and uses this value as their
     * session id. A completed file operation sets it to the source path; a name event for that
     * same path, or the next document open, clears it.
     */
    private String pendingDocKey;
    /**
     * Title and description for the next registered version. sendNewVersion hands it to
     * registerNewVersion and clears it once the server has answered with a parseable reply.
     */
    private NoticeHolder pendingCallback;

    /**
     * Single-URI and multi-URI callbacks waiting on a web file chooser. For one activity result at
     * most one of them is answered, and the answered one is cleared.
     */
    private ValueCallback<Uri> fileChooserCallback;
    private ValueCallback<Uri[]> fileChooserCallbacks;
    /**
     * Created on first request by getActivityResultListenerInstance, so repeat calls return the
     * same listener object.
     */
    private ActivityListener activityResultListener;

    /**
     * Passed with every native invocation in this class so native code can call back into
     * handleCallback while an event runs. The event data string is not used.
     */
    FmNativeUtil.RdkExtCallback rdkCallback = new FmNativeUtil.RdkExtCallback() {
        @Override
        public int callback(String eventData, int code,
                            FmParams inParams, FmParams outParams) {
            return handleCallback(code, inParams, outParams);
        }
    };

    /**
     * Told about the current document after a successful open, after a version is accepted, and
     * after each sync. It is set through setPageListener.
     */
    private ConnectPdfModule.DocReadyCallback docOpenCallback = null;

    /**
     * The three handlers build the same Comment record, with Type, PageIndex and Rect operands,
     * and differ in ActionType: 1 for added, 2 for deleted and 3 for modified.
     */
    IAnnotEventListener annotListener = new IAnnotEventListener.AnnotEventListener() {
        @Override
        public void onAnnotDeleted(PDFPage page, Annot annot) {
            if (connector == null)
                return;
            // The value stored under key 1001 is read as a Boolean. Only an explicit false skips
            // the report, so a missing value still counts as a user action and is logged.
            Boolean isUserAction = (Boolean)ParamAccess.paramValue(null, 1001);
            if (isUserAction != null && !isUserAction)
                return;
            if (docId == null || versionId == null)
                return;
            CpdfLogRecord r = new CpdfLogRecord();
            // The record is filled from the document the read manager holds now, not from the page
            // argument.
            fillRequest(r, AppManager.getInstance().getReadManager().getDocHolder().getDoc());
            r.operatorType = "Comment";
            r.operator = "Comment";

            JSONObject op = new JSONObject();
            try
            {
                // Type is the numeric code from getAnnotType, or the raw type name when no code is
                // mapped for it.
                op.put("Type", getAnnotType(annot));
                op.put("ActionType", "2");
                // PageIndex goes out as a string, while Rect is a JSON array serialized to a
                // string in the order left, bottom, right, top.
                op.put("PageIndex", "" + annot.getPage().getIndex());
                JSONArray rect = new JSONArray();
                rect.put(annot.getRect().getLeft());
                rect.put(annot.getRect().getBottom());
                rect.put(annot.getRect().getRight());
                rect.put(annot.getRect().getTop());
                op.put("Rect", rect.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            r.operands = op;
            connector.submitRequest(r.getRecordType(), r.getUploadUrl(), r.toJson());
        }

        @Override
        public void onAnnotAdded(PDFPage page, Annot annot) {
            if (connector == null)
                return;
            // Same user-action filter as for deletions: only an explicit false stops the report.
            Boolean isUserAction = (Boolean)ParamAccess.paramValue(null, 1001);
            if (isUserAction != null && !isUserAction)
                return;
            if (docId == null || versionId == null)
                return;
            CpdfLogRecord r = new CpdfLogRecord();
            fillRequest(r, AppManager.getInstance().getReadManager().getDocHolder().getDoc());
            r.operatorType = "Comment";
            r.operator = "Comment";

            JSONObject op = new JSONObject();
            try
            {
                // The type is computed before the check, and additions of annotations typed
                // Widget2 are not reported at all; deletions and modifications of them still are.
                op.put("Type", getAnnotType(annot));
                if ("Widget2".equals(getAnnotType(annot)))
                    return;
                op.put("ActionType", "1");
                op.put("PageIndex", "" + annot.getPage().getIndex());
                JSONArray rect = new JSONArray();
                rect.put(annot.getRect().getLeft());
                rect.put(annot.getRect().getBottom());
                rect.put(annot.getRect().getRight());
                rect.put(annot.getRect().getTop());
                op.put("Rect", rect.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            r.operands = op;
            connector.submitRequest(r.getRecordType(), r.getUploadUrl(), r.toJson());
        }

        @Override
        public void onAnnotModified(PDFPage page, Annot annot) {
            if (connector == null)
                return;
            Boolean isUserAction = (Boolean)ParamAccess.paramValue(null, 1001);
            if (isUserAction != null && !isUserAction)
                return;

            // Modifications follow the deletion path exactly, apart from ActionType 3.
            if (docId == null || versionId == null)
                return;
            CpdfLogRecord r = new CpdfLogRecord();
            fillRequest(r, AppManager.getInstance().getReadManager().getDocHolder().getDoc());
            r.operatorType = "Comment";
            r.operator = "Comment";

            JSONObject op = new JSONObject();
            try
            {
                op.put("Type", getAnnotType(annot));
                op.put("ActionType", "3");
                op.put("PageIndex", "" + annot.getPage().getIndex());
                JSONArray rect = new JSONArray();
                rect.put(annot.getRect().getLeft());
                rect.put(annot.getRect().getBottom());
                rect.put(annot.getRect().getRight());
                rect.put(annot.getRect().getTop());
                op.put("Rect", rect.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            r.operands = op;
            connector.submitRequest(r.getRecordType(), r.getUploadUrl(), r.toJson());
        }

    };

    /**
     * Logs each page change as a TurnPage record covering the time spent on the page just left.
     */
    PageEventListener2 pageListener = new PageEventListener2.PageEventAdapter() {
        @Override
        public void onPageChanged(int oldIndex, int curIndex) {
            if (connector == null)
                return;
            if (docId == null || versionId == null)
                return;
            CpdfLogRecord r = new CpdfLogRecord();
            fillRequest(r, AppManager.getInstance().getReadManager().getDocHolder().getDoc());
            r.operatorType = "ReadOnly";
            r.operator = "TurnPage";

            // With no visit start known, one second before now is used, so the reported visit
            // still spans one second.
            if (entryTime == null)
                entryTime = AppCommonUtil.formatUtcTimestamp(System.currentTimeMillis() - 1000);

            JSONObject op = new JSONObject();
            try
            {
                // EntryTime and LeaveTime are UTC strings from formatUtcTimestamp; PageFrom and
                // PageTo are raw page indexes.
                op.put("EntryTime", entryTime);
                op.put("LeaveTime", AppCommonUtil.formatUtcTimestamp(System.currentTimeMillis()));
                op.put("PageFrom", oldIndex);
                op.put("PageTo", curIndex);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            r.operands = op;
            connector.submitRequest(r.getRecordType(), r.getUploadUrl(), r.toJson());
            // The next visit starts when this report is sent, so consecutive TurnPage records
            // cover back-to-back spans of time.
            entryTime = AppCommonUtil.formatUtcTimestamp(System.currentTimeMillis());
        }
    };

    /**
     * Tracks the review key: a finished file operation sets it, and a name event for the same path
     * clears it.
     */
    FileOpListener closeListener = new FileOpListener.FileOpAdapter() {
        @Override
        public void onFileOpName(String filePath) {
            // isEmpty guards the equals call, and only an exactly matching path clears the key.
            if (!AppCommonUtil.isEmpty(pendingDocKey) && pendingDocKey.equals(filePath))
                pendingDocKey = null;
        }

        @Override
        public void onFileOpComplete(String srcPath, String dstPath, boolean result) {
            // Every completed operation, whether result is true or false, stores its source path
            // as the review key.
            pendingDocKey = srcPath;
        }
    };

    DocEventListener2 openListener = new DocEventListener2.DocEventAdapter() {
        @Override
        public void onDocClosed(PDFDoc doc, int errCode) {
            // The connector is told the document is gone before the error check, so it hears of
            // every close, including one with a non-zero error code.
            if (connector != null)
                connector.onDocumentDestroyed();

            if (connector == null)
                return;
            // A close with an error writes no record and keeps the ids and entryTime as they were.
            if (errCode != 0)
                return;

            entryTime = null;

            AndroidLogger.debug("connectedpdf", "docID " + docId);
            AndroidLogger.debug("connectedpdf", "versionID " + versionId);

            // Without both ids only the reset below happens; with them, the Close record carries
            // the openTime stamped by fetchDocInfo.
            if (docId != null && versionId != null) {
                CpdfLogRecord r = new CpdfLogRecord();
                fillRequest(r, doc);
                r.operatorType = "ReadOnly";
                r.operator = "Close";

                JSONObject op = new JSONObject();
                try
                {
                    op.put("OpenTime", openTime);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                r.operands = op;
                connector.submitRequest(r.getRecordType(), r.getUploadUrl(), r.toJson());
            }

            // With both ids null, the handlers that check them stay silent until fetchDocInfo
            // fills them again.
            docId = versionId = null;
        }

        @Override
        public void onDocOpened(PDFDoc doc, int result) {
            // A failed open is reported through onDocOpenError with flags 0, and skips the id
            // lookup and the ready callback.
            if (result != 0) {
                onDocOpenError(result, 0);
                return;
            }
            if (connector == null)
                return;

            // If reading the security type throws, it stays 0, which is not 6, so the id lookup
            // still runs.
            int securityType = 0;
            try {
                securityType = AppManager.getInstance().getReadManager().getSecurityType(AppManager.getInstance().getReadManager().getDocHolder().getDoc());
            }catch (Exception e) {
                e.printStackTrace();
            }

            // Ids are fetched for any type other than 6; type 6 is fetched too when collection is
            // allowed in preferences or the native layer enforces tracking for this document.
            if (securityType != 6  || AppManager.getInstance().getPreferenceKeys().canCollectCpdf() || PdfNativeBridge.isConnectedPdfEnforced(AppManager.getInstance().getReadManager().getDocHolder().getDoc())) {
                fetchDocInfo(doc);
            }

            if (docOpenCallback != null)
                docOpenCallback.onDocReady(doc);

            // onDocumentOpened fires only when a document is held and the connector is still set
            // after the ready callback has run.
            if (AppManager.getInstance().getReadManager().getDocHolder().getDoc() != null && connector != null) {
                connector.onDocumentOpened();
            }
        }

        // Sends an Open record whose DocSecurity and Status come from the error code: 5 gives 3
        // and 3 for a path ending in ppdf, else 1 and 2; 102 gives 3 and 3; 601, 104 or 105 give 4
        // and 2. Any other code sends empty operands. Unlike most handlers it does not require the
        // ids, so the record may carry null ids.
        public void onDocOpenError(int errCode, int flags) {
            if (connector == null)
                return;
            entryTime = null;
            CpdfLogRecord r = new CpdfLogRecord();
            fillRequest(r, AppManager.getInstance().getReadManager().getDocHolder().getDoc());
            r.docId = docId;
            r.versionId = versionId;
            r.operatorType = "ReadOnly";
            r.operator = "Open";

            JSONObject op = new JSONObject();
            try
            {
                if (errCode == 5) {
                    // isEmpty rules out a null or empty path before endsWith is called on the
                    // second read of it.
                    if (!AppCommonUtil.isEmpty(AppManager.getInstance().getReadManager().getDocHolder().getFilePath()) && AppManager.getInstance().getReadManager().getDocHolder().getFilePath().endsWith("ppdf")) {
                        op.put("DocSecurity", "3");
                        op.put("Status", "3");
                    }else {
                        op.put("DocSecurity", "1");
                        op.put("Status", "2");
                    }
                }else if (errCode == 102) {
                    op.put("DocSecurity", "3");
                    op.put("Status", "3");
                }else if (errCode == 601 || errCode == 104 || errCode == 105) {
                    op.put("DocSecurity", "4");
                    op.put("Status", "2");
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            r.operands = op;
            connector.submitRequest(r.getRecordType(), r.getUploadUrl(), r.toJson());
        }

        @Override
        public void onDocWillOpen() {
            // Every new open drops any review key left from the previous document.
            pendingDocKey = null;
        }

        // Logged as a SaveAs record with the current file path and an empty docURI, before the
        // save itself.
        @Override
        public void onDocWillSave(PDFDoc doc) {
            if (connector == null)
                return;
            if (docId == null || versionId == null)
                return;
            CpdfLogRecord r = new CpdfLogRecord();
            fillRequest(r, doc);
            r.operatorType = "SaveAs";
            r.operator = "SaveAs";

            JSONObject op = new JSONObject();
            try
            {
                op.put("docPath", AppManager.getInstance().getReadManager().getDocHolder().getFilePath());
                op.put("docURI", "");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            r.operands = op;
            connector.submitRequest(r.getRecordType(), r.getUploadUrl(), r.toJson());
        }
    };

    PanelListener docListener = new PanelListener.PanelAdapter() {
        // An activation is reported as an ImportComments record with Format fdf.
        @Override
        public void onDocActivated(PDFDoc doc) {
            if (connector == null)
                return;

            if (docId == null || versionId == null)
                return;
            CpdfLogRecord r = new CpdfLogRecord();
            fillRequest(r, AppManager.getInstance().getReadManager().getDocHolder().getDoc());
            r.operatorType = "Comment";
            r.operator = "ImportComments";

            JSONObject op = new JSONObject();
            try
            {
                op.put("Format", "fdf");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            r.operands = op;
            connector.submitRequest(r.getRecordType(), r.getUploadUrl(), r.toJson());

        }

        // A deactivation is reported as a ConvertTocPDF record with empty operands.
        @Override
        public void onDocDeactivated(PDFDoc doc) {
            if (connector == null)
                return;

            if (docId == null || versionId == null)
                return;
            CpdfLogRecord r = new CpdfLogRecord();
            fillRequest(r, AppManager.getInstance().getReadManager().getDocHolder().getDoc());
            r.operatorType = "Convert";
            r.operator = "ConvertTocPDF";
            r.operands = new JSONObject();

            // Only this record is sent through the main handler. The record is built before the
            // post, so it carries the ids as they are now even if they change before the post
            // runs.
            AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    connector.submitRequest(r.getRecordType(), r.getUploadUrl(), r.toJson());
                }
            });
        }

        // A modification is reported as RegisterNewVersion.
        @Override
        public void onDocModified(PDFDoc doc, boolean isResetDoc) {
            if (connector == null)
                return;

            if (docId == null || versionId == null)
                return;
            CpdfLogRecord r = new CpdfLogRecord();
            fillRequest(r, AppManager.getInstance().getReadManager().getDocHolder().getDoc());
            r.operatorType = "Edit";
            r.operator = "RegisterNewVersion";

            JSONObject op = new JSONObject();
            try
            {
                // isResetDoc is sent as the string True or False under the key Add Update
                // Notification.
                if (isResetDoc)
                    op.put("Add Update Notification", "True");
                else
                    op.put("Add Update Notification", "False");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            r.operands = op;
            connector.submitRequest(r.getRecordType(), r.getUploadUrl(), r.toJson());

        }

        // A rename is reported as an RMSProtect record carrying both template strings as given.
        @Override
        public void onDocRenamed(PDFDoc doc, String rightsPolicyTemplates, String watermarkTemplates) {
            if (connector == null)
                return;

            if (docId == null || versionId == null)
                return;
            CpdfLogRecord r = new CpdfLogRecord();
            fillRequest(r, AppManager.getInstance().getReadManager().getDocHolder().getDoc());
            r.operatorType = "Protect";
            r.operator = "RMSProtect";

            JSONObject op = new JSONObject();
            try
            {
                op.put("RightPolicyTemplates", rightsPolicyTemplates);
                op.put("WatermarkTemplates", watermarkTemplates);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            r.operands = op;
            connector.submitRequest(r.getRecordType(), r.getUploadUrl(), r.toJson());
        }
    };

    /**
     * The anonymous flatten listener would log each flattened page as a FlattenPage record with
     * PageFrom and PageTo both set to that page's index; its other three overrides only call the
     * default behaviour.
     */
    public CTP_ToolHandler() {
        // The flatten listener is created but never registered.
        new IFlattenEventListener() {
            @Override
            public void onAnnotFlattened(PDFPage page, Annot annot) {
                if (connector == null)
                    return;
                if (docId == null || versionId == null)
                    return;
                CpdfLogRecord r = new CpdfLogRecord();
                fillRequest(r, AppManager.getInstance().getReadManager().getDocHolder().getDoc());
                r.operatorType = "ManagePage";
                r.operator = "FlattenPage";

                JSONObject op = new JSONObject();
                try
                {
                    op.put("PageFrom", page.getIndex());
                    op.put("PageTo", page.getIndex());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                r.operands = op;
                connector.submitRequest(r.getRecordType(), r.getUploadUrl(), r.toJson());
            }

            @Override
            public void onAnnotWillFlatten(PDFPage page, Annot annot) {
                super.onAnnotWillFlatten(page, annot);
            }

            @Override
            public void onAnnotsFlattened(PDFDoc doc) {
                super.onAnnotsFlattened(doc);
            }

            @Override
            public void onAnnotsWillFlatten(PDFDoc doc) {
                super.onAnnotsWillFlatten(doc);
            }
        };
    }

    /**
     * Lays out the homepage toolbars. On large screens back and forward sit at the top right and
     * the bottom container is hidden; otherwise they sit centred in a bottom bar 90dp apart, and a
     * floating button brings that bar back after a touch has hidden it. The close item dismisses
     * dlg. The WebViewClient set in showHomepage enables back and forward as the page history
     * allows.
     */
    private void setupToolbar(RelativeLayout tpRoot, LinearLayout topContainer, RelativeLayout bottomContainer,
                              final ToolbarItem tpPrev, final ToolbarItem tpNext,
                              final WebView wv, final ButtonDialog dlg, boolean largeScreen) {
        final IUIBaseBar topBar = new BaseBar2(AppManager.getInstance().getContext());
        final IUIBaseBar bottomBar = new BottomBar(AppManager.getInstance().getContext());
        final ToolbarItem tpClose = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable._70000_rd_back_normal);

        topBar.addItemAt(tpClose, IUIBaseBar.ItemPosition.Position_LT);
        topBar.setTitle(FmResource.getString("", R.string.connected_pdf_menu_document_homepage));

        if (largeScreen) {
            FmResource.register(FmResource.R2.drawable, "", R.drawable._50000_cpdf_homepage_back_pressed);
            tpPrev.setImageResource(R.drawable._50000_cpdf_homepage_back_pressed);
            tpPrev.setPosition(12);
            tpPrev.setTextMargin(120);

            FmResource.register(FmResource.R2.drawable, "", R.drawable._50000_cpdf_homepage_next_pressed);
            tpNext.setImageResource(R.drawable._50000_cpdf_homepage_next_pressed);
            topBar.addItemAt(tpPrev, IUIBaseBar.ItemPosition.Position_RB);
            topBar.addItemAt(tpNext, IUIBaseBar.ItemPosition.Position_RB);
        } else {
            FmResource.register(FmResource.R2.drawable, "", R.drawable._50000_cpdf_homepage_back_pressed);
            tpPrev.setImageResource(R.drawable._50000_cpdf_homepage_back_pressed);
            FmResource.register(FmResource.R2.drawable, "", R.drawable._50000_cpdf_homepage_next_pressed);
            tpNext.setImageResource(R.drawable._50000_cpdf_homepage_next_pressed);
            bottomBar.setItemInterval(ScreenUtils.dpToPx(90.0f));
            bottomBar.addItemAt(tpPrev, IUIBaseBar.ItemPosition.Position_CENTER);
            bottomBar.addItemAt(tpNext, IUIBaseBar.ItemPosition.Position_CENTER);
        }

        // Both start disabled until a page load reports history through onLoadResource.
        tpPrev.setEnabled(false);
        tpNext.setEnabled(false);

        tpClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        tpPrev.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wv.goBack();
            }
        });

        tpNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wv.goForward();
            }
        });


        // Existing views are removed first so only the new bars stay in the containers.
        topContainer.removeAllViews();
        topContainer.addView(topBar.getContentView());
        bottomContainer.removeAllViews();
        if (!largeScreen)
            bottomContainer.addView(bottomBar.getContentView());
        else
            bottomContainer.setVisibility(View.GONE);

        // The floating show button starts hidden at the bottom right with 10dp margins; a click
        // shows the bar again and hides the button.
        if (!largeScreen) {
            final ImageView tp = new ImageView(AppManager.getInstance().getContext());
            FmResource.register(FmResource.R2.drawable, "", R.drawable._50000_cpdf_homepage_toolbar_show);
            tp.setImageResource(R.drawable._50000_cpdf_homepage_toolbar_show);
            tp.setVisibility(View.GONE);
            tp.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    bottomContainer.setVisibility(View.VISIBLE);
                    tp.setVisibility(View.GONE);
                }
            });

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.rightMargin = ScreenUtils.dpToPx(10.0f);
            params.bottomMargin = ScreenUtils.dpToPx(10.0f);
            tpRoot.addView(tp, params);

            wv.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_UP hides the bar, and returning false leaves the touch to the
                    // WebView, so scrolling and taps still reach the page.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        bottomContainer.setVisibility(View.GONE);
                        tp.setVisibility(View.VISIBLE);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Stores the new ids in the document and posts the version record to the server.
     *
     * @return zero for success, 1 on failure.
     */
    private int sendNewVersion(String newDocId, String newVersionId, String newParentId) {
        // The record starts from the document's own info, and the new ids then overwrite its id
        // fields.
        DocumentVersion versionData = new DocumentVersion();
        CpdfHelper.fillDocInfo(versionData, AppManager.getInstance().getReadManager().getDocHolder().getDoc());

        versionData.docId = newDocId;
        versionData.versionId = newVersionId;
        // The new ids become the handler's ids before the request, so later log records use them
        // even when the post below fails.
        docId = newDocId;
        versionId = newVersionId;
        // The native layer receives, in turn, the new doc id, the new version id and the endpoint
        // for the held document.
        PdfNativeBridge.clearDocumentValue(AppManager.getInstance().getReadManager().getDocHolder().getDoc(), docId);
        PdfNativeBridge.notifyDocumentChange(AppManager.getInstance().getReadManager().getDocHolder().getDoc(), versionId);
        PdfNativeBridge.applyDocumentSetting(AppManager.getInstance().getReadManager().getDocHolder().getDoc(), EditionConfig.getEndPoint());
        // A null or empty parent id is sent as an empty string.
        if (newParentId != null && newParentId.length() > 0) {
            versionData.parentId = newParentId;
        } else {
            versionData.parentId = "";
        }
        versionData.createTime = AppCommonUtil.formatUtcTimestamp(System.currentTimeMillis());

        String postData = versionData.toJson();
        String apiPath = versionData.getVersionsUrl();
        // The record is posted to its versions URL under its table name; the reply is read
        // synchronously.
        String ret = HttpHelper.post(versionData.getTableName(), apiPath, postData, null);
        // The reply must be JSON with an integer ret. Zero means accepted; a non-zero code or an
        // unparseable reply shows the connection-error toast, clears pendingCallback and returns
        // 1. An empty reply toasts and returns 1 but leaves pendingCallback set.
        if (!AppCommonUtil.isEmpty(ret)) {
            try {
                JSONObject obj = (JSONObject) new JSONTokener(ret).nextValue();
                int retCode = obj.getInt("ret");
                if (retCode != 0) {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.show(FmResource.getString("cpdf_internet_connection_err", R.string.nui_internet_connection_err));
                    // The server's message text is written to the file log with a fixed tag for
                    // later diagnosis.
                    FileLogger.writeRecord("CTP_Toolhandler:","JNI_EVENT_SEND_NEW_VERSIONID;root_message:"+obj.getString("message"));
                    pendingCallback = null;
                    return 1;
                }
                // On acceptance the title and description in pendingCallback go to
                // registerNewVersion, which runs on its own thread; this method returns 0 without
                // waiting for it.
                registerNewVersion(pendingCallback, versionData);
                pendingCallback = null;
            } catch (Exception e) {
                e.printStackTrace();
                AppManager.getInstance().getStatistics();
                ToastUtil.show(FmResource.getString("cpdf_internet_connection_err", R.string.nui_internet_connection_err));
                pendingCallback = null;
                return 1;
            }
        } else {
            AppManager.getInstance().getStatistics();
            ToastUtil.show(FmResource.getString("cpdf_internet_connection_err", R.string.nui_internet_connection_err));
            return 1;
        }


        // Reached only after acceptance, so the ready callback sees the document under its new
        // ids.
        if (docOpenCallback != null)
            docOpenCallback.onDocReady(AppManager.getInstance().getReadManager().getDocHolder().getDoc());


        return 0;
    }

    /**
     * Collects chosen URIs for the multi-URI callback: first every clip-data item, then, when the
     * intent has a data string, a one-element array with it replaces that list. A cancelled result
     * or a null intent passes null. The callback is then cleared, so one answer is delivered once.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onFileChosen(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 19000) {
            if (fileChooserCallbacks == null)
                return;

            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};

            }
            fileChooserCallbacks.onReceiveValue(results);
            fileChooserCallbacks = null;
        }
    }

    /**
     * Marks the version as official on the service, with title and description taken from holder.
     * On success it shows a success toast and dispatches a document-changed event with false for
     * the held document; failures show the connection-error toast or are only printed. It runs on
     * a new thread.
     */
    private void registerNewVersion(final NoticeHolder holder, final DocumentVersion data) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                StringAppender url = new StringAppender();
                // The access token travels in the query string added to the versions service URL.
                url.appendString("?access-token=");
                url.appendString(AppZalteroAccount.fromModuleManager().waitForAccessToken());
                String host = ServiceConfigManager.getInstance().getServiceUrl("fcp_documents_versions");
                String ret = null;
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("cVersionID", data.versionId);
                    obj.put("title", holder.message);
                    obj.put("documentDescription", holder.extra);
                    // isOfficialVersion is always sent as 1.
                    obj.put("isOfficialVersion", 1);
                    ret = HttpHelper.put2("fcp_documents_versions", host + url.toString(), obj.toString(), null);
                    int retCode = 0;
                    if (AppCommonUtil.isEmpty(ret)) {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.show(FmResource.getString("cpdf_internet_connection_err", R.string.nui_internet_connection_err));
                    } else {
                        // The reply is read like the one in sendNewVersion: an integer ret of 0
                        // means success.
                        JSONObject object = (JSONObject) new JSONTokener(ret).nextValue();
                        retCode = object.getInt("ret");
                        if (retCode != 0) {
                            AppManager.getInstance().getStatistics();
                            ToastUtil.show(FmResource.getString("cpdf_internet_connection_err", R.string.nui_internet_connection_err));
                        } else {
                            AppManager.getInstance().getStatistics();
                            ToastUtil.show(FmResource.getString("connected_pdf_register_new_version_successed", R.string.connected_pdf_register_new_version_successed));
                            if (AppManager.getInstance().getReadManager().getDocHolder().getDoc() != null)
                                AppManager.getInstance().getEventManager().dispatchDocumentChanged(AppManager.getInstance().getReadManager().getDocHolder().getDoc(), false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Passed to CpdfHelper.fetchCredentials by registerCallback.
     */
    public static interface Callback {
        public void onDone();
    }

    /**
     * Static entry that sets only the doc id of the handler held by ConnectPdfModule and returns
     * 0.
     */
    public static int setDocId(String docId, String versionId) {


        // The module lookup is cast and used without a null check, so ConnectPdfModule must be
        // registered before this is called.
        ConnectPdfModule module = (ConnectPdfModule) AppManager.getInstance().findModule("ConnectPdfModule");

        module.toolHandler.docId = docId;

        return 0;
    }

    /**
     * Static entry that forwards to syncDocument on the module's handler and returns its 0 or 1
     * result.
     */
    public static int connectDocument(String docId, String versionId, String parentId, boolean isUpload, boolean needReopen) {


        ConnectPdfModule module = (ConnectPdfModule) AppManager.getInstance().findModule("ConnectPdfModule");


        return module.toolHandler.syncDocument(docId, versionId, parentId, isUpload, needReopen);
    }

    /**
     * Clears the ids and stamps openTime and entryTime with the same moment, then asks native code
     * for the ids. If no document is held or no token is cached it stops there, leaving the ids
     * null, which keeps the id-checking handlers silent. When the native event returns, data slots
     * 1 and 2 become docId and versionId, and when both are present an Open record with Status 1
     * is sent.
     */
    private void fetchDocInfo(PDFDoc doc) {
        docId = null;
        versionId = null;
        entryTime = openTime = AppCommonUtil.formatUtcTimestamp(System.currentTimeMillis());

        if (AppManager.getInstance().getReadManager().getDocHolder().getDoc() == null || AppCommonUtil.isEmpty(getCurrentDocKey()))
            return;

        // ask the native side for the document's ids, then write the open log
        PdfNativeBridge.invokeNativeWithCallback(this, new CTP_GetDocumentInfoEvent(),
                AppManager.getInstance().getReadManager().getDocHolder().getDoc(),
                new DM_Event.Callback() {
                    @Override
                    public void onEvent(DM_Event event, boolean success, int errorCode) {
                        // The ids are taken whether or not the event reports success; null values
                        // keep logging off.
                        docId = (String) event.mDatas.getValue(1);
                        versionId = (String) event.mDatas.getValue(2);

                        AndroidLogger.debug("connectedpdf", "docID " + docId);
                        AndroidLogger.debug("connectedpdf", "versionID " + versionId);

                        // first open document, write log
                        if (docId != null && versionId != null) {
                            CpdfLogRecord r = new CpdfLogRecord();
                            fillRequest(r, AppManager.getInstance().getReadManager().getDocHolder().getDoc());
                            r.operatorType = "ReadOnly";
                            r.operator = "Open";

                            // get document security type
                            int secType = 0;
                            try {
                                secType = AppManager.getInstance().getReadManager().getSecurityFlags();
                            }catch (Exception e) {
                                e.printStackTrace();
                            }
                            String docSecurity  = "";
                            // Only exact values map: 1 gives 1, 2 gives 2, 512 gives 4, and 32,
                            // 64, 256, 1024, 2048 or 4096 give 3. Any other value, a combination
                            // such as 33 included, sends an empty string.
                            if (secType == 0x01) {
                                docSecurity = "1";
                            }else if (secType == 32 || secType == 64 || secType == 1024 ||
                                    secType == 2048 || secType == 256 || secType == 4096) {
                                docSecurity = "3";
                            }else if (secType == 2) {
                                docSecurity = "2";
                            } else if (secType == 512) {
                                docSecurity = "4";
                            }

                            JSONObject op = new JSONObject();
                            try
                            {
                                op.put("DocSecurity", docSecurity);
                                op.put("Status", "1");
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            r.operands = op;
                            // The connector is checked again because this callback can run after
                            // it was set to null.
                            if (connector != null)
                                connector.submitRequest(r.getRecordType(), r.getUploadUrl(), r.toJson());
                        }
                    }
                }, rdkCallback
        );

    }

    /**
     * Returns the cached token from CpdfHelper; fetchDocInfo needs it to be non-empty, and native
     * code 6 receives it.
     */
    public static String getCurrentDocKey() {
        return CpdfHelper.getCachedToken();
    }

    /**
     * Fills the common fields, then sets the ids to this handler's ids and the review fields:
     * isReview 0 when there is no review key, else 1 with reviewSessionId set to it. Callers then
     * set operatorType, operator and operands.
     */
    void fillRequest(CpdfLogRecord r, PDFDoc doc) {
        CpdfHelper.fillLogRecord(r, doc);
        r.docId = docId;
        r.versionId = versionId;
        if (AppCommonUtil.isEmpty(pendingDocKey)) {
            r.isReview = 0;
        } else {
            r.isReview = 1;
            r.reviewSessionId = pendingDocKey;
        }
    }

    /**
     * Handles callbacks from native code.
     */
    public int handleCallback(int code, FmParams inParams, FmParams outParams) {
        switch (code) {
            // Code 6 answers with true in output slot 0 and the token in slot 1, or false in slot
            // 0 when no token is cached.
            case 6:
                String docKey = getCurrentDocKey();
                if (!AppCommonUtil.isEmpty(docKey)) {
                    outParams.setValue(0, Boolean.TRUE);
                    outParams.setValue(1, docKey);
                } else {
                    outParams.setValue(0, Boolean.FALSE);
                }
                break;
            // Code 8 reads new doc, version and parent ids from input slots 1 to 3 and returns the
            // 0 or 1 result of sendNewVersion.
            case 8:
                String newDocId = (String)inParams.getValue(1);
                String newVersionId = (String)inParams.getValue(2);
                String parentId = (String)inParams.getValue(3);
                return sendNewVersion(newDocId, newVersionId, parentId);
            // Code 9 puts into output slot 1 whether collection is enabled and an access token
            // exists; the token is requested only when collection is enabled.
            case 9: {
                boolean isEnabled = AppManager.getInstance().getPreferenceKeys().canCollectCpdf();
                boolean isLogin = isEnabled && AppZalteroAccount.fromModuleManager() != null && !AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken());

                outParams.setValue(1, isEnabled && isLogin);
            }
            break;
            // Code 10 adopts the doc id, syncs with upload and reopen both true, notifies the
            // ready callback and, on success, passes the doc id to clearDocumentValue. The ready
            // callback fires once here and once inside syncDocument.
            case 10: {

                String cDocId = (String)inParams.getValue(1);
                String cVersionId = (String)inParams.getValue(2);
                String cParentId = (String)inParams.getValue(3);
                docId = cDocId;
                int ret = syncDocument(cDocId, cVersionId, cParentId, true, true);
                if (docOpenCallback != null)
                    docOpenCallback.onDocReady(AppManager.getInstance().getReadManager().getDocHolder().getDoc());
                if (ret == 0)
                    PdfNativeBridge.clearDocumentValue(AppManager.getInstance().getReadManager().getDocHolder().getDoc(), docId);

                return ret;
            }
            // Any other code returns 0 and leaves outParams untouched.
            default:
                break;
        }
        return 0;
    }

    /**
     * Reopens the document at the given path.
     */
    void reopenDoc(String filePath) {
        // Undo and redo history is cleared before the file at filePath is opened in place of the
        // current one.
        AppManager.getInstance().getReadManager().getViewCtrl().getDocumentManager().clearUndoRedo();
        AppManager.getInstance().getReadManager().getDocHolder().openDoc(filePath, null);
    }

    /**
     * Sends the current document's record to the server through the connector.
     *
     * @return zero for success, 1 on failure.
     */
    public int syncDocument(String docId, String versionId, String parentId, boolean isUpload, boolean needReopen) {
        if (connector == null)
            return 1;

        // With needReopen the version id is adopted and the native layer gets it and the endpoint
        // before the record is built; the doc id field is not changed here.
        if (needReopen) {
            this.versionId = versionId;
            PdfNativeBridge.notifyDocumentChange(AppManager.getInstance().getReadManager().getDocHolder().getDoc(), this.versionId);
            PdfNativeBridge.applyDocumentSetting(AppManager.getInstance().getReadManager().getDocHolder().getDoc(), EditionConfig.getEndPoint());
        }
        CpdfDocRecord record = new CpdfDocRecord();
        CpdfHelper.fillDocRecord(record, AppManager.getInstance().getReadManager().getDocHolder().getDoc());
        record.docId = docId;
        record.versionId = versionId;
        // A null or empty parent id is sent as an empty string, which also decides the permission
        // push below.
        if (parentId != null && parentId.length() > 0) {
            record.parentId = parentId;
        } else {
            record.parentId = "";
        }
        final CpdfDocRecord cpdfDocRecord = record;
        // isUpload is passed to checkVersion as its refresh flag.
        final boolean needRefresh = isUpload;

        // ret starts as FALSE, so a check that has not answered yet counts as a failure.
        final FmResult ret = new FmResult();
        ret.mResult = Boolean.FALSE;

        // On the main thread the check is posted through runOnUiThread and this thread waits on
        // the latch for the answer. Off the main thread checkVersion is called directly with no
        // latch, and ret is read as soon as the call returns.
        if (AppManager.getInstance().getMainHandler().isMainThread()) {
            final SignalLatch latch = new SignalLatch();
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connector.checkVersion(cpdfDocRecord.getRecordType(), cpdfDocRecord.getUploadUrl(),
                            cpdfDocRecord.toJson(), needRefresh, new AbstractResultCallback<Void, Void, Void>() {
                                @Override
                                public void onResult(boolean bSuccess, Void userdata, Void message, Void attached) {
                                    ret.mResult = bSuccess;
                                    latch.signal();
                                }
                            });
                }
            });
            latch.awaitSignal();
        } else {
            connector.checkVersion(cpdfDocRecord.getRecordType(), cpdfDocRecord.getUploadUrl(),
                    cpdfDocRecord.toJson(), needRefresh, new AbstractResultCallback<Void, Void, Void>() {
                        @Override
                        public void onResult(boolean bSuccess, Void userdata, Void message, Void attached) {
                            ret.mResult = bSuccess;
                        }
                    });
        }

        // Doc permissions are pushed only after a successful check of a record with no parent id.
        if ((boolean)ret.mResult && AppCommonUtil.isEmpty(cpdfDocRecord.parentId))
            updateDocPermission(cpdfDocRecord.docId);

        if (docOpenCallback != null)
            docOpenCallback.onDocReady(AppManager.getInstance().getReadManager().getDocHolder().getDoc());

        // With needReopen a document-saved event is dispatched whether or not the check succeeded.
        if (needReopen)
            AppManager.getInstance().getEventManager().dispatchDocumentSaved(AppManager.getInstance().getReadManager().getDocHolder().getDoc());

        // The Boolean result maps to 0 for success and 1 for failure.
        return !(boolean)ret.mResult ? 1 : 0;
    }

    /**
     * Sends the doc id and two preference flags to the doc-permission service through
     * checkVersion, with no refresh and no callback. A missing token is sent as an empty value.
     * The register-new-version setting defaults to on and is sent as 1, the start-review setting
     * defaults to off and is sent as 0.
     */
    private void updateDocPermission(String cDocId) {
        if (cDocId == null || connector == null)
            return;

        String token = AppZalteroAccount.fromModuleManager().waitForAccessToken();
        if (AppCommonUtil.isEmpty(token))
            token = "";

        String host = ServiceConfigManager.getInstance().getServiceUrl("fcp_documents_appe_doc_permission");
        host += "?access-token=" + token;
        JSONObject obj = new JSONObject();
        try {
            obj.put("cDocID", cDocId);
            obj.put("newVersion", AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME, "setting_cpdf_reg_new_version", true) ? 1 : 0);
            obj.put("review", AppManager.getInstance().getPreferences().getBoolean(SettingsStore.PREFS_NAME, "setting_cpdf_start_creview", false) ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        connector.checkVersion("fcp_documents_appe_doc_permission", host, obj.toString(), false, null);

    }

    /**
     * Sets the callback notified when a document becomes ready.
     */
    public void setPageListener(final ConnectPdfModule.DocReadyCallback l) {
        // Stores the ready callback used after opens, version registration and syncs.
        docOpenCallback = l;
    }

    /**
     * Opens the message-center page in a WebView dialog, full screen when asked, and returns the
     * dialog already shown. The page gets a JavaScript bridge named external bound to the dialog.
     * Back and forward buttons track the WebView history on each resource load. Dismissing
     * refreshes subscription state and destroys the WebView.
     */
    public static ButtonDialog showMessageCenter(Activity activity, boolean fullScreen) {
        final ButtonDialog dlg;
        if (fullScreen) {
            dlg = new ButtonDialog(activity, ThemeUtil2.getFullscreenDialogTheme());
            dlg.applyWindowFlags();

        } else {
            dlg = new ButtonDialog(activity);
        }

        dlg.setTitleText(FmResource.getString(R.string.connected_pdf_msg_center));
        dlg.setTopBarVisibility(View.VISIBLE);
        LinearLayout v = (LinearLayout) View.inflate(activity, R.layout.nui_web_container, null);


        final WebView wv = (WebView) v.findViewById(R.id.web_webview);
        final ImageView tpPrev = (ImageView) v.findViewById(R.id.web_btn_prev);
        final ImageView tpNext = (ImageView) v.findViewById(R.id.web_btn_next);

        WebHelper.setupWebView(wv, null, true, true);

        // The user agent is replaced only when CpdfConfig supplies a non-empty one.
        if (!AppCommonUtil.isEmpty(CpdfConfig.getUserAgent()))
            wv.getSettings().setUserAgentString(CpdfConfig.getUserAgent());

        wv.addJavascriptInterface(new JsBridge(dlg), "external");

        dlg.setContentView(v);

        StringAppender s = new StringAppender();
        String url = ServiceConfigManager.getInstance().getServiceUrl("fcp_message_center");

        s.appendString("?access-token=");
        s.appendString(AppZalteroAccount.fromModuleManager().waitForAccessToken());
        // The URL is the service URL, then ?access-token= with the token, then & and the query
        // string from CpdfConfig.
        wv.loadUrl(url + s.toString() + "&" + CpdfConfig.buildQueryString());
        dlg.showDialog();
        // The dismiss listener is set after showDialog, so it applies to this showing of the
        // dialog.
        dlg.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                AppZalteroAccount.fromModuleManager().refreshSubscriptionState(false, true);
                wv.destroy();
            }
        });

        wv.setWebViewClient(new WebHelper.WebLinkClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                tpPrev.setEnabled(wv.canGoBack());
                tpNext.setEnabled(wv.canGoForward());

            }
        });

        tpPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wv.goBack();
            }
        });

        tpNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wv.goForward();
            }
        });

        return dlg;
    }

    /**
     * Shows the document homepage in a full-screen dialog. The id of the open document, when there
     * is one, replaces the argument, and nothing is shown if the resulting id is null or empty.
     * The access token is added to the URL only when one exists, and from is always 1.
     */
    public void showHomepage(final String docId) {
        String cDocId = docId;
        if (AppManager.getInstance().getReadManager().getDocHolder().getDoc() != null)
            cDocId = PdfNativeBridge.getDocumentId(AppManager.getInstance().getReadManager().getDocHolder().getDoc());
        if (cDocId == null || cDocId.length() <= 0) {
            return;
        }
        final String messageId = cDocId;

        final ButtonDialog dlg = new ButtonDialog(AppManager.getInstance().getActivity(), ThemeUtil2.getFullscreenDialogTheme());
        dlg.applyWindowFlags();
        LinearLayout topContainer = (LinearLayout) dlg.getRootView().findViewById(R.id.dlg_top_title);
        final ToolbarItem tpPrev = new ToolbarItem(AppManager.getInstance().getContext());
        final ToolbarItem tpNext = new ToolbarItem(AppManager.getInstance().getContext());

        RelativeLayout tpWebViewRoot = (RelativeLayout) View.inflate(AppManager.getInstance().getActivity(), R.layout._50000_connectedpdf_homepage_webview, null);
        final RelativeLayout tpBottomContainer = (RelativeLayout) tpWebViewRoot.findViewById(R.id.homepage_bottom_bar);
        final WebView wv = (WebView) tpWebViewRoot.findViewById(R.id.homepage_webview);

        WebHelper.setupWebView(wv, null, false, true);

        boolean largeScreen = ScreenUtils.isLargeScreen();
        // On small screens bottom padding equal to the bottom bar height keeps page content clear
        // of the bar; on large screens the bar container is hidden.
        if (!largeScreen)
            wv.setPadding(0, 0, 0, FmResource.getDimensionPixelSize("", R.dimen.ui_bottombar_height));
        else
            tpBottomContainer.setVisibility(View.GONE);

        if (!AppCommonUtil.isEmpty(CpdfConfig.getUserAgent()))
            wv.getSettings().setUserAgentString(CpdfConfig.getUserAgent());

        wv.setWebViewClient(new WebHelper.WebLinkClient() {

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                tpPrev.setEnabled(wv.canGoBack());
                tpNext.setEnabled(wv.canGoForward());

            }
        });

        wv.addJavascriptInterface(new JsBridge(dlg), "external");

        dlg.setContentView(tpWebViewRoot);
        String url = "";
        // The token is fetched once for the check and again for the URL.
        if (!AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            url = ServiceConfigManager.getInstance().getServiceUrl("fcp_access_homepage") + "?docId=" + messageId
                    + "&access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken() + "&from=" + 1;
        } else {
            url = ServiceConfigManager.getInstance().getServiceUrl("fcp_access_homepage")  + "?docId=" + messageId + "&from=" + 1;
        }
        wv.loadUrl(url + "&" + CpdfConfig.buildQueryString());

        // The toolbar is built after the content view is set, from the dialog's title container
        // and the inflated layout, so both containers exist when views are added.
        setupToolbar(tpWebViewRoot, topContainer, tpBottomContainer, tpPrev, tpNext, wv, dlg, largeScreen);
        dlg.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                wv.destroy();
            }
        });
        dlg.showDialog();
    }

    /**
     * Stores the title and description used by the next version registration; sendNewVersion
     * consumes and clears it.
     */
    public void setEventListener(NoticeHolder messageHolder) {
        pendingCallback = messageHolder;
    }

    /**
     * A null connector turns logging off and makes syncDocument return 1.
     */
    public void setConnector(PermissionRequestService connector) {
        this.connector = connector;
    }

    /**
     * Starts native version creation for the open document. Without a token the login dialog runs
     * first, and a failed login only shows a toast. Both branches then repeat the same steps, so a
     * change to one must go to the other. With no open document nothing happens.
     */
    public void generateNewVersion() {
        if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            AppZalteroAccount.fromModuleManager().showLoginDialog(AppManager.getInstance().getActivity(), new AbstractResultCallback<Void, Void, Void>() {
                @Override
                public void onResult(boolean bSuccess, Void userdata, Void message, Void attached) {
                    if (bSuccess) {
                        final CTP_Generate_New_VersionEvent value = new CTP_Generate_New_VersionEvent();
                        if (AppManager.getInstance().getReadManager().getDocHolder().getDoc() != null) {
                            // Save As is offered only when the document can be saved as but not
                            // modified in place; the chosen path goes into data slot 1, and
                            // cancelling does nothing. Otherwise the event goes out with no path.
                            if (AppManager.getInstance().getReadManager().getViewCtrl().getDocumentManager().canSaveAsFile() && !AppManager.getInstance().getReadManager().getViewCtrl().getDocumentManager().canModifyFile()) {
                                SaveAsController ctrl = new SaveAsController(AppManager.getInstance().getActivity(), AppManager.getInstance().getReadManager().getDocHolder().getFilePath(), "pdf", new SaveAsController.Callback() {
                                    @Override
                                    public void onOkClick(String path) {
                                        value.mDatas.setValue(1, path);
                                        dispatchNewVersion(value);
                                    }

                                    @Override
                                    public void onCancelClick() {
                                    }
                                });
                                ctrl.show();
                            } else {
                                dispatchNewVersion(value);
                            }
                        }
                    } else {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.show(FmResource.getString("connected_pdf_register_new_version_not_zaltero_user", R.string.connected_pdf_register_new_version_not_zaltero_user));
                    }
                }
            });
        } else {
            final CTP_Generate_New_VersionEvent value = new CTP_Generate_New_VersionEvent();
            if (AppManager.getInstance().getReadManager().getDocHolder().getDoc() != null) {
                if (AppManager.getInstance().getReadManager().getViewCtrl().getDocumentManager().canSaveAsFile() && !AppManager.getInstance().getReadManager().getViewCtrl().getDocumentManager().canModifyFile()) {
                    SaveAsController ctrl = new SaveAsController(AppManager.getInstance().getActivity(), AppManager.getInstance().getReadManager().getDocHolder().getFilePath(), "pdf", new SaveAsController.Callback() {
                        @Override
                        public void onOkClick(String path) {
                            value.mDatas.setValue(1, path);
                            dispatchNewVersion(value);
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                    ctrl.show();
                } else {
                    dispatchNewVersion(value);
                }
            }
        }
    }

    /**
     * Puts the endpoint in data slot 2 and invokes the event natively, with rdkCallback serving
     * native requests during the call. On success the document is marked unmodified.
     */
    private void dispatchNewVersion(final CTP_Generate_New_VersionEvent value) {
        String endPoint = EditionConfig.getEndPoint();
        value.mDatas.setValue(2, endPoint);
        PdfNativeBridge.invokeNativeWithCallback(this,
                value,
                AppManager.getInstance().getReadManager().getDocHolder().getDoc(),
                new DM_Event.Callback() {
                    @Override
                    public void onEvent(DM_Event event, boolean success, int errorCode) {
                        if (success) {
                            AppManager.getInstance().getReadManager().getViewCtrl().getDocumentManager().setDocModified(false);
                        }
                    }
                }, rdkCallback);
    }

    /**
     * Same flow as generateNewVersion, with the convert event and convertToCPDF; its two login
     * branches likewise duplicate each other.
     */
    public void convertDocument() {
        if (AppCommonUtil.isEmpty(AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            AppZalteroAccount.fromModuleManager().showLoginDialog(AppManager.getInstance().getActivity(), new AbstractResultCallback<Void, Void, Void>() {
                @Override
                public void onResult(boolean bSuccess, Void userdata, Void message, Void attached) {
                    if (bSuccess) {
                        final CTP_ConvertToCPDFEvent value = new CTP_ConvertToCPDFEvent();
                        if (AppManager.getInstance().getReadManager().getDocHolder().getDoc() != null) {
                            if (AppManager.getInstance().getReadManager().getViewCtrl().getDocumentManager().canSaveAsFile() && !AppManager.getInstance().getReadManager().getViewCtrl().getDocumentManager().canModifyFile()) {
                                SaveAsController ctrl = new SaveAsController(AppManager.getInstance().getActivity(), AppManager.getInstance().getReadManager().getDocHolder().getFilePath(), "pdf", new SaveAsController.Callback() {
                                    @Override
                                    public void onOkClick(String path) {
                                        value.mDatas.setValue(1, path);
                                        convertToCPDF(value);
                                    }

                                    @Override
                                    public void onCancelClick() {
                                    }
                                });
                                ctrl.show();
                            } else {
                                convertToCPDF(value);
                            }
                        }
                    } else {
                        AppManager.getInstance().getStatistics();
                        ToastUtil.show(FmResource.getString("", R.string.connected_pdf_conver_to_cpdf_not_zaltero_user));
                    }
                }
            });
        } else {
            final CTP_ConvertToCPDFEvent value = new CTP_ConvertToCPDFEvent();
            if (AppManager.getInstance().getReadManager().getDocHolder().getDoc() != null) {
                if (AppManager.getInstance().getReadManager().getViewCtrl().getDocumentManager().canSaveAsFile() && !AppManager.getInstance().getReadManager().getViewCtrl().getDocumentManager().canModifyFile()) {
                    SaveAsController ctrl = new SaveAsController(AppManager.getInstance().getActivity(), AppManager.getInstance().getReadManager().getDocHolder().getFilePath(), "pdf", new SaveAsController.Callback() {
                        @Override
                        public void onOkClick(String path) {
                            value.mDatas.setValue(1, path);
                            convertToCPDF(value);
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
                    ctrl.show();
                } else {
                    convertToCPDF(value);
                }
            }
        }
    }

    /**
     * Puts the endpoint in data slot 2 and runs the conversion natively. On success the converted
     * document replaces the file at its own path and is reopened; on failure an information dialog
     * with a single OK button is shown.
     */
    private void convertToCPDF(final CTP_ConvertToCPDFEvent value) {
        String endPoint = EditionConfig.getEndPoint();
        value.mDatas.setValue(2, endPoint);
        PdfNativeBridge.invokeNativeWithCallback(this,
                value,
                AppManager.getInstance().getReadManager().getDocHolder().getDoc(),
                new DM_Event.Callback() {
                    @Override
                    public void onEvent(DM_Event event, boolean success, int errorCode) {
                        if (success) {
                            try {
                                String oldPath = AppManager.getInstance().getReadManager().getDocHolder().getFilePath();
                                PDFDoc doc = AppManager.getInstance().getReadManager().getDocHolder().getDoc();
                                // The converted document is first saved to a fresh temp path. The
                                // original file is deleted only after a complete copy of the temp
                                // file sits beside it, and that copy then takes its place.
                                String tempPath = FileUtils2.getUniquePath(createTempFile("ctp_tmp.pdf", false));
                                // saveAs writes the converted document to the temp path with flags
                                // 0.
                                doc.saveAs(tempPath, 0);
                                // The staged copy is created in the original file's folder, so the
                                // final rename stays within one directory.
                                File staged = File.createTempFile("ctp_tmp", ".pdf", new File(oldPath).getParentFile());
                                FileUtils2.copyFile(new File(tempPath), staged);
                                // A size mismatch means the copy is incomplete: both temp files
                                // are removed and the original file is left in place.
                                if (staged.length() != new File(tempPath).length()) {
                                    staged.delete();
                                    FileUtils2.deleteFileOnly(tempPath);
                                    return;
                                }
                                FileUtils2.deleteFileOnly(oldPath);
                                staged.renameTo(new File(oldPath));
                                FileUtils2.deleteFileOnly(tempPath);
                                // Reopening the original path loads the converted file; the
                                // modified flag is cleared after it.
                                reopenDoc(oldPath);
                                AppManager.getInstance().getReadManager().getViewCtrl().getDocumentManager().setDocModified(false);
                            } catch (Exception e) {
                                // An exception is only printed, and no dialog is shown for it.
                                e.printStackTrace();
                            }
                        } else {
                            final ConfirmDialog confirmDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                            confirmDialog.setTitleRes(R.string.fx_string_information);
                            confirmDialog.getMessageView().setText(R.string.cpdf_convert_to_cpdf_fail_prompt);
                            confirmDialog.getDetailView().setVisibility(View.GONE);
                            confirmDialog.getPromptView().setVisibility(View.GONE);
                            confirmDialog.show();
                            confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmDialog.dismiss();
                                }
                            });
                        }
                    }
                }, rdkCallback);
    }

    public static void clearSession() {
        CpdfHelper.clearStoredCredentials();
    }

    /**
     * Fetches credentials only when verification of the app credentials fails. Before the fetch,
     * the device info gets a null vendor and the app info, and callback is handed to the fetch.
     */
    public static void registerCallback(Callback callback) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.vendor = null;
        if (!CpdfHelper.verifyAppCredentials(deviceInfo)) {
            CpdfHelper.fillAppInfo(deviceInfo);
            CpdfHelper.fetchCredentials(deviceInfo, callback, null);
        }
    }

    /**
     * Opens a tutorial page in a full-screen dialog. Its URL query carries the product name, the
     * locale tag, a major.minor version and the edition free.
     */
    public void showTutorial() {
        final ButtonDialog dlg = new ButtonDialog(AppManager.getInstance().getActivity(), ThemeUtil2.getFullscreenDialogTheme());
        dlg.applyWindowFlags();
        dlg.setTitleText(AppManager.getInstance().getContext().getResources().getString(R.string.connected_pdf_menu_tutorial));
        dlg.setTopBarVisibility(View.VISIBLE);
        LinearLayout v = (LinearLayout) View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_web_container, null);

        final WebView wv = (WebView) v.findViewById(R.id.web_webview);
        WebHelper.setupWebView(wv, null, false, true);
        if (!AppCommonUtil.isEmpty(CpdfConfig.getUserAgent()))
            wv.getSettings().setUserAgentString(CpdfConfig.getUserAgent());

        dlg.setContentView(v);

        StringAppender s = new StringAppender();
        s.appendString("&product=");
        String mApp = "Example Reader App";
        s.appendString(mApp);
        s.appendString("&language=");
        String locale = CpdfConfig.getLocaleTag();
        s.appendString(locale);
        String version = "2024.5.0.0425.0426";
        // Only the first two dot-separated parts of the version are kept, so 7.3.1 becomes 7.3; a
        // string without a dot falls back to 5.0.
        String[] versionInfo = version.split("\\.");
        if (versionInfo != null && versionInfo.length > 1) {
            version = versionInfo[0] + "." + versionInfo[1];
        } else
            version = "5.0";
        s.appendString("&version=");
        s.appendString(version);
        String type = "free";
        s.appendString("&edition=");
        s.appendString(type);
        String req = s.toString();
        String url = "https://tutorial.example/go.php?do=redirect&title=cPDF-tutorial" + req;
        wv.loadUrl(url);
        dlg.showDialog();
    }

    /**
     * Maps annotation types to numeric codes as strings. Line depends on its icon: LineArrow gives
     * 15, anything else 17. Caret gives 6 for Insert Text and 5 for Replace, and stays Caret
     * otherwise. Unlisted types are returned as their type name, which is how onAnnotAdded can see
     * Widget2.
     */
    String getAnnotType(Annot annot) {
        String ret = AppAnnotUtil.getTypeString(annot);
        if (ret.equals("Line")) {
            String text = AnnotHelper.getIconType(annot);
            ret = text != null && text.equals("LineArrow") ? "15" : "17";
        } else if (ret.equals("Highlight"))
            ret = "1";
        else if (ret.equals("Squiggly"))
            ret = "2";
        else if (ret.equals("Underline"))
            ret = "3";
        else if (ret.equals("StrikeOut"))
            ret = "4";
        else if (ret.equals("Text"))
            ret = "7";
        else if (ret.equals("FreeText"))
            ret = "8";
        else if (ret.equals("FreeTextCallout"))
            ret = "9";
        else if (ret.equals("Square"))
            ret = "11";
        else if (ret.equals("Circle"))
            ret = "14";
        else if (ret.equals("Ink"))
            ret = "18";
        else if (ret.equals("Stamp"))
            ret = "23";
        else if (ret.equals("Caret")) {
            String text = AnnotHelper.getIconType(annot);
            if (text != null && text.equals("Insert Text"))
                ret = "6";
            else if (text != null && text.equals("Replace"))
                ret = "5";
        }
        return ret;
    }

    /**
     * Creates a temp file in the cache folder; an existing file with that name is
     * returned as is unless deleteIfExist is set.
     */
    public String createTempFile(String name, boolean deleteIfExist) {
        String tempFile = null;
        String tempDirPath = StoragePaths.getCachePath() + "/pfile";
        File tempDir = new File(tempDirPath);
        // mkdirs may fail, and the exists check after it turns that case into a null return.
        if (!tempDir.exists()) tempDir.mkdirs();
        if (tempDir.exists()) {
            File temp = new File(tempDir,FileUtils2.getFileName(name));
            // An existing file is returned as is unless deleteIfExist is set; when it is deleted,
            // a new empty file is created in its place.
            if (temp.exists() && deleteIfExist)
                temp.delete();
            else if (temp.exists()) {
                return temp.getPath();
            }
            try {
                // createNewFile returning false, or throwing, leaves the result null.
                if (temp.createNewFile())
                    tempFile = temp.getPath();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tempFile;
    }

    /**
     * Returns one cached listener that answers web file-chooser requests on request code 19000;
     * other codes reach only the adapter's default handling.
     */
    public ActivityListener getActivityResultListenerInstance() {
        if (activityResultListener == null) {
            activityResultListener = new ActivityListener.ActivityAdapter() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(activity, requestCode, resultCode, data);
                    if (requestCode == 19000) {
                        // With neither callback waiting, the result is ignored.
                        if (fileChooserCallback == null && fileChooserCallbacks == null)
                            return;
                        // A cancelled result or a missing intent gives a null URI for the
                        // single-URI callback.
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

                        // The multi-URI callback is answered first when both are set, and the
                        // single-URI callback then stays pending.
                        if (fileChooserCallbacks != null) {
                            onFileChosen(requestCode, resultCode, data);
                        } else if (fileChooserCallback != null) {
                            fileChooserCallback.onReceiveValue(result);
                            fileChooserCallback = null;
                        }
                    }
                }
            };
        }
        return activityResultListener;
    }

}
