package com.zaltero.uiextensions.annots.fileattachment;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.pdf.FileSpec;
import com.zaltero.uiextensions.utils.Event;

/** Attachment helpers. */
public class FileAttachmentUtil {
    /** Writes the attached file to {@code path} and reports whether it was written. */
    public static void saveAttachment(PDFViewCtrl pdfViewCtrl, String path, FileSpec fileSpec, Event.Callback callback) {
        boolean success;
        try {
            success = fileSpec.exportToFile(path);
        } catch (PDFException e) {
            success = false;
        }
        if (callback != null) callback.result(null, success);
    }
}
