package com.fx.iab.amazon;

/**
 * The Appstore user and marketplace of the current purchases.
 */
class UserSession {
    private final String userId;
    private final String marketplace;

    UserSession(String userId, String marketplace) {
        this.userId = userId;
        this.marketplace = marketplace;
    }

    String getUserId() {
        return userId;
    }

    String getMarketplace() {
        return marketplace;
    }
}
