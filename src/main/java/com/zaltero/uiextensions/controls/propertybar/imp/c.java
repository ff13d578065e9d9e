package com.zaltero.uiextensions.controls.propertybar.imp;

public class c {

    public void a(boolean requestOnce, String hints, String[] permissions, c.a listener) {
        // nothing to do
    }

    public void a(long l) {
        // nothing to do
    }

    public com.zaltero.uiextensions.controls.toolbar.ToolProperty f(int nType) {
        return null;
    }

    public String h(int nType) {
        return null;
    }

    public void c(com.zaltero.uiextensions.controls.toolbar.ToolItemBean toolItemBean, com.zaltero.uiextensions.controls.propertybar.c.d propertyListener) {
        // nothing to do
    }

    public com.zaltero.uiextensions.controls.propertybar.c getPropertyBar() {
        return null;
    }

    public void a(com.zaltero.uiextensions.controls.toolbar.ToolItemBean toolItemBean) {
        // nothing to do
    }

    public void c(String imageUri, android.view.View view, android.graphics.Bitmap loadedImage) {
        // nothing to do
    }

    public Object b;

    public static android.graphics.Bitmap E0(android.graphics.Bitmap bitmap, int value, int value2) {
        return null;
    }

    public Object O(Object object) {
        return null;
    }

    public Object Y() {
        return null;
    }

    public void S() {
        // nothing to do
    }

    public void a0(int value, int value2, String text) {
        // nothing to do
    }

    public void b0(int value, int value2, Object object, android.graphics.Bitmap bitmap, android.graphics.Rect rect, int value3, float value4, Object object2) {
        // nothing to do
    }

    public void v0() {
        // nothing to do
    }

    public boolean g0() {
        return false;
    }

    public Object V() {
        return null;
    }

    public Object U() {
        return null;
    }

}
