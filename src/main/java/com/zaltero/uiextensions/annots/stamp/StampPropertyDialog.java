/*
 * Presents a match dialog through the PropertyBar2 interface, so stamp code can use it where a
 * property bar is expected. Every showPropertyBar overload ignores its anchor, flag and mode
 * arguments and simply calls showDialog(). The only state it keeps is one PropertyBarListener,
 * stored by setPropertyBarListener and read back through getListener. The other setters do
 * nothing, and the getters return 0 or null, so property values written here cannot be read back.
 */
package com.zaltero.uiextensions.annots.stamp;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltero.uiextensions.controls.dialog.UIMatchDialog;
import com.zaltero.uiextensions.controls.propertybar.PropertyBar2;

public class StampPropertyDialog extends UIMatchDialog implements PropertyBar2 {

    /**
     * Holds a single listener: each setPropertyBarListener call replaces it, and
     * addPropertyBarListener leaves it unchanged.
     */
    private PropertyBarListener listener;

    public StampPropertyDialog(Context context) {
        super(context);
    }

    @Override
    public void showPropertyBar(RectF rectF, boolean b, int type) {
        // The rectangle, flag and type are not used; only showDialog() runs.
        showDialog();
    }

    @Override
    public void showPropertyBar(RectF rectF, int type) {
        showDialog();
    }

    @Override
    public void showPropertyBar() {
        showDialog();
    }

    public void setTitleVisibility(boolean visible){
        // mTitleView is inherited from UIMatchDialog and may be null, in which case the call is a
        // no-op; GONE also removes the title's space from the layout.
        if (mTitleView != null) {
            mTitleView.setVisibility(visible ?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public void showPropertyBar(RectF rectF, boolean b) {
        showDialog();
    }

    @Override
    public void showPropertyBar(RectF rectF) {
        showDialog();
    }

    @Override
    public void resetProperties() {

    }

    @Override
    public void setRatio(float v) {

    }

    @Override
    public void setPropertyEnabled(long l, boolean b) {

    }

    @Override
    public void setArrowVisible(boolean b) {

    }

    @Override
    public void setPropertyTitle(long l, String s) {

    }

    @Override
    public void setEditable(boolean b) {

    }

    @Override
    public void setPropertySelectListener(PropertyBarSelectListener propertyBarSelectListener) {

    }

    @Override
    public void setIntProperty(long l, int i) {

    }

    @Override
    public void setExpanded(boolean b) {

    }

    @Override
    public void updateTheme() {

    }

    @Override
    public void addCustomItem(long l, View view, int x, int y) {

    }

    @Override
    public LinearLayout getContentView() {
        // Callers get null here, so they cannot add views into a content layout through this
        // interface.
        return null;
    }

    @Override
    public void setPropertyBarListener(PropertyBarListener listener) {
        // Overwrites any earlier listener; getListener returns this same reference.
        this.listener = listener;
    }


    public PropertyBarListener getListener() {
        return listener;
    }

    @Override
    public void showPropertyBar(ViewGroup viewGroup, RectF rectF, boolean b, int i) {
        showDialog();
    }

    @Override
    public void showPropertyBar(ViewGroup viewGroup, RectF rectF, int mode, int rotation, int dash) {
        showDialog();
    }

    @Override
    public void setStringProperty(long l, String s) {

    }

    @Override
    public int getIntProperty(long l) {
        // Returns 0 for every key because setIntProperty stores nothing.
        return 0;
    }

    @Override
    public String getStringProperty(long l) {
        // Returns null for every key because setStringProperty stores nothing.
        return null;
    }

    @Override
    public void setProperties(long l) {

    }

    @Override
    public void setItemNames(String[] strings) {

    }

    @Override
    public void setMaxValue(int i) {

    }

    @Override
    public void setMinValue(int i) {

    }

    @Override
    public void setCompactMode(boolean b) {

    }

    @Override
    public void setRecentColors(int[] colors) {

    }

    @Override
    public void clearProperties() {

    }

    @Override
    public void setFloatProperty(long l, float v) {

    }

    @Override
    public void setFloatArrayProperty(long l, float[] floats) {

    }

    @Override
    public void setColors(int[] colors) {

    }

    @Override
    public void setOffset(float v) {

    }

    @Override
    public void setCurrentTab(int i) {

    }

    @Override
    public void addPropertyBarListener(PropertyBarListener propertyBarListener) {

    }

    @Override
    public void setExtra(Object o) {

    }

    @Override
    public void setAutoResetSystemUiOnShow(boolean reset) {

    }

    @Override
    public void setShowOnKeyboard(boolean show) {

    }

    @Override
    public void setScrollingEnabled(boolean enabled) {

    }

    @Override
    public long getProperties() {
        // Always 0, whatever was passed to setProperties.
        return 0;
    }
}
