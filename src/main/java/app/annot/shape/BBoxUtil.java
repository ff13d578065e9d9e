/*
 * Computes and adjusts the screen-space box of a selected annotation shape while it is dragged or
 * resized. Mode 0 means move and mode 1 means resize, and handle indices 0 to 7 name the eight
 * grab points that getHandlePoints lays out clockwise from the top-left corner. A drag offset
 * either changes a RectF in place (moveRect, resizeRect) or becomes a Matrix (getTransformMatrix),
 * which getBoundingRectWithMargin applies to a copy of the selection before padding it.
 * getAdjustment gives the correction that pulls a box back inside the view, using the shared
 * margin from getMargin.
 */
package app.annot.shape;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.zaltero.sdk.PDFViewCtrl;

import app.annot.util.AnnotHelper;
import app.display.ScreenUtils;

public class BBoxUtil {
    /**
     * Each size is converted from dp to pixels once, when the class is initialized, so it matches
     * the screen density at that time.
     */
    private final static float HANDLE_SIZE = ScreenUtils.dpToPx(20);

    private static float STROKE_WIDTH = ScreenUtils.dpToPx(1);
    private static float THICK_STROKE_WIDTH = ScreenUtils.dpToPx(2);
    private static float HANDLE_PADDING = ScreenUtils.dpToPx(5);

    private static Paint bboxPaint = new Paint();
    private static Paint handlePaint = new Paint();

    static {
        HANDLE_PADDING = ScreenUtils.dpToPx(5);

        // bboxPaint becomes a thin anti-aliased stroke with the path effect from AnnotHelper;
        // handlePaint only gets the thicker stroke width.
        bboxPaint.setPathEffect(AnnotHelper.getAnnotBBoxPathEffect());
        bboxPaint.setStyle(Paint.Style.STROKE);
        bboxPaint.setAntiAlias(true);
        bboxPaint.setStrokeWidth(STROKE_WIDTH);
        handlePaint.setStrokeWidth(THICK_STROKE_WIDTH);
    }

    /**
     * Applies a drag offset to rect in place: mode 0 shifts the whole rect, mode 1 moves only the
     * edges that belong to handleIndex, and any other mode leaves it unchanged.
     */
    public static void moveRect(RectF rect, int mode, int handleIndex, PointF offset) {
        switch (mode) {
            case 0:
                rect.offset(offset.x, offset.y);
                break;
            case 1:
                resizeRect(rect, handleIndex, offset);
                break;
            default:
                break;
        }
    }

    /**
     * Corner handles (0, 2, 4, 6) move two edges and side handles (1, 3, 5, 7) move one, matching
     * the points from getHandlePoints; for example, handle 4 with offset (10, 5) turns (0, 0, 100,
     * 50) into (0, 0, 110, 55). An index outside 0 to 7 changes nothing.
     */
    public static void resizeRect(RectF rect, int handleIndex, PointF offset) {
        switch (handleIndex) {
            case 0:
                rect.left += offset.x;
                rect.top += offset.y;
                break;
            case 1:
                rect.top += offset.y;
                break;
            case 2:
                rect.right += offset.x;
                rect.top += offset.y;
                break;
            case 3:
                rect.right += offset.x;
                break;
            case 4:
                rect.right += offset.x;
                rect.bottom += offset.y;
                break;
            case 5:
                rect.bottom += offset.y;
                break;
            case 6:
                rect.left += offset.x;
                rect.bottom += offset.y;
                break;
            case 7:
                rect.left += offset.x;
                break;
        }
    }

