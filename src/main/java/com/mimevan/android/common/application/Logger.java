/*
 * Writes Android log output and, for reported errors, also sends a crash report through Firebase.
 * Error-level calls always reach the log. Debug and info calls are gated by isLoggingEnabled,
 * which depends on the debug setting or on the dev feature flag once the app is initialized. Only
 * the reportError variants pass saveToServer as true to writeLog.
 */
package com.mimevan.android.common.application;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;
import com.mimevan.android.common.services2.FeatureManager;

public final class Logger {

    /**
     * Uses the fully qualified class name when the caller asks for it or logging is on, unless
     * that name is 64 characters or longer. In that case, and whenever logging is off, it uses the
     * simple name.
     */
    @NonNull
    private static String getLogTag(@NonNull Class<?> clazz, boolean saveToLog) {
        String tag;
        if (saveToLog || isLoggingEnabled()) {
            final int maxLength = 64;
            if (clazz.getName().length() >= maxLength) {
                tag = clazz.getSimpleName();
            } else {
                tag = clazz.getName();
            }
        } else {
            tag = clazz.getSimpleName();
        }
        return tag;
    }

    public static void logError(@NonNull Class<?> clazz, @NonNull String msg) {
        logErrorWithException(clazz, msg, null);
    }

    public static void logErrorWithException(@NonNull Class<?> clazz, @NonNull String msg, @Nullable Throwable tr) {
        writeLog(getLogTag(clazz, false), msg, tr, false);
    }

    /**
     * Gated only by the debug setting, not by the dev flag. A null tag or message becomes an empty
     * string.
     */
    public static void logErrorMessage(@Nullable String tag, @Nullable String msg) {
        if (BaseApplication.getSettings().debug) {
            Log.e(tag == null ? "" : tag, msg == null ? "" : msg);
        }
    }
    private static void writeLog(@NonNull String tag, @NonNull String msg, @Nullable Throwable tr, boolean saveToServer) {
        Log.e(tag, msg, tr);
        // Wraps msg and tr in a RuntimeException so the report carries both the text and the
        // cause.
        if (saveToServer) {
            FirebaseCrash.report(new RuntimeException(msg, tr));
        }
    }

    private static boolean isLoggingEnabled() {
        boolean enabled = false;

        try {
            if (BaseApplication.getSettings().debug
                    || (BaseApplication.getInstance().isInitialized()
                    && FeatureManager.getInstance().isDevEnabled())) {
                enabled = true;
            }
        } catch (Exception e) {
            FirebaseCrash.report(new RuntimeException("isSaveToLog exception occurred", e));
        }

        return enabled;
    }

    public static void reportError(@NonNull Class<?> clazz, @NonNull String msg) {
        reportErrorWithException(clazz, msg, null);
    }

    public static void reportErrorWithException(@NonNull Class<?> clazz, @NonNull String msg, @Nullable Throwable tr) {
        writeLog(getLogTag(clazz, false), msg, tr, true);
    }

    public static void logDebug(@NonNull Class<?> clazz, @NonNull String msg) {
        Logger.logDebugWithException(clazz, msg, null);
    }

    public static void logDebugWithException(@NonNull Class<?> clazz, @NonNull String msg, @Nullable Throwable tr) {
        if (Logger.isLoggingEnabled()) {
            Log.d(Logger.getLogTag(clazz, true), msg, tr);
        }
    }

    /**
     * Logs at error level through logErrorMessage, so it shows only when the debug setting is on,
     * even though it is not an error path.
     */
    public static void logMessage(@NonNull Class<?> clazz, @Nullable String msg) {
        logErrorMessage(Logger.getLogTag(clazz, false), msg);
    }

    public static void logInfo(@NonNull Class<?> clazz, @NonNull String msg, @Nullable Throwable tr) {
        if (Logger.isLoggingEnabled()) {
            Log.i(Logger.getLogTag(clazz, true), msg, tr);
        }
    }

    public static void logInfoMessage(@NonNull Class<?> clazz, @NonNull String msg) {
        logInfo(clazz, msg, null);
    }
}
