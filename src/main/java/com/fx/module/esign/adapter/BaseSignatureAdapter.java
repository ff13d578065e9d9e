/*
 * Holds the signature list shared by the signature adapters. It bounds both the background bitmap
 * tasks and the set of items whose bitmaps stay in memory, and it handles deletion, with an
 * optional background check first. Subclasses supply the layout manager, which the visibility test
 * uses to pick which pending task to drop. removeWithConfirm either deletes at once or runs
 * verifyThenCallback on a worker thread; ConfirmCallback then posts the result back to the UI
 * thread, where ConfirmRunnable deletes the item or shows a status dialog.
 */
package com.fx.module.esign.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.browser.adapter.SuperAdapter;
import com.zaltero.uiextensions.controls.dialog.UITextEditDialog;
import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;
import com.fx.module.esign.ESignSession;
import com.fx.module.esign.EsignBitmapTask;
import com.fx.module.esign.EsignDao;
import com.fx.module.esign.SignatureManager;
import com.fx.module.esign.api.SignApiClient;
import com.fx.module.esign.model.FileRef;
import com.fx.module.esign.model.SignatureData;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.util.res.FmResource;

import java.util.ArrayList;
import java.util.List;

abstract class BaseSignatureAdapter extends SuperAdapter<SignatureData> {
    /**
     * Replaced wholesale by setItems, which does not notify, so callers must trigger a rebind
     * themselves.
     */
    List<SignatureData> items = new ArrayList<>();
    private UITextEditDialog textEditDialog;
    private ProgressDialog progressDialog;
    /**
     * Ordered oldest first, because updateCache evicts from index 0 when the cap is reached.
     */
    private final ArrayList<SignatureData> loadedItems = new ArrayList<>();
    /**
     * Guarded by synchronizing on the list itself, since enqueueTask and removeTask may run on
     * different threads.
     */
    private final ArrayList<EsignBitmapTask> tasks = new ArrayList<>();

    public BaseSignatureAdapter(Context context) {
        super(context);
    }

