/*
 * Lets the user pick an online signature or initials image and hand it to a listener. Each time
 * the dialog is shown, it raises a progress dialog and fetches the default full signature and
 * default initials on a background thread. Each base64 value is decoded into a bitmap scaled to
 * thumbnail height, and the resulting list of zero, one or two entries is posted back to the UI
 * thread. The right button reports the adapter's selected item and dismisses; the delete icon
 * checks in the background before removing the selected entry. View and progress-dialog changes
 * are posted through the main handler's runOnUiThread, so the worker thread can call those
 * helpers.
 */
package com.fx.module.esign;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.toolbar.BaseBar;
import com.zaltero.uiextensions.theme.ThemeUtil;
import com.zaltero.uiextensions.utils.AppResource;
import com.fx.app.AppManager;
import com.fx.app.ui.AppActivity;
import com.fx.module.esign.adapter.ESignOnlineAdapter;
import com.fx.module.esign.api.SignApiClient;
import com.fx.module.esign.model.FileRef;
import com.fx.module.esign.model.NamePair;
import com.fx.module.esign.model.SignatureData;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ESignOnlineDialog extends UIMatchDialog {
    public ESignOnlineDialog(Context context) {
        super(context);
        setStyle();
        initView();
        // Fetching runs on every show, not once at construction, so reopening the dialog rebuilds
        // the list.
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                showProgressDialog();
                // The fetch runs through runInBackground; the view changes it triggers go through
                // updateListView and dismissProgressDialog, which post back to the UI thread.
                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        List<SignatureData> dataList = new ArrayList<>();
                        //在线签名
                        NamePair data = SignApiClient.generateSignatureFromDefault(true);
                        if (data != null) {
                            // Full-signature entry: page index 1, page count 4 and hasInitials
                            // true. signImage.name keeps the raw base64 string, while the decoded
                            // bitmap is replaced by its thumbnail.
                            SignatureData signatureDataTem = new SignatureData();
                            signatureDataTem.pageIndex = 1;
                            signatureDataTem.createdTime = System.currentTimeMillis();
                            signatureDataTem.pageCount = 4;
                            signatureDataTem.hasInitials = true;
                            SignatureData.SignImage signImage = new SignatureData.SignImage();
                            Bitmap signBitmap = EsignBitmapUtils.base64ToBitmap(data.value);
                            signImage.name = data.value;
                            signatureDataTem.signImage = signImage;
                            signatureDataTem.signImage.bitmap = scaleThumbnail(signBitmap);
                            dataList.add(signatureDataTem);
                            // Selected unconditionally, so when both fetches succeed the full
                            // signature is the default choice.
                            adapter.setSelectedItem(signatureDataTem);
                        }
                        //默认缩写
                        data = SignApiClient.generateSignatureFromDefault(false);
                        if (data != null) {
                            // The initials entry is a separate SignatureData with initialsImage
                            // set instead of signImage, and hasInitials is left unset here.
                            SignatureData signatureDataTem = new SignatureData();
                            signatureDataTem.pageIndex = 1;
                            signatureDataTem.createdTime = System.currentTimeMillis();
                            signatureDataTem.pageCount = 4;
                            SignatureData.SignImage signInitialsImage = new SignatureData.SignImage();
                            Bitmap InitialsBitmap = EsignBitmapUtils.base64ToBitmap(data.value);
                            signInitialsImage.name = data.value;
                            signatureDataTem.initialsImage = signInitialsImage;
                            signatureDataTem.initialsImage.bitmap = scaleThumbnail(InitialsBitmap);
                            dataList.add(signatureDataTem);
                            // Initials are flagged and selected only when the adapter has no
                            // selection yet, as on a first load where the full-signature fetch
                            // returned null.
                            if (adapter.getSelectedItem() == null) {
                                signatureDataTem.hasInitials = true;
                                adapter.setSelectedItem(signatureDataTem);
                            }
                        }
                        // When both fetches return null, dataList is empty and the dialog switches
                        // to its empty state.
                        updateListView(dataList);
                        dismissProgressDialog();
                    }
                });
            }
        });
    }

    private RecyclerView signatureList;
    private ProgressDialog progressDialog;

    /**
     * Set by the caller before the right button is pressed; with no listener, pressing it just
     * forwards to the dialog listener and closes.
     */
    void setOnSignatureSelectListener(OnSignatureSelectListener listener) {
        this.listener = listener;
    }

    private OnSignatureSelectListener listener;

    /**
     * Receives the adapter's selected item when the right button is pressed, before the dialog is
     * dismissed.
     */
    interface OnSignatureSelectListener {
        void onSelect(SignatureData data);
    }

    private LinearLayout deleteLayout;
    private LinearLayout emptyLayout;
    private ImageView deleteButton;
    private ESignOnlineAdapter adapter;

    private void setStyle() {
        setBackButtonStyle(0);
        setRightButtonVisible(View.VISIBLE);
        setBackButtonText(AppResource.getString(mContext, R.string.fx_string_cancel));
        setRightButtonText(AppResource.getString(mContext, R.string.esign_download_title));
        setTitle(AppResource.getString(mContext, R.string.esign_create_download_online_title));
        setTitlePosition(BaseBar.TB_Position.Position_CENTER);
        setStyle(1);
        // The right text item's click listener is replaced directly, so the selection listener
        // runs first, then any MatchDialog listener's onTitleRightButtonClick, then the dialog
        // closes.
        mRightTextItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelect(adapter.getSelectedItem());
                }
                if (mDialogListener != null) {
                    mDialogListener.onTitleRightButtonClick();
                }
                dismiss();
            }
        });
    }

    /**
     * With no entries, the placeholder shows, the list and delete row hide and the right button is
     * disabled; the adapter's items stay as they were. Otherwise the adapter receives the list and
     * is told to redraw.
     */
    private void updateListView(final List<SignatureData> signatureDataList) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (signatureDataList == null || signatureDataList.size() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.GONE);
                    signatureList.setVisibility(View.GONE);
                    setRightButtonEnable(false);
                } else {
                    emptyLayout.setVisibility(View.GONE);
                    signatureList.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.VISIBLE);
                    setRightButtonEnable(true);
                    adapter.setItems(signatureDataList);
                    adapter.notifyUpdateData();
                }
            }
        });
    }

    /**
     * Posted to the UI thread so the background task can call it; it does nothing when no progress
     * dialog exists or it is already closed.
     */
    private void dismissProgressDialog() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    private void initView() {
        final View contentView = View.inflate(mContext, R.layout.esign_online_signatures_layout, null);
        signatureList = (RecyclerView) contentView.findViewById(R.id.esign_online_list_view);
        signatureList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        signatureList.setItemAnimator(new DefaultItemAnimator());
        adapter = new ESignOnlineAdapter(mContext);
        signatureList.setAdapter(adapter);
        emptyLayout = (LinearLayout) contentView.findViewById(R.id.esign_online_empty_ll);
        deleteLayout = (LinearLayout) contentView.findViewById(R.id.esign_online_delete_ll);
        deleteButton = (ImageView) contentView.findViewById(R.id.esign_online_delete_iv);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // Read on the background thread; a non-null signImage marks the entry as a
                        // full signature, and that flag is what hasDefaultSignature receives.
                        final SignatureData selected = adapter.getSelectedItem();
                        final boolean hasDefault = SignApiClient.hasDefaultSignature(selected.signImage != null);
                        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When the check returns true, the entry is removed locally; if
                                // the list is then empty it gets the same empty state as
                                // updateListView.
                                if (hasDefault) {
                                    adapter.removeItem(selected);
                                    if (adapter.getItems().size() == 0) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                        deleteLayout.setVisibility(View.GONE);
                                        signatureList.setVisibility(View.GONE);
                                        setRightButtonEnable(false);
                                    }
                                } else {
                                    // Otherwise the session's signature info is looked up.
                                    FileRef ref = ESignSession.getInstance().getSignatureInfo();
                                    if (ref != null) {
                                        ((ToastUtil) null).show(ref.path);
                                    }
                                }
                            }
                        });
                        // Posted separately from the UI update above, from the background thread,
                        // whatever the check returned.
                        dismissProgressDialog();
                    }
                });
            }
        });
        // Tints the delete icon with the theme's primary icon color.
        ThemeUtil.setTintList(deleteButton, ThemeUtil.getPrimaryIconColor(AppManager.getInstance().getContext()));
        setContentView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * A new progress dialog is built only when none is showing, so a second call while one is
     * visible reuses it. The user cannot cancel it.
     */
    private void showProgressDialog() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    AppActivity activity = AppManager.getInstance().getActivity();
                    progressDialog = DialogFactory.createProgressDialog(activity);
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Scales uniformly so the height equals the ux_thumbnail_height dimension. For example, a
     * 600×300 bitmap with a 100 px base gives scale 100/300 ≈ 0.333 and a 200×100 result; null
     * input returns null.
     */
    Bitmap scaleThumbnail(Bitmap thumb) {
        if (thumb == null) {
            return null;
        }
        Context context = AppManager.getInstance().getContext();
        int dyThumbBase = AppResource.getDimensionPixelSize(context, R.dimen.ux_thumbnail_height);
        int dyThumb = thumb.getHeight();
        int dxThumb = thumb.getWidth();
        float scale = dyThumbBase / (float) dyThumb;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap bitmap = Bitmap.createBitmap(thumb, 0, 0, dxThumb, dyThumb, matrix, true);
        // Bitmap.createBitmap can return the source itself when nothing changes, such as at scale
        // 1, so the source is recycled only when a distinct bitmap was made; callers must not
        // reuse the argument afterwards.
        if (bitmap != thumb) {
            thumb.recycle();
        }
        return bitmap;
    }

}
