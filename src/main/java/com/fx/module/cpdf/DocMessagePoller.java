/*
 * Runs a background polling loop that, for the open document, posts a message-type request to the
 * polling service, checks for a newer document version, and turns the JSON replies into Handler
 * messages. The inner MessageHandler forwards those messages to the message box holder and the
 * event manager. startPolling starts the loop on a thread with its own Looper, and that thread's
 * handler re-posts message 6 after msgIntervalMs; pollNow queues an immediate cycle and release
 * stops the looper. The interval starts from seconds cached in preferences and can be replaced by
 * fetchPollingConfig or by a nextPollingTime in a polling reply. Effective change messages are
 * acknowledged to the server after they are queued for the UI.
 */
package com.fx.module.cpdf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import com.fx.data.StringAppender;
import com.fx.module.account.AppZalteroAccount;
import com.fx.util.log.AndroidLogger;

import app.download.HttpHelper;
import app.util.AppCommonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Polls the server for document messages and dispatches them to the
 * message box and event manager.
 *
 * <p>The following message types are polled:</p>
 * <ul>
 *   <li>Share messages (type 102)</li>
 *   <li>Share-review messages (type 103)</li>
 *   <li>Change messages (type 105)</li>
 *   <li>Untreated notifications (type 110) -- pending notification count</li>
 * </ul>
 *
 * <p>In addition to message polling, this class also polls for document version
 * updates and fetches the polling configuration.</p>
 *
 * <p>The poller supports dynamic interval adjustment: if the server returns a
 * {@code nextPollingTime} value, subsequent polling intervals are updated
 * accordingly. The initial polling interval is read from cached preferences
 * ({@code mAskMsgIntervalTime} for messages, {@code mAskSRIntervalTime} for
 * share-review messages, both in seconds).</p>
 *
 * @see MessageHandler
 */
public class DocMessagePoller
{
    /** Polling interval for the message endpoint, in milliseconds. */
    private long msgIntervalMs = 15 * 1000;

    /** Polling interval for share-review messages, in milliseconds. */
    private long srIntervalMs = 10 * 1000;

    /** Server-configured {@code maxPollingNotResultCount} value. */
    private int maxNotResultCount = 1000;

    /** Known review session IDs. */
    private ArrayList<String> reviewSessionIds = new ArrayList<String>();

    /** Whether share messages are forwarded to the message handler. */
    private boolean sharing = false;

    /** Set once a review session has been added. */
    private boolean reviewReady;

    /** Cached share messages from the server. */
    private ArrayList<JSONObject> shareMessages = new ArrayList<JSONObject>();

    /** Handler for dispatching polled messages to the UI layer. */
    private MessageHandler messageHandler;
    /** Handler for self-scheduling poll tasks on the polling thread. */
    private Handler handler;

    /** Runnable that drives the polling loop. */
    private Runnable pollingTask;

    /**
     * Creates a new poller and reads cached polling intervals from app preferences.
     */
    public DocMessagePoller()
    {
        // Handler() with no Looper argument binds to the calling thread's Looper, so the poller
        // must be constructed on a thread that has one (otherwise the constructor throws), and all
        // UI dispatch in MessageHandler happens on that thread rather than on the poll thread.
        messageHandler = new MessageHandler();
        // Preferences hold seconds, so the default 15 gives 15000 ms; fetchPollingConfig writes
        // the same key, so a server-supplied value is picked up by the next poller built.
        msgIntervalMs = 1000*AppManager.getInstance().getPreferences().getInt("msgCenter", "mAskMsgIntervalTime",15);
        // Same conversion for the share-review interval: the default 10 seconds becomes 10000 ms.
        srIntervalMs = 1000*AppManager.getInstance().getPreferences().getInt("msgCenter", "mAskSRIntervalTime",10);
    }

