package app.cloud.server;

// Stand-in for the cloud storage servers (Box, OneDrive, Dropbox, Google Drive): a small HTTP
// server on loopback that keeps the files in a folder on disk. It serves what the providers call:
// list a folder, file info, download, upload, create folder, delete, rename and share link.
// start() sets the endpoint settings (system properties "cloud.<service>.url") to its address.

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Paths are the ids: "/" is the root, "/a/b.pdf" a file. Requests:
 * GET /files?path= (children), GET /info?path=, GET /content?path=, PUT /content?path= (body),
 * POST /folder?path=, DELETE /files?path=, POST /move?path=&to=, POST /link?path=,
 * GET /s/{token} (a shared file). Errors: 404 missing, 409 exists, 400 bad request. Under /graph
 * the same folder is served in the Microsoft Graph form the OneDrive provider calls (GraphApi), under
 * /dropbox in the Dropbox API v2 form (DropboxApi), and under /drive and /upload/drive in the
 * Google Drive form (DriveApi), and under /cmis the CMIS AtomPub repository of the "Cloud Documents"
 * place (CmisApi; its address, getBaseUrl(), goes in the service list entry "fcp_cmis_url").
 */
public class LocalStorageServer {
    public static final String[] SERVICES = {"box", "graph", "dropbox", "drive", "cmis"};

    private final File root;
    private final ServerSocket server;
    final Map<String, String> links = new HashMap<>();
    private final GraphApi graph = new GraphApi(this);
    private final DropboxApi dropbox = new DropboxApi(this);
    private final DriveApi drive = new DriveApi(this);
    private final CmisApi cmis = new CmisApi(this);

