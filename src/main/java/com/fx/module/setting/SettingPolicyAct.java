/*
 * Shows one of two web pages, chosen by the intent's "type" extra, which is either "toCPDF" or
 * "toPolicy". handleCreate sets the layout and calls initViews. initViews configures the web view
 * and has buildUrl append query parameters to the matching base URL. It then sets the header title
 * and loads that URL. A missing or unrecognised type leaves the title unset and loads nothing.
 */
package com.fx.module.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.fx.app.AppManager;
import com.fx.app.plat.FxFragmentActivityV4;
import com.fx.app.theme.ThemeUtil2;
import app.download.WebHelper;
import com.fx.util.res.FmResource;

public class SettingPolicyAct extends FxFragmentActivityV4{

    private String cpdfTitle = "cPDF-home";
    private String policyTitle = "cPDF-privacy-policy";
    private String productName = "sample reader for android";
    /**
     * buildUrl overwrites this with a code derived from the device locale before any URL is built.
     */
    private String languageCode = "en_us";
    private String versionName = "5.0";
    private String editionName = "free";
    /**
     * Base addresses. buildUrl extends the one that matches the type with title, product,
     * language, version and edition parameters.
     */
    private String cpdfUrl = "https://links.example/go.php?do=redirect";
    private String policyUrl = "https://links.example/go.php?do=redirect";
    private WebView webView;

    /**
     * Maps the app context's locale to a site language code. Chinese uses the country to choose
     * between zh_cn and tw_cn, and other countries fall back to en_us. Most other languages need
     * an exact country match, Korean and Japanese match on language alone, and everything else
     * falls back to en_us. For example, zh with TW gives tw_cn, while es with ES gives en_us
     * because only LA is matched for Spanish.
     */
    private void buildUrl(String type){
        String languageStr = AppManager.getInstance().getContext().getResources().getConfiguration().locale.getLanguage();
        String countryStr = AppManager.getInstance().getContext().getResources().getConfiguration().locale.getCountry();

        if(languageStr==null||languageStr.equals("")){
            languageCode = "en_us";
        }else if(languageStr.equals("zh")){
            if(countryStr.equals("CN")){
                languageCode = "zh_cn";
            }else if(countryStr.equals("HK")){
                languageCode = "en_us";
            }else if(countryStr.equals("TW")){
                languageCode = "tw_cn";
            }else{
                languageCode = "en_us";
            }
        }else if(languageStr.equals("de") && countryStr.equals("DE")){
            languageCode = "de_de";
        }else if(languageStr.equals("es") && countryStr.equals("LA")){
            languageCode = "es_la";
        }else if(languageStr.equals("fr") && countryStr.equals("FR")){
            languageCode = "fr_fr";
        }else if(languageStr.equals("it") && countryStr.equals("IT")){
            languageCode = "it_it";
        }else if(languageStr.equals("nl") && countryStr.equals("NL")){
            languageCode = "nl_nl";
        }else if(languageStr.equals("pt") && countryStr.equals("BR")){
            languageCode = "pt_br";
        }else if(languageStr.equals("ru") && countryStr.equals("RU")){
            languageCode = "ru_ru";
        }else if(languageStr.equals("ko")){
            languageCode = "ko_kr";
        }else if(languageStr.equals("ja")){
            languageCode = "jp_ja";
        }else{
            languageCode = "en_us";
        }
        editionName = "free";
        // Only the URL that matches the type is extended; an unrecognised type leaves both URLs
        // unchanged.
        if("toCPDF".equals(type)){
            cpdfUrl = cpdfUrl + "&title=" + cpdfTitle;
            cpdfUrl = cpdfUrl + "&product=" + productName;
            cpdfUrl = cpdfUrl + "&language=" +languageCode;
            cpdfUrl = cpdfUrl + "&version=" + versionName;
            cpdfUrl = cpdfUrl + "&edition=" + editionName;
        }else if("toPolicy".equals(type)){
            policyUrl = policyUrl + "&title=" + policyTitle;
            policyUrl = policyUrl + "&product=" + productName;
            policyUrl = policyUrl + "&language=" +languageCode;
            policyUrl = policyUrl + "&version=" + versionName;
            policyUrl = policyUrl + "&edition=" + editionName;
        }

    }

    private void initViews() {
        webView = (WebView) findViewById(R.id.setting_cpdf_collect_policy_wv);
        ImageView iv_back = (ImageView) findViewById(R.id.setting_cpdf_collect_policy_back);
        TextView tv_title = (TextView) findViewById(R.id.setting_cpdf_collect_policy_title);

        iv_back.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                SettingPolicyAct.this.finish();
            }
        });

        // The web view is set up before any load, so the cache mode and the automatic window
        // opening apply to the first page.
        WebHelper.setupWebView(webView, null, false, true);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        String type = getIntent().getStringExtra("type");

        // A null type skips URL building and loading, so the web view stays empty.
        if(type!=null){
            buildUrl(type);
            if("toCPDF".equals(type)){
                tv_title.setText(FmResource.getString(R.string.setting_cpdf_title));
                WebHelper.loadUrl(webView, cpdfUrl, true);
            } else if ("toPolicy".equals(type)) {
                tv_title.setText(FmResource.getString(R.string.setting_cpdf_collect_policy));
                WebHelper.loadUrl(webView, policyUrl, true);
            }
        }
    }

    @Override
    protected void handleCreate(Bundle savedInstanceState) {
        super.handleCreate(savedInstanceState);
        ThemeUtil2.applyFullscreenFlags(this);
        // The layout must be set before initViews, whose findViewById calls would otherwise find
        // no views.
        setContentView(R.layout.nui_setting_cpdf_collect_policy);
        initViews();
    }
}
