/*
 * Holds six int constants for xml entries in name order; never instantiated.
 */
package com.zaltero.uiextensions;

public final class R$xml {
    public static final int filepaths = 2132017153;
    /**
     * The standalone_badge names follow filepaths, with the bare name first, and take 2132017154
     * through 2132017158 with no gaps.
     */
    public static final int standalone_badge = 2132017154;
    public static final int standalone_badge_gravity_bottom_end = 2132017155;
    public static final int standalone_badge_gravity_bottom_start = 2132017156;
    public static final int standalone_badge_gravity_top_start = 2132017157;
    public static final int standalone_badge_offset = 2132017158;

    private R$xml() {
    }
}
