package com.zaltero.uiextensions.annots.common;

public class AnnotAction {

    public boolean applyActions() {
        return false;
    }

    public boolean undo() {
        return false;
    }

    public boolean clear() {
        return false;
    }

    public boolean redo() {
        return false;
    }

    public Object mType;

}
