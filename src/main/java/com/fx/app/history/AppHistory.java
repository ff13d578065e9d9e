/*
 * Keeps the recently opened documents both in an in-memory list and in a database table reached
 * through the module config. Each row holds file metadata and per-document reading settings such
 * as page, zoom, rotation and crop margins. The constructor creates the table, loads its rows
 * while dropping missing files and duplicates, and then subscribes to content events, so that
 * renames, moves and deletions rewrite both stores. Each public mutator writes to both stores and
 * then notifies the single HistoryListener. addItemFirst also trims the history to 50 entries.
 */
package com.fx.app.history;

import android.content.ContentValues;
import android.database.Cursor;

import app.database.KeyValue;
import app.document.DocumentTreeUtil;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.util.AppCommonUtil;
import app.cloud.CloudTaskPanel;

import com.fx.app.AppManager;
import com.fx.app.event.TextEventListener;
import com.fx.app.old.Placeholder;
import com.fx.app.read.ReadSettings;
import com.fx.module.tags.TagsModule;
import com.fx.uicontrol.filelist.imp.FileListItem;
import com.fx.util.log.AndroidLogger;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AppHistory {
	/**
	 * Every query, insert, update and delete in this class targets this one table name.
	 */
	public static final String HISTORY_TABLE = createTableName();
	/**
	 * After loading, the list is sorted newest-open first, and addItemFirst places new entries at
	 * its head. contains and remove match entries through HistoryItem.equals, which compares paths
	 * ignoring case.
	 */
	private final LinkedList<HistoryItem> items = new LinkedList();
	private HistoryListener listener;
	private TextEventListener eventListener = new TextEventListener() {

		@Override
		public void onItemChanged(String oldfilePath) {
			// Events for paths under the cloud cache folder are ignored. Appending "/" lets a path
			// equal to that folder match when the cache prefix ends in a separator.
			if ((oldfilePath+"/").startsWith(CloudTaskPanel.cacheDir)) {
				return;
			}
			
			int i;
			boolean isItemChanged = false;
			// The scan runs from the end and stops at the first item whose path starts with the
			// given path, so only that one item is removed per event. The match is a plain string
			// prefix with no separator check, and the row is deleted by the item's own path.
			for (i = items.size() - 1; i >= 0; --i) {
				HistoryItem item2 = items.get(i);
				String itemPath = item2.getPath();
				if (itemPath.startsWith(oldfilePath)) {
					items.remove(i);
					AppManager.getInstance().getModuleConfig().delete(
							HISTORY_TABLE, "_path",
							new String[] { item2.getPath() });
					isItemChanged = true;
					break;
				}
			}
			if (isItemChanged) {
				if (listener != null)
					listener.onDataChanged();
			}

		}

		@Override
		public void onErrorReported(String arg0) {
		}

		@Override
		public void onItemSelected(String oldfilePath) {
		}

		@Override
		public void onResultReceived(boolean isDir, String newName,
				String oldPath, String itemPathAndNewName) {
			// For a folder, every stored row beneath it is rebased. For a single file, only that
			// file's item is changed, and itemPathAndNewName becomes its display name when it is
			// non-empty.
			if (isDir) {
				updatePaths(newName, oldPath, null);
			} else {
				updatePath(newName, oldPath, itemPathAndNewName, true);
			}
		}

		@Override
		public void onDismissed() {
			if (listener != null)
				listener.onDataChanged();
		}

		@Override
		public void onStatusChanged(boolean isDir,
				String newPath, String oldPath) {
			// Unlike onResultReceived, no display name is passed here, so updatePath takes the
			// name from the last segment of the new path.
			if (isDir) {
				updatePaths(newPath, oldPath, null);
			} else {
				updatePath(newPath, oldPath, null, true);
			}
		}

		@Override
		public void onTextEntered(String itemPath) {
			// Only the first item whose path matches exactly has its tag data refreshed into
			// thumbnailPath before the listener is told.
			for (int i = 0, len = items.size(); i < len; i++) {
				HistoryItem item = items.get(i);
				if (!item.path.equals(itemPath)) {
					continue;
				}

				TagsModule tm = (TagsModule) AppManager.getInstance()
						.findModule("TagsModule");
				if (tm != null) {
					item.thumbnailPath = tm.getTagsOfFile(itemPath);
				}
				listener.onDataChanged();
				break;
			}
		}
	};

	public AppHistory() {
		// The order of these steps matters: the table must exist before loadHistory queries it,
		// and the content listener is added last, so events only arrive once the list is filled.
		if (AppManager.getInstance().getModuleConfig().isTransactionSupported()) {
			createTable();
		} else {
			AppManager.getInstance().getModuleConfig().beginTransaction();
			createTable();
			AppManager.getInstance().getModuleConfig().endTransaction();
		}
		loadHistory();
		AppManager.getInstance().getEventManager().addContentListener(eventListener);
	}

	private void createTable() {
		// Times and file size are stored as VARCHAR text. These column names must match the keys
		// read in loadHistory and written in insertItem and addItemFirst.
		ArrayList<KeyValue> tabColumns = new ArrayList<KeyValue>();
		tabColumns.add(new KeyValue("_path", "VARCHAR"));
		tabColumns.add(new KeyValue("_name", "VARCHAR"));
		tabColumns.add(new KeyValue("_create_time", "VARCHAR"));
		tabColumns.add(new KeyValue("_last_modify_time", "VARCHAR"));

		tabColumns.add(new KeyValue("_author", "VARCHAR"));
		tabColumns.add(new KeyValue("_subject", "VARCHAR"));
		tabColumns.add(new KeyValue("_last_open_time", "VARCHAR"));
		tabColumns.add(new KeyValue("_file_size", "VARCHAR"));
		tabColumns.add(new KeyValue("_page_index", "INTEGER"));
		tabColumns.add(new KeyValue("_page_start_x", "INTEGER"));
		tabColumns.add(new KeyValue("_page_start_y", "INTEGER"));
		tabColumns.add(new KeyValue("_layout", "INTEGER"));
		tabColumns.add(new KeyValue("_show_image", "INTEGER"));
		tabColumns.add(new KeyValue("_rotation", "INTEGER"));
		tabColumns.add(new KeyValue("_fit_mode", "INTEGER"));
		tabColumns.add(new KeyValue("_scale", "FLOAT"));
		tabColumns.add(new KeyValue("_reflow_scale", "FLOAT"));
		tabColumns.add(new KeyValue("_page_width", "INTEGER"));
		tabColumns.add(new KeyValue("_page_height", "INTEGER"));
		tabColumns.add(new KeyValue("_screen_orientation", "INTEGER"));
		tabColumns.add(new KeyValue("_crop_mode", "INTEGER"));
		tabColumns.add(new KeyValue("_crop_margin_left", "FLOAT"));
		tabColumns.add(new KeyValue("_crop_margin_top", "FLOAT"));
		tabColumns.add(new KeyValue("_crop_margin_right", "FLOAT"));
		tabColumns.add(new KeyValue("_crop_margin_bottom", "FLOAT"));
		AppManager.getInstance().getModuleConfig()
				.createTable(HISTORY_TABLE, tabColumns);
	}

	private void loadHistory() {
		// Rows come back with the highest _id first and are re-sorted by open time afterwards. A
		// null cursor leaves the list as it was.
		Cursor cursor = AppManager.getInstance().getModuleConfig().query(
				HISTORY_TABLE, null, null, null, null, null, "_id desc");
		if (cursor == null) {
			return;
		}

		ArrayList<KeyValue> failedHistories = null;

		TagsModule tm = (TagsModule) AppManager.getInstance().findModule(
				"TagsModule");
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(cursor
						.getColumnIndexOrThrow("_path"));

				HistoryItem item = new HistoryItem();
				// Cloud paths are always kept. A local path is dropped and queued for deletion
				// only when external storage is mounted, the file is missing and the path is not a
				// tree URI, so every row survives while storage is unmounted.
				boolean isCloudPath = CloudTaskPanel.isCloudSubFolder(path);
				if (isCloudPath) {
					item.setFlagged(true);
				} else {
					item.setFlagged(false);
					if (StoragePaths.isExternalStorageMounted()) {
						File file = new File(path);
						if (!file.exists()) {
							if (!DocumentTreeUtil.isTreeUri(path)) {
								if (failedHistories == null) {
									failedHistories = new ArrayList<KeyValue>();
								}
								failedHistories.add(new KeyValue("_path", path));
								continue;
							}
						}
					}
				}

				item.itemType = 1;
				item.setPath(path);
				item.setAuthor(cursor.getString(cursor
						.getColumnIndexOrThrow("_author")));
				item.setCreateTime(cursor.getString(cursor
						.getColumnIndexOrThrow("_create_time")));
				item.setModifyTime(cursor.getString(cursor
						.getColumnIndexOrThrow("_last_modify_time")));
				item.setFileSize(cursor.getString(cursor
						.getColumnIndexOrThrow("_file_size")));
				item.setName(cursor.getString(cursor
						.getColumnIndexOrThrow("_name")));
				item.setOpenTime(cursor.getString(cursor
						.getColumnIndexOrThrow("_last_open_time")));
				item.setSubject(cursor.getString(cursor
						.getColumnIndexOrThrow("_subject")));

				ReadSettings info = new ReadSettings();
				int layout = cursor.getInt(cursor
						.getColumnIndexOrThrow("_layout"));
				info.layoutMode = layout;

				int showImages = cursor.getInt(cursor
						.getColumnIndexOrThrow("_show_image"));
				// insertItem and addItemFirst write 1 for true, and any other stored value reads
				// back as false.
				info.showImage = showImages == 1 ? true : false;

				int rotation = cursor.getInt(cursor
						.getColumnIndexOrThrow("_rotation"));
				info.rotation = rotation;

				int fitMode = cursor.getInt(cursor
						.getColumnIndexOrThrow("_fit_mode"));
				info.fitMode = fitMode;

				float scale = cursor.getFloat(cursor
						.getColumnIndexOrThrow("_scale"));
				info.zoomScale = scale;

				float reflowScale = cursor.getFloat(cursor
						.getColumnIndexOrThrow("_reflow_scale"));
				info.reflowScale = reflowScale;

				int pageWidth = cursor.getInt(cursor
						.getColumnIndexOrThrow("_page_width"));
				info.pageWidth = pageWidth;

				int pageHeight = cursor.getInt(cursor
						.getColumnIndexOrThrow("_page_height"));
				info.pageHeight = pageHeight;

				int pageIndex = cursor.getInt(cursor
						.getColumnIndexOrThrow("_page_index"));
				info.pageIndex = pageIndex;

				int pageStartX = cursor.getInt(cursor
						.getColumnIndexOrThrow("_page_start_x"));
				info.pageStartX = pageStartX;

				int pageStartY = cursor.getInt(cursor
						.getColumnIndexOrThrow("_page_start_y"));
				info.pageStartY = pageStartY;

				int screenOrientation = cursor.getInt(cursor
						.getColumnIndexOrThrow("_screen_orientation"));
				info.screenOrientation = screenOrientation;

				int cropMode = cursor.getInt(cursor
						.getColumnIndexOrThrow("_crop_mode"));
				info.cropMode = cropMode;

				float left = cursor.getFloat(cursor
						.getColumnIndexOrThrow("_crop_margin_left"));
				info.visibleRect.left = left;

				float top = cursor.getFloat(cursor
						.getColumnIndexOrThrow("_crop_margin_top"));
				info.visibleRect.top = top;

				float right = cursor.getFloat(cursor
						.getColumnIndexOrThrow("_crop_margin_right"));
				info.visibleRect.right = right;

				float bottom = cursor.getFloat(cursor
						.getColumnIndexOrThrow("_crop_margin_bottom"));
				info.visibleRect.bottom = bottom;

				item.setInfo(info);

				// A second row whose path equals an earlier one, ignoring case, is not added, and
				// its path is queued for removeFailed.
				if (!items.contains(item)) {
					items.add(item);
				} else {
					if (failedHistories == null) {
						failedHistories = new ArrayList<KeyValue>();
					}
					failedHistories.add(new KeyValue("_path", path));
				}

				if (tm != null) {
					item.thumbnailPath = tm.getTagsOfFile(path);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		cursor.close();
		// Uses HistoryItem.compareTo, so the most recently opened items come first and unparsable
		// open times compare as equal.
		Collections.sort(items);

		if (failedHistories != null) {
			removeFailed(failedHistories);
		}
	}

	// keeps only the first 50 entries
	private void trimHistory() {
		// getItems may reload from the table when the list is empty. The surplus is collected
		// first and removed afterwards, because removeItem changes the list. With 53 items,
		// indices 52, 51 and 50 are removed, which leaves 50.
		List items = getItems();
		if (items.size() <= 50)
			return;
		ArrayList histories = new ArrayList();
		for (int i = items.size() - 1; i >= 50; i--) {
			histories.add((HistoryItem) items.get(i));
		}
		for (int i = 0; i < histories.size(); i++) {
			// Each removal dispatches a deletion event and notifies the listener separately.
			removeItem(((HistoryItem) histories.get(i)).getPath());
		}

	}

	/**
	 * For each queued path, this removes the last list item whose path matches exactly,
	 * case-sensitively, and deletes every row under the queued key and value. The listener is
	 * notified once at the end, even if nothing matched.
	 */
	private void removeFailed(ArrayList<KeyValue> failHistories) {
		for (KeyValue failItem : failHistories) {
			for (int i = this.items.size() - 1; i >= 0; --i) {
				HistoryItem item = this.items.get(i);
				if (item.getPath().equals(failItem.getValue())) {
					this.items.remove(item);
					break;
				}
			}
			AppManager.getInstance().getModuleConfig()
					.delete(HISTORY_TABLE, failItem.getKey(),
							new String[] { failItem.getValue() });
		}
		if (listener != null)
			listener.onDataChanged();
	}

	/**
	 * Only the first item whose path equals oldPath exactly is changed. When none matches, the
	 * method returns false and writes nothing. Otherwise the row and the item both receive the new
	 * path and name.
	 */
	private boolean updatePath(String newName, String oldPath,
			String itemPathAndNewName, boolean isNeedNotifyListener) {
		Iterator it = items.iterator();
		HistoryItem item = null;
		boolean isItemChanged = false;
		while (it.hasNext()) {
			item = (HistoryItem) it.next();
			if (!item.getPath().equals(oldPath))
				continue;
			isItemChanged = true;
			break;
		}

		if (!isItemChanged) {
			return false;
		}

		ContentValues values = new ContentValues();
		values.put("_path", newName);
		// When the given name is empty, the part after the last "/" of the new path is used:
		// "/sd/docs/b.pdf" gives "b.pdf".
		itemPathAndNewName = AppCommonUtil.isEmpty(itemPathAndNewName) ? AppCommonUtil
				.substringAfterLast(newName, "/") : itemPathAndNewName;
		values.put("_name", itemPathAndNewName);
		AppManager.getInstance().getModuleConfig().update(HISTORY_TABLE,
				values, "_path", new String[] { oldPath });

		item.setPath(newName);
		item.setName(itemPathAndNewName);

		if (listener != null && isNeedNotifyListener) {
			listener.onDataChanged();
		}
		return true;
	}

	/**
	 * Walks the table rather than the list. Each row strictly under oldfilePath + "/" is rebased:
	 * with old "/sd/a" and new "/sd/b", the row "/sd/a/x/c.pdf" becomes "/sd/b/x/c.pdf". A row
	 * equal to the folder itself is skipped. Per-row notification is suppressed, and one
	 * notification follows if anything changed. A row with no matching list item is left as it is,
	 * because updatePath finds nothing.
	 */
	private boolean updatePaths(String newfilePath, String oldfilePath,
			String newName) {
		Cursor cursor = AppManager.getInstance().getModuleConfig().query(
				HISTORY_TABLE, null, null, null, null, null, "_id desc");
		if (cursor == null)
			return false;

		boolean isChanged = false;
		try {
			while (cursor.moveToNext()) {
				String oldFilePath = cursor.getString(cursor
						.getColumnIndexOrThrow("_path"));
				if (!oldFilePath.startsWith(oldfilePath + "/")) {
					continue;
				}

				String tmpOldPath = oldFilePath;

				AndroidLogger.debug("AppHistory", "oldFilePath:" + oldFilePath);
				String newPath = newfilePath + oldFilePath.substring(oldfilePath.length());
				AndroidLogger.debug("AppHistory", "newFilePath:" + newPath);

				updatePath(newPath, tmpOldPath, newName, false);
				isChanged = true;
			}
			cursor.close();
			if (isChanged) {
				if (listener != null) {
					listener.onDataChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On an exception the method returns false.
			return false;
		}
		return true;
	}

	public void insertItem(int location, HistoryItem histiyItem) {
		String filePath = histiyItem.getPath();
		// An existing entry, matched ignoring case, is taken out of the list, and rows with the
		// new item's path are deleted, so the item can be re-added at its new position. location
		// is lowered by one to make up for the removal.
		if (items.contains(histiyItem)) {
			items.remove(histiyItem);
			AppManager.getInstance().getModuleConfig()
					.delete(HISTORY_TABLE, "_path", new String[] { filePath });
			location--;
		}

		// Valid positions run from 0 to the list size inclusive. Any other value returns without
		// inserting into the list or the table.
		if (location < 0 || location > items.size()) {
			return;
		}
		items.add(location, histiyItem);

		// getInfo() must be non-null here. Each insert creates a fresh row with a higher _id,
		// which loadHistory reads first.
		ContentValues values = new ContentValues();
		values.put("_path", filePath);
		values.put("_name", histiyItem.getName());
		values.put("_create_time", histiyItem.getCreateTime());
		values.put("_last_modify_time", histiyItem.getModifyTime());
		values.put("_author", histiyItem.getAuthor());
		values.put("_subject", histiyItem.getSubject());
		values.put("_last_open_time", histiyItem.getOpenTime());
		values.put("_file_size", histiyItem.getFileSize());
		values.put("_layout", histiyItem.getInfo().layoutMode);
		values.put("_show_image", histiyItem.getInfo().showImage ? 1
				: 0);
		values.put("_rotation", histiyItem.getInfo().rotation);
		values.put("_fit_mode", histiyItem.getInfo().fitMode);
		values.put("_scale", histiyItem.getInfo().zoomScale);
		values.put("_reflow_scale", histiyItem.getInfo().reflowScale);
		values.put("_page_width", histiyItem.getInfo().pageWidth);
		values.put("_page_height", histiyItem.getInfo().pageHeight);
		values.put("_page_index", histiyItem.getInfo().pageIndex);
		values.put("_page_start_x", histiyItem.getInfo().pageStartX);
		values.put("_page_start_y", histiyItem.getInfo().pageStartY);
		values.put("_screen_orientation", histiyItem.getInfo().screenOrientation);
		values.put("_crop_mode", histiyItem.getInfo().cropMode);
		values.put("_crop_margin_left", histiyItem.getInfo().visibleRect.left);
		values.put("_crop_margin_top", histiyItem.getInfo().visibleRect.top);
		values.put("_crop_margin_right", histiyItem.getInfo().visibleRect.right);
		values.put("_crop_margin_bottom",
				histiyItem.getInfo().visibleRect.bottom);

		AppManager.getInstance().getModuleConfig()
				.insert(HISTORY_TABLE, values);
		if (listener != null) {
			listener.onDataChanged();
		}
	}

	public HistoryItem findItem(String filePath) {
		// Returns null for a null path, for a path that is not an existing file, or when storage
		// is unmounted, even if the list holds the path. Tree URIs are therefore never found.
		// Matching is exact and case-sensitive.
		if (filePath == null)
			return null;
		HistoryItem retHistoryItem = null;
		File file = new File(filePath);
		if ((!file.exists()) || (!StoragePaths.isExternalStorageMounted()))
			return null;

		for (HistoryItem item : items) {
			if (item.getPath().equals(filePath)) {
				retHistoryItem = item;
				break;
			}
		}

		return retHistoryItem;
	}

	public List<HistoryItem> getItems() {
		// An empty list causes a reload, so an empty table is queried again on every call. The
		// live list is returned, and changes made through it affect this history directly.
		if (items.isEmpty()) {
			loadHistory();
		}
		return items;
	}

	public void setListener(HistoryListener listener) {
		this.listener = listener;
	}

	public void removeItem(String filePath) {
		// Only the last exact match is removed, and the deletion event fires only when a match is
		// found. The row delete and the listener notification happen either way.
		for (int i = this.items.size() - 1; i >= 0; --i) {
			HistoryItem item = this.items.get(i);
			if (item.getPath().equals(filePath)) {
				this.items.remove(item);
				AppManager.getInstance().getEventManager()
						.dispatchContentDeleted(filePath);
				break;
			}
		}
		AppManager.getInstance().getModuleConfig()
				.delete(HISTORY_TABLE, "_path", new String[] { filePath });
		if (this.listener != null)
			this.listener.onDataChanged();

	}

	public void removeItems(List<FileListItem> filePath) {
		int pos = items.size();
		for (FileListItem tmpPath : filePath) {
			// Breaking right after remove keeps the for-each iterator from advancing over a
			// modified list, which would throw ConcurrentModificationException. Only the first
			// exact match per input is removed, and only matched paths are deleted from the table
			// and announced.
			for (HistoryItem historyItem : items) {
				if (historyItem.getPath().equals(tmpPath.path)) {
					items.remove(historyItem);
					AppManager
							.getInstance()
							.getModuleConfig()
							.delete(HISTORY_TABLE, "_path",
									new String[] { tmpPath.path });
					AppManager.getInstance().getEventManager()
							.dispatchContentDeleted(tmpPath.path);

					break;
				}
			}
		}
		if (listener != null)
			listener.onDataChanged();
	}

	public void addItemFirst(HistoryItem item) {
		String filePath = item.getPath();
		// An existing entry, matched ignoring case, is moved rather than duplicated: its list slot
		// and its rows are removed before the fresh row is inserted at the head.
		if (items.contains(item)) {
			items.remove(item);
			AppManager.getInstance().getModuleConfig()
					.delete(HISTORY_TABLE, "_path", new String[] { filePath });
		}
		items.addFirst(item);
		ContentValues values = new ContentValues();
		values.put("_path", filePath);
		values.put("_name", item.getName());
		values.put("_create_time", item.getCreateTime());
		values.put("_last_modify_time", item.getModifyTime());
		values.put("_author", item.getAuthor());
		values.put("_subject", item.getSubject());
		values.put("_last_open_time", item.getOpenTime());
		values.put("_file_size", item.getFileSize());
		values.put("_layout", item.getInfo().layoutMode);
		values.put("_show_image", item.getInfo().showImage ? 1 : 0);
		values.put("_rotation", item.getInfo().rotation);
		values.put("_fit_mode", item.getInfo().fitMode);
		values.put("_scale", item.getInfo().zoomScale);
		values.put("_reflow_scale", item.getInfo().reflowScale);
		values.put("_page_width", item.getInfo().pageWidth);
		values.put("_page_height", item.getInfo().pageHeight);
		values.put("_page_index", item.getInfo().pageIndex);
		values.put("_page_start_x", item.getInfo().pageStartX);
		values.put("_page_start_y", item.getInfo().pageStartY);
		values.put("_screen_orientation", item.getInfo().screenOrientation);
		values.put("_crop_mode", item.getInfo().cropMode);
		values.put("_crop_margin_left", item.getInfo().visibleRect.left);
		values.put("_crop_margin_top", item.getInfo().visibleRect.top);
		values.put("_crop_margin_right", item.getInfo().visibleRect.right);
		values.put("_crop_margin_bottom", item.getInfo().visibleRect.bottom);

		AppManager.getInstance().getModuleConfig()
				.insert(HISTORY_TABLE, values);
		if (listener != null) {
			listener.onDataChanged();
		}
		// Trimming runs after the notification, so the listener may be called again for each entry
		// removed beyond 50.
		trimHistory();
	}

	private static final String createTableName() {
		return "history_1_5";
	}

	/**
	 * A history entry. setName and setPath write both the inherited name and path fields and the
	 * private copies, so both views stay equal. Equality uses the path ignoring case, and ordering
	 * uses the open time, newest first.
	 */
	public static final class HistoryItem extends FileListItem implements
			Comparable<HistoryItem> {
		private String name2 = "";
		private String openTime = "";
		private String createTime2 = "";
		private String modifyTime = "";
		private String fileSize2 = "";
		private String path2 = "";
		/**
		 * Author and subject read "UnKnown" until they are set, and loadHistory overwrites them
		 * with the stored column values.
		 */
		private String author = "UnKnown";
		private String subject = "UnKnown";
		private ReadSettings info;

		public HistoryItem() {
			this.itemType = 12;
		}

		@Override
		public int compareTo(HistoryItem item) {
			try {
				Date date1 = AppCommonUtil.getDateTimeFormat().parse(openTime);
				Date date2 = AppCommonUtil.getDateTimeFormat().parse(
						item.openTime);
				return date2.compareTo(date1);
			} catch (ParseException e) {
				e.printStackTrace();
				return 0;
			}
		}

		public String getAuthor() {
			return this.author;
		}

		public String getCreateTime() {
			return this.createTime2;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (!(obj instanceof HistoryItem))
				return false;
			final HistoryItem other = (HistoryItem) obj;
			return this.path2.equalsIgnoreCase(other.path2);
		}

		public String getModifyTime() {
			return this.modifyTime;
		}

		public String getName() {
			return this.name2;
		}

		public String getPath() {
			return this.path2;
		}

		public String getFileSize() {
			return this.fileSize2;
		}

		public String getOpenTime() {
			return this.openTime;
		}

		public ReadSettings getInfo() {
			return this.info;
		}

		public String getSubject() {
			return this.subject;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public void setCreateTime(String createTime) {
			createTime2 = createTime;
		}

		public void setFlagged(boolean flagged) {
		}

		public void setModifyTime(String time) {
			modifyTime = time;
		}

		public void setName(String name) {
			this.name = name;
			name2 = name;
		}

		public void setPath(String path) {
			this.path = path;
			path2 = path;
		}

		public void setFileSize(String size) {
			fileSize2 = size;
		}

		public void setOpenTime(String time) {
			openTime = time;
		}

		public void setInfo(ReadSettings settings) {
			info = settings;
		}

		public void setSubject(String subject) {
			this.subject = subject;
		}

		/**
		 * The open time becomes the current time, and the lastModified parameter is reused only as
		 * a local after its original value has been stored. The path is then resolved: a sync-temp
		 * file maps to its folder under the synced folders path, an existing local file gets its
		 * canonical path, a cloud file keeps its raw path, and a tree URI keeps its raw path with
		 * a display name from toFilePath. In any other case the path stays "".
		 */
		public HistoryItem(String filePath, String author, String subject,
				String createTime, String lastModified, ReadSettings info) {
			this();
			setAuthor(author);
			setSubject(subject);
			setCreateTime(createTime);
			setModifyTime(lastModified);
			long time = System.currentTimeMillis();
			lastModified = AppCommonUtil.formatTimestamp(time);
			setOpenTime(lastModified);
			setName(FileUtils2.getFileName(filePath));
			createTime2 = createTime;
			this.info = info;
			File file;

			if (filePath.startsWith(StoragePaths.getSyncTmpPath())) {
				// With a sync-temp root T and the file "T/x/y.pdf", the relative part "x/y.pdf"
				// loses its file name, which gives "x", and the result is the synced folders path
				// + "/x". A file directly under T gives "", which is the synced folders root. The
				// path is set only if that folder exists, and no tags are looked up in this
				// branch.
				String oldPath = StoragePaths.getSyncTmpPath() + File.separator;
				String newPath = filePath.replace(oldPath, "");
				int sepIndex = newPath.lastIndexOf("/");
				newPath = sepIndex >= 0 ? newPath.substring(0, sepIndex) : "";

				file = new File(StoragePaths.getSyncedFoldersPath()
						+ File.separator + newPath);
				if (file.exists()) {
					setPath(file.getPath());
					setFileSize(FileUtils2.formatSize(file.length()));
				}
			} else {
				file = new File(filePath);
				if (file.exists()) {
					if (CloudTaskPanel.isCloudSubFolder(filePath)) {
						setPath(filePath);
					} else {
						try {
							// Canonicalization resolves "." and ".." and symbolic links, so the
							// same file opened by different routes yields one entry. On failure
							// the raw path is kept.
							setPath(file.getCanonicalPath());
						} catch (Exception e) {
							setPath(filePath);
							e.printStackTrace();
						}
					}

					setFileSize(FileUtils2.formatSize(file.length()));

					CloudTaskPanel.isCloudSubFolder(filePath);
				} else if (DocumentTreeUtil.isTreeUri(filePath)) {
					setPath(filePath);
					setName(DocumentTreeUtil.toFilePath(filePath));
				}

				TagsModule tagsModule = (TagsModule) AppManager.getInstance()
						.findModule("TagsModule");
				if (tagsModule != null)
					thumbnailPath = tagsModule.getTagsOfFile(path2);
			}
		}

		public void migrate(Placeholder param0) {
		}
	}

	/**
	 * Notified after changes to the history. A single operation may trigger several calls.
	 */
	public static interface HistoryListener {
		void onDataChanged();
	}
}
