package com.zaltero.uiextensions.controls.toolbar.impl;

public class c {

    public Object b;

    public void i(com.fx.module.editor.EditNavBar editNavBar) {
        // nothing to do
    }

    public void f(boolean flag) {
        // nothing to do
    }

    public boolean isShowing() {
        return false;
    }

    public void r(android.graphics.RectF rectF, int value) {
        // nothing to do
    }

    public void updateTheme() {
        // nothing to do
    }

    public static Object b0;

    public boolean getProperties() {
        return false;
    }

    public boolean B(long value) {
        return false;
    }

    public void D(long value, int value2) {
        // nothing to do
    }

    public boolean E(long value) {
        return false;
    }

    public void m(long value, String text) {
        // nothing to do
    }

    public void k(int value) {
        // nothing to do
    }

    public void t() {
        // nothing to do
    }

    public void A(long value, float value2) {
        // nothing to do
    }

    public void setShowOnKeyboard(boolean flag) {
        // nothing to do
    }

    public void setAutoResetSystemUiOnDismiss(boolean flag) {
        // nothing to do
    }

    public void setAutoResetSystemUiOnShow(boolean flag) {
        // nothing to do
    }

    public void setScrollingEnabled(boolean flag) {
        // nothing to do
    }

    public void g(long value, String text) {
        // nothing to do
    }

    public void d(long value) {
        // nothing to do
    }

    public void dismiss() {
        // nothing to do
    }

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

    public boolean g() {
        return false;
    }

    public void s(int[] ints) {
        // nothing to do
    }

    public void b(boolean flag) {
        // nothing to do
    }

    public void o(long value, android.view.View view, int value2, int value3) {
        // nothing to do
    }

    public void c(android.graphics.RectF rectF, boolean flag) {
        // nothing to do
    }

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

}
