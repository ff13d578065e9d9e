/*
 * Extends the PDF view control's page event listener with an adapter whose callbacks are all
 * empty. The callbacks cover page changes, visibility, jumps, moves and swipes, and inserting,
 * removing and rotating pages.
 */
package com.fx.app.event;

import com.zaltero.sdk.PDFViewCtrl;

public interface PageEventListener2 extends PDFViewCtrl.IPageEventListener {
    /**
     * A subclass overrides just the events it handles. Every other event, including the before and
     * after calls for inserting, removing and rotating pages and their page index arrays, returns
     * at once with no effect.
     */
    class PageEventAdapter implements PageEventListener2 {

        @Override
        public void onPageChanged(int i, int i1) {

        }

        @Override
        public void onPageInvisible(int i) {

        }

        @Override
        public void onPageJumped() {

        }

        @Override
        public void onPageMoved(boolean b, int i, int i1) {

        }

        @Override
        public void onPageSwiped(int i, int i1) {

        }

        @Override
        public void onPageVisible(int i) {

        }

        @Override
        public void onPageWillMove(int i, int i1) {

        }

        @Override
        public void onPagesInserted(boolean b, int i, int[] ints) {

        }

        @Override
        public void onPagesRemoved(boolean b, int[] ints) {

        }

        @Override
        public void onPagesRotated(boolean b, int[] ints, int i) {

        }

        @Override
        public void onPagesWillInsert(int i, int[] ints) {

        }

        @Override
        public void onPagesWillRemove(int[] ints) {

        }

        @Override
        public void onPagesWillRotate(int[] ints, int i) {

        }
    }
}
