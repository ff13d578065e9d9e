package com.fx.module.cpdf.jscore;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;

import app.util.AppCommonUtil;

public class DrmWrapperUtils {

    /**
     * Get the offset of the drmWarpper
     *
     * @param pdfDoc :pdf file
     * @return int :The offset of the drmWarpper
     */

    static int getWrapperOffset(PDFDoc pdfDoc) {
        int wrapperOffset = 0;
        try {
            PDFDictionary trailerDict = pdfDoc.getTrailer();
            PDFObject dict = trailerDict.getElement("Wrapper");
            // The offset is read only when the trailer holds a Wrapper dictionary, and its Type is
            // not checked here. An absent wrapper and any exception both give 0.
            if (dict.getDict() == null) {
                return 0;
            } else
                wrapperOffset = trailerDict.getElement("WrapperOffset").getInteger();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wrapperOffset;
    }

    /**
     * judge encrypted by the connected PDF DRM filter
     *
     * @param pdfDoc :The pdf file
     * @return boolean : true if the encrypt filter is the connected PDF DRM
     */

    public static boolean isDrmEncrypted(PDFDoc pdfDoc) {
        boolean isDrm = false;

        try {
            PDFDictionary encryptDict = pdfDoc.getEncryptDict();

            if (encryptDict != null) {
                PDFObject filterString = encryptDict.getElement("Filter");
                String drmType = filterString.getWideString();
                // The Filter name is compared ignoring case. A PDFException leaves the result
                // false.
                if (drmType.equalsIgnoreCase("ZalteroConnectedPDFDRM")) {
                    isDrm = true;
                }
            }

        } catch (PDFException e) {
            e.printStackTrace();
        }

        return isDrm;
    }

    /**
     * Whether the trailer holds a connected PDF DRM wrapper
     *
     * @param pdfDoc :The pdf file
     * @return boolean : true is exist the drm warpper
     */

    static boolean hasDrmWrapper(PDFDoc pdfDoc) {
        try {
            PDFDictionary trailerDict = pdfDoc.getTrailer();
            PDFObject dictObj = trailerDict.getElement("Wrapper");

            if (dictObj == null) {
                return false;
            }

            PDFDictionary dict = dictObj.getDict();
            if (dict == null) {
                return false;
            }

            PDFObject typeObj = dict.getElement("Type");
            String typeStr = typeObj.getWideString();

            // A wrapper counts only when its Type matches the connected PDF DRM name. A missing
            // entry or any exception gives false.
            if (AppCommonUtil.isEqual(typeStr, "ZalteroConnectedPDFDRM")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