    private LocalStorageServer(File root) throws IOException {
        this.root = root;
        root.mkdirs();
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /** A new share link to path. */
    String createLink(String path) {
        String token = UUID.randomUUID().toString().replace("-", "");
        links.put(token, path);
        return getBaseUrl() + "/s/" + token;
    }

    /** Starts a server over root on a free loopback port and points every provider at it. */
    public static LocalStorageServer start(File root) throws IOException {
        LocalStorageServer s = new LocalStorageServer(root);
        Thread accept = new Thread(s::serve, "LocalStorageServer");
        accept.setDaemon(true);
        accept.start();
        for (String service : SERVICES) {
            System.setProperty("cloud." + service + ".url", s.getBaseUrl()
                    + ("graph".equals(service) ? "/graph/v1.0" : "dropbox".equals(service) ? "/dropbox/" : ""));
        }
        return s;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    public File getRoot() {
        return root;
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException e) {
        }
    }

    /** Accepts connections until stop(), one thread per connection and one request each. */
    private void serve() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                // a close while accept waits takes effect only after it: a connection it still takes is refused
                if (server.isClosed()) {
                    socket.close();
                    return;
                }
                Thread t = new Thread(() -> {
                    try {
                        Exchange ex = Exchange.read(socket);
                        if (ex == null) {
                            socket.close();
                        } else {
                            handle(ex);
                        }
                    } catch (Exception e) {
                        try {
                            socket.close();
                        } catch (IOException ignored) {
                        }
                    }
                });
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    File fileOf(String path) throws IOException {
        File f = new File(root, path == null ? "" : path);
        if (!f.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            throw new IOException("outside root");
        }
        return f;
    }

    String pathOf(File f) throws IOException {
        String p = f.getCanonicalPath().substring(root.getCanonicalPath().length()).replace(File.separatorChar, '/');
        return p.isEmpty() ? "/" : p;
    }

    private JSONObject entry(File f) throws Exception {
        JSONObject o = new JSONObject();
        o.put("id", pathOf(f));
        o.put("name", f.equals(root) ? "" : f.getName());
        o.put("folder", f.isDirectory());
        o.put("size", f.isDirectory() ? 0 : f.length());
        o.put("modified", f.lastModified());
        o.put("created", f.lastModified());
        return o;
    }

    private static Map<String, String> query(Exchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    static void send(Exchange ex, int code, byte[] body, String type) throws IOException {
        ex.respond(code, body, type);
    }

    static void json(Exchange ex, int code, Object body) throws IOException {
        send(ex, code, body.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static boolean deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        return f.delete();
    }

    private void handle(Exchange ex) throws IOException {
        try {
            String method = ex.method;
            String uri = ex.uri.getPath();
            Map<String, String> q = query(ex);
            if (uri.startsWith("/dropbox/")) {
                // "/dropbox/{api or content host}/2/..."
                String rest = uri.substring("/dropbox/".length());
                dropbox.handle(ex, rest.substring(rest.indexOf('/')));
                return;
            }
            if (uri.startsWith("/drive/") || uri.startsWith("/upload/drive/")) {
                drive.handle(ex, uri, q);
                return;
            }
            if (uri.startsWith("/cmis/")) {
                cmis.handle(ex, uri.substring("/cmis".length()), q);
                return;
            }
            if (uri.startsWith("/graph/")) {
                graph.handle(ex, uri.substring("/graph".length()));
                return;
            }
            if (uri.startsWith("/s/")) {
                String path = links.get(uri.substring(3));
                if (path == null || !fileOf(path).isFile()) {
                    send(ex, 404, new byte[0], "text/plain");
                } else {
                    send(ex, 200, readAll(new FileInputStream(fileOf(path))), "application/octet-stream");
                }
                return;
            }
            File f = fileOf(q.get("path"));
            switch (method + " " + uri) {
                case "GET /files": {
                    if (!f.isDirectory()) {
                        json(ex, 404, new JSONObject().put("error", "not_found"));
                        return;
                    }
                    JSONArray arr = new JSONArray();
                    File[] children = f.listFiles();
                    if (children != null) {
                        for (File c : children) {
                            arr.put(entry(c));
                        }
                    }
                    json(ex, 200, new JSONObject().put("entries", arr).put("folder", entry(f)));
                    return;
                }
                case "GET /info":
                    if (!f.exists()) {
                        json(ex, 404, new JSONObject().put("error", "not_found"));
                    } else {
                        json(ex, 200, entry(f));
                    }
                    return;
                case "GET /content":
                    if (!f.isFile()) {
                        send(ex, 404, new byte[0], "text/plain");
                    } else {
                        send(ex, 200, readAll(new FileInputStream(f)), "application/octet-stream");
                    }
                    return;
                case "PUT /content": {
                    if (!f.getParentFile().isDirectory()) {
                        json(ex, 404, new JSONObject().put("error", "parent_not_found"));
                        return;
                    }
                    byte[] body = ex.body;
                    FileOutputStream out = new FileOutputStream(f);
                    out.write(body);
                    out.close();
                    json(ex, 200, entry(f));
                    return;
                }
                case "POST /folder":
                    if (f.exists()) {
                        json(ex, 409, new JSONObject().put("error", "exists"));
                    } else if (f.getName().trim().isEmpty() || !f.mkdir()) {
                        json(ex, 400, new JSONObject().put("error", "bad_name"));
                    } else {
                        json(ex, 200, entry(f));
                    }
                    return;
                case "DELETE /files":
                    if (!f.exists() || f.equals(root)) {
                        json(ex, 404, new JSONObject().put("error", "not_found"));
                    } else {
                        deleteTree(f);
                        json(ex, 200, new JSONObject().put("deleted", q.get("path")));
                    }
                    return;
                case "POST /move": {
                    File to = fileOf(q.get("to"));
                    if (!f.exists()) {
                        json(ex, 404, new JSONObject().put("error", "not_found"));
                    } else if (to.exists()) {
                        json(ex, 409, new JSONObject().put("error", "exists"));
                    } else {
                        f.renameTo(to);
                        json(ex, 200, entry(to));
                    }
                    return;
                }
                case "POST /link": {
                    if (!f.exists()) {
                        json(ex, 404, new JSONObject().put("error", "not_found"));
                        return;
                    }
                    json(ex, 200, new JSONObject().put("url", createLink(pathOf(f))));
                    return;
                }
                default:
                    json(ex, 400, new JSONObject().put("error", "unknown_request"));
            }
        } catch (Exception e) {
            json(ex, 500, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }
}
