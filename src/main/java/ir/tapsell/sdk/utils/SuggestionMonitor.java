/*
 * Writes a timestamp in milliseconds under the key "doing" or "done". Each call overwrites the
 * time stored before it.
 */
package ir.tapsell.sdk.utils;

import android.content.Context;

/**
 * Records on the device when a monitored suggestion last entered the doing and the done state.
 */
public class SuggestionMonitor {

    private static final String PREFERENCES = "tapsell_suggestion_monitor";

    public static void markDoing(Context context) {
        mark(context, "doing");
    }

    public static void markDone(Context context) {
        mark(context, "done");
    }

    private static void mark(Context context, String state) {
        // apply() writes in the background, so a read right after this call may still see the old
        // time.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putLong(state, System.currentTimeMillis()).apply();
    }
}
