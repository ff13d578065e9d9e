package com.box.androidsdk.content;

// Stand-in for the Box Android SDK (com.box:box-android-sdk is not on Maven Central): only the
// members BoxProvider calls. Requests go over HTTP to the storage server named by the setting
// "cloud.box.url" (the local replacement server in stubs/app/cloud/server); ids are the base64url
// form of server paths and "0" is the root folder.

import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestsFolder;

public class BoxApiFolder {
    private final BoxSession session;

    public BoxApiFolder(BoxSession session) {
        this.session = session;
    }

    public BoxRequestsFolder.GetFolderWithAllItems getFolderWithAllItems(String folderId) {
        return new BoxRequestsFolder.GetFolderWithAllItems(session, folderId);
    }

    public BoxRequestsFolder.GetFolderInfo getInfoRequest(String folderId) {
        return new BoxRequestsFolder.GetFolderInfo(session, folderId);
    }

    public BoxRequestsFolder.UpdateFolder getRenameRequest(String folderId) {
        return new BoxRequestsFolder.UpdateFolder(session, folderId);
    }

    public BoxRequestsFolder.CreateFolder getCreateRequest(String parentId, String name) {
        return new BoxRequestsFolder.CreateFolder(session, parentId, name);
    }

    public BoxRequestsFolder.DeleteFolder getDeleteRequest(String folderId) {
        return new BoxRequestsFolder.DeleteFolder(session, folderId);
    }

    public BoxRequestsFolder.UpdateSharedFolder getCreateSharedLinkRequest(String folderId) {
        return new BoxRequestsFolder.UpdateSharedFolder(session, folderId);
    }
}
