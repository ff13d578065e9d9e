/*
 * Filters log requests by level against a LogConfig built with Verbose. dispatch copies each
 * passing message into the BufferedLogSink and prints it through AndroidLogger.print, returning
 * the bytes printed. Constructing the singleton also installs the CrashHandler.
 */
package com.fx.util.log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Call AndroidLogger instead of this class to output crash data.
 *
 */
class FxLogger implements Logger {
    private FmLoggerLevel level;
    private LogConfig filter;

    private static class FxLoggerHolder {
        private static final FxLogger instance = new FxLogger();
    }

    public static Logger getInstance() {
        return FxLoggerHolder.instance;
    }

    /**
     * With a throwable, the sink gets a "Message:" line plus the full stack trace instead of the
     * bare message. The Android log receives the prefixed message and the throwable separately.
     */
    private int dispatch(String tag, Throwable t, FmLoggerLevel logLevel, String msg) {
        //Write to local log buffer.
        LogSink sink = BufferedLogSink.getInstance();

        if (t == null) {
            sink.write(logLevel, msg);
        } else {
            //An exceptional case.
            StringBuilder b = new StringBuilder();
            b.append("Message: " + msg + "\n");

            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            t.printStackTrace(new PrintStream(bs));
            String stackTrace = "Unavailable";
            try {
                // If the UTF-8 conversion throws, the text stays "Unavailable" rather than failing
                // the log call.
                stackTrace = bs.toString("UTF-8");
            } catch (Exception e) {
            }
            b.append("StackTrace: " + stackTrace + "\n");
            sink.write(logLevel, b.toString());
        }

        return AndroidLogger.print(tag, logLevel, t, tag + ": " + msg);
    }

    private void init() {
        level = FmLoggerLevel.Verbose;
        filter = new LogConfig(level);
    }

    private FxLogger() {
        init();

        //Install crash handler.
        CrashHandler.getInstance();
    }

    @Override
    public int log(String tag, Throwable t, FmLoggerLevel logLevel, String msg) {
        // A request passes when its level's ordinal is at least the filter's, so the declaration
        // order of FmLoggerLevel's constants defines severity.
        if (filter.getLevel().ordinal() <= logLevel.ordinal()) {
            return dispatch(tag, t, logLevel, msg);
        }
        return 0;
    }
}
