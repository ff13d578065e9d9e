package app.ui.popup;

import android.graphics.RectF;
import android.view.View;

public interface PropertyPanel {
    /**
     * Opaque ARGB colors: every entry has alpha 0xff.
     */
    int[] COLORS = new int[]{
            0xffff0000, 0xffffff00, 0xff0000ff, 0xff66cc33, 0xff993399, 0xffffffff, 0xff000000
    };
    /**
     * Opacity in percent, from 25 up to fully opaque at 100.
     */
    int[] OPACITIES = new int[]{
            25, 50, 75, 100
    };
    String[] FONT_FAMILIES = new String[]{
            "Courier", "Helvetica", "Times"
    };
    /**
     * Four styles per family, in the same family order as FONT_FAMILIES. Family i therefore starts
     * at index 4*i, e.g. Times at 8, and reordering either array breaks that mapping.
     */
    String[] FONT_STYLES = new String[]{
            "Courier", "Courier-Bold", "Courier-BoldOblique", "Courier-Oblique",
            "Helvetica", "Helvetica-Bold", "Helvetica-BoldOblique", "Helvetica-Oblique",
            "Times-Roman", "Times-Bold", "Times-Italic", "Times-BoldItalic"
    };
    /**
     * Ascending font sizes, from 6 to 72.
     */
    float[] FONT_SIZES = new float[]{
            6, 8, 10, 12, 18, 24, 36, 48, 64, 72
    };
    /**
     * Line widths 1 to 7, ascending.
     */
    int[] LINE_WIDTHS = new int[]{
            1, 2, 3, 4, 5, 6, 7
    };

    /**
     * Note icon types 1 to 7: comment, key, note, help, new paragraph, paragraph, insert.
     */
    int[] NOTE_TYPES = new int[]{
            1, 2, 3, 4, 5, 6, 7
    };

    /**
     * Show the customized view in this panel
     */
    void showCustomView(View view);

    /**
     * Show the panel at the specific rect
     *
     * @param anchorRect the rect to display
     */
    void showAtRect(RectF anchorRect);

    /**
     * Show the panel at the specific rect
     *
     * @param anchorRect the rect to display
     */
    void showAtRectWithFlag(RectF anchorRect, boolean showAnim);

    /**
     * Set the locked state
     *
     * @param isLocked whether it is locked
     */
    void setLocked(boolean isLocked);

    /**
     * Set the annotation type.
     */
    void setAnnotationId(long annotationType);


    /**
     * Set the listener when the panel is dismissed.
     */
    void setOnDismissListener2(OnDismissListener dismissListener);

    /**
     * Each overload carries a different value type. annotationType tells the receiver which
     * annotation type the value belongs to.
     */
    interface OnValueChangedListener {

        /**
         * The callback method will be invoked, when a float value changed.
         *
         * @param annotationType the specific annotation type.
         * @param newValue       the new changed value.
         */
        void onValueChanged(long annotationType, float newValue);

        /**
         * The callback method will be invoked, when an integer value changed.
         *
         * @param annotationType the specific annotation type.
         * @param newValue       the new changed value.
         */
        void onValueChanged(long annotationType, int newValue);

        /**
         * The callback method will be invoked, when a string value changed.
         *
         * @param annotationType the specific annotation type.
         * @param newValue       the new changed value.
         */
        void onValueChanged(long annotationType, String newValue);
    }

    interface OnItemSelectListener {
        void onItemSelected(long annotationType, int selectedIndex);
    }

    interface OnDismissListener {
        void onDismiss();
    }
}
