package com.mimevan.android;

import android.util.Log;

public final class MimevanApp_
        extends MimevanApplication
{

    private static MimevanApplication instance;

    public static MimevanApplication getInstance() {
        return instance;
    }

    private void init_() {
    }

    @Override
    protected void bindApiService() {
        // Timing and entry/exit logs are produced only when the tag is loggable at INFO level (4).
        // Otherwise the call goes straight through.
        if (Log.isLoggable("MimevanApp", Log.INFO)) {
            Log.i("MimevanApp", "Entering [void initNotificationService()]");
            final long startTime = System.currentTimeMillis();
            try {
                super.bindApiService();
            } finally {
                Log.i("MimevanApp", String.format("Exiting [void initNotificationService()], duration in ms: %d", (System.currentTimeMillis() - startTime)));
            }
        } else {
            super.bindApiService();
        }
    }

    @Override
    public void onCreate() {
        // The instance is stored before super.onCreate() so that code running during the base
        // class's onCreate can already reach it through getInstance(). Until then,
        // getInstance() returns null.
        instance = this;
        init_();
        super.onCreate();
    }

}
