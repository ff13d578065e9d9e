package com.zaltero.uiextensions.annots.ink;

public class InkModifyUndoItem {

    public Object mNM;

    public Object mPageIndex;

    public Object color;

    public Object pointLists;

    public Object strokeWidths;

    public Object path;

    public Object groupedNMs;
}
