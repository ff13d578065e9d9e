package com.zaltero.uiextensions.utils.thread;

public class AppThreadManager {

    public static com.zaltero.uiextensions.utils.AppDisplay.Instance getInstance() {
        return null;
    }
}
