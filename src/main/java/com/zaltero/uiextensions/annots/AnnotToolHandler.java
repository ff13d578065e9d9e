package com.zaltero.uiextensions.annots;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.DocumentManager;
import com.zaltero.uiextensions.ToolHandler;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.toolbar.BaseTool;
import com.zaltero.uiextensions.controls.toolbar.ToolItemRegistry;
import com.zaltero.uiextensions.controls.toolbar.ToolProperty;
import com.zaltero.uiextensions.controls.toolbar.impl.ToolItemView;
import com.zaltero.uiextensions.utils.AppAnnotUtil;
import com.zaltero.uiextensions.utils.AppUtil;

import java.util.ArrayList;

/**
 * A tool that makes annotations by touches on a page: its toolbar items (a tap makes it the
 * current tool, or stops it), the finger's path on one page while it moves (drawn as it goes), and
 * {@link #onFinished} when the finger lifts.
 */
public abstract class AnnotToolHandler implements ToolHandler {
    protected final Context mContext;
    protected final PDFViewCtrl mPdfViewCtrl;
    private final String mType;
    /** The tool's settings: its tool type, color and line width. */
    protected final ToolProperty mProperty = new ToolProperty();
    private final ArrayList<ToolItemView> mItems = new ArrayList<>();
    private BaseTool mTool;
    private boolean mContinueAddAnnot = true;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The page touched and the finger's points on it, in the page view's coordinates. */
    protected int mPageIndex = -1;
    protected final ArrayList<PointF> mPoints = new ArrayList<>();

    protected AnnotToolHandler(Context context, PDFViewCtrl pdfViewCtrl, String type, int toolType, int color) {
        mContext = context;
        mPdfViewCtrl = pdfViewCtrl;
        mType = type;
        mProperty.type = toolType;
        mProperty.color = color;
        mProperty.lineWidth = 2;
        mPaint.setStyle(Paint.Style.STROKE);
    }

    protected UIExtensionsManager getUIExtensionsManager() {
        return (UIExtensionsManager) mPdfViewCtrl.getUIExtensionsManager();
    }

    /** The tool of the toolbars: its item shows the tool type's icon and name, and is selected while the tool is current. */
    public BaseTool getToolItem() {
        if (mTool == null) {
            mTool = new BaseTool() {
                @Override
                public ToolItemView createItem(int type, boolean isUsedIcon) {
                    ToolItemView item = new ToolItemView(mContext, new ToolItemRegistry().getIconRes(type));
                    String name = AppUtil.getToolbarItemString(mContext, type);
                    if (!isUsedIcon) item.setText(name);
                    item.getContentView().setContentDescription(name);
                    item.setTag(type);
                    item.setOnClickListener(v -> {
                        UIExtensionsManager manager = getUIExtensionsManager();
                        manager.setCurrentToolHandler(manager.getCurrentToolHandler() == AnnotToolHandler.this ? null : AnnotToolHandler.this);
                    });
                    item.setSelected(getUIExtensionsManager().getCurrentToolHandler() == AnnotToolHandler.this);
                    mItems.add(item);
                    return item;
                }

                @Override
                public ToolProperty getProperty(int type, int source) {
                    return mProperty;
                }

                @Override
                public void updateProperty(ToolProperty property) {
                    mProperty.color = property.color;
                    mProperty.opacity = property.opacity;
                    mProperty.lineWidth = property.lineWidth;
                    mProperty.eraserShape = property.eraserShape;
                }
            };
        }
        return mTool;
    }

    @Override
    public String getType() {
        return mType;
    }

    /** While the tool is current its bar stays shown: the toolbars do not hide by themselves. */
    @Override
    public void onActivate() {
        for (ToolItemView item : mItems) item.setSelected(true);
        getUIExtensionsManager().stopHideToolbarsTimer();
    }

    @Override
    public void onDeactivate() {
        for (ToolItemView item : mItems) item.setSelected(false);
        getUIExtensionsManager().startHideToolbarsTimer();
        mPoints.clear();
        mPageIndex = -1;
    }

    /** The point of the event on the page touched first, in the page view's coordinates. */
    private PointF pageViewPoint(MotionEvent motionEvent) {
        return AppAnnotUtil.getPageViewPoint(mPdfViewCtrl, mPageIndex, motionEvent);
    }

