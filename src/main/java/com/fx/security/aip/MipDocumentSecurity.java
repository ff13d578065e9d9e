/*
 * Runs sensitivity-label protection for the open PDF. It starts label, protect and unprotect flows
 * through a lazily built MipFlows, shows their status in one tagged progress dialog, and writes
 * encrypted or unprotected copies of the document. Encryption takes two passes. encryptToFile
 * registers the file info under its file id and has the native RMS extension write a first output
 * to a cache file. encryptDocumentToFile then embeds that file as the payload of a cover document
 * loaded from the bundled rms_wrapper asset. The protectedFiles map and the static requestCounter
 * are shared state, and encryptBuffer uses a handler from an entry registered earlier under the
 * same path.
 */
package com.fx.security.aip;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.WStringArray;
import com.zaltero.sdk.common.fxcrt.FileWriterCallback;
import com.zaltero.sdk.pdf.Metadata;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.uiextensions.utils.Event;
import com.fx.app.AppManager;
import com.fx.app.event.ActivityListener;
import com.fx.app.plat.FxDialogFragmentV4;
import com.fx.data.FmParams;
import com.fx.security.aip.flow.FlowCallback;
import com.fx.security.rms.AdalAuthenticator;
import com.fx.uicontrol.dialog.UIProgressDialogFragment;
import com.fx.uicontrol.dialog.fileselect.SaveAsController;
import com.fx.util.nativ.FmNativeUtil;
import com.microsoft.mip.MIPException;
import com.microsoft.mip.MIP_ProtectionHandler;
import com.fx.app.toast.ToastUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.annot.util.PdfDocUtil;
import app.util.AppCommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class MipDocumentSecurity {
    /**
     * Supplies the MIP action and controller checked by the start methods, and applies label
     * properties to the cover document.
     */
    private final AipProtectModule config;
    /**
     * Shared by all instances: nextRequestId raises it and unregisterProtectedFile lowers it, so
     * it counts ids handed out minus files released.
     */
    private static int requestCounter;
    /**
     * Created on first use by getMipFlows, always with the listener from getFlowListener attached.
     */
    private MipFlows mipFlows;
    private MipFlows.StatusListener flowListener;
    /**
     * Keyed by output path; an empty path is stored under the literal key "null" so it can still
     * be found and removed.
     */
    private HashMap<String, ProtectedFileInfo> protectedFiles;
    /**
     * The fragment shown most recently; dismissProgress falls back to it when no fragment is found
     * under the tag.
     */
    private FxDialogFragmentV4 progressDialog;
    /**
     * Cancelling the progress dialog cancels whatever flow MipFlows is running.
     */
    private final UIProgressDialogFragment.OnCancelProgressListener cancelListener = dialog -> getMipFlows().cancel();

    public MipDocumentSecurity(AipProtectModule config) {
        this.config = config;
    }

    /**
     * Pre-increment, so the first id handed out is 1.
     */
    private synchronized int nextRequestId() {
        return ++requestCounter;
    }

    // Empty paths are stored under the key "null".
    private void putProtectedFile(String outputPath, ProtectedFileInfo info) {
        if (AppCommonUtil.isEmpty(outputPath)) {
            outputPath = "null";
        }
        getProtectedFiles().put(outputPath, info);
    }

    /**
     * Removes every custom key from the document's metadata, and returns at once when the metadata
     * is empty. The key list is read once before the loop, so removals do not shift the indexes
     * being walked.
     */
    private void removeCustomMetadata(PDFDoc doc) throws PDFException {
        Metadata metadata = new Metadata(doc);
        if (metadata.isEmpty()) {
            return;
        }
        WStringArray customerKeys = metadata.getCustomerKeys();
        for (int j = 0; j < customerKeys.getSize(); j++) {
            String key = customerKeys.getAt(j);
            metadata.removeCustomerKey(key);
        }
    }

    /**
     * Maps empty paths to "null" the same way putProtectedFile does, so it removes the entry that
     * was stored for them.
     */
    private void removeProtectedFile(String outputPath) {
        if (AppCommonUtil.isEmpty(outputPath)) {
            outputPath = "null";
        }
        getProtectedFiles().remove(outputPath);
    }

    /**
     * Loads the rms_wrapper asset as a cover PDF, applies the label properties when present, and
     * saves it with outputPath as the encrypted payload. Any failure prints the trace, dismisses
     * progress and is rethrown as a RuntimeException.
     */
    private void encryptDocumentToFile(String outputPath, HashMap<String, String> labels) {
        try {
            byte[] rmsData = loadRmsWrapper();
            PDFDoc doc = new PDFDoc(rmsData);
            // The cover document is opened with no password.
            doc.load(null);
            if (labels != null) {
                config.applyCustomProperties(doc, labels);
            }
            String tempPath = StoragePaths.newCacheFilePath();
            File tempFile = new File(tempPath);
            // The result goes to a cache file first, so outputPath, which this call also reads as
            // the payload, is not touched until the save finishes.
            Progressive progressive = doc.startSaveAsPayloadFile(tempPath, outputPath, "MicrosoftIRMServices", "This embedded file is encrypted using MicrosoftIRMServices filter", 2.0F, 0, null);
            int ret = Progressive.e_ToBeContinued;
            // Drives the progressive save to the end on this thread; any state other than
            // e_ToBeContinued ends the loop.
            while (ret == Progressive.e_ToBeContinued) {
                ret = progressive.resume();
            }
            // Only a finished save replaces outputPath. In every other case the file there is left
            // as it was, and the cache file is still removed.
            if (ret == Progressive.e_Finished) {
                FileUtils2.deleteFileOnly(outputPath);
                FileUtils2.copyFile(tempFile, new File(outputPath));
            }
            if (tempFile.exists()) { tempFile.delete(); }
            // Releases the native cover document.
            doc.delete();
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
            throw new RuntimeException(e);
        }
    }

    /**
     * Makes an unprotected copy. It strips security and custom metadata from the live open
     * document, removes header/footers and watermarks as info.flags requires, saves to a .pdf
     * cache file, writes that out and reopens it. The result goes to callback as true, or false
     * when any step throws.
     */
    private void saveDocumentAs(ProtectedFileInfo info, String filePath, Event.Callback callback) {
        PDFDoc doc = AppManager.getInstance().getReadManager().getDocInfo().getDoc();
        String curFilePath = AppManager.getInstance().getReadManager().getDocInfo().getFilePath();
        try {
            String tmpFilePath = StoragePaths.newCacheFilePath();
            // The suffix gives the cache file a .pdf extension.
            tmpFilePath = tmpFilePath + ".pdf";

            // These removals change the document object held by the reader, not a copy.
            doc.removeSecurity();
            removeCustomMetadata(doc);
            // Flags 1 and 2 mark header/footer content, flag 4 marks watermarks.
            if ((info.flags & 1) == 1
                    || (info.flags & 2) == 2) {
                doc.removeAllHeaderFooters();
            }
            if ((info.flags & 4) == 4) {
                // Unparsed pages are parsed synchronously first, so each page's watermarks can
                // then be removed.
                int i, iCount = doc.getPageCount();
                for (i = 0; i < iCount; i++) {
                    PDFPage page = doc.getPage(i);
                    if (!page.isParsed()) {
                        Progressive progressive = page.startParse(PDFPage.e_ParsePageNormal, null, false);
                        int state = Progressive.e_ToBeContinued;
                        while (state == Progressive.e_ToBeContinued) {
                            state = progressive.resume();
                        }
                    }
                    page.removeAllWatermarks();
                }
            }
            doc.saveAs(tmpFilePath, 0);
            FileWriterCallback writer = AppManager.getInstance().getReadManager().getDocSession().getSaveWriter();
            // A chosen path overrides the open document's own path.
            if (!AppCommonUtil.isEmpty(filePath)) {
                curFilePath = filePath;
            }
            String ext = FileUtils2.getExtension(curFilePath);
            // A .ppdf target is renamed to .pdf through getUniquePath. Because filePath is then
            // non-empty, the result is copied to a file, even when a session writer exists.
            if (AppCommonUtil.isEqualIgnoreCase(ext, "ppdf")) {
                filePath = FileUtils2.getUniquePath(FileUtils2.replaceExtension(curFilePath, "pdf"));
                curFilePath = filePath;
            }
            // The session writer is used only for an in-place save with no chosen or renamed path.
            if (AppCommonUtil.isEmpty(filePath) && writer != null) {
                PdfDocUtil.writeFileToCallback(tmpFilePath, writer);
            } else {
                FileUtils2.copyFile(new File(tmpFilePath), new File(curFilePath));
            }
            FileUtils2.deleteFileOnly(tmpFilePath);
            // The document is marked unmodified, then the written file is opened with no password.
            AppManager.getInstance().getReadManager().getDocSession().getDocumentManager().setDocModified(false);
            PdfDocUtil.reopenDocumentWithPassword(curFilePath, null);
            if (callback != null) {
                callback.result(null, true);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.result(null, false);
            }
        }
    }

    /**
     * Encrypts the open document either through the session writer, via a cache file, or directly
     * to the chosen or current path. The save events fire only for in-place saves, that is when
     * filePath is empty. When encryptToFile fails, nothing further happens and the modified flag
     * stays set.
     */
    final void saveDocument(ProtectedFileInfo info, String filePath, boolean reOpen) {
        PDFDoc doc = AppManager.getInstance().getReadManager().getDocInfo().getDoc();
        String curFilePath = AppManager.getInstance().getReadManager().getDocInfo().getFilePath();
        FileWriterCallback writer = AppManager.getInstance().getReadManager().getDocSession().getSaveWriter();
        // A chosen path becomes the target and the one that is reopened.
        if (!AppCommonUtil.isEmpty(filePath)) {
            curFilePath = filePath;
        }
        if (AppCommonUtil.isEmpty(filePath)) {
            AppManager.getInstance().getEventManager().docEventListener.onDocWillSave(doc);
        }
        try {
            // With a writer, the document is encrypted into a cache file whose bytes are then
            // streamed into the writer.
            if (AppCommonUtil.isEmpty(filePath) && writer != null) {
                String tmpFilePath = StoragePaths.newCacheFilePath();
                encryptToFile(info, doc, tmpFilePath);
                PdfDocUtil.writeFileToCallback(tmpFilePath, writer);
                FileUtils2.deleteFileOnly(tmpFilePath);
            } else {
                encryptToFile(info, doc, curFilePath);
            }
        } catch (RuntimeException e) {
            return;
        }
        if (AppCommonUtil.isEmpty(filePath)) {
            AppManager.getInstance().getEventManager().docEventListener.onDocSaved(doc, 0);
        }
        AppManager.getInstance().getReadManager().getDocSession().getDocumentManager().setDocModified(false);
        // Reopens curFilePath, the chosen path or the document's own path, even when the bytes
        // went to the writer.
        if (reOpen) {
            PdfDocUtil.reopenDocumentWithPassword(curFilePath, null);
        }
    }

    private MipFlows getMipFlows() {
        if (mipFlows == null) {
            mipFlows = new MipFlows();
            mipFlows.setStatusListener(getFlowListener());
        }
        return mipFlows;
    }

    /**
     * Maps flow states to the UI. Starting and Running show the dialog again with the status
     * message, Completed and Cancelled close it, and Faulted closes it and shows the message as a
     * long toast. Other states are ignored.
     */
    private MipFlows.StatusListener getFlowListener() {
        if (flowListener == null) {
            flowListener = new MipFlows.StatusListener() {
                @Override
                public void onStatus(MipFlows.FlowStatus status) {
                    switch (status.getState()) {
                        case Starting:
                        case Running:
                            String message = status.getMessage();
                            showProgress(message);
                            break;
                        case Completed:
                        case Cancelled:
                            dismissProgress();
                            break;
                        case Faulted:
                            dismissProgress();
                            ToastUtil.showLongToast(status.getMessage(), 6000L);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        return flowListener;
    }

    /**
     * Uses the same "null" key mapping and returns null when nothing is registered for the path.
     */
    private ProtectedFileInfo getProtectedFile(String outputPath) {
        if (AppCommonUtil.isEmpty(outputPath)) {
            outputPath = "null";
        }
        return getProtectedFiles().get(outputPath);
    }

    /**
     * Reads the whole rms_wrapper asset into memory 8192 bytes at a time. After any open or read
     * error it prints the trace and returns null.
     */
    @Nullable
    private byte[] loadRmsWrapper() {
        try {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            InputStream is = AppManager.getInstance().getContext().getAssets().open("rms_wrapper");
            try {
                byte[] buffer = new byte[8192];
                int length;
                while ((length = is.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
                outputStream.flush();
                return outputStream.toByteArray();
            } finally {
                is.close();
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like the other start methods, it checks that a MIP action is configured and the callback is
     * non-null, throwing MIPException with code -100 otherwise, then hands both to MipFlows.
     */
    public void startAction(FlowCallback callback) throws MIPException {
        if (config.getMipAction() == null) {
            throw new MIPException(-100, "mip action is null");
        }
        if (callback == null) {
            throw new MIPException(-100, "output callback is null");
        }
        getMipFlows().getLabelList(config.getMipAction(), callback);
    }

    void dispatchFlowEvent(MipFlows.FlowStatus status) {
        getMipFlows().reportStatus(status);
    }

    /**
     * Saves the open document without encryption through a cache file, preferring the session
     * writer whenever one exists. On any exception it only prints the trace, which skips the saved
     * event, the flag reset and the reopen.
     */
    public void saveCurrentDocument(boolean reOpen) {
        try {
            PDFDoc doc = AppManager.getInstance().getReadManager().getDocInfo().getDoc();
            String filePath = AppManager.getInstance().getReadManager().getDocInfo().getFilePath();
            AppManager.getInstance().getEventManager().docEventListener.onDocWillSave(doc);
            String tmpFilePath = StoragePaths.newCacheFilePath();
            // Saving to a cache file first means the target is written only after the full save
            // succeeds.
            doc.saveAs(tmpFilePath, 0);
            FileWriterCallback curWriter = AppManager.getInstance().getReadManager().getDocSession().getSaveWriter();
            if (curWriter != null) {
                PdfDocUtil.writeFileToCallback(tmpFilePath, curWriter);
            } else {
                FileUtils2.copyFilePath(tmpFilePath, filePath);
            }
            FileUtils2.deleteFileOnly(tmpFilePath);
            AppManager.getInstance().getEventManager().docEventListener.onDocSaved(doc, 0);
            AppManager.getInstance().getReadManager().getDocSession().getDocumentManager().setDocModified(false);
            if (reOpen) {
                PdfDocUtil.reopenDocumentWithPassword(filePath, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void protectFile(String templateId, String outputPath, AuthCallback callback) {
        getMipFlows().startAuthentication(templateId, outputPath, callback);
    }

    public void protectFileWithPolicy(String templateId, String path, String email, AuthCallback callback) {
        getMipFlows().authenticateWithEmail(templateId, path, email, callback);
    }

    /**
     * Does nothing unless the controller holds a document and label metadata. Otherwise it
     * encrypts the file at outputPath in place.
     */
    public void encryptDocumentWithConfig(String outputPath) {
        if (config.getMipController().getDocument() == null) {
            return;
        }
        HashMap<String, String> labels = config.getMipController().getLabelMetadata();
        if (labels == null) {
            return;
        }
        encryptDocumentToFile(outputPath, labels);
    }

    /**
     * The id is not stored with the entry. Registering the same path twice replaces the earlier
     * info but still uses up a new id.
     */
    public int registerProtectedFile(String outputPath, ProtectedFileInfo info) {
        int requestId = nextRequestId();
        putProtectedFile(outputPath, info);
        return requestId;
    }

    public void startProtect(String filePath, FlowCallback callback) throws MIPException {
        if (config.getMipAction() == null) {
            throw new MIPException(-100, "mip action is null");
        }
        if (callback == null) {
            throw new MIPException(-100, "output callback is null");
        }
        getMipFlows().computeLabelActions(config.getMipAction(), filePath, callback);
    }

    public void startUnprotect(String protectedPath, FlowCallback callback) throws MIPException {
        if (config.getMipAction() == null) {
            throw new MIPException(-100, "mip action is null");
        }
        if (callback == null) {
            throw new MIPException(-100, "output callback is null");
        }
        getMipFlows().createProtectionHandler(config.getMipAction(), protectedPath, callback);
    }

    public void startProtectWithUsers(String owner, String signerMail, String contentId, long permissions, List<List<String>> thumbnailUrls, List<List<String>> downloadUrls, FlowCallback callback) throws MIPException {
        if (config.getMipAction() == null) {
            throw new MIPException(-100, "mip action is null");
        }
        if (callback == null) {
            throw new MIPException(-100, "output callback is null");
        }
        getMipFlows().protectContent(config.getMipAction(), owner, signerMail, contentId, permissions, thumbnailUrls, downloadUrls, callback);
    }

    public void startProtectBytes(byte[] bytes, FlowCallback callback) throws MIPException {
        if (config.getMipAction() == null) {
            throw new MIPException(-100, "mip action is null");
        }
        if (callback == null) {
            throw new MIPException(-100, "output callback is null");
        }
        getMipFlows().protectBytes(config.getMipAction(), bytes, callback);
    }

    /**
     * Prefers the fragment found by tag and falls back to the stored one. Once an activity exists,
     * the stored reference is cleared even if dismissing throws. With no activity it returns early
     * and keeps the reference.
     */
    public void dismissProgress() {
        FragmentActivity activity = AppManager.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        try {
            UIProgressDialogFragment progressFragment = (UIProgressDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_PROGRESS");
            if (progressFragment != null) {
                AppManager.getInstance().getDataStore().dismissFragment(progressFragment);
            } else if (progressDialog != null) {
                AppManager.getInstance().getDataStore().dismissFragment(progressDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    /**
     * One transaction removes any fragment under the tag and adds the new one, so only one
     * progress dialog exists. Each Running status builds a fresh fragment. commitAllowingStateLoss
     * lets this commit even after the activity has saved its state.
     */
    public void showProgress(String progressingMessage) {
        FragmentActivity activity = AppManager.getInstance().getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();

        Fragment prev = supportFragmentManager.findFragmentByTag("TAG_FRAGMENT_PROGRESS");
        if (prev != null) {
            transaction.remove(prev);
        }
        UIProgressDialogFragment progressFragment = UIProgressDialogFragment.newInstance(progressingMessage, false);
        progressFragment.setCancelListener(cancelListener);
        transaction.add(progressFragment, "TAG_FRAGMENT_PROGRESS");
        transaction.commitAllowingStateLoss();
        progressDialog = progressFragment;
    }

    /**
     * When the document may be saved as a new file but not modified in place, it asks for a file
     * name and saves the unprotected copy there. Cancel does nothing and callback is never called.
     * Otherwise it saves to the current path or writer at once.
     */
    void saveWithFileNamePrompt(ProtectedFileInfo info, Event.Callback callback) {
        if (AppManager.getInstance().getReadManager().getDocSession().getDocumentManager().canSaveAsFile()
                && !AppManager.getInstance().getReadManager().getDocSession().getDocumentManager().canModifyFile()) {
            new SaveAsController(AppManager.getInstance().getActivity(), AppManager.getInstance().getReadManager().getDocInfo().getFilePath(), "pdf", new SaveAsController.Callback() {
                @Override
                public void onOkClick(String s) {
                    saveDocumentAs(info, s, callback);
                }

                @Override
                public void onCancelClick() {
                }
            }).show();
        } else {
            saveDocumentAs(info, null, callback);
        }
    }

    /**
     * Makes the same choice as saveWithFileNamePrompt. Only the name prompt is posted to the main
     * handler; the direct saveDocument call runs on the calling thread.
     */
    public void saveDocumentAsync(ProtectedFileInfo info, boolean reOpen) {
        if (AppManager.getInstance().getReadManager().getDocSession().getDocumentManager().canSaveAsFile()
                && !AppManager.getInstance().getReadManager().getDocSession().getDocumentManager().canModifyFile()) {
            AppManager.getInstance().getMainHandler().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    new SaveAsController(AppManager.getInstance().getActivity(), AppManager.getInstance().getReadManager().getDocInfo().getFilePath(), "pdf", new SaveAsController.Callback() {
                        @Override
                        public void onOkClick(String s) {
                            saveDocument(info, s, reOpen);
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    }).show();
                }
            });
        } else {
            saveDocument(info, null, reOpen);
        }
    }

    /**
     * Registers info under its fileId so the native call can be keyed to a request id. The RMS
     * extension writes a first output to tempPath, encryptDocumentToFile wraps it with
     * info.metadata, and the result is copied to outputPath. The entry is released after the copy;
     * a failure dismisses progress and is rethrown as a RuntimeException.
     */
    void encryptToFile(ProtectedFileInfo info, PDFDoc doc, String outputPath) {
        String tempPath = null;
        try {
            tempPath = StoragePaths.newCacheFilePath();
            int requestId = registerProtectedFile(info.fileId, info);
            FmParams inParams = new FmParams();
            FmParams outParams = new FmParams();
            // Parameters passed to the native RMS extension
            inParams.setValue(-101, PDFDoc.getCPtr(doc));
            inParams.setValue(-102, doc);
            inParams.setValue(0, 1);
            inParams.setValue(1, requestId);
            inParams.setValue(2, info.templateId);
            inParams.setValue(3, Boolean.FALSE);
            inParams.setValue(4, info.encryptionOptions);
            inParams.setValue(5, new String(info.password));
            inParams.setValue(6, 2);
            inParams.setValue(7, tempPath);
            inParams.setValue(8, Boolean.TRUE);
            inParams.setValue(9, info.fileId);
            FmNativeUtil.invokeRdkExt("RMS", inParams, outParams, null);
            // A null info.metadata is allowed; encryptDocumentToFile then skips the custom
            // properties.
            encryptDocumentToFile(tempPath, info.metadata);
            FileUtils2.copyFilePath(tempPath, outputPath);
            FileUtils2.deleteFileOnly(tempPath);
            unregisterProtectedFile(info.fileId);
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null when no entry or no protection handler is registered for the path. Otherwise
     * the output buffer is sized from the handler's getProtectedContentLength, cast to int, and
     * filled by encryptBuffer.
     */
    public byte[] encryptBuffer(String outputPath, byte[] data) {
        byte[] output = null;
        ProtectedFileInfo pfi = getProtectedFile(outputPath);
        MIP_ProtectionHandler handler;
        if (pfi != null && (handler = pfi.protectionHandler) != null) {
            long length = handler.getProtectedContentLength(data.length + 4, true);
            output = new byte[(int) length];
            handler.encryptBuffer(data, output);
        }
        return output;
    }

    /**
     * Undoes registerProtectedFile: it drops the entry and lowers the shared counter.
     */
    public void unregisterProtectedFile(String outputPath) {
        removeProtectedFile(outputPath);
        requestCounter--;
    }

    public void startUnprotectDocument(FlowCallback callback) throws MIPException {
        if (config.getMipAction() == null) {
            throw new MIPException(-100, "mip action is null");
        }
        if (callback == null) {
            throw new MIPException(-100, "output callback is null");
        }
        getMipFlows().getDefaultLabel(config.getMipAction(), callback);
    }

    /**
     * Created on first use, so callers always get a non-null map.
     */
    public HashMap<String, ProtectedFileInfo> getProtectedFiles() {
        if (protectedFiles == null) {
            protectedFiles = new HashMap<>();
        }
        return protectedFiles;
    }

    /**
     * Sends activity results to the authenticator's context when one exists and prints any
     * failure. It then always forwards them to the static MipFlows.handleActivityResult.
     */
    ActivityListener activityResultHandler = new ActivityListener.ActivityAdapter() {
        @Override
        public void onActivityResult(final Activity activity, final int activityRequestCode, final int resultCode, final Intent data) {
            try {
                AdalAuthenticator auth = MipDocumentSecurity.this.getMipFlows().getRightsManager();
                if (auth.getAuthenticationContext() != null) {
                    auth.getAuthenticationContext().onActivityResult(activityRequestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            MipFlows.handleActivityResult(activityRequestCode, resultCode, data);
        }
    };
}
