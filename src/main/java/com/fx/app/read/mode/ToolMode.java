package com.fx.app.read.mode;

import com.fx.app.read.ReaderSetup;

/**
 * The tool mode of the reader: the more menu that holds the Connect, Form and Protect tools.
 */
public class ToolMode {
    public static boolean isActive() {
        return ReaderSetup.MoreMenuHelper.isMoreMenuShowing();
    }

    public static void activate() {
        ReaderSetup.MoreMenuHelper.showMoreMenu();
    }
}
