/*
 * Serves a small HTTP file manager over the device's external storage, with one handler that
 * receives every request and picks a branch by the decoded URI prefix and the HTTP method. Uploads
 * are parsed by hand from a multipart body: the filename and size fields and the file part's
 * headers are read from the first 16 KB chunk, and the file bytes are then streamed to disk.
 * Deleting, opening and downloading resolve client paths against the storage root and pass them
 * through isInsideStorageRoot first, while listing relies on the same kind of check inside
 * WifiUtils. Any other URI falls through to web assets bundled with the app, and most branches
 * build their output lazily inside an EntityTemplate.
 */
package com.fx.module.wifi;

import android.content.Context;
import android.os.Environment;

import com.fx.app.AppManager;

import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.FileEntity;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.json.JSONException;
import org.json.JSONObject;

class FileRequestHandler implements HttpRequestHandler {
    private static String documentRoot = Environment.getExternalStorageDirectory() + "";
    private static String uploadRoot = StoragePaths.getExternalStoragePath() + File.separator + "Upload/";
    /**
     * Size of every upload read. The first read must hold the filename and size fields and the
     * file part's headers, because those are parsed only from that chunk.
     */
    private static int bufferSize = 16 * 1024;

    public FileRequestHandler(Context context, int port) {
    }

    /**
     * 判断给定路径规范化后是否位于存储根目录之内。
     *
     * @param path 待检查的路径。
     * @return 位于存储根目录之内时返回true。
     */
    private static boolean isInsideStorageRoot(String path) {
        try {
            // Both paths are made canonical so that .. segments and symbolic links are resolved
            // before the comparison; a plain prefix test would accept R/../x.
            String root = new File(StoragePaths.getExternalStoragePath()).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator keeps a sibling such as /sdcard2 from matching a root of
            // /sdcard, so only the root itself or paths below it pass.
            String prefix = root.endsWith(File.separator) ? root : root + File.separator;
            return target.equals(root) || target.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so every caller refuses it.
            return false;
        }
    }

    /**
     * 查找第三个 "\r\n\r\n" 分隔符之后的位置，即上传文件数据的起始位置。
     *
     * @param buffer 请求数据的字节数组。
     * @return 文件数据开始的偏移量，未找到时返回0。
     */
    private int findHeaderEnd(final byte[] buffer) {
        int splashCount = 0; // 分割符计数器，初始化为0。
        // In the expected body, the first two blank-line separators end the headers of the
        // filename and size parts, so the third ends the file part's headers and i + 4 is the
        // first file byte.
        for (int i = 0; i < buffer.length - 4; i++) { // 遍历字节数组。
            if (buffer[i] == '\r' && buffer[i + 1] == '\n' && buffer[i + 2] == '\r'
                    && buffer[i + 3] == '\n') { // 检查 "\r\n\r\n" 分隔符。
                splashCount++; // 增加分割符计数。
            }
            if (splashCount == 3) { // 如果已找到第三个分隔符。
                return i + 4; // 返回偏移量。
            }
        }
        return 0; // 未找到，返回0。
    }

