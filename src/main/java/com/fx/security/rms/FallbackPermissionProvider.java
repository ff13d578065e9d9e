/*
 * Answers the viewer's owner and permission queries for documents opened through RmsOpenTask's
 * load-error branch, passing each query straight to the module's docHelper at call time.
 */
package com.fx.security.rms;

import com.fx.app.read.AppRdkViewCtrl;

class FallbackPermissionProvider implements AppRdkViewCtrl.PermissionProvider {
    final RmsOpenTask task;

    FallbackPermissionProvider(RmsOpenTask task) {
        this.task = task;
    }

    @Override
    public boolean isOwner2() {
        return task.handler.module.docHelper.isOwner();
    }

    @Override
    public int getUserPermission2() {
        return task.handler.module.docHelper.getPermissions();
    }
}
