/*
 * Holds the account and folder identifiers used for cloud calls.
 */
package app.cloud;

public class CloudParams {
    public CloudProvider account;
    public String folderId;
    public String folderName;
    public String ownerId;
    public String parentId;
    public String remoteId;

    /**
     * A new instance leaves folderName and remoteId null, whereas reset sets them to empty
     * strings, so callers must handle both states.
     */
    public CloudParams() {
        this.folderId = "";
        this.ownerId = "";
        this.parentId = "";
    }

    public void reset() {
        this.account = null;
        this.folderId = "";
        this.ownerId = "";
        this.parentId = "";
        this.folderName = "";
        this.remoteId = "";
    }
}
