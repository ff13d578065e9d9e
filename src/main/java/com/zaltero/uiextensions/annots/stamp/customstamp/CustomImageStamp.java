package com.zaltero.uiextensions.annots.stamp.customstamp;

import android.graphics.Bitmap;

/** An image stamp: the picture file, its opacity and rotation, and its loaded bitmap. */
public class CustomImageStamp extends CustomStamp {
    public String filePath;
    /** 0..100. */
    public int opacity = 100;
    public int rotation;
    public boolean selected;
    public boolean loading;
    public Bitmap bitmap;
}