    /**
     * Returns 16 floats as eight x,y pairs, so handle i sits at [2i] and [2i+1], in the order
     * top-left, top-middle, top-right, right-middle, bottom-right, bottom-middle, bottom-left,
     * left-middle. Opposite handles are four indices apart, which getScaleMatrix relies on; for
     * (0, 0, 100, 50), handle 3 is (100, 25).
     */
    public static float[] getHandlePoints(RectF boundingRect) {
        float[] handlePoints = new float[16];
        float left = boundingRect.left,
                right = boundingRect.right,
                top = boundingRect.top,
                bottom = boundingRect.bottom,
                xMiddle = (left + right) / 2,
                yMiddle = (top + bottom) / 2;

        handlePoints[0] = left;
        handlePoints[1] = top;
        handlePoints[2] = xMiddle;
        handlePoints[3] = top;
        handlePoints[4] = right;
        handlePoints[5] = top;
        handlePoints[6] = right;
        handlePoints[7] = yMiddle;
        handlePoints[8] = right;
        handlePoints[9] = bottom;
        handlePoints[10] = xMiddle;
        handlePoints[11] = bottom;
        handlePoints[12] = left;
        handlePoints[13] = bottom;
        handlePoints[14] = left;
        handlePoints[15] = yMiddle;
        return handlePoints;
    }

    /**
     * get adjustment offset when shape draw out of apparent view
     *
     * @param reference    apparent view rect
     * @param boundingRect bounding bBox rect
     * @param mode         current mode, 0 to move or 1 to resize
     * @param handleIndex  index of the dragged handle
     * @return the offset that keeps the rect inside the view
     */
    public static PointF getAdjustment(Rect reference, RectF boundingRect, int mode, int handleIndex) {
        // Any mode other than 0 or 1 yields a zero offset, meaning no correction.
        switch (mode) {
            case 0:
                return getOffsetInside(reference, boundingRect);
            case 1:
                return getOffsetForBounds(reference, boundingRect, handleIndex);
            default:
                return new PointF();
        }
    }

    /**
     * Builds the matrix that takes the original rect to its dragged form: a translation by (dx,
     * dy) for mode 0, a scale about the opposite handle for mode 1, and the identity otherwise.
     * The rect passed in is not changed.
     */
    public static Matrix getTransformMatrix(RectF rectF, int mode, int handleIndex, float dx, float dy) {
        Matrix matrix = new Matrix();
        // 	set matrix for move or resize operation
        switch (mode) {
            case 0:
                matrix.preTranslate(dx, dy);
                break;
            case 1:
                matrix = getScaleMatrix(rectF, handleIndex, dx, dy);
                break;
            default:
                break;
        }

        return matrix;
    }

    /**
     * Gives the correction for a resized box with the same margin checks as getOffsetInside, so a
     * box pushed past an edge is pulled back to sit margin pixels inside it.
     */
    private static PointF getOffsetForBounds(Rect reference, RectF boundingRect, int handleIndex) {
        PointF point = new PointF();
        float margin = getMargin();

        if (boundingRect.left < margin) {
            point.x = margin - boundingRect.left;
        }
        if (boundingRect.top < margin) {
            point.y = margin - boundingRect.top;
        }

        // The right and bottom checks run after the left and top ones, so if a box overflows both
        // sides on one axis, the far-side correction wins.
        if (boundingRect.right > reference.width() - margin) {
            point.x = reference.width() - boundingRect.right - margin;
        }
        if (boundingRect.bottom > reference.height() - margin) {
            point.y = reference.height() - boundingRect.bottom - margin;
        }

        return point;
    }

