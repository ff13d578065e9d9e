/*
 * Converts PDFs to eight formats from two entry points: home toolbar items that let the user pick
 * a PDF file, and an export item in the reader's more-menu that first saves the open document.
 * Both paths end in startConversion, which checks the size limit and OnlineConverter.canExport,
 * then either hands source and output paths to a ConvertExportDialog or shows an error dialog. An
 * integer tag from 1 to 8 names the target format throughout and selects the statistic event, file
 * extension and export type. The fields sourcePath, outputPath, password, errorDialog and
 * convertTask are package-visible state shared with the password classes, so they must be set
 * before those classes run.
 */
package app.convert;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.controls.menu.IMenuItem;
import com.zaltero.uiextensions.controls.menu.IMenuView;
import com.zaltero.uiextensions.modules.more.MoreMenuModule;
import com.zaltero.uiextensions.modules.more.MoreMenuView;
import com.fx.app.AppManager;
import com.fx.app.AppModule;
import com.fx.app.event.DocEventListener2;
import com.fx.app.event.FileOpListener;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.ui.HomeMenuListener;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.fileselect.FileSelectDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.IUIBaseBarItem;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.res.FmResource;
import app.cloud.CloudTaskPanel;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.startup.EditionConfig;

import java.io.File;
import java.util.List;

/**
 * Module adapter whose initialize builds the toolbar items and registers the file and document
 * listeners; the conversion entry points exist only after that call.
 */
public class ConvertModule extends AppModule.ModuleAdapter {
    /**
     * Home toolbar entries, one per format, each carrying its format tag and sharing
     * itemClickListener.
     */
    private ToolbarItem docxItem;
    private ToolbarItem docItem;
    private ToolbarItem pptItem;
    private ToolbarItem excelItem;
    private ToolbarItem rtfItem;
    private ToolbarItem htmlItem;
    private ToolbarItem jpgItem;
    private ToolbarItem txtItem;

    /**
     * Format chooser opened from the reader's export menu item; a new one is built on every
     * showExportFormatDialog call.
     */
    private ButtonDialog exportFormatDialog;
    /* file picker dialog */
    FileSelectDialog filePickerDialog;
    /**
     * Path of the PDF being converted, set by prepareOutputFile and read by the export, the
     * page-limit retry and the password check.
     */
    String sourcePath;
    /**
     * Destination file in the activity cache directory, chosen by prepareOutputFile.
     */
    String outputPath;
    /**
     * Password for a protected source: set from the prompt's input, cleared when the prompt opens
     * or a check fails, and passed to the export only by ConvertStartTask.
     */
    String password;
    /**
     * Convert_Export folder under the storage root, created in initialize.
     */
    private String exportDir;

    /**
     * Most recent export run; replaced on every start, told to refresh icons in updateTheme and to
     * dismiss its progress when a document opens.
     */
    ConvertExportDialog convertTask;
    /**
     * Export entry in more-menu group 1001, kept so the next document open can remove it before
     * adding a new one.
     */
    private IMenuItem exportMenuItem;

