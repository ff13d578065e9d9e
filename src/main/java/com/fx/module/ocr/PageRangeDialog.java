/*
 * Presents a choice between all pages and a start-to-end range picked with two number pickers
 * bounded by the open document's page count. The constructor builds the title bar and content
 * view, and loadData must be called afterwards to register the theme listener, apply the initial
 * mode, set the picker bounds and values, and attach the picker listeners. Pressing the right
 * title button reports the choice through the listener given to setListener2 and closes the
 * dialog. Any theme color change also closes it, and closing always unregisters the theme
 * listener.
 */
package com.fx.module.ocr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.IThemeEventListener;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;

public class PageRangeDialog extends UIMatchDialog {
    private Context context;
    private UIExtensionsManager uiManager;
    /**
     * Current mode; tapping a row switches it, and any change on the pickers switches it back to
     * range mode.
     */
    private boolean allPages;
    /**
     * One-based page numbers; the picker listeners keep startPage no greater than endPage.
     */
    private int startPage;
    private int endPage;
    /**
     * Must be set through setListener2 before the right button is pressed, since that button calls
     * it directly.
     */
    private PageRangeListener listener;
    private TextView pagesText;
    private ViewGroup pageRangeView;
    private ImageView allPagesSelector;
    private PDFViewCtrl pdfViewCtrl;
    private ImageView pagesSelector;

    /**
     * Ignores rapid repeated taps, then switches mode according to which row was tapped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtil.isFastDoubleClick()) {
                return;
            }
            int id = v.getId();
            if (id == R.id.page_range_all_pages_ll) {
                selectAllPages();
            } else if (id == R.id.page_range_pages_ll) {
                selectPageRange();
            }
        }
    };
    private NumberPicker startPicker;
    private NumberPicker endPicker;

    private IThemeEventListener themeListener = new IThemeEventListener() {
        @Override
        public void onThemeColorChanged(String theme, int col) {
            dismiss();
        }
    };
    /**
     * Receives the page range selected in the dialog.
     */
    public interface PageRangeListener{
        /***
         * @param allPages all pages are selected or not
         * @param startPage first page of the range
         * @param endPage last page of the range
         */
        void onRangeSelected(boolean allPages, int startPage, int endPage);
    }

    public PageRangeDialog(Context context, UIExtensionsManager uiManager, boolean allPages, int startPage, int endPage) {
        super(context);
        // Strings and the layout inflation below use the application context rather than the
        // caller's context.
        this.context = context.getApplicationContext();
        this.uiManager = uiManager;
        pdfViewCtrl = uiManager.getPDFViewCtrl();
        this.allPages = allPages;
        this.startPage = startPage;
        this.endPage = endPage;
        initStyle();
        initView();
        // Pairs with the registration in loadData, so the theme listener is dropped however the
        // dialog closes.
        setOnDLDismissListener(new MatchDialog.DismissListener() {
            @Override
            public void onDismiss() {
                PageRangeDialog.this.uiManager.unregisterThemeEventListener(themeListener);
            }
        });
    }

    /**
     * Only the chosen row's check icon is visible and selected, so exactly one of the two options
     * shows as active.
     */
    private void selectAllPages() {
        allPages = true;
        allPagesSelector.setVisibility(View.VISIBLE);
        pagesSelector.setVisibility(View.GONE);

        allPagesSelector.setSelected(true);
        pagesSelector.setSelected(false);
    }

    private void selectPageRange() {
        allPages = false;
        allPagesSelector.setVisibility(View.GONE);
        pagesSelector.setVisibility(View.VISIBLE);
        allPagesSelector.setSelected(false);
        pagesSelector.setSelected(true);
    }

    private void initStyle() {
        setBackButtonStyle(0);
        setBackButtonText(AppResource.getString(context, R.string.fx_string_cancel));
        setTitle(AppResource.getString(context, R.string.ocr_page_range));
        setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        setRightButtonVisible(0);
        setRightButtonText(AppResource.getString(context, R.string.fx_string_ok));
        setStyle(1);
        // Only the right title button acts; the result and back callbacks do nothing.
        setListener(new MatchDialog.DialogListener() {
            @Override
            public void onResult(long resId) {

            }

            @Override
            public void onBackClick() {
            }

            @Override
            public void onTitleRightButtonClick() {
                // All-pages mode replaces the stored range with the whole document, so a 12-page
                // file reports (true, 1, 12).
                if (allPages) {
                    startPage = 1;
                    endPage = uiManager.getPDFViewCtrl().getPageCount();
                }
                listener.onRangeSelected(allPages, startPage, endPage);
                dismiss();
            }
        });
    }

