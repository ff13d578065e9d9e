/*
 * Handles form-submit actions from the PDF viewer. It writes the exported form data to a cache
 * file, then delivers that file by mail, FTP, HTTP or HTTPS, chosen by the prefix of the submit
 * target. submitForm rejects empty data and hands off to submitToUrl. submitToUrl picks a file
 * suffix from the format flag, writes the file, and dispatches one transport: mail on the UI
 * thread, uploads in the background. Each transport reports through one shared ResultCallback,
 * whose onResult deletes the cache file, and shows a success or failure toast. The class also
 * supplies the author name for identity properties and redraws page regions on request.
 */
package com.fx.module.editor;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.IdentityProperties;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.annots.DocActionCallback;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;
import com.fx.data.ByteArrayDataSource;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.util.res.FmResource;
import com.fx.app.toast.ToastUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.download.Downloader;
import app.download.WebHelper;
import app.share2.ShareUtils;
import app.util.AppCommonUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class FormSubmitHandler extends DocActionCallback {
    /**
     * Base constructor.
     *
     * @param context      The context.
     * @param pdfViewCtrl The {@link PDFViewCtrl} object.
     */
    public FormSubmitHandler(Context context, PDFViewCtrl pdfViewCtrl) {
        super(context, pdfViewCtrl);
    }

    /**
     * Prefers the author name stored in the app preferences. When that is empty it falls back to
     * the annotation author of the reader's UI extensions manager, and when both are empty it
     * keeps the name from the base class.
     */
    @Override
    public IdentityProperties getIdentityProperties() {
        IdentityProperties ip = super.getIdentityProperties();
        String name = AppManager.getInstance().getPreferenceKeys().getAuthor();
        if (!TextUtils.isEmpty(name)) {
            ip.setName(name);
        } else {
            UIExtensionsManager readerManager = AppManager.getInstance().getReadManager().getUIExtensionsManager();
            if (readerManager != null && !TextUtils.isEmpty(readerManager.getAnnotAuthor())) {
                ip.setName(readerManager.getAnnotAuthor());
            }
        }
        return ip;
    }

    /**
     * Returns false and draws nothing when there is no view control or the account has no active
     * license; otherwise it schedules a redraw and returns true.
     */
    @Override
    public boolean invalidateRect(final PDFDoc doc, final int pageIndex, final RectF rectF) {
        PDFViewCtrl pdfViewCtrl = AppManager.getInstance().getReadManager().getPdfViewCtrl();
        if (pdfViewCtrl == null) return false;
        if (!AppZalteroAccount.fromModuleManager().hasActiveLicense()) return false;

        // A missing or zero-area rectangle redraws the whole page. getPageViewRect gives the
        // page's bounds in view coordinates, and offsetting by its own left and top moves it to
        // start at 0,0; for example (40, 120, 1040, 1520) becomes (0, 0, 1000, 1400).
        if (rectF == null || rectF.width() == 0 || rectF.height() == 0) {
            Rect rectPV = pdfViewCtrl.getPageViewRect(pageIndex);
            rectPV.offset(-rectPV.left, -rectPV.top);
            pdfViewCtrl.refresh(pageIndex, rectPV);
        } else {
            // Copies the PDF-space rectangle into an Android RectF, converts it in place to
            // page-view coordinates, and truncates each edge to int for the refresh.
            android.graphics.RectF rectPV = new android.graphics.RectF(rectF.getLeft(), rectF.getTop(), rectF.getRight(), rectF.getBottom());
            pdfViewCtrl.convertPdfRectToPageViewRect(rectPV, rectPV, pageIndex);
            pdfViewCtrl.refresh(pageIndex, new Rect((int) rectPV.left, (int) rectPV.top, (int) rectPV.right, (int) rectPV.bottom));
        }
        return true;
    }

    /**
     * Null or empty form data is refused before any file is written.
     */
    @Override
    public boolean submitForm(final PDFDoc doc, final byte[] formData, final String submitTo, int flags) {
        if (formData == null || formData.length == 0)
            return false;
        return submitToUrl(doc, formData, submitTo, flags);
    }

    boolean submitToUrl(final PDFDoc doc, final byte[] formData, final String submitTo, int flags) {
        String suffix = null;
        // Flags 0 to 7 each select a fixed suffix. Any other value lets detectFileType inspect the
        // bytes, which yields ".pdf" or an empty suffix.
        switch (flags) {
            case 0:
                suffix = ".fdf";
                break;
            case 1:
                suffix = ".xfdf";
                break;
            case 2:
                suffix = ".html";
                break;
            case 3:
                suffix = ".xdp";
                break;
            case 4:
                suffix = ".xml";
                break;
            case 5:
                suffix = ".xfd";
                break;
            case 6:
                suffix = ".pdf";
                break;
            case 7:
                suffix = ".txt";
                break;
            default:
                suffix = detectFileType(formData);
                break;
        }

        // The file is written before any transport starts because the mail attachment and all
        // three uploads read it back from this path.
        final String path = StoragePaths.newCacheFilePath() + suffix;
        File file = new File(path);
        InputStream inputStream = new ByteArrayInputStream(formData);
        try {
            FileUtils2.writeStreamToFile(inputStream, file);
            inputStream.close();
        } catch (Exception e) {
            ToastUtil.show(FmResource.getString(R.string.form_submit_failed));
            return false;
        }

        // Shared by all transports, so the cache copy is removed as soon as whichever transport
        // runs reports its result, whether success or failure.
        final ResultCallback<Void, Void, Void> callback = new AbstractResultCallback<Void, Void, Void>() {
            @Override
            public void onResult(boolean success, Void ret, Void progress, Void progressInfo) {
                FileUtils2.deleteFileOnly(path);
            }
        };

        // mailto:
        if (submitTo != null && submitTo.length() > "mailto:".length() && submitTo.substring(0, "mailto:".length()).equals("mailto:")) {
            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    ShareUtils.MailToData mailto = ShareUtils.parseMailto(submitTo);
                    sendMail(path, mailto.recipient,  mailto.cc,  mailto.bcc, mailto.subject,  mailto.body, callback);
                }
            });
            return true;
        }
        // FTP
        else if (submitTo != null && submitTo.length() > "ftp:".length() && submitTo.substring(0, "ftp:".length()).equals("ftp:")) {
            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                @Override
                public void run() {
                    String url = submitTo.substring("ftp:".length());
                    uploadViaFtp(path, url, callback);
                }
            });
            return true;
        }

        // http
        else if (submitTo != null && submitTo.length() > "http://".length() && submitTo.substring(0, "http://".length()).equals("http://")) {
            // The HTTP and HTTPS uploads block until httpPost returns, so they run in the
            // background. The scheme is stripped here and added back by the upload method.
            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                @Override
                public void run() {
                    String url = submitTo.substring("http://".length());
                    uploadViaHttp(path, url, callback);
                }
            });
            return true;
        }

        // https
        else if (submitTo != null && submitTo.length() > "https://".length() && submitTo.substring(0, "https://".length()).equals("https://")) {
            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                @Override
                public void run() {
                    String url = submitTo.substring("https://".length());
                    uploadViaHttps(path, url, callback);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Recognizes only a PDF. The last 16 bytes, with CR and LF removed, must end in "%%EOF", and
     * the first 16 must begin with "%PDF-"; a tail such as "%%EOF\r\n" passes. One buffer serves
     * both reads, tail first. Data shorter than 16 bytes, or any other content, gives an empty
     * suffix.
     */
    String detectFileType(byte[] formData) {
        if (formData == null || formData.length < 16)
            return "";
        byte[] buf = new byte[16];
        ByteArrayDataSource ds = new ByteArrayDataSource(formData, 0);
        if (ds.readBlock(buf, formData.length - 16, 16)) {
            if (new String(buf).replace("\r", "").replace("\n", "").endsWith("%%EOF")
                    && ds.readBlock(buf, 0, 16)
                    && new String(buf).startsWith("%PDF-")) {
                return ".pdf";
            }
        }
        return "";
    }

    /**
     * Expects the part after "ftp:", such as "//user:pw@host:2121/dir/form.fdf". It parses that
     * into username, password, host, port and remote file, defaulting to "anonymous", an empty
     * password, port 21 and an empty file.
     */
    private void uploadViaFtp(final String path, String url, final ResultCallback<Void, Void, Void> callback) {
        if (AppUtil.isEmpty(url) || !url.startsWith("//")) {
            ToastUtil.show(FmResource.getString(R.string.form_submit_failed));
            if (callback != null)
                callback.onResult(false, null, null, null);
            return;
        }
        // ftp://[user:password@]host[:port]/directory[/filename]
        // host[:port]/directory[/filename]
        int port = 21;
        String host = null;
        String username = "anonymous";
        String password = "";
        String file = "";
        int startIndex = "//".length();
        String str = url.substring(startIndex);

        // The last '@' separates credentials from the host, so a user part may itself contain '@'.
        // The first ':' splits user from password, so a password may contain ':'. Traced:
        // "user:pw@host:2121/dir/form.fdf" gives user "user" and password "pw".
        if (str.lastIndexOf("@") != -1) {
            username = str.substring(0, str.lastIndexOf("@"));
            int posColon = username.indexOf(":");
            if (posColon != -1) {
                password = (1 + posColon) < username.length() ? username.substring(1 + posColon) : "";
                username = username.substring(0, posColon);
            } else {
                password = "";
            }
        }
        // Host is everything up to the first '/' and file is everything after it;
        // "host:2121/dir/form.fdf" gives host "host:2121" and file "dir/form.fdf".
        if (str.lastIndexOf("@") != -1) {
            str = str.substring((str.lastIndexOf("@") + 1));
            if (str.indexOf("/") != -1) {
                host = str.substring(0, str.indexOf("/"));
                file = str.substring((str.indexOf("/") + 1));
            } else {
                host = str;
            }
        } else {
            if (str.indexOf("/") != -1) {
                host = str.substring(0, str.indexOf("/"));
                file = str.substring((str.indexOf("/") + 1));
            } else {
                host = str;
            }
        }
        // A numeric port after the host replaces 21, while a non-numeric one leaves the port
        // unchanged. The host is cut at ':' either way, so "host:2121" becomes "host" with port
        // 2121.
        int posColon = host.indexOf(":");
        if (posColon != -1) {
            if (1 + host.indexOf(":") < host.length()) {
                String p = host.substring(1 + host.indexOf(":"));
                try {
                    port = Integer.parseInt(p);
                } catch (Exception e) {

                }
            }
            host = host.substring(0, host.indexOf(":"));
        }
        // A ':' in the file part is also read as a port and overrides one given on the host;
        // "host/dir/f.fdf:990" gives file "dir/f.fdf" and port 990.
        if (!AppUtil.isEmpty(file)) {
            posColon = file.indexOf(":");
            if (posColon != -1) {
                if (1 + file.indexOf(":") < file.length()) {
                    String p = file.substring(1 + file.indexOf(":"));
                    try {
                        port = Integer.parseInt(p);
                    } catch (Exception e) {
                        // an unparsable port after the path falls back to the default FTP port
                        port = 21;
                    }
                }
                file = file.substring(0, file.indexOf(":"));
            }
        }

        // A missing cache file is reported as a failure before any connection is attempted.
        File f = new File(path);
        if (!f.exists()) {
            ToastUtil.show(FmResource.getString(R.string.form_submit_failed));
            if (callback != null)
                callback.onResult(false, null, null, null);
            return;
        }

        // Downloader reports through type strings. Success and the two failure types each show a
        // toast and call back; any other type is ignored.
        final Downloader.DownloadListener2 downloadListener = new Downloader.DownloadListener2() {
            @Override
            public void onDownloaded(String type, long id, File file) {
                if ("FTP_UPLOAD_SUCCESS".equals(type)) {
                    ToastUtil.show(FmResource.getString(R.string.form_submit_success));
                    if (callback != null)
                        callback.onResult(true, null, null, null);
                } else if ("FTP_UPLOAD_FAIL".equals(type) || "FTP_CONNECT_FAIL".equals(type)) {
                    ToastUtil.show(FmResource.getString(R.string.form_submit_failed));
                    if (callback != null)
                        callback.onResult(false, null, null, null);
                }
            }
        };
        Downloader.download(host, port, username, password, file, f, downloadListener);

    }

    /**
     * Rebuilds the full http URL from the part after the scheme and posts the cache file's bytes.
     * An empty url is the only one rejected here; a url not starting with "//" still proceeds.
     */
    private void uploadViaHttp(String path, String url, final ResultCallback<Void, Void, Void> callback) {
        if (AppUtil.isEmpty(url) || !url.startsWith("//")) {
            if (AppUtil.isEmpty(url)) {
                ToastUtil.show(FmResource.getString(R.string.form_submit_failed));
                if (callback != null)
                    callback.onResult(false, null, null, null);
                return;
            }
        }
        url = "http://" + url;
        File f = new File(path);
        if (!f.exists()) {
            ToastUtil.show(FmResource.getString(R.string.form_submit_failed));
            if (callback != null)
                callback.onResult(false, null, null, null);
            return;
        }
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.show(FmResource.getString(R.string.form_submit_failed));
            if (callback != null)
                callback.onResult(false, null, null, null);
            return;
        }
        url = url.replace(" ", "");
        FmResult<Integer, Void> result = new FmResult<>();
        // The result is read right after httpPost returns, so the post completes on this
        // background thread before success is judged.
        WebHelper.httpPost(url, inputStream, null, result);
        // a refused connection or an error status is a failure, any 2xx answer a success
        boolean success = result.mResult / 100 == 2;
        ToastUtil.show(FmResource.getString(success ? R.string.form_submit_success : R.string.form_submit_failed));
        if (callback != null)
            callback.onResult(success, null, null, null);
    }

    /**
     * Same flow as uploadViaHttp with the https scheme, except that spaces are not removed from
     * the URL.
     */
    private void uploadViaHttps(String path, String url, final ResultCallback<Void, Void, Void> callback) {
        if (AppUtil.isEmpty(url) || !url.startsWith("//")) {
            if (AppUtil.isEmpty(url)) {
                ToastUtil.show(FmResource.getString(R.string.form_submit_failed));
                if (callback != null) callback.onResult(false, null, null, null);
                return;
            }
        }
        url = "https://" + url;
        File f = new File(path);
        if (!f.exists()) {
            ToastUtil.show(FmResource.getString(R.string.form_submit_failed));
            if (callback != null) callback.onResult(false, null, null, null);
            return;
        }
        FileInputStream inputStream;
        try {
            inputStream = new FileInputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ToastUtil.show(FmResource.getString(R.string.form_submit_failed));
            if (callback != null) callback.onResult(false, null, null, null);
            return;
        }
        FmResult<Integer, Void> result = new FmResult<>();
        WebHelper.httpPost(url, inputStream, null, result);
        // Integer division keeps the hundreds digit: 201 / 100 is 2 and counts as success, while
        // 302 / 100 is 3 and 404 / 100 is 4, both failures.
        boolean success = result.mResult / 100 == 2;
        ToastUtil.show(FmResource.getString(success ? R.string.form_submit_success : R.string.form_submit_failed));
        if (callback != null) callback.onResult(success, null, null, null);
    }

    /**
     * When no subject was given and the open document has a file path, the subject defaults to
     * "Data from " plus that file's name. The form file is attached, and success means ShareUtils
     * reported an activity to handle the mail.
     */
    private void sendMail(final String path, String recipient, String cc, String bcc, String subject, String body,
                          final ResultCallback<Void, Void, Void> callback) {
        if (AppManager.getInstance().getReadManager().getPdfViewCtrl() != null
                && AppManager.getInstance().getReadManager().getPdfViewCtrl().getFilePath() != null
                && AppCommonUtil.isEmpty(subject)) {
            subject = "Data from " + FileUtils2.getFileName(AppManager.getInstance().getReadManager().getPdfViewCtrl().getFilePath());
        }
        ShareUtils.sendMailWithAttachment(AppManager.getInstance().getActivity(), path, recipient, cc, bcc, subject, body,
                new ShareUtils.ShareCallbackAdapter() {
                    @Override
                    public void onShareResult(boolean hasActivity) {
                        if (hasActivity) {
                            ToastUtil.show(FmResource.getString(R.string.form_submit_success));
                        } else {
                            ToastUtil.show(FmResource.getString(R.string.form_submit_failed));
                        }
                        if (callback != null)
                            callback.onResult(hasActivity, null, null, null);
                    }
                });
    }

}
