package com.zaltero.uiextensions.annots.line;

public class LineAnnotHandler {

    public void removeAnnot(com.zaltero.sdk.pdf.annots.Annot annot, com.zaltero.uiextensions.annots.line.LineModifyUndoItem lineModifyUndoItem, boolean flag, Object object) {
        // nothing to do
    }

    public Object addAnnot(Object object, com.zaltero.sdk.pdf.annots.Line line, com.zaltero.uiextensions.annots.line.LineAddUndoItem lineAddUndoItem, boolean flag, Object object2) {
        return null;
    }
}
