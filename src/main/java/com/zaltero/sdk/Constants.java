package com.zaltero.sdk;

/**
 * Switches of the view control.
 */
class Constants {
    /** While auto scrolling, only the back images are rendered and tile rendering waits. */
    static final boolean ST_FOR_AUTOSCROLL = true;
}
