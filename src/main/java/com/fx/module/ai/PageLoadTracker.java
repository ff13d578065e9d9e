/*
 * A WebViewClient that keeps a flag for whether the last page load has finished. A page start or
 * reset clears the flag, a page finish sets it, and isLoaded reads it.
 */
package com.fx.module.ai;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageLoadTracker extends WebViewClient {
    public boolean isLoaded() {
        return loaded;
    }

    boolean loaded;

    public void reset() {
        loaded = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        loaded = true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loaded = false;
    }
}
