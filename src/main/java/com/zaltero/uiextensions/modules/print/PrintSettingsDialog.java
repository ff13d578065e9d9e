/*
 * Builds a full-screen print settings dialog with one on/off switch and a title-bar right button
 * that starts printing. The switch's state lives only in the switch image's view tag. The
 * right-button handler reads that tag to build a print adapter for either a dynamic XFA document
 * or a PDF document. It then hands the adapter and the page count to a PrintController job
 * builder, starts the job and closes the dialog.
 */
package com.zaltero.uiextensions.modules.print;

import android.content.Context;
import android.print.PrintDocumentAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;

public class PrintSettingsDialog extends UIMatchDialog {
    private final PDFViewCtrl pdfViewCtrl;
    /**
     * Its tag is null when the switch is off and Boolean true when it is on; that tag is the only
     * record of the switch state.
     */
    ImageView switchButton;
    FrameLayout switchLayout;
    TextView tipsText;

    public PrintSettingsDialog(Context context, PDFViewCtrl pdfViewCtrl) {
        super(context);
        this.pdfViewCtrl = pdfViewCtrl;

        // Runs from the constructor so the content, title bar and listener are all in place before
        // the dialog can be shown; the view it returns is not used here.
        initView();
    }

    private View initView() {
        View view = View.inflate(mContext, R.layout.rv_print_setting, null);

        // Returning true consumes every touch on the root view, so touches on the content area
        // stop at this view instead of being passed on.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        tipsText = view.findViewById(R.id.tips);
        AppUtil.upperCaseTextView(tipsText);

        LinearLayout switchWrapper = view.findViewById(R.id.rv_switch_linear_layout);
        switchLayout = view.findViewById(R.id.rv_switch_print_layout);
        TextView switchText = view.findViewById(R.id.tv_switch_text);

        ThemeUtil.setBackgroundTintList(switchLayout, AppUtil.getSelectedButtonColorStateList(mContext));

        switchButton = view.findViewById(R.id.rv_switch_print_button);
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null tag means on, so a click clears the tag and shows the unselected
                // look; otherwise the click sets the tag to true and shows the selected look.
                if (switchButton.getTag() != null) {
                    AppUtil.setSelectedButtonState(false, switchButton);
                    switchButton.setTag(null);
                } else {
                    AppUtil.setSelectedButtonState(true, switchButton);
                    switchButton.setTag(true);
                }
            }
        });

        setContentView(view);

        setTitle(mContext.getApplicationContext().getString(R.string.rv_print_setting_title));
        setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        setBackButtonVisible(View.VISIBLE);
        setBackButtonStyle(0);
        setBackButtonTintList(ThemeUtil.getItemIconColor(mContext));
        setRightButtonVisible(View.VISIBLE);
        setBackgroundColor(AppResource.getColor(mContext, R.color.b2));

        setStyle(1);

        setListener(new MatchDialog.DialogListener() {
            @Override
            public void onResult(long btType) {
            }

            @Override
            public void onBackClick() {

            }

            @Override
            public void onTitleRightButtonClick() {

                // The cast assumes the view control's extensions manager is a UIExtensionsManager;
                // it is needed for the attached activity that the job builder takes.
                UIExtensionsManager uiExtensionsManager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();

                PrintDocumentAdapter adapter = null;
                String title = AppFileUtil.getFileNameWithoutExt(pdfViewCtrl.getFilePath());

                // Dynamic XFA documents always get an XfaPrintAdapter, with the switch state
                // passed as a boolean that is true when the tag is set.
                if (pdfViewCtrl.isDynamicXFA()) {
                    adapter = new XfaPrintAdapter(mContext, pdfViewCtrl.getXFADoc(), title, switchButton.getTag() != null, null);
                } else {
                    try {
                        PDFDoc doc = pdfViewCtrl.getDoc();
                        int pageCount = doc.getPageCount();
                        // Only PDFs of at most 100 pages get a PdfPrintAdapter. At 101 pages or
                        // more, or if getDoc or getPageCount throws, adapter stays null and the
                        // builder receives null.
                        if (pageCount <= 100) {
                            adapter = new PdfPrintAdapter(mContext, doc, title, switchButton.getTag() != null, null);
                        }
                    } catch (PDFException e) {
                        e.printStackTrace();
                    }
                }

                // The builder is created on every branch, including the null-adapter cases, so
                // print() is reached whenever the right button is clicked.
                PrintController.PrintJobBuilder printJobBuilder = new PrintController.PrintJobBuilder(uiExtensionsManager.getAttachedActivity(), pdfViewCtrl.getFilePath());

                printJobBuilder.setAdapter(adapter);
                // The page count comes from the view control rather than from the PDFDoc read
                // above, so it is set even when no PDF adapter was made.
                printJobBuilder.setPageCount(pdfViewCtrl.getPageCount());
                printJobBuilder.print();

                // The dialog closes once print() returns, whatever the job's outcome.
                dismiss();
            }
        });

        return view;
    }
}
