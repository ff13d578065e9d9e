package com.salesforce.marketingcloud.sfmcsdk.modules.push;

/**
 * Stand-in for the Marketing Cloud push SDK's push module (not served by Maven Central): the
 * handle a ready listener receives. The app calls no member of it.
 */
public interface PushModuleInterface {
}
