/*
 * handle applies X-HTTP-Method-Override and serves the view link without a token. Every other
 * request needs a token and must match the v2 or v3 path pattern. Listing, creating, updating and
 * resumable uploads all work directly on the files under the server root. Renames and moves are
 * recorded in moved, so the old ids keep resolving.
 */
package app.cloud.server;

// Part of the storage server stand-in (see LocalStorageServer): the Google Drive requests the Drive
// provider makes, both its own v2 REST calls (list, about, media upload, metadata, permission,
// delete, download) and the Drive v3 client calls (create folder or file, get, download, update),
// served over the same folder on disk. Ids are the base64url form of the path; the root is "root".

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DriveApi {
    private static final String FOLDER = "application/vnd.google-apps.folder";
    private final LocalStorageServer server;

    DriveApi(LocalStorageServer server) {
        this.server = server;
    }

    private static String date(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    /** Drive ids stay with a file when it is renamed or moved: old id to its current path. */
    private final Map<String, String> moved = new java.util.HashMap<>();

    private File fileOfId(String id) throws Exception {
        return server.fileOf(moved.containsKey(id) ? moved.get(id) : GraphApi.pathOfId(id));
    }

    private String idOf(File f) throws Exception {
        return GraphApi.idOf(server.pathOf(f));
    }

    /** A file in the v2 form ("title", "modifiedDate", "parents" with "isRoot"). */
    private JSONObject v2(File f) throws Exception {
        String id = idOf(f);
        File parent = f.getParentFile();
        boolean parentIsRoot = parent.getCanonicalFile().equals(server.getRoot().getCanonicalFile());
        JSONObject o = new JSONObject();
        o.put("kind", "drive#file");
        o.put("id", id);
        o.put("title", f.getName());
        o.put("mimeType", f.isDirectory() ? FOLDER : "application/octet-stream");
        o.put("createdDate", date(f.lastModified()));
        o.put("modifiedDate", date(f.lastModified()));
        o.put("alternateLink", server.getBaseUrl() + "/drive/view/" + id);
        o.put("parents", new JSONArray().put(new JSONObject().put("id", parentIsRoot ? "root" : idOf(parent)).put("isRoot", parentIsRoot)));
        if (f.isFile()) {
            o.put("fileSize", String.valueOf(f.length()));
            o.put("downloadUrl", server.getBaseUrl() + "/drive/v2/files/" + id + "?alt=media");
        }
        return o;
    }

    /** A file in the v3 form ("name", "modifiedTime", "parents" as ids). */
    private JSONObject v3(File f) throws Exception {
        JSONObject o = new JSONObject();
        o.put("kind", "drive#file");
        o.put("id", idOf(f));
        o.put("name", f.getName());
        o.put("mimeType", f.isDirectory() ? FOLDER : "application/octet-stream");
        o.put("createdTime", date(f.lastModified()));
        o.put("modifiedTime", date(f.lastModified()));
        if (f.isFile()) {
            o.put("size", String.valueOf(f.length()));
        }
        return o;
    }

    private static void error(Exchange ex, int code, String message) throws Exception {
        LocalStorageServer.json(ex, code, new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)));
    }

    private static String token(Exchange ex, Map<String, String> q) {
        String auth = ex.headers.get("Authorization");
        if (auth != null && auth.startsWith("Bearer ") && auth.length() > 7) {
            return auth.substring(7);
        }
        return q.get("access_token");
    }

    private File parentOf(JSONObject meta) throws Exception {
        JSONArray parents = meta.optJSONArray("parents");
        if (parents == null || parents.length() == 0) {
            return server.getRoot();
        }
        Object first = parents.get(0);
        String id = first instanceof JSONObject ? ((JSONObject) first).optString("id") : String.valueOf(first);
        return fileOfId(id);
    }

    /** The JSON part and the media part of a multipart/related upload body. */
    private static byte[][] multipart(Exchange ex) {
        String type = ex.headers.get("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        if (!m.find()) {
            return new byte[][]{ex.body, new byte[0]};
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[][] parts = new byte[2][];
        int start = indexOf(ex.body, delimiter, 0);
        for (int p = 0; p < 2 && start >= 0; p++) {
            int headersEnd = indexOf(ex.body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(ex.body, delimiter, headersEnd);
            int end = next - 2;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(ex.body, headersEnd + 4, Math.max(0, end - headersEnd - 4));
            parts[p] = out.toByteArray();
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Google Drive allows several files with the same name in one folder, but here a taken name
     * gets " (1)", " (2)" and so on inserted before the extension.
     */
    private File unique(File dir, String name) {
        File f = new File(dir, name);
        for (int i = 1; f.exists(); i++) {
            int dot = name.lastIndexOf('.');
            f = new File(dir, dot > 0 ? name.substring(0, dot) + " (" + i + ")" + name.substring(dot) : name + " (" + i + ")");
        }
        return f;
    }

    /** Resumable upload sessions: upload_id to {metadata, file id or null for a new file}. */
    private final Map<String, String[]> sessions = new java.util.HashMap<>();

    /**
     * A resumable upload: the first request carries the metadata and gets the session address in
     * "Location"; the PUT to that address carries the content and creates or updates the file.
     */
    private void resumable(Exchange ex, Map<String, String> q, String id) throws Exception {
        String session = q.get("upload_id");
        if (session == null) {
            session = UUID.randomUUID().toString().replace("-", "");
            sessions.put(session, new String[]{ex.body.length == 0 ? "{}" : new String(ex.body, StandardCharsets.UTF_8), id});
            String location = server.getBaseUrl() + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + session;
            ex.respond(200, new byte[0], "application/json", "Location", location);
            return;
        }
        String[] state = sessions.remove(session);
        if (state == null) {
            error(ex, 404, "Upload session not found");
            return;
        }
        JSONObject meta = new JSONObject(state[0]);
        File f;
        if (state[1] == null) {
            File dir = parentOf(meta);
            if (!dir.isDirectory()) {
                error(ex, 404, "File not found");
                return;
            }
            f = unique(dir, meta.optString("name"));
        } else {
            f = fileOfId(state[1]);
        }
        FileOutputStream out = new FileOutputStream(f);
        out.write(ex.body);
        out.close();
        if (meta.has("modifiedTime")) {
            f.setLastModified(java.time.Instant.parse(meta.getString("modifiedTime")).toEpochMilli());
        }
        LocalStorageServer.json(ex, 200, v3(f));
    }

    /** uri starts with "/drive/" or "/upload/drive/". */
    void handle(Exchange ex, String uri, Map<String, String> q) throws Exception {
        String method = ex.headers.containsKey("X-HTTP-Method-Override") ? ex.headers.get("X-HTTP-Method-Override") : ex.method;
        if (uri.startsWith("/drive/view/")) {
            File f = fileOfId(uri.substring("/drive/view/".length()));
            if (!f.isFile()) {
                error(ex, 404, "File not found");
            } else {
                LocalStorageServer.send(ex, 200, LocalStorageServer.readAll(new FileInputStream(f)), "application/octet-stream");
            }
            return;
        }
        String token = token(ex, q);
        // Any non-empty token other than "null" is accepted. Drive checks the token and answers
        // 401 for an unknown or expired one.
        if (token == null || token.isEmpty() || "null".equals(token)) {
            error(ex, 401, "Invalid Credentials");
            return;
        }
        Matcher m = Pattern.compile("^(/upload)?/drive/(v2|v3)/(files|about)(?:/([^/]+))?(?:/(permissions))?$").matcher(uri);
        if (!m.matches()) {
            error(ex, 400, "Bad request " + uri);
            return;
        }
        boolean upload = m.group(1) != null;
        boolean isV2 = "v2".equals(m.group(2));
        String id = m.group(4);
        if (upload && "resumable".equals(q.get("uploadType"))) {
            resumable(ex, q, id);
            return;
        }
        if ("about".equals(m.group(3))) {
            LocalStorageServer.json(ex, 200, new JSONObject().put("kind", "drive#about").put("name", "Local User")
                    .put("user", new JSONObject().put("displayName", "Local User").put("emailAddress", "local.user@localhost")));
            return;
        }
        if (id == null && "GET".equals(method)) {
            // v2 list: q = "trashed=false and '<id>' in parents"
            Matcher parent = Pattern.compile("'([^']*)' in parents").matcher(q.getOrDefault("q", ""));
            File dir = parent.find() ? fileOfId(parent.group(1)) : server.getRoot();
            if (!dir.isDirectory()) {
                error(ex, 404, "File not found");
                return;
            }
            JSONArray items = new JSONArray();
            File[] children = dir.listFiles();
            if (children != null) {
                for (File c : children) {
                    if (!c.getName().startsWith(".")) {
                        items.put(isV2 ? v2(c) : v3(c));
                    }
                }
            }
            LocalStorageServer.json(ex, 200, new JSONObject().put(isV2 ? "items" : "files", items));
            return;
        }
        if (id == null && "POST".equals(method)) {
            if (isV2) {
                // media upload: kept under .uploads until its metadata gives it a name and parent
                File staging = new File(server.getRoot(), ".uploads");
                staging.mkdirs();
                File f = new File(staging, UUID.randomUUID().toString());
                FileOutputStream out = new FileOutputStream(f);
                out.write(ex.body);
                out.close();
                LocalStorageServer.json(ex, 200, v2(f));
                return;
            }
            byte[][] parts = upload ? multipart(ex) : new byte[][]{ex.body, null};
            JSONObject meta = new JSONObject(new String(parts[0], StandardCharsets.UTF_8));
            File dir = parentOf(meta);
            if (!dir.isDirectory()) {
                error(ex, 404, "File not found");
                return;
            }
            File f = new File(dir, meta.optString("name"));
            if (FOLDER.equals(meta.optString("mimeType"))) {
                // A folder that already exists under that name is returned as is. Drive would
                // create a second folder with the same name.
                if (meta.optString("name").trim().isEmpty() || (!f.isDirectory() && !f.mkdir())) {
                    error(ex, 400, "Invalid folder name");
                    return;
                }
            } else {
                f = unique(dir, meta.optString("name"));
                FileOutputStream out = new FileOutputStream(f);
                out.write(parts[1] == null ? new byte[0] : parts[1]);
                out.close();
            }
            LocalStorageServer.json(ex, 200, v3(f));
            return;
        }
        File f = fileOfId(id);
        if (!f.exists()) {
            error(ex, 404, "File not found: " + id);
            return;
        }
        if ("permissions".equals(m.group(5))) {
            // Returns a fixed reader permission for anyone, whatever the request asks for. Drive
            // creates the permission described in the body.
            LocalStorageServer.json(ex, 200, new JSONObject().put("kind", "drive#permission").put("id", "anyoneWithLink")
                    .put("role", "reader").put("type", "anyone"));
            return;
        }
        switch (method) {
            case "GET":
                if ("media".equals(q.get("alt"))) {
                    LocalStorageServer.send(ex, 200, LocalStorageServer.readAll(new FileInputStream(f)), "application/octet-stream");
                } else {
                    LocalStorageServer.json(ex, 200, isV2 ? v2(f) : v3(f));
                }
                return;
            case "DELETE":
                LocalStorageServer.deleteTree(f);
                LocalStorageServer.send(ex, 204, new byte[0], "text/plain");
                return;
            case "PUT":
            case "PATCH": {
                byte[][] parts = upload ? multipart(ex) : new byte[][]{ex.body, null};
                JSONObject meta = new JSONObject(parts[0].length == 0 ? "{}" : new String(parts[0], StandardCharsets.UTF_8));
                if (parts[1] != null) {
                    FileOutputStream out = new FileOutputStream(f);
                    out.write(parts[1]);
                    out.close();
                }
                if (meta.has("modifiedTime")) {
                    f.setLastModified(java.time.Instant.parse(meta.getString("modifiedTime")).toEpochMilli());
                }
                String name = meta.optString(isV2 ? "title" : "name", f.getName());
                File dir = meta.has("parents") ? parentOf(meta) : f.getParentFile();
                File to = new File(dir, name);
                if (!to.equals(f)) {
                    if (to.exists()) {
                        to = unique(dir, name);
                    }
                    f.renameTo(to);
                    moved.put(id, server.pathOf(to));
                }
                LocalStorageServer.json(ex, 200, isV2 ? v2(to) : v3(to));
                return;
            }
            default:
                error(ex, 400, "Bad request " + method);
        }
    }
}
