/*
 * Runs document conversions against a remote conversion platform and reports progress to the
 * caller through an Android Handler. Both conversion paths follow the same sequence: upload the
 * local file (skipped for a URL source when converting to PDF), submit a convert task, poll until
 * it finishes, download the result, then copy it into a public Export or Create folder. The fields
 * carry state between these steps. uploadFile sets docId, submitConvert reads it and sets taskId,
 * waitForConvert reads taskId and replaces docId with the converted document, and download reads
 * that docId. The steps must therefore run in exactly this order on one instance. canExport is a
 * separate static check that tries to open a PDF locally.
 */
package app.convert;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.rms.RMSManager;
import com.fx.app.AppManager;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.security.aip.AipProtectionManager;
import com.fx.util.log.AndroidLogger;

import app.document.FileUtils2;
import app.document.StoragePaths;
import app.download.WebHelper;
import app.hash.Md5Hasher;
import app.util.AppCommonUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance runs one job at a time. Starting a new job overwrites taskId, docId, platformUrl
 * and the cancel flag, so two jobs on one instance would corrupt each other.
 */
public class OnlineConverter {
    /**
     * Id of the server convert task. Set by submitConvert and read by waitForConvert.
     */
    private String taskId;
    /**
     * Base URL of the platform. It is reloaded from service config at the start of each job, and
     * every request URL is built from it.
     */
    private String platformUrl;
    /**
     * Cancel flag: 1 means cancelled, 0 means running. The run methods check it between steps and
     * return without sending any message when it is 1.
     */
    private int cancelled;
    /**
     * Receives what 0 progress messages (arg1 is a percentage), what 1 on success (obj is the
     * saved result) and what 2 on any failure.
     */
    private Handler handler;
    /**
     * Holds the uploaded document id after uploadFile and the converted document id after
     * waitForConvert.
     */
    String docId;

    public OnlineConverter(Handler handler) {
        this.handler = handler;
    }

