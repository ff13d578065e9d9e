package com.zaltero.uiextensions.modules.a;

import com.zaltero.sdk.pdf.PDFDoc;

/** Saving a copy with restricted permissions. */
public class e_2 {
    /**
     * Applies the permission level to the document. The engine stand-in cannot encrypt a copy
     * with permissions, so this reports it unavailable (false).
     */
    public static boolean b(PDFDoc doc, int permissionLevel, int sourceType, Object callback) {
        return false;
    }
}
