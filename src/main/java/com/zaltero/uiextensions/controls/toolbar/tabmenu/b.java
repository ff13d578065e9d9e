package com.zaltero.uiextensions.controls.toolbar.tabmenu;

public interface b {

    android.view.View c(Object object);

    boolean onSingleTapConfirmed(int value, android.view.MotionEvent motionEvent, com.zaltero.sdk.pdf.annots.Annot annot);

    android.view.View a(int value, com.fx.app.security.ChainStep chainStep);

    void c(com.fx.module.cpdf.jscore.PinPreCreateCallback pinPreCreateCallback);

    public static Object g() {
        return null;
    }

    void N(java.util.List<ToolItemBean> list);

    void showDialog();

    com.zaltero.sdk.IdentityProperties getIdentityProperties();

    boolean invalidateRect(com.zaltero.sdk.pdf.PDFDoc doc, int pageIndex, com.zaltero.sdk.common.fxcrt.RectF rectF);

    boolean submitForm(com.zaltero.sdk.pdf.PDFDoc doc, byte[] formData, String submitTo, int flags);

    void onDismiss();

    void a(int permission, b.a listener);

    void a(int id, com.zaltero.uiextensions.b.a listener);

    void a(String imageUri, android.view.View view, int current, int total);

    public static boolean d(app.localsave.XFADoc xFADoc, String text) {
        return false;
    }

    public static boolean b(com.zaltero.sdk.pdf.PDFDoc pDFDoc, boolean flag, int value) {
        return false;
    }

}
