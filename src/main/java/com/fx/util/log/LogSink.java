package com.fx.util.log;

/**
 * The target to write the log.
 */
interface LogSink {
	/**
	 * Called for every request that passes the level filter, before printing.
	 */
	void write(FmLoggerLevel logLevel, String msg);
}
