/*
 * Callback interface for panel and document events: a document being renamed, a panel added, the
 * modified flag changing, and a document activated or deactivated. It comes with an adapter whose
 * methods are all empty.
 */
package com.fx.app.event;

import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.controls.panel.PanelSpec;

public interface PanelListener {
    class PanelAdapter implements PanelListener{

        @Override
        public void onDocRenamed(PDFDoc pdfDoc, String s, String s1) {

        }

        @Override
        public void onPanelAdded(PanelSpec panelSpec) {

        }

        /**
         * nowModified carries the flag's value after the change.
         */
        @Override
        public void onDocModified(PDFDoc pdfDoc, boolean nowModified) {

        }

        @Override
        public void onDocActivated(PDFDoc pdfDoc) {

        }

        @Override
        public void onDocDeactivated(PDFDoc pdfDoc) {

        }
    }

    void onDocRenamed(PDFDoc pdfDoc, String oldFilePath, String newFilePath);


    void onPanelAdded(PanelSpec panelSpec);

    void onDocModified(PDFDoc pdfDoc, boolean nowModified);

    void onDocActivated(PDFDoc pdfDoc);

    void onDocDeactivated(PDFDoc pdfDoc);
}
