/*
 * Callback contract that reports a scale percent and whether scaling is on.
 */
package com.fx.security.rms.watermark;

interface ScaleChangeListener {
    void onScaleChanged(int percent, boolean useScale);
}
