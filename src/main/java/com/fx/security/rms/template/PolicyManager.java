/*
 * Contract for rights-management policies. It creates a policy from a template id and name through
 * a TemplateController. It answers rights and state queries such as isOwner, canEdit, canView,
 * isExpired and isShared, lists the people tied to a policy, and manages watermarks. listPolicies,
 * refreshPolicies, loadPolicy and applyWatermark return nothing and report through a
 * ResultCallback; the other queries return their answers directly.
 */
package com.fx.security.rms.template;

import com.fx.security.rms.watermark.WatermarkSettings;
import com.microsoft.rightsmanagement.PolicyDescriptor;

import java.util.ArrayList;

public interface PolicyManager {

    PolicyDescriptor createPolicy(String templateId, String templateName, TemplateController templateController);

    String getPolicyName(PolicyDescriptor policyDescriptor);

    ArrayList<PolicyDescriptor> getPolicies();

    void addWatermark(WatermarkSettings watermarkSettings);

    void listPolicies(ResultCallback resultCallback);

    boolean isProtected(PolicyDescriptor policyDescriptor);

    WatermarkSettings getWatermark(PolicyDescriptor policyDescriptor);

    ArrayList<String> getUsers(PolicyDescriptor policyDescriptor);

    ArrayList<String> getRecipients(PolicyDescriptor policyDescriptor);

    ArrayList<WatermarkSettings> getWatermarks();


    boolean isExpired(PolicyDescriptor policyDescriptor);

    void applyWatermark(WatermarkSettings watermarkSettings, ResultCallback resultCallback);

    void loadPolicy(PolicyDescriptor policyDescriptor, ResultCallback resultCallback);

    boolean isOwner(PolicyDescriptor policyDescriptor);

    ArrayList<String> getEmails(PolicyDescriptor policyDescriptor);

    boolean isShared(PolicyDescriptor policyDescriptor);

    void refreshPolicies(ResultCallback resultCallback);

    String getPolicyId(PolicyDescriptor policyDescriptor);

    boolean canEdit(PolicyDescriptor policyDescriptor);

    String getOwner(PolicyDescriptor policyDescriptor);

    boolean canView(PolicyDescriptor policyDescriptor);
}
