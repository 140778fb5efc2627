/*
 * Filters log messages by severity before a subclass writes them. Levels run from 0 for fatal
 * errors to 6 for detail, so a larger number is less severe. write passes a message on to doWrite
 * only when its level is at or below the threshold in filterBy, which defaults to DEBUG.
 */
package com.mimevan.api.phone.logger;

import com.mimevan.api.ILogger;

abstract public class AbstractLogger implements ILogger {

    public static final int FATAL_ERROR = 0;
    public static final int ERROR = 1;
    public static final int WARNING = 2;
    public static final int INFO = 3;
    public static final int DEBUG = 4;
    public static final int TRACE = 5;
    public static final int DETAIL = 6;

    private int filterBy;

    public AbstractLogger() {
        setFilterBy(DEBUG);
    }

    public AbstractLogger(int filterBy) {
        setFilterBy(filterBy);
    }

    abstract public void doWrite(int level, String message, int code);

    public int getFilterBy(){
        return filterBy;
    }
    protected String levelToString(int level) {
        // Levels outside 0 to 6 fall through the switch and keep this label, e.g. 9 gives UNKNOWN
        // 9.
        String result = "UNKNOWN " + level;
        switch (level) {
            case FATAL_ERROR:
                result = "FATAL ERROR";
                break;
            case ERROR:
                result = "   ERROR   ";
                break;
            case WARNING:
                result = "  WARNING  ";
                break;
            case INFO:
                result = "    INFO   ";
                break;
            case DEBUG:
                result = "   DEBUG   ";
                break;
            case TRACE:
                result = "   TRACE   ";
                break;
            case DETAIL:
                result = "   DETAIL  ";
                break;
        }
        return result;
    }

    public void setFilterBy(int filterBy) {
        this.filterBy = filterBy;
    }

    /**
     * Example: with the threshold at INFO (3), a WARNING (2) is written and a DEBUG (4) is
     * dropped.
     */
    @Override
    public final void write(int level, String message, int code) {
        if (level > filterBy) return;
        doWrite(level, message, code);
    }

}
