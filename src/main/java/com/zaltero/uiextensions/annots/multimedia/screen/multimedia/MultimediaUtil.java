package com.zaltero.uiextensions.annots.multimedia.screen.multimedia;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.annots.Annot;

/** Multimedia annotation helpers. */
public class MultimediaUtil {
    private static final MultimediaUtil sInstance = new MultimediaUtil();

    public static MultimediaUtil getInstance() {
        return sInstance;
    }

    /** "RichMedia" for a rich media annotation; null when the media kind is not known. */
    public String getSubtype(Annot annot) {
        try {
            return annot.getType() == Annot.e_RichMedia ? "RichMedia" : null;
        } catch (PDFException e) {
            return null;
        }
    }
}
