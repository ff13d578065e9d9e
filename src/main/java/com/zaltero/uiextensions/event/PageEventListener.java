package com.zaltero.uiextensions.event;

public interface PageEventListener {
    public static class Adapter {
    

        public Object getSelectedItems() {
            return null;
        }

        public int getSelectedCount() {
            return 0;
        }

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

}

    void onPageChanged(int oldIndex, int currentIndex);

    void onPageMoved(boolean bRedraw, int oldPageIndex, int newPageIndex);
}
