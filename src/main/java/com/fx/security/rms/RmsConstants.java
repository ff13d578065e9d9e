/*
 * Builds the wrapper-file text from the product name AppManager reports, in the static
 * initializer, so AppManager must be ready when this class first loads. The default constants are
 * plain aliases of the two values.
 */
package com.fx.security.rms;

import com.fx.app.AppManager;

public class RmsConstants {
    public static final String productName = AppManager.getInstance().getAppInfo().getProductName();
    public static final String wrapperFileMessage = "This is a wrapper PDF file, created by " + AppManager.getInstance().getAppInfo().getProductName() + ".";
    public static final String defaultProductName = RmsConstants.productName;
    public static final String defaultWrapperFileMessage = RmsConstants.wrapperFileMessage;
}
