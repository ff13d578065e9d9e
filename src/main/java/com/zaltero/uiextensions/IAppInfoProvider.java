package com.zaltero.uiextensions;

/**
 * IAppInfoProvider provides App information.
 */
public interface IAppInfoProvider {
    /**
     * To get current application version.
     *
     * @return the current application version
     */
    String getAppVersion();

    /**
     * To get current application name.
     *
     * @return the current application name
     */
    String getAppName();
}
