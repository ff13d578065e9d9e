/*
 * Shows a dialog for creating a blank PDF and writes the file the user sets up. The constructor
 * inflates the page form and its bottom bar and wires the pickers. Each show() wraps that form in
 * a fresh ButtonDialog with a back, title and OK toolbar, then reloads saved settings. Size, color
 * and orientation come back through one picker listener that updates the fields, persists them and
 * refreshes the labels. On OK the fields become a CreatePageBean, and createPdfFile draws the
 * pages into saveDirectory. savePdfToStorage then copies the result to a Create folder under
 * Downloads, opens it and reports 1 or 2 to the handler.
 */
package app.createpdf.blank;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.GraphState;
import com.zaltero.sdk.common.Path;
import com.zaltero.sdk.common.WStringArray;
import com.zaltero.sdk.common.fxcrt.PointF;
import com.zaltero.sdk.common.fxcrt.RectF;
import com.zaltero.sdk.pdf.Metadata;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.graphics.PathObject;
import com.zaltero.uiextensions.modules.thumbnail.createpage.CreatePageBean;
import com.fx.app.AppManager;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.theme.UIThemeLinearLayout;
import com.fx.uicontrol.toolbar.BaseBar2;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.uicontrol.view.ColorButtonDrawables;
import com.fx.util.res.FmResource;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.share2.KeyboardUtils;
import app.share2.SystemUtils;
import app.display.ScreenUtils;
import app.startup.EditionConfig;
import app.util.AppCommonUtil;
import com.fx.app.toast.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BlankPdfCreator {

    private View pageView;
    /**
     * Index into pageSizeNames and into the size switch in buildPageBean: 0 Letter, 1 A3, 2 A4, 3
     * Legal, 4 Ledger. It is restored from preferences on each show.
     */
    private int pageSizeIndex;
    /**
     * Color int used both as the picker's current value and as the page fill; white, the default,
     * means no fill is drawn.
     */
    private int pageColor;
    /**
     * Index into borderIds, 0 to 4. It is reset to 0 on every show, is not persisted, and reaches
     * the PDF as style index + 1.
     */
    private int selectedBorderIndex;
    /**
     * Last color chosen with picker color type 2, passed back to the color picker separately from
     * the current page color.
     */
    private int customPageColor;
    /**
     * 0 for portrait and 1 for landscape, matching orientationNames and the option order of the
     * orientation picker.
     */
    private int orientationIndex;
    private String[] pageSizeNames;
    private View bottomBarView;
    ToolbarItem titleItem;
    ToolbarItem backItem;
    ToolbarItem okItem;
    ButtonDialog dialog;
    /**
     * True while a picker opened here is up, so the dialog's key listener closes the picker before
     * the dialog.
     */
    private boolean pickerShowing = false;
    /**
     * Most recently opened picker; each click on size, color or orientation replaces it.
     */
    PageSettingDialog subPicker;
    /**
     * Directory given to show(). The PDF is first written here, and name clashes are checked here,
     * before the file is copied out.
     */
    private String saveDirectory;
    /**
     * Receives what=12 when the back item closes the dialog, and 1 or 2 after a save succeeds or
     * fails.
     */
    private Handler handler;
    /**
     * The order of these ids defines the border index: position i is selectedBorderIndex i and PDF
     * style i + 1 (blank, lined, grid, graph, music).
     */
    private int[] borderIds = new int[]{R.id.createpdf_page_blank_border, R.id.createpdf_page_lined_border, R.id.createpdf_page_grid_border
            , R.id.createpdf_page_graph_border, R.id.createpdf_page_music_border};
    private int[] orientationNames = new int[]{R.string.createpdf_new_ori_partrait, R.string.createpdf_new_ori_landspace};
    /**
     * Preference store and keys. The border style has no key, so only size, color, custom color
     * and orientation carry over between shows.
     */
    private String prefDbName = "CRE_SP_DB";
    private String prefPageSizeKey = "CRE_PAGE_SIZE";
    private String prefPageColorKey = "CRE_PAGE_COLOR";
    private String prefCustomColorKey = "CRE_PAGE_CUSTOMCOLOR";
    private String prefOrientationKey = "CRE_PAGE_ORIENTATION";
    private PageSettingDialog.OnSettingChosenListener numberPickerListener;
    private View.OnClickListener borderClickListener;
    ColorButtonDrawables drawables = new ColorButtonDrawables(1);
    View templatesButton;

    /**
     * Views and listeners are built once here. show() may then run repeatedly, each time building
     * a new dialog and toolbar around the same pageView.
     */
    public BlankPdfCreator(Handler handler) {
        this.handler = handler;
        inflateViews();
        bindListeners();
    }

    public void show(String dir) {
        this.saveDirectory = dir;

        // A new ButtonDialog is made per call, so dialog, okItem, titleItem and backItem always
        // refer to the latest show().
        dialog = new ButtonDialog(AppManager.getInstance().getActivity());

        okItem = new ToolbarItem(AppManager.getInstance().getContext());
        okItem.setText(FmResource.getString(com.zaltero.sdk.R.string.ok));
        okItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle2_15)));
        okItem.setItemStyle(R.attr.theme_color_primary);

        titleItem = new ToolbarItem(AppManager.getInstance().getContext());
        titleItem.setText(FmResource.getString(R.string.nui_create_blank_pdf));
        titleItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_large3_18)));
        titleItem.setItemStyle(R.attr.theme_color_text_t4_text);

        backItem = new ToolbarItem(AppManager.getInstance().getContext());
        backItem.setImageResource(R.drawable.nui_ic_title_back);
        backItem.getImageView().setThemeIconColorAttr(R.attr.theme_color_primary);

        BaseBar2 toolbar = new BaseBar2(AppManager.getInstance().getContext());
        toolbar.setEndMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));

        toolbar.addItemAt(backItem, IUIBaseBar.ItemPosition.Position_LT);
        toolbar.addItemAt(titleItem, IUIBaseBar.ItemPosition.Position_CENTER);
        toolbar.addItemAt(okItem, IUIBaseBar.ItemPosition.Position_RB);

        backItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Message message = new Message();
                message.what = 12;
                handler.sendMessage(message);
            }
        });

        okItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name plus .pdf is checked against saveDirectory. A clash sends the user to
                // the rename dialog instead of writing over the file.
                TextView filenameView = pageView.findViewById(R.id.createpdf_new_filename);
                String filename = filenameView.getText().toString() + ".pdf";
                if (fileExists(filename)) {
                    showRenameDialog();
                } else {
                    dialog.dismiss();
                    savePdfToStorage();
                }
            }
        });

        dialog.setTitleView(toolbar.getContentView());
        dialog.setTopBarVisibility(View.GONE);

        if (!EditionConfig.isCneduEdition() && AppCommonUtil.isEqualIgnoreCase("en", SystemUtils.getLanguage())) {
            dialog.setButtonFlags(0);
        } else {
            dialog.setButtonFlags(0);
        }

        dialog.setContentView(pageView);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                // While a picker is open, every key event, not only Back, is consumed to close
                // that picker first. Otherwise Back closes this dialog and other keys pass
                // through.
                if (pickerShowing) {
                    subPicker.dismissDialog();
                    pickerShowing = false;
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else return false;
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Runs after show so each opening starts with the saved settings, border 0, a timestamped
        // default name and one page.
        resetViewValues();
    }

    /**
     * Only detaches the dialog's listener, and only while it is showing; the dialog itself is not
     * dismissed here.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.unregisterListener();
        }
    }

    public void releaseSubPicker() {
        if (subPicker != null) subPicker.dismissColorView();
    }

    /**
     * Maps the form state into a CreatePageBean. Portrait gives rotation 0 and landscape 3, the
     * size index picks one of five CreatePageBean sizes, and border index 0 to 4 becomes style 1
     * to 5, the lineType read by drawPageLines. Example: A4, landscape and the grid border (index
     * 2) give the A4 width and height, rotation 3 and style 3.
     */
    private CreatePageBean buildPageBean(int pageCount) {
        CreatePageBean pageBean = new CreatePageBean();
        pageBean.setCount(pageCount);
        pageBean.setColor(pageColor);
        pageBean.setRotation(orientationIndex == 0 ? 0 : 3);

        // Width and height stay the portrait values in both orientations; only the rotation
        // differs. An index outside 0 to 4 sets no size.
        switch (pageSizeIndex) {
            case 0:
                pageBean.setWidth(CreatePageBean.PageSize.SizeLetter.getWidth());
                pageBean.setHeight(CreatePageBean.PageSize.SizeLetter.getHeight());
                break;
            case 1:
                pageBean.setWidth(CreatePageBean.PageSize.SizeA3.getWidth());
                pageBean.setHeight(CreatePageBean.PageSize.SizeA3.getHeight());
                break;
            case 2:
                pageBean.setWidth(CreatePageBean.PageSize.SizeA4.getWidth());
                pageBean.setHeight(CreatePageBean.PageSize.SizeA4.getHeight());
                break;
            case 3:
                pageBean.setWidth(CreatePageBean.PageSize.SizeLegal.getWidth());
                pageBean.setHeight(CreatePageBean.PageSize.SizeLegal.getHeight());
                break;
            case 4:
                pageBean.setWidth(CreatePageBean.PageSize.SizeLedger.getWidth());
                pageBean.setHeight(CreatePageBean.PageSize.SizeLedger.getHeight());
                break;
        }
        pageBean.setStyle(selectedBorderIndex + 1);

        return pageBean;
    }

    /**
     * Wires every click handler on the form and the bottom bar. The picker handlers read
     * numberPickerListener only when clicked, so assigning it further down is enough.
     * borderClickListener is attached later, by bindBorderItems.
     */
    private void bindListeners() {
        templatesButton = bottomBarView.findViewById(R.id.createpdf_templates_btn);
        templatesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored; otherwise the dialog closes and the main layout
                // switches to tab index 4.
                if (AppCommonUtil.isFastDoubleClick()) return;
                dialog.dismiss();
                AppManager.getInstance().getUiLayout().setCurrentTab(4);
            }
        });

        TextView filenameView = pageView.findViewById(R.id.createpdf_new_filename);
        TextView pagesView = pageView.findViewById(R.id.createpdf_new_pages);
        View sizeSetting = pageView.findViewById(R.id.createpdf_new_size_ly);
        View colorSetting = pageView.findViewById(R.id.createpdf_new_color_ly);
        View orietation = pageView.findViewById(R.id.createpdf_new_ori_ly);

        sizeSetting.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picker type 1 is page size: the current index as the selection, the size
                        // names as options, and 0 in the color slot.
                        subPicker = new PageSettingDialog(
                                1,
                                pageSizeIndex,
                                0,
                                pageSizeNames,
                                numberPickerListener);
                        subPicker.showDialog();
                        pickerShowing = true;
                    }
                });

        colorSetting.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Type 2 is color: the current color and the saved custom color are passed
                        // instead of an option list.
                        subPicker = new PageSettingDialog(
                                2,
                                pageColor,
                                customPageColor,
                                null,
                                numberPickerListener);
                        subPicker.showDialog();
                        pickerShowing = true;
                    }
                });

        orietation.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Orientation labels are looked up on each click, in the same order as
                        // orientationIndex (portrait 0, landscape 1).
                        String[] orientations = new String[]{
                                FmResource.getStringByName(
                                        "createpdf_new_ori_partrait", R.string.createpdf_new_ori_partrait),
                                FmResource.getStringByName(
                                        "createpdf_new_ori_landspace", R.string.createpdf_new_ori_landspace)
                        };
                        subPicker = new PageSettingDialog(
                                3,
                                orientationIndex,
                                0,
                                orientations,
                                numberPickerListener);
                        subPicker.showDialog();
                        pickerShowing = true;
                    }
                });

        filenameView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRenameDialog();
                    }
                });

        // Page count editing lives in PageNumberClickListener, which writes the count back into
        // pagesView.
        pagesView.setOnClickListener(new PageNumberClickListener(pagesView));

        // One listener serves all three pickers, keyed by settingType. For color, settingIndex
        // carries the color int itself; with colorType 2 it is also recorded as the custom color.
        // Every confirmed choice saves all settings and refreshes all three labels, while a cancel
        // changes nothing.
        numberPickerListener = new PageSettingDialog.OnSettingChosenListener() {
            @Override
            public void onSettingChosen(Boolean confirm, int settingType, int colorType, int settingIndex) {
                if (confirm) {
                    if (settingType == 1) {
                        pageSizeIndex = settingIndex;
                    } else if (settingType == 3) {
                        orientationIndex = settingIndex;
                    } else if (settingType == 2) {
                        pageColor = settingIndex;
                        if (colorType == 2) {
                            customPageColor = settingIndex;
                        }
                    }
                    savePreferences();
                    updatePageSizeText(pageSizeIndex);
                    updatePageColor(pageColor);
                    updateOrientationText(orientationIndex);
                }
            }
        };

        borderClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the border that is already selected does nothing; any other border
                // becomes selected and all five are restyled.
                if (view.getId() != borderIds[selectedBorderIndex]) {
                    selectBorder(view.getId());
                }
            }
        };
    }

    /**
     * pageSizeNames must exist before any picker or label uses it, so it is filled here once per
     * instance.
     */
    private void inflateViews() {
        pageView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_createpdf_blank, null);
        bottomBarView = View.inflate(AppManager.getInstance().getSdkContext(), R.layout.nui_createpdf_blank_bottombar, null);
        initPageSizeNames();
        bindListeners();
    }

    /**
     * Preferences load first because the label updates index pageSizeNames and orientationNames
     * with the loaded values, so those values must be in range.
     */
    private void resetViewValues() {
        loadPreferences();
        bindBorderItems(selectedBorderIndex);
        updatePageSizeText(pageSizeIndex);
        updatePageColor(pageColor);
        updateOrientationText(orientationIndex);
        TextView filenameView = pageView.findViewById(R.id.createpdf_new_filename);
        TextView pagesView = pageView.findViewById(R.id.createpdf_new_pages);
        // The default name is the localized blank label, a space and a timestamp from
        // AppCommonUtil. The .pdf extension is added only when checking or saving.
        filenameView.setText(FmResource.getStringByName("fx_string_blank", R.string.fx_string_blank) + " " + AppCommonUtil.formatFileTimestamp());
        pagesView.setText("1");
    }

    private void initPageSizeNames() {
        // This order must match the switch in buildPageBean: Letter, A3, A4, Legal, Ledger. A3 and
        // A4 are not localized.
        pageSizeNames = new String[]{
                FmResource.getStringByName(
                        "createpdf_new_pagesize_letter", R.string.createpdf_new_pagesize_letter),
                "A3",
                "A4",
                FmResource.getStringByName(
                        "createpdf_new_pagesize_legal", R.string.createpdf_new_pagesize_legal),
                FmResource.getStringByName(
                        "createpdf_new_pagesize_ledger", R.string.createpdf_new_pagesize_ledger)
        };
    }

    private void updateOrientationText(int orientationIndex) {
        if (pageView == null) return;
        TextView orientationView = pageView.findViewById(R.id.createpdf_new_ori_value);
        // orientationNames holds string resource ids, so setText resolves the text from resources.
        orientationView.setText(orientationNames[orientationIndex]);
    }

    private void updatePageSizeText(int index) {
        if (pageView == null) return;
        TextView sizeView = pageView.findViewById(R.id.createpdf_new_size_value);
        sizeView.setText(pageSizeNames[index]);
    }

    private void updatePageColor(int pageColor) {
        if (pageView == null) return;
        // The swatch shows the color as its background; no text is set.
        pageView.findViewById(R.id.createpdf_new_color_value).setBackgroundColor(pageColor);
    }

    /**
     * Initial border styling uses theme color attributes and attaches the click listener; later
     * changes in selectBorder use drawables instead. It relies on bindListeners having set
     * borderClickListener first.
     */
    private void bindBorderItems(int defaultIndex) {
        if (pageView == null) return;
        for (int i = 0; i < borderIds.length; i++) {
            UIThemeLinearLayout border = pageView.findViewById(borderIds[i]);
            if (defaultIndex == i)
                border.setThemeBackgroundColorAttr(R.attr.theme_color_primary);
            else border.setThemeBackgroundColorAttr(R.attr.theme_color_background_b1_white);
            border.setOnClickListener(borderClickListener);
        }
    }

    private void selectBorder(int id) {
        // Walks all five ids so the clicked border gets the stroke drawable and the rest get the
        // normal one. selectedBorderIndex changes only if id is in borderIds.
        for (int i = 0; i < borderIds.length; i++) {
            if (borderIds[i] == id) {
                selectedBorderIndex = i;
                pageView.findViewById(borderIds[i]).setBackground(drawables.getStrokeDrawable());
            } else {
                pageView.findViewById(borderIds[i]).setBackground(drawables.getNormalDrawable());
            }
        }
    }

    private void loadPreferences() {
        // When nothing is stored, the defaults are size 0 (Letter), a white color and custom
        // color, and portrait.
        selectedBorderIndex = 0;
        pageSizeIndex = AppManager.getInstance().getPreferences().getInt(prefDbName, prefPageSizeKey, 0);
        pageColor = AppManager.getInstance().getPreferences().getInt(prefDbName, prefPageColorKey, Color.WHITE);
        customPageColor =
                AppManager.getInstance().getPreferences().getInt(prefDbName, prefCustomColorKey, Color.WHITE);
        orientationIndex = AppManager.getInstance().getPreferences().getInt(prefDbName, prefOrientationKey, 0);
    }

    private void savePreferences() {
        // All four values are written on every confirmed picker choice, not only the one that
        // changed.
        AppManager.getInstance().getPreferences().putInt(prefDbName, prefPageSizeKey, pageSizeIndex);
        AppManager.getInstance().getPreferences().putInt(prefDbName, prefPageColorKey, pageColor);
        AppManager.getInstance().getPreferences().putInt(prefDbName, prefCustomColorKey, customPageColor);
        AppManager.getInstance().getPreferences().putInt(prefDbName, prefOrientationKey, orientationIndex);
    }

    /**
     * Builds a new document of getCount() identical pages, each with its rotation, an optional
     * fill and ruling. It appends the app's product name to the Producer metadata and saves to
     * filePath with flag 0. It returns true only when every step completes; any PDFException is
     * printed and yields false. Example: a count of 3 inserts pages at 0, 1 and 2.
     */
    private boolean createPdfFile(String filePath, CreatePageBean pageBean) {
        float width = pageBean.getWidth();
        float height = pageBean.getHeight();
        try {
            PDFDoc pdfDoc = new PDFDoc();
            for (int i = 0; i < pageBean.getCount(); i++) {
                PDFPage page = pdfDoc.insertPage(i, width, height);
                page.setRotation(pageBean.getRotation());
                // On each page the fill is drawn before the ruling.
                drawBackgroundColor(page, pageBean.getColor());
                drawPageLines(page, pageBean.getStyle());
            }
            Metadata metadata = new Metadata(pdfDoc);
            // Existing Producer values are kept, and the product name is added to the end of the
            // list.
            WStringArray producers = metadata.getValues("Producer");
            producers.add(AppManager.getInstance().getAppInfo().getProductName());
            metadata.setValues("Producer", producers);
            pdfDoc.saveAs(filePath, 0);
            pdfDoc.delete();
            return true;
        } catch (PDFException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Edits the file name in a ConfirmDialog. Input is filtered as it is typed, and OK stays
     * disabled while the trimmed name is empty. Confirming copies the name into the form; if that
     * name plus .pdf already exists in saveDirectory, the dialog stays open with a toast and a
     * rename title.
     */
    private void showRenameDialog() {
        final TextView filenameView = pageView.findViewById(R.id.createpdf_new_filename);

        final ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        // OK starts disabled and is enabled by the watcher only after an edit leaves a non-blank
        // name.
        dialog.getOkButton().setEnabled(false);
        dialog.getMessageView().setVisibility(View.GONE);
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.fx_string_saveas_filename);

        dialog.getEditText().setText(filenameView.getText().toString());
        dialog.getEditText().setSelection(filenameView.getText().toString().length());
        dialog.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                dialog.getOkButton().setEnabled(false);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips forbidden characters as they are typed. Replacing the text runs this
                // watcher again, but the second pass finds nothing to strip, so it stops. Example:
                // typing a/b leaves ab with the cursor at the end.
                String file = dialog.getEditText().getText().toString();
                String name = filterName(file);
                if (!file.equals(name)) {
                    dialog.getEditText().setText(name);
                    dialog.getEditText().setSelection(name.length());
                }
                if (name.toString().trim().length() == 0) {
                    dialog.getOkButton().setEnabled(false);
                } else {
                    dialog.getOkButton().setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The blank check runs again after each change, so the final state of OK follows
                // the trimmed text.
                String text = dialog.getEditText().getText().toString().trim();
                if (AppCommonUtil.isEmpty(text)) {
                    dialog.getOkButton().setEnabled(false);
                } else {
                    dialog.getOkButton().setEnabled(true);
                }
            }

            private String filterName(CharSequence file) {
                String str = file.toString();
                // Removes slash, colon, asterisk, question mark, angle brackets, pipe, double
                // quote, newline and tab. The doubled backslash only escapes the colon inside the
                // regex.
                final String regEx = "[/\\:*?<>|\"\n\t]";
                final Pattern pattern = Pattern.compile(regEx);
                final Matcher matcher = pattern.matcher(str);
                return matcher.replaceAll("");
            }
        });

        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = dialog.getEditText().getText().toString();
                // The untrimmed text is copied into the form even if it still clashes, so the OK
                // check in show() sees it next.
                filenameView.setText(text);
                if (AppCommonUtil.isEmpty(text)) {
                    BlankPdfCreator.this.dialog.setButtonsEnabled(false, 4L);
                } else {
                    BlankPdfCreator.this.dialog.setButtonsEnabled(true, 4L);
                }
                // Only a name that is free in saveDirectory closes this dialog. A clash keeps it
                // open for another try and disables the main dialog's buttons.
                if (!fileExists(text + ".pdf")) {
                    dialog.dismiss();
                } else {
                    AppManager.getInstance().getStatistics();
                    ToastUtil.show(R.string.fm_file_exist, Toast.LENGTH_SHORT);
                    BlankPdfCreator.this.dialog.setButtonsEnabled(false, 4L);
                    dialog.setTitle(R.string.fm_rename);
                    filenameView.setSelected(true);
                }
            }
        });

        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        KeyboardUtils.showKeyboard(dialog.getEditText());
    }

    private boolean fileExists(String filename) {
        // Looks only in saveDirectory, where the PDF is first written, not in the Downloads
        // destination.
        File file = new File(saveDirectory, filename);
        return file.exists();
    }

    /**
     * Writes the PDF into saveDirectory, copies it to a Create folder under Downloads, opens the
     * copy and deletes the first file. On Android 11 (API level R) and later, the copy goes
     * through FileUtils2.saveToDownloads and is opened by a VIEW intent on the returned Uri.
     * Earlier versions copy to the StoragePaths download path and open the file by path. The
     * handler gets 1 when the copy exists and 2 when creating or copying fails.
     */
    private void savePdfToStorage() {
        List<CreatePageBean> pageBeanList = new ArrayList<CreatePageBean>();
        List<Integer> settings = new ArrayList<Integer>();
        File createDir = new File(saveDirectory);
        if (!createDir.exists()) {
            // Creates saveDirectory with any missing parents before writing.
            createDir.mkdirs();
        }
        TextView pageView = this.pageView.findViewById(R.id.createpdf_new_pages);
        // PageNumberClickListener limits this text to 1 to 100, and show resets it to 1, so it
        // parses as a number.
        int pageCount = Integer.valueOf(pageView.getText().toString());
        CreatePageBean pageBean = buildPageBean(pageCount);

        settings.add(pageColor);
        settings.add(pageSizeIndex);
        settings.add(selectedBorderIndex);
        settings.add(orientationIndex);

        TextView filenameView = this.pageView.findViewById(R.id.createpdf_new_filename);
        // The name as shown plus .pdf; the copy in Downloads keeps this file name.
        String filePath = saveDirectory + "/" + filenameView.getText() + ".pdf";

        boolean created = createPdfFile(filePath, pageBean);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Uri saveFileUri = null;

            File localFile = new File(filePath);
            // saveToDownloads is tried only if the PDF was written; a null Uri is reported as
            // failure.
            if (created) {
                FileUtils2.SaveRequest saveRequest = new FileUtils2.SaveRequest();
                saveRequest.fileName = localFile.getName();
                saveRequest.filePath = filePath;
                saveRequest.subDir = "/Create/";

                saveFileUri = FileUtils2.saveToDownloads(AppManager.getInstance().getContext(), saveRequest);
            }
            if (saveFileUri != null) {
                // dispatchContentRemoved is sent for the first file's path, which is deleted
                // below.
                AppManager.getInstance().getEventManager().dispatchContentRemoved(filePath);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(saveFileUri);
                AppManager.getInstance().getReadManager().openFromIntent(intent);
                if (handler == null) return;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            } else {
                if (handler == null) return;
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
            localFile.delete();
        } else {
            File sourceFile = new File(filePath);
            // Before Android 11 the target is the download path plus /Create/ and the same file
            // name.
            File outputFile = new File(StoragePaths.getDownloadZalteroPath() + "/Create/" + FileUtils2.getFileName(filePath));
            boolean result = false;
            if (created) {
                result = FileUtils2.copyFile(sourceFile, outputFile);
            }
            if (result) {
                AppManager.getInstance().getEventManager().dispatchContentRemoved(filePath);
                AppManager.getInstance().getReadManager().openFile(outputFile.getPath());
                if (handler == null) return;
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            } else {
                if (handler == null) return;
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }
            sourceFile.delete();
        }
    }

    // White pages get no fill
    private void drawBackgroundColor(PDFPage page, int ribbinColor) {
        if (page == null || page.isEmpty() || ribbinColor == Color.WHITE) return;
        try {
            // The fill rectangle is the page box grown by one unit on every side. Example: a box
            // from 0,0 to 612,792 gives -1,-1 to 613,793.
            RectF rect = page.getBox(0);
            PathObject pathObject = PathObject.create();
            if (pathObject == null) return;
            Path path = new com.zaltero.sdk.common.Path();
            RectF rectF1 = new RectF();
            rectF1.setLeft(rect.getLeft() - 1.0f);
            rectF1.setTop(rect.getTop() + 1.0f);
            rectF1.setRight(rect.getRight() + 1.0f);
            rectF1.setBottom(rect.getBottom() - 1.0f);
            path.appendRect(rectF1);

            pathObject.setPathData(path);

            pathObject.setFillMode(1);

            pathObject.setFillColor(ribbinColor);

            // Inserted at position 0, and the content is regenerated so the page's content
            // includes the fill.
            long position = 0;
            page.insertGraphicsObject(position, pathObject);

            page.generateContent();
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }

    // Rules the page for its style; style 1 leaves it blank
    private void drawPageLines(PDFPage page, int lineType) {
        if (page == null || page.isEmpty() || lineType == 1) return;
        try {
            PathObject pathObject = PathObject.create();
            if (pathObject == null) return;
            RectF rect = page.getBox(0);
            // Lines are placed from 0 using only the box width and height, not its left and bottom
            // values.
            float left = rect.getLeft(), top = rect.getTop();
            float bottom = rect.getBottom(), right = rect.getRight();
            float width = Math.abs(right - left), height = Math.abs(top - bottom);
            float space = 0.0f, lineSpace = 0.0f;
            Path path = new Path();

            // Cases 2 to 5 match the lined, grid, graph and music borders.
            switch (lineType) {
                // Lined: horizontal lines every 15 units, 5 units past both sides. Example: height
                // 792 starts i at 797, so lines fall at 782, 767 and so on while i stays above 0;
                // the last may lie below y 0.
                case 2:
                    space = 15.0f;
                    for (float i = height + 5.0f; i > 0; i -= space) {
                        path.moveTo(new PointF(0 - 5.0f, i - space));
                        path.lineTo(new PointF(width + 5.0f, i - space));
                    }
                    break;
                // Grid: lines every 30 units in both directions, running 5 units past the page;
                // the verticals start at x 25 (-5 + 30).
                case 3:
                    space = 30.0f;
                    for (float i = height + 5.0f; i > -5.0f; i -= space) {
                        path.moveTo(new PointF(0 - 5.0f, i - space));
                        path.lineTo(new PointF(width + 5.0f, i - space));
                    }
                    for (float i = 0 - 5.0f; i < width + 5.0f; i += space) {
                        path.moveTo(new PointF(i + space, height + 5.0f));
                        path.lineTo(new PointF(i + space, 0 - 5.0f));
                    }
                    break;
                // Graph: horizontal lines every 15 units from height - 15 downward, and vertical
                // lines every 30 units starting at x 30.
                case 4:
                    space = 15.0f;
                    lineSpace = 30.0f;
                    for (float i = height; i > 0; i -= space) {
                        path.moveTo(new PointF(0, i - space));
                        path.lineTo(new PointF(width, i - space));
                    }
                    for (float i = 0; i < width; i += lineSpace) {
                        path.moveTo(new PointF(i + lineSpace, height));
                        path.lineTo(new PointF(i + lineSpace, 0));
                    }
                    break;
                case 5:
                    space = 40f;
                    for (float i = height - 5.0f; i >= space; i -= space + lineSpace) {
                        for (int j = 1; j < 6; j++) {
                            lineSpace = j * 10.0f;
                            path.moveTo(new PointF(0, i - lineSpace));
                            path.lineTo(new PointF(width, i - lineSpace));
                        }
                    }
                    break;
            }
            // All ruling goes into one path object, stroked black with width 1, join 0, cap 1 and
            // a zero miter limit.
            pathObject.setPathData(path);

            pathObject.setStrokeColor(Color.BLACK);

            pathObject.setBlendMode(0);


            GraphState graphState = new GraphState();

            graphState.setLine_width(1.0f);

            graphState.setLine_join(0);

            graphState.setMiter_limit(0.0f);

            graphState.setLine_cap(1);

            pathObject.setGraphState(graphState);

            // Inserted at the position getLastGraphicsObjectPosition reports, and the content is
            // regenerated so the path is written to the page.
            long position = page.getLastGraphicsObjectPosition(0);
            page.insertGraphicsObject(position, pathObject);
            page.generateContent();
        } catch (PDFException e) {
            e.printStackTrace();
        }
    }
}
