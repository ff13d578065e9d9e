package app.document;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.zaltero.uiextensions.pdfreader.config.AppBuildConfig;
import com.zaltero.uiextensions.utils.AppUtil;
import com.fx.app.AppManager;
import com.fx.app.settings.SettingsStore;
import com.fx.data.BaseFileWriter;

import app.util.AppCommonUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DocumentTreeUtil {
 public static class DocumentFileWriter extends BaseFileWriter {
  // Output stream
  OutputStream stream;
  // Bytes written so far
  int size;
  // DocumentFile:
  public DocumentFile documentFile;
  // Constructor
  public DocumentFileWriter(String pathOrUri) {
   try {
    // If of form 'content://...' then use DocumentFile:
    if (isTreeUri(pathOrUri)) {
     documentFile = toDocumentFile(pathOrUri);
    }
    // If the document is null or can't write, try to resolve path to SD card
    // parent:
    if (documentFile == null || !documentFile.canWrite()) {
     documentFile = getDocumentFile(pathOrUri);
    }
   } catch (Exception e) {
    e.printStackTrace();
   }
  }

  @Override
  public boolean flush() {
   try {
    if (stream != null) {
     stream.flush();
    }
   } catch (Exception e) {
    e.printStackTrace();
   }
   return true;
  }

  @Override
  public int getSize() {
   return size;
  }

  @Override
  public void release() {
   try {
    if (stream != null) {
     stream.close();
    }
   } catch (Exception e) {
    e.printStackTrace();
   }
  }

  @Override
  public boolean writeBlock(byte[] buffer, int offset, long size) {
   try {
    // The stream is opened on the first write
    if (stream == null) {
     stream = AppManager.getInstance().getContext().getContentResolver().openOutputStream(documentFile.getUri());
    }
    stream.write(buffer, 0, (int) size);
    this.size += size;
    return true;
   } catch (Exception e) {
    e.printStackTrace();
   }
   return false;
  }
 }

 /*
  * Augment the list of Document trees read from Settings.
  */
 public static void addDocumentTree(String treeUri) {
  // Load and check:
  ArrayList<String> documentTrees = loadDocumentTrees();
  for (int i = 0; i < documentTrees.size(); i++) {
   if (AppUtil.isEqual(treeUri, documentTrees.get(i))) {
    // Already there!
    return;
   }
  }
  // Add and store:
  documentTrees.add(treeUri);
  saveDocumentTrees(documentTrees);
 }

 /*
  * Decode URL escapes e.g. '%20'.
  */
 static String decodeUri(String uri) {
  String decoded = uri;
  try {
   decoded = Uri.decode(uri);
  } catch (Exception e) {
   // Ignored.
  }
  return decoded;
 }

 /*
  * Determine whether the file or folder associated with the given path can be
  * written, either standard file or Storage Access Framework (SAF) based.
  */
 public static boolean canWritePath(String path) {
  if (AppBuildConfig.SDK_VERSION < 19) {
   return true;
  }
  if (DocumentTreeUtil.isTreeUri(path)) {
   try {
    Uri uri = Uri.parse(path);
    Context context = AppManager.getInstance().getContext();
    DocumentFile file = DocumentFile.fromSingleUri(context, uri);
    boolean b = file.canWrite();
    if (!b) {
     file = DocumentTreeUtil.getDocumentFile(path);
     b = (file == null ? false : file.canWrite());
    }
    return b;
   } catch (Exception e) {
    // Not writable.
   }
  } else {
   try {
    File file = new File(path);
    boolean b = file.canWrite();
    if (!b) {
     DocumentFile dFile = DocumentTreeUtil.getDocumentFile(path);
     b = (dFile == null ? false : dFile.canWrite());
    }
    return b;
   } catch (Exception e) {
    // Not writable.
   }
  }
  return false;
 }

 public static DocumentFile toDocumentFile(String path) {
  try {
   Uri uri = Uri.parse(path);
   Context context = AppManager.getInstance().getContext();
   return DocumentFile.fromSingleUri(context, uri);
  } catch (Exception e) {
   e.printStackTrace();
  }
  return null;
 }

 /*
  * Helper for getDocumentFile: looks up the path components in the stored
  * Document trees.
  */
 static DocumentFile findDocumentFile(String[] pathComponents) {
  ArrayList<String> documentTrees = loadDocumentTrees();
  for (int i = 0; i < documentTrees.size(); i++) {
   String treeUri = documentTrees.get(i);
   Uri uri = Uri.parse(treeUri);
   if (uri == null) {
    return null;
   }
   DocumentFile treeFile = null;
   String[] treeUriComponents = splitDocumentPath(treeUri);
   if (treeUriComponents != null && treeUriComponents.length < pathComponents.length) {
    // Try:
    DocumentFile docFile = null;
    Context context = AppManager.getInstance().getContext();
    treeFile = DocumentFile.fromTreeUri(context, uri);
    for (int j = 0; j < pathComponents.length; j++) {
     if (j < treeUriComponents.length) {
      if (AppCommonUtil.isEqual(treeUriComponents[j], pathComponents[j])) {
       continue;
      }
      if (AppCommonUtil.isEqual(Uri.decode(treeUriComponents[j]), Uri.decode(pathComponents[j]))) {
       continue;
      }
      // Otherwise the path is not inside this tree:
      break;
     }
     // Try to find this component:
     docFile = treeFile.findFile(pathComponents[j]);
     if (docFile == null) {
      docFile = treeFile.findFile(Uri.decode(pathComponents[j]));
      if (docFile == null) {
       break;
      }
     }
     if (j == pathComponents.length - 1) {
      // Found leaf!
      treeFile = docFile;
     } else {
      // Check next:
      treeFile = docFile;
     }
    }
    if (docFile != null) {
     return treeFile;
    }
   }
  }
  return null;
 }

 /*
  * Find volume containing path (if any).
  */
 static String findExternalRootOf(String path) {
  try {
   String[] externalRoots = getExternalRoots();
   for (int i = 0; i < externalRoots.length; i++) {
    if (path.startsWith(externalRoots[i])) {
     return externalRoots[i];
    }
   }
  } catch (Exception e) {
   // Ignored.
  }
  return null;
 }

 @TargetApi(19)
 static String[] getExternalRoots() {
  // Returns the root paths of the secondary storage volumes
  try {
   List<String> paths = new ArrayList<String>();
   Context context = AppManager.getInstance().getContext();
   File[] externalRoots = context.getExternalFilesDirs("external");
   for (File file : externalRoots) {
    if (file == null || file.equals(context.getExternalFilesDir("external"))) {
     continue;
    }
    int index = file.getAbsolutePath().lastIndexOf("/Android/data");
    if (index >= 0) {
     String path = file.getAbsolutePath().substring(0, index);
     try {
      path = new File(path).getCanonicalPath();
     } catch (IOException e) {
      // Keep non-canonical path.
     }
     paths.add(path);
    }
   }
   return paths.toArray(new String[paths.size()]);
  } catch (Exception e) {
   return null;
  }
 }

 // //////////////////////////////////////////////////////////////////////////
 // Returns the file name of a file path or Document (SAF) URI.
 public static String toFilePath(String pathOrUri) {
  try {
   if (isTreeUri(pathOrUri)) {
    String name = decodeUri(pathOrUri);
    return FileUtils2.getFileName(name.replace(":", "/"));
   }
   return FileUtils2.getFileName(pathOrUri);
  } catch (Exception e) {
   e.printStackTrace();
  }
  return null;
 }

 // //////////////////////////////////////////////////////////////////////////
 //
 // Settings management --
 static ArrayList<String> loadDocumentTrees() {
  ArrayList<String> documentTrees = new ArrayList<String>();
  String string = AppManager.getInstance().getPreferences().getString(SettingsStore.PREFS_NAME, "EXT_SD_DOCUMENT_TREES", null);
  if (AppUtil.isEmpty(string)) {
   return documentTrees;
  }
  String[] splits = string.split("////");
  if (splits == null || splits.length == 0) {
   return documentTrees;
  }
  for (int i = 0; i < splits.length; i++) {
   documentTrees.add(splits[i]);
  }
  return documentTrees;
 }

 /*
  * Convert document path (using the App-directory-parent to the external SD
  * card) to Document (SAF) File. May return null if not available (e.g. no SD
  * card inserted, or not yet in Document trees).
  */
 public static DocumentFile getDocumentFile(String pathOrUri) {
  try {
   if (isTreeUri(pathOrUri)) {
    return findDocumentFile(splitDocumentPath(pathOrUri));
   }
   // Determine the external SD card base path.
   String externalRoot = findExternalRootOf(pathOrUri);
   if (externalRoot == null) {
    return null;
   }
   try {
    pathOrUri = pathOrUri.substring(externalRoot.length() + 1);
   } catch (Exception e) {
    return null;
   }
   try {
    return findDocumentFile(pathOrUri.split("\\/"));
   } catch (Exception e) {
    e.printStackTrace();
    return null;
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
  return null;
 }

 public static boolean isAccessiblePath(String path) {
  /*
   * Return true if the path is potentially accessible by the StorageAccess
   * Framework i.e. a valid directory on the SD card
   */
  // Just return [false] if < APIv19.
  if (AppBuildConfig.SDK_VERSION < 19) {
   return false;
  }
  if (AppUtil.isEmpty(path)) {
   return false;
  } else if (isTreeUri(path)) {
   return true;
  }
  String root = findExternalRootOf(path);
  return (AppUtil.isEmpty(root) == false);
 }

 public static boolean isTreeUri(String pathOrUri) {
  // Just return [false] if < APIv19.
  if (AppBuildConfig.SDK_VERSION < 19) {
   return false;
  }
  if (AppUtil.isEmpty(pathOrUri)) {
   return false;
  } else if (pathOrUri.startsWith(StoragePaths.externalStorageAuthority)) {
   return true;
  }
  return false;
 }

 public static String resolveRealPath(String uri) {
  try {
   String filePath = null;
   String volumeName = getVolumeName(uri);
   int startIndex = 0;
   String[] components = splitDocumentPath(uri);
   List<String> dirs = new ArrayList<String>();
   for (int i = 0; i < components.length; i++) {
    dirs.add(Uri.decode(components[i]));
   }
   if (volumeName.endsWith("/primary")) {
    filePath = StoragePaths.getExternalStoragePath();
    for (int i = startIndex; i < dirs.size(); i++) {
     filePath += "/" + dirs.get(i);
    }
    File file = new File(filePath);
    if (file.exists()) {
     return filePath;
    }
    return null;
   } else {
    String[] paths = getExternalRoots();
    if (paths.length > 0) {
     for (int index = 0; index < paths.length; index++) {
      String path = paths[index];
      String fileName = path.substring(path.lastIndexOf("/") + 1);
      if (volumeName.endsWith(fileName)) {
       filePath = paths[index];
       for (int i = startIndex; i < dirs.size(); i++) {
        filePath += "/" + dirs.get(i);
       }
       File file = new File(filePath);
       if (file.exists()) {
        return filePath;
       }
      }
     }
    }
   }
  } catch (Exception e) {
   // File path cannot be verified
  }
  return null; // Path cannot be verified as existing
 }

 /*
  * Pull out volume component.
  */
 static String getVolumeName(String pathOrUri) {
  try {
   return pathOrUri.substring(0, pathOrUri.indexOf(""));
  } catch (Exception e) {
   // Ignored.
  }
  return null;
 }

 static void saveDocumentTrees(ArrayList<String> documentTrees) {
  String join = "";
  for (int i = 0; i < documentTrees.size(); i++) {
   join += documentTrees.get(i);
   if (i < documentTrees.size() - 1) {
    join += "////";
   }
  }
  AppManager.getInstance().getPreferences().putString(SettingsStore.PREFS_NAME, "EXT_SD_DOCUMENT_TREES", join);
 }

 /*
  * Ignore URI prefix and split at path separators.
  */
 static String[] splitDocumentPath(String uri) {
  try {
   uri = uri.substring(uri.indexOf("") + 3);
  } catch (Exception e) {
   // Ignored.
   return null;
  }
  uri = uri.replaceAll("", "/");
  return uri.split("\\/");
 }
}
