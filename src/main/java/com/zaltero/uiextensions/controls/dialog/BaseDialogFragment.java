package com.zaltero.uiextensions.controls.dialog;

public class BaseDialogFragment {

    public com.zaltero.sdk.PDFViewCtrl getPDFViewCtrl() {
        return null;
    }

    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container) {
        return null;
    }

    public void onCreate(android.os.Bundle savedInstanceState) {
        // nothing to do
    }

    public void onDetach() {
        // nothing to do
    }

    public void onStart() {
        // nothing to do
    }

    public void onLayoutChange(android.view.View v, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // nothing to do
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // nothing to do
    }

    public android.graphics.Point getThumbnailSize() {
        return null;
    }

    public void onThumbnailsRefresh() {
        // nothing to do
    }

    public boolean isPageSelectionEnabled() {
        return false;
    }

    public boolean canSelectPage(int index, com.zaltero.uiextensions.modules.thumbnail.ThumbnailPageItem thumbPage) {
        return false;
    }

    public void updateDoneState(boolean enabled) {
        // nothing to do
    }

    public com.zaltero.uiextensions.controls.dialog.fileselect.UIFolderSelectDialog getFolderSelectDialog() {
        return null;
    }

    public com.zaltero.uiextensions.controls.dialog.fileselect.UIFileSelectDialog getFileSelectDialog() {
        return null;
    }

    public ThumbnailAdapter.ThumbViewHolder getThumbViewHolder(int index, com.zaltero.uiextensions.modules.thumbnail.ThumbnailPageItem thumbPage) {
        return null;
    }

    public com.zaltero.uiextensions.controls.dialog.FxProgressDialog getProgressDialog() {
        return null;
    }

    public void onSelectionModeChanged(boolean enabled) {
        // nothing to do
    }

    public boolean isSelectable() {
        return false;
    }

    public boolean isSelectionLocked() {
        return false;
    }

    public void onPageSelected() {
        // nothing to do
    }

    public void onDismissed() {
        // nothing to do
    }

    public com.zaltero.sdk.PDFViewCtrl getViewCtrl() {
        return null;
    }
}
