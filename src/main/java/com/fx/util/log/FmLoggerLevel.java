package com.fx.util.log;

/** Log levels, lowest first; sinks compare them by ordinal(). */
public enum FmLoggerLevel {
    Verbose,
    Debug,
    Info,
    Warn,
    Error,
    Assert
}
