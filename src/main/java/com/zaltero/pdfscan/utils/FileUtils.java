/*
 * Static file helpers for copying, deleting, checking and splitting paths, naming new scans, and
 * writing a stream into the app cache. Both copyFile variants report through an IResultCallback
 * instead of returning a value, and both judge success by comparing source and target lengths. The
 * four-argument variant can first remove an existing target. When the target's folder is readable
 * but not writable, it writes through a document URI from AppFileUtil instead of a plain
 * FileOutputStream.
 */
package com.zaltero.pdfscan.utils;

import android.content.Context;
import android.net.Uri;

import com.zaltero.uiextensions.utils.AppFileUtil;
import com.zaltero.uiextensions.utils.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class FileUtils {
    /**
     * Chunk size for save; the copyFile methods use their own buffers.
     */
    private static final int BUFFER_SIZE = 1024;
    private static final String EXTERNAL_DIR = "ext";
    /**
     * Matches names made only of ASCII letters, digits, underscore, dot, hyphen, parentheses and
     * percent sign.
     */
    private static final String PATTERN_VALID_FILENAME = "[a-zA-Z_0-9\\.\\-\\(\\)\\%]+";
    private static final char FILENAME_REPLACEMENT_CHAR = '_';
    public static final String FILE_PROVIDER = "com.pellenia.android.pdfscanner.provider";

    /**
     * Copies only when the target is missing; an existing target is left as it is. Success means
     * equal file lengths. The callback must be non-null. On an exception the trace is printed and
     * the callback reports false.
     */
    public static void copyFile(String fromFileName, String toFileName, IResultCallback callback) {
        try {
            File fromFile = new File(fromFileName);
            File toFile = new File(toFileName);
            if (!toFile.exists()) {
                InputStream fosfrom = new FileInputStream(fromFileName);
                FileOutputStream fosto = new FileOutputStream(toFileName);
                byte bt[] = new byte[1444];
                int c;
                while ((c = fosfrom.read(bt)) != -1) {
                    fosto.write(bt, 0, c);
                }

                fosfrom.close();
                fosto.close();
            }
            // When the target already existed, this compares against that older file rather than a
            // fresh copy.
            if (toFile.length() == fromFile.length()) {
                callback.onResult(true);
            } else {
                callback.onResult(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onResult(false);
        }
    }

    public static boolean deleteFile(String filePathToDelete) {
        File fileToDelete = new File(filePathToDelete);
        // Returns false when the file is absent or cannot be removed.
        boolean result = fileToDelete.delete();
        return result;
    }

    /**
     * Each character is appended and the whole buffer is rechecked. Since the prefix already
     * matches, only the new character can fail, and it is swapped for '_'. Example: "a b?.pdf"
     * becomes "a_b_.pdf"; an empty name gives an empty string.
     */
    private static String fixInvalidFileCharacters(String name) {
        Pattern validFilenamePattern = Pattern.compile(PATTERN_VALID_FILENAME);
        StringBuilder fixedUpFilename = new StringBuilder();
        for (char c : name.toCharArray()) {
            fixedUpFilename.append(c);
            if (!validFilenamePattern.matcher(fixedUpFilename).matches()) {
                fixedUpFilename.setCharAt(fixedUpFilename.length() - 1, FILENAME_REPLACEMENT_CHAR);
            }
        }
        return fixedUpFilename.toString();
    }

    public static String generateNewDocName() {
        // Underscores stand in for the usual separators, giving names shaped like "Scan yyyy_MM_dd
        // HH_mm_ss" in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd HH_mm_ss");
        return "Scan " + formatter.format(new Date(System.currentTimeMillis()));
    }

    public static String getAppCacheDir(Context context) {
        return context.getApplicationContext().getCacheDir().getAbsolutePath();
    }

    /**
     * Example: "/a/b.pdf" gives "/a"; "b.pdf" gives "", and "/b.pdf" also gives "" because the
     * slash sits at index 0.
     */
    public static String getFileFolder(String filePath) {
        int index = filePath.lastIndexOf('/');
        if (index < 0) {
            return "";
        }

        return filePath.substring(0, index);
    }

    public static boolean isFileExist(final String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    private static void save(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int len = 0;
        // Stops on a read of 0 or -1; both streams are closed on normal completion.
        while ((len = is.read(buffer)) > 0) {
            os.write(buffer, 0, len);
        }
        is.close();
        os.close();
    }

    public static final File storeFileToInternalStorage(final Context context,
                                                        final InputStream is, final String fileName) throws IOException {
        // Any existing cache file with this name is overwritten; the input stream is consumed and
        // closed by save.
        final String fileStorageName = context.getCacheDir() + "/" + fileName;
        final File file = new File(fileStorageName);
        FileUtils.save(is, new FileOutputStream(file));
        return file;
    }

    public static void copyFile(String srcfilePath, String tranfilePath, boolean buildNewFile, IResultCallback callback) {
        InputStream input = null;
        OutputStream output = null;
        try {
            File srcfile = new File(srcfilePath);
            File tranfile = new File(tranfilePath);

            boolean removeSuc = false;
            // With buildNewFile, an existing target is deleted first; if a plain delete fails and
            // the file is not writable, deletion is retried through AppFileUtil's document-file
            // route.
            if(buildNewFile && tranfile.exists()){
                removeSuc = tranfile.delete();
                if(!removeSuc && !tranfile.canWrite()){
                    removeSuc = AppFileUtil.deleteDocumentFile(tranfilePath);
                }
                tranfile = new File(tranfilePath);
            }

            // when the target still exists nothing is copied and the delete result is reported
            boolean result = removeSuc;
            if (!tranfile.exists()) {
                input = new FileInputStream(srcfilePath);
                File parentfile = tranfile.getParentFile();
                // A folder that can be read but not written is reached through a document URI: the
                // document is created first, then opened for writing via the content resolver.
                if (null != parentfile && parentfile.canRead() && !parentfile.canWrite()) {
                    Uri parentfileUri = AppFileUtil.toDocumentUriFromPath(tranfilePath);
                    AppFileUtil.createNewDocument(AppFileUtil.toDocumentUriFromPath(tranfilePath), false);
                    output = AppUtil.getApplicationContext().getContentResolver().openOutputStream(parentfileUri);
                } else {
                    output = new FileOutputStream(tranfilePath);
                }

                byte bt[] = new byte[1444];
                int c;
                while ((c = input.read(bt)) != -1) {
                    output.write(bt, 0, c);
                }

                input.close();
                // Once a copy happens, the result is the length comparison alone, and removeSuc no
                // longer counts.
                result = (tranfile.length() == srcfile.length());
            }

            // The callback is optional here, unlike in the three-argument copyFile.
            if (null != callback) {
                callback.onResult(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (null != callback) {
                callback.onResult(false);
            }
        } finally {
            // Runs on success and failure alike, so neither stream stays open.
            AppFileUtil.closeQuietly(input);
            AppFileUtil.closeQuietly(output);
        }
    }
}
