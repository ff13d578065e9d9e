/*
 * Shows a "save as" dialog that lets the user edit a file name, choose a destination and tags, and
 * pick an output format with quality and compression options, then returns every choice in one
 * FmParams result. The constructor splits the incoming path into fields, and initViews5 builds two
 * screens: the main form and a quality sub-screen, switched by swapping both the title bar and the
 * content view. Click handlers write into shared fields (fileName, folderPath, pathType, tags,
 * saveFormat, qualityLevel, compressionType), and the save button reads them all at once. The
 * static helpers handle name clashes: they check disk or a supplied item list, ask to replace or
 * rename through confirm dialogs, then dispatch named requests through the resource manager.
 */
package com.fx.uicontrol.dialog.fileselect;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.cloud.CloudParams;
import app.util.AppCommonUtil;
import app.display.ScreenUtils;
import app.document.FileUtils2;
import app.document.StoragePaths;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.iab.PurchaseCallback;
import com.fx.module.account.AppZalteroAccount;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Dialog whose state lives in package-visible view fields plus private selection fields; listeners
 * read those fields when clicked, not when they are registered, so a listener can refer to a view
 * assigned later in initViews5.
 */
public class SaveAsDialog extends ButtonDialog {
    ToolbarItem qualityTitle;
    ToolbarItem backButton;
    private ResultCallback<FmParams, Void, Void> callback;
    LinearLayout formatArea;
    RelativeLayout originalOption, flattenedOption, croppedOption, reducedOption;
    /**
     * Selected output format, 0 to 3, matching the original, flattened, cropped and reduced rows
     * in selectSaveFormat; it starts at 0.
     */
    int saveFormat = 0;
    LinearLayout tagArea;
    RelativeLayout fileNameLayout;
    EditText fileNameEdit;
    TextView tagsCountText;
    TextView pathText;
    /**
     * Name of the target file with its extension; the TextWatcher rebuilds it from the edit box on
     * every change.
     */
    private String fileName;
    /**
     * Destination kind chosen in the path picker: 0 for a local folder, 1 for item types 11 or 0,
     * and 2 for item type -1.
     */
    private int pathType;
    private FileListItem selectedFolderItem;
    private CloudParams selectedSource;
    /**
     * Parent folder of the target; only the local branch of the path picker changes it, so for
     * pathType 1 or 2 it keeps its earlier value.
     */
    private String folderPath;
    /**
     * Tags for the save result; it is refilled in place by the tag picker, so this single list
     * instance is the one sent with the result.
     */
    private List<String> tags;
    /**
     * Extension from the constructor's path; nothing reassigns it, so renaming in the edit box
     * never changes the extension.
     */
    private String fileExtension;
    BaseBar2 qualityBar;
    /**
     * The two screens of the dialog: mainView is the form, and reducedView holds the quality and
     * compression rows shown after the reduced option's button is tapped.
     */
    View mainView, reducedView;
    RelativeLayout qualityHighItem, qualityLowItem, qualityMediumItem, qualityMinimumItem, qualityMaximumItem, compressionLossyItem, compressionLosslessItem;
    ToolbarItem cancelButton4;
    ToolbarItem saveButton, titleView;
    ToolBar topBar3;
    /**
     * Quality row index 0 to 4, from minimum to maximum; initViews5 resets it to 2, so medium is
     * the default.
     */
    int qualityLevel = 0;
    /**
     * Compression index: 0 is lossy and 1 is lossless.
     */
    int compressionType = 0;
    private Activity ownerActivity;

    /**
     * Splits filePath into name, parent folder and extension before building views, because
     * initViews5 reads folderPath and fileName to fill the edit box and path label.
     */
    public SaveAsDialog(Activity activity, String filePath, ResultCallback<FmParams, Void, Void> callback) {
        super(activity);
        ownerActivity = activity;
        this.callback = callback;
        fileName = FileUtils2.getFileName(filePath);
        folderPath = FileUtils2.getParentDir(filePath);
        fileExtension = FileUtils2.getExtension(filePath);
        pathType = 0;
        tags = new ArrayList<>();
        initViews5();
    }

