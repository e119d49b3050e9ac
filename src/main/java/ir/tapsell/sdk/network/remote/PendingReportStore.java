/*
 * Queues failed status reports in private preferences as a set of strings, so adding the same id
 * and status twice keeps only one entry.
 */
package ir.tapsell.sdk.network.remote;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Status reports that could not be sent, kept on the device as "suggestionId:status" entries so
 * they can be sent later.
 */
public class PendingReportStore {

    private static final String PREFERENCES = "tapsell_pending_reports";
    private static final String KEY_REPORTS = "reports";

    /**
     * Static synchronized makes the read, add and write one step within this process. Without it,
     * two adds running together could each overwrite the other's entry.
     */
    public static synchronized void add(Context context, String suggestionId, int status) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Works on a copy, because the set that preferences return should not be changed in place.
        Set<String> reports = new HashSet<>(preferences.getStringSet(KEY_REPORTS, new HashSet<String>()));
        reports.add(suggestionId + ":" + status);
        // apply() saves the change to disk in the background and does not report whether the write
        // succeeded.
        preferences.edit().putStringSet(KEY_REPORTS, reports).apply();
    }
}
