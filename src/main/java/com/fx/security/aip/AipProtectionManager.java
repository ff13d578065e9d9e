/*
 * Decides whether an opened PDF carries a sensitivity label or a rights-management publishing
 * license, runs the matching asynchronous flow through the module's flow controller, and keeps the
 * outcome as shared state for later reads. loadLabel and checkProtection both start with reset and
 * read label keys from the document's custom metadata. They then call fetchLabel or
 * applyPublishingLicense, which wait on a SignalLatch until a flow callback or a catch block
 * signals it. The callbacks in this package write into the info field directly, and the success
 * handlers here copy permission bits, the applied flag and label metadata from it.
 * computePermissionFlags turns the handler's access checks into the bit mask that isUnlimited and
 * the permission view read.
 */
package com.fx.security.aip;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.WStringArray;
import com.zaltero.sdk.pdf.Metadata;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.thread.SignalLatch;
import com.fx.data.AbstractResultCallback;
import com.fx.security.aip.flow.FlowCallback;
import com.fx.security.aip.flow.FlowResult;
import com.fx.security.aip.flow.ProtectionHandlerHolder;
import app.util.AppCommonUtil;
import com.microsoft.mip.MIPException;
import com.microsoft.mip.MIP_ProtectionDescriptor;
import com.microsoft.mip.MIP_ProtectionHandler;

import java.util.HashMap;
import java.util.Locale;

public class AipProtectionManager {
    /**
     * Package-private so LabelCallback and DialogDismissCallback can reach the flow controller
     * through the manager.
     */
    final AipProtectModule module;

    /**
     * Result of the latest label or license flow; package-private because LabelCallback,
     * ProtectionCallback and RelabelCallback fill it in place, and reset sets it back to null.
     */
    ProtectedFileInfo info;

    /**
     * Set once a label or publishing license was found and a flow was started; stays false when
     * the document had neither.
     */
    private boolean requested;
    private PDFDoc document;
    /**
     * True after a flow returned a template id, or after access expired in checkProtection.
     */
    private boolean protectionApplied;
    private HashMap<String, String> labelMetadata;
    private boolean accessExpired = false;
    /**
     * Bit mask from computePermissionFlags; reset puts it at 1, so a document with no protection
     * reads as unlimited.
     */
    private int permissionFlags;

    public AipProtectionManager(AipProtectModule module) {
        this.module = module;
    }

    /**
     * Returns the label id taken from the first "MSIP_LABEL_&lt;id&gt;_NAME" metadata key, or null.
     */
    public static String getLabelName(PDFDoc doc) {
        try {
            Metadata meta = new Metadata(doc);
            if (meta.isEmpty()) {
                return null;
            }

            WStringArray keys = meta.getCustomerKeys();
            for (long i = 0; i < keys.getSize(); i++) {
                String doc_key = keys.getAt(i);
                // Matching uses an upper-cased copy so any case of the prefix and suffix counts,
                // but the id is cut from the original key to keep its case: for
                // "MSIP_Label_abc_Name", indexOf gives 14 and substring(11, 14) gives "abc".
                String key = doc_key.toUpperCase(Locale.ROOT);
                if (!key.startsWith("MSIP_LABEL_") || !key.endsWith("_NAME")) {
                    continue;
                }
                int end_pos = key.indexOf("_NAME");
                String label_id = doc_key.substring("MSIP_LABEL_".length(), end_pos);
                // Only the first matching key is used; later label keys are ignored.
                return label_id;
            }
        } catch (PDFException e) {
            // A PDFException is logged and treated as no label.
            e.printStackTrace();
        }

        return null;
    }

    public static boolean hasLabel(PDFDoc doc) {
        // A null id and an empty id both count as no label.
        return !AppCommonUtil.isEmpty(getLabelName(doc));
    }

