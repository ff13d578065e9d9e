/*
 * Keeps the in-memory record of e-signature placeholders placed on the current document, then
 * turns them into a real PDF signature. recordSignature and removeSignature keep per-page counts
 * and separate full and initials counters in a shared PageIndexCache tied to one envelope ID, and
 * refreshSignatureState blocks the generic Signature permission while any mark exists. The onPage
 * methods re-key the page counts when pages move, are inserted or are deleted. apply runs the
 * remote workflow in order: envelope, appearance images, placeholder-to-field conversion, signing
 * through DigestSignatureCallback, and upload. It posts progress and the outcome to an
 * EsignCallback on the UI thread.
 */
package com.fx.module.esign;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.DateTime;
import com.zaltero.sdk.common.Image;
import com.zaltero.sdk.common.Library;
import com.zaltero.sdk.common.Progressive;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.Signature;
import com.zaltero.sdk.pdf.SignatureArray;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Screen;
import com.zaltero.sdk.pdf.interform.Form;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.module.esign.api.SignApiClient;
import com.fx.module.esign.model.FileRef;
import com.fx.module.esign.model.NamePair;
import com.fx.module.esign.model.PageIndexCache;
import com.fx.module.esign.model.PageSelection;
import com.fx.module.esign.model.SignatureData;
import com.fx.util.res.FmResource;
import app.document.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignatureManager {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static final SignatureManager instance = new SignatureManager();
    /**
     * Created on the first addSigner; findSigner treats null and empty the same, and release sets
     * it back to null.
     */
    private List<SignatureData> signers;
    /**
     * Timestamp of the last accepted recordSignature; reset sets it back to 0.
     */
    private long timestamp = 0;
    /**
     * Shared counters: lastUpdate is the envelope the marks belong to, pageIndexes maps page index
     * to mark count, currentPage counts full signatures and pageCount counts initials.
     */
    private final PageIndexCache state = new PageIndexCache();

    private SignatureManager() {}

    public void addSigner(SignatureData signer) {
        if (signers == null) {
            signers = new ArrayList<>();
        }
        signers.add(signer);
    }

    /**
     * Accepts a mark only when no envelope is set yet (lastUpdate 0) or the third argument equals
     * it, so marks for another envelope are ignored until reset. SparseIntArray.get returns 0 for
     * a missing page, so the first mark on page 4 stores 1 and a second stores 2.
     */
    public void recordSignature(int pageIndex, boolean isFullSignature, long envelopeId, long timeStamp) {
        if (state.lastUpdate == 0 || state.lastUpdate == envelopeId) {
            timestamp = timeStamp;
            if (state.pageIndexes == null) {
                state.pageIndexes = new SparseIntArray();
            }
            int count = state.pageIndexes.get(pageIndex);
            count++;
            state.pageIndexes.put(pageIndex, count);

            state.lastUpdate = envelopeId;

            if (isFullSignature) {
                state.currentPage++;
            } else {
                state.pageCount++;
            }

            // Runs after every accepted change so the permission lock follows the counters.
            refreshSignatureState();
        }
    }

    /**
     * Runs every step synchronously. Each early exit, and any exception, posts onCancel through
     * notifySuccess. The two paths that reach the upload decision end with onDismiss through
     * notifyFailure. Status text is posted before each remote step.
     */
    public void apply(final String outputFilePath, final EsignCallback callback) {
        try {
            // With no full signature nothing is sent; initials alone do not start the workflow.
            if (!hasFullSignatures()) {
                notifySuccess(callback);
                return;
            }

            // 1. Get envelope ID
            notifyStatus(callback, FmResource.getString(R.string.esign_apply_get_envelope));

            // The envelope is created under the current document's file name; selection.pageNumber
            // is then passed on as the envelope reference, and selection.enabled decides whether
            // history updates and the upload take place.
            final PageSelection selection = SignApiClient.createEnvelope(FileUtils2.getFileName(AppManager.getInstance().getReadManager().getCurrentDocument().getFilePath()));
            if (selection == null) {
                notifySuccess(callback);
                return;
            }

            // 2. Update envelope state
            if (selection.enabled) {
                notifyStatus(callback, FmResource.getString(R.string.esign_apply_update_envelope));
                // History is updated with 1 here, with 2 after signing and with 3 when the upload
                // is skipped; a null reply ends the run.
                if (SignApiClient.updateEnvelopeHistory(1, selection.pageNumber) == null) {
                    notifySuccess(callback);
                    return;
                }
            }

            // 3. Get signature image
            notifyStatus(callback, FmResource.getString(R.string.esign_apply_update_sign_appearance));
            // The stored signature for this envelope is used first. Otherwise the signer list is
            // searched for an entry whose createdTime equals the envelope ID. If neither exists, a
            // message string is stored in the session's FileRef path and the run ends.
            SignatureData signatureData = EsignDao.getSignature(getEnvelopeId());
            if (signatureData == null) {
                signatureData = findSigner(getEnvelopeId());
                if (signatureData == null) {
                    FileRef signatureInfo = new FileRef();
                    signatureInfo.path = FmResource.getString(R.string.esign_apply_style_no_exists);
                    ESignSession.getInstance().setSignatureInfo(signatureInfo);
                    notifySuccess(callback);
                    return;
                }
            } else {
                // With no Base64 name stored and pageCount 2 or 3, the image file is read into
                // Base64 so the service receives image data.
                if (AppUtil.isEmpty(signatureData.signImage.name)) {
                    if (signatureData.pageCount == 2 || signatureData.pageCount == 3) {
                        signatureData.signImage.name = EsignBitmapUtils.readFileToBase64(signatureData.signImage.filePath);
                    }
                }
            }

            // The reply's key is used below as the Base64 appearance image, and its value is sent
            // with the uploaded document.
            final NamePair signatureBase64 = SignApiClient.generateSignature(true, signatureData.signImage.name);
            if (signatureBase64 == null) {
                notifySuccess(callback);
                return;
            }
            NamePair initialsBase64 = null;
            // Initials images are requested only when initials were placed; otherwise
            // initialsBase64 stays null, initials placeholders get an empty string, and their
            // appearance step is skipped.
            if (hasInitialSignatures()) {
                if (AppUtil.isEmpty(signatureData.initialsImage.name)) {
                    if (signatureData.pageCount == 2 || signatureData.pageCount == 3) {
                        signatureData.initialsImage.name = EsignBitmapUtils.readFileToBase64(signatureData.initialsImage.filePath);
                    }
                }
                initialsBase64 = SignApiClient.generateSignature(false, signatureData.initialsImage.name);
                if (initialsBase64 == null) {
                    notifySuccess(callback);
                    return;
                }
            }

            // 4.Set signature info
            final List<Integer> pageList = getSignedPages();
            final List<Annot> sigAnnots = new ArrayList<>();

            final PDFDoc doc = AppManager.getInstance().getReadManager().getCurrentDocument().getDoc();
            // Placeholders are collected first and removed in the next loop, so removals cannot
            // shift the annotation indices this walk over each page relies on.
            for (Integer index : pageList) {
                final PDFPage page = doc.getPage(index);
                int count = page.getAnnotCount();
                for (int i = 0; i < count; i++) {
                    final Annot annot = page.getAnnot(i);
                    if (annot.isEmpty()) {
                        continue;
                    }
                    if (annot.getUniqueID().contains("ZalteroSign")) {
                        sigAnnots.add(annot);
                    }
                }
            }

            final SparseArray<RectF> invalidPages = new SparseArray<>();
            final Form form = new Form(doc);
            final SignatureArray signatureArray = new SignatureArray();

            for (int i = 0; i < sigAnnots.size(); i++) {
                final Annot annot = sigAnnots.get(i);
                final PDFPage page = annot.getPage();
                // Each placeholder becomes a signature field at the same rectangle; the rectangle
                // is read here, before the annotation is removed at the end of the iteration.
                final Signature signature = page.addSignature(annot.getRect());
                final PDFDictionary sigDict = signature.getDict();
                sigDict.setAtString("ZalteroSignFT", "ZalteroSignContent");

                String base64;
                // An ID containing Full marks a full signature; any other matching ID is treated
                // as initials.
                if (annot.getUniqueID().contains("Full")) {
                    sigDict.setAtString("ZalteroSignSubtype", "ZalteroSignFS");
                    base64 = signatureBase64.key;
                } else {
                    sigDict.setAtString("ZalteroSignSubtype", "ZalteroSignIS");
                    base64 = initialsBase64 != null ? initialsBase64.key : "";
                }
                // The image is drawn through a temporary Screen wrapper so the library builds an
                // appearance stream, which is then linked into the signature's AP dictionary.
                if (!AppUtil.isEmpty(base64)) {
                    final Screen screen = new Screen(annot);
                    final Bitmap bitmap = EsignBitmapUtils.base64ToBitmap(base64);
                    final Image image = new Image();
                    image.addFrame(bitmap);
                    screen.setImage(image, 0, 0);
                    screen.resetAppearanceStream();
                    // The bitmap is recycled only after resetAppearanceStream has used it.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    final PDFObject ap = screen.getDict().getElement("AP");
                    if (ap != null) {
                        PDFObject apObj = sigDict.getElement("AP");
                        // A signature without AP gets a new dictionary with an empty N entry; N is
                        // then replaced by a reference to the Screen's normal appearance.
                        if (apObj == null) {
                            apObj = PDFDictionary.create();
                            if (apObj != null) {
                                sigDict.setAt("AP", apObj);
                                final PDFDictionary apNDict = PDFDictionary.create();
                                apObj.getDict().setAt("N", apNDict);
                            }
                        }
                        if (apObj != null) {
                            apObj.getDict().setAtReference("N", ap.getDict().getElement("N").getDirectObject(), doc);
                        }
                    }
                }

                // Names are tried from the current field count plus i upward until no field has
                // that name; with 3 fields and i = 1, suffix 4 is tried first, then 5 if 4 exists.
                int count = form.getFieldCount(null);
                String fieldName;
                do {
                    fieldName = String.format("%s%d", "Zaltero_eSign_Signature_Field_", count + i);
                    count++;
                } while (form.getFieldCount(fieldName) > 0);
                PDFObject.createFromString(fieldName);

                signatureArray.add(signature);

                // Rectangles of the removed placeholders are unioned per page index into
                // invalidPages.
                RectF signedRect = invalidPages.get(page.getIndex());
                if (signedRect == null) {
                    signedRect = new RectF();
                    invalidPages.put(page.getIndex(), signedRect);
                }
                AppUtil.unionFxRectF(signedRect, AppUtil.toRectF(annot.getRect()));

                page.removeAnnot(annot);
            }

            // Nothing was converted, for example when the recorded pages hold no ZalteroSign
            // annotations.
            if (signatureArray.getSize() == 0) {
                notifySuccess(callback);
                return;
            }

            // Signing proceeds only once the catalog's AcroForm carries the ZalteroSign
            // dictionary.
            if (!ensureZalteroSignField()) {
                notifySuccess(callback);
                return;
            }

            // 5. Calculate digest and sign the document
            notifyStatus(callback, FmResource.getString(R.string.esign_apply_generate_digest));
            // The signed document is written to outputFilePath, which the size check and the
            // upload below read.
            boolean success = signDocument(outputFilePath, signatureArray);
            if (!success) {
                notifySuccess(callback);
                return;
            }

            // 6. Update envelope state
            if (selection.enabled) {
                notifyStatus(callback, FmResource.getString(R.string.esign_apply_update_envelope));
                if (SignApiClient.updateEnvelopeHistory(2, selection.pageNumber) == null) {
                    notifySuccess(callback);
                    return;
                }
            }

            // 7. Upload the signed document, or only update the envelope state when it is too large or not to be uploaded
            final File file = new File(outputFilePath);
            // 26214400 bytes is 25 MiB. Larger files, and envelopes whose enabled flag is false,
            // get history update 3 instead of an upload.
            if (file.length() > 26214400L || !selection.enabled) {
                notifyStatus(callback, FmResource.getString(R.string.esign_apply_update_envelope));
                if (SignApiClient.updateEnvelopeHistory(3, selection.pageNumber) == null) {
                    notifySuccess(callback);
                    return;
                }
            } else {
                notifyStatus(callback, FmResource.getString(R.string.esign_apply_uploading_signed_document));
                final boolean upload = SignApiClient.uploadSignedDocument(
                                               selection.pageNumber,
                                               selection.pageList,
                                               outputFilePath,
                                               signatureBase64.value);
                // A failed upload still refreshes the subscription and ends with notifyFailure,
                // the same callback the completed path uses.
                if (!upload) {
                    SignApiClient.refreshSubscription();
                    notifyFailure(callback);
                    return;
                }
            }

            SignApiClient.refreshSubscription();
            notifyFailure(callback);
        } catch (Exception ex) {
            // Any exception, from the remote client or from PDF calls, ends the run the same way
            // as the early exits.
            notifySuccess(callback);
        }
    }

    /**
     * Makes sure the catalog has an AcroForm holding a ZalteroSign dictionary. A missing AcroForm
     * is created as an indirect object and referenced from the catalog. An existing ZalteroSign
     * entry is kept unchanged and reported as success. A new one gets the session's getEmail value
     * as endpoint, or a fixed default when that is empty, plus version 1. A missing catalog,
     * failed creation or PDFException returns false.
     */
    private boolean ensureZalteroSignField() {
        try {
            final PDFDoc doc = AppManager.getInstance().getReadManager().getCurrentDocument().getDoc();
            final PDFDictionary catalog = doc.getCatalog();
            if (catalog == null) return false;
            PDFObject acroForm = catalog.getElement("AcroForm");
            if (acroForm == null) {
                acroForm = PDFDictionary.create();
                doc.addIndirectObject(acroForm);
                catalog.setAtReference("AcroForm", acroForm, doc);
            }
            if (acroForm == null) return false;
            PDFObject fxSign = acroForm.getDict().getElement("ZalteroSign");
            if (fxSign != null) return true;
            fxSign = PDFDictionary.create();
            if (fxSign == null) return false;
            acroForm.getDict().setAt("ZalteroSign", fxSign);
            String endPoint = ESignSession.getInstance().getEmail();
            if (AppUtil.isEmpty(endPoint)) {
                endPoint = "https://na1.esign.example";
            }
            fxSign.getDict().setAtString("ZalteroSignEndpoint", endPoint);
            fxSign.getDict().setAtInteger("ZalteroSignVersion", 1);
            return true;
        } catch (PDFException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Posts onCancel on the UI thread; every early exit in apply uses it.
     */
    private void notifySuccess(final EsignCallback callback) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }

    /**
     * Posts onDismiss on the UI thread.
     */
    private void notifyFailure(final EsignCallback callback) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                callback.onDismiss();
            }
        });
    }

    /**
     * Posts the text to onResult on the UI thread, so the callback runs there whatever thread
     * apply is on.
     */
    private void notifyStatus(final EsignCallback callback, final String status) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                callback.onResult(status);
            }
        });
    }

    /**
     * Signs the whole array through its first signature and writes the result to outputFilePath.
     * Returns true only when the progressive run ends in e_Finished; a PDFException returns false.
     */
    private boolean signDocument(String outputFilePath, SignatureArray signatureArray) {
        final Signature signature = signatureArray.getAt(0);
        try {
            final DateTime datetime = new DateTime();
            final Calendar c = Calendar.getInstance();
            // Splits the zone's raw offset into hours and minutes. UTC+5:30 is 19800000 ms, giving
            // h = 5 and m = 330 % 60 = 30. Negative offsets give negative parts: -3:30 gives -3
            // and -30.
            final int rawOffset = c.getTimeZone().getRawOffset();
            final int h = rawOffset / 3600000;
            final int m = rawOffset / 60000 % 60;
            // Calendar.MONTH is zero-based, hence the + 1.
            datetime.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                         c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), 0, (short) h,
                         m);
            // This filter and subfilter pair matches the one DigestSignatureCallback is registered
            // under below, so digest and signing are routed to it.
            signature.setFilter("Adobe.PPKLite");
            signature.setSubFilter("adbe.pkcs7.detached");
            signature.setKeyValue(1, "");
            signature.setKeyValue(2, "Electronic Signature completed successfully via Acme Signer");

            signature.setKeyValue(0, "Acme Corp");
            signature.setSignTime(datetime);
            signature.setAppearanceFlags(128);
            PDFDictionary dssDict = null;
            // Transaction data is optional. If the session has no selection, or building the JSON
            // throws, dssDict stays null and signing goes on without it.
            try {
                PageSelection selection = ESignSession.getInstance().getSignerCertificate();
                if (selection != null) {
                    // The JSON holds the envelope reference, the upload flag and, when pageList is
                    // not empty, its first entry as documentID.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("envelopeID", selection.pageNumber);
                    jsonObject.put("IfUploadDoc", selection.enabled);
                    if (selection.pageList != null && selection.pageList.size() > 0) {
                        jsonObject.put("documentID", selection.pageList.get(0));
                    }
                    dssDict = PDFDictionary.create();
                    if (dssDict != null) {
                        dssDict.setAtString("ZalteroSignTxnID", jsonObject.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Registered just before signing and unregistered with null after the loop, so this
            // callback is only active for this run.
            Library.registerSignatureCallback("Adobe.PPKLite", "adbe.pkcs7.detached", new DigestSignatureCallback());
            Progressive pro = signature.startSign(null, null, 1, signatureArray, dssDict, outputFilePath, null, null);
            int ret = Progressive.e_ToBeContinued;
            // resume is called until the run leaves e_ToBeContinued; that final state decides the
            // return value.
            while (ret == Progressive.e_ToBeContinued) {
                ret = pro.resume();
            }
            Library.registerSignatureCallback("Adobe.PPKLite", "adbe.pkcs7.detached", null);
            return ret == Progressive.e_Finished;
        } catch (PDFException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static SignatureManager getInstance() {
        return instance;
    }

    /**
     * Locks the Signature permission while any mark exists. It stores allowed false and a
     * localized reason in the permission object, creating the object when absent. Once no marks
     * remain, it clears the entry.
     */
    private void refreshSignatureState() {
        if (SignatureManager.getInstance().hasSignatures()) {
            try {
                JSONObject object = com.zaltero.uiextensions.data.PermissionStore.getInstance().getPermission("Signature");
                if (object == null) {
                    object = new JSONObject();
                    com.zaltero.uiextensions.data.PermissionStore.getInstance().setPermission("Signature", object);
                }
                object.put("allowed", false);
                object.put("reason", AppResource.getString(AppManager.getInstance().getContext(), R.string.esign_already_started));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            com.zaltero.uiextensions.data.PermissionStore.getInstance().setPermission("Signature", null);
        }
    }

    /**
     * Ignored unless envelopeId matches the recorded envelope. Counters stop at zero. When both
     * reach zero everything is reset, page map included; otherwise the page's count drops, so a
     * page at 1 loses its key and a page at 2 keeps 1.
     */
    public void removeSignature(int pageIndex, boolean isFullSignature, long envelopeId) {
        if (state.lastUpdate != envelopeId) return;
        if (isFullSignature) {
            if (state.currentPage > 0) {
                state.currentPage--;
            }
        } else {
            if (state.pageCount > 0) {
                state.pageCount--;
            }
        }

        if (state.currentPage + state.pageCount == 0) {
            reset();
        } else {
            if (state.pageIndexes != null) {
                int count = state.pageIndexes.get(pageIndex);
                count--;
                if (count <= 0) {
                    state.pageIndexes.delete(pageIndex);
                } else {
                    state.pageIndexes.put(pageIndex, count);
                }
            }
        }

        refreshSignatureState();
    }

    /**
     * Looks up createdTime in offsetMap for full signatures or in sizeMap for initials; a missing
     * map or key gives -1.
     */
    public int getSignerIndex(boolean isFullSignature, long createdTime) {
        Integer index = null;
        if (isFullSignature) {
            if (state.offsetMap != null) {
                index = state.offsetMap.get(createdTime);
            }
        } else {
            if (state.sizeMap != null) {
                index = state.sizeMap.get(createdTime);
            }
        }
        return index == null ? -1 : index;
    }

    public long getEnvelopeId() {
        return state.lastUpdate;
    }

    /**
     * Pages come out in ascending order because SparseIntArray keeps its keys sorted; the list is
     * empty when nothing is recorded.
     */
    public List<Integer> getSignedPages() {
        List<Integer> pages = new ArrayList<>();
        if (state.pageIndexes != null) {
            for (int i = 0; i < state.pageIndexes.size(); i++) {
                pages.add(state.pageIndexes.keyAt(i));
            }
        }
        return pages;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the first signer whose createdTime equals the argument, or null when none match or
     * the list is null or empty.
     */
    public SignatureData findSigner(long timestamp) {
        if (signers == null || signers.size() == 0) return null;
        for (SignatureData itm : signers) {
            if (itm.createdTime == timestamp) return itm;
        }
        return null;
    }

    public boolean hasSignatures() {
        return hasFullSignatures() || hasInitialSignatures();
    }

    public boolean hasFullSignatures() {
        return state.currentPage > 0;
    }

    public boolean hasInitialSignatures() {
        return state.pageCount > 0;
    }

    /**
     * Re-keys the page map after a page moves. Moving 1 to 3 maps key 1 to 3 and keys 2 and 3 to 1
     * and 2. Moving 3 to 1 maps key 3 to 1 and keys 1 and 2 to 2 and 3. Other keys stay.
     */
    public void onPageMoved(int fromIndex, int toIndex) {
        if (state.pageIndexes == null || state.pageIndexes.size() == 0) {
            return;
        }

        // A new array is built because changing keys in place would reorder the sorted array
        // during the index walk.
        final SparseIntArray a = new SparseIntArray();
        for (int i = 0; i < state.pageIndexes.size(); i++) {
            int oldKey = state.pageIndexes.keyAt(i);
            int value = state.pageIndexes.valueAt(i);
            int newKey;
            if (fromIndex < toIndex) {
                if (oldKey <= toIndex && oldKey > fromIndex) {
                    newKey = oldKey - 1;
                } else if (oldKey == fromIndex) {
                    newKey = toIndex;
                } else {
                    newKey = oldKey;
                }
            } else {
                if (oldKey >= toIndex && oldKey < fromIndex) {
                    newKey = oldKey + 1;
                } else if (oldKey == fromIndex) {
                    newKey = toIndex;
                } else {
                    newKey = oldKey;
                }
            }
            a.put(newKey, value);
        }

        // The old map is replaced; an empty result is stored as null, matching the null checks
        // used elsewhere.
        state.pageIndexes.clear();
        state.pageIndexes = null;
        if (a.size() > 0) {
            state.pageIndexes = a;
        }
    }

    /**
     * pageInfo is read as pairs whose second element is a page count, summed into totalCount, and
     * pages after startIndex shift by that sum. startIndex 2 with pageInfo {x, 3, y, 2} gives 5,
     * so key 4 becomes 9 while keys up to 2 stay.
     */
    public void onPagesInserted(int startIndex, int[] pageInfo) {
        if (state.pageIndexes == null || state.pageIndexes.size() == 0) {
            return;
        }

        int totalCount = 0;
        for (int i = 0; i < pageInfo.length / 2; i++) {
            totalCount += pageInfo[i * 2 + 1];
        }

        final SparseIntArray a = new SparseIntArray();
        for (int i = 0; i < state.pageIndexes.size(); i++) {
            int oldKey = state.pageIndexes.keyAt(i);
            int value = state.pageIndexes.valueAt(i);
            if (oldKey > startIndex) {
                a.put(oldKey + totalCount, value);
            } else {
                a.put(oldKey, value);
            }
        }

        state.pageIndexes.clear();
        state.pageIndexes = null;
        if (a.size() > 0) {
            state.pageIndexes = a;
        }
    }

    /**
     * Before the page is dropped, its Screen annotations are scanned. IDs containing ZalteroSign
     * that split into five underscore parts are undone through removeSignature: part 1 equal to
     * Full picks the full counter, and part 2 is parsed as the envelope argument. Every Screen
     * annotation reached is deleted, whether or not its ID matched.
     */
    public void onPageDeleted(int pageIndex) {
        if (state.pageIndexes == null || state.pageIndexes.size() == 0) {
            return;
        }

        try {
            final PDFDoc doc = AppManager.getInstance().getReadManager().getCurrentDocument().getDoc();
            final PDFPage page = doc.getPage(pageIndex);
            final int count = page.getAnnotCount();
            for (int i = 0; i < count; i++) {
                final Annot annot = page.getAnnot(i);
                if (annot == null || annot.isEmpty() || annot.getType() != Annot.e_Screen) {
                    continue;
                }
                final String signatureId = annot.getUniqueID();
                if (!AppUtil.isEmpty(signatureId) && signatureId.contains("ZalteroSign")) {
                    final String[] slices = signatureId.split("_");
                    if (slices.length == 5) {
                        final boolean isFullSignature = slices[1].equals("Full");
                        final long createTime = Long.parseLong(slices[2]);
                        removeSignature(page.getIndex(), isFullSignature, createTime);
                    }
                }
                annot.delete();
            }
        } catch (PDFException ex) {
            ex.printStackTrace();
        }

        // The deleted page's key goes first, then higher keys move down by one; after deleting
        // page 2, key 5 becomes 4 and key 1 stays.
        state.pageIndexes.delete(pageIndex);

        final SparseIntArray a = new SparseIntArray();
        for (int i = 0; i < state.pageIndexes.size(); i++) {
            int oldKey = state.pageIndexes.keyAt(i);
            int value = state.pageIndexes.valueAt(i);
            if (oldKey > pageIndex) {
                a.put(oldKey - 1, value);
            } else {
                a.put(oldKey, value);
            }
        }

        state.pageIndexes.clear();
        state.pageIndexes = null;
        if (a.size() > 0) {
            state.pageIndexes = a;
        }
    }

    /**
     * Rebuilds the counters from the placeholder annotations on the recorded pages. The page list
     * is taken before reset, since reset clears it. Each matching Screen annotation is recorded
     * again with part 2 as the envelope argument and part 3 as the timestamp. Every Screen
     * annotation visited is then deleted.
     */
    public void restoreFromAnnots() {
        List<Integer> pages = getSignedPages();
        if (pages == null || pages.size() == 0) return;
        reset();
        try {
            final PDFDoc doc = AppManager.getInstance().getReadManager().getCurrentDocument().getDoc();
            for (int pageIndex : pages) {
                final PDFPage page = doc.getPage(pageIndex);
                final int count = page.getAnnotCount();
                for (int i = 0; i < count; i++) {
                    final Annot annot = page.getAnnot(i);
                    if (annot == null || annot.isEmpty() || annot.getType() != Annot.e_Screen) {
                        continue;
                    }
                    final String signatureId = annot.getUniqueID();
                    if (!AppUtil.isEmpty(signatureId) && signatureId.contains("ZalteroSign")) {
                        final String[] slices = signatureId.split("_");
                        if (slices.length == 5) {
                            final boolean isFullSignature = slices[1].equals("Full");
                            final long createTime = Long.parseLong(slices[2]);
                            final long timestamp = Long.parseLong(slices[3]);
                            recordSignature(pageIndex, isFullSignature, createTime, timestamp);
                        }
                    }
                    annot.delete();
                }
            }
        } catch (PDFException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the timestamp and the shared counters; the signer list is kept.
     */
    void reset() {
        timestamp = 0;
        state.clear();
    }

    /**
     * Recycles each signer's bitmaps and drops the list; a later addSigner starts a new one.
     */
    public void release() {
        if (signers != null) {
            for (SignatureData itm : signers) {
                itm.recycleBitmaps();
            }
            signers.clear();
            signers = null;
        }
    }
}
