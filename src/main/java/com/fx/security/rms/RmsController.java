/*
 * Protects and unprotects the currently open PDF under a rights-management policy, and lets native
 * code encrypt and decrypt streams by integer key. saveDocument waits for the user email to be
 * resolved. It then calls encryptDocument if RmsFlows holds a policy and decryptDocument if not,
 * first showing a Save As dialog when the file may be saved as a copy but not changed in place.
 * Encryption goes through saveEncrypted: beginEncryption reserves a key in policyMap,
 * host.schemeParams is filled from the policy, the native "RMS" extension writes a cache file,
 * processPayload wraps that file, and the result is copied to the target before endStream drops
 * the key. All progress and failures go through one shared status listener, which shows or hides a
 * single tagged progress dialog and toasts errors.
 */
package com.fx.security.rms;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.common.Codec;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.common.fxcrt.FileWriterCallback;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.WrapperData;
import com.zaltero.sdk.rms.RMSManager;
import com.fx.app.AppManager;
import com.fx.app.plat.FxDialogFragmentV4;
import com.fx.data.FmParams;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.dialog.UIProgressDialogFragment;
import com.fx.uicontrol.dialog.fileselect.SaveAsController;
import com.fx.util.nativ.FmNativeUtil;
import com.fx.util.res.FmResource;
import com.microsoft.aad.adal.Logger;
import com.microsoft.rightsmanagement.UserPolicy;
import com.microsoft.rightsmanagement.exceptions.internal.CryptoException;
import com.microsoft.rightsmanagement.policies.InternalUserPolicy;
import com.microsoft.rightsmanagement.streams.crypto.CryptoProviderFactory;
import com.microsoft.rightsmanagement.streams.crypto.interfaces.ICryptoProviderFactory;

import app.startup.EditionConfig;
import com.fx.app.toast.ToastUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.annot.util.PdfDocUtil;
import app.util.AppCommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;

public class RmsController {
    /**
     * Created on first use by getRmsFlows. It holds the current user policy that every encrypt,
     * decrypt and query here reads.
     */
    private RmsFlows rmsFlows;

    /**
     * Supplies schemeParams, configureScheme and docHelper, which saveEncrypted fills and
     * processPayload reads when it builds the wrapper.
     */
    RmsModule host;
    /**
     * Static, so keys are unique across controllers. It only grows, so the first key handed out is
     * 1.
     */
    private static int counter = 0;
    /**
     * Maps each key returned by beginEncryption to the policy in force at that moment.
     * encryptStream and decryptStream look up that policy, and endStream removes the entry.
     */
    private SparseArray<UserPolicy> policyMap;

    boolean pending;

    /**
     * Snapshot of the policy taken when saveDocument starts. It is put back if the user cancels
     * the Save As dialog, so a cancelled save leaves the policy as it was.
     */
    private UserPolicy savedPolicy;


    public RmsController(RmsModule host) {
        // Turns off Android log output for both the ADAL logger and the rights-management UI
        // logger.
        Logger.getInstance().setAndroidLogEnabled(false);
        com.microsoft.rightsmanagement.ui.utils.Logger.getInstance().setAndroidLogEnabled(false);
        this.host = host;
    }

    /**
     * Releases the RmsSingleton first, then pre-increments, so keys run 1, 2, 3 and so on.
     * saveEncrypted treats any key that is not positive as failure.
     */
    private synchronized int nextKey() {
        RmsSingleton.getInstance().release();
        return ++counter;
    }

