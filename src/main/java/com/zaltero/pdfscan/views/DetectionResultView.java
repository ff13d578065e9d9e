/*
 * Draws a bitmap shrunk to fit and centred in a SurfaceView, with a detected quadrilateral
 * outlined and a filled overlay drawn on top; both are given in image pixel coordinates. Callers
 * set the image size with setImageSize, which also records the image's four corners, and then set
 * the bitmap and the detected points. setPoints builds the two paths from those points and
 * corners, and onDraw maps the bitmap and the paths through one shared matrix. That matrix is
 * computed only when the surface is created, which is also when drawing through onDraw is switched
 * on.
 */
package com.zaltero.pdfscan.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zaltero.pdfscan.R;
import com.zaltero.pdfscan.utils.PointUtils;
import com.pellenia.android.appframework.BitmapWithMetadata;

public class DetectionResultView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Static, so every instance shares one stroke width; each init overwrites it, and
     * createLinePaint reads it.
     */
    private static float strokeWidth;
    /**
     * Image-to-view transform, null until surfaceCreated runs updateMatrix.
     */
    protected Matrix imageMatrix;
    private Bitmap bitmap;
    private Path linePath;
    private Path fillPath;
    private int fillColor;
    private int lineColor;
    private int offsetX;
    private int offsetY;
    private Paint linePaint;
    private Paint fillPaint;
    private float scale;
    private PointF[] points;
    private int imageWidth;
    private int imageHeight;
    private SurfaceHolder holder;

    public DetectionResultView(Context context) {
        super(context);
        init();
    }

    /**
     * Fits the image inside the padded view without enlarging it, then centres it. Example: a
     * 1000x800 view with no padding and a 2000x1000 image gives dx 0.5, dy 0.8 and scale 0.5, so
     * offsetX is (1000-1000)*0.5+0.5 = 0 and offsetY is (800-500)*0.5+0.5 = 150. An image size of
     * zero falls back to the view size, which gives scale 1 and zero offset.
     */
    private void updateMatrix() {
        imageMatrix = new Matrix(getMatrix());
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int iw = imageWidth == 0 ? w : imageWidth;
        int ih = imageHeight == 0 ? h : imageHeight;
        if (iw > w || ih > h) {
            float dx = w / (float) iw;
            float dy = h / (float) ih;
            scale = Math.min(dx, dy);
        } else {
            // image fits, so it is not upscaled
            scale = 1f;
        }

        // Adding 0.5 before the int cast rounds the centring offset to the nearest pixel.
        offsetX = (int) ((w - scale * iw) * 0.5f + 0.5f + getPaddingLeft());
        offsetY = (int) ((h - scale * ih) * 0.5f + 0.5f + getPaddingTop());

        // setScale replaces the whole matrix, and postTranslate applies the offset after scaling,
        // so the offsets are in view pixels.
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(offsetX, offsetY);
    }

    /**
     * Corners run clockwise from the origin: 0 top-left, 1 top-right, 2 bottom-right, 3
     * bottom-left. setPoints indexes them in this order.
     */
    private void createCornerPoints(float iw, float ih) {
        points = new PointF[4];
        points[0] = new PointF(0f, 0f);
        points[1] = new PointF(iw, 0f);
        points[2] = new PointF(iw, ih);
        points[3] = new PointF(0f, ih);
    }

    private void createLinePaint(int lineColor) {
        linePaint = new Paint();
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
    }

    private void createFillPaint(int fillColor) {
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
    }

    private void createPaints() {
        createFillPaint(fillColor);
        createLinePaint(lineColor);
    }

    /**
     * The fill is drawn after the outline, so it covers the outline where the two overlap.
     */
    protected void drawOverlay(Canvas canvas) {
        if (linePath != null) {
            canvas.drawPath(linePath, linePaint);
        }
        if (fillPath != null) {
            canvas.drawPath(fillPath, fillPaint);
        }
    }

    /**
     * The context must be an Activity because it is cast here.
     */
    protected void init() {
        holder = getHolder();
        holder.addCallback(this);
        Activity activity = (Activity) getContext();
        Resources res = getResources();
        strokeWidth = PointUtils.dpToPx(activity, getResources().getInteger(R.integer.scanner_detection_stroke_width));
        fillColor = res.getColor(R.color.scan_color_black_80000000);
        lineColor = res.getColor(R.color.main_color);
        createPaints();
    }

    public DetectionResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Matrix getDrawMatrix() {
        return imageMatrix;
    }

    /**
     * Must run before setPoints, which reads the corner array, and before the surface is created,
     * because the matrix reads this size only at that point.
     */
    public void setImageSize(float iw, float ih) {
        imageWidth = (int) iw;
        imageHeight = (int) ih;

        createCornerPoints(iw, ih);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving first lets restoreToCount undo the concat, so the matrix does not carry into
        // later drawing on this canvas.
        int saveCount = canvas.getSaveCount();
        canvas.save();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, imageMatrix, null);

        }
        // The overlay paths are in image pixels; concatenating the same matrix used for the bitmap
        // keeps them lined up with it.
        canvas.concat(imageMatrix);
        drawOverlay(canvas);

        canvas.restoreToCount(saveCount);
    }

    /**
     * Does not invalidate, so the new bitmap appears on the next redraw, such as the one setPoints
     * requests.
     */
    public void setBitmap(BitmapWithMetadata bmp) {
        bitmap = bmp.getBitmap();
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        createFillPaint(fillColor);
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        createLinePaint(lineColor);
    }

    /**
     * Expects at least four boundary points in image coordinates and uses only the first four.
     * Null produces empty paths, which clears the overlay.
     */
    public void setPoints(PointF[] boundaries) {
        linePath = new Path();
        fillPath = new Path();
        if (boundaries != null) {
            PointF[] corners = new PointF[4];
            corners[0] = boundaries[0];
            corners[1] = boundaries[1];
            corners[2] = boundaries[2];
            corners[3] = boundaries[3];
            // Starting at the last corner and then visiting all four ends back at the start, which
            // closes the outline.
            PointF start = corners[3];
            linePath.moveTo(start.x, start.y);
            for (PointF point : corners) {
                linePath.lineTo(point.x, point.y);
            }
            // Each pass adds one four-sided patch that joins a detected edge to two image corners.
            // For i = 0 it runs corners[0] to corners[1], then image corner 2 (iw, ih), then image
            // corner 1 (iw, 0), and back to the start.
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                PointF A1 = corners[i];
                PointF B1 = corners[j];
                PointF A2 = points[(j + 1) % 4];
                PointF B2 = points[j];
                fillPath.moveTo(A1.x, A1.y);
                fillPath.lineTo(B1.x, B1.y);
                fillPath.lineTo(A2.x, A2.y);
                fillPath.lineTo(B2.x, B2.y);
                fillPath.lineTo(A1.x, A1.y);
            }
        }
        linePath.close();
        fillPath.close();
        invalidate();
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // SurfaceView skips onDraw by default; this turns it on.
        setWillNotDraw(false);
        updateMatrix();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
