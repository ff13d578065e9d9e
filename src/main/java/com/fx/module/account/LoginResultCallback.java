/*
 * Receives the SKU refresh result after a remote login and posts LoginResultRunnable to the UI
 * thread. Its own arguments are unused; the login result stored earlier is what counts.
 */
package com.fx.module.account;

import com.fx.app.AppManager;
import com.fx.data.AbstractResultCallback;
import com.fx.data.FmResult;

class LoginResultCallback extends AbstractResultCallback {
    final LoginRunnable loginRunnable;
    /**
     * Holds the loadUserInfo value, which LoginResultRunnable reads later.
     */
    final FmResult result;

    LoginResultCallback(LoginRunnable o, FmResult fmResult) {
        super();
        loginRunnable = o;
        result = fmResult;
    }

    @Override
    public void onResult(
            boolean paramBoolean,
            Object paramProgressInfo,
            Object paramR,
            Object paramThrowable) {
        AppManager.getInstance().getMainHandler().runOnUiThread(new LoginResultRunnable(this));
    }
}
