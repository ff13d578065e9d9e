package com.zaltero.uiextensions.modules.doc.saveas;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.addon.xfa.XFADoc;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;

/** Flattening a document before it is saved as a copy. */
public class FlattenUtil {
    /** Draws the annotations (and form fields) of every page into its content; false on failure. */
    public static boolean flattenPages(PDFDoc doc, boolean needRenderPage, int flags) {
        try {
            int count = doc.getPageCount();
            for (int i = 0; i < count; i++) {
                PDFPage page = doc.getPage(i);
                if (!page.flatten(needRenderPage, flags)) return false;
            }
            return true;
        } catch (PDFException e) {
            return false;
        }
    }

    /** Flattens a dynamic XFA form into a file: the engine has no XFA layout here, so it can not. */
    public static boolean flattenXFADoc(XFADoc doc, String path) {
        return false;
    }
}
