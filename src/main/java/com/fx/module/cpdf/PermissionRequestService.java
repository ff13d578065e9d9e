/*
 * Keeps a database table of queued HTTP POSTs and a background worker that drains it, alongside
 * direct checks for single requests. onBind creates the table and starts RequestWorker. Every ten
 * seconds the worker reloads all rows and deletes those that isInvalidRequest rejects. It posts
 * the rest one by one when canRequestNow allows, deleting each after the attempt unless it got a
 * 404. checkVersion posts a body and reports ret == 0 through a callback, while submitRequest
 * passes a body to VerifyRequestTask on the UI thread. The document lifecycle methods drive
 * DocMessagePoller, and table reads and deletes lock the shared module config object.
 */
package com.fx.module.cpdf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;

import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;

import app.database.KeyValue;
import app.download.HttpHelper;
import app.util.AppCommonUtil;

import java.util.ArrayList;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PermissionRequestService {
    /**
     * One queued row, filled by column position from the table cursor.
     */
    class PendingRequest {
        String rowId;
        String url;
        String body;
    }

    DocMessagePoller docHelper;
    /**
     * Set when onDocumentDestroyed releases the poller with no document left, so the next
     * onDocumentOpened knows to start it again.
     */
    private boolean pollerReleased;
    private RequestWorker worker;

    public PermissionRequestService() {
        worker = new RequestWorker();
        docHelper = new DocMessagePoller();
    }

    /**
     * Declares the URL, data and integer columns. loadPendingRequests reads columns by position 0
     * to 3 as row id, URL, body and the integer, so that column order must hold in the table the
     * config creates.
     */
    public static void createTable() {
        ArrayList<KeyValue> values = new ArrayList<>();
        values.add(new KeyValue(CpdfConfig.urlColumnName, "VARCHAR"));
        values.add(new KeyValue(CpdfConfig.dataColumnName, "VARCHAR"));
        values.add(new KeyValue(CpdfConfig.everyTimeColumnName, "INTEGER"));
        AppManager.getInstance().getModuleConfig().createTable(CpdfConfig.httpRequestTable, values);
    }

    private ArrayList<PendingRequest> loadPendingRequests() {
        ArrayList<PendingRequest> requests = new ArrayList<>();
        // Locks the same object as removeRequest, so a pass never reads the table while a row is
        // being deleted.
        synchronized (AppManager.getInstance().getModuleConfig()) {
            Cursor cursor = null;
            try {
                cursor = AppManager.getInstance().getModuleConfig()
                        .query(CpdfConfig.httpRequestTable, null, null, null, null,
                                null, null);
                if (cursor.getCount() > 0)
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        PendingRequest request = new PendingRequest();
                        request.rowId = cursor.getString(0);
                        request.url = cursor.getString(1);
                        request.body = cursor.getString(2);
                        cursor.getInt(3);

                        requests.add(request);
                    }
            } catch (Exception t) {
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return requests;
    }

    /**
     * Returns false (accepted) as soon as one rule holds: the body has a non-null "os"; or it has
     * "newVersion" and a non-empty "cDocID"; or "cAppID", "cDocID" and "cVersionID" are all
     * non-empty. Anything else returns true, including text that is not JSON or not an object,
     * since the failed parse or cast is caught. For example,
     * {"cAppID":"a","cDocID":"d","cVersionID":""} is rejected, but adding "os":"x" makes it
     * accepted.
     */
    private boolean isInvalidRequest(String body) {
        JSONObject object;
        try {
            object = (JSONObject) new JSONTokener(body).nextValue();
            if (!object.isNull("os"))
                return false;
            if ((!object.isNull("newVersion") && !object
                    .isNull("cDocID"))
                    && !AppCommonUtil.isEmpty(object.getString("cDocID")))
                return false;
            if ((!object.isNull("cAppID") && !object
                    .isNull("cDocID") && !object
                    .isNull("cVersionID"))
                    && (!AppCommonUtil.isEmpty(object.getString("cAppID")))
                    && !AppCommonUtil.isEmpty(object.getString("cDocID"))
                    && !AppCommonUtil.isEmpty(object
                    .getString("cVersionID")))
                return false;
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * Passes the row id as an "_id" entry to the config's delete, under the same lock that
     * loadPendingRequests uses.
     */
    private void removeRequest(String rowId) {
        synchronized (AppManager.getInstance().getModuleConfig()) {
            ContentValues values = new ContentValues();
            values.put("_id", String.valueOf(rowId));
            AppManager.getInstance().getModuleConfig().delete(CpdfConfig.httpRequestTable,
                    values);
        }
    }

    public void stop() {
        // Only asks the poller to fetch its polling configuration; the request worker keeps
        // running.
        docHelper.fetchPollingConfig();
    }

    /**
     * Needs an open document. It then allows requests if the preference keys report
     * canCollectCpdf, or if PdfNativeBridge reports the document as enforced.
     */
    boolean canRequestNow() {
        PDFDoc doc = AppManager.getInstance().getReadManager().getDocViewer().getDoc();
        if (doc == null)
            return false;
        return AppManager.getInstance().getPreferenceKeys().canCollectCpdf()
                || PdfNativeBridge.isConnectedPdfEnforced(doc);
    }

    /**
     * Creates the table before the worker's first pass reads it, and returns no binder.
     */
    public IBinder onBind(Intent intent) {
        createTable();
        worker.start();
        return null;
    }

    /**
     * The optional callback gets true only for ret == 0. Null input, an invalid body, 404, an
     * empty response, a missing ret or a parse error give false. With checkSync the work runs on
     * the caller's thread; otherwise it runs on a background thread.
     */
    public void checkVersion(final String requestKey, final String requestUrl,
                             final String requestBody, boolean checkSync, final ResultCallback<Void, Void, Void> callback) {
        if (requestUrl == null || requestBody == null) {
            if (callback != null)
                callback.onResult(false, null, null, null);
            return;
        }
        if (isInvalidRequest(requestBody)) {
            if (callback != null)
                callback.onResult(false, null, null, null);
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String response = null;
                FmResult result = new FmResult();
                response = HttpHelper.post(requestKey, requestUrl,
                        requestBody, result);
                // A 404 is reported as false before the response body is looked at.
                if (result.mResult != null
                        && ((Integer) result.mResult).intValue() == 404) {
                    if (callback != null)
                        callback.onResult(false, null, null, null);
                    return;
                }
                if (AppCommonUtil.isEmpty(response)) {
                    if (callback != null)
                        callback.onResult(false, null, null, null);
                } else {
                    try {
                        JSONObject obj = (JSONObject) new JSONTokener(
                                response).nextValue();
                        if (obj.isNull("ret")) {
                            if (callback != null)
                                callback.onResult(false, null, null, null);
                        } else {
                            int ret = obj.getInt("ret");
                            if (ret == 0) {
                                if (callback != null)
                                    callback.onResult(true, null, null, null);
                            } else {
                                if (callback != null)
                                    callback.onResult(false, null, null, null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        if (callback != null)
                            callback.onResult(false, null, null, null);
                    }
                }
            }
        };
        if (checkSync)
            runnable.run();
        else
            AppManager.getInstance().getMainHandler().runInBackground(runnable);
    }

    public void submitRequest(final String requestKey, final String url,
                              final String body) {
        // Null input, no permission to request now, or an invalid body drops the request silently,
        // with no callback and no queueing.
        if (url == null || body == null)
            return;
        if (!canRequestNow())
            return;
        if (isInvalidRequest(body))
            return;

        // The task runs on the UI thread and calls VerifyRequestRunnable directly, so the POST
        // happens on that thread after canRequestNow is checked a second time.
        AppManager.getInstance().getMainHandler().runOnUiThread(new VerifyRequestTask(this, requestKey, url, body));
    }

    public void onDocumentOpened() {
        PDFDoc doc = AppManager.getInstance().getReadManager().getDocViewer().getDoc();
        // A version poll is scheduled only while a document is open.
        if (doc != null)
            docHelper.scheduleDocVersionPoll();
        // Polling released with the last document starts again with the next one.
        if (pollerReleased) {
            pollerReleased = false;
            docHelper.startPolling();
        }
    }

    public void onDocumentClosed() {
        // Starts polling without looking at pollerReleased.
        docHelper.startPolling();
    }

    public void onDocumentDestroyed() {

        PDFDoc doc = AppManager.getInstance().getReadManager().getDocViewer().getDoc();
        // Releases the poller only when no document remains open. pollerReleased then lets
        // onDocumentOpened restart it.
        if (doc == null) {
            docHelper.release();
            pollerReleased = true;
        }
    }


    class RequestWorker implements Runnable {
        /**
         * Set by start; the loop in run continues while it is true.
         */
        private boolean runOrNot = false;

        public void start() {
            runOrNot = true;
            AppManager.getInstance().getMainHandler().runInBackground(this);
        }

        @Override
        public void run() {
            // Each pass reloads the whole table. Rows kept after a 404, or skipped because
            // canRequestNow was false, are tried again on later passes.
            while (runOrNot) {
                final ArrayList<PendingRequest> pendings = loadPendingRequests();
                if (pendings.size() > 0) {
                    for (int i = 0; i < pendings.size(); i++) {

                        final int index = i;
                        // Invalid bodies are deleted without being sent, and the 200 ms pause
                        // still applies.
                        if (isInvalidRequest(pendings.get(index).body)) {
                            removeRequest(pendings.get(index).rowId);
                            try {
                                Thread.sleep(200);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            continue;
                        }
                        // The runnable is run inline on the worker thread, not posted elsewhere,
                        // so rows are sent one at a time.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                FmResult result = new FmResult();
                                String response = HttpHelper
                                        .post(null,
                                                pendings.get(index).url,
                                                pendings.get(index).body,
                                                result);
                                if (result.mResult != null
                                        && ((Integer) result.mResult)
                                        .intValue() == 404) {
                                    // On a 404 the row is kept unless pendings.size() - index
                                    // exceeds 200. With 250 rows, the row at index 10 (250 - 10 =
                                    // 240) is removed, while the one at index 60 (190) stays.
                                    if ((pendings.size() - index) > 200) {
                                        removeRequest(pendings
                                                .get(index).rowId);
                                    }
                                } else {
                                    // Any other outcome, including an empty or failed response,
                                    // removes the row, so only 404 rows can be retried.
                                    removeRequest(pendings.get(index).rowId);
                                }
                            }
                        };
                        // When requests are not allowed, the row is left in the table untouched.
                        if (canRequestNow())
                            runnable.run();
                        try {
                            Thread.sleep(200);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                try {
                    // Ten seconds pass between passes, on top of the 200 ms gaps between rows.
                    Thread.sleep(10000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
