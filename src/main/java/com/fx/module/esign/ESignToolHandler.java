/*
 * Places e-signature stamps on PDF pages and runs the e-sign toolbar actions. Toolbar clicks reach
 * the inner supply class, which loads stored signatures on a background thread and shows a list
 * menu. Picking an entry renders its stamp bitmap and makes this handler the current tool; touches
 * then move a preview rectangle drawn in onDraw, and releasing adds a Screen annotation through an
 * edit task. The other actions save a copy and upload it to request signatures, open a web dialog
 * for document status, switch accounts, or apply every placed stamp through SignatureManager and
 * reopen the file. The selected signature, stamp bitmap, touch page and pending tool item are
 * shared by these paths, and work is moved between a background runner and the UI thread through
 * the main handler.
 */
package com.fx.module.esign;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Screen;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.MatchDialog;
import com.zaltero.uiextensions.controls.dialog.UITextEditDialog;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.IActionMenu;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.UIActionMenu;
import com.zaltero.uiextensions.controls.toolbar.ToolItemBean;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.event.IUISaveasEventListener;
import com.zaltero.uiextensions.modules.panzoom.PanZoomModule;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;
import com.fx.app.old.DM_Event;
import com.fx.app.statistic.StatisticFacade;
import com.fx.app.ui.AppActivity;
import com.fx.data.FmParams;
import com.fx.module.account.AppZalteroAccount;
import com.fx.module.esign.adapter.ESignAccountAdapter;
import com.fx.module.esign.adapter.ESignListAdapter;
import com.fx.module.esign.api.SignApiClient;
import com.fx.module.esign.model.FileRef;
import com.fx.module.esign.model.NamePair;
import com.fx.module.esign.model.SignatureData;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.uicontrol.dialog.listener.ButtonDialog;
import com.fx.uicontrol.dialog.listener.DismissListener;
import com.fx.uicontrol.filelist.FmLinearLayoutManager;
import com.fx.uicontrol.toolbar.IUIBaseBar;
import com.fx.uicontrol.toolbar.ToolBar;
import com.fx.uicontrol.toolbar.ToolbarItem;
import com.fx.uicontrol.view.UIWebChromeClient;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import com.fx.app.toast.ToastUtil;
import app.localsave.ProgressCallback;
import app.localsave.LocalSaveAsModule;
import app.display.ScreenUtils;
import app.annot.util.PdfDocUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * In the shown code this handler makes itself the current tool only after a signature is picked
 * from the list. Until then it serves the toolbar through ESignToolItemHandler and owns the
 * dialogs and menus those items open.
 */
public class ESignToolHandler implements ToolHandler {
    /**
     * Anti-aliasing and bitmap filtering smooth the stamp when onDraw scales it into currentRect.
     */
    private final Paint paint;
    private final Context context;
    private final PDFViewCtrl pdfViewCtrl;
    /**
     * Created once by createToolCallback and reused for every later request.
     */
    private com.zaltero.uiextensions.controls.toolbar.IToolSupply toolCallback;
    /**
     * Set when the user picks a list entry. Its pageCount picks the sizing rule in
     * getSignatureRect, and the list menu's dismiss listener uses it to tell a finished pick from
     * a closed menu. onDeactivate clears it.
     */
    private SignatureData selectedSignature;
    /**
     * Stamp rendered for the picked entry and rotated to match the view rotation. It is recycled
     * before each replacement and in onDeactivate.
     */
    private Bitmap signatureBitmap;
    /**
     * Only the width-to-height ratio of these bounds is used, by getSignatureRect. The width and
     * height are swapped when the view is turned 90 or 270 degrees.
     */
    private Rect signatureBounds;
    /**
     * Starts empty, then loadSignatures replaces it with the list it reads. The list adapter and
     * the manage dialog are given this same list.
     */
    private List<SignatureData> signatures;
    /**
     * True when the full signature image is being placed and false when the initials are. Used for
     * the annotation name and for recordSignature.
     */
    private boolean fullSign;
    private ESignListAdapter signatureAdapter;
    RecyclerView.Adapter accountAdapter;
    private ESignManageDialog manageMenu;
    /**
     * Set once loadSignatures has finished a load so later clicks skip the background read.
     * onUserChanged resets it to force a reload.
     */
    private boolean listLoaded;
    /**
     * The toolbar item that opened the current menu or dialog. Menus call performClick on it when
     * they close so the item toggles back off, and then they clear it.
     */
    private ToolItemBean pendingToolItem;
    private IActionMenu signatureMenu;
    private IActionMenu accountMenu;
    private ProgressDialog progressDialog;
    private UITextEditDialog warningDialog;
    private UITextEditDialog accountSwitchDialog;
    private ButtonDialog webDialog;
    private WebView webView;
    /**
     * Preview rectangle at touch-down. invalidateSignatureRect joins it with currentRect so the
     * area left behind by a drag is repainted too.
     */
    private RectF pressRect = new RectF();
    private final UIExtensionsManager extensionsManager;
    private List<ToolItemBean> toolItems;
    /**
     * Cache path that receives the document copy uploaded by the request action.
     */
    private String requestFilePath;
    /**
     * Stamp rectangle in page-view coordinates, recomputed from every touch point by
     * handleSignatureTouch.
     */
    private RectF currentRect = new RectF();
    /**
     * True from touch-down until the edit task started by addSignatureAnnot reports back. onDraw
     * shows the preview only while it is set.
     */
    private boolean touchActive = false;
    /**
     * Page where the placement gesture began, or -1 when no gesture is active. It keeps the
     * preview and the moves tied to that one page.
     */
    private int touchPage = -1;
    private ESignModule esignModule;
    /**
     * A new bar is created for each web dialog and inserted above the WebView.
     */
    ProgressBar progressBar;
    View accountView;


    /**
     * The signature list starts empty and is only filled by loadSignatures.
     */
    ESignToolHandler(Context context, UIExtensionsManager uiExtensionsManager, ESignModule module) {
        this.context = context;
        this.pdfViewCtrl = uiExtensionsManager.getPDFViewCtrl();
        this.extensionsManager = uiExtensionsManager;
        this.esignModule = module;
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setFilterBitmap(true);
        this.signatures = new ArrayList<>();
    }

    /**
     * Builds a text signature from the signed-in account's names. Example: first name "Ann" and
     * last name "Lee" give the full text "AnnLee" and the initials "AL". When both names are
     * empty, the e-mail with its suffix removed by removeAtSuffix becomes the full text and there
     * are no initials. Returns null when no text results.
     */
    private SignatureData buildAccountSignature() {
        SignatureData result = null;
        String username = AppZalteroAccount.getInstance().getFirstName();
        String lastName = AppZalteroAccount.getInstance().getLastName();
        String fullName = "";
        String initials = "";
        if (AppUtil.isEmpty(username) && AppUtil.isEmpty(lastName)) {
            fullName = EsignBitmapUtils.removeAtSuffix(
                    AppZalteroAccount.getInstance().getEmail());
        } else {
            // The names are joined without a separator.
            fullName = username + lastName;
            if (!AppUtil.isEmpty(username)) {
                initials = initials + username.charAt(0);

            }
            if (!AppUtil.isEmpty(lastName)) {
                initials = initials + lastName.charAt(0);
            }

        }
        if (!AppUtil.isEmpty(fullName)) {
            SignatureData.SignImage signImage = new SignatureData.SignImage();
            signImage.sourceUrl = fullName;
            signImage.pageNo = 0;
            Bitmap signBitmap = EsignBitmapUtils.renderTextBitmap(fullName, 0);
            // Only the PNG base64 text is kept in name, so the rendered bitmap is recycled at
            // once.
            signImage.name = EsignBitmapUtils.bitmapToPngBase64(signBitmap);
            if (signBitmap != null && !signBitmap.isRecycled()) {
                signBitmap.recycle();
            }
            result = new SignatureData();
            result.signImage = signImage;
        }
        if (!AppUtil.isEmpty(initials)) {
            SignatureData.SignImage initialsImage = new SignatureData.SignImage();
            initialsImage.sourceUrl = initials;
            initialsImage.pageNo = 0;
            Bitmap initBitmap = EsignBitmapUtils.renderTextBitmap(initials, 0);
            initialsImage.name = EsignBitmapUtils.bitmapToPngBase64(initBitmap);
            if (initBitmap != null && !initBitmap.isRecycled()) {
                initBitmap.recycle();
            }
            // The entry is created here too, so initials alone would still produce a result.
            if (result == null) {
                result = new SignatureData();
            }
            result.initialsImage = initialsImage;
        }
        if (result != null) {
            // pageCount 0 marks a text-rendered entry, which getSignatureRect and the select
            // listener size from the rendered bitmap.
            result.pageCount = 0;
            result.createdTime = System.currentTimeMillis();
        }


        return result;
    }

