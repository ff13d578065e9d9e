package com.zaltero.uiextensions.annots.stamp.customstamp;

import android.graphics.Bitmap;

/** Told when the picture of a stamp was loaded (a null bitmap when it could not be). */
public abstract class StampLoadCallback<T extends CustomImageStamp> {
    public abstract void onLoaded(CustomStampLoadTask loadTask, T data, Bitmap bitmap);
}
