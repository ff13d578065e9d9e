/*
 * Static helpers for working with documents on local storage. They pick free names by appending a
 * postfix or a "(n)" counter, and they copy, move, delete and zip files and folders. They also
 * import content URIs into app storage, export to the Downloads collection, and parse or format
 * sizes. The name helpers call File.exists in a loop, so each result reflects only what is on disk
 * at the moment of the call. Most methods that change the file system report the change afterwards
 * through the AppManager event manager, so listeners can refresh. URI-based operations report
 * their outcome through a ResultCallback instead of a return value.
 */
package app.document;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.uiextensions.utils.AppFileUtil;
import com.fx.app.AppManager;
import com.fx.data.ResultCallback;
import com.fx.uicontrol.dialog.ConfirmDialog;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.util.log.AndroidLogger;
import com.fx.util.res.FmResource;
import app.hash.Md5Hasher;
import app.startup.ModuleRegistry;
import app.util.AppCommonUtil;
import com.fx.app.toast.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.http.util.EncodingUtils;

/**
 * Holds only static methods and small nested value types, and keeps no instance or static state of
 * its own.
 */
public class FileUtils2 {

    /**
     * Loops until the candidate path does not exist, and records every taken candidate in
     * collectedPaths when that list is non-null. Each round splits off the extension and then
     * either appends defaultPostfix once or adds or increments a trailing "(n)" counter. With
     * postfix "_copy", "/d/a.pdf" becomes "/d/a_copy.pdf", then "/d/a_copy(1).pdf", then
     * "/d/a_copy(2).pdf". With an empty postfix it goes straight from "/d/a.pdf" to "/d/a(1).pdf".
     */
    public static String makeUniquePath(String initialPath, String defaultPostfix, List<String> collectedPaths) {
        String nextPath = initialPath;
        // An empty postfix counts as already present, so numbering starts in the first round. Once
        // set, the flag is never cleared, so the postfix is appended at most once.
        boolean hasDefaultPostfix = AppCommonUtil.isEmpty(defaultPostfix);
        while (new File(nextPath).exists()) {
            int newNumber = 0;
            if (collectedPaths != null) {
                collectedPaths.add(nextPath);
            }
            int extensionDot = nextPath.lastIndexOf('.');
            // A dot before the last slash belongs to a folder name. Without this check,
            // "/d.x/readme" would be split into "/d" and ".x/readme".
            if (extensionDot < nextPath.lastIndexOf('/')) extensionDot = -1;
            String extension = extensionDot >= 0 ? nextPath.substring(extensionDot) : "";
            String withoutExtension = extensionDot >= 0 ? nextPath.substring(0, extensionDot) : nextPath;
            // The postfix may already end the name, for example on a path produced by an earlier
            // call. In that case the counter is bumped instead of appending the postfix a second
            // time.
            if (!hasDefaultPostfix && withoutExtension.endsWith(defaultPostfix)) {
                hasDefaultPostfix = true;
            }
            int lastChar = withoutExtension.length() - 1;
            // Position of the '(' of a trailing "(n)" counter, 0 if there is none
            int openParenIndex = 0;
            if (withoutExtension.charAt(lastChar) == ')') {
                // Walks backwards over digits only. Reaching '(' records its position; any other
                // character stops the scan and leaves 0. So "a(12)" is seen as a counter, while
                // "a(x1)" and "(3)" at index 0 are not.
                for (int k = lastChar - 1; k >= 0; --k) {
                    char c = withoutExtension.charAt(k);
                    if (c == '(') {
                        openParenIndex = k;
                        break;
                    }
                    if (c >= '0' && c <= '9') continue;
                    break;
                }
            }
            // Only a counter of at most 30 digits between the parentheses is treated as a number.
            // A longer run of digits falls through and is handled as plain text.
            if (openParenIndex > 0 && lastChar - openParenIndex < 32) {
                String baseNumberStr = withoutExtension.substring(openParenIndex + 1, lastChar);
                // Empty parentheses: "a().pdf" becomes "a()(1).pdf" when the postfix is present.
                // Otherwise the postfix is appended, as in "a()_copy.pdf".
                if (AppCommonUtil.isEmpty(baseNumberStr)) {
                    nextPath = withoutExtension + (hasDefaultPostfix ? "(1)" : defaultPostfix) + extension;
                    continue;
                }
                // "a_copy(3)" with postfix "_copy" counts as already carrying the postfix, so its
                // counter can be bumped.
                if (!hasDefaultPostfix && withoutExtension.endsWith(defaultPostfix + "(" + baseNumberStr + ")")) {
                    hasDefaultPostfix = true;
                }
                // Replaces the old counter rather than appending a new one, e.g. "a_copy(3).pdf"
                // becomes "a_copy(4).pdf".
                if (hasDefaultPostfix) {
                    newNumber = Integer.parseInt(baseNumberStr, 10) + 1;
                    withoutExtension = withoutExtension.substring(0, openParenIndex);
                    nextPath = withoutExtension + "(" + newNumber + ")" + extension;
                    continue;
                }
            }
            // Reached when there is no usable counter, or when the counter does not follow the
            // postfix. "a_copy.pdf" becomes "a_copy(1).pdf".
            if (hasDefaultPostfix) {
                nextPath = withoutExtension + "(1)" + extension;
                continue;
            }
            // A counter without the postfix keeps its digits as text, so "a(2).pdf" with "_copy"
            // becomes "a(2)_copy.pdf".
            nextPath = withoutExtension + defaultPostfix + extension;
        }
        return nextPath;
    }