    /**
     * Polls the server for document version information.
     * If the version endpoint returns version data, it is forwarded to
     * the message handler.
     */
    private void pollDocumentVersion() {
        // No token, no document view or no open document ends the check before any request is
        // made; the view checks must come before getDoc() is used below.
        String strAccessToken = AppZalteroAccount.fromModuleManager().waitForAccessToken();
        if (AppCommonUtil.isEmpty(strAccessToken)) return;
        if (AppManager.getInstance().getReadManager().getDocView() == null) return;
        if (AppManager.getInstance().getReadManager().getDocView().getDoc() == null) return;

        PDFDoc pdfDoc = AppManager.getInstance().getReadManager().getDocView().getDoc();
        // The document ID and version are read from the PDF through the native bridge; only the ID
        // must be non-empty, and the version is sent as returned.
        String docId = PdfNativeBridge.getDocumentId(pdfDoc);
        String docVersionID = PdfNativeBridge.getDocumentVersion(pdfDoc);

        if (AppCommonUtil.isEmpty(docId)) return;

        // Builds a query such as ?cDocID=abc&cVersionID=v2&latest=1&access-token=tok and appends
        // it to the configured version-notification URL; the token is fetched again here rather
        // than reusing strAccessToken.
        StringAppender stringAppender = new StringAppender();
        stringAppender.appendString("?cDocID=");
        stringAppender.appendString(docId);
        stringAppender.appendString("&cVersionID=");
        stringAppender.appendString(docVersionID);
        stringAppender.appendString("&latest=");
        stringAppender.appendInt(1);
        stringAppender.appendString("&access-token=");
        stringAppender.appendString(AppZalteroAccount.fromModuleManager().waitForAccessToken());
        String strUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_documents_version_notification") + stringAppender.toString();
        // Blocking GET on the calling thread; an empty reply means there is nothing to report.
        String data = HttpHelper.get("fcp_documents_version_notification", strUrl,null);
        if (AppCommonUtil.isEmpty(data)) return;

        try{
            JSONTokener jsonTokener = new JSONTokener(data);
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
            // Only ret 0 is handled and other ret values are dropped; a non-empty data array is
            // posted as what 1, which MessageHandler shows through showUpdateNotification using
            // its first element.
            if (jsonObject.getInt("ret") == 0)
            {
                JSONArray jsonData = null;
                if (!jsonObject.isNull("data")) {
                    jsonData = jsonObject.getJSONArray("data");
                }

                if (jsonData.length() == 0) return;
                messageHandler.obtainMessage(1, jsonData).sendToTarget();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a polling request to the server, parses the response, and
     * dispatches each message to the {@link MessageHandler}.
     *
     * <p>The server may return a {@code nextPollingTime} field which is used
     * to adjust the polling interval.</p>
     *
     * @param postParameters JSON-encoded request body with the list of message types to poll
     */
    private void dispatchMessages(String postParameters)
    {
        // A document view is required before anything else, because the no-token branch reads its
        // document.
        if (AppManager.getInstance().getReadManager().getDocView() == null) return;
        String strAccessToken =AppZalteroAccount.fromModuleManager().waitForAccessToken();
        // Without a token no request is sent; for a shared document whose status is 6, that the
        // native bridge reports as enforced and whose server-time lookup comes back empty, the
        // message box holder is cleared, and in every no-token case the method then returns.
        if (AppCommonUtil.isEmpty(strAccessToken)){
            PDFDoc pdfDoc = AppManager.getInstance().getReadManager().getDocView().getDoc();
            if (AppManager.getInstance().getReadManager().isSharedDocument(pdfDoc)){
                try
                {
                    int protectType = AppManager.getInstance().getReadManager().getDocumentStatus(pdfDoc);
                    if (protectType == 6)
                    {
                        boolean pdfEnforced = PdfNativeBridge.isConnectedPdfEnforced(pdfDoc);
                        if (pdfEnforced && AppCommonUtil.isEmpty(CpdfHelper.fetchServerTime()))
                        {
                            ((MessageBoxModule) AppManager.getInstance().findModule("Zaltero_CTP_MessageBox")).holder.clearMessages();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            return;
        }

        // Blocking POST of the body built by buildPollRequest; an empty reply clears the message
        // box holder when the module is registered and ends this cycle.
        String data = HttpHelper.post("fcp_messages_polling", ServiceConfigManager.getInstance().getServiceUrl("fcp_messages_polling"),postParameters,null);
        if (AppCommonUtil.isEmpty(data)){
            MessageBoxModule messageBoxModule = (MessageBoxModule) AppManager.getInstance().findModule("Zaltero_CTP_MessageBox");
            if (messageBoxModule != null){
                messageBoxModule.holder.clearMessages();
            }
            return;
        }

        try{
            JSONTokener jsonTokener = new JSONTokener(data);
            JSONObject jsonObj = (JSONObject) jsonTokener.nextValue();

            // A reply without ret is ignored; with ret 0 the data array is scanned twice, first
            // for the polling interval and then to dispatch messages.
            if (jsonObj.isNull("ret")) return;

            if (jsonObj.getInt("ret") == 0)
            {
                if (jsonObj.isNull("data")) return;
                JSONArray dataArray = jsonObj.getJSONArray("data");

                if (dataArray.length() == 0) return;

                // Check if the server wants to adjust the polling interval
                int i = 0;
                // Only the first entry carrying nextPollingTime is used, and the loop breaks after
                // it even when the value is 0, which keeps the current intervals; a value of 30
                // sets both intervals to 30000 ms, and the poll thread uses msgIntervalMs for its
                // next delay.
                for (i = 0; i < dataArray.length(); i++)
                {
                    JSONObject jo = dataArray.getJSONObject(i);
                    if (jo.isNull("nextPollingTime")) continue;
                    int nextPollingTime = jo.getInt("nextPollingTime");
                    if ( nextPollingTime != 0)
                        msgIntervalMs = srIntervalMs = (nextPollingTime * 1000);

                    break;
                }

                for (i = 0; i < dataArray.length(); i++)
                {
                    JSONObject messageObj = dataArray.getJSONObject(i);
                    // For messageCode 210007 the token is read again, and if it is empty the whole
                    // dispatch returns here, so later entries of the array are not processed.
                    if (!messageObj.isNull("messageCode") && messageObj.getInt("messageCode") == 210007)
                    {
                        String moduleToken = AppZalteroAccount.fromModuleManager().waitForAccessToken();
                        if (AppCommonUtil.isEmpty(moduleToken)) return;
                        AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                            public void run() {
                            }
                        });
                    }
                    // Each entry needs parameter.type and data; the type string is mapped to a
                    // category, where 102, 103 and 105 become 1, 2 and 4 and anything else becomes
                    // -1.
                    if (messageObj.isNull("parameter"))
                        continue;

                    JSONObject parameter = messageObj.getJSONObject("parameter");
                    if (parameter.isNull("type"))
                        continue;
                    String type = parameter.getString("type");
                    int tmpMsgType = getShareMessageType(type);

                    if (messageObj.isNull("data"))
                        continue;

                    // Type 110 carries an object rather than an array in data; its untreatedNotify
                    // count is posted as what 9 with an Integer, which MessageHandler unboxes for
                    // dispatchFileOpIndex.
                    if (AppCommonUtil.isEqual(type, "110")){
                        JSONObject messageContent = messageObj.getJSONObject("data");
                        if (messageContent.isNull("untreatedNotify")) continue;
                        int untreatedCount = messageContent.getInt("untreatedNotify");
                        messageHandler.obtainMessage(9, Integer.valueOf(untreatedCount)).sendToTarget();
                        continue;
                    }

                    // All other types must have an array here; getJSONArray throws JSONException
                    // otherwise, and the catch below swallows it, ending the whole dispatch.
                    JSONArray msgInnerArray = messageObj.getJSONArray("data");

                    if (msgInnerArray.length() == 0) continue;

                    for (int ii = 0; ii < msgInnerArray.length(); ++ii) {
                        JSONObject jsonMsg = msgInnerArray.getJSONObject(ii);
                        // Share, share-review and change entries are forwarded only when
                        // isEffective is 1 and changeType is present; changeType selects what 7 or
                        // 8 through mapChangeTypeToWhat, so changeType 2 gives 7 and changeType 3
                        // gives 8.
                        if (tmpMsgType == 2 || tmpMsgType == 1 || tmpMsgType == 4) {
                            if (jsonMsg.isNull("isEffective") || jsonMsg.isNull("changeType") || jsonMsg.getInt("isEffective") != 1)
                                continue;
                            messageHandler.obtainMessage(mapChangeTypeToWhat(jsonMsg.getInt("changeType")), jsonMsg).sendToTarget();
                            // The acknowledgement is sent after the UI message is queued, and only
                            // when the entry has an _id; it is a blocking PUT on this thread.
                            if (!jsonMsg.isNull("_id")) {
                                reportMessageState(tmpMsgType, jsonMsg.getString("_id"));
                            }
                        }
                        else if ("106".equals(type)) {
                            // For type 106 (category -1), a present shareState replaces the cached
                            // share message: the cache is cleared and the entry kept only if
                            // shareState is non-zero, so shareMessages never holds more than one
                            // entry.
                            if (!jsonMsg.isNull("shareState"))
                            {
                                shareMessages.clear();
                                if (jsonMsg.getInt("shareState") != 0)
                                    shareMessages.add(jsonMsg);
                            }
                            // The cached message is forwarded as what 5 only while sharing is true
                            // and the message has a reviewSessionID; a missing ID skips to the
                            // next inner entry.
                            if (shareMessages.size() != 0 && sharing) {
                                if (shareMessages.get(0).isNull("reviewSessionID")) continue;
                                messageHandler.obtainMessage(5, shareMessages.get(0)).sendToTarget();
                            }
                        }
                    }
                }

            }
            else if (jsonObj.getString("message").equals("TOKEN_ERROR"))
            {
                String moduleToken = AppZalteroAccount.fromModuleManager().waitForAccessToken();
                if (AppCommonUtil.isEmpty(moduleToken)) return;
                AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                    public void run() {
                    }
                });
            }
        }catch(Exception e){
            // Failures are logged under cpdf_getMsg_err when they carry a message; JSON errors,
            // including a required field that is missing when read with a getter, end the cycle
            // quietly.
            if (e.getMessage() != null)
                AndroidLogger.info("cpdf_getMsg_err", e.getMessage());
            if (e instanceof JSONException) return;
            AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /**
     * Maps a polled message type (102, 103, 105) to its internal category
     * (1, 2, 4), or -1 for any other type.
     */
    private int getShareMessageType(String type)
    {
        // A type that is not a number leaves -1, which the default branch also returns; "110"
        // parses but maps to -1, so dispatchMessages handles it by string comparison instead.
        int shareMessageType = -1;
        try{
            shareMessageType = Integer.parseInt(type);
        }catch(Exception e){
        }
        switch (shareMessageType)
        {
            case 102:
                return 1;
            case 103:
                return 2;
            case 105:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Builds the runnable that becomes the poll thread and stores it in pollingTask: the runnable
     * prepares a Looper on whatever thread runs it, creates handler bound to that Looper, queues
     * the first message 6, then blocks in Looper.loop() until release quits it.
     */
    private Runnable createPollTask()
    {
        pollingTask = new Runnable() {
            public void run() {
                // Looper.prepare throws if the thread already has a Looper, so this runnable must
                // run on a thread without one.
                Looper.prepare();

                // handler is assigned on the poll thread, so until this line runs, pollNow and
                // release see null and do nothing.
                handler = new Handler() {
                    public void handleMessage(Message msg) {
                        if (msg.what == 6) {
                            // All four types are requested in one body; only the 103 entry also
                            // receives the current document key as cAppID.
                            int[] types = new int[4];
                            types[0] = 102;
                            types[1] = 103;
                            types[2] = 105;
                            types[3] = 110;

                            String postString = buildPollRequest(types, CTP_ToolHandler.getCurrentDocKey());
                            dispatchMessages(postString);
                            pollDocumentVersion();
                            // The next cycle is queued only after both blocking requests finish,
                            // so the real period is msgIntervalMs plus the time the requests take;
                            // an interval changed during this cycle already applies to this delay.
                            handler.sendEmptyMessageDelayed(6, msgIntervalMs);
                        }
                    }
                };
                // The first cycle runs at once, without waiting for the interval.
                handler.sendEmptyMessage(6);
                Looper.loop();
            }
        };
        return pollingTask;
    }

    /**
     * Builds the JSON request body for polling the message endpoint.
     *
     * @param types  the message types to request (e.g., share, review, change)
     * @param docKey the current document key, added for share-review type
     * @return the JSON-encoded request body string
     */
    private String buildPollRequest(int[] types, String docKey)
    {
        // Produces a body such as
        // {"parameterList":[{"token":"tok","type":102},{"token":"tok","type":103,"cAppID":"key"},...]}
        // with one entry per requested type, in the order given.
        JSONObject postParameters = new JSONObject();
        JSONArray parameter = new JSONArray();
        JSONObject jsonParameter = null;

        try{
            postParameters.put("parameterList", parameter);
            for( int i = 0; i < types.length; i ++)
            {
                int messageType = types[i];
                jsonParameter = new JSONObject();
                // A null token is sent as an empty string so every entry has a token field; a null
                // docKey likewise becomes an empty cAppID.
                if (AppZalteroAccount.fromModuleManager().waitForAccessToken() != null){
                    jsonParameter.put("token", AppZalteroAccount.fromModuleManager().waitForAccessToken());
                }else{
                    jsonParameter.put("token", "");
                }
                jsonParameter.put("type", messageType);
                if (messageType == 103){
                    if (docKey != null)
                        jsonParameter.put("cAppID", docKey);
                    else
                        jsonParameter.put("cAppID", "");
                }

                parameter.put(jsonParameter);
            }
        }catch (Exception e){
            // Any failure yields an empty body, which dispatchMessages still posts.
            e.printStackTrace();
            return "";
        }
        return postParameters.toString();
    }

    /**
     * Maps a change type code from the server to a UI message type.
     */
    private int mapChangeTypeToWhat(int changeType)
    {
        // Change types 1, 2, 9 and 10 go to what 7, the handleChangeMessage path; every other
        // value, such as 3 or 7, goes to what 8, the checkDocumentChange path.
        switch (changeType)
        {
            case 1:
            case 2:
            case 10:
            case 9:
                return 7;
            default:
                return 8;
        }
    }

    /**
     * Marks a server message as effective and delivered.
     *
     * @param msgType  the message type (1=share, 2=share-review, 4=change)
     * @param serverId the server-assigned message ID
     */
    private void reportMessageState(int msgType, String serverId)
    {
        // The token goes in the query string and the state in a JSON body such as
        // {"msgType":4,"id":"m1","isEffective":1,"isDelivery":1}; nothing is done with the result
        // of the PUT.
        StringAppender stringAppender = new StringAppender();
        stringAppender.appendString("?access-token=");
        stringAppender.appendString(AppZalteroAccount.fromModuleManager().waitForAccessToken());
        String strUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_messages") + stringAppender.toString() ;
        JSONObject postParameters = new JSONObject();
        try
        {
            postParameters.put("msgType", msgType);
            postParameters.put("id", serverId);
            postParameters.put("isEffective", 1);
            postParameters.put("isDelivery", 1);
        }catch (Exception e){
            // If building the body fails, the PUT is still sent with whatever fields were added
            // before the failure.
            e.printStackTrace();
        }

        HttpHelper.put2("fcp_messages", strUrl,postParameters.toString(),null);
    }

    /**
     * Fetches the polling configuration from the server asynchronously.
     * Updates the polling intervals and max not-result count if the server
     * provides them.
     */
    public void fetchPollingConfig()
    {
        // Without a token nothing is scheduled; inside the background task the token is checked
        // again, and if it has become empty the config URL is requested without one.
        String accessToken = AppZalteroAccount.fromModuleManager().waitForAccessToken();
        if (AppCommonUtil.isEmpty(accessToken)) return;

        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            public void run() {
                String strUrl = null;
                String currentToken = AppZalteroAccount.fromModuleManager().waitForAccessToken();
                if (!AppCommonUtil.isEmpty(currentToken)){
                    StringAppender stringAppender = new StringAppender();
                    stringAppender.appendString("?access-token=");
                    stringAppender.appendString(AppZalteroAccount.fromModuleManager().waitForAccessToken());
                    strUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_messages_polling_config") + stringAppender.toString();
                }else{
                    strUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_messages_polling_config");
                }

                // Only a ret 0 reply changes state, and the settings are read from the first
                // element of the data array.
                String data = HttpHelper.get("fcp_messages_polling_config", strUrl,null);
                if (AppCommonUtil.isEmpty(data)) return;
                JSONTokener jsonTokener = null;

                try{
                    jsonTokener = new JSONTokener(data);
                    JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                    if (jsonObject.getInt("ret") == 0)
                    {
                        JSONObject jsonData = null;
                        if (!jsonObject.isNull("data")){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            jsonData = jsonArray.getJSONObject(0);
                        }

                        // minimumPollingTime is in seconds and replaces both intervals, so 20
                        // gives 20000 ms, and 20 is written back to both preference keys that the
                        // constructor reads.
                        if (!jsonData.isNull("minimumPollingTime")){
                            msgIntervalMs = jsonData.getInt("minimumPollingTime")* 1000;
                            AppManager.getInstance().getPreferences().putInt("msgCenter", "mAskMsgIntervalTime",(int)(msgIntervalMs/1000));
                            srIntervalMs = msgIntervalMs;
                            AppManager.getInstance().getPreferences().putInt("msgCenter", "mAskSRIntervalTime",(int)(srIntervalMs/1000));
                        }

                        if (!jsonData.isNull("maxPollingNotResultCount")){
                            // maxPollingNotResultCount is stored in the field and under its own
                            // preference key.
                            maxNotResultCount = jsonData.getInt("maxPollingNotResultCount");
                            AppManager.getInstance().getPreferences().putInt("msgCenter", "maxPollingNotResultCount",maxNotResultCount);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dispatches polled results to the appropriate UI components based on
     * message type.
     */
    class MessageHandler extends Handler {
        /**
         * Processes a polled message and forwards it to the relevant
         * module UI component.
         *
         * @param msg the message containing the payload and what id
         */
        public void handleMessage(Message msg)
        {
            // Runs on the Looper of the thread that constructed the poller, so the module calls
            // below happen on that thread rather than on the poll thread.
            MessageBoxModule messageBoxModule = (MessageBoxModule) AppManager.getInstance().findModule("Zaltero_CTP_MessageBox");
            // Review session messages (4 and 5) are ignored.
            if (msg.what == 4 || msg.what == 5) return;
            switch (msg.what)
            {
                case 4:
                    JSONObject jsonReviewMsgStorage = (JSONObject)msg.obj;
                    reviewReady = true;

                    try {
                        if (AppManager.getInstance().getReadManager().getDocView().getDoc() != null) {
                            boolean anonymous = jsonReviewMsgStorage.getInt("isAnonymous") == 1 ? true : false;
                            AppManager.getInstance().getEventManager().addReviewSession(jsonReviewMsgStorage.getString("reviewSessionID"), jsonReviewMsgStorage.getString("cUserID"), anonymous);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    JSONObject formatReviewMessages = (JSONObject)msg.obj;
                    try {
                        String sessionId = formatReviewMessages.getString("reviewSessionID");
                        if (reviewSessionIds.contains(sessionId))
                        {
                            reviewSessionIds.remove(sessionId);
                        }
                        if (AppManager.getInstance().getReadManager().getDocView().getDoc() != null) {
                            AppManager.getInstance().getEventManager().removeReviewSession(formatReviewMessages.getString("reviewSessionID"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        // what 1 carries the version data array from pollDocumentVersion; an empty
                        // array is ignored and only its first element is shown.
                        JSONArray dataArray = (JSONArray)msg.obj;
                        if (dataArray.length() <= 0) break;
                        JSONObject shareMessage = dataArray.getJSONObject(0);
                        messageBoxModule.holder.showUpdateNotification(shareMessage);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 7:
                {
                    JSONObject jsonMsg = (JSONObject)msg.obj;
                    try {
                        int changeType = jsonMsg.getInt("changeType");
                        // A changeType of 0 to 6 or 8 to 10 returns without forwarding; any other
                        // value, or a message whose changeType cannot be read, reaches
                        // handleChangeMessage.
                        switch (changeType)
                        {
                            case 0: return;
                            case 1: return;
                            case 2: return;
                            case 3: return;
                            case 4: return;
                            case 5: return;
                            case 6: return;
                            case 8: return;
                            case 9: return;
                            case 10:return;
                            default:
                                break;
                        }
                    }catch(Exception e){
                    }
                    messageBoxModule.holder.handleChangeMessage(jsonMsg);
                    break;
                }
                case 9:
                    // Unboxes the Integer posted for type 110 and hands the untreated count to the
                    // event manager.
                    int untreatedCount = (int)msg.obj;
                    AppManager.getInstance().getEventManager().dispatchFileOpIndex(untreatedCount);
                    break;
                case 8:
                {
                    JSONObject jsonMsg = (JSONObject)msg.obj;
                    try {
                        int changeType = jsonMsg.getInt("changeType");
                        // Same filter as what 7: only change types outside 0 to 6 and 8 to 10, or
                        // unreadable ones, reach checkDocumentChange.
                        switch (changeType)
                        {
                            case 0: return;
                            case 1: return;
                            case 2: return;
                            case 3: return;
                            case 4: return;
                            case 5: return;
                            case 6: return;
                            case 8: return;
                            case 9: return;
                            case 10:return;
                            default:
                                break;
                        }
                    }
                    catch(Exception e){
                    }
                    messageBoxModule.holder.checkDocumentChange(jsonMsg);
                    break;
                }
            }
        }
    }

    /**
     * Starts the polling loop.
     */
    public void startPolling()
    {
        // Each call hands a new poll runnable to runInBackground and replaces pollingTask; the
        // loop's handler exists only after that runnable has started.
        AppManager.getInstance().getMainHandler().runInBackground(createPollTask());
    }

    /**
     * Runs a document version poll asynchronously.
     */
    public void scheduleDocVersionPoll()
    {
        // Runs a single version check through runInBackground, outside the regular polling cycle.
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            public void run() {
                pollDocumentVersion();
            }
        });
    }

    /**
     * Triggers an immediate polling cycle by sending the polling message
     * to the internal handler.
     */
    public void pollNow()
    {
        // Queues an immediate cycle on the poll thread; before the poll thread has created
        // handler, the call is ignored.
        if (handler != null)
            handler.sendEmptyMessage(6);
    }

    /**
     * Stops the polling loop.
     */
    public void release()
    {
        if (handler != null) {
            // Pending cycles are removed first, then quitting the Looper lets Looper.loop() in the
            // poll runnable return so that its thread can finish.
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
        }
    }
}
