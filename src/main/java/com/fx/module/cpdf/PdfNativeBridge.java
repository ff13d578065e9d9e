/*
 * Wraps calls into the native extension named "CPDF", plus one read of a document's encryption
 * dictionary. Each query builds a parameter set with a DM_Event carrying a type code in slot 0 and
 * the document's native pointer in slot -101. It then invokes the extension and casts slot 0 of
 * the result set to a String. The queries differ only in the event type, 10001, 10003 or 10005, or
 * in how the document is identified.
 */
package com.fx.module.cpdf;

import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.fx.app.AppManager;
import com.fx.app.old.DM_Event;
import com.fx.data.FmParams;
import com.fx.util.nativ.FmNativeUtil;

import app.util.AppCommonUtil;

public class PdfNativeBridge {


    static void clearDocumentValue(PDFDoc document, String strKey) {

    }

    /**
     * Uses the same event type as getDocumentId but passes 0 for the pointer and the file path in
     * slot -109, so the file is identified by path instead of by an open document.
     */
    public static String getIdByFilePath(String strPath) {
        FmParams fmParam = new FmParams();
        FmParams fmResult = new FmParams();
        DM_Event event = new DM_Event();
        event.mType = 10001;
        fmParam.setValue(0, event);
        fmParam.setValue(-101, 0L);
        fmParam.setValue(-109, strPath);

        FmNativeUtil.invokeRdkExt("CPDF", fmParam, fmResult, null);

        return (String) fmResult.getValue(0);
    }

    /**
     * Passes the settings straight to the read manager.
     */
    public static void applyDocumentSetting(PDFDoc document, String settings) {

        AppManager.getInstance().getReadManager().applyDocumentSetting(document, settings);
    }

    static void notifyDocumentChange(PDFDoc doc, String string) {

    }
    public static String getDocumentId(PDFDoc document){
        FmParams fmParam = new FmParams();
        FmParams fmResult = new FmParams();
        DM_Event event = new DM_Event();
        event.mType = 10001;
        fmParam.setValue(0, event);
        fmParam.setValue(-101, PDFDoc.getCPtr(document));

        FmNativeUtil.invokeRdkExt("CPDF", fmParam, fmResult, null);

        return (String) fmResult.getValue(0);
    }

    /**
     * Same pattern as getDocumentId, with event type 10005.
     */
    public static String getDocumentUserInfo(PDFDoc document){
        FmParams fmParam = new FmParams();
        FmParams fmResult = new FmParams();
        DM_Event event = new DM_Event();
        event.mType = 10005;
        fmParam.setValue(0, event);
        fmParam.setValue(-101, PDFDoc.getCPtr(document));

        FmNativeUtil.invokeRdkExt("CPDF", fmParam, fmResult, null);

        return (String) fmResult.getValue(0);
    }

    /**
     * Same pattern as getDocumentId, with event type 10003.
     */
    public static String getDocumentVersion(PDFDoc pdfDoc) {
        FmParams fmParam = new FmParams();
        FmParams fmResult = new FmParams();
        DM_Event event = new DM_Event();
        event.mType = 10003;
        fmParam.setValue(0, event);
        fmParam.setValue(-101, PDFDoc.getCPtr(pdfDoc));

        FmNativeUtil.invokeRdkExt("CPDF", fmParam, fmResult, null);

        return (String)fmResult.getValue(0);

    }

    /**
     * Here the caller supplies the event and a native callback. The return code goes to
     * callback.onEvent, where success means a return of 0.
     */
    static void invokeNativeWithCallback(CTP_ToolHandler toolHandler,
                                         final DM_Event event, PDFDoc doc,
                                         DM_Event.Callback callback, 	FmNativeUtil.RdkExtCallback rdkExtCallback) {
        FmParams fmParam = new FmParams();
        FmParams fmResult = new FmParams();
        fmParam.setValue(0, event);
        fmParam.setValue(-101, PDFDoc.getCPtr(doc));

        int ret = FmNativeUtil.invokeRdkExt("CPDF", fmParam, fmResult, rdkExtCallback);
        callback.onEvent(event, ret == 0, ret);

    }
    /**
     * True only when the document has an encryption dictionary, its Filter equals the fixed
     * connected-PDF DRM name and its EnforcedTracking entry is true. Any exception while reading
     * is printed and yields false.
     */
    static boolean isConnectedPdfEnforced(PDFDoc document) {
        try {
            PDFDictionary security = document.getEncryptDict();
            if (security == null) {
                return false;
            }

            String filter = security.getElement("Filter").getWideString();
            if (!AppCommonUtil.isEqual(filter, "ZalteroConnectedPDFDRM"))
                return false;

            return security.getElement("EnforcedTracking").getBoolean();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }
}
