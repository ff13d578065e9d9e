package com.zaltero.uiextensions.controls.propertybar;

import android.graphics.RectF;

/**
 * The property bar: a popup that shows and edits values of an annotation or tool (color,
 * opacity, font, style...), each under a property flag.
 */
public interface IPropertyBar {
    /** The colors offered by the color pickers. */
    int[] b0 = {0xFFFF9F40, 0xFFFFFF00, 0xFF8CDD3F, 0xFF00FFFF, 0xFF1F7FF2, 0xFF7F00FF, 0xFFFF0000,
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

    void i(PropertyChangeListener listener);

    /** Adds a listener of the picked values (as {@link #i}). */
    void F(PropertyChangeListener listener);

    /** The colors the color picker offers. */
    void s(int[] colors);

    /** Shows the arrow that points at the anchor. */
    void b(boolean showArrow);

    /** Puts a view of the caller's in place of the property, at the position (x, y) of its row. */
    void o(long property, android.view.View view, int x, int y);

    /** Shows the bar by the rectangle; {@code showMask} dims what is behind it. */
    void c(RectF rect, boolean showMask);

    void u(OnDismissListener listener);

    /** Shows the bar by the rectangle (display coordinates) on the given side. */
    void r(RectF rect, int position);

    /** Shows the bar by the rectangle; {@code showMask} dims what is behind it. */
    void y(RectF rect, boolean showMask, int position);

    /** Closes the bar; {@code silent} closes it without telling the dismiss listener. */
    void f(boolean silent);

    void dismiss();

    boolean isShowing();

    /** The property flags the bar shows. */
    long getProperties();

    /** Shows these property flags. */
    void d(long properties);

    int B(long property);

    void D(long property, int value);

    float getFloat(long property);

    void A(long property, float value);

    String E(long property);

    void m(long property, String value);

    /** The title shown over a property. */
    void g(long property, String title);

    /** Space taken at the bottom (by the keyboard) that the bar stays above. */
    void k(int bottomOffset);

    /** Lays the bar out again. */
    void t();

    void updateTheme();

    void setShowOnKeyboard(boolean show);

    void setAutoResetSystemUiOnShow(boolean reset);

    void setAutoResetSystemUiOnDismiss(boolean reset);

    void setScrollingEnabled(boolean enabled);
}