    /**
     * Numbers the name directly, with no postfix, and collects every existing path it stepped over
     * into paths.
     */
    public static String makeUniquePathTracked(String path, List<String> paths) {
        return FileUtils2.makeUniquePath(path, "", paths);
    }

 
    /**
     * Returns everything from the last dot, with the dot included: "a.tar.gz" gives ".gz", and a
     * name with no dot gives "".
     */
    public static String getExtensionWithDot(String path) {
        String ext = null;
        if (AppCommonUtil.isEmpty(path)) return "";
        int pos = path.lastIndexOf(".");
        if (pos < 0) return "";
        ext = path.substring(pos);
        return ext;
    }

    /**
     * Returns the text after the last dot without the dot, e.g. "a.pdf" gives "pdf". Null or a
     * name without a dot gives "".
     */
    public static String getExtension(String path) {
        if (path == null) return "";
        int dotIndex = path.lastIndexOf(".");
        if (dotIndex != -1) {
            return path.substring(dotIndex + 1);
        }
        return "";
    }

    /**
     * Cuts at the last slash and drops the slash: "/d/a.pdf" gives "/d", "/a" gives "", and a path
     * with no slash gives "".
     */
    public static String getParentDir(String path) {
        if (path == null) return "";
        int index = path.lastIndexOf('/');
        return index < 0 ? "" : path.substring(0, index);
    }


