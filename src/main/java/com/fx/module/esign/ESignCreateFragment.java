/*
 * Runs a full-screen, landscape-locked dialog where the user creates or edits a signature and its
 * initials from one of five sources: drawing, typed text, a gallery image, a camera photo or an
 * online pick. Tabs set currentType, and currentData.pageCount records which source produced the
 * data; the two codes match except that drawing and typing swap 0 and 1. Each input path replaces
 * currentData when its source differs, updateTypeView redraws the panel from currentData, and
 * commitSignatureData turns the active source into encoded images. Saving runs in the background,
 * stores through EsignDao and reports back through SignatureCallback2 on the UI thread.
 */
package com.fx.module.esign;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.IThemeEventListener;
import com.zaltero.uiextensions.controls.dialog.AppDialogManager;
import com.zaltero.uiextensions.controls.dialog.BaseDialogFragment;
import com.zaltero.uiextensions.controls.dialog.UITextEditDialog;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.IActionMenu;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.UIActionMenu;
import com.zaltero.uiextensions.modules.signature.ISigBitmapChangeCallback;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppDevice;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppTheme;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.SystemUiHelper;
import com.fx.app.AppManager;
import com.fx.app.ui.AppActivity;
import com.fx.data.ResultCallback;
import com.fx.module.esign.adapter.ESignTextStylesAdapter;
import com.fx.module.esign.api.SignApiClient;
import com.fx.module.esign.model.FileRef;
import com.fx.module.esign.model.SignatureData;
import com.fx.module.syncfolder.SyncFolderManager2;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import com.google.android.material.tabs.TabLayout;

import app.display.ScreenUtils;
import app.download.WebHelper;
import app.share2.KeyboardUtils;
import app.share2.SystemUtils;
import app.util.AppCommonUtil;
import com.fx.app.toast.ToastUtil;

import java.io.File;
import java.util.Locale;

/**
 * Opened through show2, which reuses an instance already registered under TAG. Arguments must be
 * applied there before the view is created, because onCreateView reads currentType and
 * currentData.
 */
public class ESignCreateFragment extends BaseDialogFragment {
    /**
     * Fragment tag used both to find an existing instance and to show the dialog.
     */
    public static final String TAG = ESignCreateFragment.class.getSimpleName();

    /**
     * Request codes that onActivityResult uses to tell a camera capture from a gallery pick.
     */
    private final static int CAMERA_RESULT = 601;
    private final static int GALLERY_RESULT = 600;

    /**
     * Selected tab position: 0 draw, 1 type, 2 gallery, 3 camera, 4 online.
     * SignatureData.pageCount uses the same numbers for the data's source, except that 0 is typed
     * and 1 is drawn.
     */
    private int currentType = 1;
    /**
     * True while the panel edits the signature half (signImage), false while it edits the initials
     * half (initialsImage). The switch button flips it.
     */
    private boolean isSignatureMode;

    /**
     * Receives the save result. The save button posts the call to the UI thread.
     */
    private SignatureCallback2 listener;
    /**
     * File the camera writes to. It is set once per view creation from the directory for code 3
     * plus the current time, and read back in onActivityResult.
     */
    private String tempImagePath;
    /**
     * Orientation requested before onCreate forced landscape. onDetach restores it.
     */
    private int originalOrientation;

    /**
     * Hands the base class the reader's current view control.
     */
    @NonNull
    @Override
    protected PDFViewCtrl getPDFViewCtrl() {
        return AppManager.getInstance().getReadManager().getPdfViewCtrl();
    }

    /**
     * currentData as it stood when the current tab was selected. onTabUnselected compares it with
     * currentData to restore it or discard it when the source has changed.
     */
    private SignatureData previousData;
    /**
     * Working record being edited. It is replaced by a fresh instance whenever a different source
     * starts producing content.
     */
    private SignatureData currentData;
    /**
     * Record passed in for editing, or null when creating. The save button takes the update path
     * when it is non-null and the insert path otherwise.
     */
    private SignatureData savedData;

    /**
     * Knob and body of the more-menu toggle. The body's selected state decides SignatureData.type
     * at save time.
     */
    private ImageView removeWhiteBgIcon;
    private RelativeLayout removeWhiteBgLayout;
    private IActionMenu styleMenu;
    private IActionMenu moreMenu;

    private TabLayout tabLayout;

    private LinearLayout inputLayout;
    private TextView inputLabel;
    private EditText inputEditText;
    private ImageView inputClearIcon;

    private RelativeLayout drawLayout;
    private com.zaltero.uiextensions.modules.signature.SignatureDrawView signatureView;
    private TextView drawTips;

    private TextView byText;
    private ImageView byImage;

    private RelativeLayout emptyLayout;
    private TextView emptyText;

    private TextView switchToolText;
    private TextView bottomToolText;
    private TextView titleText;
    private TextView saveText;
    private ImageView moreIcon;
    private RelativeLayout drawContainer;

    /**
     * Created together with the style menu the first time the menu opens.
     */
    private ESignTextStylesAdapter styleAdapter;
    private UITextEditDialog warningDialog;
    private ESignOnlineDialog onlineDialog;
    private ProgressDialog progressDialog;
    /**
     * One-shot flag. It is set before a programmatic setText so that the next afterTextChanged
     * returns without treating the text as user typing.
     */
    private boolean ignoreTextChange;
    /**
     * Set by the draw view's change callback and by the clear button. onTabUnselected commits the
     * drawing only while it is true.
     */
    private boolean hasDrawnChanges;

    /**
     * Chooses the empty-state icon for the non-drawing tabs: 2 gets the upload icon, 3 the picture
     * icon, and any other value the download icon used by the online tab.
     */
    private Drawable getTypeIcon(int type) {
        Drawable drawable;
        if (type == 2) {
            drawable = AppResource.getDrawable(mContext, R.drawable.common_big_upload);
        } else if (type == 3) {
            drawable = AppResource.getDrawable(mContext, R.drawable.common_big_picture);
        } else {
            drawable = AppResource.getDrawable(mContext, R.drawable.common_big_download);
        }
        return drawable;
    }

    /**
     * Picks the empty-state prompt by tab and by half. As in getTypeIcon, any type other than 2 or
     * 3 gets the online prompt.
     */
    private String getTypeHint(int type) {
        String hint;
        if (isSignatureMode) {
            if (type == 2) {
                hint = FmResource.getString(R.string.esign_updload_signature);
            } else if (type == 3) {
                hint = FmResource.getString(R.string.esign_snapshot_signature);
            } else {
                hint = FmResource.getString(R.string.esign_download_signature);
            }
        } else {
            if (type == 2) {
                hint = FmResource.getString(R.string.esign_updload_initials);
            } else if (type == 3) {
                hint = FmResource.getString(R.string.esign_snapshot_initials);
            } else {
                hint = FmResource.getString(R.string.esign_download_initials);
            }
        }
        return hint;
    }

