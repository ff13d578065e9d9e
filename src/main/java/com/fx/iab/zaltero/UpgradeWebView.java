/*
 * Hosts an upgrade page in an in-app WebView with an optional toolbar title bar. The constructor
 * inflates the layout and configures the WebView; loadUrl() resets a navigation counter, attaches
 * a JsBridge as external and loads the page. Every later link is intercepted and loaded again
 * through WebHelper. historyCount counts those intercepted navigations, and canGoBack() and
 * goBack() use it in place of the WebView's own history. A link containing
 * zalteroAndroidWebIABClose ends the page through the WebCloseListener instead of loading.
 */
package com.fx.iab.zaltero;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.module.cpdf.JsBridge;
import com.fx.uicontrol.progress.HM_ProgressWebView;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.download.WebHelper;
import app.util.AppCommonUtil;

public class UpgradeWebView{

    private View rootView;
    private Context context;
    private HM_ProgressWebView webView;
    private LinearLayout titleLayout;
    /**
     * Raised on every intercepted URL, lowered by goBack() but never below 0, and reset by
     * loadUrl().
     */
    private int historyCount;
    private WebCloseListener closeListener;

    public UpgradeWebView() {
        context = AppManager.getInstance().getSdkContext();
        FmResource.getId(FmResource.R2.layout, "_50300_iab_zaltero_upgrade", R.layout._50300_iab_zaltero_upgrade);
        rootView = View.inflate(context, R.layout._50300_iab_zaltero_upgrade, null);
        FmResource.getId(FmResource.R2.layout, "iab_zaltero_upgrade_title_ll", R.id.iab_zaltero_upgrade_title_ll);
        titleLayout = rootView.findViewById(R.id.iab_zaltero_upgrade_title_ll);
        FmResource.getId(FmResource.R2.layout, "iab_zaltero_upgrade_webview", R.id.iab_zaltero_upgrade_webview);
        webView = rootView.findViewById(R.id.iab_zaltero_upgrade_webview);
        setupWebView();
    }

    private void setupWebView () {
        webView.requestFocus();

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                AndroidLogger.debug("arvena", String.format("OverrideUrlLoading : %s", url));
                // Counted before the close check, so the close URL also raises the count.
                historyCount++;
                if (!AppCommonUtil.isEmpty(url)) {
                    // The close path applies only to non-empty URLs without return= that contain
                    // zalteroAndroidWebIABClose, and only when a close listener is set; otherwise
                    // the URL is loaded like any other.
                    if (!url.contains("return=")){
                        if (url.contains("zalteroAndroidWebIABClose")) {
                            url.contains("access_token");

                            if (closeListener != null) {
                                closeListener.onWebClose();
                                return true;
                            }
                        }
                    }
                }
                // Returning true tells the WebView not to load the URL itself; WebHelper.loadUrl
                // loads it into the same view instead.
                WebHelper.loadUrl(view, url, true);
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);
        // A plain chrome client; setProgressHandler() replaces it with one that drives the
        // progress bar.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setSupportZoom(true);//是否允许缩放
        webView.getSettings().setBuiltInZoomControls(true);//设置显示缩放
        webView.getSettings().setJavaScriptEnabled(true);
        AppCommonUtil.setWebViewZoomControlButtonGone(webView);
    }

    public boolean canGoBack() {
        // Relies on the intercepted-navigation count, so right after loadUrl() this reports false.
        if (webView != null && historyCount > 0) {
            return true;
        }
        return false;
    }

    public void destroyWebView() {
        if (webView != null) {
            webView.destroy();
        }
    }

    public View getView() {
        return rootView;
    }

    public void goBack() {
        if (webView != null) {
            webView.goBack();
            // Lowered even if the WebView had no page to return to, then clamped at 0.
            historyCount--;
            if (historyCount < 0) {
                historyCount = 0;
            }
        }
    }

    public void setCloseListener (WebCloseListener listener) {
        this.closeListener = listener;
    }

    /**
     * Progress updates only appear after this is called; at 100 the bar is hidden, otherwise it is
     * shown and set to the value.
     */
    public void setProgressHandler(){
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                ProgressBar progressbar = webView.getProgressbar();
                if(newProgress == 100){
                    progressbar.setVisibility(View.GONE);
                }else {
                    if(progressbar.getVisibility() == View.GONE){
                        progressbar.setVisibility(View.VISIBLE);
                    }
                    progressbar.setProgress(newProgress);//0-100
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Each call adds another toolbar to titleLayout, so it should be called once per view; the
     * back icon sits at the left, the title in the centre, and a back tap goes to clickListener
     * only when it is non-null.
     */
    public void setTitleBar(String title, final View.OnClickListener clickListener) {
        ToolbarItem itemCenter = new ToolbarItem (AppManager.getInstance().getContext());
        itemCenter.setText(title);
        itemCenter.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        itemCenter.setItemStyle(R.attr.theme_color_text_t4_text);

        ToolbarItem itemClose = new ToolbarItem(AppManager.getInstance().getContext());
        itemClose.setImageResource(R.drawable.nui_ic_title_back);
        itemClose.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        itemClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });

        BaseBar2 itemView = new BaseBar2(AppManager.getInstance().getContext());
        itemView.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin));
        itemView.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        itemView.addItemAt(itemClose, IUIBaseBar.ItemPosition.Position_LT);
        itemView.addItemAt(itemCenter, IUIBaseBar.ItemPosition.Position_CENTER);
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.addView(itemView.getContentView());
    }

    /**
     * The JS interface is added only for a non-empty URL and exposes a JsBridge bound to the given
     * dialog as external to page scripts; historyCount resets so back navigation starts from this
     * page.
     */
    public void loadUrl(String url, Dialog dialog) {
        if (!AppCommonUtil.isEmpty(url)) {
            webView.addJavascriptInterface(new JsBridge(dialog), "external");
        }
        historyCount = 0;
        WebHelper.loadUrl(webView, url, true);
    }
}
