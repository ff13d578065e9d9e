/*
 * Shows a settings dialog for running text recognition on the open PDF. The user picks a page
 * range, recognition languages and a searchable or editable output mode, then confirms. The
 * constructor builds the view and its defaults, and loadData must then be called to register the
 * theme listener, fill the language list, restore the saved output mode and create the converter.
 * Confirming fills the shared params map, saves a copy of the document to the cache and starts the
 * converter in the background. The converter reports back through the handler, which drives the
 * circular progress dialog and ends with a toast, a reopen of the document on success, and the
 * result callback.
 */
package com.fx.module.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.IThemeEventListener;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.CircleProgressBar;
import com.zaltero.uiextensions.controls.dialog.FxProgressDialog;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.util.res.FmResource;
import app.annot.util.PdfDocUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Full-screen match dialog whose title bar has Cancel on the left and OK on the right. The
 * page-range and language choices live in this object's fields until OK turns them into the params
 * map.
 */
public class RecognizeTextDialog extends UIMatchDialog {
    TextView progressTip;
    TextView progressClose;
    private Context context;
    private UIExtensionsManager uiExtensionsManager;
    private PDFViewCtrl pdfViewCtrl;
    private TextView allPagesText;
    private ImageView searchableSelector, editableSelector;
    /**
     * True when the whole document is chosen. When it is false, startPage and endPage hold the
     * chosen range.
     */
    private boolean allPages = true;
    private boolean singlePage;
    /**
     * Page numbers here are 1-based. initView sets them to 1..pageCount for the whole document, or
     * to currentPage + 1 for both in single-page mode.
     */
    private int startPage = 0;
    private int endPage = 0;
    /**
     * Filled by loadLanguages with English as the only preselected item. The same list object is
     * handed to the languages dialog, and OK reads each item's selection flag from it.
     */
    private List<LanguageItem> languages = new ArrayList<>();
    private PageRangeDialog pageRangeDialog;
    private CurrentLanguagesDialog languagesDialog;
    private FxProgressDialog progressDialog;
    private ViewGroup contentLayout;
    private CircleProgressBar circleProgressBar;
    private OnlineConverter ocrTask;
    /**
     * Request parameters handed to the converter. The map lives as long as the dialog, so keys
     * from an earlier OK press stay unless they are overwritten or removed.
     */
    private Map<String, Object> params = new HashMap<>();
    View progressBarContainer;
    /**
     * Receives the converter's messages on the thread that created the dialog. what 0 carries a
     * progress percentage in arg1, what 1 means success and what 2 means failure.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The bar's maximum is set to 100 in showProgressWithTips, so arg1 is read as
                    // a percentage.
                    circleProgressBar.setProgress(msg.arg1);
                    break;
                case 1: {
                    Toast.makeText(context, R.string.ocr_convert_successful, Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    // Reopens the document at the view's file path with an empty password, before
                    // this dialog is dismissed and success is reported.
                    PdfDocUtil.reopenDocumentWithPassword(uiExtensionsManager.getPDFViewCtrl().getFilePath(), "");
                    dismiss();
                    if (RecognizeTextDialog.this.resultCallback != null)
                        RecognizeTextDialog.this.resultCallback.onResult(true, null, null, null);
                    break;
                }
                case 2:
                    Toast.makeText(context, R.string.ocr_convert_failed, Toast.LENGTH_SHORT).show();
                    dismissProgressDialog();
                    if (RecognizeTextDialog.this.resultCallback != null) {
                        FmParams params = new FmParams();
                        // Failure is reported with value 4 under key 1. A cancel from the back
                        // button uses 3, so the caller can tell the two apart.
                        params.setValue(1,4);
                        RecognizeTextDialog.this.resultCallback.onResult(false, params, null, null);
                    }

                    break;
            }
        }
    };

    /**
     * One listener is shared by the four option rows and dispatches on the view id. Rapid repeated
     * taps are dropped so a dialog is not opened twice.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AppUtil.isFastDoubleClick()) return;
            switch (view.getId()) {
                case R.id.recognize_text_all_pages_ll:
                    showPageRangeDialog();
                    break;
                case R.id.recognize_text_languages_ll:
                    showLanguagesDialog();
                    break;
                case R.id.recognize_text_searchable_ll:
                    showSearchableText();
                    break;
                case R.id.recognize_text_editable_text_ll:
                    showEditableText();
                    break;
            }

        }
    };
    /**
     * Zero-based index of the page shown when the dialog was opened. It is used only in
     * single-page mode.
     */
    private int currentPage;
    ResultCallback<FmParams, Void, Void> resultCallback;
    /**
     * A theme colour change closes the dialog instead of restyling it. The dismiss listener then
     * unregisters this listener again.
     */
    private IThemeEventListener themeListener = new IThemeEventListener() {
        @Override
        public void onThemeColorChanged(String themeName, int themeColor) {
            dismiss();
        }
    };