    /**
     * Shared by all eight home items: logs a per-format click event keyed by the item tag, then,
     * once login confirms entitlement, opens a PDF picker on the UI thread; the picked file and
     * tag reach startConversion through messageHandler.
     */
    private IUIBaseBarItem.OnItemViewListener itemClickListener = new IUIBaseBarItem.OnItemViewListener() {
        @Override
        public void onItemView(IUIBaseBarItem item, View parent) {
            switch (item.getTag()) {
                case 1:
                    StatisticFacade.logButtonClick("DocMgr_Discover_PDFToDOCX");
                    break;
                case 2:
                    StatisticFacade.logButtonClick("DocMgr_Discover_PDFToDOC");
                    break;
                case 3:
                    StatisticFacade.logButtonClick("DocMgr_Discover_PDFToPPT");
                    break;
                case 4:
                    StatisticFacade.logButtonClick("DocMgr_Discover_PDFToExcel");
                    break;
                case 5:
                    StatisticFacade.logButtonClick("DocMgr_Discover_PDFToRTF");
                    break;
                case 6:
                    StatisticFacade.logButtonClick("DocMgr_Discover_PDFToHTML");
                    break;
                case 7:
                    StatisticFacade.logButtonClick("DocMgr_Discover_PDFToJPG");
                    break;
                case 8:
                    StatisticFacade.logButtonClick("DocMgr_Discover_PDFToTXT");
                    break;
                default:
                    break;
            }

            // requireLogin answers through PurchaseCallback; when isEntitled is false nothing more
            // happens.
            AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
                @Override
                public void onPurchased(boolean isEntitled) {
                    if (isEntitled) {
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // Each click replaces filePickerDialog with a new picker;
                                // updateTheme and onDocOpened act on whatever this field holds.
                                filePickerDialog = new FileSelectDialog(AppManager.getInstance().getActivity(), 1, true, false, new FileSelectDialog.FileSelectListener() {
                                    @Override
                                    public boolean acceptPath(String path) {
                                        // The comparison with "pdf" is case-sensitive, so which
                                        // files are selectable depends on the case getExtension
                                        // returns.
                                        String fileExtension = FileUtils2.getExtension(path);
                                        if (fileExtension.equals("pdf")) {
                                            return true;
                                        }
                                        return false;
                                    }

                                    @Override
                                    public boolean accept(FileListItem fileItem) {
                                        return true;
                                    }

                                    @Override
                                    public void onFilesSelected(List<FileListItem> files) {
                                        // A null list does nothing; otherwise only the first
                                        // selected file is converted.
                                        if (files != null) {
                                            // Progress shows now and startConversion dismisses it
                                            // on each of its outcomes.
                                            showProgressDialog();
                                            Message msg = new Message();
                                            msg.what = MSG_CONVERT_START;
                                            msg.obj = files.get(0);
                                            // arg1 carries the format tag (1–8) so handleMessage
                                            // can pass it on to startConversion.
                                            msg.arg1 = item.getTag();
                                            messageHandler.sendMessage(msg);
                                        }
                                    }
                                });
                                filePickerDialog.show();
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * Message id matched in messageHandler; no other what value is handled.
     */
    private final int MSG_CONVERT_START = 0x0b;


    /**
     * On every document open: closes export progress, unregisters listeners of an open format or
     * picker dialog, and rebuilds the reader's export menu item.
     */
    DocEventListener2.DocEventAdapter docEventListener = new DocEventListener2.DocEventAdapter() {
        @Override
        public void onDocOpened(PDFDoc document, int errCode) {
            if (convertTask != null)
                convertTask.dismissProgress();

            if (exportFormatDialog != null && exportFormatDialog.isShowing()) {
                exportFormatDialog.unregisterListener();
            }

            if (filePickerDialog != null && filePickerDialog.isShowing()) {
                filePickerDialog.unregisterListener();
            }

            // The export entry lives in group 1001 of the menu view returned by
            // getMenuPresenter(3).
            IMenuView param = AppManager.getInstance().getReadManager().getUiExtensionsManager().getMenuViewManager().getMenuPresenter(3).getMenuView();

            // Removing the previous item first keeps repeated document opens from stacking several
            // export entries.
            if (exportMenuItem != null)
                param.getGroup(1001).removeItem(exportMenuItem);

            exportMenuItem = param.getGroup(1001).addItemAt(2, R.drawable.nui_more_export_item, FmResource.getString(R.string.convert_export_pdf));

            // If the group returns no item, no click listener or enabled state is set.
            if (exportMenuItem == null)
                return;

            exportMenuItem.setOnMenuItemClickListener(new IMenuItem.OnMenuItemClickListener() {

                @Override
                public void onClick(IMenuItem item) {
                    StatisticFacade.logButtonClick("Reading_More_ExportPDF");

                    // The more-menu, looked up by module name, is hidden; a missing module or view
                    // is simply skipped.
                    MoreMenuModule moreMenuModule = (MoreMenuModule) AppManager.getInstance().getReadManager().getUiExtensionsManager().getModuleByName("More Menu Module");
                    if (moreMenuModule != null) {
                        MoreMenuView moreMenuView = moreMenuModule.getView();
                        if (moreMenuView != null) {
                            moreMenuView.hide();
                        }
                    }
                    AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
                        @Override
                        public void onPurchased(boolean isEntitled) {
                            if (isEntitled) {
                                showExportFormatDialog();
                            }
                        }
                    });

                }
            });

            // Documents under a cloud sub-folder get a disabled export item; every other path gets
            // it enabled.
            if (CloudTaskPanel.isCloudSubFolder(AppManager.getInstance().getReadManager().getPdfViewCtrl().getFilePath())) {
                exportMenuItem.setEnabled(false);
            } else {
                exportMenuItem.setEnabled(true);
            }
        }
    };

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
     * module; picker selections go through it to startConversion.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CONVERT_START) {
                FileListItem filePath = (FileListItem) msg.obj;
                startConversion(filePath, msg.arg1);
            }
        }
    };

    /**
     * Shared end of both flows, in this order: size limit, output path, canExport check, then
     * export or error dialog, with progress dismissed before either outcome. Example: a
     * 6,000,000-byte file exceeds 5242880 (5 × 1024 × 1024) and shows error 0 without setting any
     * paths; a 1,000,000-byte file with tag 4 gets an .xlsx output path and canExport then
     * decides.
     */
    private void startConversion(FileListItem filePath, int type) {
        // size limitation
        if (filePath.fileSize > 5242880L) {
            dismissProgressDialog();
            showErrorDialog(0, type);
            return;
        }

        // prepareOutputFile sets sourcePath and outputPath, which the export and the later retries
        // for errors 2 and 6 all read.
        String ext = getFormatExtension(type);
        prepareOutputFile(filePath, ext);

        // page, security and password limitations
        int errorCode = OnlineConverter.canExport(filePath.path);

        // Any nonzero code goes to showErrorDialog; a code it does not list yields a dialog with
        // an empty message.
        if (errorCode == 0) {
            // all limitation check is passed, start to export the document
            dismissProgressDialog();
            convertTask = new ConvertExportDialog();
            convertTask.setFileType(type);
            // The password is null on this path; a password-protected export is started from
            // ConvertStartTask instead.
            convertTask.startExport(type, sourcePath, outputPath, null);
        } else {
            dismissProgressDialog();
            showErrorDialog(errorCode, type);
        }
    }


    /**
     * Export flow for the open document: saves a copy into the cache directory under the same file
     * name, measures it and runs startConversion on that copy. If saveAs returns false or throws
     * PDFException, progress closes and save-failed error 5 is shown.
     */
    private void saveAndConvert(int type) {
        try {
            showProgressDialog();

            String srcPath = AppManager.getInstance().getReadManager().getPdfViewCtrl().getFilePath();
            // Example: a source at /sdcard/Docs/a.pdf is saved to getCachePath() + "/a.pdf".
            String filePath = StoragePaths.getCachePath() + "/" + FileUtils2.getFileName(srcPath);
            boolean flushDocument = false;
            PDFDoc doc = AppManager.getInstance().getReadManager().getPdfViewCtrl().getDoc();
            if (doc.getSignatureCount() > 0) {
                flushDocument = true;
            }
            // incremental save keeps signed documents valid
            int flag = 0;
            if (flushDocument) {
                flag = 1;
            }
            // Success returns early, so the code after the try runs only when saveAs returns false
            // or throws.
            if (doc.saveAs(filePath, flag)) {
                FileListItem file = new FileListItem();
                file.path = filePath;
                file.fileSize = FileUtils2.getFileSize(file.path);
                startConversion(file, type);
                return;
            }
        } catch (PDFException e) {
            e.printStackTrace();
        }

        dismissProgressDialog();
        // Tag 0 is passed because the dialog for error 5 never reads the tag.
        showErrorDialog(5, 0);
    }

    /**
     * Display label for a format tag 1–8; any other tag gives an empty string.
     */
    public static String getFormatName(int type) {
        switch (type) {
            case 1:
                return FmResource.getString(R.string.nui_convert_docx);
            case 2:
                return FmResource.getString(R.string.nui_convert_doc);
            case 3:
                return FmResource.getString(R.string.nui_convert_ppt);
            case 4:
                return FmResource.getString(R.string.nui_convert_excel);
            case 5:
                return FmResource.getString(R.string.nui_convert_rtf);
            case 6:
                return FmResource.getString(R.string.nui_convert_html);
            case 7:
                return FmResource.getString(R.string.nui_convert_jpg);
            case 8:
                return FmResource.getString(R.string.nui_convert_txt);
            default:
                return "";
        }
    }

    /**
     * Builds the eight home items with identical icon tint, text style and listener; only label,
     * icon and tag differ. It must run before setConvertItemsVisible, which passes these fields
     * on.
     */
    private void createToolbarItems() {
        docItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_convert_doc), R.drawable.nui_convert_word, 13);
        docItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        docItem.setItemStyle(R.attr.theme_color_text_t4_text);
        docItem.setTag(2);// 1代表DOC_X, 2代表DOC，3代表PPT_X, 4代表XLS_X, 5代表RTF, 6代表HTML, 7代表JPEG, 8代表TEXT
        docItem.setOnItemViewListener(itemClickListener);

        docxItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_convert_docx), R.drawable.nui_convert_word, 13);
        docxItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        docxItem.setItemStyle(R.attr.theme_color_text_t4_text);
        docxItem.setTag(1);
        docxItem.setOnItemViewListener(itemClickListener);

        pptItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_convert_ppt), R.drawable.nui_convert_ppt, 13);
        pptItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        pptItem.setItemStyle(R.attr.theme_color_text_t4_text);
        pptItem.setTag(3);
        pptItem.setOnItemViewListener(itemClickListener);

        excelItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_convert_excel), R.drawable.nui_convert_excel, 13);
        excelItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        excelItem.setItemStyle(R.attr.theme_color_text_t4_text);
        excelItem.setTag(4);
        excelItem.setOnItemViewListener(itemClickListener);

        rtfItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_convert_rtf), R.drawable.nui_convert_rtf, 13);
        rtfItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        rtfItem.setItemStyle(R.attr.theme_color_text_t4_text);
        rtfItem.setTag(5);
        rtfItem.setOnItemViewListener(itemClickListener);

        htmlItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_convert_html), R.drawable.nui_convert_html, 13);
        htmlItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        htmlItem.setItemStyle(R.attr.theme_color_text_t4_text);
        htmlItem.setTag(6);
        htmlItem.setOnItemViewListener(itemClickListener);

        jpgItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_convert_jpg), R.drawable.nui_convert_jpg, 13);
        jpgItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        jpgItem.setItemStyle(R.attr.theme_color_text_t4_text);
        jpgItem.setTag(7);
        jpgItem.setOnItemViewListener(itemClickListener);

        txtItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(R.string.nui_convert_txt), R.drawable.nui_convert_txt, 13);
        txtItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        txtItem.setItemStyle(R.attr.theme_color_text_t4_text);
        txtItem.setTag(8);
        txtItem.setOnItemViewListener(itemClickListener);
    }

    /**
     * Hands every item to the HomeMenuListener taken from tab view 5: onItemLongTap when show is
     * true, onItemTap otherwise. The cast throws ClassCastException if that view does not
     * implement HomeMenuListener.
     */
    private void setConvertItemsVisible(boolean show) {
        HomeMenuListener listener = (HomeMenuListener)AppManager.getInstance().getUiLayout().getTabView(5);
        if(show){
            listener.onItemLongTap(docxItem);
            listener.onItemLongTap(docItem);
            listener.onItemLongTap(pptItem);
            listener.onItemLongTap(excelItem);
            listener.onItemLongTap(rtfItem);
            listener.onItemLongTap(htmlItem);
            listener.onItemLongTap(jpgItem);
            listener.onItemLongTap(txtItem);
        } else {
            listener.onItemTap(docItem);
            listener.onItemTap(docxItem);
            listener.onItemTap(pptItem);
            listener.onItemTap(excelItem);
            listener.onItemTap(rtfItem);
            listener.onItemTap(htmlItem);
            listener.onItemTap(jpgItem);
            listener.onItemTap(txtItem);
        }
    }

    /**
     * Last dialog built by showErrorDialog; ExportPasswordListener and RetryPromptTask read its
     * input and show it again.
     */
    ConfirmDialog errorDialog;

    // error codes: 0 file size, 2 pages, 3 cancelled, 4 security, 5 save failed, 6 password
    private void showErrorDialog(int errorId, final int tag) {
        // A new ConfirmDialog is built on each call. Error 6 turns it into a password prompt and
        // returns early; the other ids show text only, and 0, 4 and 5 hide cancel so OK just
        // closes. Any id not listed leaves the message empty.
        String errorMsg = "";
        if (errorId == 0) {
            // The 5 fills the size placeholder and matches the 5242880-byte check in
            // startConversion.
            errorMsg = AppManager.getInstance().getContext().getString(R.string.convert_msg_limit_filesize, 5);
        } else if (errorId == 2) {
            errorMsg = AppManager.getInstance().getContext().getString(R.string.convert_msg_limit_pages);
        } else if (errorId == 3) {
            errorMsg = AppManager.getInstance().getContext().getString(R.string.convert_confirm_cancel);
        } else if (errorId == 4) {
            errorMsg = AppManager.getInstance().getContext().getString(R.string.convert_msg_export_error_security);
        } else if (errorId == 5) {
            errorMsg = FmResource.getString(R.string.fx_save_file_failed);
        } else if (errorId == 6) {
            errorMsg = AppManager.getInstance().getContext().getString(R.string.export_password_tips);
        }

        errorDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        errorDialog.setTitle(R.string.export_error_title);

        if (errorId == 6) {
            // Any earlier password is cleared before the new prompt appears.
            password = null;
            errorDialog.getInputEditText().setVisibility(View.VISIBLE);
            errorDialog.getPromptView().setText(errorMsg);
            errorDialog.getPromptView().setVisibility(View.VISIBLE);
            errorDialog.getOkButton().setEnabled(false);
            errorDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                }
            });
            // OK reads the input, checks it in the background, then either exports or asks again.
            errorDialog.getOkButton().setOnClickListener(new ExportPasswordListener(this, tag));
            errorDialog.getDialog().setCanceledOnTouchOutside(false);
            errorDialog.show();
            return;
        } else {
            errorDialog.getInputEditText().setVisibility(View.GONE);
        }

        errorDialog.getPromptView().setText(errorMsg);
        errorDialog.getPromptView().setVisibility(View.VISIBLE);
        errorDialog.getOkButton().setEnabled(true);

        if (errorId == 0) {
            errorDialog.getCancelButton().setVisibility(View.GONE);
            errorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                }
            });
        } else if (errorId == 4) {
            errorDialog.getCancelButton().setVisibility(View.GONE);
            errorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                }
            });
        } else if (errorId == 2) {
            // Error 2 still lets the user convert: OK starts an export with the paths
            // prepareOutputFile set and the tag as export type.
            errorDialog.getOkButton().setText(FmResource.getStringByName("convert_okbutton_convert", R.string.convert_okbutton_convert));
            errorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                    convertTask = new ConvertExportDialog();
                    convertTask.startExport(tag, sourcePath, outputPath, null);
                }
            });
            errorDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                }
            });
        } else if (errorId == 5) {
            errorDialog.getCancelButton().setVisibility(View.GONE);
            errorDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorDialog.dismiss();
                }
            });
        }
        errorDialog.getDialog().setCanceledOnTouchOutside(false);
        errorDialog.show();
    }

    /**
     * Inflates the eight-row format list, tags each row 1–8 like the home items, and puts it under
     * a custom title bar in a new ButtonDialog; every row shares formatClickListener, which reads
     * the tag back.
     */
    private void showExportFormatDialog() {
        View exportView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_more_expot_fomat, null);
        RelativeLayout item1 = (RelativeLayout) exportView.findViewById(R.id.nui_more_export_wordx_item);
        item1.setTag(1);
        RelativeLayout item2 = (RelativeLayout) exportView.findViewById(R.id.nui_more_export_word_item);
        item2.setTag(2);
        RelativeLayout item3 = (RelativeLayout) exportView.findViewById(R.id.nui_more_export_ppt_item);
        item3.setTag(3);
        RelativeLayout item4 = (RelativeLayout) exportView.findViewById(R.id.nui_more_export_excel_item);
        item4.setTag(4);
        RelativeLayout item5 = (RelativeLayout) exportView.findViewById(R.id.nui_more_export_rtf_item);
        item5.setTag(5);
        RelativeLayout item6 = (RelativeLayout) exportView.findViewById(R.id.nui_more_export_html_item);
        item6.setTag(6);
        RelativeLayout item7 = (RelativeLayout) exportView.findViewById(R.id.nui_more_export_jpg_item);
        item7.setTag(7);
        RelativeLayout item8 = (RelativeLayout) exportView.findViewById(R.id.nui_more_export_txt_item);
        item8.setTag(8);
        item1.setOnClickListener(formatClickListener);
        item2.setOnClickListener(formatClickListener);
        item3.setOnClickListener(formatClickListener);
        item4.setOnClickListener(formatClickListener);
        item5.setOnClickListener(formatClickListener);
        item6.setOnClickListener(formatClickListener);
        item7.setOnClickListener(formatClickListener);
        item8.setOnClickListener(formatClickListener);

        BaseBar2 titleBar = new BaseBar2(AppManager.getInstance().getContext());
        ToolbarItem titleItemLeft = new ToolbarItem(AppManager.getInstance().getContext());
        ToolbarItem titleItemMiddle = new ToolbarItem(AppManager.getInstance().getContext());
        ToolbarItem titleItemRight = new ToolbarItem(AppManager.getInstance().getContext());
        titleItemLeft.setText(FmResource.getString(R.string.fx_string_close));
        titleItemLeft.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        titleItemLeft.setItemStyle(R.attr.theme_color_primary);
        titleItemMiddle.setText(FmResource.getString(R.string.convert_export_pdf));
        titleItemMiddle.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        titleItemMiddle.setItemStyle(R.attr.theme_color_text_t4_text);
        titleItemMiddle.setTypeface(Typeface.DEFAULT_BOLD);
        titleItemRight.setText(FmResource.getString(R.string.fx_string_close));
        titleItemRight.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        // The right item repeats the Close text but is invisible, so it takes up space opposite
        // the left one.
        titleItemRight.getTextView().setVisibility(View.INVISIBLE);
        titleBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        titleBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        titleBar.addItemAt(titleItemLeft, IUIBaseBar.ItemPosition.Position_LT);
        titleBar.addItemAt(titleItemMiddle, IUIBaseBar.ItemPosition.Position_CENTER);
        titleBar.addItemAt(titleItemRight, IUIBaseBar.ItemPosition.Position_RB);
        // The listener reads exportFormatDialog only when clicked, after the field is assigned
        // below.
        titleItemLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportFormatDialog.dismiss();
            }
        });

        exportFormatDialog = new ButtonDialog(AppManager.getInstance().getActivity());
        exportFormatDialog.setTitleView(titleBar.getContentView());
        exportFormatDialog.setContentView(exportView);
        exportFormatDialog.setButtonFlags(0L);
        exportFormatDialog.setCanceledOnTouchOutside(false);
        exportFormatDialog.show();
    }

    /**
     * The tag is unboxed from the Integer set in showExportFormatDialog, and the dialog closes
     * before saveAndConvert runs on the same thread.
     */
    View.OnClickListener formatClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = (Integer) v.getTag();
            exportFormatDialog.dismiss();
            saveAndConvert(tag);
        }
    };

    /**
     * Example: /sdcard/a/report.pdf with ".docx" sets sourcePath to that path and builds a temp
     * path of the cache dir plus report.docx; an existing file there is deleted first, then
     * getUniquePath yields outputPath.
     */
    private void prepareOutputFile(FileListItem file, String extension) {
        sourcePath = file.path;
        String tempPath = AppManager.getInstance().getActivity().getCacheDir() + File.separator
                + FileUtils2.getFileNameWithoutExtension(file.path) + extension;
        File tempFile = new File(tempPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }

        outputPath = FileUtils2.getUniquePath(tempPath);
    }


    /**
     * Dismiss the progress dialog.
     */
    void dismissProgressDialog() {
        // Posted to the UI thread so any thread may call it; a null or hidden dialog is ignored.
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }


    private ProgressDialog progressDialog;

    /**
     * Show the processing dialog on the UI thread.
     */
    void showProgressDialog() {
        // Replaces progressDialog with a non-cancelable dialog showing the processing text, after
        // asking dismissProgressDialog to close the previous one.
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissProgressDialog();
                progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(false);
                progressDialog.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
                progressDialog.show();
            }
        });
    }

    @Override
    public String getName() {
        return "convert";
    }

    @Override
    public boolean loadModule() {
        return true;
    }

    @Override
    public void initialize() {
        // The export folder and any missing parents are created if it does not exist.
        exportDir = StoragePaths.getRootPath() + "/Convert_Export/";
        File file = new File(exportDir);
        if (!file.exists()) {
            file.mkdirs();
        }

        // Items must exist before setConvertItemsVisible hands them to the home tab.
        createToolbarItems();

        setConvertItemsVisible(true);

        AppManager.getInstance().getEventManager().addFileOpListener(new FileOpListener.FileOpAdapter() {
            @Override
            public void onFileOpStart(String src, String dst) {
                // Visibility is decided again at the start of every file operation: items are
                // hidden when isEndPointChanged returns true and shown otherwise.
                if (EditionConfig.isEndPointChanged()) {
                    setConvertItemsVisible(false);
                } else {
                    setConvertItemsVisible(true);
                }
            }
        });
        // Registers docEventListener so each opened document gets a fresh export menu item.
        AppManager.getInstance().getEventManager().addDocListener(docEventListener);
    }

    @Override
    public void updateTheme() {
        // Only dialogs already created are refreshed; null means that flow has not run yet.
        if (convertTask != null) {
            convertTask.updateIconTheme();
        }
        if (filePickerDialog != null) {
            filePickerDialog.refresh();
        }
    }

    /**
     * Output extension for a format tag; JPG (7) gives ".zip", so image output is named as an
     * archive, and unknown tags give "", leaving the output name with no extension.
     */
    public static String getFormatExtension(int type) {
        switch (type) {
            case 1:
                return ".docx";
            case 2:
                return ".doc";
            case 3:
                return ".pptx";
            case 4:
                return ".xlsx";
            case 5:
                return ".rtf";
            case 6:
                return ".html";
            case 7:
                return ".zip";
            case 8:
                return ".txt";
            default:
                return "";
        }
    }

}
