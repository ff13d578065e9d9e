package com.zaltero.uiextensions.annots.multimedia.screen.multimedia;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.pdf.annots.Annot;

/** Multimedia annotation helpers. */
public class e_2 {
    private static final e_2 sInstance = new e_2();

    public static e_2 b() {
        return sInstance;
    }

    /** "RichMedia" for a rich media annotation; null when the media kind is not known. */
    public String c(Annot annot) {
        try {
            return annot.getType() == Annot.e_RichMedia ? "RichMedia" : null;
        } catch (PDFException e) {
            return null;
        }
    }
}
