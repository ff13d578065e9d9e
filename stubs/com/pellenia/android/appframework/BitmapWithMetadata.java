/* Stand-in for the scanning SDK's Java class (the SDK can't be had): a bitmap with its rotation and resolution. */
package com.pellenia.android.appframework;

import android.graphics.Bitmap;
import android.util.Pair;

/**
 * Pairs a bitmap with its rotation and a resolution that starts at 72 by 72; width and height read
 * 0 without a bitmap.
 */
public class BitmapWithMetadata {
    private Bitmap bitmap;
    private int rotation;
    private Pair<Integer, Integer> resolution = new Pair<>(72, 72);

    public BitmapWithMetadata() {
    }

    public BitmapWithMetadata(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public Pair<Integer, Integer> getResolution() {
        return resolution;
    }

    public void setResolution(int x, int y) {
        resolution = new Pair<>(x, y);
    }
}
