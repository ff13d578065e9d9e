package com.zaltero.pdfscan.editimage.crop;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.zaltero.pdfscan.utils.PointUtils;

/**
 * Geometry of the crop view in image coordinates: corners come in and go out normalised to
 * 0..1, corners must keep a convex quad, and a handle sits in the middle of each long enough edge.
 */
public class CropGeometry {
    private final int imageWidth;
    private final int imageHeight;

    public CropGeometry(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /** Maps a view point into the image through the inverse of the image's draw matrix. */
    public PointF mapToImage(Matrix drawMatrix, PointF viewPoint) {
        Matrix inverse = new Matrix();
        if (drawMatrix == null || !drawMatrix.invert(inverse)) {
            return viewPoint;
        }
        float[] point = {viewPoint.x, viewPoint.y};
        inverse.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    /** True when moving corner index to point keeps the four corners a convex quad in order. */
    public boolean isValidCornerMove(int index, PointF point, PointF[] corners) {
        PointF[] moved = corners.clone();
        moved[index] = point;
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            PointF a = PointUtils.deltaVector(moved[i], moved[(i + 1) % 4]);
            PointF b = PointUtils.deltaVector(moved[(i + 1) % 4], moved[(i + 2) % 4]);
            float cross = a.x * b.y - a.y * b.x;
            if (cross == 0) {
                return false;
            }
            int s = cross > 0 ? 1 : -1;
            if (sign != 0 && s != sign) {
                return false;
            }
            sign = s;
        }
        return true;
    }

    /** The crossing of line p1-p2 with line p3-p4, or null when they are parallel. */
    public PointF intersectLines(PointF p1, PointF p2, PointF p3, PointF p4) {
        float d = (p1.x - p2.x) * (p3.y - p4.y) - (p1.y - p2.y) * (p3.x - p4.x);
        if (d == 0) {
            return null;
        }
        float a = p1.x * p2.y - p1.y * p2.x;
        float b = p3.x * p4.y - p3.y * p4.x;
        return new PointF((a * (p3.x - p4.x) - (p1.x - p2.x) * b) / d, (a * (p3.y - p4.y) - (p1.y - p2.y) * b) / d);
    }

    /**
     * Handle k sits in the middle of the edge from corner k to corner k+1, or at (-1,-1), hidden,
     * when that edge is not longer than showDistance (squared, dp²).
     */
    public PointF[] computeHandlePoints(Activity activity, PointF[] points, float showDistance) {
        PointF[] handles = new PointF[4];
        for (int k = 0; k < 4; k++) {
            PointF a = points[k];
            PointF b = points[(k + 1) % 4];
            if (PointUtils.squaredDistance(activity, a, b) > showDistance) {
                handles[k] = new PointF((a.x + b.x) / 2, (a.y + b.y) / 2);
            } else {
                handles[k] = new PointF(-1, -1);
            }
        }
        return handles;
    }

    /** The four corners normalised to 0..1. */
    public PointF[] toCroppedPoints(PointF[] points) {
        PointF[] cropped = new PointF[4];
        for (int i = 0; i < 4; i++) {
            cropped[i] = new PointF(points[i].x / imageWidth, points[i].y / imageHeight);
        }
        return cropped;
    }

    /** The whole image: unit-square corners, clockwise from top-left. */
    public PointF[] getDefaultPoints() {
        return new PointF[]{new PointF(0, 0), new PointF(1, 0), new PointF(1, 1), new PointF(0, 1)};
    }

    /** Normalised corners scaled into image coordinates. */
    public PointF[] adjustPoints(PointF[] normalized) {
        PointF[] points = new PointF[4];
        for (int i = 0; i < 4; i++) {
            points[i] = new PointF(normalized[i].x * imageWidth, normalized[i].y * imageHeight);
        }
        return points;
    }
}
