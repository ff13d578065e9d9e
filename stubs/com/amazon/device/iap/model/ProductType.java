// Stand-in for the Amazon Appstore IAP SDK (not on Maven Central).
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE,
    ENTITLED,
    SUBSCRIPTION
}
