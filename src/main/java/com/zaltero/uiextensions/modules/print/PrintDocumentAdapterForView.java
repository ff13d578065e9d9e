/*
 * Prints a print task's bytes as they are. onLayout names the job from the task title and gives a
 * page count only when one is known. onWrite copies either the task's input stream or the file at
 * its path to the destination in chunks, stopping if the job is cancelled.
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

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Prints the file or stream of a print task as it is. */
class PrintDocumentAdapterForView extends PrintDocumentAdapter {
    private final Context mContext;
    private final PrintTask mTask;

    PrintDocumentAdapterForView(Context context, PrintTask task) {
        mContext = context;
        mTask = task;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        String name = mTask.getTitle() != null ? mTask.getTitle() : "print_job";
        PrintDocumentInfo.Builder builder = new PrintDocumentInfo.Builder(name)
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT);
        // A count of zero or less is left out, so the document info keeps its unknown page count.
        if (mTask.getPageCount() > 0) builder.setPageCount(mTask.getPageCount());
        // The layout is always reported as changed, whatever the attributes.
        callback.onLayoutFinished(builder.build(), true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        // Source type 2 reads the task's input stream; any other type opens the file at the task's
        // path. Try-with-resources closes both streams either way.
        try (InputStream in = mTask.getSourceType() == 2 ? mTask.getInputStream() : new FileInputStream(mTask.getFilePath());
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                // Cancellation is checked once per 8192-byte chunk, and returning here skips
                // onWriteFinished.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                out.write(buffer, 0, len);
            }
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            // Opening, reading or writing failures all end the write with the exception's message.
            callback.onWriteFailed(e.getMessage());
        }
    }
}
