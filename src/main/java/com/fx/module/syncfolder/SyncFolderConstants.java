package com.fx.module.syncfolder;

/**
 * Codes of a sync folder item: the pending action and the state. Items store them as ordinal(),
 * so declaration order sets each number.
 */
public class SyncFolderConstants {

    /**
     * Declaration order sets each ordinal(), so reordering or inserting constants changes those
     * numbers.
     */
    public enum SyncAction {
        Update,
        Download,
        Upload,
        Create,
        Delete,
        Rename,
    }

    /**
     * Declaration order sets each ordinal(), so reordering constants changes their numbers.
     */
    public enum SyncStatus {
        Done,
        Running,
        StandBy,
        Failed,
    }
}
