/*
 * Prints an open document through the Android print framework. onLayout reports the document's
 * page count and a file name. onWrite saves the document to a temporary file in the cache
 * directory and strips all annotations from that saved copy when annotations are not wanted. It
 * then copies the file in chunks to the print destination and reports the outcome to both the
 * framework and the optional callback. The temporary file is deleted in every case.
 */
package com.zaltero.uiextensions.modules.print;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import com.zaltero.sdk.PDFException;
import com.zaltero.sdk.common.Constants;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.PDFPage;
import com.zaltero.uiextensions.utils.Event;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints an open document: the document, with its annotations when asked, is saved to a
 * temporary file whose bytes go to the print destination.
 */
public class PdfPrintAdapter extends PrintDocumentAdapter {
    private final Context mContext;
    private final PDFDoc mDoc;
    private final String mTitle;
    private final boolean mPrintAnnots;
    private final Event.Callback mCallback;

    public PdfPrintAdapter(Context context, PDFDoc doc, String title, boolean printAnnots, Event.Callback callback) {
        mContext = context;
        mDoc = doc;
        mTitle = title;
        mPrintAnnots = printAnnots;
        mCallback = callback;
    }

    public boolean isPrintAnnots() {
        return mPrintAnnots;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        // A cancel is honoured before the page count is read.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        int pageCount;
        try {
            pageCount = mDoc.getPageCount();
        } catch (PDFException e) {
            // If the page count cannot be read, layout fails with the engine's message.
            callback.onLayoutFailed(e.getMessage());
            return;
        }
        // The file name is the title plus ".pdf", so "report" gives "report.pdf", and a null title
        // gives "document.pdf".
        PrintDocumentInfo info = new PrintDocumentInfo.Builder((mTitle == null ? "document" : mTitle) + ".pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(pageCount)
                .build();
        // On the first layout the old attributes may be null; equals then returns false, so the
        // layout is reported as changed.
        callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        // The nanosecond time keeps names from colliding between jobs; the finally block deletes
        // the file whether the job succeeds, fails or is cancelled.
        File temp = new File(mContext.getCacheDir(), "print_" + System.nanoTime() + ".pdf");
        try {
            if (!mDoc.saveAs(temp.getPath(), 0)) throw new IOException("the document could not be saved");
            if (!mPrintAnnots) {
                // the annotations come off the saved copy; the open document keeps them
                PDFDoc copy = new PDFDoc(temp.getPath());
                try {
                    // The copy is opened with no password, and anything other than success ends
                    // the job as failed.
                    if (copy.load(null) != Constants.e_ErrSuccess) throw new IOException("the saved copy could not be opened");
                    for (int i = 0; i < copy.getPageCount(); i++) {
                        PDFPage page = copy.getPage(i);
                        while (page.getAnnotCount() > 0) page.removeAnnot(page.getAnnot(0));
                    }
                    // The stripped copy overwrites the temporary file, so the bytes sent next
                    // carry no annotations.
                    if (!copy.saveAs(temp.getPath(), 0)) throw new IOException("the document could not be saved");
                } finally {
                    // The copy is released whether stripping succeeded or failed.
                    copy.delete();
                }
            }
            try (InputStream in = new FileInputStream(temp);
                 OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    // Cancellation is checked once per 8192-byte chunk. Returning here skips both
                    // result reports, though the finally block still deletes the file.
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        return;
                    }
                    out.write(buffer, 0, len);
                }
            }
            // The whole file is sent whatever pages were asked for, so the finished range is all
            // pages.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            if (mCallback != null) mCallback.result(null, true);
        } catch (IOException | PDFException e) {
            callback.onWriteFailed(e.getMessage());
            // The callback gets false for a save, open or copy failure.
            if (mCallback != null) mCallback.result(null, false);
        } finally {
            temp.delete();
        }
    }
}
