package com.zaltero.uiextensions.modules.thumbnail.createpage;

/** The blank pages to create: how many, their size (points), rotation, color and line style. */
public class CreatePageBean {
    /** Paper sizes in points. */
    public enum PageSize {
        SizeLetter(612, 792), SizeA3(842, 1191), SizeA4(595, 842), SizeLegal(612, 1008), SizeLedger(1224, 792);

        private final float mWidth;
        private final float mHeight;

        PageSize(float width, float height) {
            mWidth = width;
            mHeight = height;
        }

        public float getWidth() {
            return mWidth;
        }

        public float getHeight() {
            return mHeight;
        }
    }

    private int mCount = 1;
    private int mColor = 0xFFFFFFFF;
    private int mRotation;
    private int mStyle;
    private float mWidth = PageSize.SizeLetter.getWidth();
    private float mHeight = PageSize.SizeLetter.getHeight();

    /** Sets how many pages. */
    public void j(int count) {
        mCount = count;
    }

    /** How many pages. */
    public int c() {
        return mCount;
    }

    /** Sets the page color. */
    public void i(int color) {
        mColor = color;
    }

    /** The page color. */
    public int b() {
        return mColor;
    }

    /** Sets the rotation (0 or 3, in quarter turns as the engine counts them). */
    public void k(int rotation) {
        mRotation = rotation;
    }

    /** The rotation. */
    public int d() {
        return mRotation;
    }

    /** Sets the line style drawn on the pages (1 none, then the ruled styles). */
    public void m(int style) {
        mStyle = style;
    }

    /** The line style. */
    public int f() {
        return mStyle;
    }

    /** Sets the width in points. */
    public void n(float width) {
        mWidth = width;
    }

    /** The width in points. */
    public float g() {
        return mWidth;
    }

    /** Sets the height in points. */
    public void h(float height) {
        mHeight = height;
    }

    /** The height in points. */
    public float a() {
        return mHeight;
    }
}
