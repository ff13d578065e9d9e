/*
 * Gathers the app's storage locations in one place: cache, internal files, an app folder under
 * external files, a shared Download subfolder, and sync files. Most getters read the context from
 * AppManager on every call, so AppManager must be set up first. Cache file names come from
 * getOrCreateCacheDir plus a counter and a UUID, and clearCache removes that folder.
 * getStorageVolumes lists mounted volumes through reflective StorageManager calls, falling back to
 * the primary external directory plus mount points read from /proc/mounts.
 */
package app.document;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.zaltero.uiextensions.utils.AppDmUtil;
import com.fx.app.AppManager;
import com.fx.util.log.AndroidLogger;

import app.util.AppCommonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

public class StoragePaths {
	/**
	 * Subfolder of the cache directory shared by getOrCreateCacheDir, newCacheFilePath and
	 * clearCache.
	 */
	static String cacheFolderName = "FFCACHE";
	/**
	 * Process-wide prefix that restarts at zero with each new process; the UUID after it keeps
	 * names apart across runs.
	 */
	static int counter = 0;

	static {
		new HashMap<>(5);
	}

	public static String newCacheFilePath() {
		// Example: the first call gives "<cache>/FFCACHE/0_<uuid>" and the next
		// "<cache>/FFCACHE/1_<uuid>"; the folder is created but the file is not.
		String ret = getOrCreateCacheDir() + "/" + counter + "_" + AppDmUtil.randomUUID("");
		counter ++;
		return ret;
	}
	
