package com.zaltero.uiextensions.controls.propertybar;

public interface b {

    Object c(Object object);

    Object a(int value, com.fx.app.security.ChainStep chainStep);

    boolean onSingleTapConfirmed(int value, android.view.MotionEvent motionEvent, com.zaltero.sdk.pdf.annots.Annot annot);

    public static Object g() {
        return null;
    }

    Object a();

    void c(com.fx.module.cpdf.jscore.PinPreCreateCallback pinPreCreateCallback);

    void N(java.util.List<ToolItemBean> list);

    void showDialog();

    public static boolean d(app.localsave.XFADoc xFADoc, String text) {
        return false;
    }

    public static boolean b(com.zaltero.sdk.pdf.PDFDoc pDFDoc, boolean flag, int value) {
        return false;
    }

    com.zaltero.sdk.IdentityProperties getIdentityProperties();

    boolean invalidateRect(com.zaltero.sdk.pdf.PDFDoc doc, int pageIndex, com.zaltero.sdk.common.fxcrt.RectF rectF);

    boolean submitForm(com.zaltero.sdk.pdf.PDFDoc doc, byte[] formData, String submitTo, int flags);

    void onDismiss();

    void a(int permission, b.a listener);

    void a(int id, com.zaltero.uiextensions.b.a listener);

    void a(String imageUri, android.view.View view, int current, int total);

}
