package com.zaltero.uiextensions.modules.thumbnail;

public class ThumbnailFragment {

    public com.zaltero.uiextensions.event.PageEventListener.Adapter getAdapter() {
        return null;
    }

    public void setSelectMode(boolean flag) {
        // nothing to do
    }

    public void setSelectedPage(int value) {
        // nothing to do
    }

    public boolean canSelectPage(com.zaltero.uiextensions.modules.thumbnail.ThumbnailPageItem thumbnailPageItem) {
        return false;
    }

    public Object getViewHolder(com.zaltero.uiextensions.modules.thumbnail.ThumbnailPageItem thumbnailPageItem) {
        return null;
    }

    public void onLayoutChange(android.view.View view, int value, int value2, int value3, int value4) {
        // nothing to do
    }

    public static Object newInstance(int value, int value2, com.zaltero.uiextensions.modules.thumbnail.SelectPageFragment selectPageFragment, com.zaltero.sdk.PDFViewCtrl pDFViewCtrl, java.util.List<ThumbnailPageItem> list) {
        return null;
    }
}
