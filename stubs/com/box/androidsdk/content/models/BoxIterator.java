package com.box.androidsdk.content.models;

// Stand-in for the Box Android SDK (com.box:box-android-sdk is not on Maven Central): only the
// members BoxProvider calls. Requests go over HTTP to the storage server named by the setting
// "cloud.box.url" (the local replacement server in stubs/app/cloud/server); ids are the base64url
// form of server paths and "0" is the root folder.

import java.util.Iterator;
import java.util.List;

public class BoxIterator<E> implements Iterable<E> {
    private final List<E> entries;

    public BoxIterator(List<E> entries) {
        this.entries = entries;
    }

    @Override
    public Iterator<E> iterator() {
        return entries.iterator();
    }
}
