package com.fx.app.event;

import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.IUndoItem;
import com.zaltero.uiextensions.IUndoEventListener;

public interface UndoEventListener extends IUndoEventListener {
    /**
     * Supplies empty bodies for every inherited callback, so a subclass overrides only the ones it
     * needs.
     */
    class UndoEventAdapter implements UndoEventListener{

        @Override
        public void b(DocumentManager documentManager, IUndoItem iUndoItem) {

        }

        @Override
        public void c(DocumentManager documentManager, IUndoItem iUndoItem) {

        }

        @Override
        public void e(DocumentManager documentManager, IUndoItem iUndoItem) {

        }

        @Override
        public void f(DocumentManager documentManager, IUndoItem iUndoItem) {

        }

        @Override
        public void g(DocumentManager documentManager, IUndoItem iUndoItem) {

        }

        /**
         * Unlike the other callbacks, this one receives only the document manager, with no undo
         * item.
         */
        @Override
        public void h(DocumentManager documentManager) {

        }

        @Override
        public void i(DocumentManager documentManager, IUndoItem iUndoItem) {

        }
    }
}