    /**
     * Stores the format and shows only the matching row's check mark; rows are hidden with
     * INVISIBLE, so they keep their layout space. A value outside 0 to 3 is still stored but hides
     * every mark.
     */
    private void selectSaveFormat(int format) {
        saveFormat = format;
        if (format == 0) {
            originalOption.findViewById(R.id.nui_saveas_original_cb).setVisibility(View.VISIBLE);
        } else {
            originalOption.findViewById(R.id.nui_saveas_original_cb).setVisibility(View.INVISIBLE);
        }
        if (format == 1) {
            flattenedOption.findViewById(R.id.nui_saveas_flattened_cb).setVisibility(View.VISIBLE);
        } else {
            flattenedOption.findViewById(R.id.nui_saveas_flattened_cb).setVisibility(View.INVISIBLE);
        }
        if (format == 2) {
            croppedOption.findViewById(R.id.nui_saveas_cropped_cb).setVisibility(View.VISIBLE);
        } else {
            croppedOption.findViewById(R.id.nui_saveas_cropped_cb).setVisibility(View.INVISIBLE);
        }
        if (format == 3) {
            reducedOption.findViewById(R.id.nui_saveas_reduced_cb).setVisibility(View.VISIBLE);
        } else {
            reducedOption.findViewById(R.id.nui_saveas_reduced_cb).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Same pattern as selectSaveFormat for the five quality rows: for example, level 2 shows only
     * the medium mark and hides the other four.
     */
    private void selectQuality(int level) {
        qualityLevel = level;
        if (level == 0) {
            qualityMinimumItem.findViewById(R.id.nui_quality_minimum_cb).setVisibility(View.VISIBLE);
        } else {
            qualityMinimumItem.findViewById(R.id.nui_quality_minimum_cb).setVisibility(View.INVISIBLE);
        }
        if (level == 1) {
            qualityLowItem.findViewById(R.id.nui_quality_low_cb).setVisibility(View.VISIBLE);
        } else {
            qualityLowItem.findViewById(R.id.nui_quality_low_cb).setVisibility(View.INVISIBLE);
        }
        if (level == 2) {
            qualityMediumItem.findViewById(R.id.nui_quality_medium_cb).setVisibility(View.VISIBLE);
        } else {
            qualityMediumItem.findViewById(R.id.nui_quality_medium_cb).setVisibility(View.INVISIBLE);
        }
        if (level == 3) {
            qualityHighItem.findViewById(R.id.nui_quality_high_cb).setVisibility(View.VISIBLE);
        } else {
            qualityHighItem.findViewById(R.id.nui_quality_high_cb).setVisibility(View.INVISIBLE);
        }
        if (level == 4) {
            qualityMaximumItem.findViewById(R.id.nui_quality_maximum_cb).setVisibility(View.VISIBLE);
        } else {
            qualityMaximumItem.findViewById(R.id.nui_quality_maximum_cb).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Shows the lossy mark for 0 and the lossless mark for 1; any other value is stored with both
     * marks hidden.
     */
    private void selectCompression(int type) {
        compressionType = type;
        if (type == 0) {
            compressionLossyItem.findViewById(R.id.nui_quality_lossy_cb).setVisibility(View.VISIBLE);
        } else {
            compressionLossyItem.findViewById(R.id.nui_quality_lossy_cb).setVisibility(View.INVISIBLE);
        }
        if (type == 1) {
            compressionLosslessItem.findViewById(R.id.nui_quality_lossless_cb).setVisibility(View.VISIBLE);
        } else {
            compressionLosslessItem.findViewById(R.id.nui_quality_lossless_cb).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checks the real file system only, through java.io.File.
     */
    static boolean fileExists(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * An empty path is never taken. A null list falls back to the disk check. Otherwise only the
     * name part is compared with each item's name, so "/x/a.pdf" matches an item named "a.pdf" in
     * any folder.
     */
    static boolean isNameTaken(String filePath, List<FileListItem> items) {
        if (AppCommonUtil.isEmpty(filePath)) {
            return false;
        }
        if (items == null) {
            return fileExists(filePath);
        }
        String fileName = FileUtils2.getFileName(filePath);
        for (FileListItem item : items) {
            if (item.name.equals(fileName)) return true;
        }
        return false;
    }

    /**
     * Dispatches the SaveCloudUpload request with the path at index 0 and passes on just the
     * success flag; the returned params are dropped.
     */
    static void uploadToCloud(String filePath, ResultCallback<Void, Void, Void> callback) {
        FmParams params = new FmParams();
        params.setValue(0, filePath);
        AppManager.getInstance().getResourceManager().dispatch("SaveCloudUpload", params, new ResultCallback<FmParams, Void, Void>() {
            @Override
            public void onResult(boolean success, FmParams params, Void result, Void item) {
                if (callback != null) {
                    callback.onResult(success, null, null, null);
                }
            }
        });
    }

    /**
     * If the path exists on disk, the replace/rename flow runs and the callback fires only on
     * success, carrying either the original path or the renamed one; cancelling the rename fires
     * nothing. A path not on disk goes straight to the callback with success true.
     */
    public static void confirmOverwrite(Activity activity
            , String filePath
            , ResultCallback<String, Void, Void> callback) {
        // Existence is checked on disk here, unlike saveFile, which can check against a listed set
        // of items.
        if (fileExists(filePath)) {
            showReplaceDialog(activity, filePath, null, new AbstractResultCallback<Integer, String, Void>() {
                @Override
                public void onResult(boolean success, Integer replace, String newPath, Void item) {
                    if (success) {
                        if (callback != null) callback.onResult(success, newPath, null, null);
                    }
                }
            });
            return;
        }
        // No clash, so the original path is returned unchanged.
        if (null != callback) callback.onResult(true, filePath, null, null);
        return;
    }

    /**
     * Same clash handling as confirmOverwrite, but the clash test uses isNameTaken with the given
     * items, and the confirmed path goes to uploadToCloud instead of back to the caller.
     */
    public static void saveFile(final Activity activity
            , final String filePath
            , final List<FileListItem> items
            , final ResultCallback<Void, Void, Void> callback) {
        if (isNameTaken(filePath, items)) {
            // After a replace or a rename, newPath is the path to use: srcPath for replace, the
            // renamed path for rename.
            showReplaceDialog(activity, filePath, items, new AbstractResultCallback<Integer, String, Void>() {
                @Override
                public void onResult(boolean success, Integer replace, String newPath, Void item) {
                    if (success) {
                        uploadToCloud(newPath, callback);
                    }
                }
            });
            return;
        }

        // No clash, so the original path is used.
        uploadToCloud(filePath, callback);
    }

    /**
     * Dispatches SaveTagsDone with the document path at index 0 and the tag list at index 1, then
     * relays only the success flag.
     */
    public static void notifyTagsDone(String docPath, ArrayList<String> tags, ResultCallback<Void, Void, Void> callback) {
        FmParams params = new FmParams();
        params.setValue(0, docPath);
        params.setValue(1, tags);
        AppManager.getInstance().getResourceManager().dispatch("SaveTagsDone", params, new ResultCallback<FmParams, Void, Void>() {
            @Override
            public void onResult(boolean success, FmParams params, Void result, Void item) {
                if (callback != null) {
                    callback.onResult(success, null, null, null);
                }
            }
        });
    }

    /**
     * Two-step prompt. OK on the warning means replace and reports code 1 with srcPath. Cancel
     * opens a rename dialog whose OK reports code 0 with the new path, and whose cancel reports
     * success false. The items list is passed on so the rename is checked the same way as the
     * first clash.
     */
    static void showReplaceDialog(final Activity activity, final String srcPath, final List<FileListItem> items, final ResultCallback<Integer, String, Void> callback) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        // The message is shown and the input box hidden because this first dialog only asks a
        // yes/no question.
        dialog.getMessageView().setVisibility(View.VISIBLE);
        dialog.getInputEditText().setVisibility(View.GONE);
        dialog.setTitleText(FmResource.getString(R.string.nui_warning));
        dialog.getMessageView().setText(FmResource.getString(R.string.nui_replace_file));
        dialog.getOkButton().setEnabled(true);
        dialog.showDialog();

        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                // Replace: the second value 1 marks an overwrite, and the path stays as given.
                if (callback != null) {
                    callback.onResult(true, 1, srcPath, null);
                }
            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog();
                final ConfirmDialog dialog2 = new ConfirmDialog(activity);
                // The rename dialog swaps the layout: the message is hidden and the input box is
                // used instead.
                dialog2.getMessageView().setVisibility(View.GONE);
                dialog2.setTitleResource(R.string.nui_saved_rename_ttile);
                EditText editText = dialog2.getInputEditText();
                // Prefilled with the current base name; select-all-on-focus lets typing replace it
                // at once.
                editText.setText(FileUtils2.getFileNameWithoutExtension(srcPath));
                editText.setSelectAllOnFocus(true);
                dialog2.showDialog();

                dialog2.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Ignores a quick second tap, so one rename is not reported twice.
                        if (AppCommonUtil.isFastDoubleClick()) return;
                        String fileName = editText.getText().toString().trim();
                        // The folder comes with its trailing separator and the extension is taken
                        // from srcPath. For example, "/a/b/report.pdf" with "notes" typed becomes
                        // "/a/b/notes.pdf".
                        String srcFolder = FileUtils2.getParentPathWithSlash(srcPath);
                        fileName += ("." + FileUtils2.getExtension(srcPath));
                        String dstPath = srcFolder + fileName;
                        // A name that also clashes leaves the rename dialog open with no callback,
                        // so the user must type another name or cancel.
                        if (isNameTaken(dstPath, items)) {
                            AndroidLogger.debug("SaveAsDialog", "continue");
                            return;
                        }
                        dialog2.dismissDialog();
                        if (callback != null) {
                            // Code 0 marks a rename rather than an overwrite.
                            callback.onResult(true, 0, dstPath, null);
                        }
                    }
                });
                dialog2.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismissDialog();
                        if (callback != null) {
                            // success false tells callers nothing was confirmed; confirmOverwrite
                            // and saveFile both ignore this case.
                            callback.onResult(false, 0, srcPath, null);
                        }
                    }
                });
                editText.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        // Enter only hides the keyboard and is consumed, so it neither confirms
                        // the rename nor puts a line break into the name.
                        if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                            AppUtil.dismissInputSoft(view);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Only a local destination (0) gets a device label, chosen by screen size; other types get an
     * empty prefix, so callers that append a folder show just the folder.
     */
    private String getLocationText(int pathType) {
        if (pathType == 0) {
            if (ScreenUtils.isLargeScreen()) {
                return FmResource.getString(R.string.nui_on_pad);
            }
            return FmResource.getString(R.string.nui_on_phone);
        }
        return "";
    }

    /**
     * Builds the main bar (cancel, title, save), the quality bar (back, title, spacer), the main
     * form and the quality screen, then connects every listener. It runs once from the
     * constructor, and the order matters only for direct reads: mainView must exist before
     * setContentView, and the rows must exist before selectSaveFormat(0).
     */
    private void initViews5() {
        cancelButton4 = new ToolbarItem(getContext());
        cancelButton4.setText(FmResource.getString(com.zaltero.sdk.R.string.cancel));
        cancelButton4.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        cancelButton4.setItemStyle(R.attr.theme_color_primary);
        saveButton = new ToolbarItem(getContext());
        saveButton.setText(FmResource.getString(R.string.fx_string_save));
        saveButton.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        saveButton.setItemStyle(R.attr.theme_color_primary);
        titleView = new ToolbarItem(getContext());
        titleView.setText(FmResource.getString(R.string.fx_string_save));
        titleView.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        titleView.setItemStyle(R.attr.theme_color_text_t4_text);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        topBar3 = new ToolBar(getContext());
        topBar3.setShowSolidLine(true);
        topBar3.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        topBar3.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        topBar3.addItemAt(cancelButton4, IUIBaseBar.ItemPosition.Position_LT);
        topBar3.addItemAt(titleView, IUIBaseBar.ItemPosition.Position_CENTER);
        topBar3.addItemAt(saveButton, IUIBaseBar.ItemPosition.Position_RB);
        // The top bar replaces the dialog's title area; the quality screen later swaps in
        // qualityBar the same way.
        setTitleView(topBar3.getContentView());

        setButtonFlags(0L);

        // Touching outside is disabled, so the dialog closes only through cancel or save, and each
        // of these reports to the callback.
        setCanceledOnTouchOutside(false);
        cancelButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel result uses a different layout from save: only index 0, holding the
                // folder/name path, with success false.
                FmParams retParams = new FmParams();
                retParams.setValue(0, folderPath + "/" + fileName);
                dismiss();
                if (callback != null) {
                    callback.onResult(false, retParams, null, null);
                }
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result layout: 0 pathType, 1 folderPath + "/" + fileName, 2 tags list, 3
                // saveFormat, 4 qualityLevel, 5 compressionType. For example, the defaults give 0,
                // the original path, an empty list, 0, 2, 0. The callback runs before dismiss, and
                // dismiss runs even when there is no callback.
                if (callback != null) {
                    FmParams retParams = new FmParams();
                    retParams.setValue(0, pathType);
                    retParams.setValue(1, folderPath + "/" + fileName);
                    retParams.setValue(2, tags);
                    retParams.setValue(3, saveFormat);
                    retParams.setValue(4, qualityLevel);
                    retParams.setValue(5, compressionType);
                    callback.onResult(true, retParams, null, null);
                }
                dismiss();
            }
        });
        qualityBar = new BaseBar2(AppManager.getInstance().getContext());

        backButton = new ToolbarItem(AppManager.getInstance().getContext());
        backButton.setImageResource(R.drawable.nui_ic_title_back);
        backButton.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);
        // Invisible placeholder that keeps the title centered
        ToolbarItem spaceTag = new ToolbarItem(AppManager.getInstance().getContext());
        spaceTag.setImageResource(R.drawable.nui_ic_title_back);
        spaceTag.getImageView().setVisibility(View.INVISIBLE);
        qualityTitle = new ToolbarItem(getContext());
        qualityTitle.setText(FmResource.getString(R.string.fx_string_saveas_quality));
        qualityTitle.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle1_16)));
        qualityTitle.setItemStyle(R.attr.theme_color_text_t4_text);
        qualityTitle.setTypeface(Typeface.DEFAULT_BOLD);
        qualityBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin));
        qualityBar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_icon_margin));
        qualityBar.addItemAt(backButton, IUIBaseBar.ItemPosition.Position_LT);
        qualityBar.addItemAt(qualityTitle, IUIBaseBar.ItemPosition.Position_CENTER);
        qualityBar.addItemAt(spaceTag, IUIBaseBar.ItemPosition.Position_RB);

        // Returns from the quality screen by putting back both the main bar and mainView; the
        // choices made there stay in their fields.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTitleView(topBar3.getContentView());
                setContentView(mainView);
            }
        });
        mainView = View.inflate(getContext(), R.layout.nui_save_main, null);
        setContentView(mainView);
        tagArea = (LinearLayout) mainView.findViewById(R.id.nui_saveas_tag_area);
        fileNameLayout = (RelativeLayout) mainView.findViewById(R.id.nui_saveas_editText_ly);
        fileNameEdit = (EditText) mainView.findViewById(R.id.nui_saveas_filename);
        if (AppDisplay.isPad()) {
            // IME_FLAG_NO_EXTRACT_UI
            this.fileNameEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        }
        tagsCountText = (TextView) mainView.findViewById(R.id.nui_saveas_tags_count);
        pathText = (TextView) mainView.findViewById(R.id.nui_saveas_path);
        // Shows the base name without extension and puts the cursor at the end; this setText also
        // fires the TextWatcher added later only if the watcher already exists, and here it does
        // not yet, so fileName keeps its constructor value.
        fileNameEdit.setText(FileUtils2.getFileNameWithoutExtension(folderPath + "/" + fileName));
        fileNameEdit.setSelection(this.fileNameEdit.getText().length());
        // Without storage permission only the device label is shown, so the folder path is not
        // displayed.
        if (!AppCommonUtil.hasStoragePermission()) {
            pathText.setText(getLocationText(pathType));
        } else {
            pathText.setText(getLocationText(pathType) + folderPath);
        }
        tagsCountText.setText("0");

        formatArea = (LinearLayout) mainView.findViewById(R.id.nui_saveas_format_area);
        originalOption = (RelativeLayout) mainView.findViewById(R.id.nui_saveas_original);
        flattenedOption = (RelativeLayout) mainView.findViewById(R.id.nui_saveas_flattened);
        croppedOption = (RelativeLayout) mainView.findViewById(R.id.nui_saveas_cropped);
        // The cropped option is hidden when there is no document viewer or its crop mode is -1, so
        // it can only be picked while cropping is active.
        if (AppManager.getInstance().getReadManager().getDocViewer() == null || AppManager.getInstance().getReadManager().getDocViewer().getCropMode() == -1) {
            croppedOption.setVisibility(View.GONE);
        } else {
            croppedOption.setVisibility(View.VISIBLE);
        }
        reducedOption = (RelativeLayout) mainView.findViewById(R.id.nui_saveas_reduced);
        // Starts on the original format with the format area hidden; callers must call
        // setFormatAreaVisible(true) to offer the format choices.
        selectSaveFormat(0);
        setFormatAreaVisible(false);

        fileNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileNameEdit.setFocusable(true);
            }
        });

        fileNameEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Enter hides the soft keyboard and is consumed, so the single-line name never
                // gets a line break from the key.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    AppUtil.dismissInputSoft(fileNameEdit);
                    return true;
                }
                return false;
            }
        });

        fileNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Removes the characters in the class: slash, backslash, colon, asterisk, question
            // mark, angle brackets, pipe, double quote, newline and tab.
            private String stripInvalidChars(CharSequence s) {
                return Pattern.compile("[/\\:*?<>|\"\n\t]").matcher(s).replaceAll("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                String beforeText = fileNameEdit.getText().toString();
                String afterText = stripInvalidChars(beforeText);
                // Rewriting the text calls this watcher again; the second pass finds nothing to
                // strip, so the recursion stops there. For example, typing "a/b" leaves "ab" with
                // the cursor at the end.
                if (!beforeText.equals(afterText)) {
                    fileNameEdit.setText(afterText);
                    fileNameEdit.setSelection(afterText.length());
                }
                // A blank or spaces-only name disables save and greys it out, so an empty name
                // cannot be submitted.
                if (afterText.trim().length() == 0) {
                    saveButton.setEnabled(false);
                    saveButton.setItemStyle(0);
                    saveButton.setItemStyle(R.attr.theme_color_text_disable);
                } else {
                    saveButton.setEnabled(true);
                    saveButton.setItemStyle(R.attr.theme_color_primary);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps fileName in step with the box: " report " with extension pdf becomes
                // "report.pdf". Any later setText on the box, including from the path picker,
                // updates it through here.
                fileName = fileNameEdit.getText().toString().trim() + "." + fileExtension;
            }
        });
        View tagsBtn = mainView.findViewById(R.id.nui_saveas_tags_btn);
        View pathBtn = mainView.findViewById(R.id.nui_saveas_path_btn);
        ImageView reducedBtn = (ImageView) mainView.findViewById(R.id.nui_saveas_reduced_btn);
        tagsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FmParams params = new FmParams();
                params.setValue(0, tags);
                params.setValue(1, ownerActivity);
                // Sends the current tags and owner activity; on success the returned list at index
                // 0 replaces the contents, and the counter shows its size. On failure the tags are
                // left as they were.
                AppManager.getInstance().getResourceManager().dispatch("SaveTagsItem", params, new ResultCallback<FmParams, Void, Void>() {
                    @Override
                    public void onResult(boolean success, FmParams params, Void result, Void item) {
                        if (success) {
                            tags.clear();
                            tags.addAll((List<String>) params.getValue(0));
                            tagsCountText.setText("" + tags.size());
                        }
                    }
                });
            }
        });

        pathBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FmParams inParams = new FmParams();
                inParams.setValue(0, ownerActivity);
                // Handles the picked destination by item type; each branch sets pathType, the path
                // label and tag-area visibility, and tags are hidden for every non-local
                // destination.
                AppManager.getInstance().getResourceManager().dispatch("SavePathItem", inParams, new ResultCallback<FmParams, Void, Void>() {
                    @Override
                    public void onResult(boolean success, FmParams outParams, Void mainActivity, Void result) {
                        if (success) {
                            FileListItem selectedItem = (FileListItem) outParams.getValue(0);
                            // Cloud location: the second value carries its account
                            if (selectedItem.itemType == 11 ||
                                    selectedItem.itemType == 0) {
                                pathType = 1;
                                selectedFolderItem = selectedItem;
                                selectedSource = (CloudParams) outParams.getValue(1);
                                // The label changes only when an account is present; otherwise the
                                // previous text stays.
                                if (selectedSource != null && selectedSource.account != null) {
                                    pathText.setText(selectedSource.account.getName());
                                }
                                tagArea.setVisibility(View.GONE);
                            } else if (selectedItem.itemType == -1) {
                                pathType = 2;
                                pathText.setText(FmResource.getString(R.string.fx_external_storage));
                                tagArea.setVisibility(View.GONE);
                            } else {
                                pathType = 0;
                                folderPath = selectedItem.path;
                                // Local folders under the synced-downloads path show the item's
                                // syncPath instead of the raw folder and hide tags.
                                if (folderPath.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {
                                    tagArea.setVisibility(View.GONE);
                                    pathText.setText(getLocationText(pathType) + selectedItem.syncPath);
                                } else {
                                    tagArea.setVisibility(View.VISIBLE);
                                    pathText.setText(getLocationText(pathType) + folderPath);
                                }
                                // Asks for a path that does not clash in the new folder and puts
                                // its base name in the box; the TextWatcher then rebuilds fileName
                                // from it.
                                String newFileName = FileUtils2.getUniquePath(selectedItem.path + File.separator + fileName);
                                fileNameEdit.setText(FileUtils2.getFileNameWithoutExtension(newFileName));
                            }
                        }
                    }
                });
            }
        });
        reducedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-applies the stored quality and compression so the check marks match the
                // fields each time the quality screen opens.
                selectQuality(qualityLevel);
                selectCompression(compressionType);
                setTitleView(qualityBar.getContentView());
                setContentView(reducedView);
            }
        });

        originalOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the format already selected does nothing.
                if (saveFormat == 0) return;
                selectSaveFormat(0);
            }
        });
        flattenedOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveFormat == 1) return;

                // The flattened, cropped and reduced formats change only when requireLogin reports
                // true; otherwise the previous format stays selected.
                AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
                    @Override
                    public void onPurchased(boolean isPurchased) {
                        if (isPurchased) {
                            selectSaveFormat(1);
                        }
                    }
                });
            }
        });
        croppedOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveFormat == 2) return;
                AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
                    @Override
                    public void onPurchased(boolean isPurchased) {
                        if (isPurchased) {
                            selectSaveFormat(2);
                        }
                    }
                });
            }
        });
        reducedOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (saveFormat == 3) return;
                AppZalteroAccount.fromModuleManager().requireLogin(new PurchaseCallback() {
                    @Override
                    public void onPurchased(boolean isPurchased) {
                        if (isPurchased) {
                            selectSaveFormat(3);
                        }
                    }
                });
            }
        });

        // Inflated with the SDK context rather than the dialog's own context, unlike mainView.
        reducedView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_reduced_view, null);
        qualityMinimumItem = (RelativeLayout) reducedView.findViewById(R.id.nui_quality_minimum);
        qualityLowItem = (RelativeLayout) reducedView.findViewById(R.id.nui_quality_low);
        qualityMediumItem = (RelativeLayout) reducedView.findViewById(R.id.nui_quality_medium);
        qualityHighItem = (RelativeLayout) reducedView.findViewById(R.id.nui_quality_high);
        qualityMaximumItem = (RelativeLayout) reducedView.findViewById(R.id.nui_quality_maximum);
        compressionLossyItem = (RelativeLayout) reducedView.findViewById(R.id.nui_quality_lossy);
        compressionLosslessItem = (RelativeLayout) reducedView.findViewById(R.id.nui_quality_lossless);
        // Sets the defaults, medium quality and lossy, without showing the marks; reducedBtn calls
        // selectQuality and selectCompression when the screen opens.
        qualityLevel = 2;
        compressionType = 0;

        qualityMinimumItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectQuality(0);
            }
        });
        qualityLowItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectQuality(1);
            }
        });
        qualityMediumItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectQuality(2);
            }
        });
        qualityHighItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectQuality(3);
            }
        });
        qualityMaximumItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectQuality(4);
            }
        });
        compressionLossyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCompression(0);
            }
        });
        compressionLosslessItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCompression(1);
            }
        });
    }

    /**
     * GONE removes the format rows from the layout entirely instead of leaving an empty space.
     */
    public void setFormatAreaVisible(boolean visible) {
        if (visible) {
            formatArea.setVisibility(View.VISIBLE);
        } else {
            formatArea.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the main bar title; the quality screen's title is unaffected.
     */
    public void setTitleText2(String text) {
        titleView.setText(text);
    }
}
