package com.box.androidsdk.content.requests;

// Stand-in for the Box Android SDK (com.box:box-android-sdk is not on Maven Central): only the
// members BoxProvider calls. Requests go over HTTP to the storage server named by the setting
// "cloud.box.url" (the local replacement server in stubs/app/cloud/server); ids are the base64url
// form of server paths and "0" is the root folder.

import com.box.androidsdk.content.BoxException;
import com.box.androidsdk.content.models.BoxFolder;
import com.box.androidsdk.content.models.BoxSession;
import com.box.androidsdk.content.models.BoxSharedLink;

import java.net.URLEncoder;

public class BoxRequestsFolder {

    public static class GetFolderWithAllItems {
        private final BoxSession session;
        private final String id;

        public GetFolderWithAllItems(BoxSession session, String id) {
            this.session = session;
            this.id = id;
        }

        public BoxFolder send() throws BoxException {
            return BoxFolder.withItems(BoxHttp.call(session, "GET", "/files", BoxHttp.pathOf(id), null));
        }
    }

    public static class GetFolderInfo {
        private final BoxSession session;
        private final String id;

        public GetFolderInfo(BoxSession session, String id) {
            this.session = session;
            this.id = id;
        }

        public BoxFolder send() throws BoxException {
            return new BoxFolder(BoxHttp.call(session, "GET", "/info", BoxHttp.pathOf(id), null));
        }
    }

    public static class UpdateFolder {
        private final BoxSession session;
        private final String id;
        private String name;

        public UpdateFolder(BoxSession session, String id) {
            this.session = session;
            this.id = id;
        }

        public UpdateFolder setName(String name) {
            this.name = name;
            return this;
        }

        public BoxFolder send() throws BoxException {
            try {
                // As with files, renaming moves the folder to a new path. Its encoded path no
                // longer matches the old id, whereas a Box folder keeps its id when renamed.
                String to = BoxHttp.child(BoxHttp.parentOf(id), name);
                return new BoxFolder(BoxHttp.call(session, "POST", "/move", BoxHttp.pathOf(id), "&to=" + URLEncoder.encode(to, "UTF-8")));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new BoxException(e.toString(), 0);
            }
        }
    }

    public static class CreateFolder {
        private final BoxSession session;
        private final String parentId;
        private final String name;

        public CreateFolder(BoxSession session, String parentId, String name) {
            this.session = session;
            this.parentId = parentId;
            this.name = name;
        }

        public BoxFolder send() throws BoxException {
            return new BoxFolder(BoxHttp.call(session, "POST", "/folder", BoxHttp.child(parentId, name), null));
        }
    }

    public static class DeleteFolder {
        private final BoxSession session;
        private final String id;

        public DeleteFolder(BoxSession session, String id) {
            this.session = session;
            this.id = id;
        }

        public void send() throws BoxException {
            BoxHttp.call(session, "DELETE", "/files", BoxHttp.pathOf(id), null);
        }
    }

    public static class UpdateSharedFolder {
        private final BoxSession session;
        private final String id;

        public UpdateSharedFolder(BoxSession session, String id) {
            this.session = session;
            this.id = id;
        }

        /**
         * Ignored in this stub, while the Box SDK sets the folder link's access level.
         */
        public UpdateSharedFolder setAccess(BoxSharedLink.Access access) {
            return this;
        }

        public BoxFolder send() throws BoxException {
            String url = BoxHttp.call(session, "POST", "/link", BoxHttp.pathOf(id), null).optString("url");
            BoxFolder folder = new GetFolderInfo(session, id).send();
            folder.setSharedLink(new BoxSharedLink(url));
            return folder;
        }
    }
}
