package com.zaltero.uiextensions.modules.signature;

public class SignatureModule {

    public Object getSignatureViewTopBar() {
        return null;
    }

    public Object setBitmapChangeCallback(Object object) {
        return null;
    }

    public android.graphics.Bitmap getSignatureViewBitmap() {
        return null;
    }
}