    public void fetchLabel(String label, final boolean apply, final AbstractResultCallback<ProtectedFileInfo, Void, Void> callback) {

        // awaitSignal at the end makes the call wait until LabelCallback, one of the callbacks it
        // hands off to, or the catch block below signals this latch.
        final SignalLatch signalLatch = new SignalLatch();
        signalLatch.resetLatch();

        try {
            // With apply true, LabelCallback goes on to the template step or the ad hoc dialog
            // before it signals.
            module.getFlowController().startProtect(label, new LabelCallback(this, signalLatch, callback, apply));
        } catch (MIPException e) {
            // Signalling before the await below keeps a failed start from blocking the caller.
            signalLatch.signal();
            if (callback != null) {
                callback.onResult(false, null, null, null);
            }
        }
        
        signalLatch.awaitSignal();
    }

    /**
     * Opens the serialized publishing license pl through the flow controller and builds a fresh
     * info from the returned handler's descriptor; like fetchLabel it waits on a latch until the
     * flow answers.
     */
    public void applyPublishingLicense(byte[] pl, final AbstractResultCallback<ProtectedFileInfo, MIPException, Void> callback) {
        final SignalLatch signalLatch = new SignalLatch();
        signalLatch.resetLatch();

        try {
            module.getFlowController().startProtectBytes(pl, new FlowCallback() {
                @Override
                public void onSuccess(FlowResult result) {
                    ProtectionHandlerHolder holder = (ProtectionHandlerHolder) result;
                    MIP_ProtectionHandler ph = holder.getProtectionHandler();

                    MIP_ProtectionDescriptor protectionDescriptor = ph.getProtectionDescriptor();
                    // A handler without a descriptor counts as failure and the info field is left
                    // untouched.
                    if (protectionDescriptor == null) {
                        if (callback != null) {
                            callback.onResult(false, null, null, null);
                        }
                        signalLatch.signal();
                        return;
                    }

                    // Replaces the shared info field, so checkProtection's return value and later
                    // getInfo calls see this result.
                    info = new ProtectedFileInfo();

                    info.protectionType = protectionDescriptor.protectionType;
                    info.labelId = protectionDescriptor.labelId;
                    info.templateId = protectionDescriptor.templateId;
                    info.labelName = protectionDescriptor.name;
                    info.tooltip = protectionDescriptor.description;
                    info.contentExpires = protectionDescriptor.doesContentExpire;

                    info.protectionHandler = ph;
                    info.serializedPublishingLicense = ph.getSerializedPublishingLicense();
                    info.contentValidUntil = ph.getContentValidUntil();
                    info.permissions = computePermissionFlags(ph);
                    // Protection type 1 is recorded as ad hoc, the same value LabelCallback sets
                    // for ad hoc labels.
                    if (info.protectionType == 1) {
                        info.adHoc = true;
                    }

                    if (callback != null) {
                        callback.onResult(true, info, null, null);
                    }
                    signalLatch.signal();
                }

                @Override
                public void onFailure(MIPException exception) {
                    if (callback != null) {
                        // The exception is passed through so checkProtection can look for an
                        // expired-access message.
                        callback.onResult(false, null, exception, null);
                    }
                    signalLatch.signal();
                }
            });
        } catch (MIPException e) {
            if (callback != null) {
                // A start exception is not passed on here, only a plain failure.
                callback.onResult(false, null, null, null);
            }
            signalLatch.signal();
        }
        signalLatch.awaitSignal();
    }

