/*
 * Dispatches on the method plus the action left after the item part (root or items/{id}, with an
 * optional :/path:). Upload sessions are kept in an in-memory map and are completed through the
 * upload URL, which needs no token.
 */
package app.cloud.server;

// Part of the storage server stand-in (see LocalStorageServer): the Microsoft Graph drive requests
// the OneDrive provider makes through the Graph SDK, served over the same folder on disk. Item ids
// are the base64url form of the item's path; the root is "root".

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

class GraphApi {
    private final LocalStorageServer server;
    /** Upload sessions: token to target path. */
    private final Map<String, String> sessions = new HashMap<>();

    GraphApi(LocalStorageServer server) {
        this.server = server;
    }

    /**
     * Because an id encodes the path, renaming an item changes its id, while OneDrive ids stay the
     * same across renames and moves.
     */
    static String idOf(String path) {
        return "/".equals(path) ? "root" : Base64.getUrlEncoder().withoutPadding().encodeToString(path.getBytes(StandardCharsets.UTF_8));
    }

    static String pathOfId(String id) {
        return "root".equals(id) ? "/" : new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8);
    }

    private static String date(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    private JSONObject item(File f) throws Exception {
        String path = server.pathOf(f);
        JSONObject o = new JSONObject();
        o.put("id", idOf(path));
        o.put("name", "/".equals(path) ? "root" : f.getName());
        // Folders report size 0 and the creation time is the last-modified time. OneDrive gives a
        // folder the total size of its contents.
        o.put("size", f.isDirectory() ? 0 : f.length());
        o.put("createdDateTime", date(f.lastModified()));
        o.put("lastModifiedDateTime", date(f.lastModified()));
        if (f.isDirectory()) {
            String[] children = f.list();
            o.put("folder", new JSONObject().put("childCount", children == null ? 0 : children.length));
        } else {
            o.put("file", new JSONObject().put("mimeType", "application/octet-stream"));
        }
        if (!"/".equals(path)) {
            String parent = server.pathOf(f.getParentFile());
            o.put("parentReference", new JSONObject().put("id", idOf(parent)).put("path", "/drive/root:" + ("/".equals(parent) ? "" : parent)));
        }
        return o;
    }

    private static void error(Exchange ex, int code, String graphCode) throws IOException {
        LocalStorageServer.json(ex, code, "{\"error\":{\"code\":\"" + graphCode + "\",\"message\":\"" + graphCode + "\"}}");
    }

    private static String body(Exchange ex) throws IOException {
        return new String(ex.body, StandardCharsets.UTF_8);
    }

    /** uri is the part after "/graph", e.g. "/v1.0/me/drive/items/{id}/children". */
    void handle(Exchange ex, String uri) throws IOException {
        try {
            String method = ex.method;
            if (uri.startsWith("/upload/")) {
                upload(ex, uri.substring("/upload/".length()));
                return;
            }
            String auth = ex.headers.get("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || "Bearer null".equals(auth)) {
                error(ex, 401, "InvalidAuthenticationToken");
                return;
            }
            String rest = uri.replaceFirst("^/v1\\.0", "");
            if (rest.equals("/me")) {
                LocalStorageServer.json(ex, 200, new JSONObject().put("id", "local").put("displayName", "Local user")
                        .put("userPrincipalName", "local.user@localhost").put("mail", "local.user@localhost"));
                return;
            }
            if (rest.equals("/me/drives")) {
                long used = size(server.getRoot());
                JSONObject drive = new JSONObject().put("id", "local-drive").put("driveType", "personal")
                        .put("quota", new JSONObject().put("total", server.getRoot().getTotalSpace()).put("used", used)
                                .put("remaining", server.getRoot().getUsableSpace()));
                LocalStorageServer.json(ex, 200, new JSONObject().put("value", new JSONArray().put(drive)));
                return;
            }
            if (!rest.startsWith("/me/drive/")) {
                error(ex, 400, "invalidRequest");
                return;
            }
            rest = rest.substring("/me/drive/".length());
            // The item: "root...", "items/{id}..." and an optional ":/{relative path}:" after it.
            String path;
            if (rest.startsWith("root")) {
                path = "/";
                rest = rest.substring(4);
            } else if (rest.startsWith("items/")) {
                rest = rest.substring(6);
                int end = rest.indexOf('/');
                int colon = rest.indexOf(':');
                if (colon >= 0 && (end < 0 || colon < end)) {
                    end = colon;
                }
                String id = end < 0 ? rest : rest.substring(0, end);
                path = pathOfId(id);
                rest = end < 0 ? "" : rest.substring(end);
            } else {
                error(ex, 400, "invalidRequest");
                return;
            }
            if (rest.startsWith(":/")) {
                int close = rest.indexOf(':', 2);
                String relative = rest.substring(2, close);
                path = ("/".equals(path) ? "" : path) + "/" + relative;
                rest = rest.substring(close + 1);
            }
            File f = server.fileOf(path);
            // Actions come as "/microsoft.graph.createLink" as well as "/createLink".
            rest = rest.replace("/microsoft.graph.", "/");
            switch (method + " " + rest) {
                case "GET ":
                    if (!f.exists()) {
                        error(ex, 404, "itemNotFound");
                    } else {
                        LocalStorageServer.json(ex, 200, item(f));
                    }
                    return;
                case "GET /children": {
                    if (!f.isDirectory()) {
                        error(ex, 404, "itemNotFound");
                        return;
                    }
                    JSONArray arr = new JSONArray();
                    File[] children = f.listFiles();
                    if (children != null) {
                        for (File c : children) {
                            arr.put(item(c));
                        }
                    }
                    // All children come in one reply with no @odata.nextLink, while Graph pages
                    // large folders.
                    LocalStorageServer.json(ex, 200, new JSONObject().put("value", arr));
                    return;
                }
                case "POST /children": {
                    JSONObject req = new JSONObject(body(ex));
                    File dir = new File(f, req.optString("name"));
                    if (!f.isDirectory()) {
                        error(ex, 404, "itemNotFound");
                    } else if (req.optString("name").trim().isEmpty()) {
                        error(ex, 400, "invalidRequest");
                    } else if (dir.exists()) {
                        error(ex, 409, "nameAlreadyExists");
                    } else {
                        dir.mkdir();
                        LocalStorageServer.json(ex, 201, item(dir));
                    }
                    return;
                }
                case "GET /content":
                    if (!f.isFile()) {
                        error(ex, 404, "itemNotFound");
                    } else {
                        // The bytes come back directly with status 200, while Graph answers with a
                        // 302 redirect to a download URL.
                        LocalStorageServer.send(ex, 200, LocalStorageServer.readAll(new java.io.FileInputStream(f)), "application/octet-stream");
                    }
                    return;
                case "DELETE ":
                    if (!f.exists() || "/".equals(path)) {
                        error(ex, 404, "itemNotFound");
                    } else {
                        LocalStorageServer.deleteTree(f);
                        LocalStorageServer.send(ex, 204, new byte[0], "text/plain");
                    }
                    return;
                case "PATCH ": {
                    JSONObject req = new JSONObject(body(ex));
                    // Only a new name is applied; a parentReference that would move the item is
                    // ignored, unlike Graph.
                    File to = new File(f.getParentFile(), req.optString("name", f.getName()));
                    if (!f.exists()) {
                        error(ex, 404, "itemNotFound");
                    } else if (!to.equals(f) && to.exists()) {
                        error(ex, 409, "nameAlreadyExists");
                    } else {
                        f.renameTo(to);
                        LocalStorageServer.json(ex, 200, item(to));
                    }
                    return;
                }
                case "POST /createLink": {
                    if (!f.exists()) {
                        error(ex, 404, "itemNotFound");
                        return;
                    }
                    // The requested type and scope are ignored, so the link is always an anonymous
                    // view link.
                    JSONObject link = new JSONObject().put("type", "view").put("scope", "anonymous")
                            .put("webUrl", server.createLink(server.pathOf(f)));
                    LocalStorageServer.json(ex, 201, new JSONObject().put("id", UUID.randomUUID().toString())
                            .put("roles", new JSONArray().put("read")).put("link", link));
                    return;
                }
                case "POST /createUploadSession": {
                    if (!f.getParentFile().isDirectory()) {
                        error(ex, 404, "itemNotFound");
                        return;
                    }
                    String target = server.pathOf(f);
                    String text = body(ex);
                    JSONObject req = new JSONObject(text.isEmpty() ? "{}" : text);
                    JSONObject props = req.optJSONObject("item");
                    String behavior = props == null ? req.optString("@microsoft.graph.conflictBehavior") : props.optString("@microsoft.graph.conflictBehavior");
                    if ("rename".equals(behavior) && f.exists()) {
                        target = server.pathOf(uniqueName(f));
                    }
                    String token = UUID.randomUUID().toString().replace("-", "");
                    // Sessions never expire here, despite the expiration time sent. An existing
                    // target file is replaced unless the behavior is rename, so "fail" is not
                    // honored.
                    sessions.put(token, target);
                    String baseUrl = server.getBaseUrl();
                    LocalStorageServer.json(ex, 200, new JSONObject().put("uploadUrl", baseUrl + "/graph/upload/" + token)
                            .put("expirationDateTime", date(System.currentTimeMillis() + 3600000L))
                            .put("nextExpectedRanges", new JSONArray().put("0-")));
                    return;
                }
                default:
                    error(ex, 400, "invalidRequest");
            }
        } catch (Exception e) {
            error(ex, 500, "generalException");
        }
    }

    private static File uniqueName(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File candidate = f;
        for (int i = 1; candidate.exists(); i++) {
            candidate = new File(f.getParentFile(), base + " " + i + ext);
        }
        return candidate;
    }

    private static long size(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long total = 0;
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                total += size(c);
            }
        }
        return total;
    }

    /** One slice of an upload session: "Content-Range: bytes start-end/total". */
    private void upload(Exchange ex, String token) throws Exception {
        String target = sessions.get(token);
        if (target == null) {
            error(ex, 404, "itemNotFound");
            return;
        }
        String range = ex.headers.get("Content-Range");
        byte[] data = ex.body;
        long start = 0;
        long total = data.length;
        if (range != null && range.startsWith("bytes ")) {
            String[] parts = range.substring(6).split("[-/]");
            start = Long.parseLong(parts[0]);
            total = Long.parseLong(parts[2]);
        }
        File part = server.fileOf(target + ".upload-" + token);
        RandomAccessFile out = new RandomAccessFile(part, "rw");
        out.seek(start);
        out.write(data);
        out.close();
        long done = start + data.length;
        if (done < total) {
            LocalStorageServer.json(ex, 202, new JSONObject().put("expirationDateTime", date(System.currentTimeMillis() + 3600000L))
                    .put("nextExpectedRanges", new JSONArray().put(done + "-")));
            return;
        }
        File f = server.fileOf(target);
        f.delete();
        part.renameTo(f);
        sessions.remove(token);
        LocalStorageServer.json(ex, 201, item(f));
    }
}
