package com.box.androidsdk.content.models;

// Stand-in for the Box Android SDK (com.box:box-android-sdk is not on Maven Central): only the
// members BoxProvider calls. Requests go over HTTP to the storage server named by the setting
// "cloud.box.url" (the local replacement server in stubs/app/cloud/server); ids are the base64url
// form of server paths and "0" is the root folder.

import org.json.JSONObject;

import java.util.Date;

public class BoxItem {
    protected final JSONObject json;
    private BoxSharedLink sharedLink;

    public BoxItem(JSONObject json) {
        this.json = json;
    }

    /** The root folder has the id "0"; other ids are the base64url form of the server path. */
    public String getId() {
        String path = json.optString("id");
        return "/".equals(path) ? "0" : java.util.Base64.getUrlEncoder().withoutPadding()
                .encodeToString(path.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    public String getType() {
        return json.optBoolean("folder") ? "folder" : "file";
    }

    public String getName() {
        return json.optString("name");
    }

    public Date getCreatedAt() {
        return new Date(json.optLong("created"));
    }

    public Date getContentCreatedAt() {
        return new Date(json.optLong("created"));
    }

    public Date getContentModifiedAt() {
        return new Date(json.optLong("modified"));
    }

    public BoxSharedLink getSharedLink() {
        return sharedLink;
    }

    public void setSharedLink(BoxSharedLink link) {
        this.sharedLink = link;
    }

    static BoxItem of(JSONObject json) {
        return json.optBoolean("folder") ? new BoxFolder(json) : new BoxFile(json);
    }
}
