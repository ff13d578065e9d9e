/*
 * Adds a dictionary entry to the text-selection menu and shows a lookup of the selected word in a
 * web page inside a dialog. initialize registers a storage listener that builds the menu item, web
 * view and dialog when storage mounts or changes. It also registers a document listener that
 * closes the dialog when a document closes. A menu click reads the selection, keeps its last word,
 * loads the lookup page and shows the dialog. The click handler relies on buildDictionaryView
 * having set webView and dialog.
 */
package app.dictionary;

import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.modules.textselect.TextSelectToolHandler;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.DocEventListener2;
import com.fx.app.statistic.StatisticFacade;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;

import app.download.WebHelper;
import app.display.ScreenUtils;
import app.util.AppCommonUtil;

public class DictionaryModule implements AppModule {

    private ButtonDialog dialog;
    private com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem dictionaryItem;
    private WebView webView;

    @Override
    public String getName() {
        // Name under which this module is identified to the app.
        return "TS_Dictionary";
    }

    @Override
    public boolean loadModule() {
        return true;
    }

    /**
     * Each call makes a new menu item, web view and dialog and adds the item to the TextSelect
     * tool handler; the storage callbacks in initialize call it.
     */
    private void buildDictionaryView() {
        com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem propertyBar = new com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem(100,
                FmResource.getString(R.string.nui_dictionary));
        dictionaryItem = new com.zaltero.uiextensions.modules.textselect.TextSelectExtensionItem(propertyBar);
        // The handler is found by the type string "TextSelect Tool" and cast, so that string must
        // name a TextSelectToolHandler.
        final TextSelectToolHandler toolHandler = (TextSelectToolHandler) AppManager.getInstance().getReadManager().getUIExtensionsManager().getToolHandlerByType("TextSelect Tool");
        toolHandler.addExtensionMenuItem(dictionaryItem);
        dictionaryItem.setItemHandler(new com.zaltero.uiextensions.modules.textselect.TextSelectItemHandler() {
            @Override
            public void onItemClicked(com.zaltero.uiextensions.controls.propertybar.TextSelectMenuItem bar, int colorValue, PointF position) {
                StatisticFacade.logButtonClick("Reading_LongPress_Dictionary");
                String text = toolHandler.getCurrentSelectedText();
                // An empty selection ends the click with no page load and no dialog.
                if (AppCommonUtil.isEmpty(text)) {
                    return;
                }
                text = text.trim();
                // look up only the last word of the selection
                int end = text.lastIndexOf(" ");
                // Example: "  New York " trims to "New York"; the last space is at 3, leaving
                // "York". A single word has no space and is used whole.
                if (end != -1) {
                    text = text.substring(end + 1);
                }
                // Uri.encode escapes the word so characters such as '/', '?' or '&' stay inside
                // the path segment instead of changing the address.
                webView.loadUrl("https://www.dictionary.com/browse/" + Uri.encode(text) + "?utm_source=examplecorp&utm_medium=referral&utm_campaign=examplecorp");
                dialog.show();
            }
        });

        webView = new WebView(AppManager.getInstance().getContext());
        WebHelper.setupWebView(webView, null, false, false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        // JavaScript and media playback without a gesture are allowed for the loaded page; zoom is
        // turned off.
        webView.getSettings().setJavaScriptEnabled( true );
        webView.getSettings().setMediaPlaybackRequiresUserGesture( false );
        ToolbarItem titleItem = new ToolbarItem(AppManager.getInstance().getContext());
        titleItem.setText(com.fx.util.res.FmResource.getString(R.string.nui_dictionary));
        titleItem.setItemStyle(R.attr.theme_color_text_t4_text);
        titleItem.setTextSize(ScreenUtils.pxToDp(com.fx.util.res.FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        titleItem.setTypeface(Typeface.DEFAULT_BOLD);

        // The close text sits at the left end of the title bar and is the dialog's dismiss
        // control.
        final ToolbarItem exitItem = new ToolbarItem(AppManager.getInstance().getContext());
        exitItem.setText(com.fx.util.res.FmResource.getString(com.zaltero.sdk.R.string.close_string));
        exitItem.setItemStyle(R.attr.theme_color_primary);
        exitItem.setTextSize(ScreenUtils.pxToDp(com.fx.util.res.FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));

        ToolBar titleBar = new ToolBar(AppManager.getInstance().getContext());
        titleBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        titleBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        titleBar.setBackgroundColorAttr(R.attr.theme_color_background_b2_grey);
        titleBar.addItemAt(exitItem, IUIBaseBar.ItemPosition.Position_LT);
        titleBar.addItemAt(titleItem, IUIBaseBar.ItemPosition.Position_CENTER);

        // Flag 0 removes the dialog's own buttons and outside touches are ignored, so the toolbar
        // close item or back are the ways out.
        dialog = new ButtonDialog(AppManager.getInstance().getActivity());
        dialog.setTitleView(titleBar.getContentView());
        dialog.setContentView(webView);
        dialog.setButtonFlags(0);
        dialog.setCanceledOnTouchOutside(false);

        exitItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void updateTheme() {
    }

    /**
     * Nothing is built here; the menu item appears only after a storage callback runs
     * buildDictionaryView.
     */
    @Override
    public void initialize() {
        com.fx.app.AppManager.getInstance().getEventManager().addViewListener(new com.fx.app.event.ViewListener.StorageStateListener() {
            @Override
            public void onStorageMounted() {
                buildDictionaryView();
            }

            @Override
            public void onStorageChanged() {
                buildDictionaryView();
            }
        });
        com.fx.app.AppManager.getInstance().getEventManager().addDocListener(docListener);
    }


    private DocEventListener2 docListener = new DocEventListener2() {
        public void onDocWillOpen() {
        }

        public void onDocOpened(PDFDoc document, int errCode) {
        }

        public void onDocWillClose(PDFDoc document) {
        }

        // Closes a lookup that is still open when its document closes.
        public void onDocClosed(PDFDoc document, int errCode) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        public void onDocWillSave(PDFDoc pdfDoc) {
        }

        public void onDocSaved(PDFDoc pdfDoc, int i) {
        }

        @Override
        public void onDocLoading(PDFDoc arg0, int arg1) {
        }
    };
}