    /**
     * Reuses ByteChunk's fields for other meanings: length gets the cipher block size, offset gets
     * the permission flags, and data gets the serialized content policy. It returns false for a
     * null policy, for a policy that is not an InternalUserPolicy, or on a CryptoException.
     */
    private boolean fillCryptoState(ByteChunk state, UserPolicy userPolicy) {
        if (userPolicy == null || !(userPolicy instanceof InternalUserPolicy)) {
            return false;
        }
        try {
            ICryptoProviderFactory factory = new CryptoProviderFactory();
            InternalUserPolicy policy = (InternalUserPolicy) userPolicy;
            // The block size comes from a crypto provider created for the protocol named in the
            // publishing policy's usage restrictions.
            state.length = factory.create(policy.getPublishingPolicy().getUsageRestrictions().
                    getCryptoProtocol()).getBlockSize();
            state.offset = RmsUtils.getPermissionFlags(userPolicy);
            state.data = policy.getSerializedContentPolicy();
            return true;
        } catch (CryptoException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Strips security from the open document, saves it to a cache .pdf, then either streams that
     * file to the save writer or copies it to the target, and reopens the result. The target is
     * savePath when it is given, otherwise the current file path.
     */
    private void decryptDocument(String savePath) {
        final PDFDoc doc = AppManager.getInstance().getReadManager().getCurrentDoc().getDoc();
        String fullPath = AppManager.getInstance().getReadManager().getCurrentDoc().getFilePath();

        getTaskListener().onStatus(new RmsFlows.TaskStatus(RmsFlows.TaskState.Starting, FmResource.getStringByName("", R.string.fm_processing), true));

        try {
            final String temp = StoragePaths.newCacheFilePath() + ".pdf";
            // The security is removed from the in-memory document before saveAs, so the temp file
            // is written unprotected.
            doc.removeSecurity();
            doc.saveAs(temp, 0);

            FileWriterCallback fileWriter = AppManager.getInstance().getReadManager().getExtensionsManager().getSaveWriter();
            String realsavePath = fullPath;
            if (!AppCommonUtil.isEmpty(savePath)) {
                realsavePath = savePath;
            }
            // A .ppdf target is turned into a unique .pdf path. For example, "/docs/a.ppdf"
            // becomes a unique path derived from "/docs/a.pdf". Because savePath is then
            // non-empty, the copy branch below is taken.
            if (AppCommonUtil.isEqualIgnoreCase(FileUtils2.getExtension(realsavePath), "ppdf")) {
                savePath = FileUtils2.getUniquePath(FileUtils2.replaceExtension(realsavePath, "pdf"));
                realsavePath = savePath;
            }
            // Output goes to the writer callback only for an in-place save (no savePath) when a
            // save writer exists; every other case copies the file to realsavePath.
            if (AppCommonUtil.isEmpty(savePath) && fileWriter != null) {
                PdfDocUtil.writeFileToCallback(temp, fileWriter);
            } else {
                if (!FileUtils2.copyFile(new File(temp), new File(realsavePath))) throw new Exception("copy failed");
            }
            FileUtils2.deleteFileOnly(temp);
            // The modified flag is cleared before reopening so the reopen does not see pending
            // changes. In the writer branch realsavePath is still the current path.
            AppManager.getInstance().getReadManager().getExtensionsManager().getDocumentManager().setDocModified(false);
            PdfDocUtil.reopenDocumentWithPassword(realsavePath, null);
        } catch (Exception e) {
            e.printStackTrace();
            // A Faulted status makes the listener hide the progress dialog and toast this message
            // for six seconds.
            getTaskListener().onStatus(new RmsFlows.TaskStatus(RmsFlows.TaskState.Faulted, "decrypt failed", true));
            return;
        }
        // The listener acts only on the Encrypted signal, so the Decrypted signal here only leads
        // to hiding the progress dialog.
        getTaskListener().onStatus(new RmsFlows.TaskStatus(RmsFlows.TaskState.Completed, "decrypt succeed", true, RmsFlows.Signal.Decrypted));
    }

    /**
     * Picks a protection type and scheme from the current file. A .ppdf path gives 3/0, and the
     * document is saved as it is. An RMS type of 32 or 64 gives 1/0. Anything else gives 5/2,
     * raised to scheme 3 when the policy has watermark or extension data. Example: a plain .pdf
     * whose policy app data has an "FXRMSDWM-" key ends with 5/3. Only types 1 and 5 go through
     * saveEncrypted.
     */
    private void encryptDocument(String savePath) {
        final PDFDoc doc = AppManager.getInstance().getReadManager().getCurrentDoc().getDoc();
        String fullPath = AppManager.getInstance().getReadManager().getCurrentDoc().getFilePath();

        // A null document returns with no status, so no progress dialog is shown or hidden.
        if (doc == null) {
            return;
        }
        int protectionType = 5;
        int scheme = 2;
        if (!AppCommonUtil.isEmpty(fullPath) && fullPath.endsWith(".ppdf")) {
            protectionType = 3;
            scheme = 0;
        } else if (RMSManager.getRMSType(doc) == 32 || RMSManager.getRMSType(doc) == 64) {
            protectionType = 1;
            scheme = 0;
        } else {
            protectionType = 5;
            scheme = 2;

            byte[] dwmData = getDwmData();
            byte[] exData = getExtensionData();

            if ((dwmData != null && dwmData.length > 0) || (exData != null && exData.length > 0)) {
                scheme = 3;
            }
        }

        FileWriterCallback fileWriter = AppManager.getInstance().getReadManager().getExtensionsManager().getSaveWriter();
        String realsavePath = fullPath;
        if (!AppCommonUtil.isEmpty(savePath)) {
            realsavePath = savePath;
        }
        // An empty target can only happen when both savePath and the current path are empty; that
        // is reported as a fault.
        if (AppCommonUtil.isEmpty(realsavePath)) {
            getTaskListener().onStatus(new RmsFlows.TaskStatus(RmsFlows.TaskState.Faulted, "encrypt failed, save path is empty", true));
            return;
        }

        // Type 3 skips the native encryption: the document is saved to a cache file, then handed
        // to the writer or copied, and the cache file is deleted only after the reopen.
        if (protectionType == 3) {
            try {
                String savePath2 = StoragePaths.newCacheFilePath();
                doc.saveAs(savePath2, 0);

                if (AppCommonUtil.isEmpty(savePath) && fileWriter != null) {
                    PdfDocUtil.writeFileToCallback(savePath2, fileWriter);
                } else {
                    if (!FileUtils2.copyFilePath(savePath2, realsavePath)) throw new Exception("copy failed");
                }
                AppManager.getInstance().getReadManager().getExtensionsManager().getDocumentManager().setDocModified(false);
                PdfDocUtil.reopenDocumentWithPassword(realsavePath, null);
                FileUtils2.deleteFileOnly(savePath2);
            } catch (Exception e) {
                getTaskListener().onStatus(new RmsFlows.TaskStatus(RmsFlows.TaskState.Faulted, "encrypt failed", true));
                return;
            }
        } else {
            // The will-save and saved document events fire only for in-place saves, not for Save
            // As targets.
            if (AppCommonUtil.isEmpty(savePath)) {
                AppManager.getInstance().getEventManager().docEventListener.onDocWillSave(doc);
            }
            try {
                // With a writer the encrypted output goes to a cache file first, because
                // saveEncrypted needs a path to copy to; that file is streamed and then deleted.
                if (AppCommonUtil.isEmpty(savePath) && fileWriter != null) {
                    String temp = StoragePaths.newCacheFilePath();
                    saveEncrypted(doc, protectionType, scheme, temp);
                    PdfDocUtil.writeFileToCallback(temp, fileWriter);
                    FileUtils2.deleteFileOnly(temp);
                } else {
                    saveEncrypted(doc, protectionType, scheme, realsavePath);
                }
            } catch (RuntimeException e) {
                getTaskListener().onStatus(new RmsFlows.TaskStatus(RmsFlows.TaskState.Faulted, "encrypt failed", true));
                return;
            }
            if (AppCommonUtil.isEmpty(savePath)) {
                AppManager.getInstance().getEventManager().docEventListener.onDocSaved(doc, 0);
            }
            AppManager.getInstance().getReadManager().getExtensionsManager().getDocumentManager().setDocModified(false);
            PdfDocUtil.reopenDocumentWithPassword(realsavePath, null);
        }
        // Both values stay empty when there is no policy. They are passed to the export event as
        // they are.
        String dwm = "";
        String resourceKey = "";
        // The progress dialog is shown again while the export event and the user-rights step run.
        getTaskListener().onStatus(new RmsFlows.TaskStatus(RmsFlows.TaskState.Starting, FmResource.getStringByName("rv_sign_waiting", R.string.fm_processing), true));
        UserPolicy policy = getRmsFlows().getUserPolicy();
        // Take the policy name and the first watermark key from the policy's encrypted app data
        if (policy != null) {
            dwm = policy.getName();
            Map<String, String> map = policy.getEncryptedAppData();
            if (map != null && map.keySet() != null) {
                // The first key met in the map's iteration order whose trimmed form starts with
                // "FXRMSDWM-" is used, and the loop stops there.
                for (String key : map.keySet()) {
                    if (!key.trim().startsWith("FXRMSDWM-")) {
                        continue;
                    }
                    resourceKey = key.trim();
                    break;
                }
            }
        }
        AppManager.getInstance().getEventManager().dispatchDocumentExport(doc, dwm, resourceKey);
        // The Encrypted signal makes the listener hide progress and then call showUserRights.
        getTaskListener().onStatus(new RmsFlows.TaskStatus(RmsFlows.TaskState.Completed, "encrypt succeed", true, RmsFlows.Signal.Encrypted));
    }

    /**
     * Wires the shared status listener into the flows on creation, so statuses raised inside
     * RmsFlows drive the same dialog and toasts as the ones raised here.
     */
    private RmsFlows getRmsFlows() {
        if (this.rmsFlows == null) {
            this.rmsFlows = new RmsFlows();
            this.rmsFlows.setStatusListener(getTaskListener());
        }

        return this.rmsFlows;
    }

    private RmsFlows.StatusListener taskListener;

    /**
     * One listener is built lazily and reused. Starting and Running replace the progress dialog
     * with the new message. Completed and Cancelled hide it. Faulted hides it and toasts the
     * message. The signal is then checked separately.
     */
    private RmsFlows.StatusListener getTaskListener() {
        if (taskListener == null) {
            taskListener = new RmsFlows.StatusListener() {
                @Override
                public void onStatus(RmsFlows.TaskStatus status) {
                    switch (status.getState()) {
                        case Starting:
                        case Running:
                            showProgress(status.getMessage());
                            break;

                        case Completed:
                        case Cancelled:
                            hideProgress();
                            break;
                        case Faulted:
                            hideProgress();
                            AppManager.getInstance().getStatistics();
                            // The duration is in milliseconds, so the toast stays six seconds.
                            ToastUtil.showTimed(status.getMessage(), 6000L);
                            break;
                        default:
                            break;
                    }

                    switch (status.getSignal()) {
                        case Encrypted:
                            getRmsFlows().showUserRights();
                            break;
                        default:
                            break;
                    }
                }
            };
        }

        return taskListener;
    }

    /**
     * The policy is captured before resolveUserEmail, so a cancel in either Save As dialog
     * restores the policy that was held when the save began.
     */
    public void saveDocument() {
        savedPolicy = getRmsFlows().getUserPolicy();
        getRmsFlows().resolveUserEmail(false, new Runnable() {
            @Override
            public void run() {
                // Unless the edition uses the default server, nothing is saved.
                if (!EditionConfig.useDefaultServer) {
                    return;
                }


                /**
                 * check current document has policy or not.
                 * if it is true,encrypt document or re-encrypt document.
                 */
                if (getRmsFlows().getUserPolicy() != null) {
                    // A Save As dialog is needed when the document may be saved to a new file but
                    // not modified in place; otherwise the current file is overwritten.
                    if (AppManager.getInstance().getReadManager().getExtensionsManager().getDocumentManager().canSaveAsFile()
                            && !AppManager.getInstance().getReadManager().getExtensionsManager().getDocumentManager().canModifyFile()) {
                        // In the encrypt case the dialog is built inside a runnable posted to the
                        // main handler.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                String ext = "pdf";
                                // A .ppdf source keeps that extension in the dialog so the wrapper
                                // form is offered again.
                                if (AppManager.getInstance().getReadManager().getCurrentDoc().getFilePath().endsWith(".ppdf")) {
                                    ext = "ppdf";
                                }
                                new SaveAsController(AppManager.getInstance().getActivity(), AppManager.getInstance().getReadManager().getCurrentDoc().getFilePath(), ext, new SaveAsController.Callback() {
                                    @Override
                                    public void onCancelClick() {
                                        log("Old_UISaveAsDialog cancel");
                                        if (getRmsFlows() != null) {
                                            getRmsFlows().setUserPolicy(savedPolicy);
                                        }
                                    }

                                    @Override
                                    public void onOkClick(String fileName) {
                                        // The chosen name becomes savePath, so the writer callback
                                        // is skipped and the output is copied to that file.
                                        encryptDocument(fileName);
                                    }
                                }).show();
                            }
                        };
                        AppManager.getInstance().getMainHandler().getHandler().post(runnable);
                    } else {
                        encryptDocument(null);
                    }
                } else {
                    if (AppManager.getInstance().getReadManager().getExtensionsManager().getDocumentManager().canSaveAsFile()
                            && !AppManager.getInstance().getReadManager().getExtensionsManager().getDocumentManager().canModifyFile()) {
                        new SaveAsController(AppManager.getInstance().getActivity(), AppManager.getInstance().getReadManager().getCurrentDoc().getFilePath(), "pdf", new SaveAsController.Callback() {
                            @Override
                            public void onCancelClick() {
                                log("Old_UISaveAsDialog cancel");
                                if (getRmsFlows() != null) {
                                    getRmsFlows().setUserPolicy(savedPolicy);
                                }
                            }

                            @Override
                            public void onOkClick(String fileName) {
                                decryptDocument(fileName);
                            }
                        }).show();
                    } else {
                        decryptDocument(null);
                    }
                }
            }
        });
    }

