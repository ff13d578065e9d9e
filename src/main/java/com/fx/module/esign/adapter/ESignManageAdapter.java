/*
 * Drives the signature management list, where each row's overflow button opens one shared sheet
 * menu to set the default cloud signature, edit or delete that entry. The adapter keeps the menu,
 * the row it was opened for and a pending re-anchor flag. showMenuDelayed and restoreMenu use
 * these to reposition the menu after layout changes. Rows load missing bitmaps through
 * EsignBitmapTask. performSetDefault saves the default through SignApiClient, moves the pageIndex
 * 1 mark between items and persists it via EsignDao.
 */
package com.fx.module.esign.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.display.ScreenUtils;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.browser.adapter.viewholder.SuperViewHolder;
import com.zaltero.uiextensions.controls.dialog.UITextEditDialog;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.ISheetMenu;
import com.zaltero.uiextensions.controls.dialog.sheetmenu.UISheetMenu;
import com.zaltero.uiextensions.modules.panel.bean.BaseBean;
import com.zaltero.uiextensions.utils.AppDevice;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;
import com.fx.data.ResultCallback;
import com.fx.module.esign.EsignBitmapTask;
import com.fx.module.esign.EsignDao;
import com.fx.module.esign.ESignManageDialog;
import com.fx.module.esign.api.SignApiClient;
import com.fx.module.esign.model.SignatureData;
import com.fx.util.res.FmResource;

public class ESignManageAdapter extends BaseSignatureAdapter {

    /**
     * Owning dialog; it supplies the layout manager and receives the needs-refresh flag after
     * changes.
     */
    final ESignManageDialog signManager;
    private final UIExtensionsManager uiManager;
    /**
     * Adapter position of the row whose menu is open; the menu's dismiss listener sets it to -1.
     */
    private int position;
    /**
     * Built lazily on the first overflow tap and reused for every row until release() drops it.
     */
    private ISheetMenu sheetMenu;
    /**
     * Set when the menu's row was off-screen and a scroll was requested; restoreMenu consumes it
     * once.
     */
    private boolean menuPending = false;
    /**
     * Shared delete confirmation, created lazily by MenuItemClickListener and reconfigured on each
     * use.
     */
    UITextEditDialog deleteDialog;

    public ESignManageAdapter(Context context, ESignManageDialog signManager, UIExtensionsManager uiManager) {
        super(context);
        this.signManager = signManager;
        this.uiManager = uiManager;
    }

    final void dismissMenu() {
        if (sheetMenu != null && sheetMenu.isShowing()) {
            sheetMenu.dismiss();
        }
    }

