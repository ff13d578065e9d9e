package com.zaltero.uiextensions.annots.common;

/**
 * One step applied to the document; its type tells which of its calls runs: 1 undo, 2 redo,
 * 3 clear.
 */
public abstract class AnnotAction {
    public int mType;

    public boolean undo() {
        return false;
    }

    public boolean redo() {
        return false;
    }

    public boolean clear() {
        return false;
    }

    /** Runs the call that the type names; false for another type. */
    protected boolean applyActions() {
        switch (mType) {
            case 1:
                return undo();
            case 2:
                return redo();
            case 3:
                return clear();
            default:
                return false;
        }
    }
}
