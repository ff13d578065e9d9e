/*
 * Callback that receives either watermark text or full watermark settings.
 */
package com.fx.security.rms.template;

import com.fx.security.rms.watermark.WatermarkSettings;

public interface WatermarkCallback {
    void setText(String text);

    void setWatermark(WatermarkSettings watermarkSettings);
}
