package com.zaltero.pdfscan.editpdf;

import android.graphics.Bitmap;

import com.lorronor.mobile.scanning.DocumentEditingSession;

/**
 * One page of the page list: its thumbnail, its title and the session it belongs to.
 */
public class ThumbItem {
    private DocumentEditingSession session;
    private Bitmap thumbnail;
    private String title;

    public DocumentEditingSession getSession() {
        return session;
    }

    public void setSession(DocumentEditingSession session) {
        this.session = session;
    }

    public Bitmap getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
