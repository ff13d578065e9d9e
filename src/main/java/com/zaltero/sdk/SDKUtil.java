/*
 * Static helpers of the view control, plus one lazily made shared instance that holds a context
 * for cache-folder and main-thread work. The helpers convert PDF matrices to Android ones, close
 * streams, hash strings, and compare or pair annotations. Those that touch the engine catch
 * PDFException and answer false or null instead of throwing.
 */
package com.zaltero.sdk;

import android.content.Context;
import android.graphics.Matrix;

import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.annots.Annot;
import com.zaltero.sdk.pdf.annots.Markup;
import com.zaltero.sdk.pdf.annots.MarkupArray;
import com.zaltero.sdk.pdf.annots.StrikeOut;

import java.io.Closeable;
import java.io.File;
import java.security.MessageDigest;

/**
 * Helpers of the view control: matrix conversion, cache folder, digests and annotation tests.
 */
class SDKUtil {
    private static SDKUtil sInstance;
    private Context mContext;

    static synchronized SDKUtil getInstance() {
        if (sInstance == null)
            sInstance = new SDKUtil();
        return sInstance;
    }

    /**
     * A null context is ignored and the previous one is kept. Otherwise the application context is
     * kept when there is one, so the singleton does not hold on to a shorter-lived context.
     */
    void setContext(Context context) {
        if (context != null)
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    Context getContext() {
        return mContext;
    }

    void runOnUiThread(Runnable runnable) {
        // This always posts, even when already on the main thread, so the runnable runs later
        // rather than inline.
        new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
    }

    /** Folder where remote documents are cached while they are read. */
    String getDefaultCachePath() {
        File dir = mContext != null ? new File(mContext.getCacheDir(), "url_cache")
                : new File(System.getProperty("java.io.tmpdir"), "url_cache");
        if (!dir.exists())
            dir.mkdirs();
        return dir.getPath();
    }

    /** PDF matrix (a b c d e f) to the Android matrix that maps points the same way. */
    static Matrix toMatrix(Matrix2D m) {
        Matrix matrix = new Matrix();
        if (m == null)
            return matrix;
        // Android reads the nine values row by row, so the rows are (a c e), (b d f) and (0 0 1).
        // With a=2, d=2, e=10 and b=c=f=0, the point (1,1) maps to (12,2). A null matrix gives the
        // identity.
        matrix.setValues(new float[]{m.getA(), m.getC(), m.getE(), m.getB(), m.getD(), m.getF(), 0, 0, 1});
        return matrix;
    }

    static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    static String getMD5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
                sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    static boolean isSameAnnot(Annot a, Annot b) {
        if (a == null || b == null)
            return false;
        try {
            if (a.isEmpty() || b.isEmpty())
                return false;
            // Two annotations match by page index and by index within the page. Null, empty or
            // failing reads give false.
            return a.getPage().getIndex() == b.getPage().getIndex() && a.getIndex() == b.getIndex();
        } catch (PDFException e) {
            return false;
        }
    }

    /** A caret that is grouped with a strikeout, its intent being "Replace". */
    static boolean isReplaceCaret(Annot annot) {
        try {
            if (annot == null || annot.isEmpty() || annot.getType() != Annot.e_Caret)
                return false;
            Markup markup = new Markup(annot);
            return "Replace".equals(markup.getIntent());
        } catch (PDFException e) {
            return false;
        }
    }

    static StrikeOut getStrikeOutFromCaret(Annot caret) {
        try {
            MarkupArray group = new Markup(caret).getGroupElements();
            for (long i = 0; i < group.getSize(); i++) {
                Markup element = group.getAt(i);
                if (element.getType() == Annot.e_StrikeOut)
                    return new StrikeOut(element);
            }
        } catch (PDFException e) {
            return null;
        }
        return null;
    }
}
