/*
 * File helpers: names and MIME types from paths, size text, cache folders, copying and deleting,
 * and turning a file or content URI into a readable local path. getFilePathFromUri prefers a file
 * the media store reports and otherwise copies the content into the app cache, so the caller gets
 * a path either way, or null on failure.
 */
package com.zaltero.uiextensions.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/** Files: names, sizes, cache folders, copies, and paths of content URIs. */
public class AppFileUtil {
    public static String getFileName(String path) {
        return AppUtil.getFileName(path);
    }

    public static String getFileNameWithoutExt(String path) {
        String name = getFileName(path);
        if (name == null) return null;
        int dot = name.lastIndexOf('.');
        // A dot at index 0 is not taken as an extension, so ".hidden" stays whole while "a.b.pdf"
        // gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The MIME type of a file by its extension; any type when unknown. */
    public static String getMimeType(String path) {
        String name = getFileName(path);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // The extension is lower-cased before the platform lookup; a name without a dot skips the
        // lookup.
        String type = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        if (type == null && name != null && name.toLowerCase(Locale.ROOT).endsWith(".pdf")) type = "application/pdf";
        return type != null ? type : "*/*";
    }

    public static String formatFileSize(long size) {
        if (size < 1024) return size + " B";
        // Each step divides by 1024 and keeps one decimal, with the default locale's separator:
        // 1536 gives 1.5 KB.
        if (size < 1024 * 1024) return String.format(Locale.getDefault(), "%.1f KB", size / 1024f);
        if (size < 1024L * 1024 * 1024) return String.format(Locale.getDefault(), "%.1f MB", size / 1024f / 1024f);
        return String.format(Locale.getDefault(), "%.1f GB", size / 1024f / 1024f / 1024f);
    }

    public static String getAppCacheDir(Context context) {
        return context.getCacheDir().getPath();
    }

    public static String getDiskCachePath(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable; the internal
        // cache is used then.
        return (dir != null ? dir : context.getCacheDir()).getPath();
    }

    public static boolean isSDAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean canRead(File file) {
        return file != null && file.exists() && file.canRead();
    }

    /** A path not yet taken: the given one, or the same name with " (n)" before the extension. */
    public static String getAdaptedFilePath(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) return path;
        String base = getFileNameWithoutExt(path);
        String name = getFileName(path);
        // ext keeps its dot. For example, an existing .../doc.pdf yields doc (1).pdf, then doc
        // (2).pdf, counting up until a name is free in the same folder.
        String ext = name.length() > base.length() ? name.substring(base.length()) : "";
        for (int i = 1; ; i++) {
            File candidate = new File(file.getParentFile(), base + " (" + i + ")" + ext);
            if (!candidate.exists()) return candidate.getPath();
        }
    }

    /** How many degrees the picture's EXIF orientation turns it. */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Flipped or transposed orientations give 0, as do unreadable files.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) out.write(buffer, 0, len);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean deleteDocumentFile(String path) {
        return deleteFile(path);
    }

    public static Uri toDocumentUriFromPath(String path) {
        return Uri.fromFile(new File(path));
    }

    /** Creates the file, or the folder, that a document URI names; true when it is there afterwards. */
    public static boolean createNewDocument(Uri uri, boolean directory) {
        File file = new File(uri.getPath());
        try {
            // mkdirs and createNewFile return false when the item already exists, so the second
            // test counts an existing folder or file as success. A file where a folder is wanted,
            // or the reverse, gives false.
            return directory ? file.mkdirs() || file.isDirectory() : file.createNewFile() || file.isFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The file of a content or file URI: a media store entry's own file (e.g. one saved to
     * Downloads); other content's bytes are copied into the cache first.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        // First asks the provider for the DATA column, the media store's own file path, and uses
        // it only when that file can be read. Providers that reject the column throw, which falls
        // through to copying.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            String path = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            if (path != null && new File(path).canRead()) return path;
        } catch (RuntimeException e) {
            // no file of its own: copied below
        }
        String name = "file";
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            String shown = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            // getName keeps only the last path part of the display name, and "." and ".." are
            // refused, so the copy lands directly in the cache folder.
            if (shown != null) shown = new File(shown).getName();
            if (shown != null && !shown.isEmpty() && !shown.equals(".") && !shown.equals("..")) name = shown;
        } catch (RuntimeException e) {
            // keep the default name
        }
        // An earlier copy with the same name in the cache is overwritten.
        File target = new File(context.getCacheDir(), name);
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            // The output stream opens before this check, so the empty target file already exists
            // when a provider gives no stream and null is returned.
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) out.write(buffer, 0, len);
            return target.getPath();
        } catch (IOException e) {
            return null;
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing more to do
        }
    }
}