    // Maps MIP usage rights to PDF permission bits; 1 stands for full (owner) access.
    public int computePermissionFlags(MIP_ProtectionHandler ph) {
        int flags = 0;

        // A null handler yields 0, meaning no rights.
        if (ph == null) {
            return flags;
        }

        // OWNER short-circuits to 1 with no other bits; every bit OR-ed below is even, so bit 1
        // comes only from this branch and isUnlimited tests exactly this case.
        if (ph.accessCheck("OWNER")) {
            return 1;
        }

        // Rights add their bits with OR, so overlapping groups merge; for example EDIT plus PRINT
        // gives 0x528 | 0x804 = 0xD2C.
        if (ph.accessCheck("EDIT")) {
            flags |= 0x528;
        }

        // DOCEDIT adds the same bits as EDIT unless LIMITEDEDIT is also granted.
        if (ph.accessCheck("DOCEDIT") && !ph.accessCheck("LIMITEDEDIT")) {
            flags |= 0x528;
        }

        if (ph.accessCheck("PRINT") || ph.accessCheck("PRINTHIGH")) {
            flags |= 0x804;
        }

        if (ph.accessCheck("PRINTLOW")) {
            flags |= 0x1000;
        }

        if (ph.accessCheck("FILLFORM")) {
            flags |= 0x100;
        }

        if (ph.accessCheck("COMMENT") || ph.accessCheck("ANNOTATE")) {
            flags |= 0x120;
        }

        if (ph.accessCheck("ASSEMBLE")) {
            flags |= 0x400;
        }

        if (ph.accessCheck("MODIFY")) {
            flags |= 0x508;
        }

        if (ph.accessCheck("EXPORT")
                || ph.accessCheck("EXTRACT")) {
            flags |= 0x210;
        }

        if (ph.accessCheck("EXTRACTACCESS")) {
            flags |= 0x200;
        }

        if (ph.accessCheck("RUNJAVASCRIPT")
                || ph.accessCheck("OBJMODEL")) {
            flags |= 0x2000;
        }

        return flags;
    }

    /**
     * Drops the stored document and label metadata; called from reset.
     */
    void clearState() {
        document = null;
        labelMetadata = null;
    }

    public int getPermissionFlags() {
        return permissionFlags;
    }

    public ProtectedFileInfo getInfo() {
        return info;
    }

    public PDFDoc getDocument() {
        return document;
    }

    HashMap<String, String> getLabelMetadata() {
        return labelMetadata;
    }

    public boolean isRequested() {
        return requested;
    }

    public boolean isUnlimited() {
        return (permissionFlags & 1) != 0;
    }

    public boolean isProtectionApplied() {
        return protectionApplied;
    }

    public boolean isAccessExpired() {
        return accessExpired;
    }

