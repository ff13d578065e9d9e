/*
 * Handles the end of the ad hoc policy dialog that LabelCallback opens. A cancelled dialog
 * releases the waiting latch and reports failure with the manager's current info. A confirmed one
 * splits the dialog's user-rights entries into parallel user and rights lists, reads the expiry in
 * epoch seconds, and starts a protect-with-users flow whose result RelabelCallback records.
 */
package com.fx.security.aip;

import com.fx.security.aip.template.PolicyTemplateDialog;
import com.fx.uicontrol.dialog.listener.DismissListener;
import com.microsoft.mip.MIPException;
import com.microsoft.mip.MIP_ProtectionDescriptor;

import java.util.ArrayList;
import java.util.List;

class DialogDismissCallback implements DismissListener {
    final LabelCallback owner;
    final PolicyTemplateDialog dialog;

    DialogDismissCallback(LabelCallback owner, PolicyTemplateDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss() {
        if (!dialog.confirmed) {
            owner.latch.signal();
            if (owner.callback != null) {
                owner.callback.onResult(false, owner.manager.info, null, null);
            }
            return;
        }

        ArrayList<MIP_ProtectionDescriptor.UserRights> user_rights_list = dialog.buildUserRights();
        ArrayList<List<String>> users_list = new ArrayList<>();
        ArrayList<List<String>> rights_list = new ArrayList<>();

        // Index i of users_list and rights_list belongs to the same entry, so both lists keep the
        // same length and order.
        for (MIP_ProtectionDescriptor.UserRights user_rights : user_rights_list) {
            users_list.add(user_rights.users);
            rights_list.add(user_rights.rights);
        }
        long valid_until = dialog.getExpiryEpochSeconds();

        try {
            // Label id, name and description come from the info LabelCallback filled before it
            // opened the dialog.
            owner.manager.module.getFlowController().startProtectWithUsers(owner.manager.info.labelId, owner.manager.info.labelName,
                    owner.manager.info.description, valid_until, users_list, rights_list, new RelabelCallback(this));
        } catch (MIPException e) {
            owner.latch.signal();
            if (owner.callback != null) {
                owner.callback.onResult(false, null, null, null);
            }
        }
    }
}
