package com.fx.util.log;

/**
 * Holds the filter level of the logger and the global logging switch.
 */
class LogConfig {

	private FmLoggerLevel level;

	LogConfig(FmLoggerLevel level) {
		this.level = level;
	}

	public FmLoggerLevel getLevel() {
		return level;
	}

	/**
	 * Always false, so AndroidLogger and FileLogger return 0.
	 */
	public static boolean isEnabled() {
		return false;
	}
}
