package com.salesforce.marketingcloud.sfmcsdk.modules.push;

/**
 * Stand-in for the Marketing Cloud push SDK's ready callback (not served by Maven Central).
 */
public interface PushModuleReadyListener {
    void ready(PushModuleInterface pushModule);
}
