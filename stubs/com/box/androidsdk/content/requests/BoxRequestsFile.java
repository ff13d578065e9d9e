package com.box.androidsdk.content.requests;

// Stand-in for the Box Android SDK (com.box:box-android-sdk is not on Maven Central): only the
// members BoxProvider calls. Requests go over HTTP to the storage server named by the setting
// "cloud.box.url" (the local replacement server in stubs/app/cloud/server); ids are the base64url
// form of server paths and "0" is the root folder.

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxDownload;
import com.box.androidsdk.content.models.BoxFile;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxSharedLink;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;

public class BoxRequestsFile {

    public static class DownloadFile {
        private final BoxSession session;
        private final File target;
        private final String id;
        private app.cloud.ProgressListener listener;

        public DownloadFile(BoxSession session, File target, String id) {
            this.session = session;
            this.target = target;
            this.id = id;
        }

        public DownloadFile setProgressListener(app.cloud.ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public BoxDownload send() throws BoxException {
            BoxHttp.download(session, BoxHttp.pathOf(id), target, listener);
            return new BoxDownload(target);
        }
    }

    public static class GetFileInfo {
        private final BoxSession session;
        private final String id;

        public GetFileInfo(BoxSession session, String id) {
            this.session = session;
            this.id = id;
        }

        public BoxFile send() throws BoxException {
            return new BoxFile(BoxHttp.call(session, "GET", "/info", BoxHttp.pathOf(id), null));
        }
    }

    public static class UpdateFile {
        private final BoxSession session;
        private final String id;
        private String name;

        public UpdateFile(BoxSession session, String id) {
            this.session = session;
            this.id = id;
        }

        public UpdateFile setName(String name) {
            this.name = name;
            return this;
        }

        public BoxFile send() throws BoxException {
            try {
                // Renaming is a move to a new path under the same parent. Ids here encode paths,
                // so the renamed item's path no longer matches the old id, whereas in Box an item
                // keeps its id when renamed.
                String to = BoxHttp.child(BoxHttp.parentOf(id), name);
                return new BoxFile(BoxHttp.call(session, "POST", "/move", BoxHttp.pathOf(id), "&to=" + URLEncoder.encode(to, "UTF-8")));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new BoxException(e.toString(), 0);
            }
        }
    }

    public static class UploadFile {
        private final BoxSession session;
        private final File file;
        private final String folderId;
        private String fileName;
        private app.cloud.ProgressListener listener;

        public UploadFile(BoxSession session, File file, String folderId) {
            this.session = session;
            this.file = file;
            this.folderId = folderId;
            this.fileName = file.getName();
        }

        public UploadFile setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * Ignored here, unlike the Box SDK, which sends it as the upload size.
         */
        public UploadFile setUploadSize(long size) {
            return this;
        }

        /**
         * Ignored here, while the Box SDK sends it as the file's created time.
         */
        public UploadFile setCreatedDate(Date date) {
            return this;
        }

        public UploadFile setProgressListener(app.cloud.ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public BoxFile send() throws BoxException {
            return new BoxFile(BoxHttp.upload(session, file, BoxHttp.child(folderId, fileName), listener));
        }
    }

    public static class UploadNewVersion {
        private final BoxSession session;
        private final File file;
        private final String id;
        private app.cloud.ProgressListener listener;

        public UploadNewVersion(BoxSession session, File file, String id) {
            this.session = session;
            this.file = file;
            this.id = id;
        }

        public UploadNewVersion setProgressListener(app.cloud.ProgressListener listener) {
            this.listener = listener;
            return this;
        }

        public BoxFile send() throws BoxException {
            return new BoxFile(BoxHttp.upload(session, file, BoxHttp.pathOf(id), listener));
        }
    }

    public static class DeleteFile {
        private final BoxSession session;
        private final String id;

        public DeleteFile(BoxSession session, String id) {
            this.session = session;
            this.id = id;
        }

        public void send() throws BoxException {
            BoxHttp.call(session, "DELETE", "/files", BoxHttp.pathOf(id), null);
        }
    }

    public static class UpdatedSharedFile {
        private final BoxSession session;
        private final String id;

        public UpdatedSharedFile(BoxSession session, String id) {
            this.session = session;
            this.id = id;
        }

        /**
         * Ignored here, while the Box SDK sets whether the shared link allows downloads.
         */
        public UpdatedSharedFile setCanDownload(boolean canDownload) {
            return this;
        }

        /**
         * Also ignored, while the Box SDK sets the link's access level.
         */
        public UpdatedSharedFile setAccess(BoxSharedLink.Access access) {
            return this;
        }

        public BoxFile send() throws BoxException {
            String url = BoxHttp.call(session, "POST", "/link", BoxHttp.pathOf(id), null).optString("url");
            BoxFile file = new GetFileInfo(session, id).send();
            file.setSharedLink(new BoxSharedLink(url));
            return file;
        }
    }
}
