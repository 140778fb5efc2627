/*
 * Prints each message that passes the level filter to standard output, prefixed with its bracketed
 * level label; the code is ignored.
 */
package com.mimevan.api.phone.logger;

public class StandardLogger extends AbstractLogger {

    public StandardLogger() {
        super();
    }

    public StandardLogger(int filterBy) {
        super(filterBy);
    }

    @Override
    public void doWrite(int level, String message, int code) {
        System.out.println("[" + levelToString(level) + "] " + message);
    }
}