    /**
     * Scales about the handle opposite the dragged one, so that point stays fixed while the
     * dragged handle follows (dx, dy). Each factor is the new distance from the pivot over the old
     * one: for (0, 0, 100, 50), handle 4 and (20, 10), the pivot is handle 0 at (0, 0), so sx =
     * 120 / 100 = 1.2 and sy = 60 / 50 = 1.2. An index outside 0 to 7 returns the identity.
     */
    private static Matrix getScaleMatrix(RectF boundingRect, int handleIndex, float dx, float dy) {
        Matrix scaleMatrix = new Matrix();

        if (handleIndex < 0 || handleIndex > 7) {
            return scaleMatrix;
        }

        float px = 0, py = 0, previousX = 0, previousY = 0;
        float[] handlePoints = getHandlePoints(boundingRect);
        int handlePointIndex = handleIndex * 2;
        previousX = handlePoints[handlePointIndex];
        previousY = handlePoints[handlePointIndex + 1];

        // Handles i and i + 4 face each other across the box, so the pivot index is found by
        // adding or subtracting 4.
        if (handleIndex < 4 && handleIndex >= 0) {
            int oppositeIndex = handleIndex + 4; // index of the opposite handle
            px = handlePoints[oppositeIndex * 2];
            py = handlePoints[oppositeIndex * 2 + 1];
        } else if (handleIndex >= 4) {
            // 	4 - 7
            int oppositeIndex = handleIndex - 4; // index of the opposite handle
            px = handlePoints[oppositeIndex * 2];
            py = handlePoints[oppositeIndex * 2 + 1];
        }

        float sx, sy;
        // On an axis where the dragged handle and the pivot line up, as for side handles, the
        // divisor is zero; the switch below uses 1 on that axis instead of the computed factor.
        sx = (previousX + dx - px) / (previousX - px);
        sy = (previousY + dy - py) / (previousY - py);

        switch (handleIndex) {
            case 0:// Handle1:
            case 2:// Handle3:
            case 4:// Handle5:
            case 6:// Handle7:
                scaleMatrix.postScale(sx, sy, px, py);
                break;
            case 3:// Handle4:
            case 7:// Handle8:
                // Left and right side handles only stretch horizontally.
                scaleMatrix.postScale(sx, 1f, px, py);
                break;
            case 1:// Handle2:
            case 5:// Handle6:
                // Top and bottom side handles only stretch vertically.
                scaleMatrix.postScale(1f, sy, px, py);
                break;
        }

        return scaleMatrix;
    }

    /**
     * get the offset when rect is out of the reference rectangle
     *
     * @param reference    apparent view rect
     * @param boundingRect bounding bBox rect
     * @return the offset that keeps the rect inside the view
     */
    private static PointF getOffsetInside(Rect reference, RectF boundingRect) {
        float margin = getMargin();

        PointF point = new PointF();
        // Offsets are measured against a box that starts at 0,0 and is reference.width() by
        // reference.height(); the reference's own left and top are not used. With a margin of 7, a
        // box whose left is -3 gets x = 10.
        if (boundingRect.left < margin) {
            point.x = margin - boundingRect.left;
        }
        if (boundingRect.top < margin) {
            point.y = margin - boundingRect.top;
        }
        if (boundingRect.right > reference.width() - margin) {
            point.x = reference.width() - boundingRect.right - margin;
        }
        if (boundingRect.bottom > reference.height() - margin) {
            point.y = reference.height() - boundingRect.bottom - margin;
        }
        return point;
    }

    /**
     * Grows rectF by getMargin() on every side, so a 100-wide box becomes 100 + 2 * margin wide.
     */
    public static void inflateBox(RectF rectF) {
        float margin = getMargin();
        rectF.inset(-margin, -margin);
    }

    /**
     * Sum of the thick stroke width and the handle padding, in pixels, shared by inflateBox and
     * both adjustment methods.
     */
    public static float getMargin() {
        return THICK_STROKE_WIDTH + HANDLE_PADDING;
    }

    public static RectF getBoundingRect(PDFViewCtrl pdfViewCtrl, int pageIndex, final RectF selectRect, float lineW, int mode, final int handlerIndex, float distanceX, float distanceY) {
        // Uses the default arrow size from AnnotHelper as the extra margin.
        return getBoundingRectWithMargin(pdfViewCtrl, pageIndex, selectRect, lineW, mode, handlerIndex, distanceX, distanceY, AnnotHelper.getDefaultArrowSize());
    }

    public static RectF getBoundingRectWithMargin(PDFViewCtrl pdfViewCtrl, int pageIndex, final RectF selectRect, float lineW, int mode, final int handlerIndex, float distanceX, float distanceY, float margin) {
        // Works on a copy, so the caller's selectRect is left unchanged.
        final RectF rectF = new RectF(selectRect);
        Matrix matrix = BBoxUtil.getTransformMatrix(rectF, mode, handlerIndex, distanceX, distanceY);
        matrix.mapRect(rectF);
        // Grows each side by half the line width plus margin; with lineW 4 and margin 10, each
        // side moves out by 12.
        rectF.inset(-lineW / 2 - margin, -lineW / 2 - margin);

        return rectF;
    }

}
