package com.zaltero.uiextensions.modules.textselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.utils.AppAnnotUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A long press on a page place without text: remembers the page and the point, where the
 * extension entries of its menu (added by modules) then act.
 */
public class BlankSelectToolHandler implements ToolHandler {
    public static final String TYPE = "BlankSelect Tool";

    private final Context mContext;
    private final PDFViewCtrl mPdfViewCtrl;
    private final List<TextSelectExtensionItem> mExtensionItems = new ArrayList<>();
    private int mPageIndex = -1;
    private final PointF mPoint = new PointF();

    public BlankSelectToolHandler(Context context, PDFViewCtrl pdfViewCtrl) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
    }

    @Override
    public String getType() {
        return TYPE;
    }

    public void addExtensionMenuItem(TextSelectExtensionItem item) {
        if (!mExtensionItems.contains(item)) mExtensionItems.add(item);
    }

    public void removeExtensionMenuItem(TextSelectExtensionItem item) {
        mExtensionItems.remove(item);
    }

    public List<TextSelectExtensionItem> getExtensionMenuItems() {
        return mExtensionItems;
    }

    /** The page of the pressed place, -1 when none. */
    public int getPageIndex() {
        return mPageIndex;
    }

    /** The pressed place, in page view coordinates. */
    public PointF getPoint() {
        return new PointF(mPoint.x, mPoint.y);
    }

    /** Runs the handler of an extension entry at the pressed place. */
    public void onExtensionItemClicked(TextSelectExtensionItem item) {
        if (item.getHandler() != null) item.getHandler().onItemClicked(item.getItem(), mPageIndex, getPoint());
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        mPageIndex = pageIndex;
        mPoint.set(AppAnnotUtil.getPageViewPoint(mPdfViewCtrl, pageIndex, motionEvent));
        return !mExtensionItems.isEmpty();
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onDeactivate() {
        mPageIndex = -1;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
    }

    @Override
    public boolean isContinueAddAnnot() {
        return false;
    }

    @Override
    public void setContinueAddAnnot(boolean continueAddAnnot) {
    }
}
