/*
 * Filled GradientDrawable with rounded corners; the single-radius constructor repeats the radius
 * into the eight x,y values that setCornerRadii expects, one pair per corner.
 */
package app.drawable;

import android.graphics.drawable.GradientDrawable;

public class RoundedRectDrawable extends GradientDrawable {
    public RoundedRectDrawable(int color, float radius) {
        this(color, new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
    }

    public RoundedRectDrawable(int color, float[] radii) {
        super();
        setColor(color);
        setCornerRadii(radii);
    }
}
