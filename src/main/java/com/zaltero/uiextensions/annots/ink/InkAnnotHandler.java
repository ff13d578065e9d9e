package com.zaltero.uiextensions.annots.ink;

public class InkAnnotHandler {

    public void removeInkAnnot(com.zaltero.sdk.pdf.annots.Annot annot, com.zaltero.uiextensions.annots.ink.InkModifyUndoItem inkModifyUndoItem, boolean flag, Object object) {
        // nothing to do
    }

    public Object addInkAnnot(Object object, com.zaltero.sdk.pdf.annots.Ink ink, com.zaltero.uiextensions.annots.ink.InkCreateUndoItem inkCreateUndoItem, boolean flag, boolean flag2, Object object2) {
        return null;
    }
}
