/*
 * Appends auto-saved document data to the end of the open PDF file and keeps enough state to
 * recover or roll back that append. autoSave writes the document into a new .inc file and notes it
 * twice: as an in-memory pending record, and as a saved record also stored in
 * incremental_save_table. It then appends the .inc bytes to the real file and drops the saved
 * record once the append succeeds. A saved record that is still there later lets restoreFile
 * compare MD5 hashes and either redo or skip the append. Pending records let the document listener
 * cut the file back to its recorded original size before the document closes or saves.
 */
package com.fx.app.read;

import android.content.ContentValues;
import android.database.Cursor;

import com.zaltero.mobile.pdf.cnedu.R;
import com.zaltero.sdk.pdf.PDFDoc;
import com.zaltero.uiextensions.utils.AppDmUtil;
import com.fx.app.AppManager;
import com.fx.app.event.DocEventListener2;
import com.fx.data.FileDataSource;
import com.fx.util.res.FmResource;

import com.fx.app.toast.ToastUtil;
import app.database.KeyValue;
import app.document.FileUtils2;
import app.document.StoragePaths;
import app.hash.Md5Hasher;
import app.annot.util.PdfDocUtil;
import app.util.AppCommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class IncrementalSaveCache {
	static IncrementalSaveCache instance;

	/**
	 * One append operation: the target file, the MD5 and byte length of that file taken just
	 * before the append, and the .inc file holding the appended bytes.
	 */
	class SaveRecord {
		String filePath; // 文件路径
		String hashCode; // 文件hashcode
		long origSize; // 原始文件大小
		String incrementPath; // 记录修改文件的差异数据文件路径
	}

	/**
	 * Held in memory only and never written to the table; used to undo appends when the document
	 * closes or saves.
	 */
	ArrayList<SaveRecord> pendingRecords;
	/**
	 * Mirrors the table rows, newest first as loaded; after loadRecords, changes go through
	 * saveRecord and removeRecord so the list and the table move together.
	 */
	ArrayList<SaveRecord> savedRecords;

	/**
	 * Makes sure the Incremental directory under the app files path exists, then returns a fresh
	 * UUID-named .inc path; the file itself is not created here.
	 */
	static String newIncrementalPath() {
		String path = StoragePaths.getFilesPath() + "/Incremental";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		path += "/" + AppDmUtil.randomUUID("") + ".inc";
		return path;
	}
	
	static IncrementalSaveCache getInstance() {
		if (instance == null) {
			instance = new IncrementalSaveCache();
		}
		return instance;
	}

	/**
	 * Replacing an earlier pending entry for the same path also deletes that entry's .inc file.
	 * Hash and size are captured at this point, so this must run before anything is appended to
	 * filePath.
	 */
	SaveRecord addPending(String filePath, String incPath) {
		removePendingFor(filePath);
		SaveRecord record = new SaveRecord();
		String hashCode = Md5Hasher.hashFile(filePath);
		record.filePath = filePath;
		record.hashCode = hashCode;
		record.origSize = FileUtils2.getFileSize(filePath);
		record.incrementPath = incPath;
		pendingRecords.add(record);
		return record;
	}

	/**
	 * Captures the same data as addPending, but the record goes to savedRecords and the table. Any
	 * old saved record for the path is removed first, together with its .inc file.
	 */
	SaveRecord addRecord(String filePath, String incPath) {
		removeRecord(filePath);
		SaveRecord record = new SaveRecord();
		String hashCode = Md5Hasher.hashFile(filePath);
		record.filePath = filePath;
		record.hashCode = hashCode;
		record.origSize = FileUtils2.getFileSize(filePath);
		record.incrementPath = incPath;

		saveRecord(record);
		return record;
	}

	void saveRecord(SaveRecord record) {
		savedRecords.add(record);

		ContentValues values = new ContentValues();
		values.put("file_path", record.filePath);
		values.put("hash_code", record.hashCode);
		values.put("orig_size", record.origSize);
		values.put("increment_path", record.incrementPath);
		AppManager.getInstance().getModuleConfig().insert("incremental_save_table", values);
	}
	
	/**
	 * Copies every byte of src onto the end of dst with FileChannel.transferTo, so dst is only
	 * extended. Any exception, such as a missing src, is printed and turned into false.
	 */
	boolean appendFile(String dst, String src) {
		try {
			File f1 = new File(dst);
			FileOutputStream fout1 = new FileOutputStream(f1, true);
			FileChannel fcout1 = fout1.getChannel();
			
			File f2 = new File(src);
			FileInputStream fin2 = new FileInputStream(f2);
			FileChannel fcin2 = fin2.getChannel();
			
			long size = f1.length();
			fcin2.transferTo(0, fcin2.size(), fcout1);
			
			fcin2.close();
			fout1.close();
			fcout1.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	void removePendingFiles() {
		for (int i = pendingRecords.size() - 1; i >= 0; i--) {
			SaveRecord record = pendingRecords.get(i);
			pendingRecords.remove(i);
			FileUtils2.deleteFileOnly(record.incrementPath);
		}
	}

	/**
	 * orig_size holds the length before the append, which is later used both for truncation and
	 * for prefix hashing.
	 */
	void createTable() {
		ArrayList<KeyValue> createColsValues = new ArrayList<KeyValue>();
		createColsValues.add(new KeyValue("file_path", "VARCHAR"));
		createColsValues.add(new KeyValue("hash_code", "VARCHAR"));
		createColsValues.add(new KeyValue("orig_size", "LONG"));
		createColsValues.add(new KeyValue("increment_path", "VARCHAR"));
		AppManager.getInstance().getModuleConfig().createTable("incremental_save_table", createColsValues);
	}

	SaveRecord findPending(String filePath) {
		for (int i = 0; i < pendingRecords.size(); i++) {
			if (AppCommonUtil.isEqual(filePath,
					pendingRecords.get(i).filePath)) {
				return pendingRecords.get(i);
			}
		}
		return null;
	}

	SaveRecord findRecord(String filePath) {
		for (int i = 0; i < savedRecords.size(); i++) {
			if (AppCommonUtil.isEqual(filePath,
					savedRecords.get(i).filePath)) {
				return savedRecords.get(i);
			}
		}
		return null;
	}

	// True when the last 16 bytes of the file do not end with %%EOF.
	boolean isPdfTruncated(String filePath) {
		// If readBlock fails, the file counts as truncated; for a file shorter than 16 bytes the
		// requested offset is negative.
		FileDataSource ds = new FileDataSource(filePath, 0);
		int size = ds.getSize();

		byte[] data = new byte[16];
		if (!ds.readBlock(data, size - data.length, data.length)) {
			return true;
		}

		// Stripping CR and LF lets a line break after the marker still match; for example, a tail
		// of "...%%EOF\r\n" becomes "...%%EOF".
		String last = new String(data);
		last = last.replace("\r", "");
		last = last.replace("\n", "");

		if (!last.endsWith("%%EOF")) {
			return true;
		}
		return false;
	}

	/**
	 * Rebuilds savedRecords from the table, newest _id first. A row that fails to parse is
	 * skipped, and a null cursor leaves the list empty.
	 */
	void loadRecords() {
		savedRecords = new ArrayList<SaveRecord>();
		Cursor cursor = AppManager.getInstance().getModuleConfig().query("incremental_save_table",
				null, null, null, null, null, "_id desc");
		if (cursor == null) {
			return;
		}

		while (cursor.moveToNext()) {
			try {
				SaveRecord record = new SaveRecord();
				record.filePath = cursor.getString(cursor
						.getColumnIndexOrThrow("file_path"));
				record.hashCode = cursor.getString(cursor
						.getColumnIndexOrThrow("hash_code"));
				record.origSize = cursor.getLong(cursor
						.getColumnIndexOrThrow("orig_size"));
				record.incrementPath = cursor.getString(cursor
						.getColumnIndexOrThrow("increment_path"));
				savedRecords.add(record);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cursor.close();
	}

	DocEventListener2 docListener;

	/**
	 * Only the first call creates and registers the listener; later calls find docListener set and
	 * do nothing.
	 */
	void registerDocListener() {
		if (docListener == null) {
			docListener = new DocEventListener2.DocEventAdapter() {

				@Override
				public void onDocOpened(PDFDoc document, int errCode) {
					// On open, the .inc files of any pending records are deleted; no document file
					// is touched.
					removePendingFiles();
				}

				@Override
				public void onDocWillClose(PDFDoc document) {
					// Close events for any document other than the one in the shared view control
					// are ignored.
					if (AppManager.getInstance().getReadManager().getViewCtrl().getDoc() != document) {
						return;
					}
					String filePath = AppManager.getInstance().getReadManager().getViewCtrl().getFilePath();
					SaveRecord record = findPending(filePath);
					if (record != null) {
						FileUtils2.deleteFileOnly(record.incrementPath);
						// Cutting the file to origSize removes the bytes that auto-save appended,
						// returning the file to its length before the pending append.
						truncateFile(filePath, record.origSize);
						removePendingFor(filePath);
					}
				}
				
				@Override
				public void onDocWillSave(PDFDoc document) {
					// Before a normal save, the same rollback runs, so the save starts from the
					// file as it was before auto-save.
					onDocWillClose(document);
				}
			};

			AppManager.getInstance().getEventManager().addDocListener(docListener);
		}
	}
	
	void removePendingFor(String filePath) {
		for (int i = pendingRecords.size() - 1; i >= 0; i--) {
			SaveRecord record = pendingRecords.get(i);
			if (AppCommonUtil.isEqual(filePath, record.filePath)) {
				pendingRecords.remove(i);
				FileUtils2.deleteFileOnly(record.incrementPath);
			}
		}
	}

	/**
	 * Removes matching saved records and deletes their .inc files, then deletes the table rows by
	 * file_path even if none were held in memory.
	 */
	void removeRecord(String filePath) {
		for (int i = savedRecords.size() - 1; i >= 0; i--) {
			SaveRecord record = savedRecords.get(i);
			if (AppCommonUtil.isEqual(filePath, record.filePath)) {
				savedRecords.remove(i);
				FileUtils2.deleteFileOnly(record.incrementPath);
			}
		}
		AppManager.getInstance().getModuleConfig().delete("incremental_save_table", "file_path", new String[] { filePath });
	}

	/**
	 * Returns true only when a saved record exists, its hash check passes and its .inc file
	 * exists. The record is removed whether or not the restore happens.
	 */
	boolean restoreFile(String filePath) {
		if (!FileUtils2.exists3(filePath)) {
			return false;
		}

		SaveRecord record = findRecord(filePath);
		if (record != null) {
			boolean canRestore = false;
			// A file without a final %%EOF is taken as a partial append. Only the first origSize
			// bytes are hashed against the pre-append hash. Example: origSize 1000 and the file is
			// now 1300 bytes with a torn tail, so it is cut to 1000 and the whole .inc is appended
			// again.
			if (isPdfTruncated(filePath)) {
				String hashCode = Md5Hasher.hashFilePrefix(filePath, (int) record.origSize);
				if (AppCommonUtil.isEqual(hashCode, record.hashCode) && FileUtils2.exists3(record.incrementPath)) {
					truncateFile(filePath, record.origSize);
					appendFile(filePath, record.incrementPath);
					canRestore = true;
				}
			} else {
				// The file looks complete. If its whole hash still equals the pre-append hash, the
				// append never happened, so it is done now. A different hash writes nothing.
				String hashCode = Md5Hasher.hashFile(filePath);
				if (AppCommonUtil.isEqual(hashCode, record.hashCode) && FileUtils2.exists3(record.incrementPath)) {
					appendFile(filePath, record.incrementPath);
					canRestore = true;
				}
			}
			removeRecord(filePath);
			return canRestore;
		}
		return false;
	}

	/**
	 * Checks run in this order: auto-save preference on, a document open, the document modified,
	 * the file present with no save writer attached, e-sign off. The listener is registered before
	 * the document checks.
	 */
	boolean autoSave(ReaderDocManager manager) {
		if (!AppManager.getInstance().getPreferenceKeys().isDocAutoSave()) {
			return false;
		}
		registerDocListener();
		if (AppManager.getInstance().getReadManager().getViewCtrl().getDoc() == null) {
			return false;
		}

		if (!AppManager.getInstance().getReadManager().getDocHandler().getDocumentManager().isDocModified()) {
			return false;
		}
		
		String filePath = manager.getViewCtrl().getFilePath();
		if (!FileUtils2.exists3(filePath) || manager.getDocHandler().getSaveWriter() != null) {
			ToastUtil.show(FmResource.getString(R.string.bg_autosave_warning));
			return false;
		}
		
		if (AppManager.getInstance().getReadManager().getDocHandler().isESignEnabled()) {
			ToastUtil.show(FmResource.getString(R.string.esign_cannot_auto_save_tips));
			return false;
		}

		String incPath = newIncrementalPath();
		// An empty file name skips the save, and a return of 0 from saveDocumentCopy is taken as
		// success.
		if (!AppCommonUtil.isEmpty(FileUtils2.getFileName(filePath))
				&& PdfDocUtil.saveDocumentCopy(AppManager.getInstance().getReadManager().getViewCtrl().getDoc(), incPath) == 0) {
			// When a pending record already exists, the new bytes go onto its .inc file and its
			// origSize stays that of the earlier baseline. Otherwise the current file becomes the
			// pending baseline.
			SaveRecord pending = findPending(filePath);
			if (pending != null) {
				appendFile(pending.incrementPath, incPath);
			} else {
				addPending(filePath, incPath);
			}
			// The saved record is persisted before the append so restoreFile can recover an
			// interrupted append. It is removed only after appendFile succeeds; a failed append
			// leaves it in place.
			addRecord(filePath, incPath);
			if (!appendFile(filePath, incPath)) {
				return false;
			}
			removeRecord(filePath);
			return true;
		}
		return false;
	}

	/**
	 * Opening in append mode avoids clearing the file. FileChannel.truncate then cuts it to size
	 * bytes and leaves it unchanged when size is not smaller.
	 */
	boolean truncateFile(String filePath, long size) {
		try {
			File f1 = new File(filePath);
			FileOutputStream fout1 = new FileOutputStream(f1, true);
			FileChannel fcout1 = fout1.getChannel();
			fcout1.truncate(size);
			fout1.close();
			fcout1.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * If the module config was closed, it is opened just for createTable and closed again;
	 * loadRecords then queries it.
	 */
	IncrementalSaveCache() {
		if (AppManager.getInstance().getModuleConfig().isOpen()) {
			createTable();
		} else {
			AppManager.getInstance().getModuleConfig().open();
			createTable();
			AppManager.getInstance().getModuleConfig().close();
		}

		pendingRecords = new ArrayList<IncrementalSaveCache.SaveRecord>();
		loadRecords();
	}
}
