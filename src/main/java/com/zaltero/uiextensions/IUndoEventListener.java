package com.zaltero.uiextensions;

/**
 * Undo-history events of a {@link DocumentManager}. Every callback has an empty default, so a
 * listener overrides only the ones it needs.
 */
public interface IUndoEventListener {
    /** The history is about to be cleared. */
    default void a(DocumentManager documentManager) {
    }

    /** An item is about to be added. */
    default void b(DocumentManager documentManager, IUndoItem item) {
    }

    /** An item was added. */
    default void c(DocumentManager documentManager, IUndoItem item) {
    }

    /** An item is about to be undone. */
    default void d(DocumentManager documentManager, IUndoItem item) {
    }

    /** An item was undone (also heard as {@link #onUndo}). */
    default void e(DocumentManager documentManager, IUndoItem item) {
        onUndo(documentManager, item);
    }

    /** An item is about to be redone. */
    default void f(DocumentManager documentManager, IUndoItem item) {
    }

    /** An item was taken out of the history. */
    default void g(DocumentManager documentManager, IUndoItem item) {
    }

    /** The history was cleared (also heard as {@link #onUndoCleared}). */
    default void h(DocumentManager documentManager) {
        onUndoCleared(documentManager);
    }

    /** An item was redone (also heard as {@link #onRedo}). */
    default void i(DocumentManager documentManager, IUndoItem item) {
        onRedo(documentManager, item);
    }

    /** An item is about to be taken out of the history. */
    default void j(DocumentManager documentManager, IUndoItem item) {
    }

    /** An item was undone: the named form of {@link #e}. */
    default void onUndo(DocumentManager documentManager, IUndoItem item) {
    }

    /** An item was redone: the named form of {@link #i}. */
    default void onRedo(DocumentManager documentManager, IUndoItem item) {
    }

    /** The history was cleared: the named form of {@link #h}. */
    default void onUndoCleared(DocumentManager documentManager) {
    }
}
