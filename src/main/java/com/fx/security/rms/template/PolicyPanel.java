/*
 * Contract for a panel that lists TemplateEntry rows and applies a PolicyDescriptor.
 */
package com.fx.security.rms.template;

import android.view.View;

import com.microsoft.rightsmanagement.PolicyDescriptor;

import java.util.ArrayList;

public interface PolicyPanel {
    View getContentView();

    ArrayList<TemplateEntry> getItems();

    void applyPolicy(PolicyDescriptor policyDescriptor);
}
