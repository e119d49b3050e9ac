package ir.tapsell.sdk.logging;

import android.util.Log;

/**
 * Writes caught errors to the log. It is called inside catch blocks, so it takes a null tag or
 * throwable and never throws.
 */
public class ErrorLogger {

    public static void logError(Throwable throwable) {
        logError(null, throwable);
    }

    public static void logError(String tag, Throwable throwable) {
        try {
            Log.e(tag != null ? tag : "ErrorLogger", String.valueOf(throwable), throwable);
        } catch (Throwable ignored) {
        }
    }
}
