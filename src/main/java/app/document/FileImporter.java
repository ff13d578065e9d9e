/*
 * Turns the data URI of a view intent into a local file path, copying content into the app cache
 * directory when it is not already a readable file. resolveIntentFile picks a name by querying the
 * content provider, then copies through a file descriptor, or through an input stream if that
 * fails, both via helpers that write to cacheFileFor(name). copyFileToCache and
 * copyDocumentToCache copy a plain path or a document URI into the same cache directory. Every
 * copy replaces any earlier file of the same name, and each method returns null on failure instead
 * of throwing.
 */
package app.document;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.documentfile.provider.DocumentFile;

import com.zaltero.uiextensions.utils.AppDmUtil;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.data.FmResult;

import app.share2.SystemUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileImporter {
 // ////////////////////////////////////////////////////
 private static String copyFromDescriptor(Context context, FileDescriptor fd, String name) {
  File outputFile = cacheFileFor(name);
  if (outputFile == null) {
   return null;
  }
  try {
   // An earlier copy with the same name is removed so the result holds only this content.
   if (outputFile.exists()) {
    outputFile.delete();
   }
   outputFile.createNewFile();
   FileInputStream fis = new FileInputStream(fd);
   FileOutputStream fos = new FileOutputStream(outputFile);
   byte[] buf = new byte[8 * 1024];
   int len = 0;
   // Stops at end of stream (read returns -1), and also on a zero-length read.
   while ((len = fis.read(buf)) > 0) {
    fos.write(buf, 0, len);
   }
   fis.close();
   fos.flush();
   fos.close();
   return outputFile.getAbsolutePath();
  } catch (IOException e) {
   e.printStackTrace();
   return null;
  }
 }

 // ////////////////////////////////////////////////////
 private static String copyFromStream(Context context, InputStream is, String name) {
  File outputFile = cacheFileFor(name);
  if (outputFile == null) {
   return null;
  }
  try {
   if (outputFile.exists()) {
    outputFile.delete();
   }
   outputFile.createNewFile();
   FileOutputStream fos = new FileOutputStream(outputFile);
   byte[] buf = new byte[8 * 1024];
   int len = 0;
   while ((len = is.read(buf)) > 0) {
    fos.write(buf, 0, len);
   }
   is.close();
   fos.flush();
   fos.close();
   return outputFile.getAbsolutePath();
  } catch (IOException e) {
   e.printStackTrace();
   return null;
  }
 }

 // ////////////////////////////////////////////////////
 /**
  * Copies a file into the cache directory and returns the path of the copy.
  */
 public static String copyFileToCache(String fullPath) {
  // The target is named with FileUtils2.getFileName of the source, so two sources with the same
  // name share one cache file and the later copy wins.
  String targetFile = StoragePaths.getCachePath() + "/" + FileUtils2.getFileName(fullPath);
  File outputFile = new File(targetFile);
  InputStream is;
  OutputStream os;
  try {
   if (outputFile.exists()) {
    outputFile.delete();
   }
   outputFile.createNewFile();
   is = new FileInputStream(fullPath);
   os = new FileOutputStream(outputFile);
   byte[] buf = new byte[8 * 1024];
   int len = 0;
   while ((len = is.read(buf)) > 0) {
    os.write(buf, 0, len);
   }
   is.close();
   os.flush();
   os.close();
   return outputFile.getAbsolutePath();
  } catch (Exception e) {
   e.printStackTrace();
  }
  return null;
 }

 // ///////////////////////////////////////////////
 /**
  * Copies a document (SAF) into the cache directory and returns the path of the
  * copy.
  */
 public static String copyDocumentToCache(String uri) {
  String targetFile = StoragePaths.getCachePath() + "/" + FileUtils2.getFileName(uri);
  File outputFile = new File(targetFile);
  InputStream is;
  OutputStream os;
  try {
   if (outputFile.exists()) {
    outputFile.delete();
   }
   outputFile.createNewFile();
   // First treats the URI as a single document; if that gives nothing readable, getDocumentFile
   // searches the stored document trees. If both fail, openFile.getUri() throws, the catch runs
   // and null is returned.
   DocumentFile openFile = DocumentTreeUtil.toDocumentFile(uri);
   if (openFile == null || !openFile.canRead()) {
    openFile = DocumentTreeUtil.getDocumentFile(uri);
   }
   is = AppManager.getInstance().getContext().getContentResolver().openInputStream(openFile.getUri());
   os = new FileOutputStream(outputFile);
   byte[] buf = new byte[8 * 1024];
   int len = 0;
   while ((len = is.read(buf)) > 0) {
    os.write(buf, 0, len);
   }
   is.close();
   os.flush();
   os.close();
   return outputFile.getAbsolutePath();
  } catch (Exception e) {
   e.printStackTrace();
  }
  return null;
 }

 // ////////////////////////////////////////////////////
 static File cacheFileFor(String name) {
  // Only joins the cache path and the name; it creates no directories and no file.
  String targetFile = StoragePaths.getCachePath() + "/" + name;
  File file = new File(targetFile);
  return file;
 }

 public static String resolveIntentFile(Context context, Intent intent, FmResult result) {
  String filePath = null;
  // Resolve the data of view intents to a local file:
  if (SystemUtils.isViewAction(intent.getAction())) {
   Uri uri = intent.getData();
   if (uri != null) {
    // A file URI is used as it stands, with no copy.
    if (uri.getScheme().equals("file")) {
     filePath = uri.getPath();
    } else {
     try {
      String scheme = uri.toString();
      // The URI string is kept in result.mResult only when DocumentTreeUtil sees it as a tree URI
      // or as a path under an external root.
      if (DocumentTreeUtil.isAccessiblePath(scheme)) {
       result.mResult = scheme;
      }
     } catch (Exception e) {
      e.printStackTrace();
     }
     ContentResolver resolver = context.getContentResolver();
     String queryName = null;
     try {
      // Columns are tried in order. A non-empty _data value naming an existing file is returned
      // directly with no copy; a non-empty _display_name stops the loop and becomes the name;
      // otherwise the last value read (possibly null) is used.
      String queryColumn[][] = {{"_data"}, {"_display_name"}, {"filename"}};
      for (int i = 0; i < queryColumn.length; i++) {
       try {
        Cursor cursor = resolver.query(uri, queryColumn[i], null, null, null);
        if (cursor != null) {
         cursor.moveToFirst();
         int colIdx = cursor.getColumnIndex(queryColumn[i][0]);
         if (colIdx >= 0) {
          // Read the column value.
          queryName = cursor.getString(colIdx);
          cursor.close();
          if (i == 0 && !AppUtil.isEmpty(queryName) && new File(queryName).exists()) {
           return queryName;
          }
          if (i == 1 && !AppUtil.isEmpty(queryName)) {
           break;
          }
         }
         cursor.close();
        }
       } catch (Exception e) {
        // A failed query for one column moves on to the next column.
        continue;
       }
      }
      if (queryName == null) {
       // With no name from the provider, a random UUID plus ".pdf" names the cache copy.
       queryName = AppDmUtil.randomUUID(null) + ".pdf";
      }
      // Keep only the last path segment so the copy stays in the cache directory:
      queryName = new File(queryName).getName();
     } catch (Exception e) {
      e.printStackTrace();
      return intent.getStringExtra("filePath");
     }
     try {
      // Try the file descriptor first:
      ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "");
      // Any exception here, including a null descriptor, falls back to copying through
      // openInputStream.
      filePath = copyFromDescriptor(context, pfd.getFileDescriptor(), queryName);
     } catch (Exception e) {
      try {
       InputStream is = resolver.openInputStream(uri);
       filePath = copyFromStream(context, is, queryName);
      } catch (Exception e2) {
       e2.printStackTrace();
      }
     }
    }
   }
  }
  // When nothing was copied or the intent is not a view action, the "filePath" extra is the
  // answer, which may itself be null.
  if (filePath == null) {
   filePath = intent.getStringExtra("filePath");
  }
  return filePath;
 }
}
