/*
 * Activity that runs the Dropbox OAuth2 sign-in and passes the resulting token to the Dropbox
 * module. handleCreate starts the browser flow and sets a flag so that the resume right after
 * creation is ignored. The next resume, when the user comes back, reads the token and hands it
 * over. If the activity is destroyed before that happens, handleDestroy still notifies the module,
 * using the null token left from handleCreate.
 */
package com.fx.module.cloud.provider;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.fx.app.AppManager;
import com.fx.app.plat.FxFragmentActivityV4;
import com.fx.app.theme.ThemeUtil2;
import com.fx.util.log.AndroidLogger;
import app.cloud.box.DropboxProvider;

public class CloudDropBoxAuthAct extends FxFragmentActivityV4 {

    private String accessToken;
    private boolean tokenSaved;
    private boolean skipNextResume;

    @Override
    protected void handleResume() {
        super.handleResume();
        AndroidLogger.debug("jdoe", "------------- Resume() ");
        // The first resume comes straight after handleCreate, before the user has finished signing
        // in, so reading the token then would be too early.
        if(skipNextResume) {
            skipNextResume = false;
            return;
        }

        // This is null if the user cancelled or did not finish signing in, and the module receives
        // that null unchanged.
        accessToken = com.dropbox.core.android.Auth.getOAuth2Token();
        AndroidLogger.debug("jdoe", "Resume() : " + (accessToken == null ? "null" : "<hidden>"));
        ((DropboxProvider) AppManager.getInstance().findModule("Dropbox")).handleAuthToken(accessToken);
        // Recording that the token was delivered stops handleDestroy from passing it a second
        // time.
        tokenSaved = true;
        finish();
    }

    @Override
    protected void handleCreate(@Nullable Bundle savedInstanceState) {
        super.handleCreate(savedInstanceState);
        setTheme(ThemeUtil2.getActivityTheme());
        skipNextResume = true;
        tokenSaved = false;
        accessToken = null;
        com.dropbox.core.android.Auth.startOAuth2Authentication(this, "YOUR_DROPBOX_APP_KEY");
    }


    @Override
    protected void handleDestroy() {
        super.handleDestroy();
        AndroidLogger.debug("jdoe", "------------- onDestroy() ");
        // This covers the activity being closed without a second resume, so the module always
        // receives exactly one result.
        if(!tokenSaved) {
            ((DropboxProvider) AppManager.getInstance().findModule("Dropbox")).handleAuthToken(accessToken);
        }
    }
}
