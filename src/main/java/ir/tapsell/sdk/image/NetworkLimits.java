/*
 * Reads the throttle settings from a private preferences file.
 */
package ir.tapsell.sdk.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

/**
 * The download throttle kept in the SDK's preferences: mode 1 caps the rate at value bytes per
 * second, mode 2 uses value percent of the measured rate. Mode 0 or none set means no limit.
 */
class NetworkLimits {

    static Pair<Integer, Long> getLimit(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("ir.tapsell.sdk.network_limits", Context.MODE_PRIVATE);
        int mode = preferences.getInt("mode", 0);
        // A null result means no throttle, so callers must check for null. If a mode is set but no
        // value is stored, the value falls back to 100.
        return mode == 0 ? null : new Pair<Integer, Long>(mode, preferences.getLong("value", 100));
    }
}
