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
    public void setCount(int count) {
        mCount = count;
    }

    /** How many pages. */
    public int getCount() {
        return mCount;
    }

    /** Sets the page color. */
    public void setColor(int color) {
        mColor = color;
    }

    /** The page color. */
    public int getColor() {
        return mColor;
    }

    /** Sets the rotation (0 or 3, in quarter turns as the engine counts them). */
    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    /** The rotation. */
    public int getRotation() {
        return mRotation;
    }

    /** Sets the line style drawn on the pages (1 none, then the ruled styles). */
    public void setStyle(int style) {
        mStyle = style;
    }

    /** The line style. */
    public int getStyle() {
        return mStyle;
    }

    /** Sets the width in points. */
    public void setWidth(float width) {
        mWidth = width;
    }

    /** The width in points. */
    public float getWidth() {
        return mWidth;
    }

    /** Sets the height in points. */
    public void setHeight(float height) {
        mHeight = height;
    }

    /** The height in points. */
    public float getHeight() {
        return mHeight;
    }
}
