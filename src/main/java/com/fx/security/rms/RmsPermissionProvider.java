/*
 * Supplies owner status and permission flags for wrapper documents. They come from the MIP
 * controller while MIP protection is applied and from docHelper otherwise, and the source is
 * chosen again on each call.
 */
package com.fx.security.rms;

import com.fx.app.read.AppRdkViewCtrl;

class RmsPermissionProvider implements AppRdkViewCtrl.PermissionProvider {
    final RmsOpenTask task;

    RmsPermissionProvider(RmsOpenTask task) {
        this.task = task;
    }

    @Override
    public boolean isOwner2() {
        return task.handler.module.isMipActive() ?
                task.handler.module.getMipModule().getMipController().isUnlimited() : task.handler.module.docHelper.isOwner();
    }

    @Override
    public int getUserPermission2() {
        return task.handler.module.isMipActive() ?
                task.handler.module.getMipModule().getMipController().getPermissionFlags() : task.handler.module.docHelper.getPermissions();
    }
}