    /**
     * Placeholder row with pageCount -1, put into the adapter when the list is empty so the menu
     * still has a row to show.
     */
    private SignatureData createEmptySignature() {
        SignatureData data = new SignatureData();
        data.pageCount = -1;
        return data;
    }

    /**
     * Maps the drag toolbar's position to the anchor value that UIActionMenu.show takes: toolbar
     * position 1 gives 1, position 2 gives 3, and any other position gives 2.
     */
    private int getActionMenuPosition() {
        int toolBarPosition = this.extensionsManager.getMainFrame().getDragToolBar().getToolBarPosition();
        if (toolBarPosition == 1) {
            return 1;
        }
        if (toolBarPosition == 2) {
            return 3;
        }
        return 2;
    }

    /**
     * Centers the stamp on the point in page-view pixels. The default box is 99 by 31 PDF units
     * (half-sizes 49.5 and 15.5), scaled to the page's zoom, and is then fitted to the bitmap's
     * aspect ratio. Example for a text entry (type 0) at zoom 1 with a 300 by 100 bitmap: the
     * ratio is 3, and 300 is more than 99, so halfWidth stays 49.5 and halfHeight becomes 16.5.
     * The box is then shifted, not shrunk, to lie inside the page.
     */
    private RectF getSignatureRect(PointF point, int i) {
        RectF rectF = new RectF(point.x, point.y, point.x, point.y);
        float halfWidth = toPageViewLength(i, 49.5f);
        float halfHeight = toPageViewLength(i, 15.5f);
        float width = (float) this.signatureBounds.width();
        float ratio = width / ((float) this.signatureBounds.height());
        int type = this.selectedSignature.pageCount;
        if (type == 0) {
            // For a text entry, a bitmap that is narrow or not wider than tall keeps the default
            // height and derives the width. Example: ratio 0.5 gives halfWidth 7.75.
            if (!(width > 2.0f * halfWidth) || !(ratio > 1.0f)) {
                halfWidth = halfHeight * ratio;
            } else {
                halfHeight = halfWidth / ratio;
            }
        } else if (type == 1 && !(ratio > 1.0f)) {
            halfHeight = halfWidth;
            halfWidth = ratio * halfWidth;
        } else {
            halfHeight = halfWidth / ratio;
        }
        // A negative inset grows the zero-size rect outward by the half-sizes on each side.
        rectF.inset(-halfWidth, -halfHeight);
        // The left and top checks run before the right and bottom checks, so a box that fits on
        // the page ends fully inside it.
        if (rectF.left < 0.0f) {
            rectF.offset(-rectF.left, 0.0f);
        }
        if (rectF.right > pdfViewCtrl.getPageViewWidth(i)) {
            rectF.offset((float) pdfViewCtrl.getPageViewWidth(i) - rectF.right, 0.0f);
        }
        if (rectF.top < 0.0f) {
            rectF.offset(0.0f, -rectF.top);
        }
        if (rectF.bottom > pdfViewCtrl.getPageViewHeight(i)) {
            rectF.offset(0.0f, (float) pdfViewCtrl.getPageViewHeight(i) - rectF.bottom);
        }
        return rectF;
    }

