/*
 * Contract for a view panel of extra options. It receives a policy, a watermark and a callback,
 * and exposes its view, current watermark and option groups.
 */
package com.fx.security.rms.template;

import android.view.View;

import com.fx.security.rms.watermark.WatermarkSettings;
import com.microsoft.rightsmanagement.PolicyDescriptor;

import java.util.ArrayList;

public interface OptionsPanel {
    View getContentView();

    void setCallback(WatermarkCallback watermarkCallback);

    void setPolicy(PolicyDescriptor policyDescriptor);

    void setWatermark(WatermarkSettings watermarkSettings);

    WatermarkSettings getWatermark();

    ArrayList<MoreOptionGroup> getGroups();
}
