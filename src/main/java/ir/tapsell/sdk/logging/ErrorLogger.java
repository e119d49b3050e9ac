/*
 * Sends a throwable and its stack trace to logcat at error level.
 */
package ir.tapsell.sdk.logging;

import android.util.Log;

/**
 * Writes caught errors to the log. It takes a null tag or throwable.
 */
public class ErrorLogger {

    public static void logError(Throwable throwable) {
        logError(null, throwable);
    }

    public static void logError(String tag, Throwable throwable) {
        // A null tag is replaced by "ErrorLogger". String.valueOf turns a null throwable into the
        // message "null".
        Log.e(tag != null ? tag : "ErrorLogger", String.valueOf(throwable), throwable);
    }
}