    private void notifyItemAt(final int index) {
        // Posted to the UI thread because performSetDefault calls this from its task, which may
        // run in the background.
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(index);
            }
        });
    }

    private void showMenuAt(View anchorView) {
        // Builds the rectangle the sheet menu is anchored to from the view's visible bounds and
        // position.
        Rect rect = new Rect();
        anchorView.getGlobalVisibleRect(rect);
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // On ChromeOS the rectangle is rebuilt relative to the root view's screen position.
        // Elsewhere the window-relative visible rect is shifted by the window's screen offset.
        // Example: an anchor at screen (100, 500) and window (100, 450) is shifted by (0, 50).
        if (AppDevice.isChromeOs(uiManager.getAttachedActivity())) {
            uiManager.getRootView().getLocationOnScreen(location);
            left -= location[0];
            top -= location[1];
            rect.set(left, top, left + rect.width(), top + rect.height());
        } else {
            anchorView.getLocationInWindow(location);
            rect.offset(left - location[0], top - location[1]);
        }
        sheetMenu.show(uiManager.getRootView(), rect);
    }

    final void performSetDefault(final int itemPosition, final SignatureData data, final Event.Callback resultCallback) {
        // The progress indicator is dismissed at the end of the task, after the result callback.
        showProgress();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Set first, so the refresh request stands whether or not the saves below succeed.
                signManager.setNeedsRefresh(true);
                SignApiClient.hasDefaultSignature(true);
                SignApiClient.hasDefaultSignature(false);
                // success keeps the result of the last save that ran. That is the initials save
                // when both images exist, the signature save when only that exists, and false when
                // neither does.
                boolean success = false;
                if (data.signImage != null) {
                    success = SignApiClient.saveDefaultSignature(true, data.signImage.name);
                }
                if (data.initialsImage != null) {
                    success = SignApiClient.saveDefaultSignature(false, data.initialsImage.name);
                }
                //mark cloud signature
                if (success) {
                    //1. clear mark
                    for (int i = 0; i < items.size(); i++) {
                        SignatureData temp = items.get(i);
                        // Only the first item with pageIndex 1 is cleared, both in memory and in
                        // the EsignDao record keyed by createdTime; the loop then stops.
                        if (temp.pageIndex == 1) {
                            temp.pageIndex = 0;
                            EsignDao.updateCloudState(temp.createdTime, 0);
                            notifyItemAt(i);
                            break;
                        }
                    }
                    //2. mark data
                    data.pageIndex = 1;
                    //3. runs notify, update icon display immediately
                    EsignDao.updateCloudState(data.createdTime, 1);
                    // itemPosition is the row captured when the menu opened; notifyItemAt posts
                    // the redraw so the cloud badge moves.
                    notifyItemAt(itemPosition);
                }
                // Called with a null event on the thread running the task, whether or not the save
                // succeeded.
                if (resultCallback != null) {
                    resultCallback.result(null, success);
                }
                dismissProgress();
            }
        };
        // On the main thread the work goes to the background; from any other thread it runs
        // synchronously in the caller's thread.
        if (AppManager.getInstance().getMainHandler().isMainThread()) {
            AppManager.getInstance().getMainHandler().runInBackground(task);
        } else {
            task.run();
        }
    }

    public void showMenuDelayed() {
        // Acts only while the menu is open; after 300 ms it is re-anchored to the current view
        // positions.
        if (sheetMenu != null && sheetMenu.isShowing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Large screens anchor to the row's overflow icon; other screens anchor to the
                    // root view.
                    if (ScreenUtils.isLargeScreen()) {
                        View itemView = getLayoutManager().findViewByPosition(position);
                        if (itemView != null) {
                            View anchor = itemView.findViewById(R.id.esign_manage_item_more_iv);
                            showMenuAt(anchor);
                        } else {
                            // The row is not laid out, so the flag is set and the list scrolls one
                            // past it, clamped to the last index. Example: position 9 of 10 items
                            // scrolls to min(9, 10) = 9. restoreMenu then shows the menu.
                            menuPending = true;
                            int nextTarget = Math.min(getItemCount() - 1, position + 1);
                            getLayoutManager().scrollToPosition(nextTarget);
                        }
                    } else {
                        showMenuAt(uiManager.getRootView());
                    }
                }
            }, 300);
        }
    }

    public void restoreMenu(LinearLayoutManager layoutManager) {
        // Acts once per pending flag. If the row is still not laid out, the menu is closed.
        if (position != -1 && menuPending) {
            menuPending = false;
            View itemView = layoutManager.findViewByPosition(position);
            if (itemView != null) {
                View anchorView = itemView.findViewById(R.id.esign_manage_item_more_iv);
                showMenuAt(anchorView);
            } else {
                dismissMenu();
            }
        }
    }

    public void release() {
        dismissMenu();
        sheetMenu = null;
    }

    @Override
    LinearLayoutManager getLayoutManager() {
        return signManager.getLayoutManager();
    }

    @NonNull
    @Override
    public SuperViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.esign_manage_signatures_item,
                parent,
                false);
        return new ManageViewHolder(view);
    }

    class ManageViewHolder extends SuperViewHolder {

        // outer adapter, reached by the menu listeners
        final ESignManageAdapter adapter = ESignManageAdapter.this;

        private final ImageView fullNameIv;
        private final ImageView initialsIv;
        private final ImageView cloudIv;
        private final ImageView moreIv;

        public ManageViewHolder(@NonNull final View itemView) {
            super(itemView);
            fullNameIv = itemView.findViewById(R.id.esign_manage_item_fullname_iv);
            initialsIv = itemView.findViewById(R.id.esign_manage_item_initials_iv);
            cloudIv = itemView.findViewById(R.id.esign_manage_item_cloud_iv);
            moreIv = itemView.findViewById(R.id.esign_manage_item_more_iv);
            moreIv.setOnClickListener(this);
        }

        @Override
        public void bind(BaseBean item, final int position) {
            final SignatureData data = (SignatureData) item;
            // The cloud badge appears only for the item marked as default with pageIndex 1.
            cloudIv.setVisibility(data.pageIndex == 1 ? View.VISIBLE : View.GONE);
            moreIv.setColorFilter(FmResource.getColor(R.color.ui_color_6E6E6E));

            // A loaded signature bitmap is shown. An initials-only entry clears the full-name
            // image, shows its initials and returns. Otherwise a bitmap load is queued, unless
            // hasSigned is set.
            if (data.signImage != null && data.signImage.bitmap != null) {
                fullNameIv.setImageBitmap(data.signImage.bitmap);
            } else if (data.signImage == null &&
                    (data.initialsImage != null && data.initialsImage.bitmap != null)) {
                fullNameIv.setImageBitmap(null);
                initialsIv.setVisibility(View.VISIBLE);
                initialsIv.setImageBitmap(data.initialsImage.bitmap);
                return;
            } else {
                if (data.hasSigned) {
                    return;
                }
                EsignBitmapTask newTask = new EsignBitmapTask(data, new ResultCallback<EsignBitmapTask, SignatureData, Bitmap[]>() {
                    @Override
                    public void onResult(boolean isSuccess, EsignBitmapTask task, SignatureData data2, Bitmap[] resultData) {
                        if (isSuccess) {
                            int boundPosition = getAdapterPosition();
                            // bound guards against a recycled holder: it is true only while this
                            // holder still shows the same SignatureData object.
                            boolean bound = boundPosition != -1 && items.get(boundPosition) == data2;
                            // 签名
                            if (resultData[0] != null) {
                                // The replaced bitmap is recycled first, unless it is already
                                // recycled.
                                if (data2.signImage.bitmap != null && !data2.signImage.bitmap.isRecycled()) {
                                    data2.signImage.bitmap.recycle();
                                }
                                data2.signImage.bitmap = resultData[0];
                                if (bound) {
                                    fullNameIv.setImageBitmap(resultData[0]);
                                    fullNameIv.invalidate();
                                }
                            }
                            // 首字母
                            if (resultData[1] != null) {
                                if (data2.initialsImage.bitmap != null && !data2.initialsImage.bitmap.isRecycled()) {
                                    data2.initialsImage.bitmap.recycle();
                                }
                                data2.initialsImage.bitmap = resultData[1];
                                if (bound) {
                                    initialsIv.setVisibility(View.VISIBLE);
                                    initialsIv.setImageBitmap(resultData[1]);
                                    initialsIv.invalidate();
                                }
                            } else if (bound) {
                                // A load without an initials bitmap hides the initials view but
                                // keeps its space.
                                initialsIv.setVisibility(View.INVISIBLE);
                            }
                            updateCache(data2, true);
                            removeTask(task);
                        }
                    }
                });
                enqueueTask(newTask);
            }
            // 首字母
            if (data.initialsImage != null) {
                // The initials view shows the current bitmap, which may be null until a queued
                // load completes, or is hidden but keeps its space.
                initialsIv.setVisibility(View.VISIBLE);
                initialsIv.setImageBitmap(data.initialsImage.bitmap);
            } else {
                initialsIv.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onClick(View v) {
            v.getId();
            int position = getAdapterPosition();
            if (position == -1) {
                return;
            }
            // Recorded so showMenuDelayed and restoreMenu can find this row's overflow icon again.
            ESignManageAdapter.this.position = position;
            final SignatureData data = items.get(position);
            // The menu and its items are created once; 17, 14 and 4 are the item ids
            // MenuItemClickListener dispatches on.
            if (sheetMenu == null) {
                sheetMenu = UISheetMenu.newInstance((FragmentActivity) uiManager.getAttachedActivity());
                if (AppDisplay.isPad()) {
                    sheetMenu.setWidth(AppResource.getDimensionPixelSize(
                            getContext(),
                            R.dimen.ux_pad_more_menu_width));
                }
                sheetMenu.addSheetItem(17);
                sheetMenu.addSheetItem(14);
                sheetMenu.addSheetItem(4);
            }
            // Both listeners are replaced on every tap, so the shared menu acts on the row just
            // tapped.
            sheetMenu.setSheetItemClickListener(new MenuItemClickListener(this, position, data));
            sheetMenu.setOnSheetDismissListener(new ISheetMenu.OnSheetDismissListener() {
                @Override
                public void onDismiss(ISheetMenu menu) {
                    ESignManageAdapter.this.position = -1;
                }
            });
            showMenuAt(v);
        }
    }
}
