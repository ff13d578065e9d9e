/*
 * Fails every print request for a dynamic XFA form. The constructor keeps only the result
 * callback. Layout fails and reports false to it, and a write fails as well.
 */
package com.zaltero.uiextensions.modules.print;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;

import com.zaltero.sdk.addon.xfa.XFADoc;
import com.zaltero.uiextensions.utils.Event;

/** Printing a dynamic XFA form: the engine draws no XFA pages here, so the job reports it unavailable. */
public class XfaPrintAdapter extends PrintDocumentAdapter {
    private final Event.Callback mCallback;

    public XfaPrintAdapter(Context context, XFADoc doc, String title, boolean printAnnots, Event.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                         LayoutResultCallback callback, Bundle extras) {
        callback.onLayoutFailed("XFA printing is not available");
        // The callback hears false once, at layout; onWrite does not report to it again.
        if (mCallback != null) mCallback.result(null, false);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        callback.onWriteFailed("XFA printing is not available");
    }
}
