package com.zaltero.uiextensions.annots.multiselect;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.annots.Annot;

/** The group manager, as the attachment panel names it. */
public class AnnotGroupManager extends GroupManager {
    private static AnnotGroupManager sInstance;

    public static AnnotGroupManager getInstance() {
        if (sInstance == null) sInstance = new AnnotGroupManager();
        return sInstance;
    }

    /** True when the annotation belongs to a group. */
    public boolean isInGroup(PDFViewCtrl pdfViewCtrl, Annot annot) {
        return isGrouped(pdfViewCtrl, annot);
    }
}