    /**
     * Runs on a background thread while the progress dialog is shown. A present sign image is
     * checked with hasDefaultSignature(true), and a present initials image is ANDed with
     * hasDefaultSignature(false). For example, with both images present, true then false gives
     * false.
     */
    private void verifyThenCallback(final SignatureData item, final Event.Callback resultCallback) {
        showProgress();
        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                boolean ret = false;
                if (item.signImage != null) {
                    ret = SignApiClient.hasDefaultSignature(true);
                }
                if (item.initialsImage != null) {
                    ret = ret && SignApiClient.hasDefaultSignature(false);
                }
                if (resultCallback != null) {
                    // The callback runs on the worker thread, before the dialog is dismissed, so
                    // UI work must be posted back to the main thread, as ConfirmCallback does.
                    resultCallback.result(null, ret);
                }
                dismissProgress();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void enqueueTask(EsignBitmapTask task) {
        synchronized (tasks) {
            // at most 30 pending tasks: drop one whose item is off screen, else the oldest
            if (tasks.size() >= 30) {
                EsignBitmapTask oldTask = null;
                for (EsignBitmapTask oldTask2 : tasks) {
                    if (!isItemVisible(oldTask2.getSignature())) {
                        oldTask = oldTask2;
                        break;
                    }
                }
                if (oldTask == null) {
                    oldTask = tasks.get(0);
                }
                // The evicted task leaves both the task server and the local list, and its
                // signature's hasSigned flag is cleared. Example: with 30 pending tasks and the
                // first off-screen one at index 3, that task is dropped; if every task's item is
                // visible, index 0 is dropped.
                AppManager.getInstance().getReadManager().getTaskServer().removeTask(oldTask);
                tasks.remove(oldTask);
                oldTask.getSignature().hasSigned = false;
            }
            tasks.add(task);
            AppManager.getInstance().getReadManager().getTaskServer().addTask(task);
        }
    }

    /**
     * Posts to the UI thread, so it may be called from the worker in verifyThenCallback.
     */
    void dismissProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    @Override
    public SignatureData getDataItem(int position) {
        return items.get(position);
    }

    public List<SignatureData> getItems() {
        return items;
    }

    @Override
    public void notifyUpdateData() {
        notifyDataSetChanged();
    }

    /**
     * Matches on createdTime. The old item's cached bitmaps are released before the new one takes
     * the same index, so positions stay stable and only that row is refreshed. An unseen
     * createdTime appends the item and rebinds everything.
     */
    public void updateItem(SignatureData signature) {
        // replace the item with the same creation time, otherwise append
        for (int i = 0; i < items.size(); i++) {
            SignatureData item = items.get(i);
            if (item.createdTime == signature.createdTime) {
                items.remove(item);
                updateCache(item, false);
                items.add(i, signature);
                notifyItemChanged(i);
                return;
            }
        }
        items.add(signature);
        notifyUpdateData();
    }

    /**
     * Returns false when there is no layout manager. Both visible ends count as visible, and the
     * match uses indexOf on the current list.
     */
    boolean isItemVisible(SignatureData signature) {
        if (getLayoutManager() == null) return false;
        int position = items.indexOf(signature);
        return position >= getLayoutManager().findFirstVisibleItemPosition() && position <= getLayoutManager().findLastVisibleItemPosition();
    }

    /**
     * The background check is used only when needCheck is set and pageIndex is 1; every other case
     * deletes immediately.
     */
    void removeWithConfirm(boolean needCheck, int position, SignatureData signature) {
        if (needCheck && signature.pageIndex == 1) {
            verifyThenCallback(signature, new ConfirmCallback(this, position, signature));
        } else {
            deleteItemAt(position, signature);
        }
    }

    /**
     * Removes the item from the list, releases its cached bitmaps, deletes it through EsignDao,
     * then hands it to SignatureManager.addSigner. The position must still be the item's index
     * when this runs, since notifyItemRemoved uses it as given.
     */
    void deleteItemAt(final int position, final SignatureData signature) {
        items.remove(signature);
        updateCache(signature, false);
        EsignDao.deleteSignature(signature);
        notifyItemRemoved(position);
        SignatureManager.getInstance().addSigner(signature);
    }

    /**
     * Only drops the task from the local list; it does not touch the task server.
     */
    void removeTask(EsignBitmapTask task) {
        synchronized (tasks) {
            tasks.remove(task);
        }
    }

    /** Rebinds the rows, so that they take the current theme. */
    public void updateTheme() {
        notifyDataSetChanged();
    }

    /** Appends a newly created signature to the list. */
    public void addItem(SignatureData data) {
        items.add(data);
        notifyItemInserted(items.size() - 1);
    }

    public void setItems(List<SignatureData> items) {
        this.items = items;
    }

    /**
     * Posts to the UI thread and creates a new non-cancelable dialog only when none is showing, so
     * repeated calls do not stack dialogs.
     */
    void showProgress() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = DialogFactory.createProgressDialog(AppManager.getInstance().getActivity());
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setMessage(AppManager.getInstance().getContext().getString(R.string.fm_processing));
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Style 0 shows the in-use warning, 1 upload success and 2 upload failed. Any other value,
     * such as the 100 sent by ConfirmRunnable, shows a warning whose text is the session's
     * signature-info path, or an unknown-error string when that is null. The dialog is created
     * once and reused, and it must be shown on the UI thread.
     */
    void showStatusDialog(int style) {
        if (textEditDialog == null) {
            textEditDialog = new UITextEditDialog(AppManager.getInstance().getActivity(), 0);
            textEditDialog.getCancelButton().setVisibility(View.GONE);
        }
        if (style == 0) {
            textEditDialog.setTitle(FmResource.getString(R.string.fx_string_warning));
            textEditDialog.getPromptTextView().setText(FmResource.getString(R.string.esign_is_in_use_tips));
        } else if (style == 1) {
            textEditDialog.setTitle(FmResource.getString(R.string.cloud_toolbar_more_upload));
            textEditDialog.getPromptTextView().setText(FmResource.getString(R.string.esign_upload_success));
        } else if (style == 2) {
            textEditDialog.setTitle(FmResource.getString(R.string.cloud_toolbar_more_upload));
            textEditDialog.getPromptTextView().setText(FmResource.getString(R.string.esign_upload_failed));
        } else {
            textEditDialog.setTitle(FmResource.getString(R.string.fx_string_warning));
            FileRef fileRef = ESignSession.getInstance().getSignatureInfo();
            String errorMsg = fileRef != null ? fileRef.path : FmResource.getString(R.string.esign_unknown_error_occurred);
            textEditDialog.getPromptTextView().setText(errorMsg);
        }
        textEditDialog.getOKButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textEditDialog.dismiss();
            }
        });
        textEditDialog.show();
    }

    /**
     * With add set, the signature is recorded as loaded and duplicates are ignored. Otherwise the
     * signature is removed and its bitmaps are nulled, but only if it was tracked. Example: with
     * 30 tracked, adding a 31st nulls both bitmaps of entry 0, drops that entry, then appends the
     * new one.
     */
    void updateCache(SignatureData signature, boolean add) {
        if (add) {
            if (loadedItems.contains(signature)) return;
            // keep at most 30 loaded items; release the bitmaps of the oldest
            if (loadedItems.size() >= 30) {
                SignatureData oldData = loadedItems.get(0);
                if (oldData.signImage != null) {
                    oldData.signImage.bitmap = null;
                }
                if (oldData.initialsImage != null) {
                    oldData.initialsImage.bitmap = null;
                }
                loadedItems.remove(0);
            }
            loadedItems.add(signature);
        } else if (loadedItems.contains(signature)) {
            loadedItems.remove(signature);
            if (signature.signImage != null) {
                signature.signImage.bitmap = null;
            }
            if (signature.initialsImage != null) {
                signature.initialsImage.bitmap = null;
            }
        }
    }

    /**
     * May return null, which isItemVisible treats as no visible rows.
     */
    abstract LinearLayoutManager getLayoutManager();
}
