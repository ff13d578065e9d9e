package com.fx.util.log;

/**
 * A single log record. The attributes are currently not kept.
 */
class LogEntry {
	/**
	 * Every argument is ignored, so buffered entries hold no content.
	 */
	public LogEntry(FmLoggerLevel logLevel, long threadId, String tStamp, String msg) {
	}
}
