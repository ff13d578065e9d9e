package com.zaltero.uiextensions.modules.textselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.UIExtensionsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Text selection: a long press on a page selects its text (the engine gives the text of a page,
 * not where each character stands, so a selection is a whole page), which the extension entries
 * of the selection menu then act on.
 */
public class TextSelectToolHandler implements ToolHandler {
    public static final String TYPE = "TextSelect Tool";

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final List<b> mExtensionItems = new ArrayList<>();
    private final List<b> mAiSubMenuItems = new ArrayList<>();
    private final Paint mPaint = new Paint();
    private int mSelectedPage = -1;
    private String mSelectedText;
    private final RectF mSelectedRect = new RectF();

    public TextSelectToolHandler(Context context, PDFViewCtrl pdfViewCtrl) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate() {
        clearSelection();
    }

    /** Selects the text of the page; false when the page has none. */
    public boolean selectPage(int pageIndex) {
        clearSelection();
        try {
            PDFPage page = mPdfViewCtrl.getDoc().getPage(pageIndex);
            String text = mPdfViewCtrl.getDoc().getPageText(pageIndex);
            if (text == null || text.trim().isEmpty()) return false;
            mSelectedPage = pageIndex;
            mSelectedText = text;
            mSelectedRect.set(0, page.getHeight(), page.getWidth(), 0);
            mPdfViewCtrl.invalidate();
            return true;
        } catch (PDFException e) {
            return false;
        }
    }

    public void clearSelection() {
        if (mSelectedPage >= 0) mPdfViewCtrl.invalidate();
        mSelectedPage = -1;
        mSelectedText = null;
        mSelectedRect.setEmpty();
    }

    public String getCurrentSelectedText() {
        return mSelectedText;
    }

    /** The page of the selection, -1 without one. */
    public int getCurrentIndex() {
        return mSelectedPage;
    }

    /** The selection's box in PDF coordinates. */
    public RectF getCurrentSelectedRect() {
        return new RectF(mSelectedRect);
    }

    public void addExtensionMenuItem(b item) {
        if (!mExtensionItems.contains(item)) mExtensionItems.add(item);
    }

    public void removeExtensionMenuItem(b item) {
        mExtensionItems.remove(item);
    }

    public List<b> getExtensionMenuItems() {
        return mExtensionItems;
    }

    public void addAiSubMenuIItem(ArrayList<b> items) {
        mAiSubMenuItems.clear();
        mAiSubMenuItems.addAll(items);
    }

    /** Runs the handler of an extension entry on the current selection. */
    public void onExtensionItemClicked(b item) {
        if (item.getHandler() != null) item.getHandler().a(item.getItem(), mSelectedPage, null);
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return selectPage(pageIndex);
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        if (mSelectedPage < 0) return false;
        clearSelection();
        return true;
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        if (pageIndex != mSelectedPage) return;
        RectF rect = new RectF(mSelectedRect);
        mPdfViewCtrl.convertPdfRectToPageViewRect(rect, rect, pageIndex);
        mPdfViewCtrl.convertPageViewRectToDisplayViewRect(rect, rect, pageIndex);
        mPaint.setColor(0x4D0066FF);
        canvas.drawRect(rect, mPaint);
    }

    @Override
    public boolean isContinueAddAnnot() {
        return false;
    }

    @Override
    public void setContinueAddAnnot(boolean continueAddAnnot) {
    }
}