    public boolean hasPolicy() {
        return getRmsFlows().getUserPolicy() != null;
    }

    /**
     * p_Protect selects the output form: 1 wraps into a wrapper file, 5 embeds sHFdfxPath as an
     * encrypted payload, and any other value does nothing. scheme_mode is passed through
     * unchanged. A failure to build either form is thrown on.
     */
    void processPayload(int p_Protect, int scheme, int scheme_mode, String sHFdfxPath, ResultCallback<Void, Void, Void> callback) {
        switch (p_Protect) {
            case 1:
                try {
                    // The wrapper template is read from the app assets and opened as an in-memory
                    // PDFDoc.
                    byte[] ppdfData = loadWrapperTemplate(scheme);
                    PDFDoc doc = new PDFDoc(ppdfData);
                    doc.load(null);
                    // Writes a wrapper file over sHFdfxPath. The WrapperData is built from
                    // scheme_mode and the owner, key and license fields that saveEncrypted and
                    // configureScheme left in host.schemeParams.
                    doc.saveAsWrapperFile(sHFdfxPath, new WrapperData(scheme_mode, host.schemeParams.ownerName, host.schemeParams.userKey,
                            host.schemeParams.licenseData, host.schemeParams.licenseId), doc.getUserPermissions(), null);
                    doc.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                break;

            case 5:
                try {
                    byte[] pdfData = loadWrapperTemplate(scheme);
                    PDFDoc doc = new PDFDoc(pdfData);
                    doc.load(null);

                    // sHFdfxPath is both the payload to embed and the final destination, so the
                    // output is built in a separate cache file first.
                    String tempPath = StoragePaths.newCacheFilePath();
                    File tmpFile = new File(tempPath);

                    Progressive progressive;
                    if (scheme == 3) {
                        // Scheme 3 is labelled with the ZalteroRMS filter; every other scheme uses
                        // the MicrosoftIRMServices filter.
                        progressive = doc.startSaveAsPayloadFile(tempPath, sHFdfxPath, "ZalteroRMS",
                                "This embedded file is encrypted using ZalteroIRMServices filter",
                                scheme_mode, 0, null);
                    } else {
                        progressive = doc.startSaveAsPayloadFile(tempPath, sHFdfxPath, "MicrosoftIRMServices",
                                "This embedded file is encrypted using MicrosoftIRMServices filter",
                                scheme_mode, 0, null);
                    }

                    // The progressive save is resumed until it stops reporting e_ToBeContinued.
                    int state = Progressive.e_ToBeContinued;
                    while (state == Progressive.e_ToBeContinued) {
                        state = progressive.resume();
                    }
                    // sHFdfxPath is replaced with the wrapped output only when the save reports
                    // e_Finished; on any other end state it keeps the native output.
                    if (state == Progressive.e_Finished) {
                        FileUtils2.deleteFileOnly(sHFdfxPath);
                        FileUtils2.copyFile(tmpFile, new File(sHFdfxPath));
                    }

                    // The cache file is removed whatever the end state; doc.delete then frees the
                    // template document.
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                    doc.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Reserves a key, and when decrypting it first loads a policy from the license bytes. If
     * fillCryptoState succeeds, the current policy is stored under the key and the key is
     * returned; otherwise it returns -1 and the key is not reused. Example: on a fresh counter, a
     * successful first call returns 1.
     */
    public int beginEncryption(boolean encrypt, byte[] license, ByteChunk state) {
        log("### begin RMS is encrypt:" + encrypt);

        int key = nextKey();

        if (!encrypt) {
            getRmsFlows().acquirePolicyForBytes(license);
        }

        if (fillCryptoState(state, getRmsFlows().getUserPolicy())) {
            getPolicyMap().put(key, getRmsFlows().getUserPolicy());
            log("### begin RMS end succeed!");
            return key;
        }

        log("### begin RMS end failed!");
        return -1;
    }

    /**
     * The streams are opened here. A failure to open them, such as a missing input file, is
     * reported to the callback as false instead of being thrown.
     */
    public void decryptFile(String input, String output, String dateId, final ResultCallback<Integer, Void, Void> callback) {
        try {
            getRmsFlows().consumeFile(new FileInputStream(input), new FileOutputStream(output), dateId, callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null, null, null);
            }
        }
    }

    /**
     * Releases the RmsSingleton, then decrypts with the policy stored for the key. An ended or
     * unknown key finds no policy in the map.
     */
    public byte[] decryptStream(int key, byte[] input) {
        log("### decrypt stream key = " + key);

        RmsSingleton.getInstance().release();
        return getRmsFlows().decryptBytes(getPolicyMap().get(key), input);
    }

    /**
     * Cancelling the progress dialog cancels whatever operation RmsFlows has pending.
     */
    private UIProgressDialogFragment.OnCancelProgressListener progressListener = new UIProgressDialogFragment.OnCancelProgressListener() {
        @Override
        public void onCancelProgressDialog(DialogInterface dialog) {
            getRmsFlows().cancelPending();
        }
    };

    /**
     * Prefers the dialog found by tag. If none is found, it falls back to the remembered fragment,
     * since a committed add transaction runs later and may not have attached yet. The remembered
     * reference is cleared in all cases.
     */
    public void hideProgress() {
        FragmentActivity activity = AppManager.getInstance().getActivity();
        if (activity == null) return;

        try {
            UIProgressDialogFragment fragment = (UIProgressDialogFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("TAG_FRAGMENT_PROGRESS");

            if (fragment != null) {
                AppManager.getInstance().getDataStore().dismissFragment(fragment);
            } else if (progressFragment != null) {
                AppManager.getInstance().getDataStore().dismissFragment(progressFragment);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        progressFragment = null;
    }

    private FxDialogFragmentV4 progressFragment;

    /**
     * The old tagged dialog is removed and the new one added in one transaction, so at most one
     * tagged progress dialog exists. commitAllowingStateLoss lets this run even after the activity
     * state is saved.
     */
    public void showProgress(String msg) {
        FragmentActivity activity = AppManager.getInstance().getActivity();
        if (activity == null) return;
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment = fm.findFragmentByTag("TAG_FRAGMENT_PROGRESS");
        if (fragment != null) {
            ft.remove(fragment);
        }
        UIProgressDialogFragment progressDialog = UIProgressDialogFragment.newInstance(msg, false);
        progressDialog.setCancelListener(progressListener);
        ft.add(progressDialog, "TAG_FRAGMENT_PROGRESS");
        ft.commitAllowingStateLoss();
        progressFragment = progressDialog;
    }

    /**
     * Encrypt-and-save sequence: reserve a policy key, load the scheme parameters from it, let the
     * native RMS extension write tempFile, wrap that file, copy it to pdfPath, then release the
     * key. processPayload works on tempFile, so the native call must come first. Without a key
     * nothing is written and the save fails.
     */
    void saveEncrypted(PDFDoc doc, int protectionType, int scheme, String pdfPath) {
        try {
            String tempFile = StoragePaths.newCacheFilePath();

            ByteChunk state = new ByteChunk();
            int key = beginEncryption(true, null, state);

            if (key > 0) {
                // configureScheme runs first; the fields below then overwrite size, mode, valid,
                // version and data with the key and crypto state.
                host.configureScheme(scheme);
                // size carries the key, which the final endStream call uses to drop the policy
                // entry.
                host.schemeParams.size = key;
                // mode gets the permission flags and version gets the cipher block size, matching
                // how fillCryptoState filled the chunk.
                host.schemeParams.mode = state.offset;
                host.schemeParams.version = state.length;
                host.schemeParams.data = state.data;
                host.schemeParams.valid = false;

                // Schemes 2 and 3 keep the serialized policy raw. Schemes 0 and 1 flate-compress
                // it and then base64-encode the result.
                if (scheme == 3 || scheme == 2) {
                    host.schemeParams.data = state.data;
                } else {
                    byte[] filterData = Codec.flateCompress(host.schemeParams.data);
                    host.schemeParams.data = Codec.base64Encode(filterData);
                }
            } else {
                throw new Exception("the policy gives no crypto state");
            }
            host.docHelper.setRmsType(scheme);
            host.docHelper.setPermissions(state.offset);

            // Maps scheme to the mode passed on to processPayload: 0 and 1 give 1, 2 gives 2, 3
            // gives 4, and any other value keeps 1. Example: scheme 2 from encryptDocument gives
            // mode 2.
            int p_Protect = 1;
            switch (scheme) {
                case 0:
                    p_Protect = 1;
                    break;
                case 1:
                    p_Protect = 1;
                    break;
                case 2:
                    p_Protect = 2;
                    break;
                case 3:
                    p_Protect = 4;
                    break;
                default:
                    break;

            }

            FmParams params_in = new FmParams();
            FmParams params_out = new FmParams();
            // The native extension receives the document both as a raw native pointer (-101) and
            // as the Java object (-102); keys 0 to 7 carry the scheme values and the output path.
            params_in.setValue(-101, PDFDoc.getCPtr(doc));
            params_in.setValue(-102, doc);
            params_in.setValue(0, 1);
            params_in.setValue(1, host.schemeParams.size);
            params_in.setValue(2, host.schemeParams.mode);
            params_in.setValue(3, host.schemeParams.valid);
            params_in.setValue(4, host.schemeParams.version);
            // The policy bytes are turned into a String with the platform default charset.
            params_in.setValue(5, new String(host.schemeParams.data));
            params_in.setValue(6, scheme);
            params_in.setValue(7, tempFile);

            FmNativeUtil.invokeRdkExt("RMS", params_in, params_out, null);

            // This must follow the native call, because processPayload reads and rewrites the file
            // that call produced.
            processPayload(protectionType, scheme, p_Protect, tempFile, null);

            if (!FileUtils2.copyFilePath(tempFile, pdfPath)) throw new Exception("copy failed");

            FileUtils2.deleteFileOnly(tempFile);

            endStream(host.schemeParams.size);
        } catch (Exception e) {
            e.printStackTrace();
            // The progress dialog is hidden before rethrowing; encryptDocument then catches the
            // exception and reports Faulted.
            hideProgress();
            throw new RuntimeException(e);
        }
    }

    /**
     * As with decryptFile, a failure to open either stream is reported to the callback as false
     * rather than thrown.
     */
    public void encryptFile(String input, String output, final ResultCallback<Void, Void, Void> callback) {
        try {
            getRmsFlows().protectFile(new FileInputStream(input), new FileOutputStream(output), callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResult(false, null, null, null);
            }
        }
    }

    /**
     * Releases the RmsSingleton, then encrypts with the policy stored for the key from
     * beginEncryption.
     */
    public byte[] encryptStream(int key, byte[] content) {
        log("### encrypt stream key = " + key);

        RmsSingleton.getInstance().release();
        return getRmsFlows().encryptBytes(getPolicyMap().get(key), content);
    }


    /**
     * After this, encryptStream and decryptStream get no policy for this key from the map. The
     * counter is not stepped back, so a key still in use is never handed out again; its value is
     * returned.
     */
    public int endStream(int key) {
        log("### end RMS key = " + key);

        getPolicyMap().remove(key);
        return counter;
    }

    /**
     * The app name fills the %1$s placeholder only when the string has one; the method returns -1
     * in every case.
     */
    public int showUnsupportedError() {
        String msg = FmResource.getString(R.string.rv_security_rms_ext_unsupport);
        if (msg.contains("%1$s")) {
            msg = String.format(msg, AppManager.getInstance().getAppInfo().getAppName());
        }
        AppManager.getInstance().getStatistics();
        ToastUtil.show(msg);
        return -1;
    }

    /**
     * With no policy this returns the literal "Content Id", while the two getters below return
     * null.
     */
    public String getContentId() {
        UserPolicy policy = getRmsFlows().getUserPolicy();
        return policy == null ? "Content Id" : policy.getContentId();
    }

    public String getIssuedTo() {
        UserPolicy policy = getRmsFlows().getUserPolicy();
        return policy == null ? null : policy.getIssuedTo();
    }

    public String getOwner() {
        UserPolicy policy = getRmsFlows().getUserPolicy();
        return policy == null ? null : policy.getOwner();
    }

    /**
     * Returns the bytes, in the platform default charset, of the first value met whose trimmed key
     * starts with "FXRMSExtension_". It returns null when there is no policy, no app data, or no
     * matching key.
     */
    public byte[] getExtensionData() {
        UserPolicy userPolicy = getRmsFlows().getUserPolicy();
        if (userPolicy == null) {
            return null;
        }

        Map<String, String> map = userPolicy.getEncryptedAppData();

        if (map == null || map.keySet() == null) {
            return null;
        }

        for (String key : map.keySet()) {
            if (!key.trim().startsWith("FXRMSExtension_")) {
                continue;
            }

            String exData = map.get(key);
            return exData.getBytes();
        }

        return null;
    }

    /**
     * Same search as getExtensionData but for keys starting with "FXRMSDWM-". encryptDocument uses
     * a non-empty result from either method to pick scheme 3.
     */
    public byte[] getDwmData() {
        UserPolicy userPolicy = getRmsFlows().getUserPolicy();
        if (userPolicy == null) {
            return null;
        }

        Map<String, String> map = userPolicy.getEncryptedAppData();

        if (map == null || map.keySet() == null) {
            return null;
        }

        for (String key : map.keySet()) {
            if (!key.trim().startsWith("FXRMSDWM-")) {
                continue;
            }

            String exData = map.get(key);
            return exData.getBytes();
        }

        return null;
    }

    /**
     * Reads the whole "rms_wrapper" asset in 8 KiB chunks and closes both streams in the finally
     * block. Any read failure is printed and null is returned.
     */
    public byte[] loadWrapperTemplate(int scheme) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            InputStream input = AppManager.getInstance().getContext().getAssets().open("rms_wrapper");

            try {
                byte[] buffer = new byte[8 * 1024];
                for (int len = -1; ((len = input.read(buffer)) != -1); ) {
                    output.write(buffer, 0, len);
                }
                output.flush();
                return output.toByteArray();
            } finally {
                input.close();
                output.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private SparseArray<UserPolicy> getPolicyMap() {
        if (this.policyMap == null) {
            this.policyMap = new SparseArray<>();
        }

        return this.policyMap;
    }

    void log(Object msg) {
    }

    /**
     * Forwards activity results first to the ADAL authentication context, when one exists, and
     * then to the static RmsFlows handler. An exception in the first step is caught, so the second
     * always runs.
     */
    com.fx.app.event.ActivityListener activityResultListener =
            new com.fx.app.event.ActivityListener.ActivityAdapter() {
                @Override
                public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                    try {
                        AdalAuthenticator engine = getRmsFlows().getProtectionEngine();
                        if (engine.getAuthenticationContext() != null) {
                            engine.getAuthenticationContext().onActivityResult(requestCode, resultCode, data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    RmsFlows.onActivityResult(requestCode, resultCode, data);
                }
            };
}
