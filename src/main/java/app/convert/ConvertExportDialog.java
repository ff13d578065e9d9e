/*
 * Shows a progress dialog while an OnlineConverter exports a source file in the background, then
 * presents a success or failure result as a centered dialog on large screens or a bottom popup
 * otherwise. startExport sets the title and paths, resets the bar, shows the progress dialog and
 * starts the export off the UI thread. The converter reports back through the Handler field with
 * message codes 0 (progress percent), 1 (success, output path in obj) and 2 (failure, error code
 * in arg1). The close toolbar item asks for confirmation before stopping the converter. fileType
 * selects the result icon and is reset to 0 by the progress dialog's dismiss listener.
 */
package app.convert;

import android.annotation.TargetApi;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.fx.app.AppManager;
import com.fx.app.theme.ThemeUtil2;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.dialog.listener.DismissListener;
import com.fx.uicontrol.popup.UIPopupFragment;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.share2.ContentTypes;
import com.fx.app.toast.ToastUtil;

public class ConvertExportDialog {

    private ViewGroup dialogView;
    private ButtonDialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressNumber;

    private BaseBar2 toolbar;
    private ToolbarItem closeItem;
    private ToolbarItem titleItem;
    private TextView fileNameView;

    /**
     * Created in the constructor with the handler below, so every progress and completion report
     * it sends arrives as a Message on that handler's thread.
     */
    private OnlineConverter exporter;

    private View resultView;
    ConfirmDialog confirmDialog;
    private UIPopupFragment resultPopup;
    private ButtonDialog resultDialog;

    /**
     * Selects the result icon in getResultIconRes; 0 and any value outside 1 to 8 fall to the
     * generic icon.
     */
    private int fileType = 0;

    /**
     * Copied from startExport's arguments so the background Runnable reads them through the
     * enclosing instance.
     */
    String sourcePath;
    String fileName;
    String outputPath;

    /**
     * The handler field initializer runs before this body, so the converter never receives null;
     * the no-argument Handler binds to the constructing thread's Looper, so this must be
     * constructed on a thread that has one, normally the main thread.
     */
    ConvertExportDialog(){
        exporter = new OnlineConverter(handler);
        initViews();
    }

    /**
     * Maps fileType to a result drawable, choosing the dark variant when the theme has a white
     * background. Types 1 and 2 share one icon and every other value uses the generic file icon.
     * For example, fileType 3 on a white background returns the ppt dark drawable, and fileType 0
     * on a dark background returns the plain other-file drawable.
     */
    private int getResultIconRes(){
        int resId;
        switch (fileType){
            case 1:
            case 2:
                if (ThemeUtil2.isWhiteBackground()){
                    resId = R.drawable.nui_convert_result_doc_dark;
                }else{
                    resId = R.drawable.nui_convert_result_doc;
                }
                break;
            case 3:
                if (ThemeUtil2.isWhiteBackground()){
                    resId = R.drawable.nui_convert_result_ppt_dark;
                }else{
                    resId = R.drawable.nui_convert_result_ppt;
                }
                break;
            case 4:
                if (ThemeUtil2.isWhiteBackground()){
                    resId = R.drawable.nui_convert_result_excle_dark;
                }else{
                    resId = R.drawable.nui_convert_result_excle;
                }
                break;
            case 5:
                if (ThemeUtil2.isWhiteBackground()){
                    resId = R.drawable.nui_convert_result_rtf_dark;
                }else{
                    resId = R.drawable.nui_convert_result_rtf;
                }
                break;
            case 6:
                if (ThemeUtil2.isWhiteBackground()){
                    resId = R.drawable.nui_convert_result_html_dark;
                }else{
                    resId = R.drawable.nui_convert_result_html;
                }
                break;
            case 7:
                if (ThemeUtil2.isWhiteBackground()){
                    resId = R.drawable.nui_convert_result_jpg_dark;
                }else{
                    resId = R.drawable.nui_convert_result_jpg;
                }
                break;
            case 8:
                if (ThemeUtil2.isWhiteBackground()){
                    resId = R.drawable.nui_convert_result_txt_dark;
                }else{
                    resId = R.drawable.nui_convert_result_txt;
                }
                break;
            default:
                if (ThemeUtil2.isWhiteBackground()){
                    resId = R.drawable.nui_createpdf_otherfile_dark;
                }else{
                    resId = R.drawable.nui_createpdf_otherfile;
                }
                break;
        }
        return resId;
    }

