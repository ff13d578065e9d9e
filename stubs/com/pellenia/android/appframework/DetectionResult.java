/* Stand-in for the scanning SDK's Java class (the SDK can't be had): the corners of a document found in an
 * image, in a coordinate space of the given width and height, with the quality flags the detection set. */
package com.pellenia.android.appframework;

import android.graphics.PointF;

public class DetectionResult {
    private final int width;
    private final int height;
    private PointF[] points;
    boolean tooDark;
    boolean largeEnough = true;
    boolean glare;

    public DetectionResult(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setPoints(PointF[] points) {
        this.points = points;
    }

    public PointF[] getPoints() {
        return points;
    }

    /** The corners scaled into a space of the given size. */
    public PointF[] getPoints(int toWidth, int toHeight) {
        if (points == null) return null;
        PointF[] scaled = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            scaled[i] = new PointF(points[i].x * toWidth / width, points[i].y * toHeight / height);
        }
        return scaled;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isValid() {
        return points != null && points.length == 4;
    }

    public boolean isTooDark() {
        return tooDark;
    }

    public boolean isLargeEnough() {
        return largeEnough;
    }

    public boolean hasGlare() {
        return glare;
    }
}
