/*
 * Contract for the controller of one template view. It creates and applies policies, holds a
 * label, a description and a watermark, and exposes its content view together with its options and
 * policy panels.
 */
package com.fx.security.rms.template;

import android.view.View;

import com.fx.security.rms.watermark.WatermarkSettings;
import com.microsoft.rightsmanagement.PolicyDescriptor;

public interface TemplateController {

    PolicyDescriptor createPolicy(String templateId, String templateName);

    void setWatermark(WatermarkSettings settings);

    PolicyDescriptor getPolicy();

    View getContentView();

    OptionsPanel getOptionsPanel();

    PolicyPanel getPolicyPanel();

    void applyPolicy(PolicyDescriptor policyDescriptor);

    void setLabel(String label);

    String getName();

    boolean isEditable();

    String getId();

    void setCallback(WatermarkCallback watermarkCallback);

    void setDescription(String description);
}
