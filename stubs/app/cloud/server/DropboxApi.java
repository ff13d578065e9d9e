/*
 * Reads the argument from Dropbox-API-Arg or the body, then dispatches on the route string. Route
 * errors come back as status 409 with a Dropbox-shaped error object, as Dropbox does.
 */
package app.cloud.server;

// Part of the storage server stand-in (see LocalStorageServer): the Dropbox API v2 routes the
// Dropbox provider calls through the Dropbox SDK (list, metadata, download, upload, create folder,
// delete, move, shared link (a second one to an item is refused with its link, as
// Dropbox does), current account), served over the same folder on disk. Paths are
// Dropbox paths ("" is the root); ids are "id:" + the path.

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

class DropboxApi {
    private final LocalStorageServer server;

    DropboxApi(LocalStorageServer server) {
        this.server = server;
    }

    private static String date(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    private File fileOf(String path) throws Exception {
        return server.fileOf(path == null || path.isEmpty() ? "/" : path);
    }

    private JSONObject metadata(File f, boolean tagged) throws Exception {
        String path = server.pathOf(f);
        JSONObject o = new JSONObject();
        if (tagged) {
            o.put(".tag", f.isDirectory() ? "folder" : "file");
        }
        o.put("name", f.getName());
        o.put("id", "id:" + path);
        o.put("path_lower", path.toLowerCase(Locale.ROOT));
        o.put("path_display", path);
        if (f.isFile()) {
            o.put("client_modified", date(f.lastModified()));
            o.put("server_modified", date(f.lastModified()));
            o.put("rev", String.format(Locale.ROOT, "%015x", f.lastModified()));
            o.put("size", f.length());
        }
        return o;
    }

    private static void error(Exchange ex, String summary, JSONObject error) throws Exception {
        LocalStorageServer.json(ex, 409, new JSONObject().put("error_summary", summary).put("error", error));
    }

    private static JSONObject lookup(String tag) throws Exception {
        return new JSONObject().put(".tag", tag);
    }

    /** A "path" error of the route, e.g. {".tag":"path","path":{".tag":"not_found"}}. */
    private static void pathError(Exchange ex, String field, String tag) throws Exception {
        error(ex, field + "/" + tag + "/", new JSONObject().put(".tag", field).put(field, lookup(tag)));
    }

    /** route is the part after the host, e.g. "/2/files/list_folder". */
    void handle(Exchange ex, String route) throws Exception {
        String auth = ex.headers.get("Authorization");
        // Any non-empty bearer token is accepted, while Dropbox checks that the token is valid.
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
            LocalStorageServer.json(ex, 401, new JSONObject().put("error_summary", "invalid_access_token/")
                    .put("error", lookup("invalid_access_token")));
            return;
        }
        // The argument comes in the Dropbox-API-Arg header (content routes) or as the body; a
        // route without arguments sends "null".
        String argText = ex.headers.get("Dropbox-API-Arg");
        if (argText == null) {
            argText = new String(ex.body, StandardCharsets.UTF_8).trim();
        }
        JSONObject arg = argText.startsWith("{") ? new JSONObject(argText) : new JSONObject();
        switch (route) {
            case "/2/users/get_current_account": {
                JSONObject name = new JSONObject().put("given_name", "Local").put("surname", "User")
                        .put("familiar_name", "Local").put("display_name", "Local User").put("abbreviated_name", "LU");
                // This is always the same fixed account, whatever the token; Dropbox returns the
                // account the token belongs to.
                LocalStorageServer.json(ex, 200, new JSONObject()
                        .put("account_id", "dbid:AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA".substring(0, 40))
                        .put("name", name).put("email", "local.user@localhost").put("email_verified", true)
                        .put("disabled", false).put("locale", "en").put("referral_link", server.getBaseUrl())
                        .put("is_paired", false).put("account_type", lookup("basic"))
                        .put("root_info", lookup("user").put("root_namespace_id", "1").put("home_namespace_id", "1")));
                return;
            }
            case "/2/files/list_folder": {
                File f = fileOf(arg.optString("path"));
                if (!f.isDirectory()) {
                    pathError(ex, "path", "not_found");
                    return;
                }
                JSONArray entries = new JSONArray();
                File[] children = f.listFiles();
                if (children != null) {
                    for (File c : children) {
                        entries.put(metadata(c, true));
                    }
                }
                // Every entry comes in one reply with has_more false and a fixed cursor, so a
                // client never pages. Dropbox may split a large folder over several pages that the
                // client follows with the cursor.
                LocalStorageServer.json(ex, 200, new JSONObject().put("entries", entries).put("cursor", "local").put("has_more", false));
                return;
            }
            case "/2/files/get_metadata": {
                File f = fileOf(arg.optString("path"));
                if (!f.exists()) {
                    pathError(ex, "path", "not_found");
                } else {
                    LocalStorageServer.json(ex, 200, metadata(f, true));
                }
                return;
            }
            case "/2/files/download": {
                File f = fileOf(arg.optString("path"));
                if (!f.isFile()) {
                    pathError(ex, "path", "not_found");
                    return;
                }
                byte[] data = LocalStorageServer.readAll(new FileInputStream(f));
                ex.respond(200, data, "application/octet-stream", "Dropbox-API-Result", metadata(f, false).toString());
                return;
            }
            case "/2/files/upload": {
                File f = fileOf(arg.optString("path"));
                Object mode = arg.opt("mode");
                String modeTag = mode instanceof JSONObject ? ((JSONObject) mode).optString(".tag") : String.valueOf(mode);
                // A missing parent folder is refused here, while Dropbox creates missing parent
                // folders on upload.
                if (!f.getParentFile().isDirectory()) {
                    error(ex, "path/not_found/", new JSONObject().put(".tag", "path")
                            .put("reason", lookup("no_write_permission")).put("upload_session_id", "local"));
                    return;
                }
                if (f.exists() && !"overwrite".equals(modeTag)) {
                    if (!arg.optBoolean("autorename")) {
                        error(ex, "path/conflict/file/", new JSONObject().put(".tag", "path")
                                .put("reason", lookup("conflict").put("conflict", lookup("file"))).put("upload_session_id", "local"));
                        return;
                    }
                    f = uniqueName(f);
                }
                FileOutputStream out = new FileOutputStream(f);
                out.write(ex.body);
                out.close();
                LocalStorageServer.json(ex, 200, metadata(f, false));
                return;
            }
            case "/2/files/create_folder_v2": {
                File f = fileOf(arg.optString("path"));
                if (f.exists() && arg.optBoolean("autorename")) {
                    f = uniqueName(f);
                }
                if (f.exists()) {
                    pathError(ex, "path", "conflict");
                } else if (!f.getParentFile().isDirectory() || f.getName().trim().isEmpty() || !f.mkdir()) {
                    pathError(ex, "path", "malformed_path");
                } else {
                    LocalStorageServer.json(ex, 200, new JSONObject().put("metadata", metadata(f, false)));
                }
                return;
            }
            case "/2/files/delete_v2": {
                File f = fileOf(arg.optString("path"));
                if (!f.exists() || f.equals(server.getRoot())) {
                    pathError(ex, "path_lookup", "not_found");
                    return;
                }
                JSONObject meta = metadata(f, true);
                LocalStorageServer.deleteTree(f);
                LocalStorageServer.json(ex, 200, new JSONObject().put("metadata", meta));
                return;
            }
            case "/2/files/move_v2": {
                File from = fileOf(arg.optString("from_path"));
                File to = fileOf(arg.optString("to_path"));
                if (!from.exists()) {
                    pathError(ex, "from_lookup", "not_found");
                } else if (to.exists()) {
                    error(ex, "to/conflict/", new JSONObject().put(".tag", "to").put("to", lookup("conflict").put("conflict", lookup("file"))));
                } else {
                    // autorename and the other move options are ignored, so an existing target is
                    // always a conflict. Dropbox renames the moved item when autorename is true.
                    from.renameTo(to);
                    LocalStorageServer.json(ex, 200, new JSONObject().put("metadata", metadata(to, true)));
                }
                return;
            }
            case "/2/sharing/create_shared_link_with_settings": {
                File f = fileOf(arg.optString("path"));
                if (!f.exists()) {
                    error(ex, "path/not_found/", new JSONObject().put(".tag", "path").put("path", lookup("not_found")));
                    return;
                }
                // an item that has a link already is refused, with that link in the error
                String existing = null;
                for (java.util.Map.Entry<String, String> e : server.links.entrySet()) {
                    if (e.getValue().equals(server.pathOf(f))) {
                        existing = server.getBaseUrl() + "/s/" + e.getKey();
                    }
                }
                JSONObject link = metadata(f, true);
                link.put("url", existing != null ? existing : server.createLink(server.pathOf(f)));
                // The settings in the argument are ignored and these permissions are fixed, while
                // Dropbox applies requested settings such as visibility.
                link.put("link_permissions", new JSONObject().put("can_revoke", true)
                        .put("visibility_policies", new JSONArray()).put("can_set_expiry", false)
                        .put("can_remove_expiry", false).put("allow_download", true).put("can_allow_download", true)
                        .put("can_disallow_download", false).put("allow_comments", false).put("team_restricts_comments", false));
                if (existing != null) {
                    error(ex, "shared_link_already_exists/metadata/", lookup("shared_link_already_exists")
                            .put("shared_link_already_exists", lookup("metadata").put("metadata", link)));
                    return;
                }
                LocalStorageServer.json(ex, 200, link);
                return;
            }
            default:
                LocalStorageServer.json(ex, 400, new JSONObject().put("error_summary", "unknown route " + route));
        }
    }

    private static File uniqueName(File f) {
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        File candidate = f;
        for (int i = 1; candidate.exists(); i++) {
            candidate = new File(f.getParentFile(), base + " (" + i + ")" + ext);
        }
        return candidate;
    }
}