    /**
     * Converts a PDF to another format and reports progress at 10, 40, 60 and 80 percent. The
     * target format is picked from the extension of toPath, and the password is sent with both the
     * upload and the submit. Any step that returns non-zero throws, which ends in a single what 2
     * message.
     */
    private void runExport(final String fromPath, final String toPath, final String password) {
        this.platformUrl = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getApiHost(), "fcp_platform_url");
        AndroidLogger.debug("jdoe", String.format("2 Convert, startExport item-name: %s\nitem-path :%s\nitem-frompath: %s", toPath, toPath, fromPath));
        this.cancelled = 0;
        try {
            // If no user token can be obtained, the literal "android" is used instead. download
            // then detects that value and adds a signature.
            String accessToken = AppZalteroAccount.fromModuleManager().waitForAccessToken();
            if (AppCommonUtil.isEmpty(accessToken)) {
                accessToken = "android";
            }

            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 10;
            handler.sendMessage(msg);
            if (this.cancelled == 1) {
                return;
            }

            // Example: toPath ending in ".xlsx" gives type 14. An unknown extension gives 0 and is
            // still submitted.
            int type = this.getExportType(FileUtils2.getExtension(toPath));
            int status = uploadFile(fromPath, password, accessToken);
            if (status != 0) {
                throw new Exception("upload failed");
            }

            msg = new Message();
            msg.what = 0;
            msg.arg1 = 40;
            this.handler.sendMessage(msg);
            if (this.cancelled == 1) {
                return;
            }

            // The source URL is passed as null, so submitConvert sends the docId from the upload
            // rather than a url.
            status = submitConvert(accessToken, (String) null, password, type);
            if (status != 0) {
                throw new Exception("submit failed");
            }

            msg = new Message();
            msg.what = 0;
            msg.arg1 = 60;
            this.handler.sendMessage(msg);
            if (this.cancelled == 1) {
                return;
            }

            status = waitForConvert(accessToken);
            // Cancellation is checked before the status here. A cancel during polling makes
            // waitForConvert return 1, and this check turns that into a silent return instead of a
            // failure message.
            if (this.cancelled == 1) {
                return;
            }
            if (status != 0) {
                throw new Exception("convert failed");
            }

            msg = new Message();
            msg.what = 0;
            msg.arg1 = 80;
            this.handler.sendMessage(msg);
            if (this.cancelled == 1) {
                return;
            }

            status = download(toPath, accessToken);
            if (status != 0) {
                throw new Exception("download failed");
            }

            if (this.cancelled == 1) {
                return;
            }

            // On Android R and later, the file goes through FileUtils2.saveToDownloads and the
            // success message carries the returned Uri. On older versions it is copied under the
            // app download path and the message carries a String path. Handler code must accept
            // both types of obj.
            msg = new Message();
            File from = null;
            File to=null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                from = new File(toPath);
                FileUtils2.SaveRequest saveRequest= new FileUtils2.SaveRequest();
                saveRequest.fileName = from.getName();
                saveRequest.filePath = toPath;
                saveRequest.subDir ="/Export/";
                Uri result = FileUtils2.saveToDownloads(AppManager.getInstance().getContext(), saveRequest);
                // The temporary download at toPath is deleted whether or not the save succeeded.
                from.delete();
                if(result != null){
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }else {
                    throw new Exception("save to Downloads faild.");
                }
            }else {
                from = new File(toPath);
                to = new File(StoragePaths.getDownloadZalteroPath()+"/Export/" +FileUtils2.getFileName(toPath));
                // obj is filled before the copy, but the message is only sent when the copy
                // succeeds.
                msg.obj = to.getPath();

                boolean result = FileUtils2.copyFile(from, to);
                from.delete();
                if(result){
                    msg.what = 1;
                    handler.sendMessage(msg);
                }else {
                    throw new Exception("save to Downloads faild.");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // A fresh Message is used here because the progress message sent earlier belongs to
            // the Handler queue.
            Message msg = new Message();
            msg.what = 2;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Converts a local file or a web URL into a PDF, reporting progress at 10, 20 (local files
     * only), 40 and 70 percent. The result is saved under a Create folder rather than Export.
     */
    private void runConvertToPdf(final String fromPath, final String toPath, final String sourceUrl) {
        // taskId is cleared so a failed submit cannot let waitForConvert poll the previous job's
        // task.
        this.taskId = "";
        this.platformUrl = ServiceConfigManager.getInstance().getUrlByKey(AppZalteroAccount.fromModuleManager().getApiHost(), "fcp_platform_url");
        this.cancelled = 0;
        // Stays 0 for URL sources, which is harmless because submitConvert replaces the type with
        // 21 whenever a URL is given.
        int convertType = 0;
        Message msg = new Message();
        int status = 1;

        AndroidLogger.debug("jdoe", String.format("3 Convert, ToPdf from:%s\nto %s, url = %s", fromPath, toPath, sourceUrl));

        try {
            String accessToken = AppZalteroAccount.fromModuleManager().waitForAccessToken();
            if (AppCommonUtil.isEmpty(accessToken)) {
                accessToken = "android";
            }

            msg = new Message();
            msg.what = 0;
            msg.arg1 = 10;
            handler.sendMessage(msg);
            if (cancelled == 1) {
                return;
            }

            // A local file is uploaded first; a URL source is submitted directly
            if (AppCommonUtil.isEmpty(sourceUrl)) {
                // Example: "report.pptx" gives 19. An unsupported extension gives -1, which is
                // still uploaded and submitted, leaving the server to reject it.
                convertType = getConvertType(FileUtils2.getExtension(fromPath));
                status = uploadFile(fromPath, (String) null, accessToken);
                if (status != 0) {
                    throw new Exception("upload failed");
                }

                // Progress messages in this method leave what at its default of 0, so the Handler
                // treats them the same as the explicitly set ones in runExport.
                msg = new Message();
                msg.arg1 = 20;
                handler.sendMessage(msg);
                if (cancelled == 1) {
                    return;
                }
            }

            // The password is always null here, so no password field is sent for conversions to
            // PDF.
            status = submitConvert(accessToken, sourceUrl, null, convertType);
            if (status != 0) {
                throw new Exception("submit failed");
            }

            msg = new Message();
            msg.arg1 = 40;
            handler.sendMessage(msg);
            if (cancelled == 1) {
                return;
            }

            status = waitForConvert(accessToken);
            if (status != 0) {
                throw new Exception("convert failed");
            }

            msg = new Message();
            msg.arg1 = 70;
            handler.sendMessage(msg);
            if (cancelled == 1) {
                return;
            }

            File from;
            File to;
            status = download(toPath, accessToken);
            if (status != 0) {
                throw new Exception("download failed");
            }
            // Same save step as in runExport, using the Create subfolder.
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.R){
                msg = new Message();
                from = new File(toPath);
                FileUtils2.SaveRequest saveRequest= new FileUtils2.SaveRequest();
                saveRequest.fileName = from.getName();
                saveRequest.filePath = toPath;
                saveRequest.subDir ="/Create/";

                Uri result = FileUtils2.saveToDownloads(AppManager.getInstance().getContext(), saveRequest);
                from.delete();
                if(result != null){
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }else
                    throw new Exception("save to Downloads faild.");
            }else {
                msg = new Message();
                from = new File(toPath);
                to = new File(StoragePaths.getDownloadZalteroPath()+ "/Create/" +FileUtils2.getFileName(toPath));
                msg.obj = to.getPath();

                boolean result = FileUtils2.copyFile(from, to);
                from.delete();
                if(result){
                    msg.what = 1;
                    handler.sendMessage(msg);
                }else
                    throw new Exception("save to Downloads faild.");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            msg = new Message();
            msg.what = 2;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Only sets the flag. A request already in progress finishes, and the job stops at the next
     * check.
     */
    public void cancel() {
        this.cancelled = 1;
    }

    /**
     * Behaves exactly like cancel.
     */
    public void stop() {
        this.cancelled = 1;
    }

    /**
     * Runs the whole job synchronously, including network calls and sleeps of 5 seconds or more,
     * so it must be called off the main thread.
     */
    public void convertToPdf(final String fromPath, final String toPath, final String sourceUrl) {
        this.runConvertToPdf(fromPath, toPath, sourceUrl);
    }

    /**
     * Runs the export without any prior canExport check. It is just as blocking as convertToPdf.
     */
    public void exportPdfToNoCheck(final String fromPath, final String toPath, final String password) {
        AndroidLogger.debug("jdoe", "======= ExportPdfToNoCheck");
        this.runExport(fromPath, toPath, password);
    }

    /**
     * Posts a JSON convert request and stores the returned taskid. It returns 0 only on HTTP 200
     * with ret "0", and 1 for every other outcome, including exceptions. A local source sends
     * {"documents":[{"docid":...,"password":...}]}, while a URL source sends {"url":...} and
     * ignores the documents array.
     */
    public int submitConvert(String accessToken, String sourceUrl, String password, int type) {
        try {
            JSONObject object = new JSONObject();
            // docid is only added for local sources. For those, uploadFile must already have set
            // docId, otherwise the request carries a null docid.
            if (AppCommonUtil.isEmpty(sourceUrl)) {
                object.put("docid", this.docId);
            }

            if (!AppCommonUtil.isEmpty(password)) {
                object.put("password", password);
            }

            JSONArray array = new JSONArray();
            array.put(object);
            JSONObject param = new JSONObject();
            if (!AppCommonUtil.isEmpty(sourceUrl)) {
                param.put("url", sourceUrl);
                // Any type passed in is overridden to 21 for URL sources, the same value
                // getConvertType gives for html.
                type = 21;
            } else {
                param.put("documents", array);
            }

            // The access token travels in the query string. platformUrl is concatenated into the
            // format string, so a literal % in it would break String.format.
            String url = String.format(this.platformUrl + "/platform/api/doc/convert?access_token=%s&type=%d", accessToken, type);
            // Only the part before '?' is logged, which keeps the access token out of the log.
            AndroidLogger.debug("jdoe", String.format("Convert, submit URL== %s", url.substring(0, url.indexOf('?'))));
            HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.connect();
            OutputStreamWriter os = null;

            // The writer is closed inside the try and again in finally, so the request body is
            // ended before the response code is read.
            try {
                os = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                os.append(param.toString());
                os.flush();
                os.close();
            } finally {
                if (os != null) {
                    os.close();
                }

            }

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = null;

                try {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuffer buffer = new StringBuffer();

                    String line;
                    while((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }

                    JSONObject result = new JSONObject(buffer.toString());
                    AndroidLogger.debug("jdoe", String.format("Convert, submit result: %s", result));
                    // ret is read as a string. A missing ret or data throws a JSONException and
                    // ends in the return of 1.
                    if (result.getString("ret").equals("0")) {
                        this.taskId = result.getJSONObject("data").getString("taskid");
                        return 0;
                    }
                } finally {
                    if (reader != null) {
                        reader.close();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 1;
    }

    /**
     * Maps a target extension, case-insensitively, to the platform's export type. Known values are
     * docx 11, xls/xlsx 14, ppt/pptx 22, html 15, txt 5, zip 6, rtf 25 and doc 26, and anything
     * else gives 0. For example "PPTX" fails the docx and xls tests, matches the ppt/pptx test,
     * and returns 22.
     */
    public int getExportType(String extension) {
        if (extension.equalsIgnoreCase("docx")) {
            return 11;
        } else if (!extension.equalsIgnoreCase("xls") && !extension.equalsIgnoreCase("xlsx")) {
            if (!extension.equalsIgnoreCase("ppt") && !extension.equalsIgnoreCase("pptx")) {
                if (extension.equalsIgnoreCase("html")) {
                    return 15;
                } else if (extension.equalsIgnoreCase("txt")) {
                    return 5;
                } else if (extension.equalsIgnoreCase("zip")) {
                    return 6;
                } else if (extension.equalsIgnoreCase("rtf")) {
                    return 25;
                } else if (extension.equalsIgnoreCase("doc")) {
                    return 26;
                } else {
                    return 0;
                }
            } else {
                return 22;
            }
        } else {
            return 14;
        }
    }

    /**
     * Maps a source extension, case-insensitively, to the type used when converting to PDF. The
     * values are doc/docx 16, xls/xlsx 18, ppt/pptx 19 and txt 20, then jpg, png, bmp, gif, tiff
     * and jpx 1, and html, htm and shtml 21.
     */
    public int getConvertType(String extension) {
        if (!extension.equalsIgnoreCase("doc") && !extension.equalsIgnoreCase("docx")) {
            if (!extension.equalsIgnoreCase("xls") && !extension.equalsIgnoreCase("xlsx")) {
                if (!extension.equalsIgnoreCase("ppt") && !extension.equalsIgnoreCase("pptx")) {
                    if (extension.equalsIgnoreCase("txt")) {
                        return 20;
                    } else if (!extension.equalsIgnoreCase("jpg") && !extension.equalsIgnoreCase("png") && !extension.equalsIgnoreCase("bmp") && !extension.equalsIgnoreCase("gif") && !extension.equalsIgnoreCase("tiff") && !extension.equalsIgnoreCase("jpx")) {
                        // Reached only after every office, text and image test has failed. For
                        // example "htm" gives 21 and "csv" gives -1.
                        return !extension.equalsIgnoreCase("html") && !extension.equalsIgnoreCase("htm") && !extension.equalsIgnoreCase("shtml") ? -1 : 21;
                    } else {
                        return 1;
                    }
                } else {
                    return 19;
                }
            } else {
                return 18;
            }
        } else {
            return 16;
        }
    }

    // Polls the task every 5 seconds until the conversion reaches 100 percent
    private int waitForConvert(String accessToken) {
        try {
            String url = String.format(this.platformUrl + "/platform/api/task?access_token=%s&taskid=%s", accessToken, this.taskId);
            AndroidLogger.debug("jdoe", String.format("Convert, (--check convert--) : %s", url.substring(0, url.indexOf('?'))));
            JSONObject json;
            JSONObject data;

            do {
                // The sleep comes before each request, so even a finished task takes at least 5
                // seconds. There is no upper limit on the number of polls.
                Thread.sleep(5000L);
                String result = WebHelper.httpGet(url, null, null);
                if (AppCommonUtil.isEmpty(result)) {
                    return 1;
                }

                json = new JSONObject(result);
                // A ret above 1 means failure, while 0 and 1 keep polling. Cancellation is noticed
                // here at most every 5 seconds.
                if (json.getInt("ret") > 1 || this.cancelled == 1) {
                    return 1;
                }
                AndroidLogger.debug("jdoe", String.format("Convert, check json data %s", json.toString()));
                data = json.getJSONObject("data");
                // getJSONObject throws instead of returning null when data is missing, so in
                // practice that case reaches the catch and returns 1.
                if (data == null) {
                    return 1;
                }
            } while(data.getInt("percentage") != 100);

            // The converted document's id replaces the uploaded one, so the following download
            // fetches the output rather than the source.
            this.docId = json.getJSONObject("data").getString("docid");
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 1;
        }
    }

    /**
     * Downloads the converted document into destPath. WebHelper.downloadToFile reports success as
     * 1, and this method maps that to its own success code 0. Every other result maps to 1.
     */
    private int download(String destPath, String accessToken) {
        try {
            String url = String.format(this.platformUrl + "/platform/api/download?access_token=%s&docid=%s", accessToken, this.docId);
            // Requests without a user token are signed with an MD5 of token, document id and salt
            if (accessToken.equals("android")) {
                // The signature is the MD5 of the token, the docId and a fixed suffix concatenated
                // in that order. The server must compute the same string for the download to be
                // accepted.
                String body = accessToken + this.docId + "YOUR_SIGN_SALT";
                String sign = Md5Hasher.hashString(body);
                AndroidLogger.debug("jdoe", String.format("Convert, Download business_Token, md5 encode: %s", sign));
                url = String.format("%s&sign=%s", url, sign);
            }

            AndroidLogger.debug("jdoe", String.format("Convert, Download URL == %s", url.substring(0, url.indexOf('?'))));
            int status = WebHelper.downloadToFile(url, destPath, null);
            AndroidLogger.debug("jdoe", String.format("Convert, Download result %s", status));
            if (status == 1) {
                return 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return 1;
    }

    // Returns 0 when exportable, 4 for protected or unloadable documents, otherwise an error code
    public static int canExport(String path) {
        AndroidLogger.debug("jdoe", String.format("Convert, canExport "));
        // rtn starts at 4 so that a PDFException thrown from the constructor or from load also
        // reports 4.
        PDFDoc doc = null;
        int rtn = 4;

        try {

            doc = new PDFDoc(path);
            rtn = doc.load(null);
            // Load results 4 and 5 both report 4. On a successful load of 0, any RMS type other
            // than -1 or any AIP label also reports 4, and only an unprotected document returns 0.
            if (rtn != 5 && rtn != 4) {
                if (rtn == 0) {
                    if (RMSManager.getRMSType(doc) != -1 || AipProtectionManager.hasLabel(doc)) {
                        return 4;
                    }

                    return rtn;
                } else {
                    // Other load errors are remapped: 2 becomes 101, 3 becomes 6, and any other
                    // non-zero code becomes 102.
                    return rtn == 2 ? 101 : (rtn == 3 ? 6 : 102);
                }
            } else {
                return 4;
            }
        } catch (PDFException ex) {
            rtn = 4;
            ex.printStackTrace();
        }

        return rtn;
    }

    /**
     * Streams the file as a multipart/form-data POST with a file part, an empty fileIndex part and
     * an optional password part, then stores the returned docid. It returns 0 on success and 1
     * otherwise.
     */
    private int uploadFile(String filePath, String password, String accessToken) {
        DataOutputStream out = null;
        long uploaded = 0L;

        // The boundary's length is built into the fixed constant 24 used for the content length
        // below. Changing the boundary means changing that constant as well.
        String BOUNDARY = "aifudao7816510d1hq";

        try {
            String url = String.format(this.platformUrl + "/platform/api/doc?access_token=%s", accessToken);
            AndroidLogger.debug("jdoe", String.format("Convert, uploadFile URL== %s", url.substring(0, url.indexOf('?'))));
            File srcFile = new File(filePath);
            StringBuilder sb = new StringBuilder();
            sb.append("--" + BOUNDARY + "\r\n");
            sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + FileUtils2.getFileName(filePath) + "\"" + "\r\n");
            sb.append("Content-Type: application/octet-stream\r\n\r\n");
            StringBuilder param = new StringBuilder();
            param.append("--" + BOUNDARY + "\r\n");
            // fileIndex is sent with an empty value.
            param.append("Content-Disposition: form-data; name=\"fileIndex\"" + "\r\n\r\n\r\n");
            if (!AppCommonUtil.isEmpty(password)) {
                param.append("--" + BOUNDARY + "\r\n");
                param.append("Content-Disposition: form-data; name=\"password\"" + "\r\n\r\n" + password + "\r\n");
            }

            param.append("\r\n\r\n");
            // The password is masked with *** before logging. The unmasked param is still what
            // gets sent.
            String loggedParam = AppCommonUtil.isEmpty(password) ? param.toString() : param.toString().replace(password, "***");
            AndroidLogger.debug("jdoe", String.format("param: (\n%s)", loggedParam));
            HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            // Header and trailer sizes are measured with the same getBytes() used when writing
            // them. setFixedLengthStreamingMode needs the exact total, and a mismatch makes the
            // write or the request fail. Example: a 1000-byte file with a 120-byte header and a
            // 60-byte trailer gives 24 + 1000 + 120 + 60 = 1204.
            int startBytes = sb.toString().getBytes().length;
            int endBytes = param.toString().getBytes().length;
            // 24 is the length of the closing boundary line
            int requestContentLen = 24 + (int)srcFile.length() + startBytes + endBytes;
            // The length is an int, so the file size plus headers has to fit within
            // Integer.MAX_VALUE.
            connection.setFixedLengthStreamingMode(requestContentLen);
            connection.setRequestProperty("Content-Length", "" + requestContentLen);
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            connection.setUseCaches(false);
            out = new DataOutputStream(connection.getOutputStream());
            out.flush();
            out.write(sb.toString().getBytes());
            uploaded = 0L;
            RandomAccessFile in = new RandomAccessFile(srcFile, "r");

            try {
                // The file is sent in chunks of up to 1024 bytes, seeking to the uploaded offset
                // each time. Example: a 2500-byte file is sent as 1024, 1024 and then 452 bytes,
                // where the last read is limited to the remaining length.
                while(uploaded < srcFile.length()) {
                    byte[] data = new byte[1024];
                    in.seek(uploaded);
                    int bytesLen = 0;
                    if (1024L + uploaded > srcFile.length()) {
                        bytesLen = in.read(data, 0, (int)(srcFile.length() - uploaded));
                    } else {
                        bytesLen = in.read(data, 0, 1024);
                    }

                    out.write(data, 0, bytesLen);
                    out.flush();
                    uploaded += (long)bytesLen;
                }
            } finally {
                in.close();
            }

            // The trailer comes after the file bytes, and the closing boundary line is written
            // last, as multipart framing requires.
            out.write(param.toString().getBytes());
            out.write(("--" + BOUNDARY + "--\r\n").getBytes());
            out.flush();
            out.close();
            int resCode = connection.getResponseCode();
            AndroidLogger.debug("jdoe", "Code: " + resCode);
            if (resCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = null;

                try {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuffer buffer = new StringBuffer();

                    String line;
                    while((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }

                    JSONObject json = new JSONObject(buffer.toString());
                    AndroidLogger.debug("jdoe", String.format("Convert, uploadFile result: %s", json));
                    if (json.getString("ret").equals("0")) {
                        JSONObject dataJson = json.getJSONObject("data");
                        this.docId = dataJson.getString("docid");
                        return 0;
                    }
                } finally {
                    if (reader != null) {
                        reader.close();
                    }

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return 1;
    }
}
