/*
 * Closes the share dialog, then does one of two things. If CloudDocuments is a disabled feature
 * for the account, it shows the cloud-disabled dialog. Otherwise it requires login and lets
 * ShareLoginCallback open the invite dialog for fileId.
 */
package com.fx.module.cooperation;

import android.view.View;

import com.fx.module.account.AppZalteroAccount;

class ShareLoginClickListener implements View.OnClickListener
{
    final CooperationModule module;
    final String fileId;

    ShareLoginClickListener(CooperationModule module, String fileId)
    {
        this.module = module;
        this.fileId = fileId;
    }

    public void onClick(View v)
    {
        module.shareDialog.dismiss();
        if (AppZalteroAccount.fromModuleManager().hasDisabledFeature("CloudDocuments")) {
            module.showCloudDisabledDialog();
            // Returning here means no login prompt appears while cloud documents are disabled.
            return;
        }

        AppZalteroAccount.fromModuleManager().requireLogin(new ShareLoginCallback(this));
    }
}
