/*
 * Static helpers for a PDF document and its viewer: permission-bit checks, PDF date strings,
 * info-dictionary lookups, unit conversion, chunked file copying through SDK reader and writer
 * callbacks, and the save and reload flows. Saving writes the document to a new cache file first.
 * The bytes then go either to the host's save writer or over the opened path, and the cache file
 * is deleted. Afterwards the document is reloaded in place or reopened. Undo history and the
 * modified flag are reset on the UI thread, the in-place reload runs in the background, and
 * results come back through SaveCallback and ResultCallback.
 */
package app.annot.util;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.format.Time;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.sdk.common.fxcrt.FileReaderCallback;
import com.zaltero.sdk.common.fxcrt.FileWriterCallback;
import com.zaltero.sdk.common.fxcrt.Matrix2D;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.sdk.pdf.objects.PDFDictionary;
import com.zaltero.sdk.pdf.objects.PDFObject;
import com.zaltero.uiextensions.modules.doc.saveas.DocSaveAsModule;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.fx.app.AppManager;
import com.fx.app.old.DM_RectF;
import com.fx.data.ResultCallback;
import com.fx.util.nativ.FmNativeUtil;
import app.localsave.ProgressCallback;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class PdfDocUtil extends AppDmUtil {

    /**
     * Android's setValues takes a row-major 3x3, so the first row is a, c, e and the second b, d,
     * f, which matches the PDF affine form x' = a*x + c*y + e, y' = b*x + d*y + f.
     */
    public static Matrix toAndroidMatrix(Matrix2D m) {
        Matrix m2 = new Matrix();
        float[] values = new float[]{m.getA(), m.getC(), m.getE(), m.getB(), m.getD(), m.getF(), 0, 0, 1};
        m2.setValues(values);
        return m2;
    }

    /**
     * Example: convertToPoints(2, 2.54f) gives 2.54 / 2.54 * 72 = 72, and an unlisted code such as
     * 1 returns the value unchanged.
     */
    public static float convertToPoints(int unit, float value) {
        // unit codes: 0 inch, 2 centimeter, 3 millimeter, 4 pica; anything else is already in points
        switch(unit) {
            case 0:
                return inchToPoints(value);

            case 2:
                return cmToPoints(value);

            case 3:
                return mmToPoints(value);

            case 4:
                return picaToPoints(value);
        }
        return value;
    }

    /**
     * Copies the file at err into fileWriter in 64 KiB chunks; the writer is flushed and released
     * even on failure, and exceptions are rethrown unchecked.
     */
    public static void writeFileToCallback(String err, FileWriterCallback fileWriter) {
        try {
            // The size drives the loop: the first request is min(size, 65536), and later requests
            // stay 65536 until fewer bytes remain. For 150000 bytes the chunks are 65536, 65536
            // and 18928, after which remaining is 0 and the loop ends. An empty file still makes
            // one zero-length writeBlock call.
            int size = (int) FileUtils2.getFileSize(err);
            File f = new File(err);
            FileInputStream is = new FileInputStream(f);
            try {
                byte[] buf = new byte[65536];
                int requestLen = 0 + size;
                if (requestLen >= 65536)
                    requestLen = 65536;

                int srcStartPos = 0;
                do {
                    // The count actually read replaces requestLen, so it is both the length
                    // written and the amount the destination offset advances by.
                    requestLen = is.read(buf, 0, requestLen);
                    // srcStartPos is this chunk's offset in the destination; buf is always filled
                    // from index 0. A block the writer refuses fails the copy.
                    if (!fileWriter.writeBlock(buf, srcStartPos, requestLen))
                        throw new Exception("writeBlock failed");

                    srcStartPos += requestLen;
                    int remaining = size - srcStartPos;
                    if (remaining < 65536)
                        requestLen = remaining;

                } while(requestLen > 0);

            } finally {
                fileWriter.flush();
                fileWriter.release();
                is.close();
            }
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true only when the annotation bit is set; if reading the permissions throws, the
     * result is false.
     */
    public static boolean canModifyAnnotations(PDFDoc doc) {
        try {
            int perm = doc.getUserPermissions();
            // 0x20: add or modify annotations
            if ((perm & 0x20) == 0x20)
                return Boolean.TRUE;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return Boolean.FALSE;
    }

    /**
     * Any one of the three bits is enough. For example, perm 0x104 passes on the form-fill bit
     * alone. Exceptions give false.
     */
    public static boolean canEditDocument(PDFDoc doc) {
        try {
            int perm = doc.getUserPermissions();

            // 0x100: fill form fields
            if ((perm & 0x100) == 0x100)
                return Boolean.TRUE;
            // 0x20: add or modify annotations
            if ((perm & 0x20) == 0x20)
                return Boolean.TRUE;
            // 8: modify contents
            if ((perm & 8) == 8)
                return Boolean.TRUE;

            return Boolean.FALSE;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return Boolean.FALSE;
    }

    public static boolean canEditContent(PDFDoc doc) {
        // XFA documents are rejected before permissions are read, so even full permissions give
        // false here.
        if (isXfaDocument(doc))
            return Boolean.FALSE;
        try {
            int perm = doc.getUserPermissions();
            // 8: modify contents
            if ((perm & 8) == 8)
                return Boolean.TRUE;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return Boolean.FALSE;
    }

    /**
     * Builds a PDF date of the form D:YYYYMMDDHHmmSS followed by an offset and HH'mm' by
     * overwriting a fixed template in place rather than formatting.
     */
    public static String currentDateToDocumentDateString() {
        Time t = new Time();
        t.setToNow();
        int year = t.year;
        // Time.month counts from 0, so 1 is added to get the calendar month.
        int month = t.month + 1;
        int date = t.monthDay;
        int hour = t.hour;
        int minute = t.minute;
        int second = t.second;

        // Index layout: year 2-5, month 6-7, day 8-9, hour 10-11, minute 12-13, second 14-15, sign
        // 16, offset hours 17-18, offset minutes 20-21. A single-digit value replaces only the
        // second character of its pair, so the template's 0 stays as padding; month 3 writes '3'
        // at index 7 and yields "03".
        StringBuffer dateStr = new StringBuffer("D:10000000000000Z00'00'");
        dateStr.replace(2, 6, year + "");
        if (month <= 9)
            dateStr.replace(7, 8, month + "");
        else
            dateStr.replace(6, 8, month + "");
        if (date <= 9)
            dateStr.replace(9, 10, date + "");
        else
            dateStr.replace(8, 10, date + "");
        if (hour <= 9)
            dateStr.replace(11, 12, hour + "");
        else
            dateStr.replace(10, 12, hour + "");
        if (minute <= 9)
            dateStr.replace(13, 14, minute + "");
        else
            dateStr.replace(12, 14, minute + "");
        if (second <= 9)
            dateStr.replace(15, 16, second + "");
        else
            dateStr.replace(14, 16, second + "");

        TimeZone timeZone = TimeZone.getTimeZone(t.timezone);
        // The offset includes daylight saving when it is in effect.
        int offset = timeZone.getOffset(t.toMillis(false));
        // A zero offset keeps the template's "Z00'00'" suffix as is.
        if (offset == 0)
            return dateStr.toString();

        // The sign overwrites the Z at index 16.
        if (offset > 0)
            dateStr.replace(16, 17, "+");
        else if (offset < 0)
            dateStr.replace(16, 17, "-");

        // Integer division truncates toward zero, and the sign is already written, so only
        // magnitudes are used. For an offset of -5.5 hours (-19800000 ms) this gives 5 hours, and
        // -19800000 % 3600000 = -1800000 gives -30, so 30 minutes and the suffix "-05'30'".
        int hourOffset = offset / 3600000;
        hourOffset = Math.abs(hourOffset);
        if (hourOffset <= 9) {
            dateStr.replace(18, 19, "" + hourOffset);
        } else {
            dateStr.replace(17, 19, "" + hourOffset);
        }

        int minuteOffset = (offset % 3600000) / 60000;
        minuteOffset = Math.abs(minuteOffset);
        if (minuteOffset <= 9) {
            dateStr.replace(21, 22, "" + minuteOffset);
        } else {
            dateStr.replace(20, 22, "" + minuteOffset);
        }

        return dateStr.toString();
    }

    /**
     * The pattern expects fourteen digits, a dot with milliseconds, then an offset such as +0530;
     * parseDocumentDateToDate rewrites PDF dates into that shape.
     */
    private static SimpleDateFormat documentDateFormat = new SimpleDateFormat(
            "yyyyMMddHHmmss.SSSZ");

    /**
     * The order of the replacements matters. For "D:YYYYMMDDHHmmSS+05'30'", stripping "D:" and the
     * quotes leaves "YYYYMMDDHHmmSS+0530", and inserting ".000" gives "YYYYMMDDHHmmSS.000+0530". A
     * Z becomes + before the + rewrite, so "Z00'00'" ends as ".000+0000". Dots are removed before
     * ".000" is added. A parse failure returns null.
     */
    public static Date parseDocumentDateToDate(String strDate) {
        String str = strDate.replace("D:", "");
        str = str.replace("'", "");
        str = str.replace(".", "");
        str = str.replace("Z", "+");
        str = str.replace("+", ".000+");
        str = str.replace("-", ".000-");
        try {
            Date date = documentDateFormat.parse(str);
            return date;
        } catch(ParseException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Needs at least 16 characters and otherwise returns an empty string. It copies characters 2
     * to 15, skipping the "D:" prefix, into "YYYY-MM-DD HH:mm:ss". Any time-zone suffix is
     * dropped.
     */
    public static String formatDocumentDate(String strDate) {
        String strFormat = new String();

        if (strDate.length() < 16)
            return strFormat;

        strFormat += strDate.charAt(2);
        strFormat += strDate.charAt(3);
        strFormat += strDate.charAt(4);
        strFormat += strDate.charAt(5);
        strFormat += "-";
        strFormat += strDate.charAt(6);
        strFormat += strDate.charAt(7);
        strFormat += "-";
        strFormat += strDate.charAt(8);
        strFormat += strDate.charAt(9);
        strFormat += " ";
        strFormat += strDate.charAt(10);
        strFormat += strDate.charAt(11);
        strFormat += ":";
        strFormat += strDate.charAt(12);
        strFormat += strDate.charAt(13);
        strFormat += ":";
        strFormat += strDate.charAt(14);
        strFormat += strDate.charAt(15);

        return strFormat;
    }

    public static String getAuthor(PDFDoc doc) {
        return getInfoValue(doc, "Author");
    }

    public static String getCreationDate(PDFDoc doc) {
        return getInfoValue(doc, "CreationDate");
    }

    /**
     * Returns an empty string when the info dictionary is absent, the key is missing or the lookup
     * throws; otherwise the entry is read as a wide string.
     */
    public static String getInfoValue(PDFDoc doc, String key) {
        String value = "";
        try {
            PDFDictionary dictionary = doc.getInfo();
            if (dictionary != null && dictionary.hasKey(key)) {
                value = dictionary.getElement(key).getWideString();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    public static String getModDate(PDFDoc doc) {
        return getInfoValue(doc, "ModDate");
    }

    public static String getSubject(PDFDoc doc) {
        return getInfoValue(doc, "Subject");
    }

    /**
     * Returns the raw bytes of the first element of the trailer's ID array. It returns null when
     * there is no trailer or when any step of the lookup throws.
     */
    public static byte[] getFileId(PDFDoc doc) {
        try {
            PDFDictionary trailer = doc.getTrailer();
            if (trailer != null) {
                PDFObject idObj = trailer.getElement("ID");
                return idObj.getArray().getElement(0).getString();
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * True only when the catalog has a Names entry whose value resolves to a dictionary; any
     * exception is swallowed and gives false.
     */
    public static boolean hasNamesDictionary(PDFDoc doc) {
        if (doc == null)
            return Boolean.FALSE;
        try {
            PDFDictionary catalogDict = doc.getCatalog();
            if (catalogDict != null && catalogDict.hasKey("Names")) {
                if (catalogDict.getElement("Names").getDict() != null)
                    return Boolean.TRUE;
            }
        } catch(Exception ignored) {
        }
        return Boolean.FALSE;
    }

    /** Reads the file's current size and modification time into info. */
    public static void updateFileInfo(String path, com.fx.data.DocFileInfo info) {
        // For a missing file, File.length and lastModified both return 0, and those zeros
        // overwrite the previous values in info.
        File file = new File(path);
        info.size = file.length();
        info.lastModified = file.lastModified();
    }

    /**
     * An empty path returns false without reaching the native check; otherwise the native result
     * is returned as is.
     */
    public static boolean isFileValid(String filePath) {
        if (AppCommonUtil.isEmpty(filePath))
            return Boolean.FALSE;

        return FmNativeUtil.isPubkeyProtected(filePath);
    }

    /**
     * Any exception from the SDK query counts as not XFA.
     */
    public static boolean isXfaDocument(PDFDoc doc) {
        try {
            return doc.isXFA();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return Boolean.FALSE;
    }

    /**
     * Values 0 to 99 are scaled by 256/100 and capped at 255. For example, 50 gives 128 and 99
     * gives 253. 100 and anything out of range, including negatives, give 255.
     */
    public static int opacity100To255(int opacity) {
        if (opacity >= 0 && opacity < 100)
            return Math.min(255, (int) (opacity / 100f * 256));
        return 255;
    }

    /**
     * A null separator keeps the standard hyphenated form; otherwise each of the four hyphens is
     * replaced, so "_" gives underscores.
     */
    public static String randomUUID(String strSeperator) {
        String str = UUID.randomUUID().toString();
        if (strSeperator != null)
            str = str.replace("-", strSeperator);
        return str;
    }

    /**
     * Reverse of writeFileToCallback: it pulls blocks from the reader and appends them to the file
     * at err. Missing parent directories are created first. A false readBlock stops the copy
     * early, keeping what was written so far. Any exception is swallowed.
     */
    public static void readFileFromCallback(String err, FileReaderCallback fileReader) {

        int size = fileReader.getSize();
        File f = new File(err);
        try {
            File parent = f.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream fOut = new FileOutputStream(f);
            try {
                byte[] buf = new byte[65536];
                int requestLen = 0 + size;
                if (requestLen >= 65536)
                    requestLen = 65536;
                int srcStartPos = 0;
                do {
                    // The block at srcStartPos in the source is read into buf from index 0, with
                    // the same chunk sizing as writeFileToCallback.
                    boolean bRet = fileReader.readBlock(buf, srcStartPos, requestLen);
                    if (!bRet)
                        break;
                    fOut.write(buf, 0, requestLen);

                    srcStartPos += requestLen;
                    int remaining = size - srcStartPos;
                    if (remaining < 65536)
                        requestLen = remaining;

                } while(requestLen > 0);

            } finally {
                fOut.flush();
                fOut.close();
            }
        } catch(Exception ignored) {
        }
    }

    public static DM_RectF toDmRectF(RectF rf) {
        return new DM_RectF(rf.left, rf.top, rf.right, rf.bottom);
    }

    static float cmToPoints(float cm) {
        // 1 inch is 2.54 cm and 72 points, so 2.54 cm gives 72.
        return cm / 2.54f * 72f;
    }

    static float inchToPoints(float inch) {
        return inch * 72f;
    }

    static float mmToPoints(float mm) {
        // 1 inch is 25.4 mm, so 25.4 mm gives 72 points.
        return mm / 25.4f * 72f;
    }

    static float picaToPoints(float pica) {
        // 1 pica is 12 points.
        return pica * 12f;
    }

    public static int reloadDocument(final PDFViewCtrl ctrl,
                                     final ResultCallback<Void, Void, Void> oncomplete) {
        // Same as reloadDocumentWithCallback with no SaveCallback.
        return reloadDocumentWithCallback(ctrl, null, oncomplete);
    }

    /**
     * Returns 0 at once, before the reload runs. The reload happens on a background thread, and
     * results are posted back to the UI thread. Both the success and the failure path call
     * onSaveFinish and then report true to oncomplete, so the result does not reveal a failed
     * reload.
     */
    public static int reloadDocumentWithCallback(final PDFViewCtrl ctrl,
                                                 final SaveCallback onStart,
                                                 final ResultCallback<Void, Void, Void> oncomplete) {

        // Resetting the document manager is queued to the UI thread, separately from the
        // background reload scheduled next.
        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppManager.getInstance().getReadManager().getUiExtensionsManager().getDocumentManager().clearUndoRedo();
                AppManager.getInstance().getReadManager().getUiExtensionsManager().getDocumentManager().setDocModified(false);
            }
        });

        AppManager.getInstance().getMainHandler().runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    ctrl.getDoc().reload();

                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onStart != null)
                                onStart.onSaveFinish();

                            if (oncomplete != null) {
                                oncomplete.onResult(true, null, null, null);
                            }
                        }
                    });
                } catch(Exception ex) {
                    ex.printStackTrace();

                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (onStart != null)
                                onStart.onSaveFinish();

                            if (oncomplete != null) {
                                oncomplete.onResult(true, null, null, null);
                            }
                        }
                    });
                }
            }
        });
        return 0;
    }

    /**
     * Clears the undo history and then opens path on the UI thread. A null password is passed
     * through as given, as in the e-sign branch.
     */
    public static void reopenDocumentWithPassword(final String path, final String userPassword) {

        AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppManager.getInstance().getReadManager().getUiExtensionsManager().getDocumentManager().clearUndoRedo();
                AppManager.getInstance().getReadManager().openDocument(path, userPassword);
            }
        });
    }

    public static int saveDocument(final PDFViewCtrl ctrl, final boolean reload,
                                   final ResultCallback<Void, Void, Void> onComplete) {

        // Shows the progress modal and passes no SaveCallback.
        return saveDocumentWithCallbacks(ctrl, reload, true, null, onComplete);
    }

    /**
     * onSaveStart runs synchronously before anything else. The return value is always 0; outcomes
     * arrive only through onComplete. The e-sign branch never writes the cache file. The other
     * branch saves to a cache file and then reloads or only resets state.
     */
    public static int saveDocumentWithCallbacks(final PDFViewCtrl ctrl,
                                                final boolean reload,
                                                final boolean showProgressModal,
                                                final SaveCallback onStart,
                                                final ResultCallback<Void, Void, Void> onComplete) {

        if (onStart != null) {
            onStart.onSaveStart();
        }
        // With the modal, onSaveFinish runs before the e-sign settings are applied. The reopen and
        // the result follow in ProgressCallback.onComplete. Without the modal, state is reset and
        // success is reported directly on the calling thread.
        if (AppManager.getInstance().getReadManager().getUiExtensionsManager().isESignEnabled()) {
            if (showProgressModal) {
                if (onStart != null)
                    onStart.onSaveFinish();

                AppManager.getInstance().getReadManager().getUiExtensionsManager().applyESignSettings(new ProgressCallback() {
                    @Override
                    public void onComplete(boolean success, String reloadPath) {

                        if (reload) {
                            reopenDocumentWithPassword(reloadPath, null);
                        }
                        if (onComplete != null)
                            onComplete.onResult(success, null, null, null);
                    }

                    @Override
                    public void showProgress() {
                        // A false result is sent from here, so onComplete may hear false here
                        // before the real outcome.
                        if (onComplete != null)
                            onComplete.onResult(false, null, null, null);
                    }
                });
            } else {
                AppManager.getInstance().getReadManager().getUiExtensionsManager().getDocumentManager().clearUndoRedo();
                AppManager.getInstance().getReadManager().getUiExtensionsManager().getDocumentManager().setDocModified(false);

                if (onStart != null)
                    onStart.onSaveFinish();

                if (onComplete != null)
                    onComplete.onResult(true, null, null, null);

            }
            return 0;
        }
        // The opened path is captured before saving; the file is copied back over it when there is
        // no save writer.
        String reloadPath = ctrl.getFilePath();
        String cachePath = StoragePaths.newCacheFilePath();
        try {
            // Saving to a cache file first means the opened file is only overwritten, by the copy
            // below, after saveAs returns without an exception.
            ctrl.getDoc().saveAs(cachePath, 0);

            // Whether a save writer exists decides both where the bytes go here and, further down,
            // whether the document is reopened or reloaded in place.
            FileWriterCallback writer = AppManager.getInstance().getReadManager().getUiExtensionsManager().getSaveWriter();
            if (writer != null)
                writeFileToCallback(cachePath, writer);
            else
                FileUtils2.copyFilePath(cachePath, reloadPath);

            FileUtils2.deleteFileOnly(cachePath);

            if (reload) {
                if (AppManager.getInstance().getReadManager().getUiExtensionsManager().getSaveWriter() != null) {
                    // The password comes from the save-as module when that module is loaded;
                    // otherwise the document is reopened with null.
                    DocSaveAsModule module = (DocSaveAsModule) AppManager.getInstance().getReadManager()
                            .getUiExtensionsManager().getModuleByName("Document Save as Module");
                    String userPassword = module != null ? module.getPassword() : null;
                    reopenDocumentWithPassword(ctrl.getFilePath(), userPassword);

                    AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppManager.getInstance().getReadManager().getUiExtensionsManager().getDocumentManager().clearUndoRedo();
                            AppManager.getInstance().getReadManager().getUiExtensionsManager().getDocumentManager().setDocModified(false);

                            if (onStart != null)
                                onStart.onSaveFinish();

                            if (onComplete != null)
                                onComplete.onResult(true, null, null, null);
                        }
                    });
                } else {
                    // onStart is passed on, so onSaveFinish runs once the reload ends.
                    reloadDocumentWithCallback(ctrl, onStart, onComplete);
                }
            } else {
                // Without a reload, only the undo history and modified flag are reset, and success
                // is reported on the UI thread.
                AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppManager.getInstance().getReadManager().getUiExtensionsManager().getDocumentManager().clearUndoRedo();
                        AppManager.getInstance().getReadManager().getUiExtensionsManager().getDocumentManager().setDocModified(false);

                        if (onStart != null)
                            onStart.onSaveFinish();

                        if (onComplete != null)
                            onComplete.onResult(true, null, null, null);
                    }
                });
            }
        } catch(Exception ex) {
            // Any failure in saving, writing or copying reports onSaveFinish and then false, on
            // the calling thread rather than the UI thread.
            ex.printStackTrace();

            if (onStart != null)
                onStart.onSaveFinish();

            if (onComplete != null)
                onComplete.onResult(false, null, null, null);
        }
        return 0;
    }

    /**
     * Returns 9 for a null document or empty path, 0 when saveAs succeeds, and 1 when it returns
     * false or throws. Save flags 3 are passed to saveAs unchanged.
     */
    public static int saveDocumentCopy(PDFDoc doc, String destFilePath) {
        if (doc == null || AppCommonUtil.isEmpty(destFilePath)) {
            return 9;
        }
        try {
            boolean succeeded = doc.saveAs(destFilePath, 3);
            return succeeded ? 0 : 1;
        } catch(Exception ex) {
            ex.printStackTrace();
            return 1;
        }
    }

}