    /**
     * When the session already holds account entries, the callback gets code 0 at once. Otherwise
     * the company list is refreshed in the background. With more than one entry, the callback gets
     * 1 when the refresh succeeded and 0 when it failed, and in both cases it is called on the
     * background thread. With one entry or none, the switch-account item (705) is disabled on the
     * UI thread before the callback gets 0.
     */
    public void initAccountList(final DM_Event.Callback callback) {
        if (ESignSession.getInstance().getSignatures().size() > 0) {
            callback.onEvent(null, true, 0);
        } else {
            showProcessing();
            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                @Override
                public void run() {
                    final boolean result = SignApiClient.refreshCompanyList();

                    if (ESignSession.getInstance().getSignatures().size() > 1) {
                        if (result) {
                            // dismissProgressDialog posts to the UI thread itself, so it can be
                            // called from here.
                            dismissProgressDialog();
                            callback.onEvent(null, true, 1);
                            return;
                        }
                        dismissProgressDialog();
                        callback.onEvent(null, true, 0);
                        return;
                    }


                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // toolItems is iterated without a null check, so setToolItems must
                            // have been called first.
                            for (ToolItemBean item : toolItems) {
                                if (item.type == 705) {
                                    item.toolItem.setEnable(false);
                                    break;
                                }
                            }

                            dismissProgressDialog();
                            callback.onEvent(null, true, 0);
                        }
                    });

                }
            });
        }
    }

    /**
     * Drops the list menu and the manage dialog so the next click builds both again, for example
     * to pick up a new theme. A pending toolbar item is clicked once more so it toggles off.
     */
    void resetMenus() {
        if (signatureMenu != null) {
            signatureMenu.dismiss();
            signatureMenu = null;
        }
        if (manageMenu != null) {
            manageMenu.updateTheme();
            manageMenu = null;
        }
        if (pendingToolItem != null) {
            pendingToolItem.toolItem.performClick();
            pendingToolItem = null;
        }
    }

    /**
     * Acts only when a non-empty id differs from the last stored id. It then stores the new id,
     * sets the first-load flag so loadSignatures fetches cloud defaults again, and clears the
     * stored location. Example: "a" then "b" resets everything; "a" then "a" changes nothing; an
     * empty id only clears the session.
     */
    void onUserChanged(String userId) {
        String oldUserId = AppManager.getInstance().getPreferences().getString("sp_zaltero_esign", "zaltero_last_user_id", "");
        if (!AppUtil.isEmpty(userId) && !userId.equals(oldUserId)) {
            AppManager.getInstance().getPreferences().putString("sp_zaltero_esign", "zaltero_last_user_id", userId);
            AppManager.getInstance().getPreferences().putBoolean("sp_zaltero_esign", "zaltero_first_load_esign", true);
            AppManager.getInstance().getPreferences().putString("sp_zaltero_esign", "zaltero_last_user_location", "");

            if (signatures != null) {
                // Deletes the first stored entry marked pageIndex 1, which is the marker
                // loadSignatures gives to the entry built from cloud defaults, before the
                // in-memory list is emptied.
                for (SignatureData info : signatures) {
                    if (info.pageIndex == 1) {
                        EsignDao.deleteSignature(info);
                        break;
                    }
                }
                this.signatures.clear();
            }
            // Menus built for the previous user are discarded, and listLoaded false forces the
            // next click to reload.
            signatureMenu = null;
            accountMenu = null;
            manageMenu = null;
            listLoaded = false;
        }
        if (AppCommonUtil.isEmpty(userId)) {
            ESignSession.getInstance().clear();
        }
    }

    void setToolItems(List<ToolItemBean> items) {
        this.toolItems = items;
    }

    /**
     * Posted to the UI thread so background code can call it. One non-cancelable dialog is created
     * on first use and then reused, and each call only updates its message. Exceptions while
     * creating or showing it are ignored.
     */
    private void showProgress(final String message) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog == null) {
                        AppActivity activity = AppManager.getInstance().getActivity();
                        progressDialog = DialogFactory.createProgressDialog(activity);
                        progressDialog.setCancelable(false);
                        progressDialog.setIndeterminate(false);
                    }
                    progressDialog.setMessage(message);
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    void showProcessing() {
        showProgress(FmResource.getString(R.string.fm_processing));
    }

    /**
     * Type codes 1 to 5 select the messages in showErrorDialog; any other code falls to its
     * generic branch.
     */
    void showSignatureError(int type) {
        showErrorDialog(type, null);
    }

    /**
     * Builds a new OK-only warning each time and keeps only the newest one in warningDialog. Type
     * 5 also shows Cancel with a confirm title. Codes outside 1 to 5, such as 100 from applyESign,
     * show the session's error path when there is one, otherwise a generic message. The optional
     * listener runs after OK has closed the dialog.
     */
    private void showErrorDialog(int type, final View.OnClickListener onClickListener) {
        String message;
        warningDialog = new UITextEditDialog(AppManager.getInstance().getActivity());
        warningDialog.setTitle(FmResource.getString(R.string.nui_warning));
        warningDialog.getInputEditText().setVisibility(View.GONE);
        warningDialog.getCancelButton().setVisibility(View.GONE);
        if (type == 1) {
            message = FmResource.getString(R.string.esign_unapplied_signature);
        } else if (type == 2) {
            message = FmResource.getString(R.string.esign_been_signed);
        } else if (type == 3) {
            message = FmResource.getString(R.string.esign_only_support_signing_a_signature);
        } else if (type == 4) {
            message = FmResource.getString(R.string.esign_cannot_applied_without_full_name);
        } else if (type == 5) {
            message = FmResource.getString(R.string.esign_style_changed_tips);
            warningDialog.getCancelButton().setVisibility(View.VISIBLE);
            warningDialog.setTitle(FmResource.getString(R.string.menu_more_confirm));
        } else {
            FileRef info = ESignSession.getInstance().getSignatureInfo();
            if (info != null) {
                message = String.format(FmResource.getString(R.string.esign_error_head), info.path);
            } else {
                message = FmResource.getString(R.string.esign_unknown_error_occurred);
            }
        }
        warningDialog.getPromptTextView().setText(message);
        warningDialog.getOKButton().setEnabled(true);
        warningDialog.getDialog().setCanceledOnTouchOutside(false);
        warningDialog.getOKButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                warningDialog.dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        warningDialog.show();
    }

    /**
     * Runs on the UI thread. The dialog instance is kept for reuse and is dropped only when
     * dismissing throws, so showProgress then creates a new one.
     */
    public void dismissProgressDialog() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * The progress dialog closes asynchronously through its posted runnable; the other three close
     * at once when they are showing.
     */
    public void dismissDialogs() {
        dismissProgressDialog();
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
        }
        if (warningDialog != null && warningDialog.isShowing()) {
            warningDialog.dismiss();
        }
        if (accountSwitchDialog != null && accountSwitchDialog.isShowing()) {
            accountSwitchDialog.dismiss();
        }
    }

    /**
     * Returns one shared supply instance, so every toolbar item reports clicks to the same
     * handler.
     */
    com.zaltero.uiextensions.controls.toolbar.IToolSupply createToolCallback() {
        if (this.toolCallback == null) {
            this.toolCallback = new ESignToolItemHandler(this.context);
        }
        return this.toolCallback;
    }

    /**
     * Inflated once and kept. The adapter shows the session's account list. A click marks only the
     * tapped entry selected, saves its label as the preferred account and clears the session user
     * id. canSelect blocks switching while placed stamps exist: it shows a warning, closes the
     * menu and returns false.
     */
    private View getAccountView() {
        if (accountView == null) {
            accountView = View.inflate(AppManager.getInstance().getContext(), R.layout.nui_esign_account_list, null);
            RecyclerView rv = accountView.findViewById(R.id.esign_account_list_view);
            LinearLayoutManager manager = new FmLinearLayoutManager(AppManager.getInstance().getContext());
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rv.setLayoutManager(manager);
            accountAdapter = new ESignAccountAdapter(ESignSession.getInstance().getSignatures(), new ESignAccountAdapter.AccountClickListener() {
                @Override
                public void onItemClick(int position) {
                    for (int i = 0; i < ESignSession.getInstance().getSignatures().size(); ++i) {
                        if (position == i) {
                            ESignSession.getInstance().getSignatures().get(i).selected = true;
                            AppManager.getInstance().getPreferenceKeys().setEsignAccount(ESignSession.getInstance().getSignatures().get(i).label);
                            ESignSession.getInstance().setUserId(null);
                        } else {
                            ESignSession.getInstance().getSignatures().get(i).selected = false;
                        }
                    }

                    accountAdapter.notifyDataSetChanged();
                }

                @Override
                public boolean canSelect() {
                    if (SignatureManager.getInstance().hasSignatures()) {
                        accountSwitchDialog = new UITextEditDialog(AppManager.getInstance().getActivity());
                        accountSwitchDialog.setTitle(FmResource.getString(R.string.nui_warning));
                        accountSwitchDialog.getInputEditText().setVisibility(View.GONE);
                        accountSwitchDialog.getPromptTextView().setText(FmResource.getString(R.string.esign_switch_account_tips));
                        accountSwitchDialog.getCancelButton().setVisibility(View.GONE);
                        accountSwitchDialog.getOKButton().setEnabled(true);
                        accountSwitchDialog.getOKButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                accountSwitchDialog.dismiss();
                            }
                        });
                        accountSwitchDialog.show();
                        accountMenu.dismiss();
                        return false;
                    }

                    return true;
                }
            });

            rv.setAdapter(accountAdapter);
        }
        return accountView;
    }

    /**
     * Builds the list menu's content. The manage and create links close the menu first. Create
     * opens the create fragment for a new full signature of kind 1. Choosing an entry either opens
     * the editor to fill a missing image or prepares that image for placement and makes this
     * handler the current tool.
     */
    private View createSignatureListView() {
        View contentView = View.inflate(this.context, R.layout.esign_signature_list_layout, null);
        RecyclerView listView = contentView.findViewById(R.id.esign_list_rv);
        LinearLayoutManager manager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(manager);
        listView.setItemAnimator(new DefaultItemAnimator());
        TextView manageTv = contentView.findViewById(R.id.esign_list_manage_signatures_tv);
        manageTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                signatureMenu.dismiss();
                showSignatureManager();
            }
        });
        manageTv.setTextColor(ThemeUtil.getToolbarTextColor(ESignToolHandler.this.context));
        TextViewCompat.setCompoundDrawableTintList(manageTv, ThemeUtil.getPrimaryIconColor(ESignToolHandler.this.context));
        TextView createTv = contentView.findViewById(R.id.esign_list_create_signatures_tv);
        createTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                signatureMenu.dismiss();
                ESignCreateFragment.SignatureCallback2 callback2 = new ESignCreateFragment.SignatureCallback2() {
                    @Override
                    public void onSaved(SignatureData data) {
                        // Saved and updated entries both go through addSignature, whose contains
                        // check keeps an updated entry from being added twice to signatures.
                        addSignature(data);
                    }

                    @Override
                    public void onUpdated(SignatureData data) {
                        addSignature(data);
                    }
                };
                ESignCreateFragment.show2(1, true, null, callback2);


            }
        });
        createTv.setTextColor(ThemeUtil.getToolbarTextColor(ESignToolHandler.this.context));
        TextViewCompat.setCompoundDrawableTintList(createTv, ThemeUtil.getPrimaryIconColor(ESignToolHandler.this.context));
        signatureAdapter = new ESignListAdapter(this.context, manager);
        signatureAdapter.setItems(this.signatures);
        signatureAdapter.setSelectListener(new ESignListAdapter.SignatureSelectListener() {
            public void onSelect(boolean fullSign, SignatureData info) {
                StatisticFacade.logOperation("ZalteroSign_UseZalteroSign", ESignSession.getInstance().getSubscriptionStatus());
                // The entry has no image for the chosen variant, so the editor opens for that
                // entry and its kind, and the result is added to the list.
                if ((fullSign && info.signImage == null) || (!fullSign && info.initialsImage == null)) {
                    signatureMenu.dismiss();
                    ESignCreateFragment.SignatureCallback2 callback2 = new ESignCreateFragment.SignatureCallback2() {
                        @Override
                        public void onSaved(SignatureData data) {
                            addSignature(data);
                        }

                        @Override
                        public void onUpdated(SignatureData data) {
                            addSignature(data);
                        }
                    };
                    ESignCreateFragment.show2(info.pageCount, fullSign, info, callback2);

                } else {
                    // The entry's createdTime identifies it, and addSignatureAnnot records that
                    // value. Once a stamp from one entry is on the document, a different entry is
                    // refused with error 3; zero means nothing has been placed yet.
                    long envelopeId = SignatureManager.getInstance().getEnvelopeId();

                    if (envelopeId != 0 && envelopeId != info.createdTime) {
                        signatureMenu.dismiss();
                        showSignatureError(3);
                        return;
                    }

                    long timestamp = SignatureManager.getInstance().getTimestamp();
                    // When the recorded timestamp differs from the entry's, the confirm dialog
                    // (type 5) appears, and its OK starts a save-as rather than placing the stamp.
                    if (timestamp != 0L && timestamp != info.timestamp) {
                        signatureMenu.dismiss();
                        showErrorDialog(5, new View.OnClickListener() {
                            public void onClick(View v) {
                                showSaveAsDialog(null);
                            }
                        });
                        return;
                    }

                    // The old stamp is recycled before rendering so only one bitmap is held at a
                    // time.
                    if (signatureBitmap != null && !signatureBitmap.isRecycled()) {
                        signatureBitmap.recycle();
                        signatureBitmap = null;
                    }

                    signatureBitmap = EsignBitmapUtils.renderStampBitmap(fullSign, info);
                    // Nothing is rendered, so the menu closes with selectedSignature unchanged and
                    // the tool is not activated.
                    if (signatureBitmap == null) {
                        signatureMenu.dismiss();
                        return;
                    }

                    ESignToolHandler.this.fullSign = fullSign;
                    selectedSignature = info;
                    // The bounds come from a different source for each kind: the rendered bitmap
                    // for kind 0, the stored bounds for kind 1, and the image file's header for
                    // any other kind.
                    if (info.pageCount == 0) {
                        signatureBounds = new Rect(0, 0, signatureBitmap.getWidth(), signatureBitmap.getHeight());
                    } else if (info.pageCount == 1) {
                        SignatureData.SignImage image = fullSign ? info.signImage : info.initialsImage;
                        signatureBounds = new Rect(image.bounds);
                    } else {
                        SignatureData.SignImage image = fullSign ? info.signImage : info.initialsImage;
                        String filePath = image.filePath;
                        if (!AppUtil.isEmpty(filePath) && new File(filePath).exists()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // inJustDecodeBounds reads only the image size, without allocating its
                            // pixels.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFile(filePath, options);
                            int imageWidth = options.outWidth;
                            int imageHeight = options.outHeight;
                            signatureBounds = new Rect(0, 0, imageWidth, imageHeight);
                        } else {
                            // With no image file the method returns before the tool is activated,
                            // and the menu stays open.
                            return;
                        }
                    }

                    // The tool becomes current before the menu is dismissed, so the dismiss
                    // listener sees selectedSignature set and leaves the toolbar item selected.
                    ESignToolHandler.this.extensionsManager.setCurrentToolHandler(ESignToolHandler.this);
                    signatureMenu.dismiss();
                    if (pdfViewCtrl.getViewRotation() != 0) {
                        signatureBitmap = EsignBitmapUtils.rotateBitmap(signatureBitmap, EsignBitmapUtils.orientationToDegrees(pdfViewCtrl.getViewRotation()));
                        // View rotations 1 and 3 are quarter turns, so the bounds are swapped to
                        // keep the ratio used by getSignatureRect in line with the rotated bitmap.
                        if (pdfViewCtrl.getViewRotation() == 1 || pdfViewCtrl.getViewRotation() == 3) {
                            signatureBounds = new Rect(0, 0, signatureBounds.height(), signatureBounds.width());
                        }
                    }
                    ToastUtil.show(FmResource.getString(R.string.esign_tap_insert));
                }
            }
        });
        listView.setAdapter(signatureAdapter);
        return contentView;
    }

    /**
     * When the adapter shows another list, such as the placeholder list, the entry is added to
     * signatures unless it is already there, and the adapter is pointed back at that list.
     * Otherwise the adapter adds it itself.
     */
    private void addSignature(SignatureData data) {
        List<SignatureData> items = signatureAdapter.getItems();
        List<SignatureData> current = signatures;
        if (items != current) {
            if (!current.contains(data)) {
                signatures.add(data);
            }
            signatureAdapter.setItems(signatures);
            signatureAdapter.notifyUpdateData();
            return;
        }
        signatureAdapter.addItem(data);
    }

    /**
     * Once loaded, the callback gets true at once. Otherwise stored entries are read in the
     * background. On the first load for a user the cloud defaults are also fetched and turned into
     * a new first entry, which is saved. The callback runs on the UI thread.
     */
    private void loadSignatures(final Event.Callback resultCallback) {
        if (listLoaded) {
            if (resultCallback != null) {
                resultCallback.result(null, true);
            }
        } else {

            showProcessing();
            AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {

                @Override
                public void run() {
                    List<SignatureData> list = EsignDao.getAllSignatures();
                    // The flag defaults to true and is cleared before the cloud check, so the
                    // cloud step runs at most once per user, even when it stops early below.
                    if (AppManager.getInstance().getPreferences().getBoolean("sp_zaltero_esign", "zaltero_first_load_esign", true)) {
                        AppManager.getInstance().getPreferences().putBoolean("sp_zaltero_esign", "zaltero_first_load_esign", false);
                        // With no user id and no access token, the callback gets false and the
                        // session's error path is shown. The method stops without setting
                        // listLoaded, so the next click reads storage again but skips the cloud
                        // step.
                        if (AppUtil.isEmpty(ESignSession.getInstance().getUserId()) && AppUtil.isEmpty(SignApiClient.fetchAccessToken())) {

                            AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (resultCallback != null) {
                                        resultCallback.result(null, false);
                                    }

                                    FileRef signatureInfo = ESignSession.getInstance().getSignatureInfo();
                                    if (signatureInfo != null) {
                                        ToastUtil.show(signatureInfo.path);
                                    }
                                }
                            });
                            dismissProgressDialog();
                            return;
                        }

                        NamePair cloudSig = SignApiClient.generateSignatureFromDefault(true);
                        NamePair cloudInit = SignApiClient.generateSignatureFromDefault(false);
                        SignatureData cloudData = null;

                        if (cloudSig == null && cloudInit == null) {
                            // The account-name signature is only built when there is no cloud data
                            // and local storage returned an empty list; a null list gets no entry.
                            if (list != null && list.size() == 0) {
                                cloudData = buildAccountSignature();
                            }

                        } else {
                            if (cloudSig != null) {
                                cloudData = new SignatureData();
                                // pageIndex 1 marks this entry so onUserChanged can delete it.
                                // Kind 4 makes the select listener size it from the saved PNG
                                // file.
                                cloudData.pageIndex = 1;
                                cloudData.createdTime = System.currentTimeMillis();
                                cloudData.pageCount = 4;
                                SignatureData.SignImage signImage = new SignatureData.SignImage();
                                // The base64 text is kept in name, and the decoded bitmap is
                                // written to a PNG file and then recycled.
                                Bitmap decoded = EsignBitmapUtils.base64ToBitmap(cloudSig.value);
                                signImage.name = cloudSig.value;
                                signImage.filePath = EsignBitmapUtils.saveBitmapAsPng(
                                        EsignBitmapUtils.getSignatureDirectory(4),
                                        "full_cloud", decoded);
                                if (decoded != null && !decoded.isRecycled()) {
                                    decoded.recycle();
                                }
                                cloudData.signImage = signImage;
                            }
                            if (cloudInit != null) {
                                // When only the initials exist, the entry is created here with the
                                // same markers.
                                if (cloudData == null) {
                                    cloudData = new SignatureData();
                                    cloudData.pageIndex = 1;
                                    cloudData.createdTime = System.currentTimeMillis();
                                    cloudData.pageCount = 4;
                                }
                                SignatureData.SignImage initialsImage = new SignatureData.SignImage();
                                Bitmap decoded = EsignBitmapUtils.base64ToBitmap(cloudInit.value);
                                initialsImage.name = cloudInit.value;
                                initialsImage.filePath = EsignBitmapUtils.saveBitmapAsPng(
                                        EsignBitmapUtils.getSignatureDirectory(4),
                                        "initals_cloud", decoded);
                                if (decoded != null && !decoded.isRecycled()) {
                                    decoded.recycle();
                                }
                                cloudData.initialsImage = initialsImage;
                            }
                        }
                        if (cloudData != null) {
                            if (list == null) {
                                list = new ArrayList<>();
                            }
                            // The cloud entry goes first in the list and is also stored.
                            list.add(0, cloudData);

                            EsignDao.insertSignature(cloudData);
                        }
                    }

                    // Assigned on the background thread. The list menu is built after the
                    // callback, so it takes this new list.
                    signatures = list;
                    listLoaded = true;
                    dismissProgressDialog();
                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (resultCallback != null) {
                                resultCallback.result(null, true);
                            }
                        }
                    });

                }
            });


        }
    }

    /**
     * Reuses the dialog and gives it the current list. When it closes after edits, an emptied list
     * gets the placeholder row and the adapter redraws. The pending toolbar item is then clicked
     * so it toggles off.
     */
    private void showSignatureManager() {
        if (manageMenu == null) {
            manageMenu = new ESignManageDialog(extensionsManager.getAttachedActivity(), extensionsManager);
        }
        manageMenu.refreshSignatures(signatures);
        manageMenu.setOnDLDismissListener(new MatchDialog.DismissListener() {
            public void onDismiss() {
                if (manageMenu != null && manageMenu.isNeedsRefresh() && signatureAdapter != null) {
                    if (signatureAdapter.getItemCount() == 0) {
                        List<SignatureData> items = new ArrayList<>();
                        items.add(createEmptySignature());
                        signatureAdapter.setItems(items);
                    }
                    signatureAdapter.notifyUpdateData();
                }
                if (pendingToolItem != null) {
                    pendingToolItem.toolItem.performClick();
                    pendingToolItem = null;
                }
            }
        });
        manageMenu.showDialog();
    }

    /**
     * With a null item, the switch-account item (705) is looked up in toolItems. The menu is built
     * once and anchored to the item's on-screen rect each time. The adapter is refreshed so the
     * current selection shows. Closing the menu runs checkEsignAuth.
     */
    public void ShowAccountMenu(ToolItemBean toolItem) {
        if (toolItem == null) {
            for (ToolItemBean item : this.toolItems) {
                if (item.type == 705) {
                    toolItem = item;
                    break;
                }
            }
        }
        if (this.accountMenu == null) {
            this.accountMenu = UIActionMenu.newInstance((FragmentActivity) this.extensionsManager.getAttachedActivity());
            this.accountMenu.setContentView(getAccountView());
            if (AppDisplay.isPad()) {
                this.accountMenu.setWidth(AppResource.getDimensionPixelSize(this.context, R.dimen.ux_margin_375dp));
            }
            this.accountMenu.setScrollingEnabled(true);
        }
        Rect rect = new Rect();
        toolItem.toolItem.getContentView().getGlobalVisibleRect(rect);
        this.accountMenu.show(this.extensionsManager.getRootView(), rect, getActionMenuPosition(), 0);
        this.accountAdapter.notifyDataSetChanged();
        this.accountMenu.setOnDismissListener(new IActionMenu.OnActionMenuDismissListener() {
            public void onDismiss(IActionMenu iActionMenu) {
                checkEsignAuth();
            }
        });
    }

    /**
     * The status URL is built in the background, and the web dialog with the status title is shown
     * and loaded on the UI thread.
     */
    private void showDocumentStatus() {
        showProcessing();
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            public void run() {
                final String url = SignApiClient.buildSignUrl();
                AndroidLogger.debug("jdoe", "DoclistUrl: " + url);

                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    public void run() {
                        dismissProgressDialog();
                        ESignToolHandler.this.showWebDialog(2);
                        ESignToolHandler.this.webDialog.show();
                        webView.loadUrl(url);
                    }
                });
            }
        });
    }

    /**
     * The subscription is refreshed in the background. When the account is no longer logged in,
     * the module's logoutIfSignedIn runs on the UI thread.
     */
    public void checkEsignAuth() {
        showProcessing();

        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {

                SignApiClient.refreshSubscription();
                dismissProgressDialog();
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!AppZalteroAccount.getInstance().isLoggedIn(false)) {
                            esignModule.logoutIfSignedIn();
                        }

                    }
                });

            }
        });
    }

    /**
     * Builds a new dialog, title bar, progress bar and WebView on every call. Type 2 gets the
     * document-status title and any other value gets the request title. The visible left item
     * closes the dialog; the right item has the same text but is invisible.
     */
    private void showWebDialog(int i) {
        String title;
        ToolBar titleBar = new ToolBar(AppManager.getInstance().getContext());
        if (i == 2) {
            title = FmResource.getString(R.string.esign_document_status_title);
        } else {
            title = FmResource.getString(R.string.esign_request_title);
        }

        titleBar.setTitle(title);
        titleBar.setStartMargin(FmResource.getDimensionPixelSize(R.dimen.ui_list_margin_16));
        ToolbarItem leftItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(com.zaltero.sdk.R.string.close_string));
        leftItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle3_14)));
        leftItem.setItemStyle(R.attr.theme_color_primary);
        ToolbarItem rightItem = new ToolbarItem(AppManager.getInstance().getContext(), FmResource.getString(com.zaltero.sdk.R.string.close_string));
        rightItem.setTextSize(ScreenUtils.pxToDp(FmResource.getDimension(R.dimen.ui_text_size_middle3_14)));
        rightItem.getTextView().setVisibility(View.INVISIBLE);
        titleBar.addItemAt(leftItem, IUIBaseBar.ItemPosition.Position_LT);
        titleBar.addItemAt(rightItem, IUIBaseBar.ItemPosition.Position_RB);
        leftItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webDialog.dismiss();
            }
        });
        progressBar = new ProgressBar(AppManager.getInstance().getContext(), null, android.R.attr.progressBarStyleHorizontal);
        ProgressBar progressBar2 = this.progressBar;

        progressBar2.setProgressDrawable(AppManager.getInstance().getContext().getResources().getDrawable(R.drawable._70100_webview_progressbar_color));

        this.progressBar.setProgress(1);
        this.webDialog = new ButtonDialog(AppManager.getInstance().getActivity(), true);
        this.webDialog.setTitleView(titleBar.getContentView());
        this.webDialog.applyWindowFlags();
        this.webView = AppZalteroAccount.createBasicWebView();
        this.webView.setWebChromeClient(new UIWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden at 100 percent and shown again for any later load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        // Downloads started in the page are handed to an ACTION_VIEW intent. An error while
        // starting it, such as no app to handle it, is only printed.
        this.webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    AppManager.getInstance().getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webDialog.setContentView(this.webView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(2.0f));
        // Index 0 places the 2 dp bar above the WebView in the content layout.
        webDialog.getContentLayout().addView(progressBar, 0, layoutParams);
    }

    /**
     * Does nothing when the save-as module is not registered. It proposes a unique path under the
     * download folder's Create subfolder, named after the open document. Closing the dialog
     * toggles the pending toolbar item off. Without a callback, a successful save outside the
     * synced-folders path reopens the new file; with one, the result is passed on.
     */
    public void showSaveAsDialog(final ProgressCallback callback) {
        LocalSaveAsModule localSaveAsModule = (LocalSaveAsModule) AppManager.getInstance().findModule("LocalSaveAs");
        if (localSaveAsModule != null) {
            String basename = FileUtils2.getFileName(AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath());
            String fileName = FileUtils2.getUniquePath(StoragePaths.getDownloadZalteroPath() + "/Create/" + basename);
            FmParams params = new FmParams();
            params.setValue(0, fileName);
            localSaveAsModule.startSaveWithDialog(params, 3, new DismissListener() {
                @Override
                public void onDismiss() {
                    if (pendingToolItem != null) {
                        pendingToolItem.toolItem.performClick();
                        pendingToolItem = null;
                    }
                }
            }, new ProgressCallback() {
                @Override
                public void showProgress() {
                    if (callback != null) {
                        callback.showProgress();
                    }
                }

                @Override
                public void onComplete(boolean b, String newDocPath) {
                    if (callback != null) {
                        callback.onComplete(b, newDocPath);
                    } else {
                        if (b && !AppUtil.isEmpty(newDocPath) && !newDocPath.startsWith(StoragePaths.getDownloadSyncedFoldersPath())) {
                            PdfDocUtil.reopenDocumentWithPassword(newDocPath, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true only for a document that is not dynamic XFA and not encrypted, that the
     * document manager does not report as signed, and that has no placed stamps. A PDFException
     * gives false.
     */
    private boolean canRequestSignature() {
        boolean doc_read_only;
        try {
            boolean dynamic_xfa = pdfViewCtrl.isDynamicXFA();
            if (dynamic_xfa) {
                return false;
            }
            doc_read_only = !pdfViewCtrl.getDoc().isEncrypted();
            if (doc_read_only) {
                if (extensionsManager.getDocumentManager().isSign() || SignatureManager.getInstance().hasSignatures()) {
                    return false;
                }
                return true;
            } else {
                return false;
            }
        } catch (PDFException e) {
            doc_read_only = false;
        }
        return doc_read_only;
    }


    /**
     * rectF is already in PDF coordinates. A Screen annotation is added to the page, and an action
     * record describes it: flag 4, creation and change dates, box, and a unique name built from a
     * fixed prefix, Full_ or Init_, createdTime, timestamp and a random UUID joined by
     * underscores. The edit task runs asynchronously and clears the touch state when it reports
     * back.
     */
    private void addSignatureAnnot(boolean fullSign, RectF rectF, int pageIndex, final SignatureData info) {


        RectF rect = rectF;

        try {
            PDFPage page = this.pdfViewCtrl.getDoc().getPage(pageIndex);
            // 21 is the Screen annotation type
            final Screen screen = (Screen) AppAnnotUtil.createAnnot(page.addAnnot(21, AppUtil.toFxRectF(rect)), 21);
            ESignAnnotAction annotAction = new ESignAnnotAction(pdfViewCtrl);
            final int i = pageIndex;
            annotAction.mPageIndex = pageIndex;
            annotAction.mAuthor = this.extensionsManager.getAnnotAuthor();
            annotAction.mFlags = 4;
            annotAction.mCreationDate = AppDmUtil.currentDateToDocumentDate();
            annotAction.mModifiedDate = AppDmUtil.currentDateToDocumentDate();
            annotAction.mBBox = new RectF(rect);
            SignatureManager.getInstance().getSignerIndex(this.fullSign, info.createdTime);
            annotAction.mNM = "ZalteroSign_" + (this.fullSign ? "Full_" : "Init_") + info.createdTime + "_" + info.timestamp + "_" + AppDmUtil.randomUUID(null);
            annotAction.fullSign = fullSign;
            annotAction.pageCount = info.pageCount;
            annotAction.createTime = info.createdTime;
            annotAction.modifyTime = info.timestamp;

            // Page rotation is counter-rotated into the record: 1 becomes 3, 3 becomes 1, and 0
            // and 2 stay the same.
            int annotRot = page.getRotation() % 4;
            annotAction.rotation = annotRot != 0 ? 4 - annotRot : annotRot;
            EsignScreenAnnot action = new EsignScreenAnnot(1, annotAction, screen, this.pdfViewCtrl);
            final SignatureData signatureData = info;
            final ESignAnnotAction eSignAnnotAction = annotAction;
            com.zaltero.uiextensions.annots.common.EditAnnotTask task = new com.zaltero.uiextensions.annots.common.EditAnnotTask(action, new Event.Callback() {
                @Override
                public void result(Event event, boolean success) {
                    if (success) {
                        // After a successful edit, the placement is recorded, Apply All is
                        // re-enabled and an undo step is added. A visible page is repainted around
                        // the new annotation with a 10 px margin.
                        SignatureManager.getInstance().recordSignature(i, ESignToolHandler.this.fullSign, signatureData.createdTime, signatureData.timestamp);
                        updateApplyAllEnable();
                        extensionsManager.getDocumentManager().addUndoItem(eSignAnnotAction);
                        if (ESignToolHandler.this.pdfViewCtrl.isPageVisible(i)) {
                            try {
                                RectF screenRect = AppUtil.toRectF(screen.getRect());
                                ESignToolHandler.this.pdfViewCtrl.convertPdfRectToPageViewRect(screenRect, screenRect, i);
                                screenRect.inset(-10.0f, -10.0f);
                                ESignToolHandler.this.pdfViewCtrl.refresh(i, AppDmUtil.rectFToRect(screenRect));
                            } catch (PDFException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Runs on success and on failure, so onDraw stops drawing the preview either
                    // way.
                    touchActive = false;
                    touchPage = -1;
                }
            });
            this.pdfViewCtrl.addTask(task);
        } catch (PDFException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Repaints the union of the touch-down and current preview rects, grown by 10 px and converted
     * to display coordinates, so both the old and new stamp areas update.
     */
    private void invalidateSignatureRect(int pageIndex) {
        RectF dirtyRect = new RectF(pressRect);
        dirtyRect.union(currentRect);
        dirtyRect.inset(-10.0f, -10.0f);
        pdfViewCtrl.convertPageViewRectToDisplayViewRect(dirtyRect, dirtyRect, pageIndex);
        pdfViewCtrl.invalidate(AppDmUtil.rectFToRect(dirtyRect));
        currentRect = new RectF(currentRect);
    }

    /**
     * Encodes the saved copy, deletes it, and asks the signing service for an embedded session URL
     * in the background. The progress dialog opened by the request branch stays up until the web
     * dialog with the request title is shown.
     */
    private void requestSignature(final File file) {
        FileUtils2 fileUtils = null;
        final String filePath = fileUtils.readFileBase64(file);
        file.delete();
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                final String url = SignApiClient.createEmbeddedSession(file.getName(), filePath);

                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        showWebDialog(1);
                        webDialog.show();
                        webView.loadUrl(url);
                        AndroidLogger.debug("jdoe", "requestSignature Url: " + url);
                    }
                });

            }
        });
    }

    @Override
    public void onActivate() {
    }

    /**
     * Frees the stamp and clears the selection, so a later menu close treats the tool as idle.
     */
    @Override
    public void onDeactivate() {
        if (signatureBitmap != null && !signatureBitmap.isRecycled()) {
            signatureBitmap.recycle();
        }
        signatureBitmap = null;
        signatureBounds.setEmpty();
        selectedSignature = null;
        fullSign = false;
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas2) {
        // The preview appears only on the page where the gesture began, scaled into currentRect.
        if (touchActive && pageIndex == touchPage) {
            if (signatureBitmap != null && !currentRect.isEmpty()) {
                canvas2.drawBitmap(signatureBitmap, null, currentRect, this.paint);
            }
        }
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        // When an annotation is selected, the long press is handled as a default tap instead of
        // starting a placement.
        if (this.extensionsManager.getDocumentManager().getCurrentAnnot() != null) {
            return this.extensionsManager.defaultSingleTapConfirmed(pageIndex, motionEvent);
        }
        pdfViewCtrl.capturePageViewOnTouch(motionEvent);
        // The long-press event is a touch-down, so this starts the placement gesture and the
        // preview.
        handleSignatureTouch(pageIndex, motionEvent);
        invalidateSignatureRect(pageIndex);
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        // A tap the default handling does not take is replayed as a down and then a copied up
        // event, so the stamp is placed at once at the tap point. The copy is recycled afterwards.
        if (!this.extensionsManager.defaultSingleTapConfirmed(pageIndex, motionEvent)) {
            handleSignatureTouch(pageIndex, motionEvent);
            MotionEvent touchUp = MotionEvent.obtain(motionEvent);
            touchUp.setAction(MotionEvent.ACTION_UP);
            handleSignatureTouch(pageIndex, touchUp);
            touchUp.recycle();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(int i, MotionEvent motionEvent) {
        // Unhandled down events are returned as not handled, leaving them to the long-press and
        // tap callbacks. Other unhandled events drive the gesture: a move drags the preview and an
        // up places the stamp.
        boolean handled = this.extensionsManager.defaultTouchEvent(i, motionEvent);
        return (handled || motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) ? handled : handleSignatureTouch(i, motionEvent);
    }

    @Override
    public boolean isContinueAddAnnot() {
        return false;
    }

    @Override
    public void setContinueAddAnnot(boolean continueAddAnnot) {

    }

    @Override
    public String getType() {
        return "Zaltero eSign Tool";
    }

    /**
     * Converts the point to page-view pixels and recomputes the rectangle for each event. Down
     * starts a gesture when none is active or it is on the same page, and records the press rect.
     * Up or cancel converts the rect to PDF space and adds the annotation. Move repaints only
     * during an active gesture on the same page.
     */
    private boolean handleSignatureTouch(int i, MotionEvent motionEvent) {
        PointF point = new PointF(motionEvent.getX(), motionEvent.getY());
        this.pdfViewCtrl.convertDisplayViewPtToPageViewPt(point, point, i);
        int action = motionEvent.getAction();
        currentRect = getSignatureRect(point, i);
        if (action != 0) {
            if (action == 1 || action == 3) {
                RectF annotRect = new RectF();
                this.pdfViewCtrl.convertPageViewRectToPdfRect(currentRect, annotRect, i);
                addSignatureAnnot(fullSign, annotRect, i, this.selectedSignature);
            } else if (action == 2 && touchActive && touchPage == i) {
                invalidateSignatureRect(i);
            }
        } else if ((!touchActive && touchPage == -1) || touchPage == i) {
            touchActive = true;
            pressRect = new RectF(currentRect);
            if (touchPage == -1) {
                touchPage = i;
            }
        }
        return true;
    }

    /**
     * When the list menu is showing, it is shown again 300 ms later, anchored to the pending
     * item's rect as measured at that moment. A showing manage dialog reloads its list.
     */
    void refreshAccountMenu() {
        if (signatureMenu != null && signatureMenu.isShowing()) {
            AppManager.getInstance().getMainHandler().postDelayed(new Runnable() {
                public void run() {
                    if (pendingToolItem != null) {
                        Rect rect = new Rect();
                        pendingToolItem.toolItem.getContentView().getGlobalVisibleRect(rect);
                        signatureMenu.show(extensionsManager.getRootView(), rect, getActionMenuPosition(), 0);
                    }
                }
            }, 300);
        }
        if (manageMenu != null) {
            manageMenu.reloadIfShowing();
        }
    }

    /**
     * Create (700) follows the document manager's canAddSignature, Apply All (702) needs at least
     * one placed stamp, and Request (703) is off for dynamic XFA. Other items are left as they
     * are.
     */
    void updateToolItemsEnable() {
        if (this.toolItems != null) {
            for (ToolItemBean item : this.toolItems) {
                if (item.type == 700) {
                    item.toolItem.setEnable(this.extensionsManager.getDocumentManager().canAddSignature());
                } else if (item.type == 702) {
                    item.toolItem.setEnable(SignatureManager.getInstance().hasSignatures());
                } else if (item.type == 703) {
                    item.toolItem.setEnable(!this.pdfViewCtrl.isDynamicXFA());
                }
            }
        }
    }

    /**
     * Refreshes only Apply All (702), after a stamp has been added.
     */
    void updateApplyAllEnable() {
        if (this.toolItems != null) {
            for (ToolItemBean item : this.toolItems) {
                if (item.type == 702) {
                    item.toolItem.setEnable(SignatureManager.getInstance().hasSignatures());
                    return;
                }
            }
        }
    }

    /**
     * When the file already exists, the output goes to a temporary file next to it and then
     * replaces it. Example: "a.pdf" is written to "a.pdf_tmp.pdf", the original is deleted and the
     * temporary file is renamed to "a.pdf". A path the save-as listener rejects only reports false
     * to the callback.
     */
    public void applyESign(String docPath, final ProgressCallback callback) {
        String destPath;
        final String filePath = docPath;
        IUISaveasEventListener saveEvent = this.extensionsManager.getSaveasEventListener(0);
        if (saveEvent == null || saveEvent.isAvailablePath(filePath)) {
            if (new File(filePath).exists()) {
                destPath = filePath + "_tmp.pdf";
            } else {
                destPath = filePath;
            }

            final String savePath = destPath;

            if (saveEvent != null) {
                saveEvent.saveasBegin(filePath);
            }
            showProcessing();
            final IUISaveasEventListener saveEvent2 = saveEvent;
            SignatureManager.getInstance().apply(destPath, new EsignCallback() {
                public void onResult(String message) {
                    showProgress(message);
                }

                public void onDismiss() {
                    dismissProgressDialog();
                    if (!filePath.equals(savePath)) {
                        File srcFile = new File(filePath);
                        if (srcFile.exists()) {
                            srcFile.delete();
                        }
                        new File(savePath).renameTo(srcFile);
                    }
                    // Pending tasks, the annotation selection, undo history and the modified flag
                    // are all cleared, because the file on disk was replaced.
                    pdfViewCtrl.cancelAllTask();
                    extensionsManager.getDocumentManager().setCurrentAnnot(null);
                    extensionsManager.getDocumentManager().clearUndoRedo();
                    extensionsManager.getDocumentManager().setDocModified(false);
                    PanZoomModule panZoomModule = (PanZoomModule) extensionsManager.getModuleByName("Pan Zoom Module");
                    if (panZoomModule != null) {
                        panZoomModule.exit();
                    }
                    String newDocPath = AppFileUtil.getAdaptedFilePath(context, filePath);
                    pdfViewCtrl.setKeepZoomRatioWhenReopenDoc(true);
                    if (saveEvent2 != null) {
                        saveEvent2.saveasFinished(true, filePath);
                    }
                    if (callback != null) {
                        callback.onComplete(true, filePath);
                    } else {
                        IUISaveasEventListener iUISaveasEventListener = saveEvent2;
                        boolean reopened = false;
                        if (iUISaveasEventListener != null) {
                            reopened = iUISaveasEventListener.reOpenDoc(filePath);
                        }
                        if (!reopened) {
                            PdfDocUtil.reopenDocumentWithPassword(newDocPath, null);
                        }
                    }
                }

                public void onCancel() {
                    dismissProgressDialog();
                    // Code 100 falls to the generic branch of showErrorDialog. The partial output
                    // is deleted unless it is the file currently open.
                    showSignatureError(100);
                    if (!savePath.equals(pdfViewCtrl.getFilePath())) {
                        File file = new File(savePath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    if (callback != null) {
                        callback.onComplete(false, null);
                    }
                }
            });
            return;
        }
        if (callback != null) {
            callback.onComplete(false, null);
        }
    }

    /**
     * Converts a PDF length to page-view pixels with a square at the origin. The absolute value
     * covers the flipped y-axis. Example: at zoom 2, 49.5 becomes 99.
     */
    private float toPageViewLength(int pageIndex, float length) {
        RectF tempRect = new RectF(0.0f, 0.0f, length, length);
        this.pdfViewCtrl.convertPdfRectToPageViewRect(tempRect, tempRect, pageIndex);
        return Math.abs(tempRect.width());
    }

    /**
     * The variant without a callback does nothing when accounts are already loaded. After the
     * refresh, on the UI thread, one entry or none disables the switch item (705); more than one,
     * after a successful refresh, opens the account menu anchored to that item.
     */
    public void initAccountList() {
        if (ESignSession.getInstance().getSignatures().size() > 0) {
            return;
        }
        showProcessing();
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {

                final boolean result = SignApiClient.refreshCompanyList();

                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ESignSession.getInstance().getSignatures().size() <= 1) {
                            for (ToolItemBean item : toolItems) {
                                if (item.type == 705) {
                                    item.toolItem.setEnable(false);
                                    break;
                                }
                            }

                        } else if (result) {
                            for (ToolItemBean item : toolItems) {
                                if (item.type == 705) {
                                    ShowAccountMenu(item);
                                    break;
                                }
                            }
                        }

                        dismissProgressDialog();
                    }
                });

            }
        });
    }

    /**
     * Handles the toolbar items 700 create, 701 manage, 702 apply all, 703 request, 704 document
     * status and 705 switch account, as getToolIcon() and getToolTitle() map them.
     */
    class ESignToolItemHandler extends com.zaltero.uiextensions.controls.toolbar.impl.ToolSupplyImpl {
        public ESignToolItemHandler(Context context) {
            super(context);
        }

        /**
         * Selecting an item stores it as pending and runs the action for its type. Deselecting it
         * while this handler is the current tool releases the tool. Actions that finish at once
         * (703, 704, 705, and 702 without full signatures) deselect the item themselves.
         */
        @Override
        public void onClick(final ToolItemBean bean) {
            if (bean.toolItem.isSelected()) {
                pendingToolItem = bean;
                if (bean.type == 700) {
                    loadSignatures(new Event.Callback() {
                        @Override
                        public void result(Event event, boolean success) {
                            // The menu and its content are built once. The dismiss listener
                            // toggles the item off unless a signature was picked, in which case
                            // the tool stays active for placement.
                            if (signatureMenu == null) {
                                signatureMenu = UIActionMenu.newInstance((FragmentActivity) extensionsManager.getAttachedActivity());
                                signatureMenu.setContentView(createSignatureListView());
                                if (AppDisplay.isPad()) {
                                    signatureMenu.setWidth(AppResource.getDimensionPixelSize(ESignToolHandler.this.context, R.dimen.ux_margin_375dp));
                                }
                                signatureMenu.setScrollingEnabled(true);
                            }
                            signatureMenu.setOnDismissListener(new IActionMenu.OnActionMenuDismissListener() {
                                @Override
                                public void onDismiss(IActionMenu menu) {
                                    if (selectedSignature == null && pendingToolItem != null) {
                                        pendingToolItem.toolItem.performClick();
                                        pendingToolItem = null;
                                    }
                                }
                            });
                            if (signatureAdapter.getItemCount() == 0) {
                                List<SignatureData> items = new ArrayList<>();
                                items.add(createEmptySignature());
                                signatureAdapter.setItems(items);
                                signatureAdapter.notifyUpdateData();
                            }
                            Rect rect = new Rect();
                            bean.toolItem.getContentView().getGlobalVisibleRect(rect);
                            signatureMenu.show(extensionsManager.getRootView(), rect, getActionMenuPosition(), 0);

                        }
                    });
                    StatisticFacade.logOperation("ZalteroSign_CreateSignatures", ESignSession.getInstance().getSubscriptionStatus());
                } else if (bean.type == 701) {
                    loadSignatures(new Event.Callback() {
                        @Override
                        public void result(Event event, boolean success) {
                            showSignatureManager();
                        }
                    });
                    StatisticFacade.logOperation("ZalteroSign_ManageSignatures", ESignSession.getInstance().getSubscriptionStatus());
                } else if (bean.type == 702) {
                    // Apply All needs a signed-in account and at least one placed full signature;
                    // otherwise it starts the login or shows error 4.
                    if (!AppZalteroAccount.getInstance().isLoggedIn(true)) {
                        AppZalteroAccount.getInstance().startLogin();
                        return;
                    } else if (!SignatureManager.getInstance().hasFullSignatures()) {
                        pendingToolItem.toolItem.setSelected(false);
                        showSignatureError(4);
                        return;
                    } else {
                        showSaveAsDialog(null);
                        StatisticFacade.logOperation("ZalteroSign_ApplyAll", ESignSession.getInstance().getSubscriptionStatus());
                    }
                } else if (bean.type == 703) {
                    pendingToolItem.toolItem.setSelected(false);
                    StatisticFacade.logOperation("ZalteroSign_RequestSignatures", ESignSession.getInstance().getSubscriptionStatus());
                    showProcessing();
                    // The copy in the cache folder keeps the open document's file name.
                    requestFilePath = StoragePaths.getCachePath() + File.separator
                            + FileUtils2.getFileName(extensionsManager.getPDFViewCtrl().getFilePath());
                    try {
                        AppManager.getInstance().getReadManager().getCurrentDocument().getDoc().saveAs(requestFilePath, 0);
                    } catch (PDFException e) {
                        ToastUtil.show(FmResource.getString(R.string.fx_save_file_failed));
                        dismissProgressDialog();
                        return;
                    }
                    File file = new File(requestFilePath);
                    // 25 MB upload limit
                    if (file.length() > 26214400L) {
                        ToastUtil.show(String.format(FmResource.getString(R.string.convert_msg_limit_filesize), Integer.valueOf(25)));
                        dismissProgressDialog();
                        return;
                    } else if (!AppZalteroAccount.getInstance().isLoggedIn(true)) {
                        AppZalteroAccount.getInstance().startLogin();
                        dismissProgressDialog();
                        return;
                    } else if (canRequestSignature()) {
                        requestSignature(file);
                        return;
                    } else {
                        // Error 1 is shown when stamps are already placed and error 2 when the
                        // document is refused for another reason.
                        showSignatureError(SignatureManager.getInstance().hasSignatures() ? 1 : 2);
                        dismissProgressDialog();
                        return;
                    }
                } else if (bean.type == 704) {
                    pendingToolItem.toolItem.setSelected(false);
                    StatisticFacade.logOperation("ZalteroSign_AgreementStatus", ESignSession.getInstance().getSubscriptionStatus());
                    showDocumentStatus();

                } else if (bean.type == 705) {
                    pendingToolItem.toolItem.setSelected(false);
                    ShowAccountMenu(bean);
                }
            } else if (extensionsManager.getCurrentToolHandler() == ESignToolHandler.this) {
                extensionsManager.setCurrentToolHandler(null);
                pendingToolItem = null;
            } else {
                pendingToolItem = null;
            }
        }

        @Override
        public com.zaltero.uiextensions.controls.propertybar.IPropertyBar getPropertyBar() {
            // These tools have no property bar, default property, settings or color.
            return null;
        }

        @Override
        public ToolProperty getDefaultProperty(int toolType) {
            return null;
        }

        @Override
        public void showSettings(ToolItemBean toolItemBean, com.zaltero.uiextensions.controls.propertybar.IPropertyBar.PropertyChangeListener propertyBarListener) {

        }

        @Override
        public int getToolColor(int type) {
            return 0;
        }

        /**
         * Types outside 700 to 705 get no icon (0).
         */
        @Override
        public int getToolIcon(int type) {
            if (700 == type) {
                return R.drawable.esign_tool_create;
            } else if (701 == type) {
                return R.drawable.esign_tool_manager;
            } else if (702 == type) {
                return R.drawable.esign_tool_apply_all;
            } else if (703 == type) {
                return R.drawable.esign_tool_request;
            } else if (704 == type) {
                return R.drawable.esign_tool_doc_status;
            } else if (705 == type) {
                return R.drawable.esign_account_switch;
            }
            return 0;
        }

        /**
         * Types outside 700 to 705 get an empty title.
         */
        @Override
        public String getToolTitle(int type) {
            if (700 == type) {
                return AppResource.getString(ESignToolHandler.this.context, R.string.esign_create_title);
            } else if (701 == type) {
                return AppResource.getString(ESignToolHandler.this.context, R.string.esign_manage_title);
            } else if (702 == type) {
                return AppResource.getString(ESignToolHandler.this.context, R.string.esign_apply_all_title);
            } else if (703 == type) {
                return AppResource.getString(ESignToolHandler.this.context, R.string.esign_request_title);
            } else if (704 == type) {
                return AppResource.getString(ESignToolHandler.this.context, R.string.esign_document_status_title);
            } else if (705 == type) {
                return AppResource.getString(ESignToolHandler.this.context, R.string.esign_switch_account_title);
            }
            return "";
        }
    }

}
