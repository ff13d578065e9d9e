/*
 * Extends the UI extensions undo event listener with an adapter whose methods are all empty. A
 * listener can then react to only the undo events it needs: items about to be added, added,
 * undone, about to be redone, redone or removed, and all items cleared.
 */
package com.fx.app.event;

import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.IUndoItem;
import com.zaltero.uiextensions.IUndoEventListener;

public interface UndoEventListener extends IUndoEventListener {
    /**
     * Each callback receives the document manager and, except for onUndoItemsCleared, the undo
     * item involved.
     */
    class UndoEventAdapter implements UndoEventListener{

        @Override
        public void onWillAddUndoItem(DocumentManager documentManager, IUndoItem iUndoItem) {

        }

        @Override
        public void onUndoItemAdded(DocumentManager documentManager, IUndoItem iUndoItem) {

        }

        @Override
        public void onUndone(DocumentManager documentManager, IUndoItem iUndoItem) {

        }

        @Override
        public void onWillRedo(DocumentManager documentManager, IUndoItem iUndoItem) {

        }

        @Override
        public void onUndoItemRemoved(DocumentManager documentManager, IUndoItem iUndoItem) {

        }

        @Override
        public void onUndoItemsCleared(DocumentManager documentManager) {

        }

        @Override
        public void onRedone(DocumentManager documentManager, IUndoItem iUndoItem) {

        }
    }
}
