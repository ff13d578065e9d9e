package com.zaltero.uiextensions.annots.common;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.utils.AppDisplay;

import java.util.WeakHashMap;

/**
 * Geometry of a selection frame with eight handles, numbered clockwise from the top left corner:
 * 0 top left, 1 top, 2 top right, 3 right, 4 bottom right, 5 bottom, 6 bottom left, 7 left. A
 * drag either moves the frame ({@code handleIndex} 0) or pulls one handle ({@code handleIndex} 1).
 */
public class UIAnnotFrame {
    private static final WeakHashMap<Activity, UIAnnotFrame> sInstances = new WeakHashMap<>();

    /** The helper of the activity, with its touch tolerance. */
    public static UIAnnotFrame getInstance(Activity activity) {
        UIAnnotFrame helper = sInstances.get(activity);
        if (helper == null) {
            helper = new UIAnnotFrame();
            sInstances.put(activity, helper);
        }
        return helper;
    }

    private static PointF handlePoint(RectF r, int handle) {
        switch (handle) {
            case 0: return new PointF(r.left, r.top);
            case 1: return new PointF(r.centerX(), r.top);
            case 2: return new PointF(r.right, r.top);
            case 3: return new PointF(r.right, r.centerY());
            case 4: return new PointF(r.right, r.bottom);
            case 5: return new PointF(r.centerX(), r.bottom);
            case 6: return new PointF(r.left, r.bottom);
            default: return new PointF(r.left, r.centerY());
        }
    }

    /** The handle under the point, or -1. */
    public int getTouchedHandle(RectF rect, PointF point) {
        float tolerance = AppDisplay.getFingerArea() / 2;
        for (int handle = 0; handle < 8; handle++) {
            PointF p = handlePoint(rect, handle);
            if (Math.abs(p.x - point.x) <= tolerance && Math.abs(p.y - point.y) <= tolerance) return handle;
        }
        return -1;
    }

    /** The rectangle grown by {@code extent} on each side (the rotation is not used). */
    public static RectF growRect(RectF rect, float rotation, float extent) {
        RectF r = new RectF(rect);
        r.inset(-extent, -extent);
        return r;
    }

    /** The frame after a move of (dx, dy), or after its handle was pulled that far, grown by {@code extent}. */
    public static RectF getDraggedFrame(RectF rect, float rotation, int handleIndex, int activeHandle, float dx, float dy, float extent) {
        RectF r = new RectF(rect);
        if (handleIndex == 0) {
            r.offset(dx, dy);
        } else {
            if (activeHandle == 0 || activeHandle == 6 || activeHandle == 7) r.left += dx;
            if (activeHandle == 2 || activeHandle == 3 || activeHandle == 4) r.right += dx;
            if (activeHandle == 0 || activeHandle == 1 || activeHandle == 2) r.top += dy;
            if (activeHandle == 4 || activeHandle == 5 || activeHandle == 6) r.bottom += dy;
            r.sort();
        }
        r.inset(-extent, -extent);
        return r;
    }

    /** How far the frame must shift to stay inside the page view. */
    public PointF getOffsetInsidePage(PDFViewCtrl pdfViewCtrl, int pageIndex, RectF rect, int handleIndex, int activeHandle) {
        PointF offset = new PointF();
        float width = pdfViewCtrl.getPageViewWidth(pageIndex);
        float height = pdfViewCtrl.getPageViewHeight(pageIndex);
        if (rect.left < 0) offset.x = -rect.left;
        else if (rect.right > width) offset.x = width - rect.right;
        if (rect.top < 0) offset.y = -rect.top;
        else if (rect.bottom > height) offset.y = height - rect.bottom;
        return offset;
    }

    /** Applies the offset: a moved frame shifts, a pulled side follows it. */
    public static void applyOffset(RectF rect, int handleIndex, int activeHandle, PointF offset) {
        if (handleIndex == 0 || activeHandle < 0) {
            rect.offset(offset.x, offset.y);
            return;
        }
        if (activeHandle == 0 || activeHandle == 6 || activeHandle == 7) rect.left += offset.x;
        if (activeHandle == 2 || activeHandle == 3 || activeHandle == 4) rect.right += offset.x;
        if (activeHandle == 0 || activeHandle == 1 || activeHandle == 2) rect.top += offset.y;
        if (activeHandle == 4 || activeHandle == 5 || activeHandle == 6) rect.bottom += offset.y;
    }

    private final android.graphics.Paint mPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

    private void prepare(int color, int alpha, android.graphics.Paint.Style style) {
        mPaint.setColor(color);
        mPaint.setAlpha(alpha);
        mPaint.setStyle(style);
        mPaint.setStrokeWidth(2);
    }

    /** Draws the frame with its eight handles. */
    public void drawFrameWithHandles(android.graphics.Canvas canvas, RectF rect, int color, int alpha) {
        prepare(color, alpha, android.graphics.Paint.Style.STROKE);
        canvas.drawRect(rect, mPaint);
        float r = AppDisplay.getFingerArea() / 6;
        prepare(color, alpha, android.graphics.Paint.Style.FILL);
        for (int handle = 0; handle < 8; handle++) {
            PointF p = handlePoint(rect, handle);
            canvas.drawCircle(p.x, p.y, r, mPaint);
        }
    }

    /** Draws the frame alone (while it moves). */
    public void drawFrame(android.graphics.Canvas canvas, RectF rect, int color, int alpha) {
        prepare(color, alpha, android.graphics.Paint.Style.STROKE);
        canvas.drawRect(rect, mPaint);
    }

    /** Draws the frame with the side handles only: left and right ones, or top and bottom ones. */
    public void drawFrameWithSideHandles(android.graphics.Canvas canvas, RectF rect, int color, int alpha, boolean leftRight, boolean topBottom) {
        drawFrame(canvas, rect, color, alpha);
        float r = AppDisplay.getFingerArea() / 6;
        prepare(color, alpha, android.graphics.Paint.Style.FILL);
        if (leftRight) {
            canvas.drawCircle(rect.left, rect.centerY(), r, mPaint);
            canvas.drawCircle(rect.right, rect.centerY(), r, mPaint);
        }
        if (topBottom) {
            canvas.drawCircle(rect.centerX(), rect.top, r, mPaint);
            canvas.drawCircle(rect.centerX(), rect.bottom, r, mPaint);
        }
    }

    /** The side handle (1 top, 3 right, 5 bottom, 7 left) within {@code tolerance} of the point, or -1. */
    public static int getTouchedSideHandle(RectF rect, PointF point, float tolerance) {
        for (int handle = 1; handle < 8; handle += 2) {
            PointF p = handlePoint(rect, handle);
            if (Math.abs(p.x - point.x) <= tolerance && Math.abs(p.y - point.y) <= tolerance) return handle;
        }
        return -1;
    }

    /** Grows the rectangle to hold the handles drawn on its border (for repainting). */
    public void growForHandles(RectF rect) {
        float r = AppDisplay.getFingerArea() / 2;
        rect.inset(-r, -r);
    }

    /** The matrix that takes the frame to where the drag (dx, dy) puts it: a move, or a scale about the opposite side. */
    public static Matrix getDragMatrix(RectF rect, int handleIndex, int activeHandle, float dx, float dy) {
        Matrix m = new Matrix();
        if (handleIndex == 0 || activeHandle < 0) {
            m.setTranslate(dx, dy);
            return m;
        }
        RectF moved = getDraggedFrame(rect, 0, 1, activeHandle, dx, dy, 0);
        m.setRectToRect(rect, moved, Matrix.ScaleToFit.FILL);
        return m;
    }
}
