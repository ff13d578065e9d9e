/*
 * Draws crop controls on top of what DetectionResultView already paints. setPoints takes eight
 * points, with corners at 0 to 3 and edge handles at 4 to 7. It builds one path of circles for the
 * corners and one rotated rectangle path per handle, then passes all the points on to the parent.
 * drawOverlay paints the parent's overlay first, then fills each path in the point colour and
 * strokes it in the line colour. Points with a negative coordinate are left out, so (-1, -1) hides
 * a point. Sizes come from integer resources read as dp and converted to pixels in init.
 */
package com.zaltero.pdfscan.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.zaltero.pdfscan.R;
import com.zaltero.pdfscan.utils.PointUtils;

public class CropableDetectionResultView extends DetectionResultView {
    private float cornerRadius;
    private float handleWidth;
    private float handleHeight;
    private Paint fillPaint2;
    private Paint strokePaint;
    private Path cornerPath;
    private Path[] handlePaths;

    public CropableDetectionResultView(Context context) {
        super(context);
        init();
    }

    public CropableDetectionResultView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * Angle in radians of the edge from corner i to corner (i + 1) mod 4. For a vertical edge such
     * as (0,0) to (0,100) it is π/2 or -π/2, and both give an upright handle, since the rectangle
     * is centred and a half turn leaves it unchanged.
     */
    private float computeAngle(int i, PointF[] cornerPoints) {
        int j = (i + 1) % 4;
        PointF point1 = new PointF(cornerPoints[i].x, cornerPoints[i].y);
        PointF point2 = new PointF(cornerPoints[j].x, cornerPoints[j].y);
        point2.x -= point1.x;
        point2.y -= point1.y;

        PointF point3 = new PointF(0, 0);
        PointF delta = PointUtils.deltaVector(point3, point2);
        return (float) Math.atan2(delta.y, delta.x);
    }

    /**
     * Zero counts as valid; only a negative coordinate hides a point.
     */
    private boolean isValidPoint(PointF point) {
        boolean passesX = point.x >= 0;
        boolean passesY = point.y >= 0;
        return passesX && passesY;
    }

    @Override
    protected void drawOverlay(@NonNull Canvas canvas) {
        super.drawOverlay(canvas);

        // Both paths are null until the first setPoints.
        if (cornerPath != null) {
            canvas.drawPath(cornerPath, fillPaint2);
            canvas.drawPath(cornerPath, strokePaint);
        }

        if (handlePaths != null) {
            for (Path handlePath : handlePaths) {
                if (handlePath != null) {
                    canvas.drawPath(handlePath, fillPaint2);
                    canvas.drawPath(handlePath, strokePaint);
                }
            }
        }
    }

    @Override
    protected void init() {
        super.init();

        Activity activity = (Activity) getContext();
        Resources resources = getResources();

        float cornerRadius = resources.getInteger(R.integer.editimage_cropview_corner_point_radius);
        cornerRadius = PointUtils.dpToPx(activity, cornerRadius);
        this.cornerRadius = cornerRadius;

        float handleWidth = resources.getInteger(R.integer.editimage_cropview_handle_point_width);
        handleWidth = PointUtils.dpToPx(activity, handleWidth);
        this.handleWidth = handleWidth;

        float handleHeight = resources.getInteger(R.integer.editimage_cropview_handle_point_height);
        handleHeight = PointUtils.dpToPx(activity, handleHeight);
        this.handleHeight = handleHeight;

        int lineColor = resources.getColor(R.color.scan_color_blue_ff179cd8);
        int pointColor = resources.getColor(R.color.scan_color_white);

        Paint fillPaint2 = new Paint();
        fillPaint2.setStyle(Paint.Style.FILL);
        fillPaint2.setColor(pointColor);
        fillPaint2.setAntiAlias(true);
        this.fillPaint2 = fillPaint2;

        Paint strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(resources.getInteger(R.integer.editimage_cropview_stroke_width));
        strokePaint.setColor(lineColor);
        this.strokePaint = strokePaint;

        int horInset = (int) (this.cornerRadius = PointUtils.dpToPx(activity, 6));
        setPadding(horInset, horInset, horInset, horInset);
    }

    @Override
    public void setPoints(PointF[] allPoints) {
        PointF[] cornerPoints = new PointF[]{allPoints[0], allPoints[1], allPoints[2], allPoints[3]};

        // Place corner points
        cornerPath = new Path();
        PointF point0 = new PointF(0, 0);

        for (int i = 0; i < 4; i++) {
            PointF corner = cornerPoints[i];

            if (isValidPoint(corner)) {
                // With point0 at the origin this is the corner itself, so each circle is centred
                // on its corner.
                PointF circlePoint = new PointF(corner.x - point0.x / 2, corner.y - point0.y / 2);
                cornerPath.addCircle(circlePoint.x, circlePoint.y, cornerRadius, Path.Direction.CW);
            }
        }

        cornerPath.close();

        // allPoints must hold at least eight entries; fewer throw ArrayIndexOutOfBoundsException.
        PointF[] handlePoints = new PointF[]{allPoints[4], allPoints[5], allPoints[6], allPoints[7]};
        handlePaths = new Path[4];

        // Place handle points
        for (int i = 0, j = 0; i < 4; i++, j++) {
            PointF handle = handlePoints[j];

            if (isValidPoint(handle)) {
                // The rectangle spans twice handleWidth by twice handleHeight, centred on the
                // origin.
                RectF rect = new RectF(-handleWidth, -handleHeight, handleWidth, handleHeight);
                float angle = computeAngle(i, cornerPoints); // i => corner point index
                // With pre-concatenation the matrix is translate times rotate, so each rectangle
                // point is first rotated about the origin and then moved to the handle.
                Matrix transform = new Matrix();
                transform.preTranslate(handle.x, handle.y); // Translation to the handle
                transform.preRotate((float) Math.toDegrees(angle)); // Rotation based on angle
                handlePaths[i] = new Path();
                handlePaths[i].addRect(rect, Path.Direction.CW);
                handlePaths[i].transform(transform);
                handlePaths[i].close();
            } else {
                // Hidden handles get null, which drawOverlay skips.
                handlePaths[i] = null;
            }
        }

        super.setPoints(allPoints);
    }
}
