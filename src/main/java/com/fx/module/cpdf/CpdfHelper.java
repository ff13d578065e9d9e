/*
 * Manages the app credential pair (appId and appCheck) and fills record objects from the open
 * document. fetchCredentials posts device data, parseAppCredentials copies the reply into
 * DeviceInfo, and saveCredentials encrypts both values with the device ID as key and stores them
 * in preferences. loadStoredAppId and loadStoredAppCheck reverse that storage, and
 * verifyAppCredentials passes the pair to a native RSA check. The static cachedToken holds the
 * plain appId: getCachedToken loads it lazily, saveCredentials sets it and clearStoredCredentials
 * empties it. The fill methods copy it into records and read the reader's current document, so
 * they expect a document to be open.
 */
package com.fx.module.cpdf;

import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import com.fx.module.account.AppZalteroAccount;
import com.fx.util.nativ.FmNativeUtil;
import app.display.DeviceUtil;
import app.document.FileUtils2;
import app.annot.util.PdfDocUtil;
import app.download.HttpHelper;
import app.util.AppCommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CpdfHelper {

    /**
     * Process-wide cache of the plain appId. An empty value makes getCachedToken read preferences
     * again.
     */
    static String cachedToken = "";

    /**
     * Reads the stored appId under the service name and decrypts it with the device ID as key.
     * Returns null when either the stored value or the device ID is empty. If decryption throws,
     * the stored string is returned unchanged, which matches saveCredentials storing plain values
     * when encryption fails.
     */
    static String loadStoredAppId() {
        String encrypted = AppManager.getInstance().getPreferences()
                .getString(CpdfConfig.getServiceName(), CpdfConfig.appIdKey, null);
        String secret = DeviceUtil.getDeviceId();
        if (AppCommonUtil.isEmpty(encrypted) || AppCommonUtil.isEmpty(secret)) {
            return null;
        }
        String decrypted = encrypted;
        try {
            decrypted = CryptoHelper.decryptValue(secret, encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Same steps as loadStoredAppId, applied to the appCheck value stored under signatureKey.
     */
    static String loadStoredAppCheck() {
        String encrypted = AppManager.getInstance().getPreferences()
                .getString(CpdfConfig.getServiceName(), CpdfConfig.signatureKey, null);
        String secret = DeviceUtil.getDeviceId();
        if (AppCommonUtil.isEmpty(encrypted) || AppCommonUtil.isEmpty(secret)) {
            return null;
        }
        String decrypted = encrypted;
        try {
            decrypted = CryptoHelper.decryptValue(secret, encrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return decrypted;
    }

    /**
     * Returns false without calling native code when the device ID, the stored appId or the stored
     * appCheck is empty. Otherwise it passes appCheck, appId and the constant below to the native
     * RSA check. Only on success is appId copied into deviceInfo.vendor.
     */
    public static boolean verifyAppCredentials(DeviceInfo deviceInfo) {
        if (AppCommonUtil.isEmpty(DeviceUtil.getDeviceId())) {
            return false;
        }
        String appCheck = loadStoredAppCheck();
        String appId = loadStoredAppId();
        if (AppCommonUtil.isEmpty(appId) || AppCommonUtil.isEmpty(appCheck)) {
            return false;
        }
        String signature = "AAAAgNNPpgSbUQwOMPkHGbApapNsQUgS0sPAaxejVQPqM2HXGtm7qDrccF9SFASc1gnC1+IX3kkmKJVlwSZdqvRq0fnQoUApecYu+GXWv0RNE/Z8NKB6SpXkH+FeVAiHCvHmhVfzpoSgLpr6fzhcaLMQL7lqx+r5S3yA+tEHcGzdpjmbAAAAARE=";
        boolean isValid = FmNativeUtil.verifyRsaSign(appCheck, appId, signature);
        if (isValid) {
            deviceInfo.vendor = appId;
        }
        return isValid;
    }

    /**
     * Empties the cache and overwrites both preference entries with empty strings. The loaders
     * then return null, so verifyAppCredentials fails until saveCredentials runs again.
     */
    public static void clearStoredCredentials() {
        cachedToken = "";
        AppManager.getInstance().getPreferences().putString(
                CpdfConfig.getServiceName(), CpdfConfig.appIdKey, "");
        AppManager.getInstance().getPreferences().putString(
                CpdfConfig.getServiceName(), CpdfConfig.signatureKey, "");
    }

    /**
     * Lazy load: the first call, or any call after clearStoredCredentials, reads and decrypts
     * preferences. Later calls return the cached value.
     */
    protected static String getCachedToken() {
        return AppCommonUtil.isEmpty(cachedToken) ? (cachedToken = loadStoredAppId()) : cachedToken;
    }

    /**
     * Populates device fields in {@link DeviceInfo} from the current runtime environment.
     *
     * @param deviceInfo DeviceInfo instance to populate
     */
    public static void fillAppInfo(DeviceInfo deviceInfo) {
        // deviceType is left empty, while os, productVendor and productVersion are fixed strings.
        deviceInfo.deviceType = "";
        deviceInfo.mobileDeviceId = DeviceUtil.getDeviceId();
        deviceInfo.deviceModel = DeviceUtil.getDeviceModel();
        deviceInfo.deviceName = DeviceUtil.getDeviceName();
        deviceInfo.mac = DeviceUtil.getMacAddress(AppCommonUtil.getActivity(AppCommonUtil.valueTwo));
        deviceInfo.os = "Android";

        deviceInfo.productName = AppManager.getInstance().getAppInfo().getProductName();
        deviceInfo.productVendor = "Zaltero";
        deviceInfo.productVersion = "2024.5.0.0425.0426";

        // Language and locale both receive the default locale's string form, for example "en_US".
        deviceInfo.productLanguage = Locale.getDefault().toString();
        deviceInfo.productLocale = Locale.getDefault().toString();
    }

    /**
     * A new SimpleDateFormat is built on each call because that class is not thread-safe. Forcing
     * the UTC zone makes the result independent of the device's time zone.
     */
    public static String getUtcTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Populates document record fields from the current PDF document.
     *
     * @param docRecord DocumentRecord instance to populate
     * @param pdfDoc    PDFDoc instance to extract information from
     */
    public static void fillDocRecord(CpdfDocRecord docRecord, PDFDoc pdfDoc) {
        // appId comes from the cached or stored credentials, not from pdfDoc.
        docRecord.appId = getCachedToken();
        docRecord.userId = AppZalteroAccount.fromModuleManager().getUserId();
        // Fallback chain: creation date, then modification date, then the current time in UTC.
        docRecord.createTime = PdfDocUtil.getCreationDate(pdfDoc);
        if (AppCommonUtil.isEmpty(docRecord.createTime)) {
            docRecord.createTime = PdfDocUtil.getModDate(pdfDoc);
        }
        if (AppCommonUtil.isEmpty(docRecord.createTime)) {
            docRecord.createTime = AppCommonUtil.formatUtcTimestamp(System.currentTimeMillis());
        }
        // The name comes from the reader's current document path, not from pdfDoc, and is passed
        // through sanitizeFileName.
        docRecord.docName = FileNameSanitizer.sanitizeFileName(FileUtils2.getFileName(AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath()));
        docRecord.locale = Locale.getDefault().toString();
        docRecord.originalAuthor = DeviceUtil.getDeviceName();
        docRecord.docUri = "";
        // Page count is assigned before size, so if getFileSize throws, docPageCount is set and
        // docSize keeps its earlier value.
        try {
            docRecord.docPageCount = "" + pdfDoc.getPageCount();
            docRecord.docSize = "" + pdfDoc.getFileSize();
        } catch (Exception e) {
            e.printStackTrace();
        }
        docRecord.locale = Locale.getDefault().toString();
    }

    /**
     * Fetches the current server time from the service.
     *
     * @return Server time string, or null on failure
     */
    public static String fetchServerTime() {
        String serverTimeUrl = ServiceConfigManager.getInstance().getServiceUrl("fcp_server_time");
        String jsonStr = HttpHelper.get("fcp_server_time", serverTimeUrl, null);
        if (AppCommonUtil.isEmpty(jsonStr)) {
            return null;
        }
        try {
            JSONObject rootObj = (JSONObject) new JSONTokener(jsonStr).nextValue();
            // Any ret other than 0 is treated as failure and yields null.
            int ret = rootObj.getInt("ret");
            if (ret != 0) {
                return null;
            }
            JSONObject dataObj = null;
            // Only the first element of the data array is read. Any parse error ends in the catch
            // below and returns null.
            if (!rootObj.isNull("data")) {
                dataObj = rootObj.getJSONArray("data").getJSONObject(0);
            }
            String serverTime = null;
            if (!dataObj.isNull("time")) {
                serverTime = dataObj.getString("time");
            }
            return serverTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Populates log record fields for the current session.
     *
     * @param logRecord LogRecord instance to populate
     * @param doc       PDFDoc instance to extract document information from
     */
    public static void fillLogRecord(CpdfLogRecord logRecord, PDFDoc doc) {
        logRecord.appId = getCachedToken();
        logRecord.userId = AppZalteroAccount.fromModuleManager().getUserId();
        // startTime is the moment this method runs, not a time taken from the document.
        logRecord.startTime = AppCommonUtil.formatUtcTimestamp(System.currentTimeMillis());
        // The name and path are set only for a non-null doc, but both are read from the reader's
        // current document.
        if (doc != null) {
            logRecord.docName = FileUtils2.getFileName(AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath());
            logRecord.docPath = AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath();
        }
        logRecord.docUri = "";

        logRecord.docSize = Locale.getDefault().toString();
    }

    /**
     * Populates document version information from the current PDF document.
     *
     * @param docInfo DocumentVersion instance to populate
     * @param pdfDoc  PDFDoc instance to extract information from
     */
    public static void fillDocInfo(DocumentVersion docInfo, PDFDoc pdfDoc) {
        // Identity fields and the createTime fallback follow the same steps as fillDocRecord.
        docInfo.appId = getCachedToken();
        docInfo.userId = AppZalteroAccount.fromModuleManager().getUserId();
        docInfo.createTime = PdfDocUtil.getCreationDate(pdfDoc);
        if (AppCommonUtil.isEmpty(docInfo.createTime)) {
            docInfo.createTime = PdfDocUtil.getModDate(pdfDoc);
        }
        if (AppCommonUtil.isEmpty(docInfo.createTime)) {
            docInfo.createTime = AppCommonUtil.formatUtcTimestamp(System.currentTimeMillis());
        }
        docInfo.docName = FileNameSanitizer.sanitizeFileName(FileUtils2.getFileName(AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath()));
        // The reverse fallback order from createTime: modification date, then creation date, then
        // the current time.
        docInfo.modifiedTime = PdfDocUtil.getModDate(pdfDoc);
        if (AppCommonUtil.isEmpty(docInfo.modifiedTime)) {
            docInfo.modifiedTime = PdfDocUtil.getCreationDate(pdfDoc);
        }
        if (AppCommonUtil.isEmpty(docInfo.modifiedTime)) {
            docInfo.modifiedTime = AppCommonUtil.formatUtcTimestamp(System.currentTimeMillis());
        }
        docInfo.originalAuthor = DeviceUtil.getDeviceName();
        docInfo.docPath = AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath();
        docInfo.docUri = "";
        // If getPageCount throws, neither count nor size is set. If only getFileSize throws,
        // pageCount is kept.
        try {
            docInfo.pageCount = "" + pdfDoc.getPageCount();
            docInfo.docSize = "" + pdfDoc.getFileSize();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // extra holds the default locale string, for example "en_US".
        docInfo.extra = Locale.getDefault().toString();
    }

    /**
     * Expects a reply like {"ret":0,"data":[{"appId":"…","appCheck":"…"}]}. For a non-zero ret, or
     * when parsing throws before any assignment, appInfo is left unchanged. vendor is assigned
     * before serial, so a missing appCheck leaves vendor updated and serial as it was.
     */
    public static void parseAppCredentials(String jsonStr, DeviceInfo appInfo) {
        try {
            JSONObject rootObj = (JSONObject) new JSONTokener(jsonStr).nextValue();
            if (rootObj.getInt("ret") != 0) {
                return;
            }

            JSONObject dataObj = rootObj.getJSONArray("data").getJSONObject(0);
            appInfo.vendor = dataObj.getString("appId");
            appInfo.serial = dataObj.getString("appCheck");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts deviceInfo.toJson() to the address given by getClientId, using getClientIdKey as the
     * request key. getIdCb fires whether or not a reply arrived. getDocCb fires only after a
     * non-empty reply and only if a document is open at that moment.
     */
    public static void fetchCredentials(final DeviceInfo deviceInfo, final CTP_ToolHandler.Callback getIdCb, final ConnectPdfModule.DocReadyCallback getDocCb) {
        Runnable runnable = new Runnable() {
            public void run() {
                String jsonStr = HttpHelper.post(deviceInfo.getClientIdKey(), deviceInfo.getClientId(), deviceInfo.toJson(), null);
                if (!AppCommonUtil.isEmpty(jsonStr)) {
                    CpdfHelper.parseAppCredentials(jsonStr, deviceInfo);
                    // Runs even when parsing failed, so it stores whatever vendor and serial hold
                    // at this point.
                    CpdfHelper.saveCredentials(deviceInfo.vendor, deviceInfo.serial);
                    if (getIdCb != null) {
                        // Called on the thread that ran the request, not on the main thread.
                        getIdCb.onDone();
                    }
                    // Posted to the main handler so the document callback runs on the main thread,
                    // with the document read at the time it runs.
                    AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                        public void run() {
                            if (AppManager.getInstance().getReadManager().getCurrentDocument() == null) {
                                return;
                            }
                            if (AppManager.getInstance().getReadManager().getCurrentDocument().getDoc() != null) {
                                if (getDocCb != null) {
                                    getDocCb.onDocReady(AppManager.getInstance().getReadManager().getCurrentDocument().getDoc());
                                }
                            }

                        }
                    });
                } else {
                    if (getIdCb != null) {
                        getIdCb.onDone();
                    }
                }


            }
        };

        // Keeps the network call off the main thread. From any other thread the request runs
        // synchronously and blocks the caller.
        if (AppManager.getInstance().getMainHandler().isMainThread()) {
            AppManager.getInstance().getMainHandler().runInBackground(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Uses the device ID as the encryption key. If either encryption throws, both values are
     * stored in plain form, which the loaders accept because their decryption falls back to the
     * raw string.
     */
    public static void saveCredentials(String appId, String appCheck) {
        String secret = DeviceUtil.getDeviceId();
        String encryptedId;
        String encryptedCheck;
        try {
            encryptedId = CryptoHelper.encryptValue(secret, appId);
            encryptedCheck = CryptoHelper.encryptValue(secret, appCheck);
        } catch (Exception e) {
            e.printStackTrace();
            encryptedId = appId;
            encryptedCheck = appCheck;
        }

        // Caches the plain appId so getCachedToken does not need to decrypt it again.
        cachedToken = appId;
        AppManager.getInstance().getPreferences().putString(
                CpdfConfig.getServiceName(), CpdfConfig.appIdKey, encryptedId);
        AppManager.getInstance().getPreferences().putString(
                CpdfConfig.getServiceName(), CpdfConfig.signatureKey, encryptedCheck);
    }
}
