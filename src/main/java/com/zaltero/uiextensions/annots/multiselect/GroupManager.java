package com.zaltero.uiextensions.annots.multiselect;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Markup;
import com.zaltero.sdk.pdf.annots.MarkupArray;
import com.zaltero.uiextensions.utils.AppAnnotUtil;

import java.util.ArrayList;

/** Groups of markup annotations, found and rebuilt through their unique names. */
public class GroupManager {
    private static GroupManager sInstance;

    public static GroupManager getInstance() {
        if (sInstance == null) sInstance = new GroupManager();
        return sInstance;
    }

    public boolean isGrouped(PDFViewCtrl pdfViewCtrl, Annot annot) {
        try {
            return annot instanceof Markup && ((Markup) annot).isGrouped();
        } catch (PDFException e) {
            return false;
        }
    }

    /** The unique names of the annotations grouped with this one (itself included); empty when not grouped. */
    public ArrayList<String> getGroupNMs(PDFViewCtrl pdfViewCtrl, Annot annot) {
        ArrayList<String> nms = new ArrayList<>();
        if (!isGrouped(pdfViewCtrl, annot)) return nms;
        try {
            MarkupArray group = ((Markup) annot).getGroupElements();
            for (long i = 0; i < group.getSize(); i++) nms.add(group.getAt(i).getUniqueID());
        } catch (PDFException e) {
            e.printStackTrace();
        }
        return nms;
    }

    public ArrayList<String> getGroupUniqueIDs(PDFViewCtrl pdfViewCtrl, Annot annot) {
        return getGroupNMs(pdfViewCtrl, annot);
    }

    /**
     * Puts the page's annotations with these unique names in one group again. The engine can not
     * make a new list of markups here, so the group is rebuilt only from an annotation that is
     * still grouped with the others.
     */
    public boolean groupAnnots(PDFViewCtrl pdfViewCtrl, PDFPage page, ArrayList<String> nms) {
        ArrayList<Annot> annots = AppAnnotUtil.getAnnotsByNMs(page, nms);
        if (annots.size() < 2) return false;
        try {
            for (Annot annot : annots) {
                if (annot instanceof Markup && ((Markup) annot).isGrouped()) {
                    MarkupArray group = ((Markup) annot).getGroupElements();
                    if (group.getSize() >= 2) return page.setAnnotGroup(group, 0);
                }
            }
        } catch (PDFException e) {
            return false;
        }
        return false;
    }

    public boolean setAnnotGroup(PDFViewCtrl pdfViewCtrl, PDFPage page, ArrayList<String> nms) {
        return groupAnnots(pdfViewCtrl, page, nms);
    }
}
