/*
 * Helpers for the file server: reading UTF-8 text from a stream, listing a storage folder as a
 * JSON array for the /list branch, loading bundled web pages, and formatting the Wi-Fi IPv4
 * address that HttpServer binds to. Folder listing resolves paths relative to the external storage
 * root and refuses folders whose canonical path leaves it, using its own copy of the root check.
 */
package com.fx.module.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WifiUtils {
	/**
	 * 从给定的流中读取文本内容。
	 * 
	 * @param inputStream 文本的输入流。
	 * @return 流的文本内容。
	 */
	public static String readStream(InputStream inputStream) {
		String result = "";
		// A null stream gives an empty string. Otherwise the stream is closed, and any text read
		// before an error is still returned.
		if (inputStream != null) {
			StringWriter writer = new StringWriter();
			char[] buffer = new char[1024];
			try {
				Reader reader = new BufferedReader(new InputStreamReader(
						inputStream, "UTF-8"));
				int n;
				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			result = writer.toString();
		}
		return result;
	}

	/**
	 * 对文件进行编目。
	 * 
	 * @param pathFolder 相对于存储根目录的文件夹路径。
	 * @return JSON 数组字符串，每项包含 folder、ext、name、path、time、size
	 */
	public static String listFiles(String pathFolder) {
        String existPath = StoragePaths.getExternalStoragePath();
		String path = existPath + pathFolder;
		File dir = new File(path);
		JSONArray jlist = new JSONArray();
		if (dir.exists() && dir.isDirectory() && isInsideStorageRoot(dir)) {
			File[] files = dir.listFiles();
			if (files != null) {
				List<File> fileList = new ArrayList<File>();
				List<File> dirList = new ArrayList<File>();
				for (File f : files) {
					// Hidden entries and unreadable entries are left out.
					if (!f.isHidden() && f.canRead()) {
						if (f.isDirectory()) {
							dirList.add(f);
						} else {
							fileList.add(f);
						}
					}
				}
				Comparator<File> comp = new Comparator<File>() {
					@Override
					public int compare(File file1, File fil2) {
						try {
							String fname1 = file1.getName();
							String fname2 = fil2.getName();
							return fname1.compareToIgnoreCase(fname2);
						} catch (Exception e) {
							return 0;
						}
					}
				};
				// Folders come first, then files, each group sorted by name ignoring case, for
				// example docs, Music, a.txt, B.pdf.
				Collections.sort(fileList, comp);
				Collections.sort(dirList, comp);
				List<File> allList = new ArrayList<File>();
				allList.addAll(dirList);
				allList.addAll(fileList);
				for (File f : allList) {
					try {
						JSONObject json = new JSONObject();
						json.put("folder", f.isDirectory());
						json.put("ext", FileUtils2.getExtension(f.getPath()));
						json.put("name", FileUtils2.getFileName(f.getPath()));
                        // Removing the storage root leaves a root-relative path, so R/DCIM/a.jpg
                        // becomes /DCIM/a.jpg. replace removes every occurrence of the root
                        // string, not only the leading one.
                        json.put("path", f.getPath().replace(StoragePaths.getExternalStoragePath(), ""));
						json.put("time",
								AppCommonUtil.formatTimestamp(f.lastModified()));
						// Folders report an item count such as 12 Items instead of a formatted
						// byte size.
						json.put(
								"size",
								f.isDirectory() ? FileUtils2
										.countReadableChildrenFiltered(f.getPath(), true)
										+ " Items"
										: FileUtils2.formatFileSize(FileUtils2
												.getFileSize(f.getPath())));
						jlist.put(json);
					} catch (JSONException e) {
					}
				}

			}

		}
		// [] is returned when the folder is missing, is not a folder, lies outside the root or
		// cannot be listed.
		return jlist.toString();
	}

	public static String getLocalIpAddress(Context context) {
		WifiManager wifimanage = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);// 获取WifiManager
		WifiInfo wifiinfo = wifimanage.getConnectionInfo();
		return formatIpAddress(wifiinfo.getIpAddress());
	}

	public static String loadAssetPage(Context context, String path) {
		// Every page is read from the web/ asset folder. A missing asset is logged and gives null.
		if (path.equals("/")) {
			path = "/index.html";
		}
		InputStream in;
		String pageString = null;
		try {
			in = context.getAssets().open("web" + path);
			pageString = readStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pageString;
	}

	/**
	 * Uses the same canonical prefix test as FileRequestHandler, and a folder that cannot be
	 * resolved counts as outside.
	 */
	private static boolean isInsideStorageRoot(File file) {
		try {
			String root = new File(StoragePaths.getExternalStoragePath()).getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = root.endsWith(File.separator) ? root : root + File.separator;
			return target.equals(root) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	private static String formatIpAddress(int paramInt) {
		// The int holds the first octet in its low byte. >> binds tighter than &, so each term is
		// one shifted byte, and the mask hides the sign of the arithmetic shift. For example,
		// 0x0101A8C0 gives 192.168.1.1.
		String localIpAddress = (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8)
				+ "." + (0xFF & paramInt >> 16) + "." + (0xFF & paramInt >> 24);
		return localIpAddress;
	}

}
