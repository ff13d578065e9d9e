package com.zaltero.uiextensions.controls.toolbar.drag;

public class f_2 {

    public static android.graphics.RectF F(android.graphics.RectF rectF, float value, int value2, int value3, float value4, float value5, float value6) {
        return null;
    }

    public static void a(android.graphics.RectF rectF, int value, int value2, android.graphics.PointF pointF) {
        // nothing to do
    }

    public static android.graphics.Matrix j(android.graphics.RectF rectF, int value, int value2, float value3, float value4) {
        return null;
    }

    public static android.graphics.RectF h(android.graphics.RectF rectF, float value, float value2) {
        return null;
    }

    public static Object f(com.zaltero.sdk.PDFViewCtrl pDFViewCtrl, String text, com.zaltero.sdk.pdf.FileSpec fileSpec, Object object) {
        return null;
    }

    public void h0(int value) {
        // nothing to do
    }

    public Object getToolItems() {
        return null;
    }

    public static android.graphics.PointF x(android.app.Activity activity) {
        return null;
    }

}
