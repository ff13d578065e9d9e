package com.box.androidsdk.content.models;

// Stand-in for the Box Android SDK (com.box:box-android-sdk is not on Maven Central): only the
// members BoxProvider calls. Requests go over HTTP to the storage server named by the setting
// "cloud.box.url" (the local replacement server in stubs/app/cloud/server); ids are the base64url
// form of server paths and "0" is the root folder.

import org.json.JSONObject;

public class BoxFile extends BoxItem {
    public BoxFile(JSONObject json) {
        super(json);
    }

    public Long getSize() {
        return json.optLong("size");
    }

    public String getSequenceID() {
        return getId();
    }
}