    /**
     * 读取HTTP请求的主体内容。
     *
     * @param request HTTP请求对象。
     * @return 请求主体的字符串表示。
     */
    private String readRequestBody(HttpRequest request) {
        String body = "";
        try {
            // 获取HttpEntityEnclosingRequest的实体内容输入流。
            InputStream postContent = ((HttpEntityEnclosingRequest ) request).getEntity()
                    .getContent();
            byte[] buffer = new byte[1024];
            int read = -1;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // 循环读取输入流直到结束。
            while ((read = postContent.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read); // 将读取的字节写入输出流。
            }
            // toString decodes the bytes with the platform default charset, not with a charset
            // taken from the request.
            body = outputStream.toString(); // 将输出流转换为字符串。
        } catch (IOException e) {
            // 捕获IO异常但不处理。
        }
        // On a read error this is an empty string, which the JSON parse in the caller then rejects
        // with a JSONException.
        return body; // 返回请求主体的字符串表示。
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context)
            throws IOException {
        String uri = "";
        try {
            // The whole URI is percent-decoded before any prefix match, so
            // /download?%2FDCIM%2Fa.jpg is handled as /download?/DCIM/a.jpg. URLDecoder also turns
            // + into a space, so a literal plus must arrive as %2B. If decoding fails, the URI
            // stays empty and falls to the asset page branch.
            uri = URLDecoder.decode(request.getRequestLine().getUri(), "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        String method = request.getRequestLine().getMethod();
        EntityTemplate templateEntity = null;

        if (uri.startsWith("/upload&") && method.equals("POST")) {
            // The first 13 characters are dropped. "/upload&" has 8, so the 5 characters after it
            // go as well, and the rest is the target folder relative to the storage root.
            String dstDir = uri.substring(13);
            HttpEntity httpEntity = ((HttpEntityEnclosingRequest ) request).getEntity();
            InputStream httpInput = httpEntity.getContent();
            httpEntity.getContentLength();
            byte[] allData = new byte[bufferSize];
            int bodyOffset = 0;
            // This is a single read of up to 16 KB, and len counts the bytes actually received.
            // The header text below is built from all of them but the last one.
            int len = httpInput.read(allData, bodyOffset, allData.length);
            String body = new String(allData, bodyOffset, len - 1);
            int errorCode = 0;
            // A first chunk with no Content-Type header cannot hold the file part's headers, so
            // the upload is rejected with ret 1 and no file is written.
            if (body.indexOf("Content-Type:") < 0) {
                errorCode = 1;
            }
            if (errorCode == 0) {
                OutputStream fileOutputStream = null;
                File file;
                String fName = "";
                String fContent = "\"\"";
                String filePath = "";
                long fileLen = 0;
                try {
                    // The first line of the body is the multipart boundary. Its length is used
                    // later to size the trailer that follows the file bytes.
                    String splash = body.substring(0, body.indexOf("\r\n"));
                    int fIndex = body.indexOf("name=");
                    int vIndex = body.indexOf("\r\n\r\n");
                    if (fIndex < 0 || vIndex < 0) {
                        throw new Exception("paramError");
                    }
                    // name= is followed by a quote, hence the + 6, and vIndex - 1 drops the
                    // closing quote, so name="size" followed by a blank line yields size.
                    String name = body.substring(fIndex + 6, vIndex - 1);
                    int head = vIndex + 4;
                    int tail = body.indexOf("\r\n", head);
                    if (tail < 0) {
                        throw new Exception("paramError");
                    }
                    // The first field may be filename or size. Any other name is parsed as the
                    // size, and a non-numeric value throws into the catch below, giving ret 1.
                    if (name.equals("filename")) {
                        fName = body.substring(head, tail);
                    } else {
                        fileLen = Long.parseLong(body.substring(head, tail));
                    }
                    // The second field is searched for after the first value, so the two fields
                    // may come in either order.
                    fIndex = body.indexOf("name=", tail);
                    vIndex = body.indexOf("\r\n\r\n", fIndex);
                    if (fIndex < 0 || vIndex < 0) {
                        throw new Exception("paramError");
                    }
                    name = body.substring(fIndex + 6, vIndex - 1);
                    head = vIndex + 4;
                    tail = body.indexOf("\r\n", head);
                    if (tail < 0) {
                        throw new Exception("paramError");
                    }
                    if (name.equals("filename")) {
                        fName = body.substring(head, tail);
                    } else if (name.equals("size")) {
                        fileLen = Long.parseLong(body.substring(head, tail));
                    }
                    // Without a filename nothing is written and the client gets ret 1.
                    if (AppCommonUtil.isEmpty(fName)) {
                        throw new Exception("paramError");
                    }
                    fContent = dstDir + File.separator + fName;
                    vIndex = body.indexOf("\r\n\r\n", tail);
                    bodyOffset = findHeaderEnd(allData);
                    // The target is the storage root plus the folder and filename from the
                    // request. The canonical check rejects a folder or name whose .. segments
                    // would leave the root.
                    String targetPath = StoragePaths.getExternalStoragePath() + fContent;
                    if (!isInsideStorageRoot(targetPath)) {
                        throw new Exception("paramError");
                    }
                    // The file is created at the path FileUtils2.getUniquePath returns for the
                    // target, and that same path is what the catch deletes.
                    filePath = FileUtils2.getUniquePath(targetPath);
                    file = new File(filePath);
                    fileOutputStream = new FileOutputStream(file);
                    int bodyLen = len - bodyOffset;
                    int dataLen = bodyLen - 2;
                    // bodyLen counts the bytes after the file part's headers in the first chunk.
                    // The file fits in this chunk when fileLen leaves room for the closing CRLF,
                    // the boundary and four more bytes. For example, len 600, offset 300 and a
                    // 40-byte boundary give 300 - 2 - 40 - 4 = 254, so a 200-byte file is written
                    // at once and its trailer is skipped.
                    if (fileLen <= dataLen - splash.length() - 4) {
                        fileOutputStream.write(allData, bodyOffset, (int) fileLen);
                    } else {
                        // Otherwise the file spans several reads, and total counts the
                        // file-section bytes received so far. Whole chunks are written until total
                        // passes fileLen, and the excess d is then the trailer. For example, with
                        // fileLen 20000, a first chunk of 16384 bytes at offset 300 writes 16084
                        // bytes. A final 3962-byte read makes total 20046 and d 46 for a 40-byte
                        // boundary, so 3916 bytes are written, 20000 in all.
                        long total = bodyLen;
                        while (len != -1) {
                            if (total > fileLen) {
                                long d = total - fileLen;
                                // The tail is trimmed only when the excess is at most the boundary
                                // plus six bytes and is shorter than the chunk; otherwise nothing
                                // from this chunk is written.
                                if (d <= (splash.length() + 2 + 4) && d < len - bodyOffset) {
                                    fileOutputStream.write(allData, bodyOffset, len - bodyOffset - (int) d);
                                }
                            } else {
                                fileOutputStream.write(allData, bodyOffset, len - bodyOffset);
                            }
                            len = httpInput.read(allData, 0, bufferSize);
                            total += len;
                            // Later reads fill the buffer from index 0, so the offset resets after
                            // the first pass.
                            bodyOffset = 0;
                        }
                    }
                    fileOutputStream.flush();
                } catch (Exception e) {
                    // The partly written file is removed. filePath is still empty if the failure
                    // came before a path was chosen.
                    new File(filePath).delete();
                    errorCode = 1;
                    if (e.getCause() != null && e.getCause().getMessage() != null) {
                        // ENAMETOOLONG in the cause's message marks a file name the system
                        // rejected as too long, which is reported as ret 2. Other failures give
                        // ret 1, and success gives ret 0.
                        if (e.getCause().getMessage().contains("ENAMETOOLONG")) {
                            errorCode = 2;
                        }
                    }
                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                }
            }
            JSONObject retJson = new JSONObject();
            try {
                retJson.put("ret", errorCode);
            } catch (JSONException e) {
            }
            // The reply JSON is complete before the entity is built, and writeTo only writes that
            // finished string when the response is sent.
            templateEntity = new EntityTemplate(new ContentProducer() {
                @Override
                public void writeTo(final OutputStream outstream) throws IOException {
                    OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                    writer.write(retJson.toString());
                    writer.flush();
                }
            });
            response.setHeader("Context-Type", "application/json");
            response.setEntity(templateEntity);
        } else if (uri.startsWith("/list&") && method.equals("GET")) {
            final String ruri = uri;
            templateEntity = new EntityTemplate(new ContentProducer() {
                @Override
                public void writeTo(final OutputStream outstream) throws IOException {
                    // The listing is built inside writeTo, so the folder is read only when the
                    // response body is written. substring(11) drops "/list&" (6 characters) and
                    // the 5 after it.
                    String dir = ruri.substring(11);
                    String files = WifiUtils.listFiles(dir);
                    OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                    writer.write(files);
                    writer.flush();
                }
            });
            response.setHeader("Context-Type", "application/json");
            response.setEntity(templateEntity);
        } else if (uri.startsWith("/del&") && method.equals("DELETE")) {
            final String ruri = uri;
            // The deletion runs inside writeTo, so nothing is removed until the response body is
            // written.
            templateEntity = new EntityTemplate(new ContentProducer() {
                @Override
                public void writeTo(final OutputStream outstream) throws IOException {
                    // substring(10) drops "/del&" (5 characters) and the 5 after it, and the rest
                    // is taken relative to the storage root.
                    String delfile = ruri.substring(10);
                    delfile = StoragePaths.getExternalStoragePath() + delfile;
                    File delf = new File(delfile);
                    boolean ok = true;
                    // A path outside the root reports failed without touching anything. Folders
                    // and files go through different FileUtils2 calls.
                    if (!isInsideStorageRoot(delfile))
                        ok = false;
                    else if (delf.isDirectory())
                        ok = FileUtils2.deleteDirectory(delf);
                    else
                        ok = FileUtils2.deleteFileOnly(delfile);
                    JSONObject retJson = new JSONObject();
                    try {
                        // Here ret is a string, success or failed, unlike the number the upload
                        // branch returns.
                        retJson.put("ret", ok ? "success" : "failed");
                    } catch (JSONException e) {
                    }
                    OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                    writer.write(retJson.toString());
                    writer.flush();
                }
            });
            response.setHeader("Context-Type", "application/json");
            response.setEntity(templateEntity);
        } else if (uri.startsWith("/del&") && method.equals("POST")) {
            JSONObject jsonRoot;
            try {
                String bodyContent = readRequestBody(request);
                jsonRoot = new JSONObject(bodyContent);
                String sep = jsonRoot.getString("sep");
                String filenames = jsonRoot.getString("files");
                // String.split treats sep as a regular expression, so a separator such as | or .
                // only splits literally if it arrives escaped.
                String[] delfiles = filenames.split(sep);
                for (String pathFile : delfiles) {
                    // Empty pieces, such as those from two separators in a row, and paths that
                    // leave the storage root are skipped without any report.
                    if (AppCommonUtil.isEmpty(pathFile))
                        continue;
                    String delfile = StoragePaths.getExternalStoragePath() + pathFile;
                    if (!isInsideStorageRoot(delfile))
                        continue;
                    FileUtils2.deleteFileOnly(delfile);
                }
            } catch (JSONException e1) {
                // A malformed body is only logged, and the reply below still says success.
                e1.printStackTrace();
            }
            
            templateEntity = new EntityTemplate(new ContentProducer() {
                @Override
                public void writeTo(final OutputStream outstream) throws IOException {
                    JSONObject retJson = new JSONObject();
                    try {
                        // ret is success whatever was or was not deleted.
                        retJson.put("ret", "success");
                    } catch (JSONException e) {
                    }
                    OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                    writer.write(retJson.toString());
                    writer.flush();
                }
            });
            response.setHeader("Context-Type", "application/json");
            response.setEntity(templateEntity);
        } else if (uri.startsWith("/icons")) {
            final String ruri = uri;
            templateEntity = new EntityTemplate(new ContentProducer() {
                @Override
                public void writeTo(final OutputStream outstream) throws IOException {
                    InputStream in = null;
                    Context context = AppManager.getInstance().getContext();
                    in = context.getAssets().open("web" + ruri);
                    if (in != null) {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        try {
                            while (true) {
                                if ((len = in.read(buffer)) == -1) {
                                    break;
                                }
                                outstream.write(buffer, 0, len);
                            }
                        } catch (IOException e) {
                        }
                        in.close();
                        outstream.flush();
                    }
                }
            });
            response.setHeader("Context-Type", "image/png");
            response.setEntity(templateEntity);
        } else if (uri.startsWith("/open?")) {
            // /open? accepts any method, while /download? below requires GET. Both send the raw
            // file through FileEntity and answer 403 with no body for paths outside the storage
            // root.
            String filePath = uri.substring("/open?".length());
            filePath = StoragePaths.getExternalStoragePath() + filePath;
            if (!isInsideStorageRoot(filePath)) {
                response.setStatusCode(HttpStatus.SC_FORBIDDEN);
                return;
            }
            File openFile = new File(filePath);
            FileEntity body = new FileEntity(openFile);
            response.setEntity(body);
        } else if (uri.startsWith("/download?") && method.equals("GET")) {
            String filePath = uri.substring("/download?".length());
            filePath = StoragePaths.getExternalStoragePath() + filePath;
            if (!isInsideStorageRoot(filePath)) {
                response.setStatusCode(HttpStatus.SC_FORBIDDEN);
                return;
            }
            File openFile = new File(filePath);
            FileEntity body = new FileEntity(openFile);
            response.setEntity(body);
        } else {
            // Any other URI is served as a bundled web page, and loadAssetPage maps / to
            // index.html.
            final String ruri = uri;
            templateEntity = new EntityTemplate(new ContentProducer() {
                @Override
                public void writeTo(final OutputStream outstream) throws IOException {
                    Context context = AppManager.getInstance().getContext();
                    String pageString = WifiUtils.loadAssetPage(context, ruri);
                    OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                    writer.write(pageString);
                    writer.flush();
                }
            });
            response.setHeader("Context-Type", "text/html");
            response.setEntity(templateEntity);
        }
    }
}
