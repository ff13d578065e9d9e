package com.zaltero.uiextensions.annots.multiselect;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.annots.Annot;

/** The group manager, as the attachment panel names it. */
public class b extends GroupManager {
    private static b sInstance;

    public static b g() {
        if (sInstance == null) sInstance = new b();
        return sInstance;
    }

    /** True when the annotation belongs to a group. */
    public boolean h(PDFViewCtrl pdfViewCtrl, Annot annot) {
        return isGrouped(pdfViewCtrl, annot);
    }
}
