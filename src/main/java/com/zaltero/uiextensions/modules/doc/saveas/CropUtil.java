package com.zaltero.uiextensions.modules.doc.saveas;

import android.graphics.RectF;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.uiextensions.utils.AppUtil;

/** Applies the view's page crop to the document before it is saved as a copy. */
public class CropUtil {
    /** Sets each page's crop box to the crop the view shows for it; false on failure. */
    public static boolean cropPages(PDFViewCtrl pdfViewCtrl, Object unusedPages, Object unusedCallback) {
        try {
            int count = pdfViewCtrl.getPageCount();
            for (int i = 0; i < count; i++) {
                RectF crop = pdfViewCtrl.getCropRect(i);
                if (crop == null || crop.isEmpty()) continue;
                PDFPage page = pdfViewCtrl.getDoc().getPage(i);
                page.setBox(PDFPage.e_CropBox, AppUtil.toFxRectF(crop));
            }
            return true;
        } catch (PDFException e) {
            return false;
        }
    }
}
