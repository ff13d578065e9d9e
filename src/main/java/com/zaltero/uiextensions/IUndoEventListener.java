package com.zaltero.uiextensions;

/**
 * Undo-history events of a {@link DocumentManager}. Every callback has an empty default, so a
 * listener overrides only the ones it needs.
 */
public interface IUndoEventListener {
    /** The history is about to be cleared. */
    default void onWillClearUndoItems(DocumentManager documentManager) {
    }

    /** An item is about to be added. */
    default void onWillAddUndoItem(DocumentManager documentManager, IUndoItem item) {
    }

    /** An item was added. */
    default void onUndoItemAdded(DocumentManager documentManager, IUndoItem item) {
    }

    /** An item is about to be undone. */
    default void onWillUndo(DocumentManager documentManager, IUndoItem item) {
    }

    /** An item was undone (also heard as {@link #onUndo}). */
    default void onUndone(DocumentManager documentManager, IUndoItem item) {
        onUndo(documentManager, item);
    }

    /** An item is about to be redone. */
    default void onWillRedo(DocumentManager documentManager, IUndoItem item) {
    }

    /** An item was taken out of the history. */
    default void onUndoItemRemoved(DocumentManager documentManager, IUndoItem item) {
    }

    /** The history was cleared (also heard as {@link #onUndoCleared}). */
    default void onUndoItemsCleared(DocumentManager documentManager) {
        onUndoCleared(documentManager);
    }

    /** An item was redone (also heard as {@link #onRedo}). */
    default void onRedone(DocumentManager documentManager, IUndoItem item) {
        onRedo(documentManager, item);
    }

    /** An item is about to be taken out of the history. */
    default void onWillRemoveUndoItem(DocumentManager documentManager, IUndoItem item) {
    }

    /** An item was undone: called by the default {@link #onUndone}. */
    default void onUndo(DocumentManager documentManager, IUndoItem item) {
    }

    /** An item was redone: called by the default {@link #onRedone}. */
    default void onRedo(DocumentManager documentManager, IUndoItem item) {
    }

    /** The history was cleared: called by the default {@link #onUndoItemsCleared}. */
    default void onUndoCleared(DocumentManager documentManager) {
    }
}
