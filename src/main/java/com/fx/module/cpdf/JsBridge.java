/*
 * Exposes Java methods to JavaScript running in a WebView through @JavascriptInterface. The page
 * calls DispatchFun with a method name and a parameter and gets back "True", "False" or an empty
 * string. The optional dialog hosting the page, set through a constructor or setDialog, can be
 * closed from script. Paths sent by the page are checked for existence, compared with the reader's
 * current document, or opened in the reader.
 */
package com.fx.module.cpdf;

import android.app.Dialog;
import android.webkit.JavascriptInterface;

import java.io.File;

import com.fx.app.AppManager;
import com.fx.util.log.AndroidLogger;
import app.download.WebHelper;
import app.util.AppCommonUtil;

public class JsBridge {
    /**
     * Dialog that hosts the page. It may be null, and each use checks for that first.
     */
    private Dialog dialog;

    public JsBridge() {
    }

    public JsBridge(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Selects the action by strmethod alone; an empty or unknown name returns an empty string.
     * Calls from JavaScript arrive on a WebView thread rather than the main thread.
     */
    @JavascriptInterface
    public String DispatchFun(String strfunid, String strmethod, String strparam) {
        if (AppCommonUtil.isEmpty(strmethod)) {
            return "";
        }

        switch (strmethod) {
            case "CloseBrowserDialog": {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return "True";
            }
            case "IsFileExist": {
                if (!AppCommonUtil.isEmpty(strparam)) {
                    AndroidLogger.info("file", strparam);
                    if (fileExists(strparam)) {
                        return "True";
                    }
                }
                return "False";
            }
            // With a document open, a different path opens that file, while the same path only
            // closes the dialog. With no document open, the path goes to openFile. The reply is
            // always "True", meaning the request was dispatched.
            case "OpenFile":
                if (AppManager.getInstance().getReadManager().getCurrentDocument().getDoc() != null) {
                    if (!isCurrentFile(strparam)) {
                        AppManager.getInstance().getReadManager().openDocument(strparam);
                    } else if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    openFile(strparam);
                }
                return "True";
            // Answers "True" without taking any action.
            case "Embedded_Ph_Rd":
                return "True";
            // Triggers the native version lookup for the current document and returns an empty
            // string at once, so no version value reaches the script through this reply.
            case "GetVersionID": {
                PdfNativeBridge.getDocumentVersion(AppManager.getInstance().getReadManager().getCurrentDocument().getDoc());
                return "";
            }
            default:
                break;
        }
        return "";
    }

    /**
     * Returns false for an empty path, a missing file, or any exception thrown while checking.
     */
    private boolean fileExists(String filePath) {
        if (AppCommonUtil.isEmpty(filePath)) {
            return false;
        }

        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Checks whether the given file is the currently open document.
     *
     * @param filePath Absolute path of the file to check
     * @return          {@code true} if the file is already open
     */
    private boolean isCurrentFile(String filePath) {
        // True only when a document is loaded and its path string matches the given path exactly,
        // with no path normalization.
        return AppManager.getInstance().getReadManager().getCurrentDocument().getDoc() != null
                && filePath.equals(AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath());
    }

    /**
     * Opens the specified file in the PDF reader.
     *
     * @param filePath Absolute path of the PDF file to open
     * @return          {@code true} if the file open request was dispatched
     */
    private boolean openFile(String filePath) {
        AppManager.getInstance().getReadManager().openDocument(filePath);
        return true;
    }

    /**
     * Opens the URL through the activity returned for AppCommonUtil.valueTwo and always returns an
     * empty string.
     */
    @JavascriptInterface
    public String openUrlInBrowser(String url) {
        WebHelper.openInBrowser(AppCommonUtil.getActivity(AppCommonUtil.valueTwo), url);
        return "";
    }

    @JavascriptInterface
    public void logout(String strparam) {
        // Only writes the parameter to the error log, with no other effect.
        AndroidLogger.error("HTML LOG", "--- ### HTJS, HTML LOGOUT ### --- " + strparam);
    }

    /**
     * Replaces the dialog that CloseBrowserDialog and OpenFile dismiss.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
}