    /**
     * singlePage limits recognition to mCurrentPage, a zero-based index, and locks the range row.
     * callback receives the success, failure or cancel result.
     */
    public RecognizeTextDialog(Context context, UIExtensionsManager uiExtensionsManager, boolean singlePage, int mCurrentPage, ResultCallback<FmParams, Void, Void> callback) {
        super(context);
        // The application context is kept, so toasts and resource lookups do not hold on to the
        // activity. Anything that needs an activity, such as the sub-dialogs, fetches it from the
        // manager instead.
        this.context = context.getApplicationContext();
        this.uiExtensionsManager = uiExtensionsManager;
        this.pdfViewCtrl = uiExtensionsManager.getPDFViewCtrl();
        this.singlePage = singlePage;
        this.resultCallback = callback;
        // Phones are held in portrait while the dialog is open and get their earlier orientation
        // back when it is dismissed; tablets keep their orientation.
        final int orientation = this.uiExtensionsManager.getAttachedActivity().getRequestedOrientation();
        if (!AppDisplay.isPad()) {
            this.uiExtensionsManager.getAttachedActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        currentPage = mCurrentPage;
        // initStyle must come before initView. The OK handler it installs reads selectors that
        // initView assigns, but only at click time.
        initStyle();
        initView();
        setOnDLDismissListener(new MatchDialog.DismissListener() {
            @Override
            public void onDismiss() {
                RecognizeTextDialog.this.uiExtensionsManager.unregisterThemeEventListener(themeListener);
                RecognizeTextDialog.this.uiExtensionsManager.getAttachedActivity().setRequestedOrientation(orientation);
            }
        });
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * The two selector icons act as a radio pair. Only the chosen one is visible and selected, and
     * OK decides the mode by checking which one is visible.
     */
    private void showEditableText() {
        searchableSelector.setSelected(false);
        editableSelector.setSelected(true);
        searchableSelector.setVisibility(View.GONE);
        editableSelector.setVisibility(View.VISIBLE);
    }

    private void showSearchableText() {
        searchableSelector.setVisibility(View.VISIBLE);
        editableSelector.setVisibility(View.GONE);
        searchableSelector.setSelected(true);
        editableSelector.setSelected(false);
    }

    /**
     * A new range dialog is built on each tap and seeded with the current choice. Its callback
     * writes the new range back into allPages, startPage and endPage.
     */
    private void showPageRangeDialog() {
        Activity activity = uiExtensionsManager.getAttachedActivity();
        pageRangeDialog = new PageRangeDialog(activity, uiExtensionsManager, allPages, startPage, endPage);
        pageRangeDialog.setListener2(new PageRangeDialog.PageRangeListener() {
            @Override
            public void onRangeSelected(boolean isAllPage, int startIndex, int endIndex) {
                if (isAllPage) {
                    allPages = true;
                    allPagesText.setText(AppResource.getString(context, R.string.rms_watermark_all_pages));
                } else {
                    allPages = false;
                    startPage = startIndex;
                    endPage = endIndex;
                    // The label shows "start-end" unless the range is one page or starts on the
                    // last page, in which case only the start is shown. With 10 pages, 3 to 7
                    // gives "3-7", while 4 to 4 gives "4".
                    if (pdfViewCtrl.getPageCount() != startPage && startPage != endPage)
                        allPagesText.setText(context.getString(R.string.menu_more_pages) + " " + startPage + "-" + endPage);
                    else
                        allPagesText.setText(context.getString(R.string.menu_more_pages) + " " + startPage);
                }
            }
        });
        pageRangeDialog.loadData();
        pageRangeDialog.showDialog();

    }

    private void initStyle() {
        setBackButtonStyle(0);
        setBackButtonText(AppResource.getString(context, R.string.fx_string_cancel));
        setTitle(AppResource.getString(context, R.string.ocr_recognize_text));
        setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        setRightButtonVisible(View.VISIBLE);
        setRightButtonText(AppResource.getString(context, R.string.fx_string_ok));
        setStyle(1);

        // onResult is left empty. Only the title-bar OK and back buttons act.
        setListener(new MatchDialog.DialogListener() {
            @Override
            public void onResult(long btType) {

            }

            @Override
            public void onTitleRightButtonClick() {
                // The chosen mode is saved under the "OCR" preferences so loadData can restore it
                // the next time the dialog opens.
                if (searchableSelector.getVisibility() == View.VISIBLE) {
                    AppManager.getInstance().getPreferences().putBoolean("OCR", "SearchableTextImage", true);
                    params.put("is_editable", true);
                } else {
                    AppManager.getInstance().getPreferences().putBoolean("OCR", "SearchableTextImage", false);
                    params.put("is_editable", false);
                }

                // The document's page count is sent with every request, whatever range was chosen.
                params.put("docPageCount", uiExtensionsManager.getPDFViewCtrl().getPageCount());
                if (allPages) {
                    params.put("pageMode", "all");
                } else {
                    // A retry after a failed run reuses params, so an earlier "all" must not stay.
                    params.remove("pageMode");
                    // A one-page range is stored as an Integer and a longer one as a "start-end"
                    // String. With pages 2 to 5 the value is "2-5".
                    if (startPage == endPage)
                        params.put("pageRange", startPage);
                    else
                        params.put("pageRange", startPage + "-" + endPage);
                }
                // Joins the keys of the selected languages in list order, each followed by a
                // comma. With English and French selected the buffer reads "English,French," and
                // the trailing comma is cut to give "English,French".
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < languages.size(); i++) {
                    if (languages.get(i).isSelector()) {
                        buffer.append(languages.get(i).getKey());
                        buffer.append(",");
                    }
                }
                // If no language is selected, the buffer stays empty and English is sent as the
                // default.
                String text = "English";
                if (!(buffer.toString().length() == 0)) {
                    text = buffer.toString();
                    text = text.substring(0, text.lastIndexOf(","));
                }
                params.put("languages", text);

                // Runs on the UI thread. startConversion shows the progress dialog at once, before
                // the document copy is written.
                startConversion();
            }

            @Override
            public void onBackClick() {
                if (RecognizeTextDialog.this.resultCallback != null) {
                    FmParams params = new FmParams();
                    params.setValue(1, 3);
                    RecognizeTextDialog.this.resultCallback.onResult(false, params, null, null);
                }
            }
        });

    }

    /**
     * Inflates the option rows, wires them to the shared click listener and sets the initial page
     * range from singlePage.
     */
    private void initView() {
        contentLayout = (ViewGroup) View.inflate(this.context, R.layout.nui_recognize_text_layout, null);

        TextView rangeText = contentLayout.findViewById(R.id.recognize_text_page_range);

        allPagesText = contentLayout.findViewById(R.id.recognize_text_all_pages_text);

        ImageView allPagesIcon = contentLayout.findViewById(R.id.recognize_text_all_pages_iv);

        LinearLayout allPagesLayout = contentLayout.findViewById(R.id.recognize_text_all_pages_ll);
        LinearLayout languagesLayout = contentLayout.findViewById(R.id.recognize_text_languages_ll);

        TextView languageText = contentLayout.findViewById(R.id.recognize_text_languages_text);


        LinearLayout searchableLayout = contentLayout.findViewById(R.id.recognize_text_searchable_ll);
        searchableSelector = contentLayout.findViewById(R.id.recognize_text_searchable_selector);
        LinearLayout editableLayout = contentLayout.findViewById(R.id.recognize_text_editable_text_ll);
        editableSelector = contentLayout.findViewById(R.id.recognize_text_editable_text_selector);
        ThemeUtil.setTintList(searchableSelector, ThemeUtil.getPrimaryIconColor(context));
        ThemeUtil.setTintList(editableSelector, ThemeUtil.getPrimaryIconColor(context));

        setContentView(contentLayout);
        allPagesLayout.setOnClickListener(clickListener);
        languagesLayout.setOnClickListener(clickListener);
        searchableLayout.setOnClickListener(clickListener);
        editableLayout.setOnClickListener(clickListener);

        // The section header is shown in upper case whatever the case of the string resource.
        rangeText.setText(context.getString(R.string.ocr_page_range).toUpperCase());
        // In single-page mode the range is fixed to the current page. The arrow icon is hidden and
        // the row stops accepting clicks. With currentPage 0 the label shows page 1.
        if (singlePage) {
            allPages = false;
            startPage = currentPage + 1;
            endPage = currentPage + 1;
            allPagesText.setText(context.getString(R.string.menu_more_pages) + " " + startPage);
            allPagesIcon.setVisibility(View.GONE);
            allPagesLayout.setClickable(false);
        } else {
            allPages = true;
            startPage = 1;
            endPage = uiExtensionsManager.getPDFViewCtrl().getPageCount();
        }
    }

    /**
     * The progress dialog is built once, on first use, and kept for later runs. Each call resets
     * the bar to 0, sets the tip and reapplies the theme colours before showing it.
     */
    private void showProgressWithTips(final String title) {
        if (progressDialog == null) {
            Activity activity = uiExtensionsManager.getAttachedActivity();

            progressDialog = new FxProgressDialog(activity, AppResource.getString(context, R.string.rv_panel_annot_loading_start));
            progressBarContainer = progressDialog.getContentView().findViewById(R.id.progress_bar_container);
            progressClose = progressDialog.getContentView().findViewById(R.id.progress_close);
            progressBarContainer.setBackgroundResource(R.drawable.dialog_radian);
            // The container is resized through its existing layout params, so the new size takes
            // effect when the dialog lays out on show.
            progressBarContainer.getLayoutParams().width = AppResource.getDimensionPixelSize(context,R.dimen.ux_margin_280dp);
            progressBarContainer.getLayoutParams().height = AppResource.getDimensionPixelSize(context,R.dimen.ux_margin_190dp);
            // The linear bar is hidden in favour of the circular one, which displays 0 to 100.
            progressDialog.getContentView().findViewById(R.id.progress_bar).setVisibility(View.GONE);
            circleProgressBar = progressDialog.getContentView().findViewById(R.id.circle_progress_bar);
            circleProgressBar.setMax(100);
            circleProgressBar.setProgress(0);
            circleProgressBar.setVisibility(View.VISIBLE);
            circleProgressBar.setTextColor(ThemeConfig.getInstance(context).getPrimaryColor());
            circleProgressBar.setSecondaryColor(ThemeConfig.getInstance(context).getPrimaryColor());
            progressClose.setVisibility(View.VISIBLE);

            progressTip = progressDialog.getContentView().findViewById(R.id.progress_tip);
            progressTip.setTextColor(AppResource.getColor(context,R.color.t4));
        }
        circleProgressBar.setProgress(0);
        progressDialog.setTips(title);
        progressBarContainer.setBackground(context.getResources().getDrawable(R.drawable.dialog_radian));
        circleProgressBar.setTextColor(ThemeConfig.getInstance(context).getPrimaryColor());
        circleProgressBar.setSecondaryColor(ThemeConfig.getInstance(context).getPrimaryColor());
        circleProgressBar.setPrimaryColor(R.color.t2);
        progressTip.setTextColor(context.getResources().getColor(R.color.t4));
        progressDialog.show();
        // The close button cancels the running converter and closes both the progress dialog and
        // this dialog. It relies on ocrTask, which exists only after loadData.
        progressClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ocrTask.cancel();
                dismissProgressDialog();
                dismiss();
            }
        });
    }

    /**
     * The converter works on a copy of the document at outputPath while still being given the
     * original path, srcPdfPath.
     */
    private void startConversion() {
        showProgressDialog();
        String srcPdfPath = uiExtensionsManager.getPDFViewCtrl().getFilePath(); // Local input PDF path
        // Copy of the current document that is sent to OCR
        String outputPath = ((StoragePaths) null).getCachePath() + File.separator + UUID.randomUUID().toString() + "." + ((FileUtils2) null).getExtension(srcPdfPath);
        try {
            // Writes the current in-memory document, including unsaved changes, to the cache copy
            // with flag 0.
            uiExtensionsManager.getPDFViewCtrl().getDoc().saveAs(outputPath, 0);
            // The conversion starts only if saveAs succeeded. Its network steps and polling run
            // in the background; its messages come back to the handler on this thread.
            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                @Override
                public void run() {
                    // resultCallback is passed to the converter as well as being used by the
                    // handler, so the converter can also report results to the caller.
                    ocrTask.convert(uiExtensionsManager, outputPath, srcPdfPath, "", params,resultCallback);
                }
            });

        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    /**
     * A new languages dialog is built on each tap over the shared list, so selections made there
     * carry over to OK and to later openings.
     */
    private void showLanguagesDialog() {
        Activity activity = uiExtensionsManager.getAttachedActivity();
        languagesDialog = new CurrentLanguagesDialog(activity, uiExtensionsManager, languages);
        languagesDialog.loadData();
        languagesDialog.showDialog();
    }

    /**
     * Appends one item per supported language, keyed by a fixed English name and shown with a
     * localised label. Each call appends again, so calling it twice duplicates every entry.
     */
    public void loadLanguages() {
        languages.add(new LanguageItem("Basque", FmResource.getString(R.string.ocr_languages_basque), false));
        languages.add(new LanguageItem("Bulgarian", FmResource.getString(R.string.ocr_languages_bulgarian), false));
        languages.add(new LanguageItem("Catalan", FmResource.getString(R.string.ocr_languages_catalan), false));
        languages.add(new LanguageItem("Chinese-Simplified", FmResource.getString(R.string.ocr_languages_chinese_simplified), false));
        languages.add(new LanguageItem("Chinese-Traditional", FmResource.getString(R.string.ocr_languages_chinese_traditional), false));
        languages.add(new LanguageItem("Croatian", FmResource.getString(R.string.ocr_languages_croatian), false));
        languages.add(new LanguageItem("Czech", FmResource.getString(R.string.ocr_languages_czech), false));
        languages.add(new LanguageItem("Danish", FmResource.getString(R.string.ocr_languages_danish), false));
        languages.add(new LanguageItem("Dutch", FmResource.getString(R.string.ocr_languages_dutch), false));
        // English is the only item selected by default, which matches the fallback OK uses when
        // nothing is selected.
        languages.add(new LanguageItem("English", FmResource.getString(R.string.ocr_languages_english), true));
        languages.add(new LanguageItem("Estonian", FmResource.getString(R.string.ocr_languages_estonian), false));
        languages.add(new LanguageItem("Faeroese", FmResource.getString(R.string.ocr_languages_faeroese), false));
        languages.add(new LanguageItem("Finnish", FmResource.getString(R.string.ocr_languages_finnish), false));
        languages.add(new LanguageItem("French", FmResource.getString(R.string.ocr_languages_french), false));
        languages.add(new LanguageItem("Galician", FmResource.getString(R.string.ocr_languages_galician), false));
        languages.add(new LanguageItem("German", FmResource.getString(R.string.ocr_languages_german), false));
        languages.add(new LanguageItem("Greek", FmResource.getString(R.string.ocr_languages_greek), false));
        languages.add(new LanguageItem("Hebrew", FmResource.getString(R.string.ocr_languages_hebrew), false));
        languages.add(new LanguageItem("Hungarian", FmResource.getString(R.string.ocr_languages_hungarian), false));
        languages.add(new LanguageItem("Icelandic", FmResource.getString(R.string.ocr_languages_icelandic), false));
        languages.add(new LanguageItem("Italian", FmResource.getString(R.string.ocr_languages_italian), false));
        languages.add(new LanguageItem("Japanese", FmResource.getString(R.string.ocr_languages_japanese), false));
        languages.add(new LanguageItem("Korean", FmResource.getString(R.string.ocr_languages_korean), false));
        languages.add(new LanguageItem("Latvian", FmResource.getString(R.string.ocr_languages_latvian), false));
        languages.add(new LanguageItem("Lithuanian", FmResource.getString(R.string.ocr_languages_lithuanian), false));
        languages.add(new LanguageItem("Macedonian", FmResource.getString(R.string.ocr_languages_macedonian), false));
        languages.add(new LanguageItem("Maltese", FmResource.getString(R.string.ocr_languages_maltese), false));
        languages.add(new LanguageItem("Norwegian", FmResource.getString(R.string.ocr_languages_norwegian), false));
        languages.add(new LanguageItem("Polish", FmResource.getString(R.string.ocr_languages_polish), false));
        languages.add(new LanguageItem("Portuguese", FmResource.getString(R.string.ocr_languages_portuguese), false));
        languages.add(new LanguageItem("Romanian", FmResource.getString(R.string.ocr_languages_romanian), false));
        languages.add(new LanguageItem("Russian", FmResource.getString(R.string.ocr_languages_russian), false));
        languages.add(new LanguageItem("Serbian", FmResource.getString(R.string.ocr_languages_serbian), false));
        languages.add(new LanguageItem("Slovak", FmResource.getString(R.string.ocr_languages_slovak), false));
        languages.add(new LanguageItem("Slovenian", FmResource.getString(R.string.ocr_languages_slovenian), false));
        languages.add(new LanguageItem("Spanish", FmResource.getString(R.string.ocr_languages_spanish), false));
        languages.add(new LanguageItem("Swedish", FmResource.getString(R.string.ocr_languages_swedish), false));
        languages.add(new LanguageItem("Thai", FmResource.getString(R.string.ocr_languages_thai), false));
        languages.add(new LanguageItem("Turkish", FmResource.getString(R.string.ocr_languages_turkish), false));
        languages.add(new LanguageItem("Ukrainian", FmResource.getString(R.string.ocr_languages_ukrainian), false));
    }

    /**
     * Must be called once after construction and before OK is pressed. Without it the list is
     * empty, no mode is restored, the theme listener is not registered, and ocrTask stays null.
     */
    public void loadData() {
        uiExtensionsManager.registerThemeEventListener(themeListener);
        loadLanguages();
        // The saved mode defaults to searchable when no preference has been stored yet.
        if (AppManager.getInstance().getPreferences().getBoolean("OCR", "SearchableTextImage", true)) {
            showSearchableText();
        } else {
            showEditableText();
        }
        // The converter gets this dialog's handler, which is how its progress and results reach
        // the UI thread.
        ocrTask = new OnlineConverter(handler);
    }


    /**
     * Opens the progress dialog with the conversion tip.
     */
    void showProgressDialog() {
        showProgressWithTips(AppResource.getString(this.context, R.string.ocr_conversion));
    }
}
