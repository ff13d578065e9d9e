package com.zaltero.uiextensions.controls.dialog;

public class UIMatchDialog {

    public void showDialog(boolean cutoffStatusBar) {
        // nothing to do
    }

    public void showDialog() {
        // nothing to do
    }

    public void onBackPressed() {
        // nothing to do
    }

    public void showPropertyBar(android.graphics.RectF rectF, boolean b, int type) {
        // nothing to do
    }

    public void showPropertyBar(android.graphics.RectF rectF, int type) {
        // nothing to do
    }

    public void showPropertyBar() {
        // nothing to do
    }

    public void showPropertyBar(android.graphics.RectF rectF, boolean b) {
        // nothing to do
    }

    public void showPropertyBar(android.graphics.RectF rectF) {
        // nothing to do
    }

    public void resetProperties() {
        // nothing to do
    }

    public void setRatio(float v) {
        // nothing to do
    }

    public void setPropertyEnabled(long l, boolean b) {
        // nothing to do
    }

    public void setArrowVisible(boolean b) {
        // nothing to do
    }

    public void setPropertyTitle(long l, String s) {
        // nothing to do
    }

    public void setEditable(boolean b) {
        // nothing to do
    }

    public void setPropertySelectListener(com.zaltero.uiextensions.annots.stamp.PropertyBarSelectListener propertyBarSelectListener) {
        // nothing to do
    }

    public void setIntProperty(long l, int i) {
        // nothing to do
    }

    public void setExpanded(boolean b) {
        // nothing to do
    }

    public void updateTheme() {
        // nothing to do
    }

    public void addCustomItem(long l, android.view.View view, int x, int y) {
        // nothing to do
    }

    public android.widget.LinearLayout getContentView() {
        return null;
    }

    public void setPropertyBarListener(com.zaltero.uiextensions.annots.stamp.PropertyBarListener listener) {
        // nothing to do
    }

    public void showPropertyBar(android.view.ViewGroup viewGroup, android.graphics.RectF rectF, boolean b, int i) {
        // nothing to do
    }

    public void showPropertyBar(android.view.ViewGroup viewGroup, android.graphics.RectF rectF, int mode, int rotation, int dash) {
        // nothing to do
    }

    public void setStringProperty(long l, String s) {
        // nothing to do
    }

    public int getIntProperty(long l) {
        return 0;
    }

    public String getStringProperty(long l) {
        return null;
    }

    public void setProperties(long l) {
        // nothing to do
    }

    public void setItemNames(String[] strings) {
        // nothing to do
    }

    public void setMaxValue(int i) {
        // nothing to do
    }

    public void setMinValue(int i) {
        // nothing to do
    }

    public void setCompactMode(boolean b) {
        // nothing to do
    }

    public void setRecentColors(int[] colors) {
        // nothing to do
    }

    public void clearProperties() {
        // nothing to do
    }

    public void setFloatProperty(long l, float v) {
        // nothing to do
    }

    public void setFloatArrayProperty(long l, float[] floats) {
        // nothing to do
    }

    public void setColors(int[] colors) {
        // nothing to do
    }

    public void setOffset(float v) {
        // nothing to do
    }

    public void setCurrentTab(int i) {
        // nothing to do
    }

    public void addPropertyBarListener(com.zaltero.uiextensions.annots.stamp.PropertyBarListener propertyBarListener) {
        // nothing to do
    }

    public void setExtra(Object o) {
        // nothing to do
    }

    public void setAutoResetSystemUiOnShow(boolean reset) {
        // nothing to do
    }

    public void setShowOnKeyboard(boolean show) {
        // nothing to do
    }

    public void setScrollingEnabled(boolean enabled) {
        // nothing to do
    }

    public long getProperties() {
        return 0L;
    }

    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        return false;
    }
}
