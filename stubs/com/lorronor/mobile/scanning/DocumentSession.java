/* Stand-in for the scanning SDK's Java interface (the SDK can't be had): a session over a document's pages. */
package com.lorronor.mobile.scanning;

import android.graphics.Bitmap;

import com.pellenia.android.appframework.BitmapWithMetadata;
import com.pellenia.android.appframework.Document;

public interface DocumentSession {
    int getPageCount();

    BitmapWithMetadata getImageForPage(int index);

    Bitmap getThumbnailForPage(int index);

    Document getSourceDocument();
}
