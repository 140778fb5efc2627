/*
 * Sends messages that pass the level filter to the Android log under one fixed tag, choosing the
 * log priority from the level; the code argument is ignored.
 */
package com.mimevan.api.phone.logger;

public class AndroidLogger extends AbstractLogger {

    public AndroidLogger() {
        super();
    }

    public AndroidLogger(int filterBy) {
        super(filterBy);
    }

    @Override
    public void doWrite(int level, String message, int code) {
        switch (level) {
            // Default shares the DEBUG branch, so any level outside 0 to 6 is logged as debug.
            default:
            case DEBUG:
                android.util.Log.d("MimevanApi.so", message);
                break;
            case INFO:
                android.util.Log.i("MimevanApi.so", message);
                break;
            case WARNING:
                android.util.Log.w("MimevanApi.so", message);
                break;
            case FATAL_ERROR:
            case ERROR:
                android.util.Log.e("MimevanApi.so", message);
                break;
            case TRACE:
            case DETAIL:
                android.util.Log.v("MimevanApi.so", message);
                break;
        }

    }
}
