// Stand-in for the connected-PDF services the app reaches through ServiceConfigManager: the
// service list (<end point>/.../cpdfApi.json), shared review (fcp_share_review*, review creation
// through fcp_platform_url type 43), server config, message polling, the app id (fcp_server_client_id),
// connected documents (fcp_documents_cpdf, their owner and new-version permission), their versions and
// their homepage (fcp_access_homepage: a page of the document's name and versions).
// It runs on loopback and keeps its state in memory. Point the end-point setting
// (EditionConfig sp_name_cpdf_end_point / sp_key_cpdf_end_point) at baseUrl(). Platform requests
// it does not handle itself (uploads, conversions) go to platformUpstream when one is set.
package com.fx.module.cpdf;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ConnectedPdfServer {
    /** Service keys answered here, with their paths on this server. */
    private static final String[][] KEYS = {
            {"fcp_share_review", "/review"}, {"fcp_share_review_list", "/review/list"},
            {"fcp_share_review_listnew", "/review/annots"}, {"fcp_share_review_annotnew", "/review/annot"},
            {"fcp_share_review_participant", "/review/participant"},
            {"fcp_share_review_invite_participant", "/review/participants"},
            {"fcp_share_review_invite_join", "/review/invite"}, {"fcp_share_review_operands_log", "/review/log"},
            {"fcp_platform_url", ""}, {"fcp_server_config", "/server/config"},
            {"fcp_collaboration_mqtt_url", "/collaboration/mqtt"}, {"fcp_collaboration_url", "/collaboration"},
            {"fcp_message_notification", "/messages/notification"}, {"fcp_messages_polling", "/messages/polling"},
            {"fcp_messages_polling_config", "/messages/config"}, {"fcp_messages", "/messages"},
            {"fcp_documents_version_notification", "/documents/notification"},
            {"fcp_documents_versions", "/documents/versions"}, {"fcp_documents", "/documents"},
            {"fcp_documents_appe_doc_permission", "/documents/permission"}, {"fcp_server_client_id", "/server/clientid"},
            {"fcp_access_homepage", "/documents/home"}, {"fcp_documents_log", "/documents/log"},
            {"fcp_documents_cpdf", "/documents/cpdf"}};

    private final HttpServer server;
    private final Map<String, String> extraUrls = new HashMap<>();
    private final Map<String, String[]> users = new HashMap<>(); // token -> {userId, email, name}
    private final Map<String, Review> reviews = new LinkedHashMap<>(); // reviewSessionID -> review
    private final Map<String, String> tasks = new HashMap<>(); // taskid -> reviewSessionID
    private final List<JSONObject> versions = new ArrayList<>();
    private final Map<String, JSONObject> documents = new LinkedHashMap<>(); // cDocID -> registration
    private final Map<String, String> appIds = new HashMap<>(); // mobileDeviceId -> cAppID
    private final Map<String, List<JSONObject>> messages = new HashMap<>(); // e-mail -> messages
    private final SimpleDateFormat millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
    private String platformUpstream;
    private int counter;

    static class Review {
        String id, docId, docName, fileLink, password, ownerToken, createTime, deadline = "null";
        File file;
        int prohibitComment, delFlag;
        final List<JSONObject> members = new ArrayList<>();
        final List<JSONObject> annots = new ArrayList<>();
        final List<JSONObject> log = new ArrayList<>();
    }

    public ConnectedPdfServer() throws IOException {
        millis.setTimeZone(TimeZone.getTimeZone("UTC"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                reply(ex, 200, ("{\"ret\":1,\"msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}")
                        .getBytes(StandardCharsets.UTF_8), "application/json");
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Names the user behind an access token; unknown tokens act as a user whose id is the token. */
    public void addUser(String token, String userId, String email, String name) {
        users.put(token, new String[]{userId, email, name});
    }

    /** Serves another service key from another server (e.g. the account services). */
    public void setUrl(String key, String url) {
        extraUrls.put(key, url);
    }

    public void setPlatformUpstream(String url) {
        platformUpstream = url;
    }

    /** The review sessions as the server holds them, for checks. */
    public synchronized List<String> annotationsOf(String reviewSessionId) {
        List<String> items = new ArrayList<>();
        Review review = reviews.get(reviewSessionId);
        if (review != null) {
            for (JSONObject annot : review.annots) items.add(annot.optString("item"));
        }
        return items;
    }

    /** The e-mail addresses of a review's members, for checks. */
    public synchronized List<String> membersOf(String reviewSessionId) {
        List<String> emails = new ArrayList<>();
        for (JSONObject m : reviews.get(reviewSessionId).members) emails.add(m.optString("email"));
        return emails;
    }

    public synchronized List<String> reviewIds() {
        return new ArrayList<>(reviews.keySet());
    }

    /** The connected documents registered here, for checks. */
    public synchronized List<String> documentIds() {
        return new ArrayList<>(documents.keySet());
    }

    /** The version ids registered for a document, oldest first, for checks. */
    public synchronized List<String> versionIdsOf(String docId) {
        List<String> ids = new ArrayList<>();
        for (JSONObject v : versions) if (v.optString("cDocID").equals(docId)) ids.add(v.optString("cVersionID"));
        return ids;
    }

    private String[] user(Map<String, String> q, JSONObject body) {
        String token = q.containsKey("access-token") ? q.get("access-token") : q.get("access_token");
        if (token == null && body != null) token = body.optString("token", null);
        if (token == null || token.isEmpty()) return null;
        String[] u = users.get(token);
        return u != null ? u : new String[]{token, token, token};
    }

    private synchronized void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Map<String, String> q = query(ex);
        byte[] raw = ex.getRequestBody().readAllBytes();
        String text = new String(raw, StandardCharsets.UTF_8);
        JSONObject body = text.trim().startsWith("{") ? new JSONObject(text) : null;
        if (path.endsWith("/cpdfApi.json")) {
            JSONObject urls = new JSONObject();
            for (String[] key : KEYS) urls.put(key[0], baseUrl() + key[1]);
            for (Map.Entry<String, String> e : extraUrls.entrySet()) urls.put(e.getKey(), e.getValue());
            json(ex, new JSONObject().put("cwsConfig", new JSONObject().put("url", baseUrl()).put("type", 0)).put("url", urls));
            return;
        }
        if (path.startsWith("/review/file/")) {
            Review review = reviews.get(path.substring("/review/file/".length()));
            if (review == null || review.file == null) {
                reply(ex, 404, new byte[0], "text/plain");
            } else {
                reply(ex, 200, Files.readAllBytes(review.file.toPath()), "application/pdf");
            }
            return;
        }
        if (path.equals("/documents/home")) { // the document's homepage: its name and its versions, oldest first
            JSONObject doc = documents.get(q.get("docId"));
            if (doc == null) {
                reply(ex, 404, "no such document".getBytes(StandardCharsets.UTF_8), "text/plain");
                return;
            }
            StringBuilder page = new StringBuilder("<html><body><h1>").append(doc.optString("docName")).append("</h1><ol>");
            for (JSONObject v : versions) {
                if (v.optString("cDocID").equals(q.get("docId"))) page.append("<li>").append(v.optString("sVersionId")).append(' ')
                        .append(v.optString("title")).append(" (").append(v.optString("cVersionID")).append(")</li>");
            }
            reply(ex, 200, page.append("</ol></body></html>").toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
            return;
        }
        if (path.startsWith("/platform/")) {
            platform(ex, path, method, q, body, raw);
            return;
        }
        String[] user = user(q, body);
        JSONObject out = new JSONObject().put("ret", 0);
        switch (path) {
            case "/server/config":
                out.put("data", new JSONObject().put("emqttUrl", baseUrl() + "/mqtt"));
                break;
            case "/server/clientid": { // one app id per device; the app check is no signature of the maker's key
                String device = body == null ? "" : body.optString("mobileDeviceId");
                if (!appIds.containsKey(device)) appIds.put(device, "app" + (++counter));
                out.put("data", new JSONArray().put(new JSONObject().put("appId", appIds.get(device)).put("appCheck", "")));
                break;
            }
            case "/documents/cpdf": { // registers a converted document and its first version
                if (user == null || body == null || body.optString("cDocID").isEmpty() || body.optString("cVersionID").isEmpty()) {
                    out.put("ret", 1).put("message", "bad request");
                    break;
                }
                if (!documents.containsKey(body.getString("cDocID"))) {
                    documents.put(body.getString("cDocID"), new JSONObject(body.toString()).put("cUserID", user[0]).put("newVersion", 1));
                    version(new JSONObject(body.toString()), user);
                }
                break;
            }
            case "/documents/permission": {
                JSONObject doc = documents.get(body != null ? body.optString("cDocID") : q.get("cDocID"));
                if (doc == null || user == null) { out.put("ret", 1).put("message", "no such document"); break; }
                if (method.equals("GET")) { // the owner may register new versions while the document allows it
                    out.put("data", new JSONObject().put("newVersion", doc.getString("cUserID").equals(user[0]) ? doc.getInt("newVersion") : 0));
                } else if (doc.getString("cUserID").equals(user[0])) {
                    doc.put("newVersion", body.optInt("newVersion")).put("review", body.optInt("review"));
                }
                break;
            }
            case "/documents": {
                JSONObject doc = documents.get(q.get("cDocID"));
                if (doc == null || user == null) { out.put("ret", 1).put("message", "no such document"); break; }
                out.put("data", new JSONArray().put(new JSONObject().put("cDocID", doc.getString("cDocID")).put("cUserID", doc.getString("cUserID"))));
                break;
            }
            case "/review": {
                if (method.equals("GET") && q.containsKey("cDocID")) {
                    JSONArray data = new JSONArray();
                    for (Review r : reviews.values()) {
                        if (r.docId.equals(q.get("cDocID")) && r.delFlag == 0) data.put(new JSONObject().put("reviewSessionID", r.id));
                    }
                    if (data.length() == 0) out.put("ret", 110007); else out.put("data", data);
                } else if (method.equals("GET")) {
                    Review r = reviews.get(q.get("reviewSessionID"));
                    if (r == null || r.delFlag == 1) out.put("ret", 110007);
                    else out.put("data", new JSONArray().put(detail(r, user)));
                } else {
                    Review r = reviews.get(body.getString("reviewSessionID"));
                    if (r == null || user == null) { out.put("ret", 110007); break; }
                    if (body.has("deadline")) r.deadline = body.getString("deadline").isEmpty() ? "null" : body.getString("deadline");
                    if (body.has("delFlag")) r.delFlag = body.getInt("delFlag");
                    log(r, user, 4);
                }
                break;
            }
            case "/review/list": {
                if (user == null) { out.put("ret", 100007); break; }
                JSONArray list = new JSONArray();
                int source = Integer.parseInt(q.getOrDefault("source", "0"));
                for (Review r : reviews.values()) {
                    boolean owner = user(r.ownerToken)[0].equals(user[0]);
                    if (r.delFlag == 1 || (source == 0) != owner || (!owner && member(r, user) == null)) continue;
                    JSONObject d = new JSONObject().put("docId", r.docId).put("createTime", r.createTime)
                            .put("fileLink", r.fileLink).put("shareState", 0).put("delFlag", r.delFlag)
                            .put("commentAmount", r.annots.size()).put("lastActivityTime", r.createTime.substring(0, 19))
                            .put("reviewerAmount", r.members.size()).put("isOwner", owner ? 1 : 0).put("docName", r.docName)
                            .put("docSize", r.file == null ? JSONObject.NULL : r.file.length()).put("reviewSessionID", r.id)
                            .put("docThumbnail", "").put("_id", r.id).put("memberList", new JSONArray(r.members));
                    list.put(d);
                }
                out.put("data", new JSONObject().put("list", list).put("currentPage", 1).put("pageCount", 1));
                break;
            }
            case "/review/participants":
            case "/review/participant": {
                Review r = reviews.get(body != null ? body.optString("reviewSessionID") : q.get("reviewSessionID"));
                if (r == null || user == null) { out.put("ret", 110007); break; }
                if (method.equals("GET")) {
                    out.put("data", new JSONObject().put("list", new JSONArray(r.members)));
                } else if (method.equals("PUT")) { // leave
                    JSONObject m = member(r, user);
                    if (m != null) m.put("isJoin", body.optInt("isJoin"));
                } else { // remove a member
                    r.members.removeIf(m -> body.optString("cUserID").equals(m.optString("cUserID")));
                }
                break;
            }
            case "/review/invite": {
                Review r = reviews.get(body.getString("reviewSessionID"));
                if (r == null || user == null) { out.put("ret", 110007); break; }
                invite(r, body.getJSONArray("userEmail"));
                break;
            }
            case "/review/annot": {
                Review r = reviews.get(body.getString("reviewSessionID"));
                if (r == null || user == null) { out.put("ret", 110007); break; }
                JSONObject annot = null;
                for (JSONObject a : r.annots) if (a.getString("annotName").equals(body.getString("annotName"))) annot = a;
                if (annot == null) r.annots.add(annot = new JSONObject().put("annotName", body.getString("annotName"))
                        .put("cUserID", user[0]).put("createTime", millis.format(new Date())));
                annot.put("item", body.getString("item")).put("annotType", body.optString("annotType"))
                        .put("pageObjNum", body.optLong("pageObjNum")).put("delFlag", body.optInt("delFlag"))
                        .put("saveFlag", 1).put("updateTime", millis.format(new Date()));
                log(r, user, 1);
                break;
            }
            case "/review/annots": {
                Review r = reviews.get(q.get("reviewSessionID"));
                if (r == null || user == null) { out.put("ret", 110007); break; }
                boolean yourself = "1".equals(q.get("getYourself"));
                Map<String, JSONArray> byUser = new LinkedHashMap<>();
                for (JSONObject a : r.annots) {
                    if (!yourself && a.getString("cUserID").equals(user[0])) continue;
                    if (!byUser.containsKey(a.getString("cUserID"))) byUser.put(a.getString("cUserID"), new JSONArray());
                    byUser.get(a.getString("cUserID")).put(a);
                }
                JSONArray data = new JSONArray();
                for (Map.Entry<String, JSONArray> e : byUser.entrySet()) data.put(new JSONObject().put("cUserID", e.getKey()).put("notations", e.getValue()));
                out.put("data", data);
                break;
            }
            case "/review/log": {
                Review r = reviews.get(q.get("reviewSessionID"));
                if (r == null || user == null) { out.put("ret", 110007); break; }
                out.put("data", new JSONObject().put("list", new JSONArray(r.log)).put("currentPage", 1).put("pageCount", 1));
                break;
            }
            case "/messages/config":
                out.put("data", new JSONArray().put(new JSONObject().put("minimumPollingTime", 15).put("maxPollingNotResultCount", 10)));
                break;
            case "/messages/polling": {
                JSONArray data = new JSONArray();
                JSONArray params = body == null ? new JSONArray() : body.optJSONArray("parameterList");
                for (int i = 0; params != null && i < params.length(); i++) {
                    JSONObject p = params.getJSONObject(i);
                    String[] u = user(new HashMap<String, String>(), p);
                    List<JSONObject> box = u == null ? new ArrayList<JSONObject>() : mailbox(u[1]);
                    String type = String.valueOf(p.opt("type"));
                    if (type.equals("110")) {
                        int untreated = 0;
                        for (JSONObject m : box) if (m.optInt("isDelivery") == 0) untreated++;
                        data.put(new JSONObject().put("parameter", new JSONObject().put("type", type)).put("nextPollingTime", 15)
                                .put("data", new JSONObject().put("untreatedNotify", untreated)));
                    } else {
                        JSONArray list = new JSONArray();
                        for (JSONObject m : box) if (m.optInt("isDelivery") == 0 && type.equals(m.optString("type"))) list.put(m);
                        data.put(new JSONObject().put("parameter", new JSONObject().put("type", type)).put("data", list));
                    }
                }
                out.put("data", data);
                break;
            }
            case "/messages":
                if (user != null) for (JSONObject m : mailbox(user[1])) if (m.optString("_id").equals(body.optString("id"))) m.put("isDelivery", 1);
                break;
            case "/documents/versions":
                if (user != null && method.equals("GET")) { // one version, as [[version]]
                    for (JSONObject v : versions) if (v.optString("cVersionID").equals(q.get("cVersionID"))) out.put("data", new JSONArray().put(new JSONArray().put(v)));
                    if (out.isNull("data")) out.put("ret", 1).put("message", "no such version");
                    break;
                }
                if (user == null || body == null) { out.put("ret", 1).put("message", "bad request"); break; }
                if (method.equals("PUT")) { // registers a title and description for a version
                    JSONObject version = null;
                    for (JSONObject v : versions) if (v.optString("cVersionID").equals(body.optString("cVersionID"))) version = v;
                    if (version == null) { out.put("ret", 1).put("message", "no such version"); break; }
                    for (java.util.Iterator<String> k = body.keys(); k.hasNext(); ) { String key = k.next(); version.put(key, body.get(key)); }
                } else if (body.optString("cDocID").isEmpty()) {
                    out.put("ret", 1).put("message", "bad request");
                } else {
                    version(body, user);
                }
                break;
            case "/documents/notification": {
                JSONArray data = new JSONArray();
                JSONObject latest = null;
                for (JSONObject v : versions) {
                    if (!v.optString("cDocID").equals(q.get("cDocID"))) continue;
                    latest = v;
                    if (!"1".equals(q.get("latest"))) data.put(v);
                }
                // latest=1: only a version newer than the reader's, with whom to ask for it
                if ("1".equals(q.get("latest")) && latest != null && !latest.optString("cVersionID").equals(q.get("cVersionID"))) {
                    JSONObject doc = documents.get(q.get("cDocID"));
                    data.put(new JSONObject(latest.toString()).put("ownerEmail", doc == null ? "" : user(tokenOf(doc.getString("cUserID")))[1]));
                }
                out.put("data", data);
                break;
            }
            default:
                out.put("ret", 1).put("message", "unknown api " + path);
        }
        json(ex, out);
    }

    /** Adds a version of a document, numbered in order (sVersionId 0001, 0002, ...). */
    private void version(JSONObject body, String[] user) throws Exception {
        int n = 1;
        for (JSONObject v : versions) if (v.optString("cDocID").equals(body.getString("cDocID"))) n++;
        versions.add(body.put("sVersionId", String.format("%04d", n)).put("cUserID", user[0]));
    }

    private String tokenOf(String userId) {
        for (Map.Entry<String, String[]> e : users.entrySet()) if (e.getValue()[0].equals(userId)) return e.getKey();
        return userId;
    }

    private String[] user(String token) {
        String[] u = users.get(token);
        return u != null ? u : new String[]{token, token, token};
    }

    private JSONObject member(Review r, String[] user) {
        for (JSONObject m : r.members) if (user[0].equals(m.optString("cUserID")) || user[1].equalsIgnoreCase(m.optString("email"))) return m;
        return null;
    }

    private List<JSONObject> mailbox(String email) {
        String key = email.toLowerCase();
        if (!messages.containsKey(key)) messages.put(key, new ArrayList<JSONObject>());
        return messages.get(key);
    }

    private JSONObject detail(Review r, String[] user) throws Exception {
        String[] owner = user(r.ownerToken);
        return new JSONObject().put("cDocID", r.docId).put("userName", owner[2]).put("cUserID", owner[0])
                .put("createTime", r.createTime).put("userStrategy", new JSONObject().put("isAnonymous", 0))
                .put("shareState", 0).put("memberList", new JSONArray(r.members)).put("groups", new JSONArray())
                .put("deadline", r.deadline).put("prohibitComment", r.prohibitComment)
                .put("commentAmount", r.annots.size()).put("viewedAmount", r.members.size());
    }

    private void invite(Review r, JSONArray emails) throws Exception {
        for (int i = 0; i < emails.length(); i++) {
            String email = emails.getJSONObject(i).getString("email");
            String userId = email;
            for (String[] u : users.values()) if (u[1].equalsIgnoreCase(email)) userId = u[0];
            JSONObject m = new JSONObject().put("email", email).put("cUserID", userId).put("userName", email)
                    .put("isJoin", 1).put("prohibitComment", emails.getJSONObject(i).optBoolean("prohibitComment") ? 1 : 0)
                    .put("reviewSessionID", r.id).put("createTime", r.createTime);
            r.members.removeIf(old -> old.optString("email").equalsIgnoreCase(email));
            r.members.add(m);
            mailbox(email).add(new JSONObject().put("_id", "m" + (++counter)).put("type", "103").put("isEffective", 1)
                    .put("isDelivery", 0).put("changeType", 1).put("docName", r.docName).put("cDocID", r.docId)
                    .put("fileLink", r.fileLink).put("reviewSessionID", r.id));
        }
    }

    private void log(Review r, String[] user, int type) throws Exception {
        r.log.add(0, new JSONObject().put("cUserID", user[0]).put("userName", user[2]).put("email", user[1])
                .put("startTime", millis.format(new Date()).substring(0, 19)).put("avatar", JSONObject.NULL).put("type", type));
    }

    /** type 43 creates a shared review of documents[0]; its task is done at once. */
    private void platform(HttpExchange ex, String path, String method, Map<String, String> q, JSONObject body, byte[] raw) throws Exception {
        if (path.equals("/platform/api/doc/convert") && "43".equals(q.get("type"))) {
            String[] user = user(q, null);
            if (user == null) { json(ex, new JSONObject().put("ret", 100007)); return; }
            JSONObject doc = body.getJSONArray("documents").getJSONObject(0);
            JSONObject conf = new JSONObject(body.getString("confText"));
            Review r = new Review();
            r.id = "rs" + (++counter);
            r.docId = doc.getString("docid");
            File file = new File(r.docId);
            r.file = file.isFile() ? file : null;
            r.docName = file.getName();
            r.password = doc.optString("password");
            r.ownerToken = q.get("access_token");
            r.createTime = millis.format(new Date());
            r.fileLink = baseUrl() + "/review/file/" + r.id;
            r.prohibitComment = conf.optBoolean("prohibitComment") ? 1 : 0;
            if (!conf.optString("deadLine").isEmpty()) r.deadline = conf.getString("deadLine");
            reviews.put(r.id, r);
            invite(r, conf.getJSONArray("userEmail"));
            log(r, user, 2);
            String taskid = "t" + (++counter);
            tasks.put(taskid, r.id);
            json(ex, new JSONObject().put("ret", 0).put("data", new JSONObject().put("taskid", taskid)));
        } else if (path.equals("/platform/api/task") && tasks.containsKey(q.get("taskid"))) {
            Review r = reviews.get(tasks.get(q.get("taskid")));
            json(ex, new JSONObject().put("ret", 0).put("data", new JSONObject().put("percentage", 100)
                    .put("shareReview", new JSONObject().put("reviewSessionID", r.id).toString()).put("fileLink", r.fileLink)));
        } else if (platformUpstream != null) {
            forward(ex, method, raw);
        } else {
            json(ex, new JSONObject().put("ret", 1).put("msg", "no platform service"));
        }
    }

    private void forward(HttpExchange ex, String method, byte[] raw) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(platformUpstream + ex.getRequestURI()).openConnection();
        c.setRequestMethod(method);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null) c.setRequestProperty("Content-Type", type);
        if (raw.length > 0) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(raw);
            }
        }
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            reply(ex, code, in == null ? new byte[0] : in.readAllBytes(), String.valueOf(c.getContentType()));
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> map = new HashMap<>();
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return map;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) map.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void json(HttpExchange ex, JSONObject json) throws IOException {
        reply(ex, 200, json.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static void reply(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
