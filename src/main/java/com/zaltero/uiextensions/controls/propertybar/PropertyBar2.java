/*
 * Declares a property bar driven by long property flags: values go in through typed setters (int,
 * float, float array, String) and come back through getters, while picks reach
 * PropertyBarListener, one overload per value type, or PropertyBarSelectListener as an index. The
 * showPropertyBar overloads differ in which of rectangle, parent view group and extra ints they
 * take.
 */
package com.zaltero.uiextensions.controls.propertybar;

/**
 * A property bar (color, opacity, thickness, font... of a tool or annotation), keyed by property
 * flags; the listener hears of each value the user picks.
 */
public interface PropertyBar2 {
    /**
     * Receives each picked value with its property flag, through the overload matching the value's
     * type.
     */
    interface PropertyBarListener {
        void onValueChanged(long property, int value);

        void onValueChanged(long property, float value);

        void onValueChanged(long property, String value);
    }

    /**
     * Receives a pick as a position rather than a value, with its property flag.
     */
    interface PropertyBarSelectListener {
        void onSelected(long property, int index);
    }

    void showPropertyBar(android.graphics.RectF rectF, boolean b, int type);

    void showPropertyBar(android.graphics.RectF rectF, int type);

    void showPropertyBar();

    void showPropertyBar(android.graphics.RectF rectF, boolean b);

    void showPropertyBar(android.graphics.RectF rectF);

    void resetProperties();

    void setRatio(float v);

    void setPropertyEnabled(long l, boolean b);

    void setArrowVisible(boolean b);

    void setPropertyTitle(long l, String s);

    void setEditable(boolean b);

    void setPropertySelectListener(PropertyBarSelectListener propertyBarSelectListener);

    void setIntProperty(long l, int i);

    void setExpanded(boolean b);

    void addCustomItem(long l, android.view.View view, int x, int y);

    void setPropertyBarListener(PropertyBarListener listener);

    void showPropertyBar(android.view.ViewGroup viewGroup, android.graphics.RectF rectF, boolean b, int i);

    void showPropertyBar(android.view.ViewGroup viewGroup, android.graphics.RectF rectF, int mode, int rotation, int dash);

    void setStringProperty(long l, String s);

    int getIntProperty(long l);

    String getStringProperty(long l);

    void setProperties(long l);

    void setItemNames(String[] strings);

    void setMaxValue(int i);

    void setMinValue(int i);

    void setCompactMode(boolean b);

    void setRecentColors(int[] colors);

    void clearProperties();

    void setFloatProperty(long l, float v);

    void setFloatArrayProperty(long l, float[] floats);

    void setColors(int[] colors);

    void setOffset(float v);

    void setCurrentTab(int i);

    void addPropertyBarListener(PropertyBarListener propertyBarListener);

    void setExtra(Object o);

    long getProperties();
}
