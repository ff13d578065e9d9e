package com.fx.app;

import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;
import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleReadyListener;

/**
 * Passes the ready push module on to the marketing cloud setup.
 */
public final class PushModuleListener implements PushModuleReadyListener {

    // Shared instance
    public static final PushModuleListener instance = new PushModuleListener();

    /**
     * Private, so the shared instance is the only one.
     */
    private PushModuleListener() {
    }

    @Override
    public final void ready(PushModuleInterface pushModule) {
        // Hands the ready push module to the in-app listener registration.
        MarketingCloudSetup.registerInAppListener(pushModule);
    }

}
