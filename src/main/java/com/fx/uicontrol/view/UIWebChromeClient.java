package com.fx.uicontrol.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.util.res.FmResource;
import app.util.AppCommonUtil;

public class UIWebChromeClient extends WebChromeClient {

    /**
     * Each openChooser call sets one of these: the single-URI callback for the openFileChooser
     * overloads, or the array callback for onShowFileChooser.
     */
    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadMessageArray;

    ActivityListener activityResultListener = new ActivityListener.ActivityAdapter() {
        @Override
        public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {
            if (requestCode == 19001) {
                if (uploadMessage != null || uploadMessageArray != null) {
                    // A cancelled pick or a missing intent yields a null URI for the single-URI
                    // callback.
                    Uri uri = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
                    if (uploadMessageArray != null) {
                        Uri[] result = null;
                        if (resultCode == Activity.RESULT_OK) {
                            if (data != null) {
                                String dataString = data.getDataString();
                                ClipData clipData = data.getClipData();
                                // Multiple selection arrives through ClipData with one URI per
                                // item; if getDataString is non-null, it then replaces this array
                                // with a single-element one.
                                if (clipData != null) {
                                    result = new Uri[clipData.getItemCount()];
                                    for (int i = 0; i < clipData.getItemCount(); i++) {
                                        ClipData.Item item = clipData.getItemAt(i);
                                        result[i] = item.getUri();
                                    }
                                }
                                if (dataString != null)
                                    result = new Uri[]{Uri.parse(dataString)};
                            }
                        }
                        // The array callback is answered in every case, with null when the pick
                        // was cancelled or returned no data.
                        uploadMessageArray.onReceiveValue(result);
                        uploadMessageArray = null;
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(uri);
                        uploadMessage = null;
                    }
                }
                // Both callbacks are cleared whatever happened, so a later result with this code
                // cannot reach a previous request's callback.
                uploadMessage = null;
                uploadMessageArray = null;
                // Unregistering is posted to the main handler rather than done inside this
                // callback.
                AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.getInstance().getEventManager().removeActivityListener(activityResultListener);
                    }
                });
            }
        }
    };


    /**
     * filePathCallback takes priority; when it is null, the array callback is stored instead, even
     * if that one is also null.
     */
    void openChooser(ValueCallback filePathCallback, ValueCallback<Uri[]> filePathCallbacks, String acceptType) {
        if (filePathCallback != null) {
            this.uploadMessage = filePathCallback;
        } else {
            this.uploadMessageArray = filePathCallbacks;
        }

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType);
        // The listener is added on every request and removed only after a result with the matching
        // request code arrives.
        AppManager.getInstance().getEventManager().addActivityListener(activityResultListener);
        Intent chooser = Intent.createChooser(intent, FmResource.getString("", R.string.cloud_uploadfile_title)); //弹出的文件选择框(显示"上传文件")
        // This request code must match the one checked in onActivityResult, or the result is never
        // delivered.
        AppCommonUtil.getActivity(AppCommonUtil.valueTwo).startActivityForResult(chooser, 19001);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The child view is created on the app's current activity and nested inside the calling
        // WebView. Sending resultMsg completes the new-window request.
        WebView childWebView = new WebView(AppManager.getInstance().getActivity());
        view.addView(childWebView);
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(childWebView);
        resultMsg.sendToTarget();
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        String type = "*/*";
        if (fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0) {
            String acceptType = fileChooserParams.getAcceptTypes()[0];
            String realType = acceptType.contains("/") ? acceptType.split("/")[0] : "";
            if (!AppCommonUtil.isEmpty(realType)) {
                type = realType + "/*";
            }
        }
        openChooser(null, filePathCallback, type);
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> filePathCallback) {
        openChooser(filePathCallback, null, "*/*");
    }

    public void openFileChooser(ValueCallback filePathCallback, String acceptType) {
        String realType = "*/*";
        if (!AppCommonUtil.isEmpty(acceptType)) {
            realType = acceptType.split("/")[0] + "/*";
        }
        openChooser(filePathCallback, null, realType);
    }

    /**
     * Narrows the accept type the same way as the two-argument overload and passes the single-URI
     * callback to openChooser.
     */
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
        String realType = "*/*";
        if (!AppCommonUtil.isEmpty(acceptType)) {
            realType = acceptType.split("/")[0] + "/*";
        }
        openChooser(filePathCallback, null, realType);
    }
}
