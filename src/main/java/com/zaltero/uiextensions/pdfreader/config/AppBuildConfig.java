/*
 * Two static int fields that stay 0 until other code assigns them.
 */
package com.zaltero.uiextensions.pdfreader.config;

public class AppBuildConfig {

    public static int SDK_VERSION;

    public static int VERSION_NUMBER;
}
