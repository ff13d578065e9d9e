/*
 * Static logging front end. Each level method checks the global switch in LogConfig, then hands
 * the tag and message to the shared FxLogger. FxLogger buffers the record and calls back into
 * print to write it to the Android log. print maps the internal level onto the matching
 * android.util.Log call, so the level methods return either 0 or the number of bytes written.
 */
package com.fx.util.log;

import android.util.Log;

/**
 * Public logging entry that forwards to the internal logger and prints to
 * the Android log.
 */
public class AndroidLogger {

	/**
	 * Loading this class creates the FxLogger singleton, whose constructor also installs the
	 * CrashHandler as the default uncaught exception handler.
	 */
	private static Logger logger = FxLogger.getInstance();
    public static int wtf(String tag, String msg) {
        if (!LogConfig.isEnabled())
            return 0;
        // No throwable is passed here, so FxLogger.dispatch takes its plain-message path.
        return logger.log(tag, null, FmLoggerLevel.Assert, msg);
    }

    public static int debug(String tag, String msg) {
        if (!LogConfig.isEnabled())
            return 0;
        return logger.log(tag, null, FmLoggerLevel.Debug, msg);
    }

    public static int error(String tag, String msg) {
        if (!LogConfig.isEnabled())
            return 0;
        return logger.log(tag, null, FmLoggerLevel.Error, msg);
    }

    public static int info(String tag, String msg) {
        if (!LogConfig.isEnabled())
            return 0;
        return logger.log(tag, null, FmLoggerLevel.Info, msg);
    }

    /**
     * Called from FxLogger.dispatch with the message already prefixed by "tag: ". A null tag or
     * one longer than 23 characters skips the switch and yields 0.
     */
    protected static int print(String tag, FmLoggerLevel logLevel,
            Throwable t, String msg) {
        int nWrittenBytes = 0;
        if (tag != null && tag.length() <= 23) {
            switch (logLevel) {
                case Verbose:
                    if (isLoggable(tag, Log.VERBOSE)) {
                        // Log.v and its siblings return the number of bytes written, which becomes
                        // the result.
                        nWrittenBytes = t == null ? Log.v(tag, msg) : Log.v(tag, msg, t);
                    }
                    break;
                case Debug:
                    if (isLoggable(tag, Log.DEBUG)) {
                        nWrittenBytes = t == null ? Log.d(tag, msg) : Log.d(tag, msg, t);
                    }
                    break;
                case Info:
                    if (isLoggable(tag, Log.INFO)) {
                        nWrittenBytes = t == null ? Log.i(tag, msg) : Log.i(tag, msg, t);
                    }
                    break;
                case Warn:
                    if (isLoggable(tag, Log.WARN)) {
                        nWrittenBytes = t == null ? Log.w(tag, msg) : Log.w(tag, msg, t);
                    }
                    break;
                case Error:
                    if (isLoggable(tag, Log.ERROR)) {
                        nWrittenBytes = t == null ? Log.e(tag, msg) : Log.e(tag, msg, t);
                    }
                    break;
                case Assert:
                    if (isLoggable(tag, Log.ASSERT)) {
                        nWrittenBytes = t == null ? Log.wtf(tag, msg) : Log.wtf(tag, msg, t);
                    }
                    break;
            }
        }

        return nWrittenBytes;
    }

    public static int warn(String tag, String msg) {
        if (!LogConfig.isEnabled())
            return 0;
        return logger.log(tag, null, FmLoggerLevel.Warn, msg);
    }

    private static boolean isLoggable(String tag, int level) {
        return true;
    }

}
