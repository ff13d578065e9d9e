package com.zaltero.uiextensions.modules.thumbnail;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.zaltero.sdk.PDFViewCtrl;

/** One page in the thumbnail list: its index, the thumbnail's size, its picture and whether it is selected. */
public class ThumbnailPageItem {
    private final PDFViewCtrl mPdfViewCtrl;
    private final Point mThumbSize;
    private int mPageIndex;
    private boolean mSelected;
    private Bitmap mBitmap;

    public ThumbnailPageItem(int pageIndex, Point thumbSize, PDFViewCtrl pdfViewCtrl) {
        mPageIndex = pageIndex;
        mThumbSize = thumbSize;
        mPdfViewCtrl = pdfViewCtrl;
    }

    public int getIndex() {
        return mPageIndex;
    }

    public void setIndex(int pageIndex) {
        mPageIndex = pageIndex;
        mBitmap = null;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public Point getSize() {
        return mThumbSize;
    }

    /** The page's picture, drawn on first use. */
    public Bitmap getBitmap() {
        if (mBitmap == null) mBitmap = ThumbnailModule.renderPage(mPdfViewCtrl, mPageIndex, mThumbSize.x);
        return mBitmap;
    }
}
