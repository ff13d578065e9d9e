package com.fx.module.syncfolder;

/**
 * Declaration order sets each ordinal(), so reordering constants changes their numbers.
 */
public enum SyncFolderConstants$SyncStatus {
        Done,
        Running,
        StandBy,
        Failed,
    }
