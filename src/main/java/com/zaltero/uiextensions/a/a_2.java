package com.zaltero.uiextensions.a;

import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.IUndoItem;

/**
 * Undo-history events of a {@link DocumentManager}. Every callback has an empty default, so a
 * listener overrides only the ones it needs.
 */
public interface a_2 {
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

    /** An item was undone. */
    default void e(DocumentManager documentManager, IUndoItem item) {
    }

    /** An item is about to be redone. */
    default void f(DocumentManager documentManager, IUndoItem item) {
    }

    /** An item was taken out of the history. */
    default void g(DocumentManager documentManager, IUndoItem item) {
    }

    /** The history was cleared. */
    default void h(DocumentManager documentManager) {
    }

    /** An item was redone. */
    default void i(DocumentManager documentManager, IUndoItem item) {
    }

    /** An item is about to be taken out of the history. */
    default void j(DocumentManager documentManager, IUndoItem item) {
    }
}
