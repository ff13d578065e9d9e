/*
 * Runs a document through a remote conversion service in five blocking stages: upload the file,
 * submit a conversion job, poll until the job finishes, download the result into the cache folder,
 * then copy it to the output path. startExport drives the stages, and they share state through
 * fields: uploadFile stores docId, submitConvert reads it and stores taskId, checkConvert polls
 * with taskId and replaces docId with the result's id, and downloadResult reads that, so the
 * stages must run in this order. Progress reaches the Handler as what=0 with arg1 as a percentage
 * (10, 40, 60, 80), success as what=1 and failure as what=2. The callback is invoked only when a
 * run stops because cancel() was called, and it then carries code 3.
 */
package com.fx.module.ocr;

import android.os.Handler;
import android.os.Message;

import com.zaltero.uiextensions.UIExtensionsManager;
import com.fx.app.AppManager;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.cpdf.ServiceConfigManager;
import com.fx.util.log.AndroidLogger;

import app.hash.Md5Hasher;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.download.WebHelper;
import app.util.AppCommonUtil;
import app.cloud.CloudTaskPanel;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineConverter {
    /**
     * Cancel flag, 0 or 1; cancel() sets it to 1, startExport resets it to 0 at the start of each
     * run and reads it between stages.
     */
    private int cancelled;
    private UIExtensionsManager uiManager;
    /**
     * Job id returned by submitConvert and used by checkConvert's polling query.
     */
    private String taskId;
    /**
     * Holds the uploaded document's id after uploadFile and the converted result's id after
     * checkConvert; downloadResult uses the second.
     */
    String docId;
    /**
     * Base URL of the conversion platform; it is assigned only in startExport, and every request
     * URL in the helper methods is built on it.
     */
    private String serverUrl;
    /**
     * Receives every progress, success and failure message posted by startExport.
     */
    private Handler handler;

    public OnlineConverter(Handler handler) {
        this.handler = handler;
    }
    /**
     * Runs the whole pipeline on the calling thread; each helper returns 0 on success and 1 on
     * failure, and a non-zero result is turned into an exception so all failures end in the same
     * what=2 message.
     */
    private void startExport(String inFilePath, String outFilePath, String pwd, Map<String,Object> configMap, ResultCallback<FmParams, Void, Void> callback) {
        ServiceConfigManager mgr = ServiceConfigManager.getInstance();
        // Looks up the platform base URL in the service configuration, keyed by the account's API
        // host and the "fcp_platform_url" key.
        serverUrl = mgr.getUrlByKey(AppZalteroAccount.fromModuleManager().getApiHost(), "fcp_platform_url");
        // result code reported to the callback when the conversion was cancelled
        Integer cancelCode = 3;
        String itemName = outFilePath;
        AndroidLogger.debug("ocrlog", String.format("2 Convert, startExport item-name: %s\n" +
                "item-path :%s\n" +
                "item-frompath: %s",itemName,outFilePath,inFilePath));

        // Reset so that a cancel from an earlier run does not abort this one.
        this.cancelled = 0;
        int ret = 0;
        try {
            String token = AppZalteroAccount.fromModuleManager().waitForAccessToken();
            // An empty token falls back to the literal "android"; downloadResult checks for that
            // value and then adds a signature to its request.
            final String BUSINESS_TOKEN = AppCommonUtil.isEmpty(token)?"android":token;

            // A fresh Message is built for every send, because a Message handed to a Handler
            // belongs to its queue and must not be reused.
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = 10;
            handler.sendMessage(msg);

            // Cancellation is only noticed at these checkpoints, so a stage already running
            // completes before the run stops.
            if(cancelled == 1) {
                if(callback != null) {
                    FmParams ret2 = new FmParams();
                    ret2.setValue(1, cancelCode);
                    callback.onResult(false, ret2, null, null);
                }

                return ;
            }

            ret = this.uploadFile(inFilePath,pwd, BUSINESS_TOKEN);
            if(ret != 0) {
                throw new Exception("upload failed");
            }

            msg = new Message();
            msg.what = 0;
            msg.arg1 = 40;
            handler.sendMessage(msg);

            if(cancelled == 1) {
                if(callback != null) {
                    FmParams ret2 = new FmParams();
                    ret2.setValue(1, cancelCode);
                    callback.onResult(false, ret2, null, null);
                }

                return ;
            }

            // A null url makes submitConvert send the docId stored by uploadFile, with conversion
            // type 35.
            ret = this.submitConvert(BUSINESS_TOKEN, null ,pwd, 35, configMap);
            if(ret != 0) {
                throw new Exception("submit failed");
            }

            msg = new Message();
            msg.what = 0;
            msg.arg1 = 60;
            handler.sendMessage(msg);

            if(cancelled == 1) {
                if(callback != null) {
                    FmParams ret2 = new FmParams();
                    ret2.setValue(1, cancelCode);
                    callback.onResult(false, ret2, null, null);
                }

                return ;
            }

            // Blocks here, polling every five seconds, until the server reports 100 percent or an
            // error.
            ret = this.checkConvert(BUSINESS_TOKEN);
            if(ret != 0) {
                throw new Exception("convert failed");
            }

            msg = new Message();
            msg.what = 0;
            msg.arg1 = 80;
            handler.sendMessage(msg);
            if (cancelled == 1){
                if (callback != null){
                    FmParams fmParams = new FmParams();
                    fmParams.setValue(1, cancelCode);
                    callback.onResult(false, fmParams, null, null);
                }
                return;
            }
            // The result is first downloaded into the cache folder under the output file's name;
            // for example an outFilePath of "/x/out.pdf" downloads to "<cache>/out.pdf".
            String path = StoragePaths.getCachePath() + File.separator + FileUtils2.getFileName(outFilePath);

            ret = this.downloadResult(path, BUSINESS_TOKEN);

            // The input file is deleted as soon as the download has been attempted, whether or not
            // it succeeded.
            FileUtils2.deleteFileOnly(inFilePath);
            if(ret != 0) {
                FileUtils2.deleteFileOnly(path);
                throw new Exception("download failed");
            }

            // A cancel that arrives during the download throws away the downloaded file before
            // reporting code 3.
            if(cancelled == 1) {
                FileUtils2.deleteFileOnly(path);
                if(callback != null) {
                    FmParams ret2 = new FmParams();
                    ret2.setValue(1, cancelCode);
                    callback.onResult(false, ret2, null, null);
                }

                return ;
            }

            msg = new Message();
            boolean isSuccess;
            // When the open document sits in a cloud subfolder, the result is saved as a
            // dot-prefixed file beside the output name, so "/a/b/out.pdf" becomes "/a/b/.out.pdf",
            // and the cloud panel's local-copy flag is cleared.
            String pdfViewerFile = this.uiManager.getPDFViewCtrl().getFilePath();
            if(CloudTaskPanel.isCloudSubFolder(pdfViewerFile)) {
                final CloudTaskPanel cloudTaskPanel = (CloudTaskPanel) AppManager.getInstance().findModule("cloud");
                cloudTaskPanel.setLocalCopy(false);
                String convertResultPath = FileUtils2.getParentDir(itemName) + File.separator + "." + FileUtils2.getFileName(itemName);
                isSuccess = FileUtils2.copyFilePath(path, convertResultPath);
            } else {
                isSuccess = FileUtils2.copyFilePath(path, itemName);
            }
            // The cache copy is removed whether the final copy succeeded or not.
            FileUtils2.deleteFileOnly(path);
            if (!isSuccess){
                throw new Exception("save to Downloads faild.");
            }
            this.uiManager.getDocumentManager().setDocModified(false);
            msg.what = 1;
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }

    }

    /**
     * Sleeps five seconds before each request, so the first poll happens five seconds after
     * submission. It keeps polling while ret is 0 or 1 and data.percentage is below 100, and
     * returns 1 on an empty response, ret above 1, missing data or any exception.
     */
    private int checkConvert(String businessToken) {
        try {
            String requestUrl = String.format(serverUrl + "/platform/api/task?access_token=%s&taskid=%s", new Object[]{businessToken, this.taskId});
            AndroidLogger.debug("ocrlog", String.format("Convert, (--check convert--) : %s",requestUrl));

            JSONObject json;
            JSONObject data1;
            do {
                Thread.sleep(5000L);
                String response = WebHelper.httpGet(requestUrl, (Map)null, null);
                if(AppCommonUtil.isEmpty(response)) {
                    return 1;
                }

                json = new JSONObject(response);
                int ret1 = json.getInt("ret");
                AndroidLogger.debug("ocrlog", String.format("Convert, check json data %s",json.toString()));
                if(ret1 > 1) {
                    return 1;
                }

                data1 = json.getJSONObject("data");
                if(data1 == null) {
                    return 1;
                }
            } while(data1.getInt("percentage") != 100);

            // Once percentage reaches 100, the id of the converted document replaces the uploaded
            // one in docId.
            this.docId = json.getJSONObject("data").getString("docid");
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Downloads the converted document identified by docId into savePath and returns 0 only when
     * WebHelper.downloadToFile reports 1, mapping that helper's result onto this class's
     * 0-means-success convention.
     */
    private int downloadResult(String savePath, String businessToken) {
        try {
            String requestUrl = String.format(serverUrl + "/platform/api/download?access_token=%s&docid=%s", new Object[]{businessToken, this.docId});
            // Only the "android" fallback token gets a sign parameter, an MD5 of the token, the
            // docId and a fixed key, concatenated in that order.
            if(businessToken.equals("android")){
                String pk = "YOUR_SIGN_KEY";
                String sig = businessToken + this.docId + pk;
                String sign = Md5Hasher.hashString(sig);
                AndroidLogger.debug("ocrlog", String.format("Convert, Download business_Token, md5 encode: %s",sign));
                requestUrl = String.format("%s&sign=%s",requestUrl,sign);
            }

            AndroidLogger.debug("ocrlog", String.format("Convert, Download URL == %s",requestUrl));
            int result = WebHelper.downloadToFile(requestUrl, savePath, (Map)null);
            AndroidLogger.debug("ocrlog", String.format("Convert, Download result %s",result));
            return result == 1?0:1;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Posts the file as a hand-built multipart body in this order: the file part header, the raw
     * file bytes, the extra form fields (an empty fileIndex and, if given, the password), then the
     * closing boundary. It returns 0 only for HTTP 200 with ret "0", storing the returned docid.
     */
    private int uploadFile(String filePath, String password, String businessToken) {
        URL url;
        HttpURLConnection conn;
        try {
            String requestUrl = String.format(serverUrl + "/platform/api/doc?access_token=%s", new Object[]{businessToken});
            AndroidLogger.debug("ocrlog", String.format("Convert, uploadFile URL== %s",requestUrl));
            File file = new File(filePath);

            StringBuilder sb = new StringBuilder();
            sb.append("--aifudao7816510d1hq\r\n");
            sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + FileUtils2.getFileName(filePath) + "\"\r\n");
            sb.append("Content-Type: application/octet-stream\r\n\r\n");
            StringBuilder sb1 = new StringBuilder();
            sb1.append("--aifudao7816510d1hq\r\nContent-Disposition: form-data; name=\"fileIndex\"\r\n\r\n\r\n");
            if (!AppCommonUtil.isEmpty(password)) {
                sb1.append("--aifudao7816510d1hq\r\nContent-Disposition: form-data; name=\"password\"\r\n\r\n" + password + "\r\n");
            }
            sb1.append("\r\n\r\n");
            // the document password is masked in the log
            String params = sb1.toString();
            AndroidLogger.debug("ocrlog", String.format("param: (\n%s)",
                    AppCommonUtil.isEmpty(password) ? params : params.replace(password, "******")));
            url = new URL(requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            int BUFFERSIZE = 1024;
            // The declared length must equal exactly the bytes written below, because fixed-length
            // streaming mode rejects a body that is longer or shorter; both the count and the
            // writes use the same getBytes() calls.
            int len = sb1.toString().getBytes().length + sb.toString().getBytes().length + "--aifudao7816510d1hq--\r\n".getBytes().length + (int) file.length();
            conn.setFixedLengthStreamingMode(len);
            conn.setRequestProperty("Content-Length", len + "");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=aifudao7816510d1hq");
            conn.setUseCaches(false);
            DataOutputStream dos = null;
            try {
                dos = new DataOutputStream(conn.getOutputStream());
                dos.flush();
                dos.write(sb.toString().getBytes());

                long total = 0L;
                RandomAccessFile reader = new RandomAccessFile(file, "r");
                try
                {
                    // Copies the file in 1024-byte chunks, trimming the last read to what remains;
                    // for example a 2500-byte file is sent as 1024, 1024 and 452 bytes.
                    while (total < file.length())
                    {
                        byte[] b = new byte[BUFFERSIZE];
                        // Each read seeks to the running total, so the position always follows the
                        // bytes already sent.
                        reader.seek(total);
                        int len2 = 0;
                        if (total + BUFFERSIZE > file.length()) {
                            len2 = reader.read(b, 0, (int)(file.length() - total));
                        } else {
                            len2 = reader.read(b, 0, BUFFERSIZE);
                        }
                        dos.write(b, 0, len2);
                        dos.flush();
                        total += len2;
                    }
                }
                finally {
                    reader.close();
                }
                dos.write(sb1.toString().getBytes());
                dos.write("--aifudao7816510d1hq--\r\n".getBytes());
            }
            finally {
                if (dos != null) {
                    dos.flush();
                    dos.close();
                }
            }

            BufferedReader reader1 = null;
            // Reading the response code completes the request and waits for the server's reply.
            int code = conn.getResponseCode();
            AndroidLogger.debug("ocrlog","Code: " + code);
            if(code == 200) {
                try {
                    reader1 = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer msgp = new StringBuffer();

                    String line;
                    while((line = reader1.readLine()) != null) {
                        msgp.append(line);
                    }

                    JSONObject json = new JSONObject(msgp.toString());
                    AndroidLogger.debug("ocrlog", String.format("Convert, uploadFile result: %s",json));
                    String ret = json.getString("ret");
                    if(ret.equals("0")) {
                        JSONObject data = json.getJSONObject("data");
                        this.docId = data.getString("docid");
                        // the result of this check is not used
                        AppCommonUtil.isEmpty(this.docId);
                        return 0;
                    }
                } finally {
                    if (reader1 != null){
                        reader1.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1;
    }

    /**
     * Only raises the flag; a stage already in progress is not interrupted, and the stop takes
     * effect at startExport's next checkpoint.
     */
    public void cancel() {
        this.cancelled = 1;
    }

    /**
     * Builds a JSON body with one document entry and posts it to the convert endpoint. On HTTP 200
     * with ret "0" it stores the returned taskid and returns 0; anything else, including an
     * exception, returns 1.
     */
    public int submitConvert(String businessToken, String url, String password, int type, Map<String, Object> configMap) {
        try {
            JSONObject document = new JSONObject();
            if(AppCommonUtil.isEmpty(url)) {
                document.put("docid", this.docId);
            }

            if(!AppCommonUtil.isEmpty(password)) {
                document.put("password", password);
            }
            // configMap must hold pageMode, docPageCount, pageRange, languages and is_editable; a
            // null map throws here, and the exception is caught and returns 1.
            String pageMode = (String)configMap.get("pageMode");

            document.put("docPageCount",configMap.get("docPageCount"));

            // The "all" page mode sends the literal "all" as the range, and any other mode
            // forwards configMap's pageRange as it is.
            if ("all".equals(pageMode)){
                document.put("pageRange", "all");
            }else {
                document.put("pageRange",configMap.get("pageRange"));
            }
            JSONArray documents = new JSONArray();
            documents.put(document);
            JSONObject confJson = new JSONObject();
            confJson.put("languages",configMap.get("languages"));
            // The unboxing cast throws when is_editable is missing, and that failure also ends in
            // a return of 1.
            boolean editable = (boolean) configMap.get("is_editable");
            // The flag is sent negated: a configMap value of true is sent as false.
            confJson.put("is_editable", !editable);

            JSONObject obj = new JSONObject();
            // With a url the request carries only that url and the type is forced to 21; otherwise
            // it carries the documents array and confText, the settings serialised as a string
            // rather than a nested object.
            if(!AppCommonUtil.isEmpty(url)) {
                obj.put("url", url);
                type = 21;
            } else {
                obj.put("documents", documents);
                obj.put("confText", confJson.toString());
            }

            String requestURL = String.format(serverUrl + "/platform/api/doc/convert?access_token=%s&type=%d", new Object[]{businessToken, Integer.valueOf(type)});
            AndroidLogger.debug("ocrlog", String.format("Convert, submit URL== %s",requestURL));

            URL url1 = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");
            // The connection is opened before the body is written; the body itself is written as
            // UTF-8 JSON.
            conn.connect();
            OutputStreamWriter out = null;

            try {
                out = new OutputStreamWriter(conn.getOutputStream(),
                        "UTF-8");
                out.append(obj.toString());
                out.flush();
                out.close();
                // Clearing the reference after close keeps the finally block from closing the
                // writer a second time.
                out = null;
            } finally {
                if (out != null){
                    out.close();
                }
            }

            BufferedReader reader = null;
            int code = conn.getResponseCode();
            AndroidLogger.debug("ocrlog", "msg: " + conn.getResponseMessage());
            if(code == 200) {
                try {
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuffer msgp = new StringBuffer();

                    String line;
                    while((line = reader.readLine()) != null) {
                        msgp.append(line);
                    }

                    JSONObject json = new JSONObject(msgp.toString());
                    AndroidLogger.debug("ocrlog", String.format("Convert, submit result: %s",json));

                    String ret = json.getString("ret");
                    if(ret.equals("0")) {
                        JSONObject data = json.getJSONObject("data");
                        this.taskId = data.getString("taskid");
                        // the result of this check is not used
                        AppCommonUtil.isEmpty(this.taskId);
                        return 0;
                    }
                } finally {
                    if (reader != null){
                        reader.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 1;
    }

    /**
     * Public entry point; it stores uiManager, which startExport needs at the end to read the open
     * file path and reset the modified flag. It blocks on network calls and five-second sleeps, so
     * it must be called off the Android main thread.
     */
    public void convert(UIExtensionsManager uiManager, String filePath, String outPath, String password, Map<String,Object> configMap, ResultCallback<FmParams, Void, Void> callback) {
        this.uiManager = uiManager;
        this.startExport(filePath, outPath, password, configMap, callback);
    }
}
