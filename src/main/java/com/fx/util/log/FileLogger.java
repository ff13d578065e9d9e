package com.fx.util.log;

import app.document.StoragePaths;
import app.util.AppCommonUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * The log file is split into sessions. A session starts each time the writer
 * is opened and is marked by a header with the opening date.
 */
public class FileLogger {

	/**
	 * Opened once and shared by all records until the process ends.
	 */
	static FileWriter writer;

	static FileWriter openWriter() {
		// The session header is written only when the writer is first opened.
		if (writer == null) {
			String logDir = StoragePaths.getRootPath() + "/log";
			String filePath = StoragePaths.getRootPath() + "/log/FxLog.txt";
			try {
				//create directories if needed
				File dir = new File(logDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				//open a FileWriter with append mode
				writer = new FileWriter(filePath, true);

				//mark the start of a new session
				String header = "* " + AppCommonUtil.formatDate(new Date()) + "\r\n";
				writer.write("************************************************************\r\n");
				writer.write(header);
				writer.write("************************************************************\r\n");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Null when opening failed; writeRecord then returns 0.
		return writer;
	}

	/**
	 * Writes straight to writer, so call only after openWriter returned non-null.
	 */
	static void writeTimestamp() {
		String date = AppCommonUtil.formatMillis(new Date());
		try {
			writer.write("------------------------------------------------------------\r\n");
			writer.write(date);
			writer.write("\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The tag and message should be separated by time stamp and carriage
	 * returns.
	 * 
	 * @param tag
	 * @param msg
	 * @return 1 if the record was written, 0 if logging is disabled or the
	 *         log file could not be opened
	 */
	public static int writeRecord(String tag, String msg) {
		if (!LogConfig.isEnabled())
			return 0;

		if (openWriter() == null)
			return 0;

		try {
			writeTimestamp();

			if (tag != null) {
				writer.write(tag);
				writer.write("\r\n");
			}

			if (msg != null) {
				writer.write(msg);
				writer.write("\r\n");
			}

			writer.flush();// always flush immediately in case of crash
		} catch (IOException e) {
			e.printStackTrace();
		}

		// An IOException above is only printed, so 1 is returned once the writer is open.
		return 1;
	}
}
