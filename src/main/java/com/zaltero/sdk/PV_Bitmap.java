package com.zaltero.sdk;

import android.graphics.Bitmap;

/**
 * A rendered tile of a page view. A dirty tile stays on screen until its new rendering arrives.
 */
class PV_Bitmap {
    Bitmap mBitmap;
    boolean mIsDirty;

    PV_Bitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mIsDirty = false;
    }
}
