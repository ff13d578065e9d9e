/*
 * Talks to a review-sharing web service over HTTP and turns its JSON replies into ShareDetails,
 * ShareParticipant, OperandLog and ShareRecord objects that callers pass in to be filled. Most
 * request methods get an access token from the account module, build a URL from a service-config
 * key and the region host, send a GET, POST or PUT, and return 0 when the reply's ret is 0 and 1
 * otherwise, while private parse methods append to the caller's lists. Paging goes through
 * ShareFilterState: position and enabled are sent as perPage and currentPage, and a successful
 * parse overwrites enabled and visible with the reply's currentPage and pageCount. A new review
 * needs createReview first, which submits a conversion task and polls it, then sendInvitations,
 * which sends the id and link that createReview stored in ShareParams. Every request blocks the
 * calling thread until the reply arrives.
 */
package com.fx.module.cooperation;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.CpdfConfig;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import app.download.HttpHelper;
import app.download.WebHelper;
import com.fx.app.toast.ToastUtil;

import static app.util.AppCommonUtil.formatUtcMillis;
import static app.util.AppCommonUtil.getMillisFormat;
import static app.util.AppCommonUtil.isEmpty;
import static app.util.AppCommonUtil.parseUtcMillisDate;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds no fields; each call works only from its arguments, the account module and the service
 * configuration, so calls do not depend on each other except where one fills a ShareParams or
 * ShareDetails field that a later call reads.
 */
public class ReviewManager {

    /**
     * progress is a byte count from downloadFile and total is doc.fileSize, both passed as floats.
     */
    interface ProgressListener {
        void onProgress(float progress, float total);
    }


    /**
     * Appends one ShareDetails per entry of data.list to result_list, then copies the paging
     * numbers into filterState. When list is absent it returns before touching filterState, so the
     * paging values stay as they were sent. A missing required key makes getString or getInt
     * throw, and entries already appended stay in result_list.
     */
    private void parseDocuments(JSONObject data, List<ShareDetails> result_list, ShareFilterState filterState) throws Exception {
        JSONArray array = data.optJSONArray("list");
        if (array == null)
            return;
        for (int i = 0; i < array.length(); ++i) {
            ShareDetails doc = new ShareDetails();
            // The cast assumes each list entry is a JSON object; any other value throws
            // ClassCastException, which the calling fetch method catches and turns into 1.
            JSONObject temp_obj = (JSONObject) array.get(i);
            doc.sessionId = temp_obj.getString("docId");
            doc.createTime = temp_obj.getString("createTime");
            // owner receives the fileLink value, and downloadFile later opens doc.owner as its
            // download URL.
            doc.owner = temp_obj.getString("fileLink");
            doc.type = temp_obj.getInt("shareState");
            doc.delFlag = temp_obj.getInt("delFlag");
            doc.count = temp_obj.getInt("commentAmount");
            // filePath receives the lastActivityTime text, not a local path.
            doc.filePath = temp_obj.getString("lastActivityTime");
            doc.viewCount = temp_obj.getInt("reviewerAmount");
            doc.state = temp_obj.getInt("isOwner");
            doc.fileName = temp_obj.getString("docName");
            // A JSON null docSize gives 0; otherwise the value is read with getInt and then
            // widened to long.
            if (temp_obj.isNull("docSize")) {
                doc.fileSize = 0;
            } else {
                doc.fileSize = (long) temp_obj.getInt("docSize");
            }
            // fileId receives reviewSessionID, which fetchReviewDetail later sends as its
            // reviewSessionID query value.
            doc.fileId = temp_obj.getString("reviewSessionID");
            doc.thumbnail = temp_obj.getString("docThumbnail");
            doc.id = temp_obj.getString("_id");
            JSONArray users = temp_obj.optJSONArray("memberList");
            if (users != null) {
                for (int i2 = 0; i2 < users.length(); i2++) {
                    ShareParticipant user = new ShareParticipant();
                    JSONObject temp_user = (JSONObject) users.get(i2);
                    // The cUserID is stored only when present and not the literal text "null"; in
                    // that case userId keeps whatever ShareParticipant starts with. userName below
                    // follows the same rule.
                    if (temp_user.has("cUserID"))
                        if (!temp_user.getString("cUserID").equals("null"))
                            user.userId = temp_user.getString("cUserID");
                    if (temp_user.has("email")) {
                        temp_user.getString("email");
                    }
                    if (temp_user.has("userName"))
                        if (!temp_user.getString("userName").equals("null"))
                            user.userName = temp_user.getString("userName");

                    doc.members.add(user);
                }
            }
            result_list.add(doc);
        }

        // currentPage and pageCount are read with getInt, so a reply lacking them throws after
        // every document has already been added to result_list, and fetchReviewList then returns 1
        // with the list filled.
        filterState.enabled = data.getInt("currentPage");
        filterState.visible = data.getInt("pageCount");
    }


