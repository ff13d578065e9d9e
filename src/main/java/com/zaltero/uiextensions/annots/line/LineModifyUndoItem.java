package com.zaltero.uiextensions.annots.line;

public class LineModifyUndoItem {

    public Object mNM;

    public Object mPageIndex;

    public Object startPoint;

    public Object endPoint;

    public Object startLineStyle;

    public Object endLineStyle;

    public Object mBBox;

    public Object groupedNMs;
}
