package com.fx.security.rms.template;

import com.microsoft.rightsmanagement.PolicyDescriptor;
import com.microsoft.rightsmanagement.TemplateDescriptor;

/**
 * The picker's choice: a template (null template means no protection) or a custom policy.
 */
public class RMS_PolicyPickerResult {
    public enum PolicyPickerResultType {
        Template,
        Custom
    }

    public PolicyPickerResultType type;
    public TemplateDescriptor templateDescriptor;
    public PolicyDescriptor policyDescriptor;
}
