/*
 * Describes where documents may be saved. Each SaveLocation carries a distinct bit code, and
 * fromCode maps a code back to its location. The allow checks ask isSaveLocationAllowed for each
 * location, and cloud storage is allowed as soon as one listed cloud service is.
 */
package com.fx.app.security;

import app.startup.EditionConfig;

public class AppRights {
    public enum SaveLocation {
        ONEDRIVE_FOR_BUSINESS(0x00000001),
        SHAREPOINT(0x00000002),
        BOX(0x00000004),
        DROPBOX(0x00000008),
        GOOGLE_DRIVE(0x00000010),
        LOCAL(0x00000020),
        /**
         * 0x80000000 doesn't fit a positive int, so OTHER's code is Integer.MIN_VALUE.
         */
        OTHER(0x80000000);

        private final int mCode;

        SaveLocation(int code) {
            mCode = code;
        }

        public int getCode() {
            return mCode;
        }

        /**
         * Linear search over all values; a code with no exact match, including a combination of
         * bits such as 0x3, returns null.
         */
        public static SaveLocation fromCode(int code) {
            for (int i = 0; i < SaveLocation.values().length; i++) {
                SaveLocation oneTypoe =SaveLocation.values()[i];
                if ( oneTypoe.getCode() == code)
                    return oneTypoe;
            }

            return null;
        }
    }

    public boolean isCloudStorageAllowed() {
        if (isSaveLocationAllowed(SaveLocation.ONEDRIVE_FOR_BUSINESS)) {
            return true;
        }
        if (isSaveLocationAllowed(SaveLocation.BOX)) {
            return true;
        }
        if (isSaveLocationAllowed(SaveLocation.DROPBOX)) {
            return true;
        }
        if (isSaveLocationAllowed(SaveLocation.GOOGLE_DRIVE)) {
            return true;
        }
        return false;
    }

    public boolean isSaveLocationAllowed(SaveLocation location) {
        if (EditionConfig.isEndPointChanged()) {
        }
        return true;
    }

    public boolean isLocalStorageAllowed() {
        return isSaveLocationAllowed(SaveLocation.LOCAL);
    }

}