    /**
     * Builds the more-menu content, a toggle whose selected state is read at save time to set
     * SignatureData.type to 1. It starts unselected when built, and a click anywhere in the view
     * flips it through updateRemoveWhiteBgState.
     */
    private View createRemoveWhiteBgView() {
        View view = View.inflate(mContext, R.layout.nui_sign_create_menu_remove_white_bg, null);

        // Kept in fields so the save button can read the selected state after the menu closes.
        removeWhiteBgLayout = view.findViewById(R.id.sign_create_remove_white_bg_btn_ll);
        // Tints the toggle body with a state list built from the theme primary color.
        ColorStateList colorStateList = createPrimaryColorStateList();
        ThemeUtil.setBackgroundTintList(removeWhiteBgLayout, colorStateList);
        removeWhiteBgIcon = view.findViewById(R.id.sign_create_remove_white_bg_btn);

        removeWhiteBgLayout.setSelected(false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (removeWhiteBgLayout.isSelected()) {
                    updateRemoveWhiteBgState(false, removeWhiteBgLayout, removeWhiteBgIcon);
                } else {
                    updateRemoveWhiteBgState(true, removeWhiteBgLayout, removeWhiteBgIcon);
                }
            }
        });
        return view;
    }

    /**
     * Builds a state list from the theme primary color and the p1 color. The toggle body uses it
     * as its background tint.
     */
    private ColorStateList createPrimaryColorStateList() {
        int white = AppResource.getColor(mContext, R.color.p1);
        int primary = ThemeConfig.getInstance(mContext).getPrimaryColor();
        return AppResource.createColorStateList(primary, white, AppResource.getColor(mContext, R.color.p1));
    }

    /**
     * Title shown in the top bar for the non-drawing, non-typing tabs. Any value other than 2 or 3
     * gets the online title.
     */
    private String getTabTitle(int type) {
        String title;
        if (type == 2) {
            title = FmResource.getString(R.string.fx_string_galery);
        } else if (type == 3) {
            title = FmResource.getString(R.string.fx_string_camera);
        } else {
            title = FmResource.getString(R.string.esign_create_tab_online);
        }
        return title;
    }

    /**
     * Stores the launch arguments. It runs before the view exists, so it only sets fields. type
     * arrives already converted to a tab position by show2.
     */
    private void applyArguments(int type, boolean signatureMode, SignatureData data, SignatureCallback2 callback) {
        isSignatureMode = signatureMode;

        currentType = type;
        // -1 means a fresh creation and lands on tab 0, the draw tab.
        if (currentType == -1) {
            currentType = 0;
        }
        listener = callback;

        // A null record or type -1 starts a new creation. With savedData null, the save button
        // takes the insert path and calls onSaved.
        if (data == null || type == -1) {
            savedData = null;

            currentData = new SignatureData();
            // The empty working record starts as kind 0 (typed) with no halves.
            currentData.pageCount = 0;
        } else {
            // When editing, the working record is built from savedData.copy(), and its bitmaps are
            // then loaded from storage below.
            savedData = data;
            currentData = savedData.copy();
            // Drawn records (kind 1) reload their bitmaps from the DAO by createdTime, and the
            // boolean selects the signature or the initials image. All other kinds decode their
            // bitmaps from the stored file paths.
            if (savedData.pageCount == 1) {
                if (currentData.signImage != null) {
                    currentData.signImage.bitmap = EsignDao.getSignatureBitmap(currentData.createdTime, true);
                }
                if (currentData.initialsImage != null) {
                    currentData.initialsImage.bitmap = EsignDao.getSignatureBitmap(currentData.createdTime, false);
                }

            } else {
                if (currentData.signImage != null) {
                    currentData.signImage.bitmap = EsignBitmapUtils.loadPictureBitmap(false, currentData.signImage.filePath, 2, currentData.type);
                }
                if (currentData.initialsImage != null) {
                    currentData.initialsImage.bitmap = EsignBitmapUtils.loadPictureBitmap(false, currentData.initialsImage.filePath, 2, currentData.type);
                }
            }
        }
    }

    /**
     * Finds and wires every view of the content area used by the tabs: the drawing canvas, the
     * typed-text input and preview, the empty-state prompt and the two bottom buttons. Most
     * handlers branch on currentData.pageCount, so the same bottom button restyles, clears or
     * re-picks depending on where the data came from.
     */
    private void initDrawPanel(View root) {
        drawContainer = root.findViewById(R.id.esign_create_draw_container);
        drawLayout = root.findViewById(R.id.esign_create_by_draw);

        drawTips = root.findViewById(R.id.esign_create_draw_tips);
        LinearLayout drawViewLl = root.findViewById(R.id.esign_create_draw_view_ll);
        // The draw view is created in code and its view is added to drawViewLl further down.
        signatureView = new com.zaltero.uiextensions.modules.signature.SignatureDrawView(mContext, null, AppManager.getInstance().getReadManager().getPdfViewCtrl());

        // A drawn record restores the stored bitmap at its bounds for the half being edited, and
        // any other kind starts with a blank canvas. In signature mode a drawn record is read
        // through signImage without a null check.
        if (currentData.pageCount != 1) {
            loadDrawBitmap(null, null);
        } else {
            if (isSignatureMode) {
                loadDrawBitmap(currentData.signImage.bounds, currentData.signImage.bitmap);
            } else {
                if (currentData.initialsImage != null) {
                    loadDrawBitmap(currentData.initialsImage.bounds, currentData.initialsImage.bitmap);
                } else {
                    loadDrawBitmap(null, null);
                }
            }
        }
        // Drawing is always allowed. Stroke-end and touch events need no handling here.
        signatureView.setTouchListener(new com.zaltero.uiextensions.modules.signature.SignatureDrawView.ITouchListener() {
            @Override
            public boolean canDraw() {
                return true;
            }

            @Override
            public void onStrokeFinished() {
            }

            @Override
            public void onTouch(com.zaltero.uiextensions.modules.signature.SignatureTouchEvent e) {
            }
        });

        // The first change on a non-drawn record replaces currentData with a fresh drawn record
        // that holds only an empty image for the current half. Typed or picked content then stays
        // only in previousData, which onTabUnselected may restore.
        signatureView.setBitmapChangeCallback(new ISigBitmapChangeCallback() {
            @Override
            public void onBitmapChanged(Bitmap bitmap, boolean isChanged) {
                if (currentData.pageCount != 1) {
                    currentData = new SignatureData();
                    currentData.pageCount = 1;
                    if (isSignatureMode) {
                        currentData.signImage = new SignatureData.SignImage();
                    } else {
                        currentData.initialsImage = new SignatureData.SignImage();
                    }
                }

                // Tracks whether the canvas has uncommitted changes. In signature mode a changed,
                // non-null bitmap enables Save at once. Other changes leave Save to
                // updateSaveButton.
                hasDrawnChanges = isChanged;
                if (isChanged && isSignatureMode && bitmap != null) {
                    saveText.setEnabled(true);
                }

                // The drawing tip shows only while the canvas bitmap is null.
                drawTips.setVisibility(bitmap == null ? View.VISIBLE : View.GONE);

                bottomToolText.setEnabled(bitmap != null);
                // Moving on to initials needs a drawn signature. From initials, switching back to
                // the signature is always allowed.
                setSwitchToolEnabled(isSignatureMode ? (bitmap != null) : true);
            }
        });

        drawViewLl.addView(signatureView.getDrawView());

        // Preview views: byImage shows picture and online images, and byText shows typed text in
        // the chosen style.
        byImage = root.findViewById(R.id.esign_create_by_iv);
        byText = root.findViewById(R.id.esign_create_by_tv);
        // On the type tab, tapping the preview focuses the input and toggles the soft keyboard.
        byText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentType == 1) {
                    inputEditText.requestFocus();
                    InputMethodManager manager = (InputMethodManager) AppManager.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        // Only typed records (kind 0) carry a text style in pageNo. Applying it here makes the
        // saved style show on open.
        if (currentData.pageCount == 0) {
            if (isSignatureMode && currentData.signImage != null) {
                EsignBitmapUtils.applyTypefaceStyle(byText, currentData.signImage.pageNo);
            } else if (!isSignatureMode && currentData.initialsImage != null) {
                EsignBitmapUtils.applyTypefaceStyle(byText, currentData.initialsImage.pageNo);
            }
        }

        inputLayout = root.findViewById(R.id.esign_create_input_ll);
        inputLabel = root.findViewById(R.id.esign_create_input_tv);
        inputEditText = root.findViewById(R.id.esign_create_input_et);
        inputClearIcon = root.findViewById(R.id.esign_create_input_clear_iv);

        if (ScreenUtils.isLargeScreen()) {
            // IME_FLAG_NO_EXTRACT_UI | IME_ACTION_DONE
            inputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        }

        // Keeps currentData, the preview and the buttons in step with what the user types.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // The clear icon is visible only while the field has text.
                inputClearIcon.setVisibility(AppUtil.isEmpty(cs) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Consumes the one-shot flag, so text set by updateTypeView or onTabUnselected
                // does not rebuild currentData.
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                    return;
                }

                // Typing into a non-typed record replaces it with a fresh typed record, dropping
                // drawn or picked content from the working copy.
                if (currentData.pageCount != 0) {
                    currentData = new SignatureData();
                    currentData.pageCount = 0;
                }

                // The text goes into sourceUrl of the half being edited. A newly created half
                // inherits the other half's pageNo, so signature and initials keep one style.
                if (isSignatureMode) {
                    if (currentData.signImage == null) {
                        currentData.signImage = new SignatureData.SignImage();
                        if (currentData.initialsImage != null) {
                            currentData.signImage.pageNo = currentData.initialsImage.pageNo;
                        }
                    }
                    currentData.signImage.sourceUrl = editable.toString();
                } else {
                    if (currentData.initialsImage == null) {
                        currentData.initialsImage = new SignatureData.SignImage();
                        if (currentData.signImage != null) {
                            currentData.initialsImage.pageNo = currentData.signImage.pageNo;
                        }
                    }
                    currentData.initialsImage.sourceUrl = editable.toString();
                }

                // With empty text the preview is hidden and the prompt shown. In signature mode
                // the switch is disabled, so an empty name cannot move on to initials. In initials
                // mode the switch stays usable.
                if (AppUtil.isEmpty(editable)) {
                    bottomToolText.setEnabled(false);
                    setSwitchToolEnabled(!isSignatureMode);

                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.VISIBLE);
                    emptyText.setCompoundDrawables(null, null, null, null);
                    emptyText.setTextColor(AppResource.getColor(mContext, R.color.ui_color_text_A9A9A9));
                    drawContainer.setVisibility(View.GONE);

                    if (isSignatureMode) {
                        emptyText.setText(AppResource.getString(mContext, R.string.sg_signer_title));
                    } else {
                        emptyText.setText(AppResource.getString(mContext, R.string.esign_signature_initials));
                    }
                } else {
                    // Non-empty text shows the preview and enables both the style button and the
                    // switch.
                    emptyLayout.setVisibility(View.GONE);

                    drawContainer.setVisibility(View.VISIBLE);
                    byText.setVisibility(View.VISIBLE);
                    bottomToolText.setEnabled(true);
                    setSwitchToolEnabled(true);
                }
                // The preview mirrors the current text, and Save is recomputed from the updated
                // record.
                byText.setText(editable);
                updateSaveButton();
            }
        });
        // The clear icon follows focus: it shows on focus when the field has text and hides when
        // focus leaves.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    inputClearIcon.setVisibility(AppUtil.isEmpty(inputEditText.getText()) ? View.GONE : View.VISIBLE);
                } else {
                    inputClearIcon.setVisibility(View.GONE);
                }
            }
        });
        // Rejects the whole insertion if any character in it is unsupported. Returning an empty
        // string drops the new text, and returning null keeps it. Pasting a string that contains
        // one unsupported character therefore inserts nothing.
        inputEditText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (com.zaltero.uiextensions.annots.stamp.StampTextUtil.isUnsupportedChar(source.charAt(i))) {
                        return "";
                    }
                }
                return null;
            }
        }});
        // Clearing runs afterTextChanged with empty text, which resets the preview to the empty
        // prompt.
        inputClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditText.setText("");
            }
        });

        // On the type tab, a touch that starts outside the input's rectangle hides the keyboard.
        // Returning false leaves the event to the views' normal handling.
        root.findViewById(R.id.ll_create_root_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (currentType == 1 && event.getAction() == MotionEvent.ACTION_DOWN && inputEditText.hasFocus()) {
                    int[] position = new int[2];
                    inputEditText.getLocationInWindow(position);

                    int left = position[0];
                    int top = position[1];
                    // Right and bottom edges are the window offset plus the size. An input at
                    // (100, 200) measuring 600 by 80 counts x between 100 and 700 and y between
                    // 200 and 280 as inside.
                    int width = inputEditText.getWidth() + left;
                    int height = inputEditText.getHeight() + top;
                    float x = event.getX();
                    float y = event.getY();
                    if (!(x > left && x < width && y > top && y < height)) {
                        KeyboardUtils.hideKeyboard(inputEditText);
                    }
                }
                return false;
            }
        });

        emptyLayout = root.findViewById(R.id.esign_create_empty_rela);
        emptyText = root.findViewById(R.id.esign_create_empty_tv);
        // The prompt acts per tab: open the gallery, open the camera, open the online picker, or
        // focus the input on the type tab. The draw tab has no prompt action.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentType == 2) {
                    pickFromGallery();
                } else if (currentType == 3) {
                    launchCamera();
                } else if (currentType == 4) {
                    // Without a network the online picker is not opened, and a network notice is
                    // shown instead.
                    if (!WebHelper.isNetworkAvailable()) {
                        SyncFolderManager2.getInstance().showNetworkDisabled();
                        return;
                    }
                    showOnlineDialog();
                } else if (currentType == 1) {
                    inputEditText.requestFocus();
                    InputMethodManager manager = (InputMethodManager) AppManager.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        // Tapping the empty area outside the prompt text focuses the input, but only on the type
        // tab.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentType == 1) {
                    inputEditText.requestFocus();
                    InputMethodManager manager = (InputMethodManager) AppManager.getInstance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        // Switch button between the signature and initials halves. Its enabled state and outline
        // are set through setSwitchToolEnabled.
        switchToolText = root.findViewById(R.id.esign_create_bottom_switch_tool_tv);
        switchToolText.setTextColor(ThemeUtil.getPrimaryTextColor(mContext));
        TextViewCompat.setCompoundDrawableTintList(switchToolText, ThemeUtil.getItemIconColor(mContext));
        // Switches the panel between halves. A drawn record first commits the canvas into the half
        // being left with save false, so nothing is encoded yet. The canvas is then reloaded with
        // the other half's bitmap, or left blank if that half has none. For other kinds the data
        // stays and only the views change.
        switchToolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentData.pageCount == 1) {
                    commitSignatureData(false, currentData);
                }
                isSignatureMode = !isSignatureMode;
                if (currentData.pageCount == 1) {
                    Rect bounds = null;
                    Bitmap bitmap = null;
                    if (isSignatureMode) {
                        if (currentData.signImage != null) {
                            bounds = currentData.signImage.bounds;
                            bitmap = currentData.signImage.bitmap;
                        }
                    } else {
                        if (currentData.initialsImage != null) {
                            bounds = currentData.initialsImage.bounds;
                            bitmap = currentData.initialsImage.bitmap;
                        }
                    }
                    loadDrawBitmap(bounds, bitmap);
                }
                updateTypeView(currentType);
            }
        });

        // One button whose action follows the source of currentData rather than the tab.
        bottomToolText = root.findViewById(R.id.esign_create_bottom_tool_tv);
        bottomToolText.setTextColor(ThemeUtil.getPrimaryTextColor(mContext));
        // Typed data opens the style menu, drawn data clears the current half, and gallery, camera
        // or online data re-opens the matching picker.
        bottomToolText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentData.pageCount == 0) {
                    // Focus is cleared so the keyboard does not stay over the style menu.
                    inputEditText.clearFocus();

                    showStylesMenu(v);
                } else if (currentData.pageCount == 1) {
                    // Clearing counts as a change, so onTabUnselected will commit. The half's
                    // bitmap is recycled and its image removed before the canvas is wiped.
                    // Clearing the signature half disables Save, because updateSaveButton needs a
                    // signature image.
                    hasDrawnChanges = true;
                    bottomToolText.setEnabled(false);
                    if (isSignatureMode) {
                        if (currentData.signImage != null && currentData.signImage.bitmap != null && !currentData.signImage.bitmap.isRecycled()) {
                            currentData.signImage.bitmap.recycle();
                            currentData.signImage.bitmap = null;
                        }
                        currentData.signImage = null;
                        updateSaveButton();
                    } else {
                        if (currentData.initialsImage != null && currentData.initialsImage.bitmap != null && !currentData.initialsImage.bitmap.isRecycled()) {
                            currentData.initialsImage.bitmap.recycle();
                            currentData.initialsImage.bitmap = null;
                        }
                        currentData.initialsImage = null;
                        updateSaveButton();
                    }
                    signatureView.clearDrawing();
                } else if (currentData.pageCount == 2) {
                    pickFromGallery();
                } else if (currentData.pageCount == 3) {
                    launchCamera();
                } else if (currentData.pageCount == 4) {
                    showOnlineDialog();
                }
            }
        });
    }

    /**
     * Sizes the canvas with the activity's longer side as width, except on Chrome OS, where the
     * reported sizes are used as they are. A 1080 by 2340 activity gives a 2340 by 1080 canvas.
     */
    private void loadDrawBitmap(Rect bound, Bitmap bitmap) {
        int width = AppDisplay.getActivityWidth();
        int height = AppDisplay.getActivityHeight();
        if (!AppDevice.isChromeOs(getAttachedActivity()) && width < height) {

            width = AppDisplay.getActivityHeight();
            height = AppDisplay.getActivityWidth();
        }
        // Without both bounds and bitmap the canvas starts blank. Otherwise the stored bitmap is
        // placed at its bounds.
        if (bound == null || bitmap == null) {
            signatureView.initCanvas(width, height, "eSign");
        } else {
            signatureView.initCanvasWithBitmap(width, height, null, bitmap, bound, Color.BLACK, 2.0f, null);
        }
        signatureView.showBitmap();
    }

    /**
     * Builds five icon tabs in the order draw, type, gallery, camera, online, so tab positions
     * equal currentType values. Selection events that fire before initDrawPanel has run find
     * inputLayout null and return, which lets onCreateView build the tabs first.
     */
    private void initTabLayout(View root) {
        tabLayout = root.findViewById(R.id.esign_create_tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setSelectedTabIndicatorColor(ThemeConfig.getInstance(mContext).getPrimaryColor());

        // Tab events keep currentData consistent when the user moves between sources.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(@NonNull TabLayout.Tab tab) {
                if (inputLayout == null) {
                    return;
                }
                // Snapshot taken on selection. The next switch compares it, in onTabUnselected,
                // with whatever currentData has become.
                previousData = currentData;

                // The first two tabs (draw, type) are swapped relative to the data types
                int type = tab.getPosition();
                if (type == 0) {
                    type = 1;
                } else if (type == 1) {
                    type = 0;
                }
                // In signature mode, or when the tab matches the data's kind, only the views
                // change. In initials mode with a different kind, the switch button is also
                // pressed, which returns to the signature half and redraws for the new
                // currentType. With drawn initials, for example, choosing the gallery tab (kind 2,
                // not 1) commits the drawing into initials and shows the signature half.
                if (previousData.pageCount == type || isSignatureMode) {
                    updateTypeView(tab.getPosition());
                } else {
                    AndroidLogger.debug("alex", "a123 : 2");
                    currentType = tab.getPosition();
                    switchToolText.callOnClick();
                }
            }

            // TabLayout calls this before onTabSelected for the new tab, so previousData still
            // refers to the record captured when this tab was selected.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (inputLayout == null) {
                    return;
                }

                // Leaving with typed data hides the keyboard. Leaving a drawn record with pending
                // strokes commits and encodes them.
                if (currentData.pageCount == 0) {
                    KeyboardUtils.hideKeyboard(inputEditText);
                } else if (currentData.pageCount == 1) {
                    if (hasDrawnChanges) {
                        hasDrawnChanges = false;
                        commitSignatureData(true, currentData);
                    }
                }

                // If the source changed while on this tab and the new record is empty, it is
                // discarded and the earlier one restored.
                if (previousData != null && previousData.pageCount != currentData.pageCount) {
                    if (currentData.isEmpty()) {
                        currentData = previousData;
                        return;
                    }

                    // Otherwise the old source's input is cleared, text through the one-shot flag
                    // so the watcher ignores it or the canvas directly, and the old bitmaps are
                    // recycled.
                    if (previousData.pageCount == 0) {
                        ignoreTextChange = true;
                        inputEditText.setText("");
                    } else if (previousData.pageCount == 1) {
                        signatureView.clearDrawing();
                    }
                    previousData.recycleBitmaps();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The order fixes tab positions 0 to 4. The second argument is the data-kind code stored
        // as the tab tag.
        addTypeTab(R.drawable.drawing_tool_pencil_bg, 1);
        addTypeTab(R.drawable.esign_create_tab_type, 0);
        addTypeTab(R.drawable.commont_ic_picture, 2);
        addTypeTab(R.drawable.commont_ic_camera, 3);
        addTypeTab(R.drawable.nui_share_download, 4);

        // Selects the launch tab. After the first addTab, tab 0 is already selected, so only other
        // positions fire a selection here, and that event returns early while inputLayout is
        // unset.
        if (currentType != tabLayout.getSelectedTabPosition()) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(currentType);
            if (tabAt != null) {
                tabAt.select();
            }
        }
    }

    /**
     * Wires Cancel, the title, Save and the more menu in the top bar.
     */
    private void initTopBar(View root) {
        LinearLayout topbar = root.findViewById(R.id.esign_create_topbar_layout);

        TextView topCancel = topbar.findViewById(R.id.esign_create_title_cancel_tv);
        topCancel.setTextColor(ThemeUtil.getPrimaryTextColor(mContext));
        // Cancel closes the dialog without storing anything.
        topCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleText = topbar.findViewById(R.id.esign_create_title_tv);

        saveText = topbar.findViewById(R.id.esign_create_title_save_tv);
        saveText.setTextColor(ThemeUtil.getPrimaryTextColor(mContext));
        // Closes the dialog first, then shows a progress dialog and does the encoding and storage
        // on a background thread. Callbacks and dismissProgressDialog post back to the UI thread.
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                showProgressDialog();
                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Editing keeps the record's identity. createdTime and pageIndex come from
                        // the saved record and are carried onto currentData, which becomes the new
                        // savedData with a fresh timestamp.
                        if (savedData != null) {
                            long createdTime = savedData.createdTime;
                            int pageNo = savedData.pageIndex;
                            currentData.createdTime = createdTime;
                            commitSignatureData(true, currentData);
                            savedData = currentData;
                            savedData.createdTime = createdTime;
                            savedData.pageIndex = pageNo;
                            savedData.timestamp = System.currentTimeMillis();
                            // The record's type is 1 when the more-menu toggle is selected and 0
                            // otherwise.
                            savedData.type = removeWhiteBgLayout != null && removeWhiteBgLayout.isSelected() ? 1 : 0;
                            // For records with pageIndex 1, both halves' encoded names are also
                            // sent through SignApiClient. The local insert and onUpdated follow
                            // only if those calls succeed. Without initials,
                            // hasDefaultSignature(false) is called and success depends on the
                            // signature call alone.
                            if (savedData.pageIndex == 1) {
                                boolean success = SignApiClient.saveDefaultSignature(true, savedData.signImage.name);
                                if (savedData.initialsImage != null) {
                                    success = success && SignApiClient.saveDefaultSignature(false, savedData.initialsImage.name);
                                } else {
                                    SignApiClient.hasDefaultSignature(false);
                                }
                                if (success) {
                                    EsignDao.insertSignature(savedData);
                                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onUpdated(savedData);
                                            }
                                        }
                                    });
                                } else {
                                    // On failure nothing is stored, and a toast shows the path
                                    // from ESignSession's signature info when that info exists.
                                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            FileRef session = ESignSession.getInstance().getSignatureInfo();
                                            if (session != null) {
                                                ToastUtil.show(session.path);
                                            }
                                        }
                                    });
                                }
                            } else {
                                // Other edited records are stored and reported without any API
                                // call.
                                EsignDao.insertSignature(savedData);
                                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            listener.onUpdated(savedData);
                                        }
                                    }
                                });
                            }
                        } else {
                            // A new record takes createdTime and timestamp from the clock and its
                            // type from the toggle before commit, so commitSignatureData can
                            // choose the encoding for pictures.
                            final SignatureData data = currentData;
                            if (data.signImage != null && data.signImage.name == null) {
                                AppCommonUtil.isEmpty(data.signImage.sourceUrl);
                            }
                            data.createdTime = System.currentTimeMillis();
                            data.timestamp = System.currentTimeMillis();
                            data.type = removeWhiteBgLayout != null && removeWhiteBgLayout.isSelected() ? 1 : 0;

                            // Encodes the active source, then inserts the record and reports it
                            // through onSaved.
                            commitSignatureData(true, data);

                            EsignDao.insertSignature(data);

                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onSaved(data);
                                    }
                                }
                            });
                        }
                        // Queued after the result callbacks, and hides the progress dialog on both
                        // paths.
                        dismissProgressDialog();
                    }
                });
            }
        });

        moreIcon = topbar.findViewById(R.id.esign_create_title_more_iv);
        ImageViewCompat.setImageTintList(moreIcon, ThemeUtil.getEnableIconColor(mContext));
        // Builds the more menu once and reuses it afterwards.
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreMenu == null) {
                    moreMenu = UIActionMenu.newInstance(getAttachedActivity());
                    moreMenu.setContentView(createRemoveWhiteBgView());
                    if (AppDisplay.isPad()) {
                        moreMenu.setWidth(AppResource.getDimensionPixelSize(mContext, R.dimen.ux_margin_375dp));
                    }
                    moreMenu.setScrollingEnabled(true);
                }

                Rect outRect = new Rect();
                moreIcon.getGlobalVisibleRect(outRect);
                // When the status bar is shown, the anchor rectangle is moved down by its height.
                // A 72-pixel status bar shifts the rectangle 72 pixels.
                if (SystemUiHelper.getInstance().isStatusBarShown(getAttachedActivity())) {
                    outRect.offset(0, SystemUiHelper.getInstance().getStatusBarHeight(getAttachedActivity()));
                }
                moreMenu.show(AppManager.getInstance().getReadManager().getUiExtensionsManager().getRootView(), outRect, 2, 0);
            }
        });
    }

    /**
     * Enables the switch button and redraws its 1-pixel outline in the main color or the disabled
     * color. The background must be a GradientDrawable for the cast to succeed. Calls made before
     * initDrawPanel has found the view do nothing.
     */
    private void setSwitchToolEnabled(boolean enable) {
        if (switchToolText != null) {
            switchToolText.setEnabled(enable);
            int colorId = enable ? R.color.main_color : R.color.ux_text_color_button_disable;
            int color = FmResource.getColor(colorId);
            GradientDrawable background = (GradientDrawable) switchToolText.getBackground();
            background.setStroke(1, color);
        }
    }

    /**
     * A theme color change closes the style menu, the online dialog and this dialog, and unsaved
     * input is lost. The listener is registered in onCreateView and unregistered in onDetach.
     */
    private final IThemeEventListener themeListener = new IThemeEventListener() {

        @Override
        public void onThemeColorChanged(String themeName, int color) {
            if (styleMenu != null && styleMenu.isShowing()) {
                styleMenu.dismiss();
            }

            if (onlineDialog != null && onlineDialog.isShowing()) {
                onlineDialog.dismiss();
            }

            if (getDialog() != null && getDialog().isShowing()) {
                dismiss();
            }
        }
    };

    /**
     * Loads a gallery (2) or camera (3) image into the current half. A different source replaces
     * currentData with a fresh record of this kind. Any exception is printed, and the view is then
     * not updated.
     */
    private void loadPickedImage(final int type, String path) {
        try {
            File file = new File(path);
            long length = file.length();
            // The limit is 20 × 1024 × 1024 = 20,971,520 bytes. A larger file only shows a warning
            // and leaves currentData untouched.
            if (length > 20 * 1024 * 1024) {//20 MB
                showWarningDialog(String.format(FmResource.getString(R.string.convert_msg_limit_filesize), 20));
                return;
            }

            if (currentData.pageCount != type) {
                currentData = new SignatureData();
                currentData.pageCount = type;
            }
            Bitmap bitmap = null;
            // File.length returns 0 for a missing file, so the size check passes. The bitmap then
            // stays null while the path is still stored.
            if (file.exists()) {
                bitmap = EsignBitmapUtils.loadPictureBitmap(false, path, 2, currentData.type);
            }

            // An existing bitmap of the half is recycled before the new one replaces it.
            if (isSignatureMode) {
                if (currentData.signImage == null) {
                    currentData.signImage = new SignatureData.SignImage();
                } else {
                    if (currentData.signImage.bitmap != null && !currentData.signImage.bitmap.isRecycled()) {
                        currentData.signImage.bitmap.recycle();
                        currentData.signImage.bitmap = null;
                    }
                }
                currentData.signImage.bitmap = bitmap;
                currentData.signImage.filePath = path;
            } else {
                if (currentData.initialsImage == null) {
                    currentData.initialsImage = new SignatureData.SignImage();
                } else {
                    if (currentData.initialsImage.bitmap != null && !currentData.initialsImage.bitmap.isRecycled()) {
                        currentData.initialsImage.bitmap.recycle();
                        currentData.initialsImage.bitmap = null;
                    }
                }
                currentData.initialsImage.bitmap = bitmap;
                currentData.initialsImage.filePath = path;
            }

            // Redraws for the kind, which equals the tab position for picture sources.
            updateTypeView(type);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Moves the toggle knob: selected aligns the icon right, and unselected aligns it left. The
     * opposite rule is removed first so the two never combine, and -1 is RelativeLayout.TRUE. Null
     * views return before anything changes, while null layout params return after the selected
     * state is already set.
     */
    private void updateRemoveWhiteBgState(boolean selected, RelativeLayout removeWhiteBgLayout, ImageView removeWhiteBgIcon) {
        if (null == removeWhiteBgLayout || null == removeWhiteBgIcon) {
            return;
        }
        removeWhiteBgLayout.setSelected(selected);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) removeWhiteBgIcon.getLayoutParams();
        if (null == layoutParams) {
            return;
        }
        layoutParams.removeRule(selected ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(selected ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT, -1);
        removeWhiteBgIcon.setLayoutParams(layoutParams);
    }

    /**
     * Entry point. type is a data-kind code and becomes a tab position by swapping 0 and 1: 0
     * (typed) opens tab 1, and 1 (drawn) opens tab 0. Values 2 to 4 and -1 pass through unchanged,
     * and applyArguments maps -1 to 0.
     */
    public static void show2(int type, boolean isSignatureMode, SignatureData ca, SignatureCallback2 callback) {
        FragmentManager fm = AppManager.getInstance().getActivity().getSupportFragmentManager();
        ESignCreateFragment fragment = (ESignCreateFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ESignCreateFragment();
        }
        if (type == 0) {
            type = 1;
        } else if (type == 1) {
            type = 0;
        }
        fragment.applyArguments(type, isSignatureMode, ca, callback);
        AppDialogManager.getInstance().show(false, fragment, fm, TAG, null);
    }

    /**
     * Opens the online picker. When the user selects an item, a non-online record is replaced by a
     * fresh kind-4 record, and the view is redrawn.
     */
    private void showOnlineDialog() {
        onlineDialog = new ESignOnlineDialog(AppManager.getInstance().getActivity());
        onlineDialog.resetWH();
        onlineDialog.showDialog();
        onlineDialog.setOnSignatureSelectListener(new ESignOnlineDialog.OnSignatureSelectListener() {
            @Override
            public void onSelect(SignatureData data) {
                if (currentData.pageCount != 4) {
                    currentData = new SignatureData();
                    currentData.pageCount = 4;
                }

                // The selected data object itself is given pageIndex 1.
                data.pageIndex = 1;

                // The chosen image is the signature half if present, otherwise the initials half.
                // Its name string is turned into a bitmap by base64ToBitmap for the current half,
                // after the old bitmap is recycled.
                SignatureData.SignImage image = data.signImage;
                if (image == null) {
                    image = data.initialsImage;
                }

                if (isSignatureMode) {
                    if (currentData.signImage == null) {
                        currentData.signImage = new SignatureData.SignImage();
                    }
                    if (currentData.signImage.bitmap != null && !currentData.signImage.bitmap.isRecycled()) {
                        currentData.signImage.bitmap.recycle();
                        currentData.signImage.bitmap = null;
                    }
                    currentData.signImage.name = image.name;
                    currentData.signImage.bitmap = EsignBitmapUtils.base64ToBitmap(image.name);
                } else {
                    if (currentData.initialsImage == null) {
                        currentData.initialsImage = new SignatureData.SignImage();
                    }
                    if (currentData.initialsImage.bitmap != null && !currentData.initialsImage.bitmap.isRecycled()) {
                        currentData.initialsImage.bitmap.recycle();
                        currentData.initialsImage.bitmap = null;
                    }
                    currentData.initialsImage.name = image.name;
                    currentData.initialsImage.bitmap = EsignBitmapUtils.base64ToBitmap(image.name);
                }

                updateTypeView(currentType);
            }
        });
    }

    /**
     * Builds the style sheet once and reuses it. Each call refreshes the previews from currentData
     * and replaces the click listener.
     */
    private void showStylesMenu(View anchor) {
        if (styleMenu == null) {
            View contentView = View.inflate(mContext, R.layout.esign_create_type_styles, null);
            TextView title = contentView.findViewById(R.id.esign_type_styles_title);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    styleMenu.dismiss();
                }
            });
            RecyclerView recyclerView = contentView.findViewById(R.id.esign_type_styles_rv);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            styleAdapter = new ESignTextStylesAdapter(mContext);
            recyclerView.setAdapter(styleAdapter);

            styleMenu = UIActionMenu.newInstance(AppManager.getInstance().getActivity());
            if (AppDisplay.isPad()) {
                styleMenu.setWidth(AppResource.getDimensionPixelSize(mContext, R.dimen.ux_margin_375dp));
            }
            styleMenu.setContentView(contentView);
        }
        styleAdapter.updatePreview(isSignatureMode, currentData);
        styleAdapter.setListener(new ESignTextStylesAdapter.StyleClickListener() {
            @Override
            public void onStyleClick(int pageNo) {
                styleMenu.dismiss();

                // A chosen style is written to every half that exists, and the current half is
                // created if missing, so signature and initials share one style. The preview text
                // then takes the style.
                if (isSignatureMode) {
                    if (currentData.signImage == null) {
                        currentData.signImage = new SignatureData.SignImage();
                    }
                    currentData.signImage.pageNo = pageNo;
                    if (currentData.initialsImage != null) {
                        currentData.initialsImage.pageNo = pageNo;
                    }
                } else {
                    if (currentData.initialsImage == null) {
                        currentData.initialsImage = new SignatureData.SignImage();
                    }
                    currentData.initialsImage.pageNo = pageNo;
                    if (currentData.signImage != null) {
                        currentData.signImage.pageNo = pageNo;
                    }
                }
                EsignBitmapUtils.applyTypefaceStyle(byText, pageNo);

                updateSaveButton();
            }
        });

        // Shown against the anchor's visible rectangle inside the reader's root view.
        styleMenu.setShadowWidth(AppResource.getDimensionPixelSize(mContext, R.dimen.ux_margin_14dp));
        styleMenu.setArrowHeight(20);
        Rect rect = new Rect();
        anchor.getGlobalVisibleRect(rect);
        styleMenu.show(AppManager.getInstance().getReadManager().getUiExtensionsManager().getRootView(), rect, 4, -10);
    }

    /**
     * Uses the text-edit dialog as a one-button message box: the input and Cancel are hidden,
     * outside taps do not close it, and OK only dismisses it.
     */
    private void showWarningDialog(String message) {
        warningDialog = new UITextEditDialog(AppManager.getInstance().getActivity());
        warningDialog.setTitle(FmResource.getString(R.string.nui_warning));
        warningDialog.getInputEditText().setVisibility(View.GONE);
        warningDialog.getCancelButton().setVisibility(View.GONE);

        warningDialog.getPromptTextView().setText(message);
        warningDialog.getOKButton().setEnabled(true);
        warningDialog.getDialog().setCanceledOnTouchOutside(false);
        warningDialog.getOKButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
            }
        });
        warningDialog.show();
    }

    /**
     * Turns the current source into stored form according to the record's kind. A half with no
     * content is set to null. The save flag matters only for drawings, where it decides whether
     * the canvas is encoded now.
     */
    private void commitSignatureData(boolean save, SignatureData data) {
        // Same sizing rule as loadDrawBitmap. The size is used only to scale pictures when the
        // toggle type is 1.
        int width = AppDisplay.getActivityWidth();
        int height = AppDisplay.getActivityHeight();
        if (!AppDevice.isChromeOs(getAttachedActivity()) && width < height) {
            width = AppDisplay.getActivityHeight();
            height = AppDisplay.getActivityWidth();
        }
        SignatureData.SignImage image;
        // Typed data renders its text with its style into a temporary bitmap, encodes it as PNG
        // into name and then recycles it. The signature half must exist here, and initials are
        // kept only when their text is non-empty.
        if (data.pageCount == 0) {
            image = data.signImage;
            image.filePath = null;
            image.bounds = null;
            Bitmap bitmap = EsignBitmapUtils.renderTextBitmap(image.sourceUrl, image.pageNo);
            image.name = EsignBitmapUtils.bitmapToPngBase64(bitmap);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }

            if (data.initialsImage != null && !AppUtil.isEmpty(data.initialsImage.sourceUrl)) {
                image = data.initialsImage;
                bitmap = EsignBitmapUtils.renderTextBitmap(image.sourceUrl, image.pageNo);
                image.name = EsignBitmapUtils.bitmapToPngBase64(bitmap);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                data.initialsImage = null;
            }
        } else if (data.pageCount == 1) {
            // A drawing updates only the half being edited. A blank canvas removes that half.
            if (isSignatureMode) {
                image = data.signImage;
                if (signatureView == null || signatureView.isBlank()) {
                    data.signImage = null;
                } else {
                    if (image == null) {
                        image = new SignatureData.SignImage();
                        data.signImage = image;
                    }
                    image.filePath = null;
                    image.sourceUrl = null;
                    // Bounds go into a new Rect, so later changes to the view's bounds do not
                    // reach the stored half.
                    image.bounds = new Rect(signatureView.getDrawnBounds());
                    image.bitmap = Bitmap.createBitmap(signatureView.getBitmap());
                    if (save) {
                        image.name = EsignBitmapUtils.bitmapToPngBase64(signatureView.getBitmap());
                        // The other half may hold a bitmap committed earlier with save false by
                        // the switch button. If it still has no name, it is encoded here.
                        if (data.initialsImage != null && data.initialsImage.bitmap != null && AppUtil.isEmpty(data.initialsImage.name)) {
                            data.initialsImage.name = EsignBitmapUtils.bitmapToPngBase64(data.initialsImage.bitmap);
                        }
                    }
                }
            } else {
                image = data.initialsImage;
                if (signatureView == null || signatureView.isBlank()) {
                    data.initialsImage = null;
                } else {
                    if (image == null) {
                        image = new SignatureData.SignImage();
                        data.initialsImage = image;
                    }
                    image.bounds = new Rect(signatureView.getDrawnBounds());
                    image.filePath = null;
                    image.sourceUrl = null;
                    image.bitmap = Bitmap.createBitmap(signatureView.getBitmap());
                    if (save) {
                        image.name = EsignBitmapUtils.bitmapToPngBase64(signatureView.getBitmap());
                        if (data.signImage != null && data.signImage.bitmap != null && AppUtil.isEmpty(data.signImage.name)) {
                            data.signImage.name = EsignBitmapUtils.bitmapToPngBase64(data.signImage.bitmap);
                        }
                    }
                }
            }
        } else if (data.pageCount == 2 || data.pageCount == 3) {
            image = data.signImage;
            String filePath = image.filePath;
            if (!AppUtil.isEmpty(filePath)) {
                image.bounds = null;
                image.sourceUrl = null;

                if (!filePath.contains("Zaltero eSign")) {
                    String directory = EsignBitmapUtils.getSignatureDirectory(2);
                    String fileName = AppFileUtil.getFileName(filePath);
                    String filed = directory + fileName;
                    AppFileUtil.copyFile(filePath, filed);
                    image.filePath = filed;
                    // With toggle type 1, a bitmap scaled to the canvas size is re-encoded as PNG.
                    // Otherwise the copied file's bytes are encoded directly.
                    if (data.type == 1) {
                        Bitmap bitmap = EsignBitmapUtils.loadScaledBitmap(filed, width, height);
                        image.name = EsignBitmapUtils.bitmapToPngBase64(bitmap);
                    } else {
                        image.name = EsignBitmapUtils.readFileToBase64(filed);
                    }
                }
            } else {
                // An empty signature path removes the signature half. The initials half follows
                // the same rules below.
                data.signImage = null;
            }

            if (data.initialsImage != null) {
                image = data.initialsImage;
                filePath = image.filePath;
                if (!AppUtil.isEmpty(filePath)) {
                    image.bounds = null;
                    image.sourceUrl = null;
                    if (!filePath.contains("Zaltero eSign")) {
                        String directory = EsignBitmapUtils.getSignatureDirectory(2);
                        String fileName = AppFileUtil.getFileName(filePath);
                        String filed = directory + fileName;
                        AppFileUtil.copyFile(filePath, filed);
                        image.filePath = filed;
                        if (data.type == 1) {
                            Bitmap bitmap = EsignBitmapUtils.loadScaledBitmap(filed, width, height);
                            image.name = EsignBitmapUtils.bitmapToPngBase64(bitmap);
                        } else {
                            image.name = EsignBitmapUtils.readFileToBase64(filed);
                        }
                    }
                } else {
                    data.initialsImage = null;
                }
            }
        } else {
            // Online images are written as PNG files into the directory for code 4, named full_
            // and init_ plus createdTime; a createdTime of 42 gives full_42 and init_42.
            image = data.signImage;
            String directory = EsignBitmapUtils.getSignatureDirectory(4);
            String filed = "full_" + data.createdTime;
            image.filePath = EsignBitmapUtils.saveBitmapAsPng(directory, filed, image.bitmap);
            image.bounds = null;
            image.sourceUrl = null;

            if (data.initialsImage != null) {
                image = data.initialsImage;
                image.bounds = null;
                image.sourceUrl = null;
                directory = EsignBitmapUtils.getSignatureDirectory(4);
                filed = "init_" + data.createdTime;
                image.filePath = EsignBitmapUtils.saveBitmapAsPng(directory, filed, image.bitmap);
            }
        }
    }

    /**
     * Sets currentType and redraws the whole panel from currentData and isSignatureMode: titles,
     * bottom-button label and state, the switch button, and either the preview or the empty
     * prompt. On the type tab it also writes the stored text back into the input.
     */
    private void updateTypeView(int type) {
        currentType = type;
        if (currentType == 1) {
            // The flag is consumed by the setText call in whichever branch follows, so the watcher
            // does not rebuild currentData.
            ignoreTextChange = true;

            moreIcon.setVisibility(View.GONE);
            drawLayout.setVisibility(View.GONE);
            byImage.setVisibility(View.GONE);

            inputLayout.setVisibility(View.VISIBLE);
            titleText.setText(AppResource.getString(mContext, R.string.nui_type));
            bottomToolText.setText(AppResource.getString(mContext, R.string.esign_create_change_style));
            updateSaveButton();
            if (this.isSignatureMode) {
                String label = String.format(Locale.getDefault(), "*%s", FmResource.getString(R.string.esign_signature_full_name));
                // The leading asterisk, characters 0 to 1, is colored with the theme primary
                // color.
                SpannableStringBuilder builder = new SpannableStringBuilder(label);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(ThemeConfig.getInstance(this.getContext()).getPrimaryColor());
                builder.setSpan(colorSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                inputLabel.setText(builder);

                inputEditText.setHint(AppResource.getString(mContext, R.string.esign_signature_full_name_hint));
                switchToolText.setText(AppResource.getString(mContext, R.string.esign_create_initials));

                // The preview shows only for a typed record with non-empty signature text.
                // Otherwise the prompt shows, and both the style button and the switch are
                // disabled.
                if (currentData.pageCount == 0 && currentData.signImage != null && !AppUtil.isEmpty(currentData.signImage.sourceUrl)) {
                    emptyLayout.setVisibility(View.GONE);
                    drawContainer.setVisibility(View.VISIBLE);

                    byText.setVisibility(View.VISIBLE);
                    bottomToolText.setEnabled(true);
                    setSwitchToolEnabled(true);

                    inputEditText.setText(currentData.signImage.sourceUrl);
                    byText.setText(currentData.signImage.sourceUrl);
                } else {
                    bottomToolText.setEnabled(false);
                    setSwitchToolEnabled(false);

                    inputEditText.setText("");
                    byText.setText("");

                    drawContainer.setVisibility(View.GONE);
                    byText.setVisibility(View.GONE);

                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(AppResource.getString(mContext, R.string.sg_signer_title));
                    emptyText.setCompoundDrawables(null, null, null, null);
                    emptyText.setTextColor(AppResource.getColor(mContext, R.color.ui_color_text_A9A9A9));
                }
            } else {
                // In initials mode the switch back to the signature is always enabled.
                inputLabel.setText(AppResource.getString(mContext, R.string.esign_signature_initials));
                inputEditText.setHint(AppResource.getString(mContext, R.string.esign_signature_initials_hint));
                switchToolText.setText(AppResource.getString(mContext, R.string.esign_create_signature));
                setSwitchToolEnabled(true);

                if (currentData.pageCount == 0 && currentData.initialsImage != null && !AppUtil.isEmpty(currentData.initialsImage.sourceUrl)) {
                    emptyLayout.setVisibility(View.GONE);
                    byText.setVisibility(View.VISIBLE);

                    drawContainer.setVisibility(View.VISIBLE);
                    bottomToolText.setEnabled(true);

                    inputEditText.setText(currentData.initialsImage.sourceUrl);
                    byText.setText(currentData.initialsImage.sourceUrl);
                } else {
                    bottomToolText.setEnabled(false);

                    inputEditText.setText("");
                    byText.setText("");
                    byText.setVisibility(View.GONE);

                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(AppResource.getString(mContext, R.string.esign_signature_initials));
                    emptyText.setCompoundDrawables(null, null, null, null);
                    emptyText.setTextColor(AppResource.getColor(mContext, R.color.ui_color_text_A9A9A9));
                    drawContainer.setVisibility(View.GONE);
                }
            }
        } else if (currentType == 0) {
            byImage.setVisibility(View.GONE);
            byText.setVisibility(View.GONE);
            moreIcon.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            inputLayout.setVisibility(View.GONE);

            // On the draw tab, Clear and the switch are enabled only when a drawn record holds an
            // image for the current half. In initials mode the switch is always on.
            drawLayout.setVisibility(View.VISIBLE);
            drawContainer.setVisibility(View.VISIBLE);

            titleText.setText(AppResource.getString(mContext, R.string.esign_create_tab_draw));
            bottomToolText.setText(AppResource.getString(mContext, R.string.hm_clear));
            updateSaveButton();
            if (isSignatureMode) {
                bottomToolText.setEnabled(currentData.pageCount == 1 && currentData.signImage != null);
                setSwitchToolEnabled(currentData.pageCount == 1 && currentData.signImage != null);
                switchToolText.setText(AppResource.getString(mContext, R.string.esign_create_initials));
                drawTips.setText(AppResource.getString(mContext, R.string.esign_draw_signature));
            } else {
                bottomToolText.setEnabled(currentData.pageCount == 1 && currentData.initialsImage != null);
                setSwitchToolEnabled(true);
                drawTips.setText(AppResource.getString(mContext, R.string.esign_draw_initials));
                switchToolText.setText(AppResource.getString(mContext, R.string.esign_create_signature));
            }
            // The tip is hidden once Clear is enabled, because the canvas then holds an image.
            if (bottomToolText.isEnabled()) {
                drawTips.setVisibility(View.GONE);
            }
        } else {
            // The more icon appears only on the gallery and camera tabs, because the toggle's type
            // is used only when pictures are encoded.
            if (currentType == 2 || currentType == 3) {
                moreIcon.setVisibility(View.VISIBLE);
            } else {
                moreIcon.setVisibility(View.GONE);
            }
            byText.setVisibility(View.GONE);
            inputLayout.setVisibility(View.GONE);
            drawLayout.setVisibility(View.GONE);

            titleText.setText(getTabTitle(currentType));
            bottomToolText.setText(AppResource.getString(mContext, R.string.fx_string_replace));
            updateSaveButton();
            if (isSignatureMode) {
                switchToolText.setText(AppResource.getString(mContext, R.string.esign_create_initials));

                // The picture shows only when currentData came from this tab's source. Camera data
                // viewed on the gallery tab, for example, shows the gallery prompt instead.
                if (currentData.pageCount == currentType && currentData.signImage != null) {
                    bottomToolText.setEnabled(true);
                    setSwitchToolEnabled(true);

                    byImage.setImageBitmap(currentData.signImage.bitmap);
                    byImage.setVisibility(View.VISIBLE);

                    emptyLayout.setVisibility(View.GONE);
                    drawContainer.setVisibility(View.VISIBLE);
                } else {
                    bottomToolText.setEnabled(false);
                    setSwitchToolEnabled(false);
                    drawContainer.setVisibility(View.GONE);

                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(getTypeHint(currentType));
                    emptyText.setCompoundDrawablesWithIntrinsicBounds(null, getTypeIcon(currentType), null, null);
                    TextViewCompat.setCompoundDrawableTintList(emptyText, ColorStateList.valueOf(AppResource.getColor(mContext, R.color.p2)));
                    emptyText.setTextColor(ThemeUtil.getPrimaryTextColor(mContext));

                    byImage.setVisibility(View.GONE);
                }
            } else {
                switchToolText.setText(AppResource.getString(mContext, R.string.esign_create_signature));
                setSwitchToolEnabled(true);
                if (currentData.pageCount == currentType && currentData.initialsImage != null) {
                    bottomToolText.setEnabled(true);

                    byImage.setImageBitmap(currentData.initialsImage.bitmap);
                    byImage.setVisibility(View.VISIBLE);

                    emptyLayout.setVisibility(View.GONE);
                    drawContainer.setVisibility(View.VISIBLE);
                } else {
                    bottomToolText.setEnabled(false);
                    drawContainer.setVisibility(View.GONE);

                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyText.setText(getTypeHint(currentType));
                    emptyText.setCompoundDrawablesWithIntrinsicBounds(null, getTypeIcon(currentType), null, null);
                    TextViewCompat.setCompoundDrawableTintList(emptyText, ColorStateList.valueOf(AppResource.getColor(mContext, R.color.p2)));
                    emptyText.setTextColor(ThemeUtil.getPrimaryTextColor(mContext));
                    byImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Save depends only on the signature half, which needs a bitmap, typed text or a file path.
     * Initials alone never enable it.
     */
    private void updateSaveButton() {
        if (currentData.signImage != null) {
            saveText.setEnabled(currentData.signImage.bitmap != null || !AppCommonUtil.isEmpty(currentData.signImage.sourceUrl) || !AppCommonUtil.isEmpty(currentData.signImage.filePath));
        } else {
            saveText.setEnabled(false);
        }
    }

    /**
     * Wraps an icon in a centered RelativeLayout as a custom tab view. The data-kind code is
     * stored as the tab tag, and the icon gets a fixed view id per kind.
     */
    private void addTypeTab(int id, int type) {
        ImageView tag = new ImageView(mContext);
        tag.setImageResource(id);

        if (type == 0) {
            tag.setId(R.id.id_esign_create_tab_icon2);
        } else if (type == 1) {
            tag.setId(R.id.id_esign_create_tab_icon1);
        } else if (type == 2) {
            tag.setId(R.id.id_esign_create_tab_icon3);
        } else if (type == 3) {
            tag.setId(R.id.id_esign_create_tab_icon4);
        } else if (type == 4) {
            tag.setId(R.id.id_esign_create_tab_icon5);
        }
        ThemeUtil.setTintList(tag, ThemeUtil.getPrimaryIconColor(mContext));

        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        RelativeLayout rel = new RelativeLayout(mContext);
        rel.addView(tag, rl);
        TabLayout.Tab content = tabLayout.newTab();
        content.setTag(type);
        content.setCustomView(rel);
        tabLayout.addTab(content);
    }

    /**
     * Builds the views in an order the handlers rely on: the top bar and tabs first, then the
     * content panel, then one updateTypeView for the launch tab. Tab events return early until
     * inputLayout exists.
     */
    @Nullable
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.esign_create_signature_layout, container, false);
        initTopBar(root);
        initTabLayout(root);
        initDrawPanel(root);

        AppManager.getInstance().getReadManager().getUiExtensionsManager().registerThemeEventListener(themeListener);

        // The camera target is new for each view creation, because it combines the directory for
        // code 3 with the current time in milliseconds.
        tempImagePath = EsignBitmapUtils.getSignatureDirectory(3) + System.currentTimeMillis();

        updateTypeView(currentType);
        return root;
    }

    /**
     * Forces landscape while the dialog lives, remembering the earlier request for onDetach, and
     * uses a full-screen theme without a title.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getAttachedActivity() != null) {
            originalOrientation = getAttachedActivity().getRequestedOrientation();
            getAttachedActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setStyle(DialogFragment.STYLE_NO_TITLE, AppTheme.getThemeFullScreen());
    }

    /**
     * Restores the orientation, unregisters the theme listener and drops the previous snapshot.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (getAttachedActivity() != null) {
            getAttachedActivity().setRequestedOrientation(originalOrientation);
        }
        AppManager.getInstance().getReadManager().getUiExtensionsManager().unregisterThemeEventListener(themeListener);

        previousData = null;
    }

    /**
     * Stretches the dialog window to fill the screen in both directions.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    protected void onLayoutChange(View v, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }

    /**
     * Only OK results are used. Gallery results resolve the returned URI to a file path and load
     * as kind 2, and a gallery result without data is ignored. Camera results read the file at
     * tempImagePath as kind 3.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GALLERY_RESULT) {
                if (data != null) {
                    Uri uri = data.getData();
                    String selectPhotoPath = AppFileUtil.getFilePathFromUri(mContext, uri);
                    loadPickedImage(2, selectPhotoPath);
                }
            } else if (requestCode == CAMERA_RESULT) {
                loadPickedImage(3, tempImagePath);
            }
        }
    }

    /**
     * Asks for camera permission first. Only when all permissions are granted does it start a
     * capture that writes to tempImagePath, reported back under CAMERA_RESULT.
     */
    void launchCamera() {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        String title = FmResource.getStringWithPrefix("", R.string.fx_string_camera);
        AppManager.getInstance().getActivity().checkAndRequestPermissions(permissions, true, title, new ResultCallback<Void, Void, Void>() {
            @Override
            public void onResult(boolean isAllGranted, Void param1, Void param2, Void param3) {
                if (!isAllGranted) {
                    return;
                }
                Intent intent = SystemUtils.createImageCaptureIntent(tempImagePath);
                startActivityForResult(intent, CAMERA_RESULT);
            }
        });
    }

    /**
     * Opens the system picker for images on external storage. The result arrives under
     * GALLERY_RESULT.
     */
    void pickFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, GALLERY_RESULT);
    }

    /**
     * Posts to the UI thread because the save runs in the background. A new non-cancelable dialog
     * is created only when none is showing, so repeated calls show a single dialog.
     */
    void showProgressDialog() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((progressDialog == null || !progressDialog.isShowing())) {
                    AppActivity ctx = AppManager.getInstance().getActivity();
                    progressDialog = DialogFactory.createProgressDialog(ctx);
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(false);

                    progressDialog.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Posted to the UI thread like showProgressDialog, and does nothing when no dialog is showing.
     */
    void dismissProgressDialog() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Results of the Save button, delivered on the UI thread: onSaved for a new record, onUpdated
     * when an existing record was edited and stored.
     */
    public interface SignatureCallback2 {
        void onSaved(SignatureData data);

        void onUpdated(SignatureData data);

    }
}
