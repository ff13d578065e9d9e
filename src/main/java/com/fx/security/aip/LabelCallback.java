/*
 * Receives the label descriptor from the flow started by fetchLabel and copies it into a new info
 * on the manager. Depending on applyTemplate and the descriptor, it then starts the template's
 * protection flow, finished by ProtectionCallback, or opens the ad hoc policy dialog, finished by
 * DialogDismissCallback and RelabelCallback, or finishes at once. Whichever path ends the flow
 * signals the latch that fetchLabel waits on.
 */
package com.fx.security.aip;

import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.thread.SignalLatch;
import com.fx.data.AbstractResultCallback;
import com.fx.security.aip.flow.FlowCallback;
import com.fx.security.aip.flow.FlowResult;
import com.fx.security.aip.flow.LabelDescriptorHolder;
import com.fx.security.aip.template.PolicyTemplateDialog;
import com.fx.app.AppManager;
import com.microsoft.mip.MIPException;
import com.microsoft.mip.MIP_LabelDescriptor;

class LabelCallback implements FlowCallback {
    final AipProtectionManager manager;
    final SignalLatch latch;
    final AbstractResultCallback callback;
    final boolean applyTemplate;

    LabelCallback(AipProtectionManager manager, SignalLatch latch, AbstractResultCallback callback, boolean applyTemplate) {
        this.manager = manager;
        this.latch = latch;
        this.callback = callback;
        this.applyTemplate = applyTemplate;
    }

    @Override
    public void onSuccess(FlowResult result) {
        LabelDescriptorHolder holder = (LabelDescriptorHolder) result;

        MIP_LabelDescriptor desc_info = holder.getLabelDescriptor();
        if (desc_info == null) {
            latch.signal();
            if (callback != null) {
                callback.onResult(false, null, null, null);
            }
            return;
        }

        // A new object replaces any earlier info, so fields from a previous label do not carry
        // over.
        manager.info = new ProtectedFileInfo();
        manager.info.labelId = desc_info.labelId;
        manager.info.templateId = desc_info.templateId;
        manager.info.metadata = desc_info.mapMetaData;
        manager.info.labelName = desc_info.labelName;
        manager.info.description = desc_info.description;
        manager.info.tooltip = desc_info.labelTooltip;
        manager.info.flags = desc_info.flags;
        manager.info.adHoc = desc_info.isAdHoc;
        // Ad hoc labels get protection type 1, matching what applyPublishingLicense reads back as
        // ad hoc.
        if (manager.info.adHoc) {
            manager.info.protectionType = 1;
        }

        manager.info.footerInfo = desc_info.footer_info;
        manager.info.headerInfo = desc_info.header_info;
        manager.info.watermarkInfo = desc_info.watermark_info;

        // A template id takes priority over the ad hoc flag; the latch is left unsignalled here
        // and ProtectionCallback signals it.
        if (applyTemplate && !AppUtil.isEmpty(desc_info.templateId)) {
            try {
                manager.module.getFlowController().startUnprotect(desc_info.templateId, new ProtectionCallback(this));
            } catch (MIPException e) {
                latch.signal();
                if (callback != null) {
                    callback.onResult(false, null, null, null);
                }
            }
        } else if (applyTemplate && manager.info.adHoc) {
            PolicyTemplateDialog dialog = new PolicyTemplateDialog(AppManager.getInstance().getActivity());
            dialog.showDialog();
            // The listener is set after showDialog, and the latch stays unsignalled until the
            // dialog is dismissed.
            dialog.setDismissListener(new DialogDismissCallback(this, dialog));
        } else {
            // With applyTemplate false, or with neither a template id nor ad hoc, the descriptor
            // data alone is reported as success.
            latch.signal();

            if (callback != null) {
                callback.onResult(true, manager.info, null, null);
            }
        }
    }

    @Override
    public void onFailure(MIPException exception) {
        latch.signal();

        if (callback != null) {
            callback.onResult(false, null, null, null);
        }
    }
}