    /**
     * Reads the label id from the document's metadata and, if present, resolves it with fetchLabel
     * in apply mode; the caller's callback gets false when no label is found or a PDF call fails.
     */
    public void loadLabel(final PDFDoc doc, final AbstractResultCallback<ProtectedFileInfo, Void, Void> callback) {
        // Clears the previous document's state first, including setting permissionFlags back to 1.
        reset();

        try {
            // Only wrapper documents are kept for later use through getDocument.
            if (doc.isWrapper()) {
                setDocument(doc);
            }

            final String label = getLabelName(doc);
            if (AppUtil.isEmpty(label)) {
                if (callback != null) {
                    callback.onResult(false, null, null, null);
                }
                return;
            }
            requested = true;

            fetchLabel(label, true, new AbstractResultCallback<ProtectedFileInfo, Void, Void>() {
                @Override
                public void onResult(boolean success, ProtectedFileInfo info, Void error, Void ex) {
                    if (success) {
                        // Results without a template id are still reported as success but leave
                        // protectionApplied, permissionFlags and labelMetadata as reset left them.
                        if (!AppUtil.isEmpty(info.templateId)) {
                            module.getFlowController().registerProtectedFile(info.templateId, info);

                            protectionApplied = true;
                            permissionFlags = info.permissions;
                            labelMetadata = info.metadata;

                        }
                        if (callback != null) {
                            // Passes the shared info field, which LabelCallback and its follow-up
                            // callbacks filled.
                            callback.onResult(true, AipProtectionManager.this.info, null, null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResult(false, null, null, null);
                        }
                    }
                }
            });
        } catch (PDFException e) {
            if (callback != null) {
                callback.onResult(false, null, null, null);
            }
            e.printStackTrace();
        }
    }

    /**
     * Looks at the wrapper doc for label keys and at pdfDoc's encrypt dictionary for a publishing
     * license, then applies that license; returns true when no protection step is needed,
     * otherwise whether the license flow produced info.
     */
    public boolean checkProtection(final PDFDoc doc, PDFDoc pdfDoc, final AbstractResultCallback<ProtectedFileInfo, Void, Void> callback) {
        reset();

        try {
            // Non-wrapper documents are treated as unprotected.
            if (!doc.isWrapper()) {
                return true;
            }

            Metadata meta = new Metadata(doc);
            if (!meta.isEmpty()) {

                WStringArray keys = meta.getCustomerKeys();
                for (long i = 0; i < keys.getSize(); i++) {
                    String doc_key = keys.getAt(i);
                    String key = doc_key.toUpperCase(Locale.ROOT);
                    if (!key.startsWith("MSIP_LABEL_") || !key.endsWith("_NAME")) {
                        continue;
                    }

                    // Only the first value of each matching key is stored, keyed by the original
                    // key text.
                    WStringArray values = meta.getValues(doc_key);
                    if (values.getSize() > 0) {
                        String value = values.getAt(0L);
                        if (null == labelMetadata) {
                            labelMetadata = new HashMap<>();
                        }
                        labelMetadata.put(doc_key, value);
                    }
                }
            }

            // No label keys means no protection work, so the method returns true without reading
            // the license.
            if (labelMetadata == null || labelMetadata.size() == 0) {
                return true;
            }

            setDocument(doc);
        } catch (PDFException e) {
            // A PDFException here is only logged, and the method still goes on to read the
            // publishing license.
            e.printStackTrace();
        }

        try {
            // An empty or absent PublishingLicense value ends the method with true.
            byte[] pl = pdfDoc.getEncryptDict().getElement("PublishingLicense").getString();
            if (pl == null || pl.length == 0) {
                return true;
            }

            requested = true;
            applyPublishingLicense(pl, new AbstractResultCallback<ProtectedFileInfo, MIPException, Void>() {
                @Override
                public void onResult(boolean success, ProtectedFileInfo info, MIPException error, Void ex) {
                    if (success) {
                        accessExpired = false;
                        permissionFlags = info.permissions;

                        if (!AppUtil.isEmpty(info.templateId)) {
                            module.getFlowController().registerProtectedFile(info.templateId, info);
                            protectionApplied = true;
                            permissionFlags = info.permissions;
                            // For ad hoc protection the label id comes from the document metadata
                            // instead of the descriptor.
                            if (AipProtectionManager.this.info.adHoc) {
                                AipProtectionManager.this.info.labelId = getLabelName(doc);
                            }
                        }
                        if (callback != null) {
                            callback.onResult(true, info, null, null);
                        }
                    } else {
                        // An access-expired failure is recorded as applied protection with no
                        // permissions, so isUnlimited turns false; any other failure keeps reset's
                        // values.
                        if (error != null && error.getMessage()!=null &&  error.getMessage().contains("AccessExpired")) {
                            accessExpired = true;
                            protectionApplied = true;
                            permissionFlags = 0;
                        }

                        if (callback != null) {
                            callback.onResult(false, null, null, null);
                        }
                    }
                }
            });
        } catch (PDFException e) {
            e.printStackTrace();
        }
        // Reads the field that applyPublishingLicense sets only on success, so a failed or expired
        // license gives false.
        return info != null;
    }

    /**
     * Returns the manager to its state before any document: no info, not requested, not applied,
     * not expired, and permission bit 1.
     */
    void reset() {
        accessExpired = false;
        info = null;
        protectionApplied = false;
        requested = false;
        permissionFlags = 1;
        clearState();
    }

    public void setDocument(PDFDoc doc) {
        // Keeps its own PDFDoc built from doc, which clearState later drops.
        document = new PDFDoc(doc);
    }
}
