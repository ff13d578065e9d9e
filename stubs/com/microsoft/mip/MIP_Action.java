// Stand-in for the MIP wrapper (not served by any registry): the labels of the stand-in's own
// policy, what applying one does, and protection handlers for the signed-in user.
package com.microsoft.mip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MIP_Action {
    public static final String SIGNED_IN_USER = "user@mip.localhost";
    private static final IMIP_AsyncControl DONE = () -> false;
    private final ArrayList<MIP_Label> labels = new ArrayList<>();
    private MIP_AuthenticationCallback authenticationCallback;

    private MIP_Action() {
        labels.add(label("a0f1e2d3-0000-4000-8000-000000000001", "Public", "Content anyone may see."));
        labels.add(label("a0f1e2d3-0000-4000-8000-000000000002", "General", "Business content not meant for the public."));
        MIP_Label confidential = label("a0f1e2d3-0000-4000-8000-000000000003", "Confidential", "Sensitive business content.");
        confidential.hasChild = true;
        confidential.childs.add(label("a0f1e2d3-0000-4000-8000-000000000004", "All Employees", "Protected: all employees may view and edit."));
        confidential.childs.add(label("a0f1e2d3-0000-4000-8000-000000000005", "Recipients Only", "Protected: only the people you choose."));
        confidential.childs.add(label("a0f1e2d3-0000-4000-8000-000000000006", "Internal", "Marked confidential, not protected."));
        labels.add(confidential);
    }

    private static MIP_Label label(String id, String name, String tooltip) {
        MIP_Label l = new MIP_Label();
        l.id = id;
        l.name = name;
        l.tooltip = tooltip;
        return l;
    }

    public static MIP_Action create(String clientId, String appName, String version, String cachePath) throws MIPException {
        return new MIP_Action();
    }

    public void setAuthenticationCallback(MIP_AuthenticationCallback callback) {
        this.authenticationCallback = callback;
    }

    private static String user(String email) {
        return email == null || email.trim().isEmpty() ? SIGNED_IN_USER : email.trim();
    }

    private MIP_Label find(String id) {
        for (MIP_Label l : labels) {
            if (l.id.equals(id)) return l;
            for (MIP_Label c : l.childs) if (c.id.equals(id)) return c;
        }
        return null;
    }

    public IMIP_AsyncControl getLables(String email, IMIP_CreationCallback<ArrayList<MIP_Label>> callback) throws MIPException {
        // The email is ignored here: every caller gets a copy of the same three top-level labels
        // from this stub's fixed policy, and the callback runs before the method returns, where
        // the MIP service loads the policy of the signed-in user.
        callback.onSuccess(new ArrayList<>(labels));
        return DONE;
    }

    public IMIP_AsyncControl getDefaultSensitivityLabel(String email, IMIP_CreationCallback<MIP_Label> callback) throws MIPException {
        callback.onSuccess(labels.get(1));
        return DONE;
    }

    /** Markings and metadata of a label: General has a footer, Confidential and below header, footer and watermark. */
    public IMIP_AsyncControl computeActions(String email, String labelId, IMIP_CreationCallback<MIP_LabelDescriptor> callback) throws MIPException {
        MIP_Label label = find(labelId);
        if (label == null) {
            callback.onFailure(new MIPException(-3, "Unknown label " + labelId));
            return DONE;
        }
        MIP_LabelDescriptor d = new MIP_LabelDescriptor();
        d.labelId = label.id;
        d.labelName = label.name;
        d.description = label.tooltip;
        d.labelTooltip = label.tooltip;
        d.mapMetaData.put("MSIP_Label_" + label.id + "_Enabled", "true");
        d.mapMetaData.put("MSIP_Label_" + label.id + "_Name", label.name);
        d.mapMetaData.put("MSIP_Label_" + label.id + "_Method", "Standard");
        if (!"Public".equals(label.name)) {
            d.flags |= 2;
            d.footer_info = label.name;
        }
        if (labelId.compareTo("a0f1e2d3-0000-4000-8000-000000000003") >= 0) {
            d.flags |= 1 | 4;
            d.header_info = label.name;
            d.watermark_info = label.name.toUpperCase();
        }
        if ("All Employees".equals(label.name)) {
            d.templateId = "b1e2d3c4-0000-4000-8000-000000000004";
        }
        d.isAdHoc = "Recipients Only".equals(label.name);
        callback.onSuccess(d);
        return DONE;
    }

    /** Handler of a protected content, from its publishing licence. */
    public IMIP_AsyncControl getProtectionHandler(String email, byte[] publishingLicense, IMIP_CreationCallback<MIP_ProtectionHandler> callback) throws MIPException {
        try {
            callback.onSuccess(MIP_ProtectionHandler.fromPublishingLicense(publishingLicense, user(email)));
        } catch (MIPException e) {
            callback.onFailure(e);
        }
        return DONE;
    }

    /** Handler protecting with the template of a label: every user of the stand-in may view and edit. */
    public IMIP_AsyncControl getProtectionHandler(String email, String labelOrTemplateId, IMIP_CreationCallback<MIP_ProtectionHandler> callback) throws MIPException {
        MIP_ProtectionDescriptor d = new MIP_ProtectionDescriptor();
        d.protectionType = 0;
        d.templateId = labelOrTemplateId;
        d.labelId = labelOrTemplateId;
        MIP_Label label = find(labelOrTemplateId);
        d.name = label != null ? label.name : "All Employees";
        d.description = label != null ? label.tooltip : "";
        d.owner = user(email);
        d.userRights.add(new MIP_ProtectionDescriptor.UserRights(Collections.singletonList("ANYONE"),
                Arrays.asList("VIEW", "EDIT", "PRINT", "EXTRACT", "COMMENT", "FILLFORM")));
        callback.onSuccess(MIP_ProtectionHandler.create(d, user(email)));
        return DONE;
    }

    /** Ad-hoc handler: the users and rights the user chose, with an optional expiry (ms, 0 none). */
    public IMIP_AsyncControl getProtectionHandler(String email, String labelId, String filePath, String mimeType, long contentValidUntil,
                                                  List<List<String>> users, List<List<String>> rights,
                                                  IMIP_CreationCallback<MIP_ProtectionHandler> callback) throws MIPException {
        MIP_ProtectionDescriptor d = new MIP_ProtectionDescriptor();
        d.protectionType = 1;
        d.labelId = labelId;
        MIP_Label label = find(labelId);
        d.name = label != null ? label.name : "";
        d.description = label != null ? label.tooltip : "";
        d.owner = user(email);
        d.doesContentExpire = contentValidUntil > 0;
        // contentValidUntil is in epoch seconds
        contentValidUntil *= 1000;
        d.contentValidUntil = contentValidUntil;
        for (int i = 0; i < users.size() && i < rights.size(); i++) {
            d.userRights.add(new MIP_ProtectionDescriptor.UserRights(users.get(i), rights.get(i)));
        }
        callback.onSuccess(MIP_ProtectionHandler.create(d, user(email)));
        return DONE;
    }
}
