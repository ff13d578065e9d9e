/*
 * A WebView that lays a thin horizontal progress bar over its own top edge and drives it from
 * page-load progress. The constructor adds the bar as a child view with absolute-position layout
 * params and installs an inner chrome client that advances or hides the bar as loading proceeds.
 * Scroll callbacks then move the bar so it stays at the top-left of the visible area.
 */
package com.fx.uicontrol.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.zaltero.mobile.pdf.cnedu.R;

public class HM_ProgressWebView extends WebView{
    private ProgressBar progressBar;
    public HM_ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, attrs,
                android.R.attr.progressBarStyleHorizontal);
        // The bar is fixed at 3 pixels high. Absolute params carry an x and y, which
        // onScrollChanged rewrites later.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, 3, 0, 0));

        Drawable drawable = getResources().getDrawable(
                R.drawable._30500_cloud_progressbar_drawable);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);

        // Progress updates reach the bar only through this client, so installing another chrome
        // client stops them.
        setWebChromeClient(new ProgressChromeClient());
    }

    public class ProgressChromeClient extends WebChromeClient{
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the load is complete and the bar is hidden. Any lower value shows it again,
            // so the next load brings it back.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            }else {
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public ProgressBar getProgressbar() {
        return progressBar;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Scroll offsets l and t become the bar's x and y, so the bar stays pinned to the visible
        // top instead of scrolling away with the content.
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