    /**
     * Builds the reusable pieces once per instance: the toolbar used as the progress dialog's
     * title and the inflated progress layout that every startExport call puts into a new dialog.
     */
    private void initViews(){
        toolbar = new BaseBar2(AppManager.getInstance().getContext());
        closeItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(com.zaltero.sdk.R.string.close_string));
        closeItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        closeItem.setItemStyle(R.attr.theme_color_primary);
        toolbar.addItemAt(closeItem, IUIBaseBar.ItemPosition.Position_LT);

        // A second item with the same label sits at the opposite end; INVISIBLE rather than GONE
        // keeps its width in the layout while hiding it.
        ToolbarItem item = new ToolbarItem(AppManager.getInstance().getContext(),
                FmResource.getString(com.zaltero.sdk.R.string.close_string));
        item.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        item.getTextView().setVisibility(View.INVISIBLE);
        toolbar.addItemAt(item, IUIBaseBar.ItemPosition.Position_RB);

        toolbar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        toolbar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));

        dialogView = (ViewGroup)View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_pdfexport_dlg, null);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.convert_export_progressbar);
        // Determinate mode is needed so setProgress calls from the handler actually move the bar.
        progressBar.setIndeterminate(false);
        progressNumber = (TextView)dialogView.findViewById(R.id.convert_export_progressnumber);
        fileNameView = (TextView)dialogView.findViewById(R.id.convert_export_filename);

        // Attached here because closeItem exists only after the toolbar setup above.
        bindCloseListener();
    }

    private void bindCloseListener(){
        closeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
    }
    /**
     * Creates a fresh confirmation dialog on every close tap and keeps it in confirmDialog so
     * showResult can dismiss it if the export finishes while it is open.
     */
    private void showConfirmDialog(){
        confirmDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        confirmDialog.initLayout();
        confirmDialog.setTitle(R.string.convert_confirm);
        confirmDialog.getPromptView().setVisibility(View.GONE);
        confirmDialog.getMessageView().setVisibility(View.VISIBLE);
        confirmDialog.getMessageView().setText(AppManager.getInstance().getContext().getString(R.string.convert_confirm_cancel));

        confirmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the converter before closing both dialogs; choosing cancel instead closes
                // only the prompt and the export keeps running.
                exporter.stop();
                confirmDialog.dismiss();
                progressDialog.dismiss();
            }
        });
        confirmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        // Only the two buttons can close the prompt, so the user must make an explicit choice.
        confirmDialog.getDialog().setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    /**
     * Builds and shows the result UI on the UI thread, since the caller may run on another thread.
     * path is a Uri on Android R (API 30) and later and a String before that, matching the casts
     * in the open-file handlers; it is null on failure.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    private void showResult(boolean success, Object path){
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes a pending cancel prompt so it cannot stop an export that has already
                // ended.
                if (confirmDialog != null && confirmDialog.isShowing()){
                    confirmDialog.dismiss();
                }

                resultView = View.inflate(AppManager.getInstance().getActivity(), R.layout.nui_export_result_dialog, null);
                TextView titleView = resultView.findViewById(R.id.convert_result_title_tv);
                titleView.setText(FmResource.getString(R.string.convert_export_pdf));

                ImageView centerImage = resultView.findViewById(R.id.convert_result_center_img);
                TextView contentTv = resultView.findViewById(R.id.convert_result_content);
                TextView openFileBtn = resultView.findViewById(R.id.convert_result_openfile_bt);
                ImageView centerRightImage = resultView.findViewById(R.id.convert_result_center_right);
                View closeView = resultView.findViewById(R.id.convert_result_colse);
                if (success){
                    if (ThemeUtil2.isWhiteBackground()){
                        centerImage.setImageResource(R.drawable.nui_convert_success_purple_dark);
                    }else{
                        centerImage.setImageResource(R.drawable.nui_convert_success_purple);
                    }

                    centerRightImage.setImageResource(getResultIconRes());
                    contentTv.setText(R.string.nui_convert_export_success_tips);
                }else{
                    if (ThemeUtil2.isWhiteBackground()){
                        centerImage.setImageResource(R.drawable.nui_convert_faild_purple_dark);
                    }else{
                        centerImage.setImageResource(R.drawable.nui_convert_faild_purple);
                    }
                    contentTv.setText(R.string.nui_convert_export_failed_tips);
                    // On failure the bottom bar is hidden, so the open-file button below is not
                    // shown.
                    resultView.findViewById(R.id.convert_result_bottombar).setVisibility(View.GONE);
                }

                // Large screens get a centered ButtonDialog 245dp high; others get a full-width
                // popup anchored to the bottom of the root view at the same height.
                if (ScreenUtils.isLargeScreen()){
                    resultDialog = new ButtonDialog(AppManager.getInstance().getActivity());
                    resultDialog.setContentView(resultView);
                    resultDialog.setTitleView(null);
                    resultDialog.setButtonFlags(0L);
                    resultDialog.setDialogHeight(ScreenUtils.dpToPx(245.0f));

                    openFileBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resultDialog.dismiss();
                            // The progress dialog is already dismissed by the handler before this
                            // runs; the isShowing check makes a repeated dismiss harmless.
                            if (progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            // Without an output path there is nothing to open, and the result
                            // dialog just closes.
                            if (path != null){
                                // From API 30 the Uri is first resolved to a file path before
                                // opening.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                                    ContentTypes.getInstance().openFile(AppManager.getInstance().getActivity(),
                                            AppFileUtil.getFilePathFromUri(AppManager.getInstance().getContext(), (Uri) path));
                                }else{
                                    ContentTypes.getInstance().openFile(AppManager.getInstance().getActivity(), (String)path);
                                }
                            }
                        }
                    });

                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resultDialog.dismiss();
                            if (progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                    });

                    // Back presses and outside touches are blocked, so only the open or close
                    // controls end the result dialog.
                    resultDialog.setCancelable(false);
                    resultDialog.setCanceledOnTouchOutside(false);
                    resultDialog.show();
                }else{
                    resultPopup = UIPopupFragment.create(AppManager.getInstance().getActivity(), resultView, "convert_result", true, false);
                    openFileBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resultPopup.dismiss();
                            if (progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }

                            if (path != null){
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                                    ContentTypes.getInstance().openFile(AppManager.getInstance().getActivity(),
                                            AppFileUtil.getFilePathFromUri(AppManager.getInstance().getContext(), (Uri) path));
                                }else{
                                    ContentTypes.getInstance().openFile(AppManager.getInstance().getActivity(), (String)path);
                                }
                            }
                        }
                    });

                    closeView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resultPopup.dismiss();
                            if (progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                    });

                    // Covers popup dismissals that do not go through the two buttons, such as
                    // dismissal by the fragment itself, so the progress dialog is still closed.
                    resultPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            resultPopup.dismiss();
                            // dismiss progressDialog
                            if (progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                        }
                    });

                    resultPopup.setWidth(ScreenUtils.getScreenWidth());
                    resultPopup.setHeight(ScreenUtils.dpToPx(245.0f));

                    resultPopup.showAtLocation(AppManager.getInstance().getUiLayout().getRootView(), Gravity.BOTTOM, 0, 0);
                }
            }
        });
    }

    /**
     * progressDialog exists only after the first startExport, hence the null check.
     */
    public void dismissProgress(){
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Must be called before each export's result is shown, because the progress dialog's dismiss
     * listener sets fileType back to 0.
     */
    public void setFileType(int type){
        this.fileType = type;
    }

    /**
     * Starts one export: titles the dialog with the target format name, stores the paths, resets
     * progress, shows a new progress dialog and runs the conversion on a background thread.
     */
    public void startExport(int target, String srcPath, String fileName, String dstPath){
        titleItem = new ToolbarItem(AppManager.getInstance().getContext(), ConvertModule.getFormatName(target));
        titleItem.setTypeface(Typeface.DEFAULT_BOLD);
        titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimensionPixelSize(R.dimen.ui_text_size_middle1_16)));
        titleItem.setItemStyle(R.attr.theme_color_text_t4_text);
        // A new title item is added to the same toolbar on each call.
        toolbar.addItemAt(titleItem, IUIBaseBar.ItemPosition.Position_CENTER);

        // Only the displayed name drops the extension; the full fileName is what the converter
        // receives.
        fileNameView.setText(FileUtils2.getFileNameWithoutExtension(fileName));
        this.sourcePath = srcPath;
        this.fileName = fileName;
        this.outputPath = dstPath;

        updateIconTheme();

        // A 0 to 100 range makes a progress message's arg1 usable directly as both the bar value
        // and the percent label.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressNumber.setText("");

        progressDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        progressDialog.setContentView(dialogView);
        progressDialog.setTitleView(toolbar.getContentView());
        progressDialog.setButtonFlags(0L);
        progressDialog.setCanceledOnTouchOutside(false);

        // Clears fileType each time the progress dialog closes, whether by cancel, success or
        // failure.
        progressDialog.setDismissListener(new DismissListener() {
            @Override
            public void onDismiss() {
                fileType = 0;
            }
        });
        progressDialog.showDialog();

        // The conversion runs off the UI thread; its outcome returns only through the handler
        // messages, never as a return value.
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                // Qualified to read the field, since the parameter of the same name is also in
                // scope; both hold the same value here.
                exporter.exportPdfToNoCheck(sourcePath, ConvertExportDialog.this.fileName, outputPath);
            }
        });
    }

    /**
     * Refreshes theme-dependent visuals of the progress layout: the file icon depends only on
     * whether the background is white, and the progress drawable depends only on whether the
     * primary theme color equals the orange primary color. Public so it can be called again after
     * a theme change.
     */
    public void updateIconTheme(){
        if (dialogView != null){
            if (ThemeUtil2.isWhiteBackground()){
                if (ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary) == FmResource.getColor(R.color.ui_color_primary_orange)){
                    ((ImageView)dialogView.findViewById(R.id.convert_export_fileicon)).setImageResource(R.drawable._trademark_file_star_dark);
                    progressBar.setProgressDrawable(FmResource.getDrawable(R.drawable.nui_convert_progressbar_orange_drawable));
                }else{
                    ((ImageView)dialogView.findViewById(R.id.convert_export_fileicon)).setImageResource(R.drawable._trademark_file_star_dark);
                    progressBar.setProgressDrawable(FmResource.getDrawable(R.drawable.nui_convert_progressbar_purple_drawable));
                }
            }else{
                if (ThemeUtil2.resolveThemeColor(R.attr.theme_color_primary) == FmResource.getColor(R.color.ui_color_primary_orange)){
                    ((ImageView)dialogView.findViewById(R.id.convert_export_fileicon)).setImageResource(R.drawable._trademark_file_star);
                    progressBar.setProgressDrawable(FmResource.getDrawable(R.drawable.nui_convert_progressbar_orange_drawable));
                }else{
                    ((ImageView)dialogView.findViewById(R.id.convert_export_fileicon)).setImageResource(R.drawable._trademark_file_star);
                    progressBar.setProgressDrawable(FmResource.getDrawable(R.drawable.nui_convert_progressbar_purple_drawable));
                }
            }
        }
    }

    /**
     * Dispatches converter messages by what. For code 0, arg1 = 42 sets the label to "42%" and the
     * bar to 42 of 100. Code 1 passes msg.obj as the output path to the success result. Code 2
     * reads an error code from arg1 and always ends with the failure result; other codes are
     * ignored.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressNumber.setText(String.format("%d%%", msg.arg1));
                    progressBar.setProgress(msg.arg1);
                    break;
                case 1:
                    // The progress dialog is closed before the result UI is posted, so the two are
                    // never on screen together.
                    progressDialog.dismiss();
                    showResult(true, msg.obj);
                    break;
                case 2:
                    progressDialog.dismiss();
                    // 101: the source file format is not supported
                    if (msg.arg1 == 101) {
                        AppManager.getInstance().getStatistics();
                        // The toast is shown in addition to the failure result, not in place of
                        // it.
                        ToastUtil.show(R.string.hm_convert_file_formarterror);
                    }
                    showResult(false, null);
                    break;
                default:
                    break;
            }
        }
    };
}
