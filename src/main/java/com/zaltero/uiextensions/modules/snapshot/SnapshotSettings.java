package com.zaltero.uiextensions.modules.snapshot;

/** Where snapshots of pages are saved. */
public class SnapshotSettings {
    private static String sSaveFolder;

    /** Sets the folder snapshots are saved in. */
    public static void setSaveFolder(String folder) {
        sSaveFolder = folder;
    }

    public static String getSaveFolder() {
        return sSaveFolder;
    }
}
