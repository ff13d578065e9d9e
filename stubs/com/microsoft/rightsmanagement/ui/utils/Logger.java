// Stand-in for the rights-management UI library (not on Maven Central).
package com.microsoft.rightsmanagement.ui.utils;

public class Logger {
    private static final Logger INSTANCE = new Logger();
    private boolean androidLogEnabled = true;

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void setAndroidLogEnabled(boolean enabled) {
        androidLogEnabled = enabled;
    }
}