    /**
     * Appends one ShareParticipant per entry to detailedUsers and returns the prohibitComment of
     * the entry whose cUserID equals userId, or 0 when none matches; if several match, the last
     * one wins. Example: entries A with prohibitComment 1 and B with 0, userId "A", gives 1.
     */
    private int parseParticipants(JSONArray participants, List<ShareParticipant> detailedUsers, String userId) throws Exception {
        int prohibit_comment = 0;
        for (int j = 0; j < participants.length(); j++) {
            ShareParticipant user = new ShareParticipant();
            JSONObject temp_user = (JSONObject) participants.get(j);
            // Unlike parseDocuments, a JSON null is detected with isNull here, so the value is
            // left unset rather than compared with the text "null".
            if (temp_user.has("cUserID"))
                if (!temp_user.isNull("cUserID"))
                    user.userId = temp_user.getString("cUserID");
            if (temp_user.has("avatar"))
                if (!temp_user.isNull("avatar")) {
                    user.avatar = temp_user.getString("avatar");
                }
            if (temp_user.has("email")) {
                temp_user.getString("email");
            }
            if (temp_user.has("userName"))
                if (!temp_user.isNull("userName"))
                    user.userName = temp_user.getString("userName");

            if (temp_user.has("isGuest")) {
                temp_user.getInt("isGuest");
            }
            if (temp_user.has("isJoin")) {
                temp_user.getInt("isJoin");
            }
            if (temp_user.has("isOwner")) {
                temp_user.getInt("isOwner");
            }
            if (temp_user.has("commentTime")) {
                temp_user.getString("commentTime");
            }
            if (temp_user.has("joinTime")) {
                temp_user.getString("joinTime");
            }
            if (temp_user.has("reviewSessionID")) {
                temp_user.getString("reviewSessionID");
            }
            if (temp_user.has("createTime")) {
                temp_user.getString("createTime");
            }
            // prohibitComment is only assigned when the key exists; otherwise the participant
            // keeps ShareParticipant's starting value, and that value is what a match returns.
            if (temp_user.has("prohibitComment")) {
                user.prohibitComment = temp_user.getInt("prohibitComment");
            }
            // The isEmpty check means an entry without a cUserID never matches, even if userId
            // itself is empty.
            if (!isEmpty(user.userId) && user.userId.equals(userId)) {
                prohibit_comment = user.prohibitComment;
            }
            detailedUsers.add(user);
            // Each parsed participant's id and name, possibly unset, are passed to the read
            // manager as soon as the entry is added, before later entries are read.
            AppManager.getInstance().getReadManager().updateUserName(user.userId, user.userName);
        }
        int non_prohibit_comment = prohibit_comment;
        return non_prohibit_comment;
    }

    /**
     * Fills doc from one review object of the detail reply. Every key read with getString, getInt
     * or getJSONObject is required; a missing one throws, and fields already assigned keep their
     * new values while the rest keep their old ones.
     */
    private void parseDocumentDetail(JSONObject json, ShareDetails doc, String userId) throws Exception {
        doc.sessionId = json.getString("cDocID");
        doc.author = json.getString("userName");
        doc.sharedBy = json.getString("cUserID");
        doc.createTime = json.getString("createTime");
        doc.isAnonymous = json.getJSONObject("userStrategy").getInt("isAnonymous");
        doc.type = json.getInt("shareState");
        // members is emptied before refilling so a repeated detail fetch replaces the participant
        // list instead of appending to it.
        doc.members.clear();
        JSONArray participants = json.optJSONArray("memberList");
        if (participants != null) {
            // accessMode receives the current user's prohibitComment from the participant list, as
            // returned by parseParticipants; it is left unchanged when memberList is absent.
            doc.accessMode = parseParticipants(participants, doc.members, userId);
        }
        JSONArray groups = json.optJSONArray("groups");
        if (groups != null) {
            for (int i = 0; i < groups.length(); i++) {
                // Each group entry is cast to String; a non-string entry throws
                // ClassCastException, which fetchReviewDetail turns into 1.
                doc.tags.add((String) groups.get(i));
            }
        }
        // The literal text "null" means no deadline; any other text is parsed as a UTC millisecond
        // date, the same form setDeadline and createReview send with formatUtcMillis.
        if (json.getString("deadline").equals("null")) {
            doc.updateTime = null;
        } else {
            doc.updateTime = parseUtcMillisDate(json.getString("deadline"));
        }
        doc.prohibitComment = json.getInt("prohibitComment");
        doc.count = json.getInt("commentAmount");
        doc.viewCount = json.getInt("viewedAmount");
    }

