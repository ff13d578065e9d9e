package com.fx.util.log;

/**
 * The logging API through which log requests are dispatched. Requests below
 * the configured level are ignored.
 */
interface Logger {
	/**
	 * FxLogger returns 0 when filtered out, else the printed byte count.
	 */
	int log(String tag, Throwable t, FmLoggerLevel logLevel, String msg);
}
