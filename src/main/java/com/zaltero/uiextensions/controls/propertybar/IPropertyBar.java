package com.zaltero.uiextensions.controls.propertybar;

import android.graphics.RectF;

/**
 * The property bar: a popup that shows and edits values of an annotation or tool (color,
 * opacity, font, style...), each under a property flag.
 */
public interface IPropertyBar {
    /** The colors offered by the color pickers. */
    int[] DEFAULT_COLORS = {0xFFFF9F40, 0xFFFFFF00, 0xFF8CDD3F, 0xFF00FFFF, 0xFF1F7FF2, 0xFF7F00FF, 0xFFFF0000,
            0xFF000000, 0xFF7F7F7F, 0xFFFFFFFF};

    /** Told of each value the user picks. */
    interface PropertyChangeListener {
        void onValueChanged(long property, int value);

        void onValueChanged(long property, float value);

        void onValueChanged(long property, String value);
    }

    /** Told when the bar closes. */
    interface OnDismissListener {
        void onDismiss();
    }

    void setPropertyChangeListener(PropertyChangeListener listener);

    /** Adds a listener of the picked values (as {@link #setPropertyChangeListener}). */
    void addPropertyChangeListener(PropertyChangeListener listener);

    /** The colors the color picker offers. */
    void setColors(int[] colors);

    /** Shows the arrow that points at the anchor. */
    void setArrowVisible(boolean showArrow);

    /** Puts a view of the caller's in place of the property, at the position (x, y) of its row. */
    void addCustomItem(long property, android.view.View view, int x, int y);

    /** Shows the bar by the rectangle; {@code showMask} dims what is behind it. */
    void show(RectF rect, boolean showMask);

    void setDismissListener(OnDismissListener listener);

    /** Shows the bar by the rectangle (display coordinates) on the given side. */
    void show(RectF rect, int position);

    /** Shows the bar by the rectangle; {@code showMask} dims what is behind it. */
    void show(RectF rect, boolean showMask, int position);

    /** Closes the bar; {@code silent} closes it without telling the dismiss listener. */
    void dismiss(boolean silent);

    void dismiss();

    boolean isShowing();

    /** The property flags the bar shows. */
    long getProperties();

    /** Shows these property flags. */
    void setProperties(long properties);

    int getInt(long property);

    void setInt(long property, int value);

    float getFloat(long property);

    void setFloat(long property, float value);

    String getString(long property);

    void setString(long property, String value);

    /** The title shown over a property. */
    void setPropertyTitle(long property, String title);

    /** Space taken at the bottom (by the keyboard) that the bar stays above. */
    void setBottomOffset(int bottomOffset);

    /** Lays the bar out again. */
    void requestLayout();

    void updateTheme();

    void setShowOnKeyboard(boolean show);

    void setAutoResetSystemUiOnShow(boolean reset);

    void setAutoResetSystemUiOnDismiss(boolean reset);

    void setScrollingEnabled(boolean enabled);
}
