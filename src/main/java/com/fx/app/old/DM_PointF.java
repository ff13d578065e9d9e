/*
 * Stores a mutable 2D float point that can be serialized, with in-place moves and lengths measured
 * from the origin.
 */
package com.fx.app.old;

import android.graphics.Point;
import android.graphics.PointF;

import java.io.Serializable;

public class DM_PointF implements Serializable {
    private static final long serialVersionUID = 1;
    public float x;
    public float y;

    /**
     * Compares both coordinates with exact float equality, so values that differ only by rounding
     * error are not equal.
     */
    public final boolean equals(float sx, float sy) {
        return this.x == sx && this.y == sy;
    }

    public final float length() {
        return length(this.x, this.y);
    }

    public final void negate() {
        this.x = -this.x;
        this.y = -this.y;
    }

    public final void offset(float dx, float dy) {
        this.x += dx;
        this.y += dy;
    }

    public final void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public DM_PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Euclidean distance of (x, y) from the origin; for example (3, 4) gives sqrt(9 + 16) = 5.
     */
    public static float length(float x, float y) {
        return (float) Math.sqrt((x * x) + (y * y));
    }

    public final void set(PointF p) {
        this.x = p.x;
        this.y = p.y;
    }

    public DM_PointF(Point src) {
        this.x = src.x;
        this.y = src.y;
    }

    public final void set(DM_PointF p) {
        this.x = p.x;
        this.y = p.y;
    }

    public DM_PointF(DM_PointF src) {
        this.x = src.x;
        this.y = src.y;
    }

    /**
     * Leaves both coordinates at 0.
     */
    public DM_PointF() {
    }
}
