package com.fx.module.syncfolder;

/**
 * Declaration order sets each ordinal(), so reordering or inserting constants changes those
 * numbers.
 */
public enum SyncFolderConstants$SyncAction {
        Update,
        Download,
        Upload,
        Create,
        Delete,
        Rename,
    }
