/*
 * Wraps one photo bitmap for the thumbnail list; it is fixed at construction and only read back.
 */
package com.zaltero.pdfscan.takephotolist;

import android.graphics.Bitmap;

import com.zaltero.uiextensions.modules.panel.bean.BaseBean;

public class TakePhotoItem extends BaseBean {
    private Bitmap bitmap;

    public TakePhotoItem(Bitmap bitmap){
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

}
