package com.zaltero.pdfscan.utils;

import android.app.Activity;
import android.graphics.PointF;

/**
 * Vector helpers of the crop view. Squared distances are in dp², so thresholds do not depend on
 * the screen density.
 */
public class PointUtils {
    public static float dpToPx(Activity activity, float dp) {
        return dp * activity.getResources().getDisplayMetrics().density;
    }

    /** The vector from a to b. */
    public static PointF deltaVector(PointF a, PointF b) {
        return new PointF(b.x - a.x, b.y - a.y);
    }

    /** The squared distance of two image points, in dp². */
    public static float squaredDistance(Activity activity, PointF a, PointF b) {
        float density = activity.getResources().getDisplayMetrics().density;
        float dx = (b.x - a.x) / density;
        float dy = (b.y - a.y) / density;
        return dx * dx + dy * dy;
    }

    /** A unit vector at right angles to v. */
    public static PointF computeNormal(PointF v) {
        return normalize(new PointF(-v.y, v.x));
    }

    public static PointF absolute(PointF v) {
        return new PointF(Math.abs(v.x), Math.abs(v.y));
    }

    /** v scaled to length 1; a zero vector stays zero. */
    public static PointF normalize(PointF v) {
        float length = (float) Math.hypot(v.x, v.y);
        return length == 0 ? new PointF(0, 0) : new PointF(v.x / length, v.y / length);
    }
}