	public static void clearCache() {
		try {
			String cacheName = getOrCreateCacheDir();
			// Deletes the whole FFCACHE folder; files written directly in getCachePath, such as
			// FileImporter's copies, are left alone.
			FileUtils2.deleteDirectory(new File(cacheName));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void enableHttpCache() {
		try {
			File httpCacheDir = new File(getFilesPath(), "http");
	        // 10 × 1024 × 1024 = 10,485,760 bytes.
	        long httpCacheSize = 10 * 1024 * 1024; // 10 MiB
	    	// HttpResponseCache is looked up by name at run time, so on any failure the message is
	    	// logged and no cache is installed.
	    	Class.forName("android.net.http.HttpResponseCache")
	    		.getMethod("install", File.class, long.class)
	    		.invoke(null, httpCacheDir, httpCacheSize);
		} catch (Exception httpResponseCacheNotAvailable) {
			AndroidLogger.error("", httpResponseCacheNotAvailable.getMessage());
		}
	}

	public static String getCachePath() {
		return AppManager.getInstance().getContext().getCacheDir().getAbsolutePath();
	}
	
	/**
	 * Same directory as getCachePath, as a File instead of a string.
	 */
	public static File getCacheDir2() {
		return AppManager.getInstance().getContext().getCacheDir();
	}

	public static String getFilesPath() {
		return AppManager.getInstance().getContext().getFilesDir().getAbsolutePath();
	}

	public static String getZalteroPath() {
		// Needs a current activity from AppManager, unlike the other getters that use getContext.
		return AppManager.getInstance().getActivity().getApplicationContext().getExternalFilesDir("").getPath() + File.separator + "Zaltero";
	}

	public static String getOrCreateCacheDir() {
		String path = getCachePath() + "/" + cacheFolderName;
		File file = new File(path);
		if (!file.exists()) {
			// The mkdirs result is not checked; the path is returned either way.
			file.mkdirs();
		}
		return path;
	}

	public static String getDownloadZalteroPath() {
		// Lies on shared primary external storage, outside the app-specific folders.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Download/Zaltero";
	}

	public static String getRootPath() {
	    return getZalteroPath();
	}

	/** Where a cloud file is saved before its size is reduced: the app's download folder. */
	public static String getReduceExportedPath() {
	    return getDownloadZalteroPath();
	}

	public static String getExternalStoragePath() {
	    return Environment.getExternalStorageDirectory().getPath();
	}
	
	public static String getSyncedFoldersPath() {
	    return getZalteroPath() + File.separator + "Synced Folders";
	}
	
	public static long getAvailableExternalBytes() {
	    StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
	    long blockSize = stat.getBlockSize();
	    long availableBlocks = stat.getAvailableBlocks();
	    // Free blocks times block size in long arithmetic; e.g. 250,000 blocks × 4096 bytes =
	    // 1,024,000,000 bytes.
	    return availableBlocks * blockSize;
	}
	
	public static String getSyncTmpPath() {
        return getZalteroPath() + File.separator + "SyncedTmp";
    }
	
	public static String getDownloadSyncedFoldersPath() {
        return getDownloadZalteroPath() + File.separator + "Synced Folders";
    }
	
	public static String getSyncFoldersJsonPath() {
	    return getZalteroPath() + File.separator + "sync_folders.json";
	}
	
	public static String getSyncTaskJsonPath() {
        // Kept in internal files storage, while sync_folders.json sits in the external app folder.
        return getFilesPath() + File.separator + "sync_task.json";
    }
	
	/**
	 * Prefix that DocumentTreeUtil.isTreeUri matches paths against.
	 */
	public static String externalStorageAuthority = "content://com.android.externalstorage.documents";
	
	/*
	 * Return a collection of volume paths
	 */
	public static List<String> getStorageVolumes() {
		// Without storage permission only the app folder is offered.
		if (!AppCommonUtil.hasStoragePermission()) {
			List<String> overrideList = new ArrayList<String>();
			overrideList.add(getZalteroPath());
			return overrideList;
		}
		List<String> volumes = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// A non-empty reflective result is returned as is; null or empty falls through to the
			// manual scan.
			volumes = getVolumePathsReflective();
			if (volumes != null && volumes.size() > 0) {
				return volumes;
			}
		}

		List<String> volumes2 = new ArrayList<String>();

		// Add first the external storage directory:
		String externalDir = Environment.getExternalStorageDirectory().getPath();
		if (externalDir != null) {
			// Added first so the mount scans below skip it through contains().
			volumes2.add(externalDir);
		}

		File file = new File("/proc/mounts");
		if (file.exists()) {
			try {
				Scanner scanner = new Scanner(file);
				while (scanner.hasNext()) {
					String line = scanner.nextLine();
					// Only vold block-device lines count; the second space-separated field is the
					// mount point, e.g. "/dev/block/vold/179:1 /mnt/extsd vfat ..." gives
					// "/mnt/extsd".
					if (line.startsWith("/dev/block/vold/")) {
						String[] lineElements = line.split(" ");
						String element = lineElements[1];

						// Don't add the default Environment.getExternalStorageDirectory() as we
						// already added it earlier
						if (!volumes2.contains(element)) {
							// Check that the directory is appropriate
							File file2 = new File(element);
                            // Only mount points that exist as directories are listed.
                            if (file2.exists() && file2.isDirectory()) {
                                volumes2.add(element);
                            }
						}
					}
				}
				scanner.close();
			} catch (FileNotFoundException fe) {
				fe.printStackTrace();
			}
		}

		boolean vold_fstab = new File("/system/etc/vold.fstab").exists();
		// Runs the same scan again when this file exists; contains() keeps entries from repeating.
		if (vold_fstab) {
			try {
				Scanner scanner = new Scanner(file);
				while (scanner.hasNext()) {
					String line = scanner.nextLine();
					if (line.startsWith("/dev/block/vold/")) {
						String[] lineElements = line.split(" ");
						String element = lineElements[1];

						// Don't add the default Environment.getExternalStorageDirectory() as we
						// already added it earlier
						if (!volumes2.contains(element)) {
							// Check that the directory is appropriate
							File file2 = new File(element);
                            if (file2.exists() && file2.isDirectory()) {
                                volumes2.add(element);
                            }
						}
					}
				}
				scanner.close();
			} catch (FileNotFoundException fe) {
				fe.printStackTrace();
			}
		}

		return volumes2;
	}

	@TargetApi(14)
	private static List<String> getVolumePathsReflective() {
		// Uses reflective access on StorageManager.
		List<String> list = null;
		try {
			Context context = AppManager.getInstance().getContext();
			StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			Class<?> storageManagerClass;
			storageManagerClass = storageManager.getClass();
			// Hidden StorageManager methods looked up by name; if either is missing the list stays
			// null and the caller falls back to scanning.
			Method mtdGetVolumePaths = storageManagerClass.getMethod("getVolumePaths");
			Method mtdGetVolumeState = storageManagerClass.getMethod("getVolumeState", String.class);
			String paths[] = (String[]) mtdGetVolumePaths.invoke(storageManager);
			list = new ArrayList<String>();
			for (String path : paths) {
				String state = (String) mtdGetVolumeState.invoke(storageManager, path);
				// Read-only or unmounted volumes are left out, since only MEDIA_MOUNTED matches.
				if (Environment.MEDIA_MOUNTED.equals(state)) {
					list.add(path);
				}
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// An exception in mid-loop returns the volumes gathered so far.
		return list;
	}

	public static boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
	    // A volume mounted read-only reports false here.
	    if (state.equals(Environment.MEDIA_MOUNTED)) {
	        return true;
	    }
	    return false;
	}
}
