/*
 * Contract for a view that picks a policy or a template from a list of templates, starting from a
 * current selection. Results go to a ResultCallback of RMS_PolicyPickerResult. Show, dismiss and
 * selection events go to a PolicyPickerListener.
 */
package com.fx.security.rms.template;

import android.view.View;

import com.microsoft.rightsmanagement.PolicyDescriptor;
import com.microsoft.rightsmanagement.TemplateDescriptor;

import java.util.List;

public interface PolicyPickerView {
    void selectPolicy(PolicyDescriptor policyDescriptor);

    void replacePolicy(PolicyDescriptor oldPolicy, PolicyDescriptor newPolicy);

    View getContentView();

    void showPolicyPicker(List<TemplateDescriptor> templates, PolicyDescriptor policyDescriptor, ResultCallback<RMS_PolicyPickerResult> resultCallback, PolicyPickerListener policyPickerListener);

    void showTemplatePicker(List<TemplateDescriptor> templates, TemplateDescriptor templateDescriptor, ResultCallback<RMS_PolicyPickerResult> resultCallback, PolicyPickerListener policyPickerListener);
}
