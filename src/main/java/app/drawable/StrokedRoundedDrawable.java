/*
 * Outlined GradientDrawable with the given stroke width, stroke colour and rounded corners; no
 * fill colour is set, and the single-radius constructor expands the radius into the eight values
 * that setCornerRadii takes.
 */
package app.drawable;

import android.graphics.drawable.GradientDrawable;

public class StrokedRoundedDrawable extends GradientDrawable {
    public StrokedRoundedDrawable(int width, int color, float radius) {
        this(width, color, new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    public StrokedRoundedDrawable(int width, int color, float[] radii) {
        super();
        setStroke(width, color);
        setCornerRadii(radii);
    }
}
