/*
 * A full-size WebView used by this package. It queues JavaScript until the page finishes loading
 * and then runs it, and it shows the page's JavaScript alerts as app dialogs. The shared
 * `pageLoaded` and `pendingScripts` fields link the page-finished callback to whatever queues
 * scripts, so a script can be run only after a load has completed.
 */
package com.fx.module.cpdf.jscore;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.display.ScreenUtils;
import app.download.WebHelper;
import app.util.AppCommonUtil;
import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;
import com.fx.uicontrol.view.UIWebChromeClient;
import com.fx.util.log.AndroidLogger;

import java.util.ArrayList;

public class JSC_HtmlView extends WebView {
    
	int scriptCallCount = 0;
	boolean pageLoaded = false;
	/**
	 * Scripts waiting for the next onPageFinished; each is passed to WebHelper.loadUrl there, then
	 * dropped from the queue.
	 */
	ArrayList<String> pendingScripts = new ArrayList<String>();
	String baseUrl;
	String lastUrl;
	
	public JSC_HtmlView(Activity activity) {
		super(activity);
		
		setupWebView();

		// Match-parent on both axes, so the view fills a RelativeLayout parent.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
	}
	
	void setupWebView() {
		WebHelper.setupWebView(this, null, true, true);
		
		setWebViewClient(new WebHelper.WebLinkClient() {
		    
		    @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }
		    
			@Override
			public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                
                AndroidLogger.warn("HTML", "--- ### load html view - onPageFinished ### --- ");
                
                // Set before the queued scripts run, so code that checks this flag sees the page
                // as ready from here on.
                pageLoaded = true;
                
                // The queue is swapped for an empty list before the loop, so scripts queued while
                // these run stay for the next page finish instead of changing the list being
                // iterated.
                ArrayList<String> scriptList = pendingScripts;
                pendingScripts = new ArrayList<String>();
                
                //Run delayed scripts.
                for (int i = 0, size = scriptList.size(); i < size; i++) {
                	AndroidLogger.warn("HTML", "--- ### HTJS, " + scriptCallCount + ", JS <<<<<<<<<--- CALL --->>>>>>>>> HTML HtmlJScript:\n" + scriptList.get(i));
                	WebHelper.loadUrl(view, scriptList.get(i), true);
                }
			}
			
			@Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
		});
		
		setWebChromeClient(new UIWebChromeClient() {

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// Any button in the dialog confirms the JsResult, which lets the page's script
				// continue; returning true tells the WebView the alert has been handled, so it
				// shows no dialog of its own.
				AppCommonUtil.showDialog(AppManager.getInstance().getActivity(), "", message,
						1, new AbstractResultCallback<Integer, Void, Void>() {
							@Override
							public void onResult(boolean success, Integer which, Void nothing1, Void nothing2) {
								result.confirm();
							}
						});

				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
				return super.onJsPrompt(view, url, message, defaultValue, result);
			}
		});
        
	    // On screens that are not large, the content is padded 56 dp at the bottom.
	    if (!ScreenUtils.isLargeScreen()) {
            setPadding(0, 0, 0, ScreenUtils.dpToPx(56.0f));
        }
	}
}
