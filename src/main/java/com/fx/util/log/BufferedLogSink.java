/*
 * In-memory log sink. write stamps each message with the calling thread id and a UTC time string,
 * wraps it in a LogEntry and offers it to a BoundedQueue of 1000 entries, which drops its oldest
 * entry once full.
 */
package com.fx.util.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class BufferedLogSink implements LogSink {

	private BoundedQueue<LogEntry> entries;
	private SimpleDateFormat timeFormat;

	/**
	 * Synchronized because SimpleDateFormat instances are not thread-safe, and write can be called
	 * from any thread.
	 */
	private synchronized String formatTimestamp() {
		long now = System.currentTimeMillis();
		return timeFormat.format(new Date(now));
	}

	public static LogSink getInstance() {
		return BufferedLogSinkHolder.instance;
	}

	@Override
	public void write(FmLoggerLevel logLevel, String msg) {
		long threadId = Thread.currentThread().getId();
		LogEntry entry = new LogEntry(logLevel, threadId, formatTimestamp(), msg);
		entries.offer(entry);
	}

	private BufferedLogSink() {
		entries = new BoundedQueue<LogEntry>(1000);
		timeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	private static final class BufferedLogSinkHolder {
		private static final BufferedLogSink instance = new BufferedLogSink();
	}
}
