package com.zaltero.uiextensions.event;

public interface DocEventListener {
    public static class Adapter {
    

        public void onActivityResult(android.app.Activity activity, int requestCode, int resultCode, android.content.Intent data) {
            // nothing to do
        }

        public void onDocOpened(com.zaltero.sdk.pdf.PDFDoc doc, int errorCode) {
            // nothing to do
        }

        public void onDocWillClose(com.zaltero.sdk.pdf.PDFDoc doc) {
            // nothing to do
        }

        public void onPageChanged(int oldPageIndex, int curPageIndex) {
            // nothing to do
        }

        public void onEndPointChanged(int state) {
            // nothing to do
        }

        public void onServerChanged(String oldServer, String newServer) {
            // nothing to do
        }

        public void onAccountChanged(String userId, String userEmail, String token) {
            // nothing to do
        }

        public Object getSelectedItems() {
            return null;
        }

        public int getSelectedCount() {
            return 0;
        }

}

    public static class DocEventAdapter {
    

        public void onDocClosed(com.zaltero.sdk.pdf.PDFDoc doc, int errCode) {
            // nothing to do
        }

        public void onDocSaved(com.zaltero.sdk.pdf.PDFDoc pdfDoc, int errCode) {
            // nothing to do
        }

        public void onDocOpened(com.zaltero.sdk.pdf.PDFDoc doc, int errCode) {
            // nothing to do
        }

        public void onDocWillClose(com.zaltero.sdk.pdf.PDFDoc pdfDoc) {
            // nothing to do
        }

}

    void onDocOpened(com.zaltero.sdk.pdf.PDFDoc document, int errCode);

    void onDocClosed(com.zaltero.sdk.pdf.PDFDoc document, int i);

    void onDocWillClose(com.zaltero.sdk.pdf.PDFDoc document);
}
