/*
 * Receives a picker's show and dismiss events and the selected policy.
 */
package com.fx.security.rms.template;

import com.microsoft.rightsmanagement.PolicyDescriptor;

public interface PolicyPickerListener {
    void onDismiss();

    void onPolicySelected(PolicyDescriptor policyDescriptor);

    void onShow();
}
