package com.zaltero.pdfscan;

import com.zaltero.pdfscan.format.PageFormat;

/**
 * Camera settings kept while the scanner is open: page format, auto detection and continuous
 * shooting. release() drops them when the scanner's document list closes.
 */
public class ScanCleanup {
    private static PageFormat pageFormat;
    private static boolean autoDetect;
    private static boolean continuousShooting;

    public static PageFormat getPageFormat() {
        return pageFormat;
    }

    public static void setPageFormat(PageFormat format) {
        pageFormat = format;
    }

    public static boolean isAutoDetect() {
        return autoDetect;
    }

    public static void setAutoDetect(boolean enabled) {
        autoDetect = enabled;
    }

    public static boolean isContinuousShooting() {
        return continuousShooting;
    }

    public static void setContinuousShooting(boolean enabled) {
        continuousShooting = enabled;
    }

    public static void release() {
        pageFormat = null;
        autoDetect = false;
        continuousShooting = false;
    }
}
