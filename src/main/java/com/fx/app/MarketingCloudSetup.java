package com.fx.app;

import android.app.Application;
import android.content.Context;

import com.salesforce.marketingcloud.sfmcsdk.modules.push.PushModuleInterface;

/**
 * Push set-up of the google_gen edition: the application is set up once, the push module arrives
 * through PushModuleListener, and register() records the context the device registers from.
 */
public class MarketingCloudSetup {
    static PushModuleInterface pushModule;
    private Application application;
    private Context registeredContext;

    public void setup(Application app) {
        if (application == null) {
            application = app;
        }
    }

    public void register(Context context) {
        registeredContext = context;
    }

    public static void registerInAppListener(PushModuleInterface module) {
        pushModule = module;
    }
}