    /** A point of the page view in PDF coordinates. */
    protected PointF toPdf(PointF pageViewPoint) {
        PointF pdf = new PointF();
        mPdfViewCtrl.convertPageViewPtToPdfPt(pageViewPoint, pdf, mPageIndex);
        return pdf;
    }

    /** The box from the first to the last point of the path, in PDF coordinates (top above bottom). */
    protected RectF getPdfBox() {
        PointF a = toPdf(mPoints.get(0)), b = toPdf(mPoints.get(mPoints.size() - 1));
        return new RectF(Math.min(a.x, b.x), Math.max(a.y, b.y), Math.max(a.x, b.x), Math.min(a.y, b.y));
    }

    /** True when the finger moved no farther than a tap does. */
    protected boolean isTap() {
        PointF a = mPoints.get(0), b = mPoints.get(mPoints.size() - 1);
        return Math.abs(a.x - b.x) < 10 && Math.abs(a.y - b.y) < 10;
    }

    @Override
    public boolean onTouchEvent(int pageIndex, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (pageIndex < 0) return false;
                mPoints.clear();
                mPageIndex = pageIndex;
                mPoints.add(pageViewPoint(motionEvent));
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPageIndex < 0) return false;
                mPoints.add(pageViewPoint(motionEvent));
                mPdfViewCtrl.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (mPageIndex < 0) return false;
                mPoints.add(pageViewPoint(motionEvent));
                onFinished();
                mPoints.clear();
                mPageIndex = -1;
                mPdfViewCtrl.invalidate();
                if (!mContinueAddAnnot) getUIExtensionsManager().setCurrentToolHandler(null);
                return true;
            case MotionEvent.ACTION_CANCEL:
                mPoints.clear();
                mPageIndex = -1;
                return true;
            default:
                return mPageIndex >= 0;
        }
    }

    /** The finger lifted: makes the annotation from {@link #mPoints} on {@link #mPageIndex}. */
    protected abstract void onFinished();

    /** Adds the annotation to its page, with an undo step. */
    protected void addAnnot(AnnotContent content) {
        DocumentManager documentManager = getUIExtensionsManager().getDocumentManager();
        documentManager.addAnnot(documentManager.getPage(content.getPageIndex(), false), content, true, null);
    }

    /** What the tool makes on the touched page: its annotation type and box, in the tool's color and width. */
    public class ToolContent implements AnnotContent {
        private final int mPage = mPageIndex;
        private final int mAnnotType;
        private final RectF mBox;

        public ToolContent(int annotType, RectF box) {
            mAnnotType = annotType;
            mBox = box;
        }

        @Override
        public int getPageIndex() {
            return mPage;
        }

        @Override
        public int getType() {
            return mAnnotType;
        }

        @Override
        public String getNM() {
            return null;
        }

        @Override
        public RectF getBBox() {
            return mBox;
        }

        @Override
        public int getColor() {
            return mProperty.color;
        }

        @Override
        public int getOpacity() {
            return mProperty.opacity * 255 / 100;
        }

        @Override
        public float getLineWidth() {
            return mProperty.lineWidth;
        }
    }

    /** Draws the path so far: the box from its first to its last point. */
    @Override
    public void onDraw(int pageIndex, Canvas canvas) {
        if (pageIndex != mPageIndex || mPoints.size() < 2) return;
        RectF box = new RectF();
        PointF a = mPoints.get(0), b = mPoints.get(mPoints.size() - 1);
        box.set(Math.min(a.x, b.x), Math.min(a.y, b.y), Math.max(a.x, b.x), Math.max(a.y, b.y));
        mPdfViewCtrl.convertPageViewRectToDisplayViewRect(box, box, pageIndex);
        mPaint.setColor(mProperty.color);
        mPaint.setStrokeWidth(mProperty.lineWidth);
        canvas.drawRect(box, mPaint);
    }

    @Override
    public boolean onLongPress(int pageIndex, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(int pageIndex, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean isContinueAddAnnot() {
        return mContinueAddAnnot;
    }

    @Override
    public void setContinueAddAnnot(boolean continueAddAnnot) {
        mContinueAddAnnot = continueAddAnnot;
    }
}