    /**
     * Appends one OperandLog per entry of data.list, then copies currentPage and pageCount into
     * filterState the same way parseDocuments does; with no list, filterState is left unchanged.
     */
    private void parseOperandLogs(JSONObject data, List<OperandLog> logs, ShareFilterState filterState) throws Exception {
        JSONArray array = data.optJSONArray("list");
        if (array == null)
            return;
        for (int i = 0; i < array.length(); i++) {
            OperandLog log = new OperandLog();
            JSONObject temp_obj = (JSONObject) array.get(i);
            // The value is discarded, but getString still throws when cUserID is missing, so every
            // entry must carry the key.
            temp_obj.getString("cUserID");
            log.userName = temp_obj.getString("userName");
            // An empty userName falls back to the entry's email; in that case email must be
            // present or getString throws.
            if (isEmpty(log.userName)) {
                log.userName = temp_obj.getString("email");
            }
            log.startTime = temp_obj.getString("startTime");
            String previousPage = filterState.enabled - 1 + "";
            if (!temp_obj.isNull("avatar")) {
                log.avatar = temp_obj.getString("avatar");
            }
            // The numeric type is stored as its decimal text, for example 3 becomes "3".
            log.type = temp_obj.getInt("type") + "";

            logs.add(log);
        }

        filterState.enabled = data.getInt("currentPage");
        filterState.visible = data.getInt("pageCount");
    }

