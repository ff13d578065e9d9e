package com.zaltero.uiextensions.utils;

public class AppFileUtil {

    public static String getFilePathFromUri(android.content.Context context, android.net.Uri uri) {
        return null;
    }

    public static int getMimeType(String text) {
        return 0;
    }

    public static String getAdaptedFilePath(android.content.Context context, String text) {
        return null;
    }

    public static Object getAppCacheDir(android.content.Context context) {
        return null;
    }

    public static boolean canRead(java.io.File file) {
        return false;
    }

    public static String getFileName(String text) {
        return null;
    }

    public static Object formatFileSize(int value) {
        return null;
    }

    public static int readPictureDegree(String text) {
        return 0;
    }

    public static void copyFile(String text, String text2) {
        // nothing to do
    }

    public static boolean isSDAvailable() {
        return false;
    }

    public static Object getDiskCachePath(android.content.Context context) {
        return null;
    }

    public static boolean deleteDocumentFile(String text) {
        return false;
    }

    public static android.net.Uri toDocumentUriFromPath(String text) {
        return null;
    }

    public static void closeQuietly(java.io.InputStream inputStream) {
        // nothing to do
    }

    public static void closeQuietly(java.io.OutputStream outputStream) {
        // nothing to do
    }

    public static void deleteFile(Object object) {
        // nothing to do
    }

    public static void createNewDocument(android.net.Uri uri, boolean flag) {
        // nothing to do
    }

    public static String getFileNameWithoutExt(String text) {
        return null;
    }
}
