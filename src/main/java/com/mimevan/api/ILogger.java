package com.mimevan.api;

/**
 * This interface provides way to write log messages to the levels defined
 * in Log.level class.
 */
public interface ILogger {
    /**
     * Use this method to log message depending on the log level and
     * current verbosity level.
     *
     * @param level Log level of the message, e.g. error, warning, info etc
     * @param message Message which will be written to the log file
     * @param code code that goes with the message.
     */
    void write(int level, String message, int code);
}