    /**
     * Fetches the full item for an annotation whose list entry holds only a reference, passing
     * that reference as the item query value. Returns the item of the first data entry, or "" for
     * an empty reply, a non-zero ret, a missing data array or any exception, so a failure here
     * never reaches the caller as an exception.
     */
    private String fetchItem(String parentItem) {
        String item_str = "";
        String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(),
                "fcp_share_review_annotnew");
        url = url + "?access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken() + "&item=" + parentItem;
        try {
            String response = HttpHelper.get("fcp_share_review_annotnew", url, null);
            if (isEmpty(response)) {
                showNetworkError();
            } else {
                JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                if (json.getInt("ret") == 0) {
                    JSONArray array = json.optJSONArray("data");
                    if (array != null) {
                        // An empty data array makes get(0) throw; the catch below then leaves
                        // item_str as "".
                        JSONObject temp_obj = (JSONObject) array.get(0);
                        item_str = temp_obj.getString("item");
                    }
                }
            }
        } catch (Exception e) {
        }
        return item_str;
    }

    /**
     * Converts one user's notations into ShareRecord entries: fileName holds the author id passed
     * in, permission the saveFlag, annotXfdf the item text, sessionId the annotName, sharedDate
     * the parsed createTime, status the delFlag and email the annotType.
     */
    private void parseAnnotations(JSONArray listanno, String userID, List<ShareRecord> item_list, List<String> itemStr) throws Exception {
        for (int i = 0; i < listanno.length(); i++) {
            ShareRecord log = new ShareRecord();
            log.fileName = userID;
            JSONObject temp_obj = listanno.getJSONObject(i);
            log.permission = temp_obj.getInt("saveFlag");
            // A saveFlag of 2 means the listed item is replaced by what fetchItem returns, costing
            // one extra request per such annotation; if that request fails, annotXfdf becomes ""
            // and parsing continues.
            if(log.permission==2){
                String item = fetchItem(temp_obj.getString("item"));
                log.annotXfdf = item;
            } else {
                log.annotXfdf = temp_obj.getString("item");
            }
            log.sessionId = temp_obj.getString("annotName");
            if (temp_obj.has("startTime"))
                temp_obj.getString("startTime");
            if (temp_obj.has("createTime"))
                log.sharedDate = getMillisFormat().parse(temp_obj.getString("createTime"));
            // updateTime and pageObjNum are discarded, but the lookups still throw when either key
            // is missing, so both are required on each notation.
            temp_obj.getString("updateTime");
            log.status = temp_obj.getInt("delFlag");
            temp_obj.getInt("pageObjNum");
            if (temp_obj.has("annotType"))
                log.email = temp_obj.getString("annotType");
            item_list.add(log);
            // itemStr is optional; when given, it collects each record's annotName in the same
            // order the records are added to item_list.
            if (itemStr != null)
                itemStr.add(log.sessionId);
        }
    }

    /**
     * Marks the caller as no longer joined by sending isJoin 0 for the session. Returns 0 only
     * when the reply's ret is 0; no token, an empty reply, any other ret or any exception gives 1.
     */
    public int leaveReview(String sessionId) {
        String token;
        if (!isEmpty(token = AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager()
                    .getRegionApiHost(), "fcp_share_review_participant");
            url = url + "?access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken();
            try {
                JSONObject params = new JSONObject();
                params.put("reviewSessionID", sessionId);
                params.put("isJoin", 0);
                String response = HttpHelper.put2("fcp_share_review_participant", url, params.toString(), null);
                if (isEmpty(response)) {
                    showNetworkError();
                } else {
                    JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                    int ret = json.getInt("ret");
                    if (ret == 0)
                        return 0;
                }
            } catch (Exception e) {
                 }
        }
        return 1;
    }

    /**
     * Requests one page of reviews. Example: source 1, position 20 and enabled 2 add
     * "&source=1&perPage=20&currentPage=2"; on success parseDocuments appends the documents and
     * replaces enabled and visible with the reply's paging. A ret of 0 without data.list still
     * returns 0 with nothing appended.
     */
    public int fetchReviewList(List<ShareDetails> docsOut, int source, ShareFilterState filterState) {
        String token;
        if (!isEmpty(token = AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(),
                    "fcp_share_review_list");
            url = url + "?access-token=" + token + "&source=" + source
                    + "&perPage=" + filterState.position + "&currentPage=" + filterState.enabled;

            try {
                String response = HttpHelper.get("fcp_share_review_list", url, null);
                if (isEmpty(response)) {
                    showNetworkError();
                } else {
                    JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                    int ret = json.getInt("ret");
                    if (ret == 0) {
                        JSONObject data = json.getJSONObject("data");
                        parseDocuments(data, docsOut, filterState);
                        return 0;
                    }
                }
            } catch (Exception e) {
            }
        }
        return 1;
    }

    /**
     * Requests one page of a session's operation log, using filterState the same way
     * fetchReviewList does; a ret of 0 without data.list returns 0 with logs and filterState
     * unchanged.
     */
    public int fetchOperandLogs(String sessionId, List<OperandLog> logs, ShareFilterState filterState) {
        String token;
        if (!isEmpty(token = AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(),
                    "fcp_share_review_operands_log");
            url = url + "?access-token=" + token + "&reviewSessionID=" + sessionId
                    + "&perPage=" + filterState.position + "&currentPage=" + filterState.enabled;
            try {
                String response = HttpHelper.get("fcp_share_review_operands_log", url, null);
                if (isEmpty(response)) {
                    showNetworkError();
                } else {
                    JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                    if (json.getInt("ret") == 0) {
                        JSONObject data = json.getJSONObject("data");
                        parseOperandLogs(data, logs, filterState);
                        return 0;
                    }
                }
            } catch (Exception e) {
            }
        }
        return 1;
    }

    /**
     * Looks up the review session for a document id. The token only decides whether the request is
     * made; the URL carries just cDocID. Returns the reviewSessionID of the first data entry, or
     * null on no token, an empty reply, a non-zero ret, an empty or absent data array, or any
     * exception.
     */
    public String fetchReviewSessionId(String cDocId) {
        String token;
        if (!isEmpty(token = AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(),
                    "fcp_share_review");
            url = url + "?cDocID=" + cDocId;
            try {
                String response = HttpHelper.get("fcp_share_review", url, null);
                if (isEmpty(response)) {
                    showNetworkError();
                } else {
                    JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                    if (json.getInt("ret") == 0) {
                        JSONArray data = json.optJSONArray("data");
                        if (data != null) {
                            JSONObject temp_obj = (JSONObject) data.get(0);
                            String sessionId = temp_obj.getString("reviewSessionID");
                            return sessionId;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Loads full details for the session in doc.fileId, requesting getMore=1, and fills doc
     * through parseDocumentDetail. As in fetchReviewSessionId, the token is only checked and not
     * put in the URL.
     */
    public int fetchReviewDetail(ShareDetails doc, String userId) {
        String token;
        if (!isEmpty(token = AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(),
                    "fcp_share_review");
            url = url + "?reviewSessionID=" + doc.fileId + "&getMore=1";
            try {
                String response = HttpHelper.get("fcp_share_review", url, null);
                if (isEmpty(response)) {
                    showNetworkError();
                } else {
                    JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                    if (json.getInt("ret") == 0) {
                        JSONArray data = json.optJSONArray("data");
                        if (data != null) {
                            parseDocumentDetail((JSONObject) data.get(0), doc, userId);
                            return 0;
                        }
                    } else if (json.getInt("ret") == 110007) {
                        doc.fileId = null;
                        return 0;
                    }
                }
            } catch (Exception e) {
            }
        }
        return 1;
    }

    /**
     * Loads annotations for a session; the cUserID argument is URI-encoded and sent as the
     * lastTime value. Each data entry that has a cUserID contributes its notations list, tagged
     * with that user id, through parseAnnotations. Any non-empty reply that parses returns 0
     * whatever its ret; only a ret of 0 adds records, and a parse failure part way through gives 1
     * with earlier records kept.
     */
    public int fetchAnnotations(String sessionId, String cUserID, int pageObjNum, int getYourself, List<ShareRecord> records, List<String> itemStr) {
        String token;
        if (!isEmpty(token = AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(),
                    "fcp_share_review_listnew");
            url = url + "?access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken() + "&reviewSessionID=" + sessionId
                    + "&lastTime=" + android.net.Uri.encode(cUserID) + "&pageObjNum=" + pageObjNum + "&getYourself=" + getYourself;
            try {
                String response = HttpHelper.get("fcp_share_review_listnew", url, null);
                if (isEmpty(response)) {
                    showNetworkError();
                } else {
                    JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                    if (json.getInt("ret") == 0) {
                        JSONArray jsondata = json.optJSONArray("data");
                        if (jsondata != null) {
                            for (int i = 0; i < jsondata.length(); i++) {
                                JSONObject jsonObject = jsondata.getJSONObject(i);
                                if (jsonObject.has("cUserID")) {
                                    String userID = jsonObject.getString("cUserID");
                                    // getJSONArray throws when notations is missing, so an entry
                                    // with a cUserID but no notations ends the whole call with 1.
                                    JSONArray listanno = jsonObject.getJSONArray("notations");
                                    if (listanno != null) {
                                        parseAnnotations(listanno, userID, records, itemStr);
                                    }

                                }
                            }
                        }
                    }
                    return 0;
                }
            } catch (Exception e) {
            }
        }
        return 1;
    }

    /**
     * Loads the session's participant list from data.list into participants. The current user's
     * prohibitComment that parseParticipants returns is not kept here, and a ret of 0 without a
     * list still returns 0.
     */
    public int fetchParticipants(String sessionId, List<ShareParticipant> participants, String userId) {
        String token;
        if (!isEmpty(token = AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(),
                    "fcp_share_review_invite_participant");
            url = url + "?access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken() + "&reviewSessionID=" + sessionId;
            try {
                String response = HttpHelper.get("fcp_share_review_invite_participant", url, null);
                if (isEmpty(response)) {
                    showNetworkError();
                } else {
                    JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                    if (json.getInt("ret") == 0) {
                        JSONArray users = json.getJSONObject("data").optJSONArray("list");
                        if (users != null) {
                            parseParticipants(users, participants, userId);
                        }
                        return 0;
                    }
                }
            } catch (Exception e) {
            }
        }
        return 1;
    }

    /**
     * Sends one annotation change. The body maps item to annotName, module to item and cUserID to
     * annotType. delFlag picks the request: 1 sends a POST with delFlag 0, 2 sends a PUT with
     * delFlag 1, and any other value sends a PUT with delFlag 0.
     */
    int pushAnnot(String sessionId, String item, String module, long pagenumber, String cUserID, int delFlag, String operands) {
        String token;
        if (!isEmpty(token = AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(),
                    "fcp_share_review_annotnew");
            url = url + "?access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken();
            try {
                JSONObject param = new JSONObject();
                param.put("reviewSessionID", sessionId);
                param.put("annotName", item);
                param.put("item", module);
                param.put("pageObjNum", pagenumber);
                param.put("annotType", cUserID);
                if (delFlag == 2) {
                    param.put("delFlag", 1);
                } else {
                    param.put("delFlag", 0);
                }
                param.put("operands", operands);
                String str_param = param.toString();
                String response;
                if (delFlag == 1)
                    response = HttpHelper.post("fcp_share_review_annotnew", url, str_param, null);
                else
                    response = HttpHelper.put2("fcp_share_review_annotnew", url, str_param, null);
                // A non-empty reply returns 1 without the network toast when it is not JSON or its
                // ret is not 0; only an empty reply shows the toast.
                if (!isEmpty(response)) {
                    try {
                        JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                        if (json.getInt("ret") == 0) {
                            AndroidLogger.debug("tmoss", "----- pushAnnot success");
                            return 0;
                        }
                    } catch (JSONException e) {
                    }
                    return 1;
                }
                showNetworkError();
            } catch (Exception e) {
            }
        }
        return 1;
    }

    /**
     * Marks the session deleted by sending a PUT with delFlag 1; error starts at 1 and becomes 0
     * only when the reply's ret is 0.
     */
    public int deleteReview(String sessionId) {
        int error = 1;
        String mUserid = AppZalteroAccount.fromModuleManager().waitForAccessToken();
        if (!isEmpty(mUserid)) {
            String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(),
                    "fcp_share_review");
            url = url + "?access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken();
            try {
                JSONObject param = new JSONObject();
                param.put("reviewSessionID", sessionId);
                param.put("delFlag", 1);
                String response = HttpHelper.put2("fcp_share_review", url, param.toString(), null);
                if (isEmpty(response)) {
                    showNetworkError();
                } else {
                    JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                    int ret = json.getInt("ret");
                    if (ret == 0) {
                        error = 0;
                    }
                }
            } catch (Exception e) {
            }
        }
        return error;
    }

    /**
     * Sets or clears the session deadline: a null date sends an empty deadline, otherwise the
     * date's epoch milliseconds are formatted with formatUtcMillis, the form parseDocumentDetail
     * reads back.
     */
    public int setDeadline(String sessionId, Date date) {
        String token;
        if (!isEmpty(token = AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(),
                    "fcp_share_review");
            url = url + "?access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken();
            try {
                JSONObject params = new JSONObject();
                params.put("reviewSessionID", sessionId);
                params.put("deadline", date == null ? "" : formatUtcMillis(date.getTime()));

                String response = HttpHelper.put2("fcp_share_review", url, params.toString(), null);
                if (isEmpty(response)) {
                    showNetworkError();
                } else {
                    JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                    int ret = json.getInt("ret");
                    if (ret == 0)
                        return 0;
                }
            } catch (Exception e) {
            }
        }
        return 1;
    }

    /**
     * Removes one participant from the session by sending a POST with the session id and that
     * participant's cUserID.
     */
    public int removeParticipant(String sessionId, String cUserID) {
        String token;
        if (!isEmpty(token = AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(),
                    "fcp_share_review_participant");
            url = url + "?access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken();
            try {
                JSONObject param = new JSONObject();
                param.put("reviewSessionID", sessionId);
                param.put("cUserID", cUserID);
                String response = HttpHelper.post("fcp_share_review_participant", url, param.toString(), null);
                if (isEmpty(response)) {
                    showNetworkError();
                } else {
                    JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                    int ret = json.getInt("ret");
                    if (ret == 0)
                        return 0;
                }
            } catch (Exception e) {
            }
        }
        return 1;
    }

    /**
     * Returns 0 on success and 3 or 8 on failure. On success it fills config.reviewId and
     * config.link, which sendInvitations sends, so this must run first. It sleeps while
     * polling, so call it off the main thread.
     */
    public int createReview(String filePath, ShareParams config) {
        // Stays 8 unless a later step sets it, so any exception that reaches the catch below makes
        // the method return 8.
        int ret_cpdf = 8;
        try {
            JSONObject params = new JSONObject();
            params.put("docid", filePath);
            if (!isEmpty(config.password)) {
                params.put("password", config.password);
            }
            params.put("message", "");
            JSONArray paramArray = new JSONArray();
            paramArray.put(params);
            JSONObject postParams = new JSONObject();
            postParams.put("documents", paramArray);


            JSONObject confText = new JSONObject();
            JSONArray fcpEmailArray = new JSONArray();
            // Each participant's label becomes an email entry and its checked flag that entry's
            // prohibitComment, the same shape sendInvitations builds.
            for (CooperationFlag participant : config.participants) {
                JSONObject emailParams = new JSONObject();
                emailParams.put("email", participant.label);
                emailParams.put("prohibitComment", participant.checked ? true : false);
                fcpEmailArray.put(emailParams);
            }
            confText.put("reviewClientID", config.docKey);
            confText.put("deadLine", config.deadline == null ? "" : formatUtcMillis(config.deadline.getTime()));
            // The review-wide prohibitComment is the inverse of linkMode: linkMode true sends
            // false.
            confText.put("prohibitComment", config.linkMode ? false : true);
            confText.put("userEmail", fcpEmailArray);
            // confText is embedded as a JSON string rather than a nested object, so the service
            // receives it as text.
            postParams.put("confText", confText.toString());


            // These platform endpoints take the token as access_token, with an underscore, unlike
            // the access-token parameter the other requests use.
            String response = HttpHelper.post("",
                    ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(), "fcp_platform_url") + "/platform/api/doc/convert" + "?" + "access_token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken() + "&type=" + 43,
                    postParams.toString(), null);
            if (isEmpty(response)) {
                ret_cpdf = 8;
                return ret_cpdf;
            }

            String taskid;
            // A reply that is not valid JSON, or lacks ret or data.taskid, throws and ends up
            // returning 8 through the catch.
            JSONObject json = new JSONObject(response);
            int ret = json.getInt("ret");
            if (ret != 0) {
                ret_cpdf = 8;
                return ret_cpdf;
            }

            JSONObject data = json.getJSONObject("data");
            taskid = data.getString("taskid");

            String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(), "fcp_platform_url") + "/platform/api/task";
            url = url + "?access_token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken() + "&taskid="
                    + taskid;

            // Poll the conversion task once a second until it completes or fails
            while (true) {
                response = WebHelper.httpGet(url, null, null);

                if (isEmpty(response)) {
                    ret_cpdf = 8;
                    return ret_cpdf;
                }
                json = new JSONObject(response);
                ret = json.getInt("ret");
                // A ret of 900006 ends polling: 3 when msg contains "ret: 3", otherwise 8. msg is
                // required here, so its absence throws and gives 8.
                if (ret == 900006) {
                    if (json.getString("msg").contains("ret: 3")) {
                        ret_cpdf = 3;
                    } else {
                        ret_cpdf = 8;
                    }
                    return ret_cpdf;
                }
                // Any ret above 1 fails with 8; a ret of 0 or 1 keeps polling. Example: ret 1 with
                // percentage 40 sleeps one second and asks again.
                if (ret > 1) {
                    ret_cpdf = 8;
                    return ret_cpdf;
                }

                data = json.getJSONObject("data");
                int percentage = data.getInt("percentage");
                // Only a percentage of exactly 100 finishes. shareReview arrives as JSON text
                // inside data and is parsed a second time to reach reviewSessionID.
                if (percentage == 100) {
                    String shareReview = data.getString("shareReview");
                    JSONObject shareReviewObj = new JSONObject(shareReview);
                    config.reviewId = shareReviewObj.getString("reviewSessionID");
                    config.link = data.getString("fileLink");
                    return 0;
                }
                // There is no limit on the number of polls; the loop ends only by a return or an
                // exception, and an interrupt during the sleep is caught and gives 8.
                Thread.sleep(1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret_cpdf;
    }

    /**
     * Needs config.sessionId, reviewId and link; the last two are filled by createReview.
     */
    public int sendInvitations(ShareParams config) {
        // Posts the invitation list for the review that createReview set up, with each
        // participant's label as email and checked as prohibitComment. Only JSONException is
        // caught, so other runtime exceptions, such as a reply that is not a JSON object, reach
        // the caller.
        String mUserid = AppZalteroAccount.fromModuleManager().waitForAccessToken();
        if (!isEmpty(mUserid)) {
            String url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(),
                    "fcp_share_review_invite_join");
            url = url + "?access-token=" + AppZalteroAccount.fromModuleManager().waitForAccessToken();
            try {
                JSONObject params = new JSONObject();
                params.put("cDocID", config.sessionId);
                params.put("reviewSessionID", config.reviewId);
                params.put("fileLink", config.link);
                JSONArray emailList = new JSONArray();
                for (int i = 0; i < config.participants.size(); i++) {
                    JSONObject fcpMember = new JSONObject();
                    fcpMember.put("email", config.participants.get(i).label);
                    fcpMember.put("prohibitComment", config.participants.get(i).checked ? true : false);
                    emailList.put(fcpMember);
                }
                params.put("userEmail", emailList);
                String response = HttpHelper.post("fcp_share_review_invite_join", url, params.toString(), null);
                if (isEmpty(response)) {
                    showNetworkError();
                } else {
                    JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                    int ret = json.getInt("ret");
                    if (ret == 0)
                        return 0;
                }
            } catch (JSONException e) {
            }
        }
        return 1;
    }

    /**
     * Fetches doc.owner with a plain GET into path; the token is checked but not sent. Returns
     * 0 only for HTTP 200 after the whole body is written, 1 for no token, an empty path, another
     * status or any exception. Blocking I/O, so call it off the main thread.
     */
    public int downloadFile(ShareDetails doc, String path, ProgressListener progress) {
        String token;
        if (!isEmpty(token = AppZalteroAccount.fromModuleManager().waitForAccessToken())) {
            if (!isEmpty(path)) {
                try {
                    // doc.owner is the fileLink that parseDocuments stored, so doc must come from
                    // fetchReviewList.
                    URL url = new URL(doc.owner);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    // Any status other than 200 skips the copy and falls through to return 1.
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        // Creates or truncates the file at path; if a later read or write throws,
                        // the partly written file stays there and the method returns 1.
                        FileOutputStream fos = new FileOutputStream(path);

                        BufferedInputStream bufferedInputStream = new BufferedInputStream(is);
                        byte[] buffer = new byte[1024];
                        int len;
                        int total = 0;
                        while ((len = bufferedInputStream.read(buffer, 0, 1024)) != -1) {
                            fos.write(buffer, 0, len);
                            if (progress != null) {
                                // The listener receives the byte count before the current chunk is
                                // added, and total only grows when a listener is given. Example: a
                                // 2500-byte body reports 0, 1024 and 2048 against doc.fileSize.
                                progress.onProgress(total, doc.fileSize);
                                total += len;
                            }
                        }

                        fos.close();
                        bufferedInputStream.close();
                        return 0;
                    }
                } catch (Exception e) {
                }

                return 1;
            }
        }
        return 1;
    }

    /**
     * Shows the shared failure toast from the string resources; the request methods call it when a
     * reply is empty, while createReview and downloadFile do not.
     */
    private void showNetworkError() {
        AppManager.getInstance().getStatistics();
        ToastUtil.show(FmResource.getString(R.string.nui_failed_creview_data));
    }

    /**
     * Builds the collaboration URL from the server config's emqttUrl plus fixed query values.
     * Example: emqttUrl "m", userId "u1" and sessionId "s1" append "?platform=Android&al=" and the
     * language tag, then "&mqtturl=m&userid=u1&sessionid=s1", with nothing encoded. Returns "" for
     * an empty reply, a non-zero ret or a parse failure.
     */
    String getMqttUrl(String userId, String sessionId) {
        String url = "";
        // This request runs before the try block, so only the parsing of its reply is covered by
        // the catch below.
        String response = HttpHelper.get("fcp_server_config", ServiceConfigManager.getInstance().
                getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(), "fcp_server_config"), null);

        try {
            if (isEmpty(response)) {
                showNetworkError();
            } else {
                JSONObject json = (JSONObject) new JSONTokener(response).nextValue();
                if (json.getInt("ret") == 0) {
                    String emqttUrl = json.getJSONObject("data").getString("emqttUrl");
                    url = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getRegionApiHost(),
                            "fcp_collaboration_mqtt_url")
                            + String.format("?platform=%s&al=%s&mqtturl=%s&userid=%s&sessionid=%s"
                            , "Android", CpdfConfig.getLanguageTag(), emqttUrl, userId, sessionId);
                }
            }
        } catch (Exception e) {
            
        }
        return url;
    }
}
