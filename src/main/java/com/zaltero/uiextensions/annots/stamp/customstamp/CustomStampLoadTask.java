package com.zaltero.uiextensions.annots.stamp.customstamp;

public class CustomStampLoadTask {

    public void onLoaded(com.zaltero.uiextensions.annots.stamp.customstamp.CustomStampLoadTask loadTask, com.zaltero.uiextensions.annots.stamp.customstamp.CustomStamp2 data, android.graphics.Bitmap bitmap) {
        // nothing to do
    }

    public Object getStamp() {
        return null;
    }

}
