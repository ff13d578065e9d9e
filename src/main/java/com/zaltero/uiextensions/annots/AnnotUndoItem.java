package com.zaltero.uiextensions.annots;

import android.graphics.RectF;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.DateTime;
import com.zaltero.uiextensions.IUndoItem;

/**
 * An undo step about one annotation, found again through its page and unique name (NM). The box
 * is in PDF coordinates.
 */
public abstract class AnnotUndoItem implements IUndoItem {
    public PDFViewCtrl mPdfViewCtrl;
    public int mPageIndex;
    public String mNM;
    public RectF mBBox = new RectF();
    public int mType;
    public int mColor;
    public float mOpacity = 1f;
    public String mContents;
    public String mAuthor;
    /** The annotation flags (print, hidden, ...). */
    public int mFlags;
    public DateTime mCreationDate;
    public DateTime mModifiedDate;
}
