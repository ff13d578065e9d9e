/*
 * Lets pages in a WebView open the system file picker. Each WebView entry point reduces the
 * requested MIME type to its top-level family and then calls launchFileChooser. That method stores
 * the pending callback, registers the ActivityResultListener built in the constructor and starts
 * an ACTION_GET_CONTENT chooser. The listener later hands back the result and clears the stored
 * callbacks.
 */
package com.fx.module.cpdf.jscore;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.util.res.FmResource;
import app.util.AppCommonUtil;

class FileChooserClient extends WebChromeClient {
    ValueCallback<Uri> fileCallback;
    ValueCallback<Uri[]> filesCallback;
    ActivityListener activityListener;

    FileChooserClient(WebDialogTask task) {
        super();

        activityListener = new ActivityResultListener(this);
    }

    /**
     * Each call stores only one callback, and cb wins when it is non-null. The listener is
     * registered before the picker starts so that it is in place when the result arrives. The
     * request code must equal the one ActivityResultListener checks.
     */
    void launchFileChooser(ValueCallback cb, ValueCallback<Uri[]> filesCb, String mimeType) {
        if (cb != null)
            fileCallback = cb;
        else
            filesCallback = filesCb;


        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(mimeType);

        AppManager.getInstance().getEventManager().addActivityListener(activityListener);
        AppCommonUtil.getActivity(AppCommonUtil.valueTwo).startActivityForResult(Intent.createChooser(i, FmResource.getString("cloud_uploadfile_title", R.string.cloud_uploadfile_title)), 19001);
    }

    @Override
    @TargetApi(21)
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        String type = "*/*";
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0
                && fileChooserParams.getAcceptTypes()[0].contains("/"))
            type = fileChooserParams.getAcceptTypes()[0].split("/")[0] + "/*";

        launchFileChooser(null, filePathCallback, type);
        // Returning true tells the WebView that this client will invoke filePathCallback itself.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> cb) {
        String type = "*/*";
        launchFileChooser(cb, null, type);
    }

    public void openFileChooser(ValueCallback cb, String acceptType) {
        String type = "*/*";
        if (AppCommonUtil.isEmpty(acceptType) == false)
            type = acceptType.split("/")[0] + "/*";
        launchFileChooser(cb, null, type);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        String type = "*/*";
        if (AppCommonUtil.isEmpty(acceptType) == false)
            type = acceptType.split("/")[0] + "/*";
        launchFileChooser(uploadMsg, null, type);
    }
}
