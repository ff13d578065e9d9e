package com.box.androidsdk.content.models;

// Stand-in for the Box Android SDK (com.box:box-android-sdk is not on Maven Central): only the
// members BoxProvider calls. Requests go over HTTP to the storage server named by the setting
// "cloud.box.url" (the local replacement server in stubs/app/cloud/server); ids are the base64url
// form of server paths and "0" is the root folder.

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BoxFolder extends BoxItem {
    private final List<BoxItem> items = new ArrayList<>();

    public BoxFolder(JSONObject json) {
        super(json);
    }

    /** A folder read with its children: the "folder" entry plus the "entries" list. */
    public static BoxFolder withItems(JSONObject listing) {
        BoxFolder folder = new BoxFolder(listing.optJSONObject("folder"));
        JSONArray arr = listing.optJSONArray("entries");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            folder.items.add(BoxItem.of(arr.optJSONObject(i)));
        }
        return folder;
    }

    public BoxIterator<BoxItem> getItemCollection() {
        return new BoxIterator<>(items);
    }
}
