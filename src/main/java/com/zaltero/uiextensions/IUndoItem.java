package com.zaltero.uiextensions;

/**
 * One step of the undo history kept by {@link DocumentManager}.
 */
public interface IUndoItem {
    boolean undo();

    boolean redo();
}