    private void initView() {
        pageRangeView = (ViewGroup) View.inflate(context, R.layout.nui_page_range_layout, null);
        TextView text  = pageRangeView.findViewById(R.id.page_range);
        LinearLayout allPagesLayout = pageRangeView.findViewById(R.id.page_range_all_pages_ll);
        LinearLayout pagesLayout = pageRangeView.findViewById(R.id.page_range_pages_ll);
        pagesText = pageRangeView.findViewById(R.id.page_range_pages_text);
        allPagesSelector = pageRangeView.findViewById(R.id.page_range_all_pages_selector);
        pagesSelector = pageRangeView.findViewById(R.id.page_range_pages_selector);
        startPicker = pageRangeView.findViewById(R.id.page_range_start_number_picker);
        endPicker = pageRangeView.findViewById(R.id.page_range_end_number_picker);
        setContentView(pageRangeView);
        ThemeUtil.setTintList(allPagesSelector, ThemeUtil.getPrimaryIconColor(context));
        ThemeUtil.setTintList(pagesSelector, ThemeUtil.getPrimaryIconColor(context));
        allPagesLayout.setOnClickListener(clickListener);
        pagesLayout.setOnClickListener(clickListener);
        // The section heading reuses the dialog title string in upper case.
        text.setText(context.getString(R.string.ocr_page_range).toUpperCase());
    }

    public void setListener2(PageRangeListener listener) {
        this.listener = listener;
    }

    /**
     * Every call registers the theme listener again and attaches fresh picker listeners.
     */
    public void loadData() {
        uiManager.registerThemeEventListener(themeListener);
        if (allPages) {
            selectAllPages();
        } else {
            selectPageRange();
        }
        startPicker.setMinValue(1);
        startPicker.setMaxValue(pdfViewCtrl.getPageCount());
        startPicker.setWrapSelectorWheel(false);
        endPicker.setMinValue(1);
        endPicker.setMaxValue(pdfViewCtrl.getPageCount());
        endPicker.setWrapSelectorWheel(false);
        // Shows a single page number when the range is one page, or when start equals the page
        // count; for a 9-page file with start 9 and end 9 the text ends in " 9", while start 3 and
        // end 7 gives " 3-7".
        if (pdfViewCtrl.getPageCount() == startPage || startPage == endPage) {
            pagesText.setText(context.getString(R.string.menu_more_pages) + " " + startPage);
        } else {
            pagesText.setText(context.getString(R.string.menu_more_pages) + " " + startPage + "-" + endPage);
        }
        // The initial values are applied before the change listeners are attached.
        startPicker.setValue(startPage);
        endPicker.setValue(endPage);
        // Moving start past end drags end along; with end at 5, moving start to 7 sets both pages
        // and the end picker to 7, and the text shows " 7".
        startPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                startPage = newVal;
                if (newVal > endPage) {
                    endPage = newVal;
                    endPicker.setValue(newVal);
                }
                if (startPage == endPage) {
                    pagesText.setText(context.getString(R.string.menu_more_pages) + " " + startPage);
                } else {
                    pagesText.setText(context.getString(R.string.menu_more_pages) + " " + startPage + "-" + endPage);
                }
                selectPageRange();
            }
        });

        // Mirrors the start picker: moving end below start pulls start down, so with start at 6,
        // moving end to 4 leaves both at 4.
        endPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                endPage = newVal;
                if (newVal < startPage) {
                    startPage = newVal;
                    startPicker.setValue(newVal);
                }
                if (startPage == endPage) {
                    pagesText.setText(context.getString(R.string.menu_more_pages) + " " + startPage);
                } else {
                    pagesText.setText(context.getString(R.string.menu_more_pages) + " " + startPage + "-" + endPage);
                }
                selectPageRange();
            }
        });
    }
}
