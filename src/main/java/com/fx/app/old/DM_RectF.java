/*
 * Keeps a float rectangle whose overlap, clipping and union logic treat top as the larger y value,
 * so top > bottom, unlike Android's RectF. Overlap tests leave the rectangle unchanged, while
 * intersect, union, inset and the offsets modify it in place. toRect and toRectF copy the four
 * edges unchanged into Android types.
 */
package com.fx.app.old;

import android.graphics.Rect;
import android.graphics.RectF;

import java.io.Serializable;

public class DM_RectF implements Serializable {
    private static final long serialVersionUID = 1;
    public float bottom = 0.0f;
    public float left;
    public float right = 0.0f;
    public float top = 0.0f;

    /**
     * Builds an Android RectF with the smaller of top and bottom as its top, so either orientation
     * works. RectF.contains includes the left and smaller-y edges but excludes the right and
     * larger-y edges, and a rectangle with left >= right contains nothing.
     */
    public boolean contains(float x, float y) {
        return new RectF(this.left, Math.min(this.bottom, this.top), this.right, Math.max(this.top, this.bottom)).contains(x, y);
    }

    public boolean contains(float left, float top, float right, float bottom) {
        return contains(left, top) && contains(right, bottom);
    }

    /**
     * Tests only the two opposite corners, which is enough for axis-aligned rectangles; a null
     * argument gives false.
     */
    public boolean contains(DM_RectF r) {
        if (r == null) {
            return false;
        }
        return contains(r.left, r.top) && contains(r.right, r.bottom);
    }

    public boolean equals(DM_RectF o) {
        if (o == null) {
            return false;
        }
        return this.left == o.left && this.top == o.top && this.right == o.right && this.bottom == o.bottom;
    }

    public float height() {
        return Math.abs(this.top - this.bottom);
    }

    /**
     * With top above bottom, positive dx and dy shrink the rectangle from all sides; negative
     * values grow it.
     */
    public void inset(float dx, float dy) {
        this.left += dx;
        this.bottom += dy;
        this.right -= dx;
        this.top -= dy;
    }

    /**
     * Strict comparisons mean rectangles that only touch along an edge do not count as
     * overlapping; neither rectangle is changed.
     */
    public boolean intercts(DM_RectF r) {
        return this.left < r.right && r.left < this.right && this.top > r.bottom && r.top > this.bottom;
    }

    public boolean intercts(RectF r) {
        return this.left < r.right && r.left < this.right && this.top > r.bottom && r.top > this.bottom;
    }

    /**
     * Clips this rectangle to the overlap and returns true, or returns false and leaves it
     * unchanged; e.g. (left 0, top 10, right 10, bottom 0) with (5, 20, 15, 5) becomes (5, 10, 10,
     * 5).
     */
    public boolean intersect(DM_RectF r) {
        if (!(this.left < r.right && r.left < this.right && this.top > r.bottom && r.top > this.bottom)) {
            return false;
        }
        if (this.left < r.left) {
            this.left = r.left;
        }
        if (this.bottom < r.bottom) {
            this.bottom = r.bottom;
        }
        if (this.right > r.right) {
            this.right = r.right;
        }
        if (this.top <= r.top) {
            return true;
        }
        this.top = r.top;
        return true;
    }

    public boolean intersect(RectF r) {
        if (!(this.left < r.right && r.left < this.right && this.top > r.bottom && r.top > this.bottom)) {
            return false;
        }
        if (this.left < r.left) {
            this.left = r.left;
        }
        if (this.bottom < r.bottom) {
            this.bottom = r.bottom;
        }
        if (this.right > r.right) {
            this.right = r.right;
        }
        if (this.top <= r.top) {
            return true;
        }
        this.top = r.top;
        return true;
    }

    public void offset(float dx, float dy) {
        this.left += dx;
        this.top += dy;
        this.right += dx;
        this.bottom += dy;
    }

    /**
     * Moves the rectangle so its left-bottom corner lands on (x, y), keeping width and height;
     * right and top are shifted before left and bottom are overwritten.
     */
    public void offsetTo(float x, float y) {
        this.right += x - this.left;
        this.top += y - this.bottom;
        this.left = x;
        this.bottom = y;
    }

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void set(DM_RectF src) {
        set(src.left, src.top, src.right, src.bottom);
    }

    public Rect toRect() {
        return new Rect((int) this.left, (int) this.top, (int) this.right, (int) this.bottom);
    }

    public RectF toRectF() {
        return new RectF(this.left, this.top, this.right, this.bottom);
    }

    public void union(DM_RectF r) {
        union(r.left, r.top, r.right, r.bottom);
    }

    /**
     * Ignores an argument that is empty (left >= right or bottom >= top). An empty receiver is
     * replaced by the argument; otherwise its edges grow, e.g. (0, 10, 10, 0) with (5, 20, 15, 5)
     * becomes (0, 20, 15, 0).
     */
    public void union(float left, float top, float right, float bottom) {
        if (left < right && bottom < top) {
            if (this.left < this.right && this.bottom < this.top) {
                if (this.left > left) {
                    this.left = left;
                }
                if (this.top < top) {
                    this.top = top;
                }
                if (this.right < right) {
                    this.right = right;
                }
                if (this.bottom > bottom) {
                    this.bottom = bottom;
                    return;
                }
                return;
            }
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }

    public float width() {
        return Math.abs(this.right - this.left);
    }

    public DM_RectF(DM_RectF src) {
        if (src != null) {
            set(src.left, src.top, src.right, src.bottom);
        }
    }

    public DM_RectF(float left, float top, float right, float bottom) {
        set(left, top, right, bottom);
    }

    public DM_RectF(RectF src) {
        if (src != null) {
            set(src.left, src.top, src.right, src.bottom);
        }
    }

    public DM_RectF() {
    }
}
