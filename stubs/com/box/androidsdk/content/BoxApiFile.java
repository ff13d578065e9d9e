package com.box.androidsdk.content;

// Stand-in for the Box Android SDK (com.box:box-android-sdk is not on Maven Central): only the
// members BoxProvider calls. Requests go over HTTP to the storage server named by the setting
// "cloud.box.url" (the local replacement server in stubs/app/cloud/server); ids are the base64url
// form of server paths and "0" is the root folder.

import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.requests.BoxRequestsFile;

import java.io.File;

public class BoxApiFile {
    private final BoxSession session;

    public BoxApiFile(BoxSession session) {
        this.session = session;
    }

    public BoxRequestsFile.DownloadFile getDownloadRequest(File target, String fileId) {
        return new BoxRequestsFile.DownloadFile(session, target, fileId);
    }

    public BoxRequestsFile.GetFileInfo getInfoRequest(String fileId) {
        return new BoxRequestsFile.GetFileInfo(session, fileId);
    }

    public BoxRequestsFile.UpdateFile getRenameRequest(String fileId) {
        return new BoxRequestsFile.UpdateFile(session, fileId);
    }

    public BoxRequestsFile.UploadFile getUploadRequest(File file, String destinationFolderId) {
        return new BoxRequestsFile.UploadFile(session, file, destinationFolderId);
    }

    public BoxRequestsFile.UploadNewVersion getUploadNewVersionRequest(File file, String fileId) {
        return new BoxRequestsFile.UploadNewVersion(session, file, fileId);
    }

    public BoxRequestsFile.DeleteFile getDeleteRequest(String fileId) {
        return new BoxRequestsFile.DeleteFile(session, fileId);
    }

    public BoxRequestsFile.UpdatedSharedFile getCreateSharedLinkRequest(String fileId) {
        return new BoxRequestsFile.UpdatedSharedFile(session, fileId);
    }
}
