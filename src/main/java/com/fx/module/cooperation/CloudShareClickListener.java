/*
 * Handles a click on cloud sharing. It closes the module's share dialog, then does one of two
 * things. If the account has the CloudDocuments feature disabled, it shows the cloud-disabled
 * dialog. Otherwise it asks for login and lets CloudLoginCallback open the link dialog.
 */
package com.fx.module.cooperation;

import android.view.View;

import com.fx.module.account.AppZalteroAccount;

class CloudShareClickListener implements View.OnClickListener
{
    final CooperationModule module;
    final String fileId;

    CloudShareClickListener(CooperationModule module, String fileId)
    {
        this.module = module;
        this.fileId = fileId;
    }

    public void onClick(View v)
    {
        // Dismissed first, so the share dialog closes on both paths below.
        module.shareDialog.dismiss();
        if (AppZalteroAccount.fromModuleManager().hasDisabledFeature("CloudDocuments")) {
            module.showCloudDisabledDialog();
            return;
        }

        AppZalteroAccount.fromModuleManager().requireLogin(new CloudLoginCallback(this));
    }
}
