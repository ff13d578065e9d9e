// Stand-in for ML Kit's digital-ink Ink (Google's handwriting service, not served by Maven
// Central): the strokes of a drawing, each a list of timed points.
package com.google.mlkit.vision.digitalink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Ink {
    private final List<Stroke> mStrokes;

    private Ink(List<Stroke> strokes) {
        mStrokes = Collections.unmodifiableList(new ArrayList<>(strokes));
    }

    public List<Stroke> getStrokes() {
        return mStrokes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private final List<Stroke> mStrokes = new ArrayList<>();

        public Builder addStroke(Stroke stroke) {
            mStrokes.add(stroke);
            return this;
        }

        public boolean isEmpty() {
            return mStrokes.isEmpty();
        }

        public Ink build() {
            return new Ink(mStrokes);
        }
    }

    public static class Stroke {
        private final List<Point> mPoints;

        private Stroke(List<Point> points) {
            mPoints = Collections.unmodifiableList(new ArrayList<>(points));
        }

        public List<Point> getPoints() {
            return mPoints;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private final List<Point> mPoints = new ArrayList<>();

            public Builder addPoint(Point point) {
                mPoints.add(point);
                return this;
            }

            public Stroke build() {
                return new Stroke(mPoints);
            }
        }
    }

    public static class Point {
        private final float mX;
        private final float mY;
        private final long mTimestamp;

        private Point(float x, float y, long t) {
            mX = x;
            mY = y;
            mTimestamp = t;
        }

        public static Point create(float x, float y, long t) {
            return new Point(x, y, t);
        }

        public static Point create(float x, float y) {
            // A point made without a time stores 0 here, so getTimestamp reports 0, where ML Kit
            // reports null for such a point.
            return new Point(x, y, 0);
        }

        public float getX() {
            return mX;
        }

        public float getY() {
            return mY;
        }

        public long getTimestamp() {
            return mTimestamp;
        }
    }
}
