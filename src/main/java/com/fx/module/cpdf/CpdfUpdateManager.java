/*
 * Turns update and change notices for connected documents into on-screen prompts, and manages the
 * dialog shown when an open document's DRM status reports revocation. initialize must run before
 * the other methods, because it creates the notifier and registers the Back-key and
 * document-closed listeners. Update notices go to the theme manager's message box with an
 * UpdateChoiceCallback. Change notices are queued on the notifier, either at once or after
 * UserNameFetcher resolves the requester's name in the background. The fields overlayView,
 * downloader and promptSuppressed are shared with the helper classes of this package, which set
 * and clear them.
 */
package com.fx.module.cpdf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.document.DocumentViewer;
import app.util.AppCommonUtil;
import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.app.event.DocEventListener2;
import com.fx.data.AbstractResultCallback;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.dialog.DialogFactory;
import com.fx.util.res.FmResource;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CpdfUpdateManager {
    /**
     * When false, showUpdateNotification returns before reading its JSON, so no update prompt
     * appears.
     */
    private boolean enabled = true;
    /**
     * Created by initialize. handleChangeMessage, showDialog and UserNameDisplayTask use it
     * without a null check, so initialize must have run first.
     */
    MessageBoxManager notifier;
    /**
     * Set by UpdateChoiceCallback when the user ticks the suppress option and reset by the
     * document-closed listener, so suppression lasts until the current document closes.
     */
    boolean promptSuppressed;
    /**
     * Set together with overlayView by UpdateChoiceCallback when a download starts.
     * RemoveViewRunnable clears both, while the document-closed listener clears only overlayView.
     */
    DocumentViewer downloader;
    /**
     * The downloader's view laid over the content; Back is routed to the downloader only while
     * this view has a parent.
     */
    View overlayView;
    /**
     * Covers the content view behind the DRM dialog; it is created on first use and reused
     * afterwards.
     */
    private View blockerView;
    private ProgressDialog progressDialog;
    /**
     * Kept so that a repeated revocation check does not stack a second dialog while one is
     * showing, and so the button handlers can dismiss it.
     */
    private ConfirmDialog drmDialog;

    /**
     * Does nothing when the blocker was never created or is already detached, so the dismiss
     * listener can call it every time.
     */
    private void removeBlockerView() {
        if (blockerView != null && blockerView.getParent() != null) {
            ((ViewGroup) blockerView.getParent()).removeView(blockerView);
        }
    }

    /**
     * Adds the blocker at index 1 of the main frame's content view, sized to fill it, so it draws
     * over the child at index 0 and under any later children.
     */
    private void showBlockerView() {
        if (blockerView == null) {
            blockerView = new View(AppManager.getInstance().getContext());
            blockerView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
            blockerView.setBackgroundColor(Color.parseColor("#888f95"));
        }

        // Detaching first matters because addView throws if the view still has a parent, which
        // would happen if the dialog were shown again before the old blocker came off.
        if (blockerView.getParent() != null) {
            ((ViewGroup) blockerView.getParent()).removeView(blockerView);
        }
        AppManager.getInstance()
                .getReadManager()
                .getUiManager()
                .getMainFrame()
                .getContentView()
                .addView(blockerView, 1,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Registered by initialize; its only effect is to take over Back while a download overlay is
     * attached.
     */
    private ActivityListener activityListener = new ActivityListener.ActivityAdapter() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            super.onActivityResult(activity, requestCode, resultCode, data);

        }

        @Override
        public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
            // Back is consumed only when both references are set and the overlay is attached.
            // Returning true stops the activity from handling Back itself, and every other key
            // falls through to the adapter.
            if (keyCode == KeyEvent.KEYCODE_BACK && overlayView != null && downloader != null) {
                if (downloader != null) {
                    if (overlayView.getParent() != null) {
                        downloader.handleBack("");
                        return true;
                    }
                }
            }


            return super.onKeyDown(activity, keyCode, event);
        }
    };

    /**
     * Reports true whatever the read manager does; RemoveViewRunnable calls it after a successful
     * download.
     */
    final boolean openFile(String filePath) {
        AppManager.getInstance().getReadManager().openDocument(filePath);
        return true;
    }

    /** Drops the notices still queued and hides the one shown; the last poll found none. */
    public void clearMessages() {
        if (notifier != null) {
            notifier.clearMessages();
        }
    }

    /**
     * Null until initialize has run.
     */
    public MessageBoxManager getNotifier() {
        return notifier;
    }

    /**
     * Must be called before any message method, since the notifier is created here; a second call
     * creates a fresh notifier and registers the listeners again.
     */
    public void initialize() {
        notifier = new MessageBoxManager();

        AppManager.getInstance().getEventManager().addActivityListener(activityListener);
        AppManager.getInstance().getEventManager().addDocListener(new DocEventListener2.DocEventAdapter() {
            @Override
            public void onDocClosed(PDFDoc doc, int errCode) {
                promptSuppressed = false;
                if (overlayView != null) {
                    AppManager.getInstance().getReadManager().getUiManager().getMainFrame().getContentView()
                            .removeView(overlayView);
                    overlayView = null;
                }
            }
        });

    }

    /**
     * Posts to the UI thread because it may build and show a dialog. The dialog appears only for a
     * connected document whose DRM status is 6 and whose encryption dictionary enforces tracking,
     * which is why showDrmRevokedDialog gets true.
     */
    public void checkDrmRevoked() {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PDFDoc doc = AppManager.getInstance().getReadManager().getDocManager().getDoc();
                if (doc != null && AppManager.getInstance().getReadManager().isConnectedPdfDoc(doc)) {
                    try {
                        int ret = AppManager.getInstance().getReadManager().getDrmStatus(doc);
                        if (ret == 6) {
                            if (PdfNativeBridge.isConnectedPdfEnforced(doc)) {
                                showDrmRevokedDialog(true);
                            }
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds a one-button prompt from a notice JSON. Every field is optional and keeps its default
     * when absent or JSON null. A malformed field throws, which ends parsing of the later fields
     * while the values already read stay.
     */
    public void showUpdateNotification(JSONObject json) {
        if (!enabled) {
            return;
        }
        if (json == null) {
            return;
        }

        int serverType = 0;
        String message, allowMessage, suppressText, buttonText;
        allowMessage = "";
        String downloadUrl = "", userEmail = "", userName = "";
        try {
            if (!json.isNull("updateMessage")) {
                allowMessage = json.getString("updateMessage");
            }
            if (!json.isNull("fileLink")) {
                downloadUrl = json.getString("fileLink");
            }
            if (!json.isNull("ownerEmail")) {
                userEmail = json.getString("ownerEmail");

                // Only ownerEmail feeds the name; without it both strings stay empty and the
                // default message receives just "()".
                userName = AppCommonUtil.substringBeforeLast(userEmail, "@");
            }
            if (!json.isNull("serverType")) {
                serverType = json.getInt("serverType");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Suppression is checked after parsing and lasts until the next document close resets it.
        if (promptSuppressed) {
            return;
        }
        String title = FmResource.getString("", R.string.cpdf_update_notification);
        message = String.format(
                FmResource.getString("", R.string.cpdf_update_notification_prompt),
                userName + "(" + userEmail + ")");
        suppressText = FmResource.getString("", R.string.cpdf_dont_show_again);
        buttonText = FmResource.getString("", R.string.cpdf_update_notification_send_email);
        // A server-supplied updateMessage replaces the default text wholesale, owner name
        // included.
        if (!AppCommonUtil.isEmpty(allowMessage)) {
            message = allowMessage;
        }
        // The action stays 0 when fileLink is empty, whatever serverType says. With a link,
        // serverType 0 gives 1 and any other value gives 2; for example, a link with serverType 3
        // yields 2 and the download button title.
        int action = 0;//0:Email; 1:copy link,2:download file
        if (!AppCommonUtil.isEmpty(downloadUrl)) {
            if (serverType == 0) {
                action = 1;
                buttonText = FmResource.getString("", R.string.cpdf_update_notification_copy_link);
            } else {
                action = 2;
                buttonText = FmResource.getString("", R.string.cloud_download_title);
            }
        }
        // The box carries a single button, and UpdateChoiceCallback acts on any choice index of
        // zero or more rather than on which button was pressed.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(buttonText);

        AppManager.getInstance().getThemeManager().showMessageBox(
                false, title, message, suppressText, arrayList,
                new UpdateChoiceCallback(this, action, userEmail, downloadUrl));
    }

    /**
     * changeType and cDocID are required keys: a missing one throws JSONException, which is
     * printed. The other reads only check that their keys hold the right type. When the open
     * document's id equals cDocID the method returns early.
     */
    public void checkDocumentChange(JSONObject json) {
        try {
            if (!json.isNull("isDelivery")) {
                json.getInt("isDelivery");
            }
            json.getInt("changeType");
            if (!json.isNull("docName")) {
                json.getString("docName");
            }
            String cDocId = json.getString("cDocID");

            if (!json.isNull("typeContent")) {
                json.getJSONObject("typeContent").getString("requester");
            }

            if (AppManager.getInstance().getReadManager().getDocManager().getDoc() != null) {
                if (!AppCommonUtil.isEmpty(PdfNativeBridge.getDocumentId(
                        AppManager.getInstance().getReadManager().getDocManager().getDoc()))) {
                    if (PdfNativeBridge.getDocumentId(
                            AppManager.getInstance().getReadManager().getDocManager().getDoc()).equals(cDocId)) {
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a change notice into a queued message. changeType and docName are required, so a
     * missing one throws and the notice is dropped after printing; flag and fileLink default to 0
     * and empty. The requester comes from typeContent when present, otherwise from the top-level
     * requester and requesterID.
     */
    public void handleChangeMessage(JSONObject json) {
        if (json == null) {
            return;
        }

        try {
            if (!json.isNull("isDelivery")) {
                json.getInt("isDelivery");
            }
            int changeType = json.getInt("changeType");
            int flag = 0;
            if (!json.isNull("flag")) {
                flag = json.getInt("flag");
            }
            String docName = json.getString("docName");

            String fileLink = "";
            if (!json.isNull("fileLink")) {
                fileLink = json.getString("fileLink");
            }

            String userName = "";
            String userId = "";

            if (!json.isNull("typeContent")) {
                JSONObject contentJson = json.getJSONObject("typeContent");
                userName = contentJson.getString("requester");
                userId = contentJson.getString("requesterId");

            } else if (!json.isNull("requester")) {
                userName = json.getString("requester");
                userId = json.getString("requesterID");
            }

            // Without a requester id the name from the JSON is queued at once, so for example
            // changeType 3 queues notice type 103 immediately. With an id, UserNameFetcher looks
            // up the display name off the UI thread and posts the queueing back to the main
            // handler.
            if (AppCommonUtil.isEmpty(userId)) {
                notifier.queueFormattedMessage(mapServerType(changeType),
                                               userName, docName, flag, fileLink);
            } else {
                AppManager.getInstance().getMainHandler().runInBackground(
                        new UserNameFetcher(this, userId, changeType, docName, flag, fileLink));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // Maps a change type to its notice type; -1 for unsupported types.
    final int mapServerType(int changeType) {
        int noticeType = -1;
        // For example, changeType 6 gives 102, while changeType 5 matches no case and keeps -1.
        switch (changeType) {
            case 3:
                noticeType = 103;
                break;
            case 8:
                noticeType = 101;
                break;
            case 6:
                noticeType = 102;
                break;
        }
        return noticeType;
    }
    /**
     * Hands the dialog to the notifier's queue rather than showing it directly; the notifier must
     * exist, so initialize has to have run.
     */
    public void showDialog(
            boolean showSuppressButton, String title, String message, String suppressMessage,
            ArrayList<String> buttonTitles, AbstractResultCallback callback) {

        notifier.enqueueMessage(showSuppressButton, title, message, suppressMessage, buttonTitles, callback);
    }

    /**
     * Shows a retry-or-close dialog that a touch outside does not cancel, and does nothing if one
     * is already showing. The argument only picks the message text.
     */
    public void showDrmRevokedDialog(boolean enforcedTracking) {
        if (drmDialog != null && drmDialog.isShowing()) {
            return;
        }

        drmDialog = new ConfirmDialog(AppManager.getInstance().getActivity());
        drmDialog.getTitleView().setVisibility(View.GONE);
        drmDialog.setTitle(FmResource.getString("cpdf_drm_revoked_title", R.string.cpdf_drm_revoked_title));
        String errStr = enforcedTracking ? FmResource
                .getString("cpdf_drm_connection_err_enforced_tracking_tip",
                   R.string.cpdf_drm_connection_err_enforced_tracking_tip) : FmResource
                .getString("cpdf_drm_connection_err_tip", R.string.cpdf_drm_connection_err_tip);
        drmDialog.getMessageView().setText(errStr);
        drmDialog.getDialog().setCanceledOnTouchOutside(false);

        drmDialog.getOkButton().setText(FmResource.getString(
                "cpdf_drm_connection_err_retry", R.string.cpdf_drm_connection_err_retry));
        drmDialog.getCancelButton().setText(FmResource.getString(
                "cpdf_drm_connection_err_close_document", R.string.cpdf_drm_connection_err_close_document));
        drmDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Retry shows progress, fetches the server time on a background thread, then posts
                // back to the main handler to hide the progress. The dialog closes only when a
                // non-empty time came back and it is still showing; otherwise it stays up for
                // another try.
                showProgress();

                AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
                    @Override public void run() {
                        final String serverTime = CpdfHelper.fetchServerTime();

                        AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                            @Override public void run() {
                                dismissProgress();
                                if (!AppCommonUtil.isEmpty(serverTime) && drmDialog != null && drmDialog.isShowing()) {
                                    drmDialog.dismiss();
                                }
                            }
                        });
                    }
                });
            }
        });
        drmDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // A tap that the utility reports as a fast double click is ignored.
                if (AppCommonUtil.isFastDoubleClick()) {
                    return;
                }
                AppManager.getInstance().getReadManager().getDocManager().closeDoc();
                drmDialog.dismiss();
            }
        });
        // Back closes the document but returns false, so the key still reaches the dialog's
        // default handling.
        drmDialog.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    AppManager.getInstance().getReadManager().getDocManager().closeDoc();
                }
                return false;
            }
        });

        // The blocker comes off whenever this dialog is dismissed, whichever path caused it.
        drmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                removeBlockerView();
            }
        });


        // The blocker goes in before the dialog shows, so the document is already covered when the
        // dialog appears.
        showBlockerView();
        drmDialog.show();
    }

    /**
     * Does nothing while a progress dialog is showing; otherwise it creates a new one. The dialog
     * is not cancelable, so only dismissProgress removes it.
     */
    void showProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        progressDialog = DialogFactory
                .createProgressDialog(AppManager.getInstance().getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(false);
        progressDialog.setMessage(AppManager.getInstance().getContext()
                .getString(R.string.fm_processing));
        progressDialog.show();
    }

    /**
     * Dismisses the most recently created dialog, if any. The reference is kept, so a later call
     * dismisses it again.
     */
    void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
