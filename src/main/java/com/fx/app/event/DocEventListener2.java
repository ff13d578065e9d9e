/*
 * Extends the PDF view control's document event listener with an adapter that implements each of
 * its seven callbacks as an empty method.
 */
package com.fx.app.event;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFDoc;

public interface DocEventListener2 extends PDFViewCtrl.IDocEventListener {
    /**
     * Extending this class lets a listener override only the loading, opening, saving or closing
     * stages it needs and ignore the rest.
     */
    class DocEventAdapter implements DocEventListener2 {
        @Override
        public void onDocClosed(PDFDoc pdfDoc, int i) {
        }

        @Override
        public void onDocLoading(PDFDoc pdfDoc, int i) {

        }

        @Override
        public void onDocOpened(PDFDoc pdfDoc, int i) {

        }

        @Override
        public void onDocSaved(PDFDoc pdfDoc, int i) {

        }

        @Override
        public void onDocWillClose(PDFDoc pdfDoc) {

        }

        @Override
        public void onDocWillOpen() {

        }

        @Override
        public void onDocWillSave(PDFDoc pdfDoc) {

        }
    }
}
