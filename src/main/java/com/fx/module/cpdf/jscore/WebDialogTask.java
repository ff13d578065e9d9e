/*
 * Builds and shows a full-screen dialog hosting a WebView with a title bar and back/forward
 * navigation. The caller receives the WebView through the callback before the page loads, and the
 * task stores the shown dialog in result so showWebDialog can return it. File picking goes through
 * FileChooserClient, downloads open in an external activity, and dismissing the dialog unloads and
 * destroys the WebView.
 */
package com.fx.module.cpdf.jscore;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.data.FmResult;
import com.fx.data.ResultCallback;
import com.fx.module.cpdf.CpdfConfig;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.dialog.listener.DismissListener;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.BottomBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.download.WebHelper;
import app.util.AppCommonUtil;

class WebDialogTask implements Runnable {
    final Context context;
    final ResultCallback<WebView, Void, Void> callback;
    final String title;
    final String url;
    final FmResult result;
    ButtonDialog dialog;

    WebDialogTask(Context context, ResultCallback<WebView, Void, Void> callback, String title, String url, FmResult result) {
        super();
        this.context = context;
        this.callback = callback;
        this.title = title;
        this.url = url;
        this.result = result;
    }

    /**
     * On large screens back and forward sit in the title bar. Otherwise they sit in a bottom bar,
     * which a tap on the page hides and a floating button brings back. The quit button in the
     * top-left corner always dismisses the dialog.
     */
    private void buildToolbar(final RelativeLayout container, LinearLayout topBar, final RelativeLayout bottomLayout, final ToolbarItem backButton, final ToolbarItem forwardButton, final WebView webView, final ButtonDialog dialog,
                              final boolean largeScreen, final String title) {
        final IUIBaseBar titleBar = new BaseBar2(AppManager.getInstance().getContext());
        final IUIBaseBar bottomBar = new BottomBar(AppManager.getInstance().getContext());
        final ToolbarItem quitButton = new ToolbarItem(AppManager.getInstance().getContext(), R.drawable._70000_rd_back_normal);
        quitButton.setImageDescription(FmResource.getString("atb_hm_back_button", R.string.atb_hm_back_button));
        titleBar.addItemAt(quitButton, IUIBaseBar.ItemPosition.Position_LT);
        titleBar.setTitle(title);
        if (largeScreen) {
            FmResource.getIdentifier(FmResource.R2.drawable, "", R.drawable._50000_cpdf_homepage_back_pressed);
            backButton.setImageResource(R.drawable._50000_cpdf_homepage_back_pressed);
            backButton.setPosition(12);
            backButton.setTextMargin(120);
            
            FmResource.getIdentifier(FmResource.R2.drawable, "", R.drawable._50000_cpdf_homepage_next_pressed);
            forwardButton.setImageResource(R.drawable._50000_cpdf_homepage_next_pressed);
            titleBar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_RB);
            titleBar.addItemAt(forwardButton, IUIBaseBar.ItemPosition.Position_RB);
        } else {
            FmResource.getIdentifier(FmResource.R2.drawable, "", R.drawable._50000_cpdf_homepage_back_pressed);
            backButton.setImageResource(R.drawable._50000_cpdf_homepage_back_pressed);
            // On small screens the two navigation buttons sit centered in the bottom bar, spaced
            // 90 dp apart.
            bottomBar.setItemInterval(((ScreenUtils) null).dpToPx(90.0F));
            
            FmResource.getIdentifier(FmResource.R2.drawable, "", R.drawable._50000_cpdf_homepage_next_pressed);
            forwardButton.setImageResource(R.drawable._50000_cpdf_homepage_next_pressed);
            bottomBar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_CENTER);
            bottomBar.addItemAt(forwardButton, IUIBaseBar.ItemPosition.Position_CENTER);
        }

        // disable toolbar buttons initially.
        backButton.setEnabled(false);
        forwardButton.setEnabled(false);
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goBack();
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goForward();
            }
        });

        // Any views already in the two containers are removed before the new bars are added.
        topBar.removeAllViews();
        topBar.addView(titleBar.getContentView());

        bottomLayout.removeAllViews();
        // On large screens the bottom container stays empty because navigation lives in the title
        // bar.
        if (!largeScreen)
            bottomLayout.addView(bottomBar.getContentView());

        if (!largeScreen) {
            final ImageView showButton = new ImageView(AppManager.getInstance().getContext());
            FmResource.getIdentifier(FmResource.R2.drawable, "_50000_cpdf_homepage_toolbar_show", R.drawable._50000_cpdf_homepage_toolbar_show);
            showButton.setImageResource(R.drawable._50000_cpdf_homepage_toolbar_show);
            // The show button starts hidden and appears only after a tap has hidden the bottom
            // bar.
            showButton.setVisibility(View.GONE);
            showButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    showButton.setVisibility(View.GONE);
                }
            });

            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            p.rightMargin = ((ScreenUtils) null).dpToPx(10.0F);
            p.bottomMargin = ((ScreenUtils) null).dpToPx(10.0F);
            container.addView(showButton, p);

            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        bottomLayout.setVisibility(View.GONE);
                        showButton.setVisibility(View.VISIBLE);
                    }
                    // Returning false leaves the touch event to the WebView, so scrolling and
                    // links keep working while the bar toggles.
                    return false;
                }
            });
        }
    }

    @Override
    public void run() {
        dialog = new ButtonDialog(context, ThemeUtil2.getFullscreenDialogTheme());
        final ToolbarItem backButton = new ToolbarItem(AppManager.getInstance().getContext());
        final ToolbarItem forwardButton = new ToolbarItem(AppManager.getInstance().getContext());

        LinearLayout topBar = (LinearLayout) dialog.getRootView().findViewById(R.id.dlg_top_title);

        final RelativeLayout content = (RelativeLayout) View.inflate(context, R.layout._50000_connectedpdf_homepage_webview, null);
        final RelativeLayout bottomBar = (RelativeLayout) content.findViewById(R.id.homepage_bottom_bar);
        final WebView webView = (WebView) content.findViewById(R.id.homepage_webview);

        // WebHelper applies the shared WebView setup first, and a configured user agent then
        // overrides the default.
        WebHelper.setupWebView(webView, null, true, true);
        if (!AppCommonUtil.isEmpty(CpdfConfig.getUserAgent())) webView.getSettings().setUserAgentString(CpdfConfig.getUserAgent());

        boolean largeScreen = ScreenUtils.isLargeScreen();
        if (!largeScreen) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            // On small screens the bottom margin equals the bottom bar height, so page content is
            // not hidden behind the bar.
            p.setMargins(0, 0, 0, FmResource.getDimension("", R.dimen.ui_bottombar_height));
        }

        if (callback != null) {
            // The callback runs before the clients below are installed, so a WebViewClient or
            // WebChromeClient the caller sets here is replaced.
            callback.onResult(true, webView, null, null);
        }

        webView.setWebViewClient(new WebHelper.WebLinkClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Navigation buttons follow the WebView history each time a resource loads, which
                // also enables them after the first page they start disabled on.
                backButton.setEnabled(webView.canGoBack());
                forwardButton.setEnabled(webView.canGoForward());
            }
        });

        // This client is what lets file inputs on the page open the system picker.
        webView.setWebChromeClient(new FileChooserClient(this));
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                try {
                    // Only the first "blob:" prefix is removed, and the remaining URL is handed to
                    // an external viewer. Exceptions such as a missing handler activity are
                    // printed and swallowed.
                    String httpsUrl = url.replaceFirst("blob:", "");
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(httpsUrl));
                    AppManager.getInstance().getActivity().startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The content view is set before the toolbar is built so the show button can be added to
        // the dialog's content, and the URL loads only after all clients are in place.
        dialog.setContentView(content);
        buildToolbar(content, topBar, bottomBar, backButton, forwardButton, webView, dialog, largeScreen, title);
        WebHelper.loadUrl(webView, url, true);

        dialog.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                // On dismissal the page is cleared and the WebView destroyed; it must not be used
                // after that.
                WebHelper.loadUrl(webView, "", true);
                webView.destroy();
            }
        });
        dialog.showDialog();
        // The dialog is stored only after it is shown, which is when showWebDialog reads it back.
        result.mResult = dialog;
    }
}
