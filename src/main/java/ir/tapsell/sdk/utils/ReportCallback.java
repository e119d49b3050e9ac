/*
 * Three outcomes of a report; each one gets the caller's Context back.
 */
package ir.tapsell.sdk.utils;

import android.content.Context;

/**
 * Outcome of Suggestion.reportDone; each method gets the Context passed to reportDone.
 */
public interface ReportCallback {
    void onSuccess(Context context);

    void onError(Context context);

    void onFailure(Context context);
}