    /**
     * Reads the first row of the resolver query for the URI. The display name is reduced to its
     * last path element by File.getName, and the size is kept as a string. If the cursor is null
     * or the query throws, name stays "" and size stays null. A row whose size is null gives "".
     */
    public static FileQueryResult queryFileInfo(Uri uri) {
        FileQueryResult result = new FileQueryResult();
        Cursor cursor = AppManager.getInstance().getActivity().getContentResolver().query(uri, null, null, null, null, null);
        if (cursor == null) return result;
        try {
            if (cursor.moveToFirst()) {
                result.name = new File(String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)))).getName();
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (!cursor.isNull(sizeIndex)) {
                    result.size = cursor.getString(sizeIndex);
                } else {
                    result.size = "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Tree URIs are handed to DocumentTreeUtil.toFilePath. Any other path returns the text after
     * its last slash, e.g. "/d/a.pdf" gives "a.pdf".
     */
    public static String getFileName(String path) {
        if (AppCommonUtil.isEmpty(path)) {
            return "";
        }
        if (DocumentTreeUtil.isTreeUri(path)) {
            return DocumentTreeUtil.toFilePath(path);
        }
        int index = path.lastIndexOf('/');
        if (index >= 0) {
            path = path.substring(index + 1, path.length());
        }
        return path;
    }

    /**
     * Takes the part after the last slash and drops the last extension: "/d/a.b.pdf" gives "a.b".
     * The index > 0 test keeps names that start with a dot, such as ".hidden", whole.
     */
    public static String getFileNameWithoutExtension(String path) {
        String fileName = "";

        if (AppCommonUtil.isEmpty(path)) {
            return fileName;
        }
        fileName = path.substring(path.lastIndexOf('/') + 1);
        int index = fileName.lastIndexOf('.');
        if (index > 0) {
            fileName = fileName.substring(0, index);
        }
        return fileName;
    }

    /**
     * Returns 0 for an empty or missing path; otherwise it returns File.length.
     */
    public static long getFileSize(String path) {
        if (AppCommonUtil.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        if (!file.exists()) return 0;
        return file.length();
    }

    /**
     * Counts the entries of a folder that are not hidden and are readable. Folders always count;
     * files count only when ModuleRegistry reports them as supported. Returns 0 when the path is
     * not a folder or cannot be listed.
     */
    public static int countReadableChildren(String path) {
        if (AppCommonUtil.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        int nCount = 0;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!child.isHidden() && child.canRead() && (!child.isFile() || ModuleRegistry.isSupportedFile(child.getPath()))) {
                        nCount++;
                    }
                }
            }
        }
        return nCount;
    }

    /**
     * Same count as countReadableChildren, except that bIncludeAll counts every visible, readable
     * file whatever its type.
     */
    public static int countReadableChildrenFiltered(String path, boolean bIncludeAll) {
        if (AppCommonUtil.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        int nCount = 0;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File f : children) {
                    if (!f.isHidden()
                            && f.canRead()
                            && (!f.isFile() ||
                            bIncludeAll ||
                            ModuleRegistry.isSupportedFile(f.getPath()))
                            ) {
                        nCount++;
                    }
                }
            }
        }
        return nCount;
    }

    /**
     * Numbers the whole path with no extension handling: "/d/New" becomes "/d/New(1)", then
     * "/d/New(2)". A trailing "()" becomes "(1)".
     */
    public static String getUniqueFolderName(String initialPath) {
        String nextPath = initialPath;
        int newNumber = 0;
        while (new File(nextPath).exists()) {
            int lastChar = nextPath.length() - 1;
            int openParenIndex = 0;
            if (nextPath.charAt(lastChar) == ')') {
                for (int k = lastChar - 1; k >= 0; --k) {
                    char c = nextPath.charAt(k);
                    if (c == '(') {
                        openParenIndex = k;
                        break;
                    }
                    if (c >= '0' && c <= '9') continue;
                    break;
                }
            }
            if (openParenIndex > 0 && lastChar - openParenIndex < 32) {
                String strNum = nextPath.substring(openParenIndex + 1, lastChar);
                newNumber = strNum.isEmpty() ? 1 : Integer.parseInt(strNum, 10) + 1;
                nextPath = nextPath.substring(0, openParenIndex);
                nextPath = nextPath + "(" + newNumber + ")";
            } else {
                nextPath = nextPath + "(1)";
            }
        }
        return nextPath;
    }

    /**
     * Folder counterpart of makeUniquePath that treats the whole path as the name. With "_copy",
     * "/d/F" becomes "/d/F_copy", then "/d/F_copy(1)". Empty parentheses count as 0, so they
     * become "(1)".
     */
    public static String appendUniqueSuffix(String initialPath, String defaultPostfix) {
        String nextPath = initialPath;
        int newNumber = 0;
        boolean hasDefaultPostfix = AppCommonUtil.isEmpty(defaultPostfix);
        while (new File(nextPath).exists()) {
            if (!hasDefaultPostfix && nextPath.endsWith(defaultPostfix)) {
                hasDefaultPostfix = true;
            }
            int lastChar = nextPath.length() - 1;
            int openParenIndex = 0;
            if (nextPath.charAt(lastChar) == ')') {
                for (int k = lastChar - 1; k >= 0; --k) {
                    char c = nextPath.charAt(k);
                    if (c == '(') {
                        openParenIndex = k;
                        break;
                    }
                    if (c >= '0' && c <= '9') continue;
                    break;
                }
            }
            if (openParenIndex > 0 && lastChar - openParenIndex < 32) {
                String baseNumberStr = nextPath.substring(openParenIndex + 1, lastChar);
                if (!hasDefaultPostfix && nextPath.endsWith(defaultPostfix + "(" + baseNumberStr + ")")) {
                    hasDefaultPostfix = true;
                }
                if (hasDefaultPostfix) {
                    newNumber = baseNumberStr.isEmpty() ? 1 : Integer.parseInt(baseNumberStr, 10) + 1;
                    nextPath = nextPath.substring(0, openParenIndex);
                    nextPath = nextPath + "(" + newNumber + ")";
                    continue;
                }
            }
            if (hasDefaultPostfix) {
                nextPath = nextPath + "(1)";
                continue;
            }
            nextPath = nextPath + defaultPostfix;
        }
        return nextPath;
    }


    /**
     * Recursively sums file lengths under the path. A missing path gives 0, and a folder that
     * cannot be listed adds 0.
     */
    public static long getDirectorySize(String path) {
        long size = 0;
        File dir = new File(path);
        if (!dir.exists()) {
            return 0;
        }
        File[] list = dir.listFiles();
        if (null != list) {
            for (int i = 0; i < list.length; i++) {
                size += list[i].isDirectory() ? getDirectorySize(list[i].getPath()) : list[i].length();
            }
        }
        return size;
    }

    /**
     * Keeps the trailing slash, unlike getParentDir: "/d/a.pdf" gives "/d/". A path with no slash
     * gives "".
     */
    public static String getParentPathWithSlash(String path) {
        if (AppCommonUtil.isEmpty(path)) {
            return "";
        }
        String parentPath = "";
        int index = path.lastIndexOf("/");
        if (index >= 0) {
            parentPath = path.substring(0, index + 1);
        }
        return parentPath;
    }

    /**
     * Reads the whole file as characters in the platform default charset, 1024 at a time. An
     * IOException is only logged, so the result holds whatever was read before it, possibly "".
     */
    public static String readFileText(File file) {
        StringBuilder sb = new StringBuilder();
        try {
            FileReader reader = new FileReader(file);
            int chunk = 1024;
            char[] buffer = new char[chunk];
            int len;
            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
                Arrays.fill(buffer, (char) 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns false for an empty path; otherwise it returns File.isFile.
     */
    public static boolean isFile2(String path) {
        boolean is = false;
        if (AppCommonUtil.isEmpty(path)) {
            return false;
        } else {
            is = new File(path).isFile();
        }
        return is;
    }

    /**
     * Returns false for an empty path; otherwise it returns File.canWrite for the path.
     */
    public static boolean canWritePath(String path) {
        boolean isCanWrite = false;
        if (AppCommonUtil.isEmpty(path)) {
            return false;
        } else {
            File file = new File(path);
            if (file.canWrite()) {
                isCanWrite = true;
            }
        }
        return isCanWrite;
    }

    /**
     * Returns the first item whose name field equals the given string, or null when nothing
     * matches.
     */
    public static FileListItem findFileItemByPath(String path, List<FileListItem> itemList) {
        if (AppCommonUtil.isEmpty(path) || itemList == null) {
            return null;
        } else {
            for (FileListItem item : itemList) {
                if (item.name.equals(path)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns false for an empty path; otherwise it returns File.exists.
     */
    public static boolean exists3(String path) {
        boolean is = false;
        if (AppCommonUtil.isEmpty(path)) {
            return false;
        } else {
            is = new File(path).exists();
        }
        return is;
    }

    /**
     * Compares MD5 digests of the two files' contents, so two different paths with identical bytes
     * count as the same file.
     */
    public static boolean isSameFile(String path1, String path2) {
        if (AppCommonUtil.isEmpty(path1) || AppCommonUtil.isEmpty(path2)) {
            return false;
        }
        String hash1 = Md5Hasher.hashFile(path1);
        String hash2 = Md5Hasher.hashFile(path2);
        return AppCommonUtil.isEqual(hash1, hash2);
    }


    /**
     * Creates the target folder if needed, then moves the file with File.renameTo under its own
     * name. This returns false whenever the platform cannot rename, for example across different
     * file systems.
     */
    private static boolean moveFileTo(File file, String dstdir) {
        File dst = new File(dstdir);
        if (!dst.exists()) {
            dst.mkdirs();
        }

        File dstfile = new File(dst, file.getName());
        String oldpath = file.getPath();
        boolean ret = file.renameTo(dstfile);

        return ret;
    }

    /**
     * Recreates the folder under dstParentDir and moves the children one by one, stopping at the
     * first failure. A partial move therefore leaves entries split between the source and the
     * target. After full success it reports contentSaved(true, newPath, oldPath) and deletes the
     * emptied source folder. It returns the result of that delete.
     */
    private static boolean moveDirectoryTo(File dir, String dstParentDir) {
        File dst = new File(dstParentDir, dir.getName());
        boolean move = true;
        if (!dst.exists()) {
            dst.mkdirs();
        }

        File[] child = dir.listFiles();
        if (child == null) {
            return false;
        }

        for (File f : child) {
            if (f.isFile()) {
                move = FileUtils2.moveFileTo(f, dst.getAbsolutePath());
            } else if (f.isDirectory()) {
                move = FileUtils2.moveDirectoryTo(f, dst.getAbsolutePath());
            }
            if (!move) {
                break;
            }
        }
        if (move) {
            AppManager.getInstance().getEventManager().dispatchContentSaved(true, dstParentDir + "/" + dir.getName(), dir.getPath());
            move = dir.delete();
        }
        return move;
    }

    /**
     * Returns true without moving anything when the source already sits in dstDir, or when a
     * folder would be moved into itself. For example, "/d/A" into "/d/A/B" does nothing. On
     * success it reports contentSaved(false, newPath, oldPath). For a folder this comes in
     * addition to the events raised inside moveDirectoryTo.
     */
    public static boolean move(String src, String dstDir) {
        File source = new File(src);
        if (!source.exists()) return false;
        String srcDir = FileUtils2.getParentDir(src);
        if (srcDir.equals(dstDir)) return true;
        if (source.isDirectory() && (dstDir.equals(src) || dstDir.startsWith(src + "/"))) return true;
        boolean ret = false;
        if (source.isDirectory()) {
            ret = FileUtils2.moveDirectoryTo(source, dstDir);
        } else if (source.isFile()) {
            ret = FileUtils2.moveFileTo(source, dstDir);
        }
        if (ret) {
            AppManager.getInstance().getEventManager().dispatchContentSaved(false, dstDir + "/" + source.getName(), src);
        }
        return ret;
    }

    /**
     * Sizes the buffer from available(), reads once, and decodes the bytes with EncodingUtils in
     * the named charset. Any exception is logged and gives "".
     */
    public static String readFileWithEncoding(File file, String encoding) {
        String encoding_content = "";
        try {
            FileInputStream is = new FileInputStream(file);
            byte[] b = new byte[is.available()];
            is.read(b);
            encoding_content = EncodingUtils.getString(b, encoding);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encoding_content;
    }


    /**
     * Returns the result of File.renameTo; it sends no content event.
     */
    public static boolean renameFile(String path, String newPath) {
        return new File(path).renameTo(new File(newPath));
    }


    /**
     * Empties the folder but keeps the folder itself. Files are reported as deleted before each
     * delete, and subfolders are removed by deleteDirectoryTree. It stops at the first failure. An
     * empty folder, a non-folder, or a folder that cannot be listed all return false.
     */
    public static boolean clearDirectoryContents(File file, boolean bRemove7Z) {
        boolean bDelete = false;
        if (file.isDirectory()) {
            File[] child = file.listFiles();
            if (child != null) {
                for (File f : child) {
                    if (f.isFile()) {
                        AppManager.getInstance().getEventManager().dispatchContentDeleted(f.getPath());
                        bDelete = f.delete();
                    } else if (f.isDirectory()) {
                        bDelete = FileUtils2.deleteDirectoryTree(f, bRemove7Z);
                    }
                    if (!bDelete) {
                        break;
                    }
                }
                return bDelete;
            }
        } else {
            return false;
        }
        return bDelete;
    }

    /**
     * Keeps everything up to and including the last dot: "a.pdf" with "txt" gives "a.txt". It
     * returns "" when either argument is empty or the name has no dot.
     */
    public static String replaceExtension(String fileName, String newExtension) {
        String newFileName = "";
        if (!AppCommonUtil.isEmpty(fileName) && !AppCommonUtil.isEmpty(newExtension)) {
            int pos = fileName.lastIndexOf(".");
            if (pos != -1) {
                newFileName = fileName.substring(0, pos + 1) + newExtension;
            }
        }
        return newFileName;
    }

    /**
     * Writes a file as one entry named basePath and recurses into folders, adding "/name" at each
     * level. An empty folder gets an entry ending in "/" so that it still appears in the archive.
     */
    private static void addFileToZip(File resFile, ZipOutputStream oos, String basePath) throws Exception {
        byte[] buf = new byte[2048];

        if (resFile.isFile()) {
            ZipEntry newEntry = new ZipEntry(basePath);
            oos.putNextEntry(newEntry);
            int len = 0;
            FileInputStream fis = new FileInputStream(resFile);
            while ((len = fis.read(buf)) != -1) {
                oos.write(buf, 0, len);
            }
            oos.closeEntry();
            fis.close();
        } else {
            File[] files = resFile.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    addFileToZip(file, oos, basePath + "/" + file.getName());
                }
            } else {
                ZipEntry newEntry = new ZipEntry(basePath + "/");
                oos.putNextEntry(newEntry);
                oos.closeEntry();
            }
        }
    }

    /**
     * Streams the file into the resolver's output stream for the URI in 4 KB chunks. Success means
     * no IOException occurred. The callback receives the flag and the URI, and streams are closed
     * in finally even on failure.
     */
    public static void copyFileToUri(File file, Uri uri, ResultCallback callback) {
        boolean success = false;
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(file);
            os = AppManager.getInstance().getContext().getContentResolver().openOutputStream(uri);
            if (os != null) {
                byte[] buffer = new byte[4096];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    os.write(buffer, 0, byteCount);
                }
            }
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (callback != null) callback.onResult(success, uri, null, null);
    }


    /**
     * Creates the target's parent folders, then copies with one FileChannel.transferTo of
     * src.length() bytes. Any exception is logged and gives false; both channels are closed by
     * try-with-resources.
     */
    public static boolean copyFile(File src, File dst) {
        dst.getParentFile().mkdirs();
        try (FileChannel ic = new FileInputStream(src).getChannel();
             FileChannel oc = new FileOutputStream(dst).getChannel()) {
            ic.transferTo(0, src.length(), oc);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Posts the dialog to the UI thread and returns at once, so the answer arrives later through
     * the callback. Replace gives onChoice(true, 0) and cancel gives onChoice(false, 2); both
     * dismiss the dialog first. The uri string is placed into the warning text.
     */
    public static void showReplaceDialog(String uri, @NonNull ReplaceCallback callback) {
       AppManager.getInstance().getMainHandler().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ConfirmDialog dialog = new ConfirmDialog(AppManager.getInstance().getActivity());
                dialog.setTitle(FmResource.getString(R.string.fm_file_exist));
                dialog.getPromptView().setVisibility(View.GONE);
                dialog.getContentView().setText(String.format(FmResource.getString(R.string.move_replace_warning), uri));
                dialog.getOkButton().setText(FmResource.getString(R.string.fx_string_replace));
                dialog.getCancelButton().setText(FmResource.getString(com.zaltero.sdk.R.string.cancel));
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.onChoice(true, 0);
                    }
                });
                dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callback.onChoice(false, 2);
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Convenience overload of copyFile that takes path strings.
     */
    public static boolean copyFilePath(String srcPath, String dstPath) {
        return FileUtils2.copyFile(new File(srcPath), new File(dstPath));
    }


    /**
     * Extracts every entry under outPutPath using a 1 MB buffer. It creates folders on demand and
     * overwrites files that already exist.
     */
    public static void unzipFile(File zipFile, String outPutPath) throws ZipException, IOException {
        int BUFF_LEN = 1024 * 1024;
        File outPutFile = new File(outPutPath);
        if (!outPutFile.exists()) {
            outPutFile.mkdirs();
        }

        ZipFile zip = new ZipFile(zipFile);

        String canonicalPath = outPutFile.getCanonicalPath();
        // Adds a trailing separator so that a sibling such as "/out2/x" is not accepted as lying
        // inside "/out".
        String canonicalPrefix = canonicalPath.endsWith(File.separator) ? canonicalPath : canonicalPath + File.separator;
        Enumeration<? extends ZipEntry> zipEntries = zip.entries();
        while (zipEntries.hasMoreElements()) {
            ZipEntry entry = zipEntries.nextElement();
            String fileName = outPutPath + File.separator + entry.getName();

            File newFile = new File(fileName);
            // Skip entries whose names walk out of the base directory
            if (!newFile.getCanonicalPath().startsWith(canonicalPrefix)) {
                continue;
            }
            if (entry.isDirectory()) {
                newFile.mkdirs();
                continue;
            }
            // Opens each entry separately; the entry and file streams are closed at the end of
            // each loop round.
            InputStream is = zip.getInputStream(entry);
            if (!newFile.exists()) {
                File parent = newFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                newFile.createNewFile();
            }

            OutputStream os = new FileOutputStream(newFile);
            int readLen;
            byte[] buffer = new byte[BUFF_LEN];
            while ((readLen = is.read(buffer)) > 0) {
                os.write(buffer, 0, readLen);
            }

            is.close();
            os.close();
        }

    }


    /**
     * A destination equal to the source path counts as done without copying. After a successful
     * copy, contentRemoved is dispatched for the destination path.
     */
    private static boolean copyFileInner(File src, String dstPath) {
        if (dstPath.equals(src.getPath())) {
            return true;
        }
        File dstFile = new File(dstPath);
        AndroidLogger.debug("copyFileInner", dstFile.getPath());
        if (FileUtils2.copyFile(src, dstFile)) {
            AppManager.getInstance().getEventManager().dispatchContentRemoved(dstPath);
            return true;
        }
        return false;
    }

    /**
     * Creates parent folders and copies in 64 KB chunks. The output is flushed and closed in
     * finally, but the input stream is left to the caller. Any exception gives false.
     */
    public static boolean writeStreamToFile(InputStream is, File file) {
        try {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream fos = new FileOutputStream(file);

            byte[] buff = new byte[64 * 1024];

            try {
                while (true) {
                    int len = is.read(buff);
                    if (len < 0) {
                        break;
                    }
                    fos.write(buff, 0, len);
                }
            } finally {
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Copies a content URI into the app root folder under a free name. It needs
     * ContentResolver.openFile, which exists from Android R on. The callback gets (success,
     * message, destPath, size). contentRemoved is dispatched for destPath afterwards whatever the
     * outcome.
     */
    @TargetApi(Build.VERSION_CODES.R)
    public static void importUriFile(Uri uri, boolean bCheck, ResultCallback callback) {
        boolean result = false;
        String errMsg = "";
        FileQueryResult fileInfo = FileUtils2.queryFileInfo(uri);
        // With bCheck set, an unsupported name ends the call before anything is written and
        // reports a formatted error.
        if (bCheck && !ModuleRegistry.isSupportedFile(fileInfo.name)) {
            errMsg = String.format(FmResource.getString(R.string.nui_open_doc_failed), fileInfo.name);
            if (callback != null) callback.onResult(false, errMsg, null, null);
            return;
        }
        long fileSize = AppCommonUtil.isEmpty(fileInfo.size) ? -1 : Long.parseLong(fileInfo.size);
        if (fileSize >= StoragePaths.getAvailableExternalBytes()) {
            errMsg = FmResource.getString(R.string.fx_file_copy_space_error);
            if (callback != null) callback.onResult(false, errMsg, null, null);
            return;
        }
        // Uses the name from the query, numbered by getUniquePath if it is already taken, e.g.
        // "a.pdf" becomes "a(1).pdf".
        String destPath = StoragePaths.getRootPath() + "/" + fileInfo.name;
        destPath = FileUtils2.getUniquePath(destPath);
        File file = new File(destPath);
        try {
            file.createNewFile();
            ParcelFileDescriptor descriptor = AppManager.getInstance().getActivity().getContentResolver().openFile(uri, "r", null);
            FileInputStream inputStream = new FileInputStream(descriptor.getFileDescriptor());
            FileOutputStream outputStream = new FileOutputStream(file);
            if (fileSize < 0) fileSize = inputStream.getChannel().size();
            inputStream.getChannel().transferTo(0, fileSize, outputStream.getChannel());
            result = true;
        } catch (Exception e) {
            errMsg = e.getMessage();
        }
        if (callback != null) callback.onResult(result, errMsg, destPath, fileSize);
      AppManager.getInstance().getEventManager().dispatchContentRemoved(destPath);
    }

    /**
     * Places every entry under a folder named after the zip's base name. For "/d/out.zip" with
     * "a.pdf", the entry is "out/a.pdf". Null or empty input produces just the entry "out/". Any
     * exception gives false, and the stream is closed in every case.
     */
    public static boolean zipFiles(File[] files, String dstPath) {
        ZipOutputStream oos = null;
        try {
            String baseName = FileUtils2.getFileNameWithoutExtension(dstPath);
            File zipFile = new File(dstPath);
            oos = new ZipOutputStream(new FileOutputStream(zipFile));
            if (files == null || files.length == 0) {
                oos.putNextEntry(new ZipEntry(baseName + "/"));
                oos.closeEntry();
            } else {
                for (File file : files) {
                    FileUtils2.addFileToZip(file, oos, baseName + "/" + file.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (oos != null) oos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Inserts a row into the Downloads collection with the request's name and MIME type. Its
     * relative path is the app's Downloads subfolder plus subDir, which is appended as is and so
     * needs its own leading slash. The file's bytes are then streamed into the new row. It returns
     * the row URI, or null when the insert or the copy throws.
     */
    @TargetApi(Build.VERSION_CODES.R)
    public static Uri saveToDownloads(Context context, SaveRequest request) {
        FileInputStream is = null;
        OutputStream os = null;
        Uri insertUri = null;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, request.fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, AppFileUtil.getMimeType(request.filePath));
            contentValues.put(MediaStore.Downloads.TITLE, request.fileName);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/Zaltero" + request.subDir);
            ContentResolver resolver = context.getContentResolver();
            Uri contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            // A stale file with the same name makes the insert fail, so remove it first
            try {
                deleteFromDownloads(request.fileName);
                insertUri = resolver.insert(contentUri, contentValues);
            } catch (SQLiteConstraintException e) {
                try {
                    deleteFromDownloads(request.fileName);
                    insertUri = resolver.insert(contentUri, contentValues);
                } catch (SQLiteConstraintException ex) {
                    ex.printStackTrace();
                }
            }
            if (insertUri == null) {
                return null;
            }
            is = new FileInputStream(new File(request.filePath));
            if (insertUri != null) {
                os = resolver.openOutputStream(insertUri);
            }
            if (os != null) {
                byte[] buffer = new byte[4096];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    os.write(buffer, 0, byteCount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return insertUri;
    }

    /**
     * Creates dstPathParent/dirName with a single mkdir, so the parent must already exist. It
     * copies files and recurses into subfolders, stopping at the first failure. A source that
     * cannot be listed or is empty gives true. bRun is only passed down unchanged.
     */
    private static boolean copyDirectoryRecursive(String src, String dstPathParent, String dirName, boolean bRun) {
        boolean copy = true;
        File dir = new File(src);
        if (!dir.exists()) {
            return false;
        }
        File[] child = dir.listFiles();
        String dstPath = dstPathParent + File.separator + dirName;
        File dstdir = new File(dstPath);
        dstdir.mkdir();
        if (child == null) {
            return true;
        }
        if (child.length != 0) {
            copy = false;
            for (File f : child) {
                if (f.isFile()) {
                    copy = FileUtils2.copyFileInner(f, dstdir.getPath() + File.separator + f.getName());
                } else if (f.isDirectory()) {
                    copy = FileUtils2.copyDirectoryRecursive(f.getPath(), dstPath, f.getName(), bRun);
                }
                if (!copy) {
                    break;
                }
            }
        }
        // Dispatched for the target folder whether or not the copy succeeded.
        AppManager.getInstance().getEventManager().dispatchContentRemoved(dstPath);
        return copy;
    }

    /**
     * Splits destPath into its parent and its last name so that the copy lands exactly at
     * destPath.
     */
    public static boolean copyDirectory(File srcDir, String destPath) {
        File dest_file = new File(destPath);
        return FileUtils2.copyDirectoryRecursive(srcDir.getPath(), dest_file.getParent(), dest_file.getName(), true);
    }

    /**
     * Copies into dstDir under a "_copy" name. A file keeps its extension, so "/d/a.pdf" becomes
     * "/d/a_copy.pdf". A folder gets the suffix on its whole name, so "/d/F" becomes "/d/F_copy".
     * Both are numbered further if the name is taken.
     */
    public static boolean duplicateFile(String src, String dstDir) {
        File srcFile = new File(src);
        if (!srcFile.exists()) return false;
        String dstPath = dstDir + "/" + FileUtils2.getFileName(src);
        if (srcFile.isFile()) {
            dstPath = FileUtils2.getUniquePathWithSuffix(dstPath, "_copy");
        } else {
            dstPath = FileUtils2.appendUniqueSuffix(dstPath, "_copy");
        }
        if (srcFile.isFile()) {
            return FileUtils2.copyFileInner(srcFile, dstPath);
        } else if (srcFile.isDirectory()) {
            return FileUtils2.copyDirectory(srcFile, dstPath);
        }
        return false;
    }

    /**
     * Works under StoragePaths.getCacheDir2()/path and uses only the last name element of
     * fileName. An existing file is returned as is, unless override deletes it and creates it
     * again empty. Returns null if creation fails.
     */
    public static String createFileInCache(String path, String fileName, boolean override) {
        File cacheRootDir = StoragePaths.getCacheDir2();
        File dstDir = new File(cacheRootDir, path);
        dstDir.mkdirs();
        File newFile = new File(dstDir, FileUtils2.getFileName(fileName));
        if (newFile.exists()) {
            if (override) {
                newFile.delete();
            } else {
                return newFile.getPath();
            }
        }
        boolean result;
        String ret = null;
        try {
            result = newFile.createNewFile();
            if (result) {
                ret = newFile.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * mkdirs returns false when the folder already exists, so an existing folder shows the failure
     * toast. Only a new folder triggers the success toast and the content event.
     */
    public static boolean createDirectory(File dir) {
        if(dir == null){
            return false;
        }

        if (dir.mkdirs()) {
            AppManager.getInstance().getStatistics();
            ToastUtil.show(R.string.cloud_createsuccess);
            AppManager.getInstance().getEventManager().dispatchContentRemoved(dir.getPath());
            return true;
        } else {
            AppManager.getInstance().getStatistics();
            ToastUtil.show(R.string.cloud_createfailed);
            return false;
        }
    }

    /**
     * Deletes a file or a whole folder tree and dispatches contentDeleted afterwards, whether or
     * not the delete worked.
     */
    public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
        } else {
            FileUtils2.deleteDirectory(file);
        }

        AppManager.getInstance().getEventManager().dispatchContentDeleted(file.getPath());
    }

    /**
     * Returns false for a missing path. contentDeleted is dispatched only when the delete reports
     * success.
     */
    public static boolean deletePath(String path) {
        boolean result = true;
        File file = new File(path);
        if(!file.exists()){
            return false;
        }

        if(file.isDirectory()) {
            result = FileUtils2.deleteDirectory(file);
        } else if (file.isFile()) {
            result = file.delete();
        }

        if (result) {
            AppManager.getInstance().getEventManager().dispatchContentDeleted(file.getPath());
        }

        return result;
    }

    /**
     * Deletes without any event; for a folder this works only if it is empty.
     */
    public static boolean deleteFileOnly(String path) {
        File file = new File(path);
        return file.delete();
    }

    /**
     * Deletes depth first and stops at the first child that fails. It still tries to delete the
     * folder itself, which fails if anything remains. Returns the result of that last delete and
     * dispatches no events.
     */
    public static boolean deleteDirectory(File file) {
        boolean delete = false;

        if (!file.isDirectory()) {
            return delete;
        }
        File[] child = file.listFiles();
        if (child != null) {
            for (File f : child) {
                if (f.isFile()) {
                    delete = f.delete();
                } else if (f.isDirectory()) {
                    delete = FileUtils2.deleteDirectory(f);
                }
                if (!delete) {
                    break;
                }
            }
        }
        delete = file.delete();

        return delete;
    }


    /**
     * Like deleteDirectory, but dispatches contentDeleted for each file before deleting it.
     * bRemove7Z is only passed down unchanged.
     */
    public static boolean deleteDirectoryTree(File dir, boolean bRemove7Z) {
        boolean delete = false;

        if (!dir.isDirectory()) return delete;

        File[] child = dir.listFiles();
        if (child != null) {
            for (File f : child) {
                if (f.isFile()) {
                    AppManager.getInstance().getEventManager().dispatchContentDeleted(f.getPath());
                    delete = f.delete();
                } else if (f.isDirectory()) {
                    delete = FileUtils2.deleteDirectoryTree(f, bRemove7Z);
                }
                if (!delete)
                    break;
            }
        }
        return dir.delete();
    }

    /**
     * Removes a regular file with this name directly through the File API from the app's folder in
     * the public Downloads folder. If the folder or the file is absent, nothing happens.
     */
    static void deleteFromDownloads(String fileName) {
        File publicDownloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (publicDownloads.exists()) {
            String zalteroPath = publicDownloads.getAbsolutePath() + "/Zaltero";
            File zalteroDir = new File(zalteroPath);
            if (zalteroDir.exists() && zalteroDir.isDirectory()) {
                String targetFilePath = zalteroPath + "/" + fileName;
                File targetFile = new File(targetFilePath);
                if (targetFile.exists() && targetFile.isFile()) {
                    targetFile.delete();
                }
            }

        }
    }

    /**
     * Units are tested from "GB" down to "B" because every unit ends in "B", so testing "B" first
     * would cut "1.5KB" at the wrong place. "1.5KB" gives 1.5 * 1024 = 1536. An unknown suffix
     * gives 0, and a non-numeric number part makes Float.parseFloat throw.
     */
    public static long parseFileSize(String fileSizeStr) {
        if (AppCommonUtil.isEmpty(fileSizeStr)) {
            return 0;
        }
        String[] fileSizeUnit = new String[]{"B", "KB", "MB", "GB"};
        for (int j = 3; j >= 0; --j) {
            if (fileSizeStr.endsWith(fileSizeUnit[j])) {
                float fileSize = Float.parseFloat(fileSizeStr.substring(0, fileSizeStr.length() - fileSizeUnit[j].length()));
                int k = 0;
                while (k < j) {
                    fileSize *= 1024;
                    ++k;
                }
                return (long) fileSize;
            }
        }
        return 0;
    }


    /**
     * Divides by 1024 at most twice, so megabytes is the largest unit, and rounds to two decimals
     * half up. 500 gives "500.0B", 1536 gives "1.5K", and 5 GiB gives "5120.0M".
     */
    public static String formatFileSize(long size) {
        float fi = size;
        char[] units = new char[]{'B', 'K', 'M'};
        for (int i = 0; i < 3; ++i) {
            if (fi >= 1024 && i != 2) {
                fi /= 1024;
                continue;
            }
            BigDecimal b = new BigDecimal((double) fi);
            return String.valueOf(b.setScale(2, RoundingMode.HALF_UP).floatValue()) + units[i];
        }
        return "";
    }

    /**
     * Picks B, KB, MB or GB by range and rounds to two decimals through Math.round(x * 100) / 100.
     * 1023 gives "1023B" and 1536 gives "1.5KB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return Long.toString((size)) + "B";
        } else if (size < 1024 * 1024) {
            float result = (float) (Math.round(size / 1024f * 100)) / 100f;
            return Float.toString(result) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            float result = (float) (Math.round(size / (1024 * 1024f) * 100)) / 100f;
            return Float.toString(result) + "MB";
        } else {
            float result = (float) (Math.round(size / (1024 * 1024 * 1024f) * 100)) / 100f;
            return Float.toString(result) + "GB";
        }
    }

    /**
     * Reads the creation time through java.nio.file, which needs Android O or later. Any failure
     * is logged and gives 0.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    public static long getCreationTime(File file) {
        try {
            Path sub = Paths.get(file.getAbsolutePath());
            BasicFileAttributes attrs = Files.readAttributes(sub, BasicFileAttributes.class);
            FileTime creationTime = attrs.creationTime();
            return creationTime.toMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Tries "name(1).ext", "name(2).ext" and so on until the candidate is not in pathList. The
     * folder part of path is dropped from every numbered candidate. For ["a.pdf", "a(1).pdf"] and
     * "a.pdf" the result is "a(2).pdf". It tries at most 99 rounds and then returns the last
     * candidate even if that is still listed.
     */
    public static String makeUniqueNameInList(String path, List<String> pathList) {
        String newPath = path;
        int index = 0;
        for (int i = 100; i > 1; i--) {
            boolean found = false;
            Iterator<String> iterator = pathList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(newPath)) {
                    index++;
                    newPath = FileUtils2.getFileNameWithoutExtension(path) + "(" + index + ")" + FileUtils2.getExtensionWithDot(path);
                    found = true;
                    break;
                }
            }
            if (!found) {
                return newPath;
            }
        }
        return newPath;
    }

    /**
     * Loads the whole file into memory and encodes it with Base64.DEFAULT, which wraps the output
     * across lines. An IOException gives "" or whatever was encoded before it.
     */
    public static String readFileBase64(File file) {
        StringBuilder sb = new StringBuilder();
        try {
            FileInputStream fis = new FileInputStream(file);
            int chunk = 1024 * 4;
            byte[] buffer = new byte[chunk];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len;
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            String strBase64 = new String(Base64.encode(bos.toByteArray(), Base64.DEFAULT));
            sb.append(strBase64);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Numbers the name with no postfix and does not collect the skipped paths.
     */
    public static String getUniquePath(String pathName) {
        return FileUtils2.makeUniquePath(pathName, "", null);
    }

    /**
     * Appends suffix before the extension once, then numbers, e.g. "a.pdf" with "_copy" gives
     * "a_copy.pdf" or "a_copy(1).pdf".
     */
    public static String getUniquePathWithSuffix(String pathName, String suffix) {
        return FileUtils2.makeUniquePath(pathName, suffix, null);
    }

    /**
     * showReplaceDialog answers (true, 0) for replace and (false, 2) for cancel.
     */
    public interface ReplaceCallback {
        void onChoice(boolean yes, int policy);
    }

    /**
     * Input for saveToDownloads: fileName is the displayed name, filePath is the source file, and
     * subDir is appended to the app's Downloads folder.
     */
    public static class SaveRequest {
        public String fileName;
        public String filePath;
        public String subDir;
    }

    /**
     * name starts as "" and size stays null until queryFileInfo reads a row.
     */
    public static class FileQueryResult {
        public String name;
        public String size;

        public FileQueryResult() {
            this.name = "";
        }
    }
}
