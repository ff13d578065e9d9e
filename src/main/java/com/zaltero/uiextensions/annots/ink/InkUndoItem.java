/*
 * Holds the state that ink undo records share: the handler and view control they act through, the
 * stroke geometry as point lists and paths in current and original form, appearance data and an
 * erased flag. It also keeps the names of the annotation's group, which starts as an empty list.
 */
package com.zaltero.uiextensions.annots.ink;

import android.graphics.PointF;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.Path;
import com.zaltero.uiextensions.annots.AnnotUndoItem;

import java.util.ArrayList;

public abstract class InkUndoItem extends AnnotUndoItem {
    InkAnnotHandler handler;
    ArrayList<ArrayList<PointF>> pointLists;
    ArrayList<ArrayList<PointF>> originalPointLists;
    Path path;
    Path originalPath;
    int color;
    ArrayList<Float> strokeWidths;
    boolean isErased;
    ArrayList<String> groupedNMs = new ArrayList<>();

    public InkUndoItem(InkAnnotHandler handler, PDFViewCtrl pdfViewCtrl) {
        this.handler = handler;
        this.mPdfViewCtrl = pdfViewCtrl;
    }
}
