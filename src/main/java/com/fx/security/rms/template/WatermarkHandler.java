/*
 * Single-method listener that receives the selected WatermarkSettings.
 */
package com.fx.security.rms.template;

import com.fx.security.rms.watermark.WatermarkSettings;

public interface WatermarkHandler {
    void onWatermarkSelected(WatermarkSettings watermarkSettings);
}
