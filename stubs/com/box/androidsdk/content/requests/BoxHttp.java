/*
 * Carries out the Box requests as plain HTTP calls to the configured storage server, naming each
 * item by its path in a query parameter. It sends no access token, whereas the Box API takes an
 * OAuth bearer token. Before each call it only checks that the session has a signed-in user.
 */
package com.box.androidsdk.content.requests;

// Stand-in for the Box Android SDK (com.box:box-android-sdk is not on Maven Central): only the
// members BoxProvider calls. Requests go over HTTP to the storage server named by the setting
// "cloud.box.url" (the local replacement server in stubs/app/cloud/server); ids are the base64url
// form of server paths and "0" is the root folder.

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxSession;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** HTTP calls to the storage server; progress goes to an app.cloud.ProgressListener. */
class BoxHttp {
    static String pathOf(String id) {
        return id == null || "0".equals(id) || id.isEmpty() ? "/"
                : new String(java.util.Base64.getUrlDecoder().decode(id), java.nio.charset.StandardCharsets.UTF_8);
    }

    static String child(String folderId, String name) {
        String parent = pathOf(folderId);
        return (parent.endsWith("/") ? parent : parent + "/") + name;
    }

    /** The id of the item's parent folder. */
    static String parentOf(String id) {
        String path = pathOf(id);
        int i = path.lastIndexOf('/');
        return i <= 0 ? "0" : java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(path.substring(0, i).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static HttpURLConnection open(BoxSession session, String method, String op, String path, String extra) throws Exception {
        if (session == null || session.getUser() == null) {
            throw new BoxException("not signed in", 401);
        }
        String url = session.getBaseUri() + op + "?path=" + URLEncoder.encode(path, "UTF-8") + (extra == null ? "" : extra);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod(method);
        return conn;
    }

    private static byte[] readAll(InputStream in, long total, app.cloud.ProgressListener listener, OutputStream out) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buf)) > 0) {
            (out != null ? out : buffer).write(buf, 0, n);
            done += n;
            if (listener != null) {
                listener.onProgressChanged(done, total);
            }
        }
        in.close();
        return buffer.toByteArray();
    }

    private static void check(HttpURLConnection conn) throws Exception {
        int code = conn.getResponseCode();
        if (code != 200) {
            throw new BoxException("HTTP " + code + " " + conn.getURL(), code);
        }
    }

    static JSONObject call(BoxSession session, String method, String op, String path, String extra) throws BoxException {
        try {
            HttpURLConnection conn = open(session, method, op, path, extra);
            check(conn);
            return new JSONObject(new String(readAll(conn.getInputStream(), 0, null, null), "UTF-8"));
        } catch (BoxException e) {
            throw e;
        } catch (Exception e) {
            throw new BoxException(e.toString(), 0);
        }
    }

    static JSONObject upload(BoxSession session, File file, String path, app.cloud.ProgressListener listener) throws BoxException {
        try {
            // Sends the file as a raw PUT body of fixed length, whereas the Box API uploads files
            // as a multipart POST.
            HttpURLConnection conn = open(session, "PUT", "/content", path, null);
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(file.length());
            OutputStream out = conn.getOutputStream();
            readAll(new FileInputStream(file), file.length(), listener, out);
            out.close();
            check(conn);
            return new JSONObject(new String(readAll(conn.getInputStream(), 0, null, null), "UTF-8"));
        } catch (BoxException e) {
            throw e;
        } catch (Exception e) {
            throw new BoxException(e.toString(), 0);
        }
    }

    static void download(BoxSession session, String path, File target, app.cloud.ProgressListener listener) throws BoxException {
        try {
            HttpURLConnection conn = open(session, "GET", "/content", path, null);
            check(conn);
            OutputStream out = new FileOutputStream(target);
            readAll(conn.getInputStream(), conn.getContentLengthLong(), listener, out);
            out.close();
        } catch (BoxException e) {
            throw e;
        } catch (Exception e) {
            throw new BoxException(e.toString(), 0);
        }
    }
}
